package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The web API stand-in's paths for the wallet: balances, recharge, withdraw, records, red packets, pay passwords,
 * cards, orders, gifts and translation packages (see {@link WebApi}).
 *
 * Payment is billing and the stand-in answers unpaid: no recharge or card payment ever adds money. Each account's
 * wallet keeps its balances in the account's "_balanceCNY" and "_balanceUSD" (numbers, absent = 0); only test code
 * raises them. Withdrawals and red packets move money between those balances. An order is paid only when test code
 * sets its "_paid" to true (store list "orders").
 *
 * Other server fields of an account: "_tradePasswd" (the wallet's pay password, MD5 as the app sends it; the
 * account's "isTradePasswd" is 1 once it is set), "_payPasswd" (the card pay password, as the app sends it) and
 * "_lastWithdraw" (milliseconds of the last withdrawal request).
 *
 * Record lists: "walletRecords" (wallet transactions), "redPackets", "cards", "orders", "gifts" (gifts given;
 * "_receiveGagaId" is the receiver). The shop's goods are what test code puts in "giftGoods" ({goodsId, goodsName,
 * imageUrl}) and "translationGoods" ({goodsId, goodsName, currencyPrice, type: 1 a month, 2 characters}): empty
 * unless a test fills them. Translation answers that no quota is left.
 */
final class WalletApi {

	/** as: paths (the wallet's Action classes). */
	private static final String AS = "/appServer/businessServlet/";
	/** bs: paths (ApiImpl, and walletTradePasswdSet on webapi.example). */
	private static final String BS = "/gagaServer/businessServlet/";
	private static final String V4 = "/GAGA/V4.0";

	/** A withdrawal's commission in the same currency: 1%. */
	static final BigDecimal FEE = new BigDecimal("0.01");
	/** Yuan for one dollar. */
	static final BigDecimal RATE = new BigDecimal("6.5");
	/** The least amount that may be withdrawn, in either currency. */
	static final String LEAST_WITHDRAWAL = "1";
	/** Red packets an account may send in 24 hours; one more answers 616. */
	static final int RED_PACKETS_A_DAY = 10;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static final Random RANDOM = new Random();

	private WalletApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// ---------------------------------------------------------------- balances and flags (I1)

