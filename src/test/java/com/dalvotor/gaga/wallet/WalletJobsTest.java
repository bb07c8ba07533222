package com.dalvotor.gaga.wallet;

import static com.dalvotor.gaga.Phone.groupMessage;
import static com.dalvotor.gaga.Phone.groupOf;
import static com.dalvotor.gaga.Phone.im;
import static com.dalvotor.gaga.Phone.letIn;
import static com.dalvotor.gaga.Phone.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.chat.activity.ChatSendRedPacketActivity;
import com.dalvotor.gaga.chat.activity.RedPacketDetailActivity;
import com.dalvotor.gaga.chat.activity.RedPacketDetailOneActivity;
import com.dalvotor.gaga.chat.activity.RedPacketHelpCenterActivity;
import com.dalvotor.gaga.find.peoplepage.GiftDetailActivity;
import com.dalvotor.gaga.find.peoplepage.GiftListActivity;
import com.dalvotor.gaga.find.peoplepage.ShopGiftsActivity;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.gaga.pay.AddCardActivity;
import com.dalvotor.gaga.pay.ErrorInputDialog;
import com.dalvotor.gaga.pay.ManagerCreditCard;
import com.dalvotor.gaga.pay.ModifyPayPasswordActivity;
import com.dalvotor.gaga.pay.MyCreditCardActivity;
import com.dalvotor.gaga.pay.PayNowActivity;
import com.dalvotor.gaga.pay.SetPayPassWord;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.gaga.translatepackage.TranslationPayAvtivity;
import com.dalvotor.gaga.translatepackage.TranslationPaySuccessfulActivity;
import com.dalvotor.gaga.wallet.activity.GaGaRedPacketActivity;
import com.dalvotor.gaga.wallet.activity.PayManageActivity;
import com.dalvotor.gaga.wallet.activity.PayManageHelpCenterActivity;
import com.dalvotor.gaga.wallet.activity.PayPasswordChangeActivity;
import com.dalvotor.gaga.wallet.activity.PayPasswordSetNewActivity;
import com.dalvotor.gaga.wallet.activity.RecordActivity;
import com.dalvotor.gaga.wallet.activity.RecordDetailActivity;
import com.dalvotor.gaga.wallet.activity.WalletActivity;
import com.dalvotor.gaga.wallet.activity.WithdrawDepositActivity;
import com.dalvotor.gaga.wallet.activity.WithdrawDepositAddCardActivity;
import com.dalvotor.gaga.wallet.activity.WithdrawDepositResultActivity;
import com.dalvotor.sys.common.EncryptionUtil;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.OpenRedPacketDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs I1-I14 and J2-J4: the wallet, red packets, card pay, gifts and translation packages. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private static final String AS = "http://api.service.example/appServer/businessServlet/";
	private static final String BS = "http://webapi.chatservice.example/gagaServer/businessServlet/";
	private static final String V4 = "http://webapi.chatservice.example/GAGA/V4.0/";

	@Test
	public void i1_walletShowsBothBalancesAndItsFlagsGateWithdrawal() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		ada.addProperty("_balanceCNY", 50); // test code only: billing never pays in
		logIn(phone, "ada@mail.example");
		WalletActivity wallet = wallet(phone);
		assertTrue(phone.texts().contains("￥ 50.00"));
		assertTrue(phone.texts().contains("$ 0.00"));
		assertEquals("1", WalletActivity.mwalletMessageInfo.getIsWithdraw());
		assertEquals("0", WalletActivity.mwalletMessageInfo.getIsTradePasswd());

		// no pay password yet: withdrawing asks to set one
		phone.tap(R.id.tv_wallet_usd);
		phone.tap(R.id.bt_wallet_usd_withdrawals);
		phone.follow();
		assertTrue(phone.texts().contains(wallet.getString(R.string.You_have_not_set_the_transaction_password_set)));
		phone.assertApiCallsInTls();
	}

	@Test
	public void i2_rechargeMakesAnOrderThatCardPayLeavesUnpaid() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		signedCard(phone, ada, "123456");
		wallet(phone);
		phone.tap(R.id.bt_wallet_rmb_recharge);
		phone.follow();
		phone.type(R.id.et_amount, "100");
		phone.tap(R.id.btn_nextstep);
		phone.follow();
		assertTrue(phone.texts().contains("￥100"));
		payWithTheCard(phone);
		JsonObject order = phone.api.store.list("orders").get(0);
		assertEquals("100.00", order.get("money").getAsString());
		assertFalse(order.get("_paid").getAsBoolean());
		assertEquals("0.00", balance(phone, ada, "_balanceCNY"));
	}

	@Test
	public void i3_withdrawToACardWithThePayPassword() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		payPassword(ada, "123456");
		ada.addProperty("_balanceCNY", 100); // test code only
		logIn(phone, "ada@mail.example");
		wallet(phone);
		phone.tap(R.id.bt_wallet_rmb_withdrawals);
		phone.waitForScreen(WithdrawDepositActivity.class);
		phone.waitFor(() -> phone.texts().contains("￥99.00"));
		phone.tap(R.id.btn_withdrawdeposit_rmb);
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.edit)).setText("50");
		amount.findViewById(R.id.btn_ok).performClick();
		phone.waitForScreen(WithdrawDepositAddCardActivity.class);
		phone.type(R.id.et_inputyourcardnumber, "6222021234567890123");
		phone.tap(R.id.btn_next);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitForScreen(WithdrawDepositResultActivity.class);
		assertTrue(phone.texts().contains("-￥50.00"));
		assertTrue(phone.texts().contains("6222XXXXXXXX123"));
		assertEquals("49.50", balance(phone, ada, "_balanceCNY"));
	}

	@Test
	public void i4_recordsListTheWithdrawalAndShowItsDetail() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		ada.addProperty("_balanceCNY", 20); // test code only
		String id = ada.get("gagaId").getAsString();
		// an earlier withdrawal of this account
		JsonObject withdraw = body(id);
		withdraw.addProperty("walletType", 1);
		withdraw.addProperty("withdrawType", 1);
		withdraw.addProperty("amount", "10");
		withdraw.addProperty("cardNumber", "6222021234567890123");
		assertEquals(0, post(AS + "walletWithdrawRequest", withdraw).get("status").getAsInt());
		logIn(phone, "ada@mail.example");
		wallet(phone);
		phone.tap(R.id.ll_wallet_record);
		RecordActivity records = phone.waitForScreen(RecordActivity.class);
		String withdrawal = records.getString(R.string.inflaterecord_withdrawdeposit);
		phone.waitFor(() -> phone.texts().contains(withdrawal));
		phone.tapItem(R.id.lv_record, 1);
		phone.waitForScreen(RecordDetailActivity.class);
		phone.waitFor(() -> phone.texts().contains("-￥ 10.10"));
		assertTrue(phone.texts().contains("-￥ 0.10"));
	}

	@Test
	public void i5_myRedPacketsListWhatISentAndReceived() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		ada.addProperty("_balanceCNY", 30); // test code only
		bella.addProperty("_balanceUSD", 10);
		String adaId = ada.get("gagaId").getAsString();
		String bellaId = bella.get("gagaId").getAsString();
		// earlier: Ada sent Bella 12 yuan, Bella sent Ada 3 dollars and Ada took them
		sendOne(adaId, bellaId, "1", "12", "For you");
		String redId = sendOne(bellaId, adaId, "2", "3", "Thanks");
		JsonObject take = body(adaId);
		take.addProperty("gagaId", bellaId);
		take.addProperty("receiveGagaId", adaId);
		take.addProperty("redId", redId);
		assertEquals(0, post(BS + "redPacketReceiveOne", take).get("status").getAsInt());

		logIn(phone, "ada@mail.example");
		wallet(phone);
		phone.tap(R.id.ll_gaga_red_packet);
		phone.waitForScreen(GaGaRedPacketActivity.class);
		phone.waitFor(() -> phone.texts().contains("$3.00"));
		assertTrue(phone.texts().contains(bella.get("nickname").getAsString()));
		phone.tap(R.id.ll_gagaredpacket_msend);
		phone.waitFor(() -> phone.texts().contains("￥12.00"));
	}

	@Test
	public void i6_setThePayPasswordFromPayManagement() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		WalletActivity wallet = wallet(phone);
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_paymanger).performClick();
		answerAlert(phone, wallet, true);
		phone.waitForScreen(PayPasswordSetNewActivity.class);
		phone.type(R.id.et_setnewpsw_password, "654321");
		phone.type(R.id.et_setnewpsw_repassword, "654321");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitFor(() -> phone.screen.isFinishing());
		assertEquals(EncryptionUtil.md5("654321"), ada.get("_tradePasswd").getAsString());
		assertEquals(1, GaGaApplication.getInstance().getUser_2().getIsTradePasswd());
	}

	@Test
	public void i7_changeThePayPasswordAndResetItWithTheLoginPassword() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		payPassword(ada, "123456");
		logIn(phone, "ada@mail.example");
		PayManageActivity manage = payManagement(phone);
		PayPasswordChangeActivity change = changePayPassword(phone, "123456", "222222");
		phone.waitFor(() -> change.isFinishing());
		assertEquals(EncryptionUtil.md5("222222"), ada.get("_tradePasswd").getAsString());

		// forgot it: the login password lets a new one be set
		phone.screen = manage;
		phone.tap(R.id.ll_Forget_pay_password);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.dialog_et)).setText(PASSWORD);
		ask.findViewById(R.id.ok).performClick();
		phone.waitForScreen(PayPasswordSetNewActivity.class);
		phone.type(R.id.et_setnewpsw_password, "333333");
		phone.type(R.id.et_setnewpsw_repassword, "333333");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitFor(() -> EncryptionUtil.md5("333333").equals(ada.get("_tradePasswd").getAsString()));
		phone.assertApiCallsInTls();
	}

	@Test
	public void i8_sendARedPacketInAOneToOneChat() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		payPassword(ada, "123456");
		ada.addProperty("_balanceCNY", 50); // test code only
		logIn(phone, "ada@mail.example");
		ChatActivity chat = chatWith(phone, bella);
		phone.tap(R.id.more_function);
		phone.tap(R.id.iv_redpacket_chat);
		ChatSendRedPacketActivity send = phone.waitForScreen(ChatSendRedPacketActivity.class);
		phone.waitFor(() -> send.mwalletMessageInfo != null);
		phone.type(R.id.et_money, "8.8");
		phone.type(R.id.et_words, "Lucky you");
		phone.tap(R.id.btn_send);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitFor(() -> send.isFinishing());
		shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		phone.screen = chat;
		phone.waitFor(() -> phone.texts().contains("Lucky you"));

		EMMessage sent = EMChatManager.getInstance().getConversation(im(bella)).getLastMessage();
		assertEquals("25", sent.getStringAttribute("messagetype", ""));
		phone.waitFor(() -> sent.status == EMMessage.Status.SUCCESS);
		JsonObject packet = phone.api.store.list("redPackets").get(0);
		assertEquals(sent.getStringAttribute("redPacketId", ""), packet.get("redId").getAsString());
		assertEquals(bella.get("gagaId").getAsString(), packet.get("_receiveGagaId").getAsString());
		assertEquals("41.20", balance(phone, ada, "_balanceCNY"));
	}

	@Test
	public void i9_sendRandomAndEqualRedPacketsInAGroup() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		payPassword(ada, "123456");
		ada.addProperty("_balanceCNY", 50); // test code only
		JsonObject group = groupOf(ada, "Hikers");
		letIn(group, bella);
		logIn(phone, "ada@mail.example");
		ChatActivity chat = groupChat(phone, group);

		// random: the total is split at random
		ChatSendRedPacketActivity send = openSendRedPacket(phone);
		phone.type(R.id.et_acount, "3");
		phone.type(R.id.et_money, "9");
		phone.type(R.id.et_words, "Trail mix");
		phone.tap(R.id.btn_send);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitFor(() -> send.isFinishing());
		phone.screen = chat;

		// equal: the amount is each share
		ChatSendRedPacketActivity equal = openSendRedPacket(phone);
		phone.tap(R.id.tv_send_packet_type);
		phone.type(R.id.et_acount, "2");
		phone.type(R.id.et_money, "5");
		phone.tap(R.id.btn_send);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitFor(() -> equal.isFinishing());

		List<JsonObject> packets = phone.api.store.list("redPackets");
		assertEquals(2, packets.size());
		assertEquals("2", packets.get(0).get("redType").getAsString());
		assertEquals("9.00", packets.get(0).get("total").getAsString());
		assertEquals(3, packets.get(0).get("redNumber").getAsInt());
		assertEquals("1", packets.get(1).get("redType").getAsString());
		assertEquals("10.00", packets.get(1).get("total").getAsString());
		assertEquals(group.get("groupNo").getAsString(), packets.get(1).get("_groupId").getAsString());
		assertEquals("31.00", balance(phone, ada, "_balanceCNY"));
		EMMessage last = EMChatManager.getInstance().getConversation(group.get("groupHXId").getAsString()).getLastMessage();
		assertEquals("26", last.getStringAttribute("messagetype", ""));
		assertEquals(packets.get(1).get("redId").getAsString(), last.getStringAttribute("redPacketId", ""));
	}

	@Test
	public void i10_openARedPacketAndSeeItsDetail() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		bella.addProperty("_balanceUSD", 10); // test code only
		logIn(phone, "ada@mail.example");
		// Bella's app sends Ada three dollars
		String redId = sendOne(bella.get("gagaId").getAsString(), ada.get("gagaId").getAsString(), "2", "3.0", "Cheers");
		arriveRedPacket(bella, ada, redId, "2", "3.0", "Cheers");
		ChatActivity chat = chatWith(phone, bella);
		phone.waitFor(() -> phone.texts().contains("Cheers"));
		chat.findViewById(R.id.send_image_parent).performClick();
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OpenRedPacketDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_money_type).performClick();
		phone.waitForScreen(RedPacketDetailOneActivity.class);
		phone.waitFor(() -> phone.texts().contains("$ 3.00"));
		assertTrue(phone.texts().contains("Cheers"));
		assertEquals("3.00", balance(phone, ada, "_balanceUSD"));
	}

	@Test
	public void i11_helpPagesForTheWalletAndRedPackets() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		payPassword(ada, "123456");
		MenuActivity home = logIn(phone, "ada@mail.example");
		wallet(phone);
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_help_center).performClick();
		PayManageHelpCenterActivity help = phone.waitForScreen(PayManageHelpCenterActivity.class);
		assertEquals("https://webapi.walletapp.example/APP/help/wallet_en.html",
				shadowOf((WebView) help.findViewById(R.id.wv_pm_helpcenter)).getLastLoadedUrl());

		phone.screen = home;
		chatWith(phone, bella);
		openSendRedPacket(phone);
		phone.tap(R.id.iv_redpacket_query);
		RedPacketHelpCenterActivity redPacketHelp = phone.waitForScreen(RedPacketHelpCenterActivity.class);
		assertEquals("http://webapi.app.example/GAGA/help/redPacket_en.html",
				shadowOf((WebView) redPacketHelp.findViewById(R.id.wb_redpacket_center)).getLastLoadedUrl());
		phone.tap(R.id.back);
		assertTrue(redPacketHelp.isFinishing());
	}

	@Test
	public void i12_payAnOrderWithAChosenCard() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		signedCard(phone, ada, "123456");
		JsonObject second = signedCard(phone, ada, "4222222222222222", "123456");
		PayNowActivity pay = rechargeToCardPay(phone, "20");
		phone.waitFor(() -> phone.texts().contains("**** **** **** 2222"));

		// another card: the first one
		phone.tap(R.id.pay_parent);
		phone.waitForScreen(MyCreditCardActivity.class);
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		phone.tapItem(R.id.card_list, 0);
		PayNowActivity chosen = phone.waitForScreen(PayNowActivity.class);
		assertTrue(phone.texts().contains("**** **** **** 1111"));

		// billing paid this order (test code only), so the card payment goes through
		JsonObject order = phone.api.store.list("orders").get(0);
		order.addProperty("_paid", true);
		phone.tap(R.id.btn_goto_pay);
		typeDigits(phone, "123456");
		phone.waitForScreen(TranslationPaySuccessfulActivity.class);
		assertEquals(chosen.getString(R.string.pay_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", balance(phone, ada, "_balanceCNY"));
	}

	@Test
	public void i13_addACardWithItsPayPasswordThenDeleteIt() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		rechargeToCardPay(phone, "20");
		phone.waitFor(() -> phone.screen.findViewById(R.id.no_pay_parent).isShown());
		phone.tap(R.id.no_pay_parent);
		phone.waitForScreen(MyCreditCardActivity.class);
		phone.tap(R.id.btn_manager_card);
		phone.waitForScreen(ManagerCreditCard.class);
		phone.tap(R.id.btn_add_card);
		phone.waitForScreen(AddCardActivity.class);
		// a first card asks for the card pay password (job I14)
		addCardAndSetPayPassword(phone, "123456");
		phone.waitForScreen(PayNowActivity.class);
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		assertTrue(phone.texts().contains("VISA"));
		assertEquals("123456", ada.get("_payPasswd").getAsString());

		ManagerCreditCard manage = manageCards(phone);
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		manage.findViewById(R.id.card_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.waitFor(() -> manage.getString(R.string.delete_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.texts().contains("**** **** **** 1111"));
		assertTrue(phone.api.store.list("cards").isEmpty());
	}

	@Test
	public void i14_changeTheCardPayPasswordAndResetItByVerifyingTheCard() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		signedCard(phone, ada, "123456");
		rechargeToCardPay(phone, "20");
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		manageCards(phone);
		ModifyPayPasswordActivity modify = modifyCardPayPassword(phone, "123456", "246810");
		phone.waitFor(() -> modify.getString(R.string.operation_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("246810", ada.get("_payPasswd").getAsString());

		// forgotten: the card's details prove the holder, then a new one is set
		phone.tap(R.id.forgetpwd);
		phone.waitForScreen(MyCreditCardActivity.class);
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		phone.tapItem(R.id.card_list, 0);
		phone.tap(R.id.btn_manager_card);
		phone.waitForScreen(AddCardActivity.class);
		addCardAndSetPayPassword(phone, "135790");
		phone.waitForScreen(ModifyPayPasswordActivity.class);
		assertEquals("135790", ada.get("_payPasswd").getAsString());
	}

	@Test
	public void j2_sendAGiftFromAChat() throws Exception {
		Phone phone = new Phone();
		user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		giftGoods(phone, "g1", "Rose");
		giftGoods(phone, "g2", "Teddy");
		logIn(phone, "ada@mail.example");
		chatWith(phone, bella);
		phone.tap(R.id.more_function);
		phone.tap(R.id.shop_imageview);
		ShopGiftsActivity shop = phone.waitForScreen(ShopGiftsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Teddy"));
		android.widget.GridView grid = (android.widget.GridView) ((com.dalvotor.sys.view.PullToRefreshLayout) shop.findViewById(R.id.photo_fresh_layout)).getPullableView();
		grid.getChildAt(1).findViewById(R.id.sentto_textview_left).performClick();
		phone.waitFor(() -> shop.getString(R.string.sendgift_success).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject gift = phone.api.store.list("gifts").get(0);
		assertEquals("Teddy", gift.get("goodsName").getAsString());
		assertEquals(bella.get("gagaId").getAsString(), gift.get("_receiveGagaId").getAsString());
	}

	@Test
	public void j3_myGiftsADetailSendingOneBackAndDeletingIt() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		giftGoods(phone, "g1", "Rose");
		// Bella's app gave Ada a rose
		JsonObject donate = body(bella.get("gagaId").getAsString());
		donate.addProperty("buyGagaId", bella.get("gagaId").getAsString());
		donate.addProperty("receiveGagaId", ada.get("gagaId").getAsString());
		donate.addProperty("goodsId", "g1");
		donate.addProperty("price", "0");
		donate.addProperty("buyWay", "0");
		assertEquals(0, post(V4 + "Goods/Gift/Donate", donate).get("status").getAsInt());
		logIn(phone, "ada@mail.example");
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_my_page);
		phone.waitForScreen(com.dalvotor.gaga.me.MyPageActivity.class);
		phone.tap(R.id.gift_layout);
		GiftListActivity gifts = phone.waitForScreen(GiftListActivity.class);
		phone.waitFor(() -> phone.texts().contains("Rose"));
		gifts.findViewById(R.id.gift).performClick();
		GiftDetailActivity detail = phone.waitForScreen(GiftDetailActivity.class);
		phone.waitFor(() -> phone.texts().contains(bella.get("nickname").getAsString()));
		assertTrue(phone.texts().contains("Rose"));

		// a rose back to Bella
		phone.tap(R.id.btn_inreturn);
		ShopGiftsActivity shop = phone.waitForScreen(ShopGiftsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Rose"));
		shop.findViewById(R.id.sentto_textview_left).performClick();
		phone.waitFor(() -> phone.api.store.list("gifts").size() == 2);
		assertEquals(bella.get("gagaId").getAsString(), phone.api.store.list("gifts").get(1).get("_receiveGagaId").getAsString());

		phone.screen = detail;
		phone.tap(R.id.btn_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.waitFor(() -> detail.isFinishing());
		assertEquals(1, phone.api.store.list("gifts").size());
	}

	@Test
	public void j4_translationPackagesAndABuyThatStaysUnpaid() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		translationGoods(phone, "m30", "30 days", "4.99", 1);
		translationGoods(phone, "m90", "90 days", "12.99", 1);
		translationGoods(phone, "c10", "10000 characters", "1.99", 2);
		translationGoods(phone, "c30", "30000 characters", "4.99", 2);
		logIn(phone, "ada@mail.example");
		signedCard(phone, ada, "123456");
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_translation);
		MyTranslationActivity packages = phone.waitForScreen(MyTranslationActivity.class);
		phone.waitFor(() -> phone.texts().contains("$12.99"));
		assertTrue(phone.texts().contains("10000 characters"));
		assertTrue(phone.texts().contains(String.format(packages.getString(R.string.me_fanyi_supporttoday_leave), 0)));

		phone.tap(R.id.me_fanyi_buy10000);
		phone.waitForScreen(TranslationPayAvtivity.class);
		assertTrue(phone.texts().contains("$1.99"));
		payWithTheCard(phone);
		JsonObject order = phone.api.store.list("orders").get(0);
		assertEquals("c10", order.get("goodsId").getAsString());
		assertFalse(order.get("_paid").getAsBoolean());
		assertTrue(phone.screen instanceof PayNowActivity);
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void i2i3_rechargeLimitsAndWithdrawalChecks() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		MenuActivity home = logIn(phone, "ada@mail.example");
		WalletActivity wallet = wallet(phone);
		// nothing to withdraw
		phone.tap(R.id.bt_wallet_rmb_withdrawals);
		assertToast(wallet, R.string.withdrawals_permission_havenot);

		phone.tap(R.id.bt_wallet_rmb_recharge);
		Activity recharge = phone.follow();
		phone.tap(R.id.btn_nextstep);
		assertToast(recharge, R.string.Please_enter_the_topup_amount);
		phone.type(R.id.et_amount, "05");
		phone.tap(R.id.btn_nextstep);
		assertToast(recharge, R.string.Beginning_with_zero_cannot);
		phone.type(R.id.et_amount, "100001");
		phone.tap(R.id.btn_nextstep);
		assertToast(recharge, R.string.Recharge_amount_isnot_better_than_hundredthousand_Rmb);
		phone.screen = wallet;
		phone.tap(R.id.bt_wallet_usd_recharge);
		recharge = phone.follow();
		phone.type(R.id.et_amount, "20001");
		phone.tap(R.id.btn_nextstep);
		assertToast(recharge, R.string.Recharge_amount_is_not_better_than_Twentythousand_Usd);
		assertFalse(recharge.isFinishing());

		ada.addProperty("_balanceCNY", 100); // test code only
		payPassword(ada, "123456");
		phone.screen = home;
		WalletActivity again = wallet(phone);
		phone.tap(R.id.bt_wallet_rmb_withdrawals);
		WithdrawDepositActivity withdraw = phone.waitForScreen(WithdrawDepositActivity.class);
		phone.waitFor(() -> phone.texts().contains("$15.23"));
		phone.tap(R.id.btn_withdrawdeposit_usd);
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.edit)).setText("16");
		amount.findViewById(R.id.btn_ok).performClick();
		assertEquals(withdraw.getString(R.string.withdrawdeposit_Maximum, "15.23" + withdraw.getString(R.string.usd)),
				ShadowToast.getTextOfLatestToast());
		((EditText) amount.findViewById(R.id.edit)).setText("15");
		amount.findViewById(R.id.btn_ok).performClick();
		WithdrawDepositAddCardActivity card = phone.waitForScreen(WithdrawDepositAddCardActivity.class);
		phone.type(R.id.et_inputyourcardnumber, "622202123");
		phone.tap(R.id.btn_next);
		assertToast(card, R.string.cardnumber_length_lessthan13);
		phone.type(R.id.et_inputyourcardnumber, "6222021234567890123");
		phone.tap(R.id.btn_next);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("111111");
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog wrong = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) wrong.findViewById(R.id.txt)).getText().toString().equals(card.getString(R.string.passwrod_error)));
		wrong.findViewById(R.id.cancel).performClick(); // try again
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitForScreen(WithdrawDepositResultActivity.class);
		assertTrue(phone.texts().contains("-$15.00"));
		assertEquals("1.52", balance(phone, ada, "_balanceCNY")); // 97.50 and 0.98 commission

		// one withdrawal a day
		phone.screen = home;
		WalletActivity later = wallet(phone);
		phone.tap(R.id.bt_wallet_rmb_withdrawals);
		assertToast(later, R.string.withdrawals_permission_timelimit);

		// the withdrawal figures have not come (the server fails): the buttons wait for them
		phone.api.force("/appServer/businessServlet/walletBalanceIsWithdraw", 105);
		Activity waiting = phone.open(new Intent(phone.app(), WithdrawDepositActivity.class).putExtra("from", "rmb"));
		phone.tap(R.id.btn_withdrawdeposit_rmb);
		phone.tap(R.id.btn_withdrawdeposit_usd);
		assertFalse(waiting.isFinishing());
	}

	@Test
	public void i8_aDeviceAccountMustSetAPasswordAndEmailFirst() throws Exception {
		Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = user(phone, "bella@mail.example");
		chatWith(phone, bella);
		phone.tap(R.id.more_function);
		phone.tap(R.id.iv_redpacket_chat);
		Dialog finish = ShadowDialog.getLatestDialog();
		assertEquals(phone.screen.getString(R.string.sure_exit_tofinish), ((TextView) finish.findViewById(R.id.txt)).getText().toString());
		finish.findViewById(R.id.ok).performClick();
		Activity bind = phone.waitForScreen(com.dalvotor.gaga.me.binding.BindEmailActivity.class);
		assertTrue(bind.getIntent().getBooleanExtra("isSetPassword", false));
		assertTrue(phone.api.store.list("redPackets").isEmpty());
	}

	@Test
	public void i8_redPacketChecksBeforeAndInTheSendScreen() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		ada.addProperty("_balanceCNY", 150); // test code only
		ada.addProperty("_balanceUSD", 10);
		logIn(phone, "ada@mail.example");
		ChatActivity chat = chatWith(phone, bella);
		// no pay password yet: setting one comes first
		phone.tap(R.id.more_function);
		phone.tap(R.id.iv_redpacket_chat);
		phone.waitForScreen(PayPasswordSetNewActivity.class);
		phone.type(R.id.et_setnewpsw_password, "123456");
		phone.type(R.id.et_setnewpsw_repassword, "123456");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitFor(() -> phone.screen.isFinishing());
		phone.screen = chat;
		phone.tap(R.id.iv_redpacket_chat);
		ChatSendRedPacketActivity send = phone.waitForScreen(ChatSendRedPacketActivity.class);
		phone.waitFor(() -> send.mwalletMessageInfo != null);

		phone.tap(R.id.btn_send);
		assertToast(send, R.string.input_money_not_empty);
		phone.type(R.id.et_money, ".");
		phone.tap(R.id.btn_send);
		assertToast(send, R.string.Red_envelope_amount_must_be_greater_than_0);
		phone.type(R.id.et_money, "0.5");
		phone.tap(R.id.btn_send);
		assertToast(send, R.string.redpacket_money_Beginning_with_zero_cannot);
		phone.type(R.id.et_money, "120.01");
		phone.tap(R.id.btn_send);
		assertToast(send, R.string.Maximum_120_rmb_red_envelope);
		phone.tap(R.id.ll_chatsendredpacket_usd);
		phone.type(R.id.et_money, "21");
		phone.tap(R.id.btn_send);
		assertToast(send, R.string.Maximum_20_usd_red_envelope);
		phone.type(R.id.et_money, "12");
		phone.tap(R.id.btn_send);
		answerAlert(phone, send, true); // too little money: recharge
		phone.waitForScreen(WalletActivity.class);
		phone.screen = send;
		phone.type(R.id.et_money, "8");
		phone.type(R.id.et_words, "1234567890123456789012345678901");
		phone.tap(R.id.btn_send);
		assertToast(send, R.string.Message_envelopes_up_to_30_words);
		phone.type(R.id.et_words, "Thirty letters make the limit!");
		phone.tap(R.id.btn_send);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("654321");
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // forgot it
		phone.waitForScreen(PayManageActivity.class);
		assertTrue(phone.api.store.list("redPackets").isEmpty());

		// ten packets today already: the server refuses the eleventh
		for (int i = 0; i < 10; i++) {
			sendOne(ada.get("gagaId").getAsString(), bella.get("gagaId").getAsString(), "1", "1", "");
		}
		phone.screen = send;
		phone.tap(R.id.btn_send);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.iv_inputpassword)).setText("123456");
		phone.waitFor(() -> send.getString(R.string.send_red_packet_count_exceed_10).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, phone.api.store.list("redPackets").size());
		assertEquals("10.00", balance(phone, ada, "_balanceUSD"));
	}

	@Test
	public void i10_ownUnopenedGroupSharesAndFinishedOrUnknownPackets() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		JsonObject bella = user(phone, "bella@mail.example");
		JsonObject carl = user(phone, "carl@mail.example");
		ada.addProperty("_balanceCNY", 20); // test code only
		bella.addProperty("_balanceCNY", 20);
		logIn(phone, "ada@mail.example");
		String adaId = ada.get("gagaId").getAsString();
		String bellaId = bella.get("gagaId").getAsString();

		// Ada's own packet to Bella, not opened yet
		String mine = sendOne(adaId, bellaId, "1", "5", "Mine");
		arriveRedPacket(ada, bella, mine, "1", "5", "Mine");
		ChatActivity chat = chatWith(phone, bella);
		phone.waitFor(() -> phone.texts().contains("Mine"));
		chat.findViewById(R.id.send_image_parent).performClick();
		RedPacketDetailOneActivity own = phone.waitForScreen(RedPacketDetailOneActivity.class);
		phone.waitFor(() -> phone.texts().contains(own.getString(R.string.wait_to_get_red_packet)));

		// Bella's random packet of two shares in a group with Ada and Carl
		String groupId = EMGroupManager.getInstance().createPublicGroup("Hikers", "", new String[] { im(bella), im(carl) }, false, 200).getGroupId();
		JsonObject group = groupOf(ada, "Hikers", groupId);
		String shared = sendGroup(bellaId, group.get("groupNo").getAsString(), "2", "6", "2", "");
		arriveGroupRedPacket(bella, group, shared, "6", "Share it");
		ChatActivity groupChat = groupChat(phone, group);
		phone.waitFor(() -> phone.texts().contains("Share it"));
		bubble(groupChat, "Share it").performClick();
		phone.waitFor(() -> openDialog() != null);
		openDialog().findViewById(R.id.iv_money_type).performClick();
		phone.waitForScreen(RedPacketDetailActivity.class);
		phone.waitFor(() -> phone.texts().contains(ada.get("nickname").getAsString()));
		JsonObject packet = phone.api.store.list("redPackets").get(1);
		String got = packet.getAsJsonArray("_receives").get(0).getAsJsonObject().get("receiveMoney").getAsString();
		assertEquals(new java.math.BigDecimal(got), new java.math.BigDecimal(balance(phone, ada, "_balanceCNY")).subtract(new java.math.BigDecimal("15")));

		// Carl takes the other share: the packet is finished
		JsonObject take = body(carl.get("gagaId").getAsString());
		take.addProperty("gagaId", bellaId);
		take.addProperty("receiveGagaId", carl.get("gagaId").getAsString());
		take.addProperty("groupId", group.get("groupNo").getAsString());
		take.addProperty("redId", shared);
		assertEquals(0, post(BS + "redPacketReceiveGroup", take).get("status").getAsInt());
		phone.screen = groupChat;
		bubble(groupChat, "Share it").performClick();
		phone.waitFor(() -> openDialog() != null && groupChat.getString(R.string.red_packet_had_overed)
				.equals(((TextView) openDialog().findViewById(R.id.tv_message)).getText().toString()));

		// a packet the server does not know
		openDialog().dismiss();
		arriveGroupRedPacket(bella, group, "404", "1", "Gone");
		phone.waitFor(() -> phone.texts().contains("Gone"));
		bubble(groupChat, "Gone").performClick();
		phone.waitFor(() -> openDialog() != null && groupChat.getString(R.string.red_packet_invalidate)
				.equals(((TextView) openDialog().findViewById(R.id.tv_message)).getText().toString()));
	}

	@Test
	public void i6i7_payPasswordRules() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		MenuActivity home = logIn(phone, "ada@mail.example");
		WalletActivity wallet = wallet(phone);
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_paymanger).performClick();
		answerAlert(phone, wallet, true);
		PayPasswordSetNewActivity set = phone.waitForScreen(PayPasswordSetNewActivity.class);
		phone.type(R.id.et_setnewpsw_password, "123456");
		phone.type(R.id.et_setnewpsw_repassword, "123465");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(set.getString(R.string.password_not_same), ((TextView) set.findViewById(R.id.message)).getText().toString());
		phone.type(R.id.et_setnewpsw_password, "12345");
		phone.type(R.id.et_setnewpsw_repassword, "12345");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(set.getString(R.string.psw_notice_pay), ((TextView) set.findViewById(R.id.message)).getText().toString());
		assertFalse(ada.has("_tradePasswd"));

		payPassword(ada, "123456");
		phone.screen = home;
		PayManageActivity manage = payManagement(phone);
		PayPasswordChangeActivity change = changePayPassword(phone, "111111", "222222");
		phone.waitFor(() -> change.getString(R.string.set_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		phone.screen = manage;
		phone.tap(R.id.ll_Forget_pay_password);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.dialog_et)).setText("wrong1");
		ask.findViewById(R.id.ok).performClick();
		phone.waitFor(() -> manage.getString(R.string.Password_error_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask.isShowing());
		assertEquals(EncryptionUtil.md5("123456"), ada.get("_tradePasswd").getAsString());
	}

	@Test
	public void i13i14_cardRules() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = user(phone, "ada@mail.example");
		logIn(phone, "ada@mail.example");
		signedCard(phone, ada, "123456");
		PayNowActivity pay = rechargeToCardPay(phone, "20");
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		// a wrong card pay password
		phone.tap(R.id.btn_goto_pay);
		typeDigits(phone, "654321");
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorInputDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_error_input_retry).performClick();
		typeDigits(phone, "654321");
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorInputDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_error_input_forget).performClick();
		MyCreditCardActivity forgot = phone.waitForScreen(MyCreditCardActivity.class);
		assertEquals(1, forgot.getIntent().getIntExtra("entry", 0));
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		phone.tapItem(R.id.card_list, 0); // the card paid with was chosen: this unchooses it
		phone.tap(R.id.btn_manager_card);
		assertToast(forgot, R.string.my_card_validity_hint);
		phone.tapItem(R.id.card_list, 0);
		phone.tap(R.id.btn_manager_card);
		AddCardActivity verify = phone.waitForScreen(AddCardActivity.class);
		phone.tap(R.id.btn_add_card);
		assertEquals(verify.getString(R.string.error_card_issuer), ((TextView) verify.findViewById(R.id.message)).getText().toString());
		fillCard(phone, "4111111111111112", "737");
		phone.tap(R.id.btn_add_card);
		assertEquals(verify.getString(R.string.error_card_number), ((TextView) verify.findViewById(R.id.message)).getText().toString());
		fillCard(phone, "4111111111111111", "738");
		phone.tap(R.id.btn_add_card);
		phone.waitForToast(R.string.error_card_safe_number);
		assertTrue(phone.screen == verify);

		// the same card twice, and a card pay password too short to set
		phone.screen = pay;
		ManagerCreditCard manager = manageCards(phone);
		phone.tap(R.id.btn_add_card);
		AddCardActivity add = phone.waitForScreen(AddCardActivity.class);
		fillCard(phone, "4111111111111111", "737");
		phone.tap(R.id.btn_add_card);
		phone.waitForToast(R.string.card_exit);
		assertEquals(1, phone.api.store.list("cards").size());

		phone.screen = manager;
		ModifyPayPasswordActivity modify = modifyCardPayPassword(phone, "111111", "12ab");
		assertEquals(modify.getString(R.string.set_pay_password_hint), ((TextView) modify.findViewById(R.id.message)).getText().toString());
		phone.type(R.id.newpasswd, "246810");
		phone.type(R.id.again_newpasswd, "246810");
		phone.tap(R.id.iv_title_ok);
		phone.waitForToast(R.string.set_password_wrong);
		assertEquals("123456", ada.get("_payPasswd").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	private static final String PASSWORD = "secret1";

	/** An account at the stand-in as a sign-up by email makes it (password as the app sends it, MD5). */
	static JsonObject user(Phone phone, String email) {
		JsonObject account = phone.api.store.newAccount();
		String gagaId = account.get("gagaId").getAsString();
		account.addProperty("nickname", Character.toUpperCase(email.charAt(0)) + email.substring(1, email.indexOf('@')));
		account.addProperty("username", "gaga" + gagaId);
		account.addProperty("genderId", "F");
		account.addProperty("langId", "en");
		account.addProperty("email", email);
		account.addProperty("_password", EncryptionUtil.md5(PASSWORD));
		account.addProperty("isPassword", true);
		return account;
	}

	/** A one-to-one chat with the person, opened with the Intent their people page builds. */
	static ChatActivity chatWith(Phone phone, JsonObject person) throws Exception {
		return (ChatActivity) phone.open(phone.chatIntent(person, 1));
	}

	/** The red packet message the sender's chat screen sends after bs:redPacketSendOne (EM type 25). */
	static EMMessage arriveRedPacket(JsonObject from, JsonObject to, String redId, String moneyType, String total,
			String text) {
		EMMessage message = Phone.message(from, text);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setReceipt(im(to));
		message.setAttribute("otherNickName", to.get("nickname").getAsString());
		message.setAttribute("otherGagaId", to.get("gagaId").getAsString());
		message.setAttribute("otherAvatar", "");
		message.setAttribute("messagetype", "25");
		message.setAttribute("moneyType", moneyType);
		message.setAttribute("total", total);
		message.setAttribute("oneTotal", total);
		message.setAttribute("count", 1);
		message.setAttribute("redPacketType", "1");
		message.setAttribute("redPacketId", redId);
		EMChatManager.getInstance().sendMessage(message, null);
		return message;
	}

	/** Chat > more > red packet, once the send screen has the wallet's balances. */
	static ChatSendRedPacketActivity openSendRedPacket(Phone phone) throws Exception {
		phone.tap(R.id.more_function);
		if (!phone.screen.findViewById(R.id.iv_redpacket_chat).isShown()) {
			phone.tap(R.id.more_function);
		}
		phone.tap(R.id.iv_redpacket_chat);
		ChatSendRedPacketActivity send = phone.waitForScreen(ChatSendRedPacketActivity.class);
		phone.waitFor(() -> send.mwalletMessageInfo != null);
		return send;
	}

	/** The group's chat, opened with the Intent the group list builds. */
	static ChatActivity groupChat(Phone phone, JsonObject group) throws Exception {
		Intent intent = new Intent(phone.app(), ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", group.get("groupHXId").getAsString());
		intent.putExtra("groupNo", group.get("groupNo").getAsString());
		intent.putExtra("groupName", group.get("groupName").getAsString());
		intent.putExtra("groupAvatar", group.get("groupAvatar").getAsString());
		return (ChatActivity) phone.open(intent);
	}

	/** Me > Wallet > recharge the yuan amount > pay: the card pay screen. */
	static PayNowActivity rechargeToCardPay(Phone phone, String amount) throws Exception {
		wallet(phone);
		phone.tap(R.id.bt_wallet_rmb_recharge);
		phone.follow();
		phone.type(R.id.et_amount, amount);
		phone.tap(R.id.btn_nextstep);
		phone.follow();
		phone.tap(R.id.btn_pay);
		return phone.waitForScreen(PayNowActivity.class);
	}

	/** A gift of the shop (the shop's goods are the server's; test code lists them). */
	static void giftGoods(Phone phone, String goodsId, String name) {
		JsonObject goods = new JsonObject();
		goods.addProperty("goodsId", goodsId);
		goods.addProperty("goodsName", name);
		goods.addProperty("imageUrl", "gift/" + goodsId + ".png");
		phone.api.store.list("giftGoods").add(goods);
	}

	/** A translation package of the shop: type 1 a month's use, 2 characters. */
	static void translationGoods(Phone phone, String goodsId, String name, String price, int type) {
		JsonObject goods = new JsonObject();
		goods.addProperty("goodsId", goodsId);
		goods.addProperty("goodsName", name);
		goods.addProperty("currencyPrice", price);
		goods.addProperty("type", type);
		phone.api.store.list("translationGoods").add(goods);
	}

	static void assertToast(Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** The red packet in the chat whose message is the text. */
	static View bubble(ChatActivity chat, String text) {
		android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.mlist);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView message = (TextView) list.getChildAt(i).findViewById(R.id.tv_red_packet_message);
			if (message != null && text.equals(message.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.send_image_parent);
			}
		}
		throw new AssertionError("no red packet " + text);
	}

	/** The red packet dialog of the chat, when it shows. */
	static Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof OpenRedPacketDialog && dialog.isShowing() ? dialog : null;
	}

	/** Fills the card form of AddCardActivity: VISA, a holder, the number, the first offered month, the code, a phone. */
	static void fillCard(Phone phone, String number, String securityCode) throws Exception {
		phone.tap(R.id.rl_card_issuer);
		ShadowDialog.getLatestDialog().findViewById(R.id.l_visa).performClick();
		phone.type(R.id.et_card_holder, "Ada Lovelace");
		phone.type(R.id.et_card_number, number);
		phone.tap(R.id.rl_card_validity_period);
		((net.simonvt.datepicker.DatePickDialog) ShadowDialog.getLatestDialog()).getBtn_sure().performClick();
		phone.type(R.id.et_card_safe_number, securityCode);
		phone.type(R.id.et_phone_number, "5550100");
	}

	/** Adds the VISA card ending in 1111 on the card form, then sets the card pay password that it asks for. */
	static void addCardAndSetPayPassword(Phone phone, String payPassword) throws Exception {
		fillCard(phone, "4111111111111111", "737");
		phone.tap(R.id.btn_add_card);
		phone.waitForScreen(SetPayPassWord.class);
		phone.type(R.id.setpassword_et, payPassword);
		phone.type(R.id.input_again_et, payPassword);
		phone.tap(R.id.iv_title_ok);
	}

	/** A group red packet sent through the stand-in by the sender's app; returns its id. */
	static String sendGroup(String from, String groupNo, String groupRedType, String total, String count, String oneTotal)
			throws Exception {
		JsonObject send = body(from);
		send.addProperty("groupId", groupNo);
		send.addProperty("groupRedType", groupRedType);
		send.addProperty("moneyType", "1");
		send.addProperty("redNumber", count);
		send.addProperty("message", "");
		send.addProperty("total", total);
		send.addProperty("oneTotal", oneTotal);
		JsonObject answer = post(BS + "redPacketSendGroup", send);
		assertEquals(0, answer.get("status").getAsInt());
		return answer.get("redId").getAsString();
	}

	/** The group red packet message the sender's send screen sends (GaGaGroupManager, EM type 26). */
	static EMMessage arriveGroupRedPacket(JsonObject from, JsonObject group, String redId, String total, String text) {
		EMMessage message = groupMessage(from, group, text);
		message.setAttribute("messagetype", "26");
		message.setAttribute("moneyType", "1");
		message.setAttribute("total", total);
		message.setAttribute("oneTotal", "");
		message.setAttribute("count", "2");
		message.setAttribute("redPacketType", "2");
		message.setAttribute("redPacketId", redId);
		EMChatManager.getInstance().sendMessage(message, null);
		return message;
	}

	/** The wallet's pay password as job I6 sets it at the stand-in. */
	static void payPassword(JsonObject account, String password) {
		account.addProperty("_tradePasswd", EncryptionUtil.md5(password));
		account.addProperty("isTradePasswd", 1);
	}

	/** Me > Wallet > more > pay management, for an account with a pay password. */
	static PayManageActivity payManagement(Phone phone) throws Exception {
		wallet(phone);
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_goto_paymanger).performClick();
		return phone.waitForScreen(PayManageActivity.class);
	}

	/** Pay management > change the pay password: the old one, the new one twice, finish. */
	static PayPasswordChangeActivity changePayPassword(Phone phone, String old, String password) throws Exception {
		PayPasswordChangeActivity change = phone.tapFor(R.id.ll_Change_pay_password, PayPasswordChangeActivity.class);
		phone.type(R.id.et_old_password, old);
		phone.type(R.id.et_new_password, password);
		phone.type(R.id.et_repassword, password);
		phone.tap(R.id.btn_finish);
		return change;
	}

	/**
	 * Pays on the card pay screen with the signed card ending in 1111 and its card pay password 123456: the order stays
	 * unpaid.
	 */
	static void payWithTheCard(Phone phone) throws Exception {
		phone.tap(R.id.btn_pay);
		PayNowActivity pay = phone.waitForScreen(PayNowActivity.class);
		phone.waitFor(() -> phone.texts().contains("**** **** **** 1111"));
		phone.tap(R.id.btn_goto_pay);
		typeDigits(phone, "123456");
		phone.waitFor(() -> pay.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Card pay > the paying card > manage cards. */
	static ManagerCreditCard manageCards(Phone phone) throws Exception {
		phone.tap(R.id.pay_parent);
		phone.waitForScreen(MyCreditCardActivity.class);
		return phone.tapFor(R.id.btn_manager_card, ManagerCreditCard.class);
	}

	/** Card management > change the card pay password: the old one, the new one twice, done. */
	static ModifyPayPasswordActivity modifyCardPayPassword(Phone phone, String old, String password) throws Exception {
		ModifyPayPasswordActivity modify = phone.tapFor(R.id.iv_title_ok, ModifyPayPasswordActivity.class);
		phone.type(R.id.oldpasswd, old);
		phone.type(R.id.newpasswd, password);
		phone.type(R.id.again_newpasswd, password);
		phone.tap(R.id.iv_title_ok);
		return modify;
	}

	/** A card the account signed with a card pay password, as jobs I13 and I14 leave it at the stand-in. */
	static JsonObject signedCard(Phone phone, JsonObject account, String payPassword) throws Exception {
		return signedCard(phone, account, "4111111111111111", payPassword);
	}

	static JsonObject signedCard(Phone phone, JsonObject account, String number, String payPassword) throws Exception {
		String id = account.get("gagaId").getAsString();
		JsonObject sign = body(id);
		sign.addProperty("cardNumber", number);
		sign.addProperty("orgCode", "VISA");
		sign.addProperty("ExpirationYear", "2031");
		sign.addProperty("ExpirationMonth", "08");
		sign.addProperty("securityCode", "737");
		sign.addProperty("telephone", "5550100");
		assertEquals(0, post(BS + "payMasCarSign", sign).get("status").getAsInt());
		JsonObject set = body(id);
		set.addProperty("tradePasswd", payPassword);
		assertEquals(0, post(BS + "paySetTradePassword", set).get("status").getAsInt());
		return phone.api.store.list("cards").get(phone.api.store.list("cards").size() - 1);
	}

	/** Logs the account in by email from the launch screen (job A3); returns on the home screen. */
	static MenuActivity logIn(Phone phone, String email) throws Exception {
		phone.launch();
		phone.tap(R.id.login);
		phone.waitForScreen(LoginActivity.class);
		phone.type(R.id.et_login_name, email);
		phone.type(R.id.et_login_passwd, PASSWORD);
		phone.tap(R.id.btn_login);
		MenuActivity home = phone.waitForScreen(MenuActivity.class);
		phone.waitFor(() -> GaGaApplication.getInstance().isHXLoged);
		return home;
	}

	/** Me > Wallet, once the balances and flags arrived. */
	static WalletActivity wallet(Phone phone) throws Exception {
		WalletActivity.mwalletMessageInfo = null;
		WalletActivity wallet = phone.openFromMe(R.id.me_wallet, WalletActivity.class);
		phone.waitFor(() -> WalletActivity.mwalletMessageInfo != null);
		return wallet;
	}

	/** Answers the AlertDialog screen in front and hands its result to the screen that asked. */
	static void answerAlert(Phone phone, Activity asker, boolean ok) throws Exception {
		Activity alert = phone.waitForScreen(com.dalvotor.gaga.chat.AlertDialog.class);
		phone.tap(ok ? R.id.btn_ok : R.id.btn_cancel);
		shadowOf(asker).receiveResult(alert.getIntent(), shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		phone.screen = asker;
		phone.idle();
	}

	/** Types digits into the card pay password boxes of the pay pop-up. */
	static void typeDigits(Phone phone, String digits) throws Exception {
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.dalvotor.gaga.pay.PayPopWindow
				&& ShadowDialog.getLatestDialog().isShowing());
		View boxes = ShadowDialog.getLatestDialog().findViewById(R.id.passwordEt);
		for (char c : digits.toCharArray()) {
			int code = android.view.KeyEvent.KEYCODE_0 + (c - '0');
			boxes.onKeyDown(code, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
		}
		phone.idle();
	}

	static String balance(Phone phone, JsonObject account, String field) {
		return account.has(field) ? new java.math.BigDecimal(account.get(field).getAsString()).setScale(2).toPlainString() : "0.00";
	}

	/** The common fields every request of the app carries, for requests made as that account. */
	static JsonObject body(String gagaId) {
		JsonObject body = Phone.body(gagaId);
		body.addProperty("token", "token-" + gagaId);
		return body;
	}

	/** A one-to-one red packet sent through the stand-in by the sender's own app; returns its id. */
	static String sendOne(String from, String to, String moneyType, String total, String message) throws Exception {
		JsonObject send = body(from);
		send.addProperty("receiveGagaId", to);
		send.addProperty("moneyType", moneyType);
		send.addProperty("total", total);
		send.addProperty("message", message);
		JsonObject answer = post(BS + "redPacketSendOne", send);
		assertEquals(0, answer.get("status").getAsInt());
		return answer.get("redId").getAsString();
	}

}