		api.route(AS + "walletWithdrawLimits", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null) {
					return WebApi.status(105);
				}
				BigDecimal cny = balance(account, "1");
				BigDecimal usd = balance(account, "2");
				JsonObject answer = new JsonObject();
				answer.addProperty("balanceCNY", money(cny));
				answer.addProperty("balanceUSD", money(usd));
				answer.addProperty("isLoginPasswd", flag(has(account, "_password")));
				answer.addProperty("isEmail", flag(has(account, "email")));
				answer.addProperty("isTradePasswd", flag(has(account, "_tradePasswd")));
				answer.addProperty("isWithdraw", flag(cny.signum() > 0 || usd.signum() > 0));
				// one withdrawal a day
				answer.addProperty("isTime", flag(!account.has("_lastWithdraw")
						|| System.currentTimeMillis() - account.get("_lastWithdraw").getAsLong() >= DAY));
				return answer;
			}
		});

		// ---------------------------------------------------------------- withdraw (I3)

		api.route(AS + "walletBalanceIsWithdraw", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null) {
					return WebApi.status(105);
				}
				String walletType = "1".equals(call.str("walletType")) ? "1" : "2";
				JsonObject answer = new JsonObject();
				answer.addProperty("balanceCNY", money(balance(account, "1")));
				answer.addProperty("balanceUSD", money(balance(account, "2")));
				answer.addProperty("balanceWithdrawSame", money(mostWithdrawable(account, walletType, walletType)));
				answer.addProperty("balanceWithdrawDif", money(mostWithdrawable(account, walletType, other(walletType))));
				answer.addProperty("limitCNY", LEAST_WITHDRAWAL);
				answer.addProperty("limitUSD", LEAST_WITHDRAWAL);
				answer.addProperty("cnytocny", FEE.toPlainString());
				answer.addProperty("usdtousd", FEE.toPlainString());
				answer.addProperty("cnytousd", RATE.toPlainString());
				answer.addProperty("usdtocny", RATE.toPlainString());
				return answer;
			}
		});

		// The amount is in the withdrawal's currency; the wallet pays it (converted) plus the commission.
		api.route(AS + "walletWithdrawRequest", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject account = store.account(call.str("gagaId"));
					if (account == null) {
						return WebApi.status(105);
					}
					String walletType = "1".equals(call.str("walletType")) ? "1" : "2";
					String withdrawType = "1".equals(call.str("withdrawType")) ? "1" : "2";
					BigDecimal amount = number(call.str("amount"));
					String cardNumber = call.str("cardNumber");
					if (amount == null || amount.compareTo(new BigDecimal(LEAST_WITHDRAWAL)) < 0
							|| amount.compareTo(mostWithdrawable(account, walletType, withdrawType)) > 0
							|| cardNumber.length() < 13 || cardNumber.length() > 19) {
						return WebApi.status(1);
					}
					BigDecimal paid = convert(amount, withdrawType, walletType);
					BigDecimal commission = paid.multiply(FEE).setScale(2, RoundingMode.UP);
					if (paid.add(commission).compareTo(balance(account, walletType)) > 0) {
						return WebApi.status(1);
					}
					setBalance(account, walletType, balance(account, walletType).subtract(paid).subtract(commission));
					account.addProperty("_lastWithdraw", System.currentTimeMillis());
					String orderNo = store.nextId();
					JsonObject record = record(store, account, 2, walletType, paid.add(commission), orderNo);
					record.addProperty("commission", money(commission));
					record.addProperty("requestStatus", "0");
					record.addProperty("cardNumber", cardNumber);
					JsonObject answer = new JsonObject();
					answer.addProperty("amount", money(amount));
					answer.addProperty("requestTime", record.get("createTime").getAsString());
					answer.addProperty("cardNumber", cardNumber);
					answer.addProperty("orderNo", orderNo);
					return answer;
				}
			}
		});

		// ---------------------------------------------------------------- records (I4)

		api.route(AS + "walletUserTranslationLog", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				int transType = integer(call.str("transType"), 0);
				int pageNo = Math.max(1, integer(call.str("pageNo"), 1));
				int pageSize = Math.max(1, integer(call.str("pageSize"), 20));
				List<JsonObject> mine = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject record : store.list("walletRecords")) {
						if (gagaId.equals(record.get("_gagaId").getAsString())
								&& (transType == 0 || transType == record.get("transType").getAsInt())) {
							mine.add(record);
						}
					}
				}
				Collections.reverse(mine);
				JsonArray list = new JsonArray();
				for (int i = (pageNo - 1) * pageSize; i < mine.size() && i < pageNo * pageSize; i++) {
					JsonObject row = new JsonObject();
					row.add("uuid", mine.get(i).get("uuid"));
					row.add("transType", mine.get(i).get("transType"));
					row.add("createTime", mine.get(i).get("createTime"));
					list.add(row);
				}
				JsonObject answer = new JsonObject();
				answer.add("list", list);
				return answer;
			}
		});

		api.route(AS + "walletUserTranslationLogInfo", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject record = find(store, "walletRecords", "uuid", call.str("uuid"));
				// a record is shown to its own account only
				if (record == null || !record.get("_gagaId").getAsString().equals(call.str("visitGagaId"))) {
					return WebApi.status(105);
				}
				return Store.profile(record);
			}
		});

		// ---------------------------------------------------------------- pay password (I6, I7)

		api.route(BS + "walletTradePasswdSet", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null || call.str("tradePasswd").isEmpty()) {
					return WebApi.status(1);
				}
				account.addProperty("_tradePasswd", call.str("tradePasswd"));
				account.addProperty("isTradePasswd", 1);
				return null;
			}
		});

		api.route(AS + "walletTradePasswdCheck", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return checkPassword(store, call, "_tradePasswd", "tradePasswd");
			}
		});

		// 1: no pay password to change; 2: the old one is wrong.
		api.route(AS + "walletTradePasswdChange", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return changePassword(store, call, "_tradePasswd");
			}
		});

		api.route(AS + "walletLoginPasswdCheck", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return checkPassword(store, call, "_password", "loginPasswd");
			}
		});

		// ---------------------------------------------------------------- red packets (I5, I8, I9, I10)

		api.route(BS + "redPacketSendOne", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject sender = store.account(call.str("gagaId"));
					if (sender == null || store.account(call.str("receiveGagaId")) == null) {
						return WebApi.status(105);
					}
					BigDecimal total = number(call.str("total"));
					List<BigDecimal> shares = new ArrayList<BigDecimal>();
					if (total != null) {
						shares.add(total.setScale(2, RoundingMode.DOWN));
					}
					return sendRedPacket(store, call, sender, "1", "1", total, shares, "receiveGagaId");
				}
			}
		});

		// groupRedType 1: equal shares of oneTotal; 2: total split at random.
		api.route(BS + "redPacketSendGroup", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject sender = store.account(call.str("gagaId"));
					if (sender == null || call.str("groupId").isEmpty()) {
						return WebApi.status(105);
					}
					String redType = "1".equals(call.str("groupRedType")) ? "1" : "2";
					int count = integer(call.str("redNumber"), 0);
					BigDecimal total = number(call.str("total"));
					List<BigDecimal> shares = new ArrayList<BigDecimal>();
					if (count > 0 && count <= 100 && total != null) {
						if ("1".equals(redType)) {
							BigDecimal one = number(call.str("oneTotal"));
							if (one != null && one.setScale(2, RoundingMode.DOWN).multiply(new BigDecimal(count))
									.compareTo(total) == 0) {
								for (int i = 0; i < count; i++) {
									shares.add(one.setScale(2, RoundingMode.DOWN));
								}
							}
						} else {
							shares = randomShares(total, count);
						}
					}
					if (shares.isEmpty()) {
						return WebApi.status(1);
					}
					return sendRedPacket(store, call, sender, "2", redType, total, shares, "groupId");
				}
			}
		});

		// Whether the asking account took a share: isReceive 1 or 0; 619 for a packet the server does not know.
		api.route(BS + "redPacketIsReceive", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject packet = find(store, "redPackets", "redId", call.str("redId"));
				if (packet == null) {
					return WebApi.status(619);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("isReceive", receiptOf(packet, call.str("gagaId")) != null ? 1 : 0);
				return answer;
			}
		});

		// A packet's detail: 618 while nobody took a share, 617 once a one-to-one packet is taken, 619 unknown.
		api.route(BS + "redPacketList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject packet = find(store, "redPackets", "redId", call.str("redId"));
					if (packet == null) {
						return WebApi.status(619);
					}
					JsonArray receives = packet.getAsJsonArray("_receives");
					JsonObject sender = store.account(packet.get("gagaId").getAsString());
					JsonObject send = new JsonObject();
					send.addProperty("avatarUrl", str(sender, "avatarUrl"));
					send.addProperty("nickname", str(sender, "nickname"));
					for (String field : new String[] { "createdate", "gagaId", "message", "redId", "total" }) {
						send.add(field, packet.get(field));
					}
					send.addProperty("moneyType", packet.get("moneyType").getAsInt());
					send.addProperty("redNumber", packet.get("redNumber").getAsInt());
					JsonObject answer = new JsonObject();
					answer.add("sendRedDetail", send);
					answer.addProperty("notReceiveNumber", String.valueOf(packet.get("redNumber").getAsInt() - receives.size()));
					JsonArray receiveList = receives.deepCopy();
					for (JsonElement e : receiveList) {
						e.getAsJsonObject().remove("_millis");
					}
					answer.add("receiveList", receiveList);
					if (receives.size() == 0) {
						answer.addProperty("status", 618);
						return answer;
					}
					if ("1".equals(packet.get("sendType").getAsString())) {
						JsonObject receiver = receives.get(0).getAsJsonObject();
						JsonObject detail = new JsonObject();
						detail.add("nickname", receiver.get("nickname"));
						detail.add("avatarUrl", receiver.get("avatarUrl"));
						answer.add("receiveRedDetail", detail);
						answer.addProperty("status", 617);
					} else if (receives.size() == packet.get("redNumber").getAsInt()) {
						// seconds from sending until the last share was taken
						long last = receives.get(receives.size() - 1).getAsJsonObject().get("_millis").getAsLong();
						answer.addProperty("receiveTime", String.valueOf((last - packet.get("_millis").getAsLong()) / 1000));
					}
					return answer;
				}
			}
		});

		// The one-to-one packet's receiver takes it: 617 when it was taken, 619 when it is not theirs.
		api.route(BS + "redPacketReceiveOne", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject packet = find(store, "redPackets", "redId", call.str("redId"));
					JsonObject receiver = store.account(call.str("receiveGagaId"));
					if (packet == null || receiver == null || !"1".equals(packet.get("sendType").getAsString())
							|| !call.str("receiveGagaId").equals(packet.get("_receiveGagaId").getAsString())) {
						return WebApi.status(619);
					}
					if (packet.getAsJsonArray("_receives").size() > 0) {
						return WebApi.status(617);
					}
					JsonObject receipt = receive(store, packet, receiver);
					JsonObject answer = new JsonObject();
					answer.add("receiveMoney", receipt.get("receiveMoney"));
					return answer;
				}
			}
		});

		// A group member takes the next share: 617 when none is left or they took one already.
		api.route(BS + "redPacketReceiveGroup", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject packet = find(store, "redPackets", "redId", call.str("redId"));
					JsonObject receiver = store.account(call.str("receiveGagaId"));
					if (packet == null || receiver == null || !"2".equals(packet.get("sendType").getAsString())) {
						return WebApi.status(619);
					}
					JsonArray receives = packet.getAsJsonArray("_receives");
					if (receives.size() >= packet.get("redNumber").getAsInt()
							|| receiptOf(packet, call.str("receiveGagaId")) != null) {
						return WebApi.status(617);
					}
					JsonObject receipt = receive(store, packet, receiver);
					JsonObject answer = new JsonObject();
					answer.add("receiveMoney", receipt.get("receiveMoney"));
					answer.addProperty("notReceiveNumber", String.valueOf(packet.get("redNumber").getAsInt() - receives.size()));
					return answer;
				}
			}
		});

		api.route(AS + "redPacketMySendList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonArray list = new JsonArray();
				synchronized (store) {
					for (JsonObject packet : store.list("redPackets")) {
						if (!gagaId.equals(packet.get("gagaId").getAsString())) {
							continue;
						}
						JsonObject row = new JsonObject();
						for (String field : new String[] { "gagaId", "sendType", "moneyType", "redId", "createdate", "redType" }) {
							row.add(field, packet.get(field));
						}
						row.add("sendMoney", packet.get("total"));
						row.addProperty("reciveCount", packet.getAsJsonArray("_receives").size());
						row.add("redNumber", packet.get("redNumber"));
						list.add(row);
					}
				}
				return redPacketList(list, "sendMoney", "sendCount", "sendList");
			}
		});

		api.route(AS + "redPacketMyReceiveList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonArray list = new JsonArray();
				synchronized (store) {
					for (JsonObject packet : store.list("redPackets")) {
						JsonObject receipt = receiptOf(packet, gagaId);
						if (receipt == null) {
							continue;
						}
						JsonObject row = new JsonObject();
						for (String field : new String[] { "gagaId", "sendType", "moneyType", "redId" }) {
							row.add(field, packet.get(field));
						}
						row.addProperty("nickname", str(store.account(packet.get("gagaId").getAsString()), "nickname"));
						row.add("createdate", receipt.get("createdate"));
						row.add("receiveMoney", receipt.get("receiveMoney"));
						list.add(row);
					}
				}
				return redPacketList(list, "receiveMoney", "receiveCount", "receiveList");
			}
		});

		// ---------------------------------------------------------------- orders and card pay (I2, I12)

		// A recharge order; paying it is billing, which stays unpaid.
		api.route(BS + "payOrderRecharge", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				BigDecimal money = number(call.str("money"));
				if (store.account(call.str("gagaId")) == null || money == null || money.signum() <= 0) {
					return WebApi.status(1);
				}
				JsonObject order = order(store, call.str("gagaId"), "recharge", money);
				order.addProperty("moneyType", "1".equals(call.str("moneyType")) ? "1" : "2");
				order.addProperty("thirdPayId", call.str("thirdPayId"));
				JsonObject answer = new JsonObject();
				answer.add("orderId", order.get("orderId"));
				return answer;
			}
		});

		// An order for goods (a translation package); unpaid until billing pays it, which it does not.
		api.route(BS + "payOrder", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject goods = find(store, "translationGoods", "goodsId", call.str("goodsId"));
				if (store.account(call.str("gagaId")) == null || goods == null) {
					return WebApi.status(105);
				}
				JsonObject order = order(store, call.str("gagaId"), "goods",
						new BigDecimal(goods.get("currencyPrice").getAsString()));
				for (String field : new String[] { "goodsId", "goodsType", "buyWay", "amount", "recommendGagaId", "type", "rewardType" }) {
					order.addProperty(field, call.str(field));
				}
				JsonObject answer = new JsonObject();
				answer.add("orderId", order.get("orderId"));
				return answer;
			}
		});

		// Pays an order with a signed card: 103 for a wrong card pay password; resultCode "11" (failed) unless the
		// order was paid, which only test code marks.
		api.route(BS + "payTradeMasCar", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonObject account = store.account(gagaId);
				JsonObject order = find(store, "orders", "orderId", call.str("orderId"));
				JsonObject card = find(store, "cards", "masapayAgreementNo", call.str("masapayAgreementNo"));
				if (account == null || order == null || card == null || !gagaId.equals(str(order, "_gagaId"))
						|| !gagaId.equals(str(card, "_gagaId"))) {
					return WebApi.status(105);
				}
				if (!has(account, "_payPasswd") || !str(account, "_payPasswd").equals(call.str("tradePasswd"))) {
					return WebApi.status(103);
				}
				boolean paid = order.has("_paid") && order.get("_paid").getAsBoolean();
				JsonObject answer = new JsonObject();
				answer.addProperty("resultCode", paid ? "00" : "11");
				answer.add("orderId", order.get("orderId"));
				return answer;
			}
		});

		// ---------------------------------------------------------------- cards and the card pay password (I13, I14)

		api.route(BS + "payMasCarList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject answer = new JsonObject();
				answer.add("masList", profiles(store, "cards", "_gagaId", call.str("gagaId")));
				return answer;
			}
		});

		// Signs a card: 2 when the account signed this card already; isTradePassword tells whether a card pay
		// password is set.
		api.route(BS + "payMasCarSign", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					String gagaId = call.str("gagaId");
					JsonObject account = store.account(gagaId);
					if (account == null || call.str("cardNumber").length() < 16) {
						return WebApi.status(1);
					}
					if (card(store, gagaId, call.str("cardNumber")) != null) {
						return WebApi.status(2);
					}
					JsonObject card = new JsonObject();
					card.addProperty("_gagaId", gagaId);
					card.addProperty("cardNumber", call.str("cardNumber"));
					card.addProperty("orgCode", call.str("orgCode"));
					card.addProperty("expirationYear", call.str("ExpirationYear"));
					card.addProperty("expirationMonth", call.str("ExpirationMonth"));
					card.addProperty("telephone", call.str("telephone"));
					card.addProperty("_securityCode", call.str("securityCode"));
					card.addProperty("agreementRequestNo", store.nextId());
					card.addProperty("masapayAgreementNo", store.nextId());
					store.list("cards").add(card);
					JsonObject answer = new JsonObject();
					answer.addProperty("isTradePassword", flag(has(account, "_payPasswd")));
					return answer;
				}
			}
		});

		api.route(BS + "payMasCarDel", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return remove(store, "cards", "_gagaId", call.str("gagaId"), "masapayAgreementNo",
						call.str("masapayAgreementNo"), "agreementRequestNo", call.str("agreementRequestNo"));
			}
		});

		// The card's security code proves the holder before the card pay password is set anew: 1 when wrong.
		api.route(BS + "payCheckCardMessage", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject card = card(store, call.str("gagaId"), call.str("cardNumber"));
				return card != null && str(card, "_securityCode").equals(call.str("securityCode")) ? null
						: WebApi.status(1);
			}
		});

		api.route(BS + "paySetTradePassword", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null || call.str("tradePasswd").isEmpty()) {
					return WebApi.status(1);
				}
				account.addProperty("_payPasswd", call.str("tradePasswd"));
				return null;
			}
		});

		// 2: the old card pay password is wrong.
		api.route(BS + "payChangeTradePassword", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return changePassword(store, call, "_payPasswd");
			}
		});

		// ---------------------------------------------------------------- gifts (J2, J3)

		api.route(V4 + "/Goods/Gift/List", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonArray gifts = new JsonArray();
				synchronized (store) {
					for (JsonObject goods : store.list("giftGoods")) {
						gifts.add(Store.profile(goods));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("gift", gifts);
				return answer;
			}
		});

		// Gifts are free: price "0" and buyWay "0"; anything else would be a payment.
		api.route(V4 + "/Goods/Gift/Donate", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject goods = find(store, "giftGoods", "goodsId", call.str("goodsId"));
				JsonObject buyer = store.account(call.str("buyGagaId"));
				if (goods == null || buyer == null || store.account(call.str("receiveGagaId")) == null) {
					return WebApi.status(105);
				}
				if (!"0".equals(call.str("price")) || !"0".equals(call.str("buyWay"))) {
					return WebApi.status(1);
				}
				JsonObject gift = new JsonObject();
				gift.addProperty("uuid", store.nextId());
				gift.add("goodsId", goods.get("goodsId"));
				gift.add("goodsName", goods.get("goodsName"));
				gift.add("imageUrl", goods.get("imageUrl"));
				gift.addProperty("buyGagaId", call.str("buyGagaId"));
				gift.addProperty("nickName", str(buyer, "nickname"));
				gift.addProperty("buyTime", WebApi.now());
				gift.addProperty("_receiveGagaId", call.str("receiveGagaId"));
				synchronized (store) {
					store.list("gifts").add(gift);
				}
				return null;
			}
		});

		// The gifts an account received, newest first.
		api.route(V4 + "/Goods/Gift/List/Me", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject answer = new JsonObject();
				answer.add("gift", reversed(profiles(store, "gifts", "_receiveGagaId", call.str("gagaId"))));
				return answer;
			}
		});

		api.route(V4 + "/Goods/Gift/detail", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject gift = find(store, "gifts", "uuid", call.str("uuid"));
				if (gift == null || !call.str("gagaId").equals(str(gift, "_receiveGagaId"))) {
					return WebApi.status(105);
				}
				return Store.profile(gift);
			}
		});

		api.route(V4 + "/Goods/Gift/delete", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return remove(store, "gifts", "uuid", call.str("uuid"), "_receiveGagaId", call.str("gagaId"));
			}
		});

		// ---------------------------------------------------------------- translation packages (J4)

		api.route(V4 + "/Goods/Transation/List/Currency", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonArray month = new JsonArray();
				JsonArray chars = new JsonArray();
				synchronized (store) {
					for (JsonObject goods : store.list("translationGoods")) {
						(goods.get("type").getAsInt() == 1 ? month : chars).add(Store.profile(goods));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("month", month);
				answer.add("chars", chars);
				return answer;
			}
		});

		// No package is ever paid for, so no quota is left of any kind.
		api.route(BS + "TranslationCharList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (store.account(call.str("gagaId")) == null) {
					return WebApi.status(105);
				}
				JsonObject answer = new JsonObject();
				String[] kinds = { "free", "chars", "month", "royaltyChar" };
				for (int i = 0; i < kinds.length; i++) {
					JsonObject quota = new JsonObject();
					quota.addProperty("goodsType", String.valueOf(i));
					quota.addProperty("maxAmount", "0");
					quota.addProperty("usedAmount", "0");
					quota.addProperty("remainAmount", "0");
					quota.addProperty("buyTime", "");
					quota.addProperty("expiryTime", "");
					answer.add(kinds[i], quota);
				}
				return answer;
			}
		});
	}

	// ------------------------------------------------------------------------------------------ money

	/** moneyType "1" is yuan, anything else dollars. */
	static BigDecimal balance(JsonObject account, String moneyType) {
		String field = "1".equals(moneyType) ? "_balanceCNY" : "_balanceUSD";
		return account.has(field) ? account.get(field).getAsBigDecimal().setScale(2, RoundingMode.DOWN)
				: BigDecimal.ZERO.setScale(2);
	}

	private static void setBalance(JsonObject account, String moneyType, BigDecimal value) {
		account.addProperty("1".equals(moneyType) ? "_balanceCNY" : "_balanceUSD", value.setScale(2, RoundingMode.DOWN));
	}

	private static String other(String moneyType) {
		return "1".equals(moneyType) ? "2" : "1";
	}

	/** An amount from one currency in another, cut to cents. */
	private static BigDecimal convert(BigDecimal amount, String from, String to) {
		if (from.equals(to)) {
			return amount.setScale(2, RoundingMode.DOWN);
		}
		return "1".equals(from) ? amount.divide(RATE, 2, RoundingMode.DOWN) : amount.multiply(RATE).setScale(2, RoundingMode.DOWN);
	}

	/** The most a wallet pays out in the given currency once the commission is kept back. */
	private static BigDecimal mostWithdrawable(JsonObject account, String walletType, String withdrawType) {
		BigDecimal net = balance(account, walletType).divide(BigDecimal.ONE.add(FEE), 2, RoundingMode.DOWN);
		return convert(net, walletType, withdrawType);
	}

	/**
	 * The answer of a red packet list: the rows newest first, their count, and the sums of their amounts in yuan and
	 * dollars.
	 */
	private static JsonObject redPacketList(JsonArray rows, String amount, String count, String list) {
		BigDecimal cny = BigDecimal.ZERO;
		BigDecimal usd = BigDecimal.ZERO;
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			BigDecimal value = new BigDecimal(row.get(amount).getAsString());
			if ("1".equals(row.get("moneyType").getAsString())) {
				cny = cny.add(value);
			} else {
				usd = usd.add(value);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("rmbSum", money(cny));
		answer.addProperty("dollarSum", money(usd));
		answer.addProperty(count, String.valueOf(rows.size()));
		answer.add(list, reversed(rows));
		return answer;
	}

	private static String moneyType(WebApi.Call call) {
		return "1".equals(call.str("moneyType")) ? "1" : "2";
	}

	static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.DOWN).toPlainString();
	}

	private static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int integer(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/**
	 * A wallet record of the account: transType 1 consume, 2 withdraw, 3 red packet, 4 recharge, 5 refund; moneyType
	 * "1" yuan, "2" dollars; the amount the wallet paid or got.
	 */
	private static JsonObject record(Store store, JsonObject account, int transType, String moneyType,
			BigDecimal amount, String orderId) {
		JsonObject record = new JsonObject();
		record.addProperty("_gagaId", account.get("gagaId").getAsString());
		record.addProperty("uuid", store.nextId());
		record.addProperty("transType", transType);
		record.addProperty("createTime", WebApi.now());
		record.addProperty("moneyType", moneyType);
		record.addProperty("amount", money(amount));
		record.addProperty("payType", "DalvotorPay");
		record.addProperty("orderId", orderId);
		store.list("walletRecords").add(record);
		return record;
	}

	// ------------------------------------------------------------------------------------------ red packets

	/** 616 for the eleventh packet in a day, 1 when the shares are wrong or the wallet is short; else null. */
	private static JsonObject refuseRedPacket(Store store, JsonObject sender, String moneyType, BigDecimal total,
			List<BigDecimal> shares) {
		int today = 0;
		for (JsonObject packet : store.list("redPackets")) {
			if (sender.get("gagaId").getAsString().equals(packet.get("gagaId").getAsString())
					&& System.currentTimeMillis() - packet.get("_millis").getAsLong() < DAY) {
				today++;
			}
		}
		if (today >= RED_PACKETS_A_DAY) {
			return WebApi.status(616);
		}
		if (total == null || shares.isEmpty() || total.compareTo(sum(shares)) != 0 || shares.get(0).signum() <= 0
				|| balance(sender, moneyType).compareTo(total) < 0) {
			return WebApi.status(1);
		}
		return null;
	}

	/**
	 * The packet the request sends (see {@link #refuseRedPacket} for a refusal): keeps it, with whom it goes to (the
	 * request's field "to", kept as "_" + to), and takes its total from the sender's wallet; answers its redId.
	 * sendType 1 one-to-one, 2 group; redType 1 equal, 2 random.
	 */
	private static JsonObject sendRedPacket(Store store, WebApi.Call call, JsonObject sender, String sendType,
			String redType, BigDecimal total, List<BigDecimal> shares, String to) {
		String moneyType = moneyType(call);
		JsonObject refused = refuseRedPacket(store, sender, moneyType, total, shares);
		if (refused != null) {
			return refused;
		}
		setBalance(sender, moneyType, balance(sender, moneyType).subtract(total));
		JsonObject packet = new JsonObject();
		packet.addProperty("redId", store.nextId());
		packet.add("gagaId", sender.get("gagaId"));
		packet.addProperty("sendType", sendType);
		packet.addProperty("redType", redType);
		packet.addProperty("moneyType", moneyType);
		packet.addProperty("total", money(total));
		packet.addProperty("redNumber", shares.size());
		packet.addProperty("message", call.str("message"));
		packet.addProperty("createdate", WebApi.now());
		packet.addProperty("_millis", System.currentTimeMillis());
		JsonArray left = new JsonArray();
		for (BigDecimal share : shares) {
			left.add(money(share));
		}
		packet.add("_shares", left);
		packet.add("_receives", new JsonArray());
		store.list("redPackets").add(packet);
		JsonObject record = record(store, sender, 3, moneyType, total, packet.get("redId").getAsString());
		record.addProperty("redType", sendType);
		packet.addProperty("_" + to, call.str(to));
		JsonObject answer = new JsonObject();
		answer.add("redId", packet.get("redId"));
		return answer;
	}

	/** The receiver takes the packet's next share into their wallet. */
	private static JsonObject receive(Store store, JsonObject packet, JsonObject receiver) {
		BigDecimal share = new BigDecimal(packet.getAsJsonArray("_shares").remove(0).getAsString());
		String moneyType = packet.get("moneyType").getAsString();
		setBalance(receiver, moneyType, balance(receiver, moneyType).add(share));
		JsonArray receives = packet.getAsJsonArray("_receives");
		JsonObject receipt = new JsonObject();
		receipt.addProperty("uuid", store.nextId());
		receipt.add("gagaId", receiver.get("gagaId"));
		receipt.addProperty("nickname", str(receiver, "nickname"));
		receipt.addProperty("avatarUrl", str(receiver, "avatarUrl"));
		receipt.addProperty("receiveMoney", money(share));
		receipt.addProperty("createdate", WebApi.now());
		receipt.addProperty("win", 0);
		receipt.addProperty("_millis", System.currentTimeMillis());
		receives.add(receipt);
		if (receives.size() == packet.get("redNumber").getAsInt() && receives.size() > 1) {
			// the luckiest once all shares are taken
			JsonObject best = receipt;
			for (JsonElement e : receives) {
				if (new BigDecimal(e.getAsJsonObject().get("receiveMoney").getAsString())
						.compareTo(new BigDecimal(best.get("receiveMoney").getAsString())) > 0) {
					best = e.getAsJsonObject();
				}
			}
			best.addProperty("win", 1);
		}
		JsonObject record = record(store, receiver, 3, moneyType, share, packet.get("redId").getAsString());
		record.addProperty("redType", "1".equals(packet.get("sendType").getAsString()) ? "4" : "5");
		return receipt;
	}

	private static JsonObject receiptOf(JsonObject packet, String gagaId) {
		for (JsonElement e : packet.getAsJsonArray("_receives")) {
			if (gagaId.equals(e.getAsJsonObject().get("gagaId").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** count random shares of total, each at least one cent. */
	private static List<BigDecimal> randomShares(BigDecimal total, int count) {
		List<BigDecimal> shares = new ArrayList<BigDecimal>();
		long cents = total.movePointRight(2).setScale(0, RoundingMode.DOWN).longValue();
		if (total.movePointRight(2).stripTrailingZeros().scale() > 0 || cents < count) {
			return shares;
		}
		long left = cents;
		for (int i = count; i > 1; i--) {
			// at most twice the mean of what is left, so later shares keep a cent each
			long most = Math.min(left - (i - 1), Math.max(1, 2 * left / i));
			long share = 1 + (long) (RANDOM.nextDouble() * (most - 1));
			shares.add(BigDecimal.valueOf(share, 2));
			left -= share;
		}
		shares.add(BigDecimal.valueOf(left, 2));
		return shares;
	}

	private static BigDecimal sum(List<BigDecimal> shares) {
		BigDecimal sum = BigDecimal.ZERO;
		for (BigDecimal share : shares) {
			sum = sum.add(share);
		}
		return sum;
	}

	// ------------------------------------------------------------------------------------------ store

	private static JsonObject order(Store store, String gagaId, String kind, BigDecimal money) {
		JsonObject order = new JsonObject();
		order.addProperty("orderId", store.nextId());
		order.addProperty("_gagaId", gagaId);
		order.addProperty("kind", kind);
		order.addProperty("money", money(money));
		order.addProperty("createTime", WebApi.now());
		order.addProperty("_paid", false);
		synchronized (store) {
			store.list("orders").add(order);
		}
		return order;
	}

	private static JsonObject card(Store store, String gagaId, String cardNumber) {
		synchronized (store) {
			for (JsonObject card : store.list("cards")) {
				if (gagaId.equals(str(card, "_gagaId")) && cardNumber.equals(str(card, "cardNumber"))) {
					return card;
				}
			}
		}
		return null;
	}

	/** The password the account (gagaId) keeps in the field is the one the request sends in param; else 102. */
	private static JsonObject checkPassword(Store store, WebApi.Call call, String field, String param) {
		JsonObject account = store.account(call.str("gagaId"));
		return account != null && has(account, field) && str(account, field).equals(call.str(param)) ? null
				: WebApi.status(102);
	}

	/** A new password in the field (newTradePasswd): 1 when none is set or sent, 2 when oldTradePasswd is wrong. */
	private static JsonObject changePassword(Store store, WebApi.Call call, String field) {
		JsonObject account = store.account(call.str("gagaId"));
		if (account == null || !has(account, field) || call.str("newTradePasswd").isEmpty()) {
			return WebApi.status(1);
		}
		if (!str(account, field).equals(call.str("oldTradePasswd"))) {
			return WebApi.status(2);
		}
		account.addProperty(field, call.str("newTradePasswd"));
		return null;
	}

	/** The profiles of the named list's records whose field is the value, oldest first. */
	private static JsonArray profiles(Store store, String list, String field, String value) {
		JsonArray profiles = new JsonArray();
		synchronized (store) {
			for (JsonObject record : store.list(list)) {
				if (value.equals(str(record, field))) {
					profiles.add(Store.profile(record));
				}
			}
		}
		return profiles;
	}

	/** Removes the first record of the list whose fields have the values (name, value pairs); 105 when none has. */
	private static JsonObject remove(Store store, String list, String... fieldsAndValues) {
		synchronized (store) {
			for (Iterator<JsonObject> i = store.list(list).iterator(); i.hasNext();) {
				JsonObject record = i.next();
				boolean matches = true;
				for (int f = 0; f < fieldsAndValues.length; f += 2) {
					matches &= fieldsAndValues[f + 1].equals(str(record, fieldsAndValues[f]));
				}
				if (matches) {
					i.remove();
					return null;
				}
			}
			return WebApi.status(105);
		}
	}

	/** The first record of the named list whose field has the value, or null. */
	private static JsonObject find(Store store, String list, String field, String value) {
		synchronized (store) {
			for (JsonObject record : store.list(list)) {
				if (record.has(field) && record.get(field).getAsString().equals(value)) {
					return record;
				}
			}
		}
		return null;
	}

	private static boolean has(JsonObject o, String field) {
		return !str(o, field).isEmpty();
	}

	private static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String flag(boolean yes) {
		return yes ? "1" : "0";
	}

	private static JsonArray reversed(JsonArray list) {
		JsonArray reversed = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			reversed.add(list.get(i));
		}
		return reversed;
	}
}
