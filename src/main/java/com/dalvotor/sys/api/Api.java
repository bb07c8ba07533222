package com.dalvotor.sys.api;

import com.dalvotor.sys.pojo.EmailLoginInfo;
import com.dalvotor.sys.pojo.EmailRegistInfo;
import com.dalvotor.sys.pojo.GaGaLoginInfo;
import com.dalvotor.sys.pojo.IMEIRegistInfo;
import com.dalvotor.sys.pojo.PhoneLoginInfo;
import com.dalvotor.sys.pojo.PhoneRegistInfo;
import com.dalvotor.sys.pojo.ThirdLoginInfo;
import com.dalvotor.sys.pojo.ThirdRegistInfo;
import com.dalvotor.sys.pojo.UsernameLoginInfo;
import com.dalvotor.sys.pojo.WhiteLoginInfo;

import java.util.List;

import org.json.JSONArray;

/**
 * The web API calls of the app, one method per server path; ApiImpl sends them through ApiUtil
 * and answers through the given ApiCallback.
 */
public interface Api {

	void registByEmail(EmailRegistInfo object, ApiCallback<?> apiCallback);

	void registByPhone(PhoneRegistInfo object, ApiCallback<?> apiCallback);

	void registByIMEI(IMEIRegistInfo object,ApiCallback<?> apiCallback);

	void registByThird(ThirdRegistInfo object,ApiCallback<?> apiCallback);

	void gagaLogin(GaGaLoginInfo object, ApiCallback<?> apiCallback);

	void whiteLogin(WhiteLoginInfo object, ApiCallback<?> apiCallback);

	void thirdLogin(ThirdLoginInfo object, ApiCallback<?> apiCallback);

	void mobileLogin(PhoneLoginInfo object, ApiCallback<?> apiCallback);

	void emailLogin(EmailLoginInfo object, ApiCallback<?> apiCallback);

	void usernameLogin(UsernameLoginInfo object, ApiCallback<?> apiCallback);

	void UserRandomNickname(String gagaId, ApiCallback<?> apiCallback);

	void CheckNickName(String nickName, ApiCallback<?> apiCallback);

	void UserNickname(String gagaId,String nickname,ApiCallback<?> apiCallback);

	void UserJobList(String langId, ApiCallback<?> apiCallback);

	void UserJob(String gagaId, String job, ApiCallback<?> apiCallback);

	void UserHeight(String gagaId, String height, ApiCallback<?> apiCallback);

	void UserWeight(String gagaId, String weight, ApiCallback<?> apiCallback);

	void UserLang(String gagaId, String langId, ApiCallback<?> apiCallback);

	void UserInterest(String gagaId, String interest, ApiCallback<?> apiCallback);

	void UserSignature(String gagaId, String signature, ApiCallback<?> apiCallback);

	void UserMobileNumber(String pid, String mobileNumber, String locationCode, String checkCode, String password, ApiCallback<?> apiCallback);

	void UserEmail(String pid, String email, String password, ApiCallback<?> apiCallback);

	void UserThird(String pid, String thirdId, String thirdType, ApiCallback<?> apiCallback);

	void UserPassword(String gagaId, String password, String password1, ApiCallback<?> apiCallback);

	void UserCountry(String gagaId, String countryId, ApiCallback<?> apiCallback);

	void UserBirthday(String gagaId, String birthday, String isOpenAge, ApiCallback<?> apiCallback);

	void UserPushClientId(String gagaId, String pushCid, ApiCallback<?> apiCallback);

	void UserMobileResetPassword(String mobileNumber, String locationCode, String checkCode, String password, ApiCallback<?> apiCallback);

	void UserEmailResetPassword(String email, String checkCode, String password, ApiCallback<?> apiCallback);

	void MobileCheckCode(String mobileNumber, String locationCode, String langId, int smsType, ApiCallback<?> apiCallback);

	void IsMobileNumberUsed(String mobileNumber, String locationCode, ApiCallback<?> apiCallback);

	void IsEmailUsed(String email, ApiCallback<?> apiCallback);

	void IsWhiteUserExist(String imei, ApiCallback<?> apiCallback);

	void IsThirdUserExist(String thirdId, String thirdType, ApiCallback<?> apiCallback);

	void EmailCheckCode(String email, ApiCallback<?> apiCallback);

	void UserRecommend(String pageNo, ApiCallback<?> apiCallback);

	void UserRecommendNew(String pageNo,ApiCallback<?> apiCallback);

	void UserSearch(String genderId, JSONArray countryId, JSONArray langId, String minAge, String maxAge, String pageNo, long searchTime, ApiCallback<?> apiCallback);

	void UserSearchName(String name, String pageNo, long searchTime, ApiCallback<?> apiCallback);

	void HomepageOthers(String gagaId, String visitorGagaId, String langId, ApiCallback<?> apiCallback);

	void HomepageMe(String gagaId, ApiCallback<?> apiCallback);

	void ZonePublish(String gagaId, String content, String location, int imageCount, int isPublish, ApiCallback<?> apiCallback);

	void ZoneCommitPublish(String gagaId, String zoneId,int isPublish, ApiCallback<?> apiCallback);

	void FileUploadToken(String gagaId, String fileCount, String fileType, ApiCallback<?> apiCallback);

	void LikeUser(String gagaId, String likedGagaId, ApiCallback<?> apiCallback);

	void LikeUserCancel(String gagaId, String likedGagaId, ApiCallback<?> apiCallback);

	void LikeUserList(String gagaId, ApiCallback<?> apiCallback);

	void LikeUserList(String gagaId,int pageNo, ApiCallback<?> apiCallback);

	void LikeMeList(String gagaId,int pageNo, ApiCallback<?> apiCallback);

	void LikeMeList(String gagaId, ApiCallback<?> apiCallback);

	void LikeEachother(String gagaId, ApiCallback<?> apiCallback);

	void LikeEachother(String gagaId, int pageNo,ApiCallback<?> apiCallback);

	void LikeZone(String gagaId, String zoneId, ApiCallback<?> apiCallback);

	void LikeZoneCancel(String gagaId, String zoneId, ApiCallback<?> apiCallback);

	void GiftDonate(String buyGagaId, String receiveGagaId, String goodsId, ApiCallback<?> apiCallback);

	void GiftDonate(String buyGagaId, String receiveGagaId, String goodsId, String price, String buyWay, ApiCallback<?> apiCallback);

	void BlockIM(String gagaId, String blockedGagaId, ApiCallback<?> apiCallback);

	void BlockIMCancel(String gagaId, String blockedGagaId, ApiCallback<?> apiCallback);

	void Report(String gagaId, String reportedGagaId, List<String> causes, ApiCallback<?> apiCallback);

	void groupReported(String groupNo,String groupName, List<String> causes, ApiCallback<?> apiCallback);

	void Invite(String gagaId, String mobileNumber, ApiCallback<?> apiCallback);

	void MobileContactsMatch(String gagaId, List<String> mobileNumbers, ApiCallback<?> apiCallback);

	void ZoneSquareList(String gagaId, int pageNo, ApiCallback<?> apiCallback, String queryTime);

	void ZoneFriendList(String gagaId,int pageNo, ApiCallback<?> apiCallback);

	void ZoneRecommendList(String gagaId,int pageNo, ApiCallback<?> apiCallback);

	void ZoneMeList(String gagaId, int pageNo, String currentGagaId, ApiCallback<?> apiCallback);

	void ZoneDetail(String zoneId, String gagaId, ApiCallback<?> apiCallback);

	void ZoneDelete(String gagaId, String zoneId, ApiCallback<?> apiCallback);

	void Photos(String gagaId, int pageNo, ApiCallback<?> apiCallback);

	void ImagesDeletes(String gagaId, List<String> images, ApiCallback<?> apiCallback);

	void CommentPublish(String gagaId, String zoneId, String commentedGagaId, String content, ApiCallback<?> apiCallback);

	void CommentDelete(String commentId, String gagaId,ApiCallback<?> apiCallback);

	void GoodsFacebagList(String gagaId, String langId, ApiCallback<?> apiCallback);

	void GoodsFacebagListMe(String gagaId, ApiCallback<?> apiCallback);

	void GoodsGiftList(String gagaId, String langId, ApiCallback<?> apiCallback);

	void GoodsGiftList(String gagaId, String langId, int pageNo,ApiCallback<?> apiCallback);

	void GoodsGiftListMe(String gagaId,String langId ,int count,ApiCallback<?> apiCallback);

	void GoodsTransationCurrencyList(String gagaId, String langId, ApiCallback<?> apiCallback);

	void GoodsTranslationIntegralList(String gagaId, String langId, ApiCallback<?> apiCallback);

	void GoodsTransationListMe(String gagaId, ApiCallback<?> apiCallback);

	void OrderTranslation(String gagaId, String goodsId, String buyWay, String price, String amount, String discount, ApiCallback<?> apiCallback);

	void OrderTranslationPayIntegral(String orderId, ApiCallback<?> apiCallback);

	void OrderTranslationPayCallback(String orderId, ApiCallback<?> apiCallback);

	void OrderTranslationPaypalCallback(String orderId,String responseId, ApiCallback<?> apiCallback);

	void RedPacketReahargePaypalCallback(String throne,String orderId, String responseId, ApiCallback<?> apiCallback);

	void UserSearch(String nickName, String pageNo, long searchTime, ApiCallback<?> apiCallback);

	void RecentVisitors(String gagaId, int pageNo, ApiCallback<?> apiCallback);

	void MayKnowList(String gagaId, ApiCallback<?> apiCallback);

	void InterestList(String langID, ApiCallback<?> apiCallback);

	void CountryList(String langID, ApiCallback<?> apiCallback);

	void LanguageList(ApiCallback<?> apiCallback);

	void TranslationZone(String gagaId, String zoneId, String langId, String targetLangId, ApiCallback<?> apiCallback);

	void TranslationComment(String gagaId, String commentId, String langId, String targetLangId,ApiCallback<?> apiCallback);

	void TranslationIm(String msgId, String targetGagaId, String targetImUser, String sourceText, String sourceLangId, String targetLangId,int translationType, ApiCallback<?> apiCallback);

	void FriendLastTime(String gagaId, ApiCallback<?> apiCallback);

	void Upgrade(String langId, int version, ApiCallback<?> apiCallback);

	void FeedBackSetting(String gagaId, String content, ApiCallback<?> apiCallback);

	void GoodsTranslationIfFinished(String orderId, ApiCallback<?> apiCallback);

	void CustomerServiceChat(String gagaId, String gagaxiaomiId, String message, ApiCallback<?> apiCallback);

	void UserSettingsMessage(String gagaId, int ifOnOff, ApiCallback<?> apiCallback);

	void UserSettingsVoice(String gagaId, int ifOnOff, ApiCallback<?> apiCallback);

	void UserSettingsVibrate(String gagaId, int ifOnOff, ApiCallback<?> apiCallback);

	void UserPasswordCheck(String gagaId, String password, ApiCallback<?> apiCallback);

	void FriendMessage(String gagaId,String friendGagaId, ApiCallback<?> apiCallback);

	void getGameVersion(String langId, ApiCallback<?> apiCallback);

	void FriendList(String gagaId, long markNum,ApiCallback<?> apiCallback);

	void FriendAdd(String gagaId, ApiCallback<?> apiCallback);

	void FriendRefuse(String fGagaId, ApiCallback<?> apiCallback);

	void FriendRequest(String gagaId, String fGagaId, ApiCallback<?> apiCallback);

	void FriendDelete(String gagaId, String fGagaId, ApiCallback<?> apiCallback);

	void Friendnote(String gagaId, String fGagaId, String noteName, ApiCallback<?> apiCallback);

	void FriendRequestList(String gagaId, ApiCallback<?> apiCallback);

	void IsCharacter(String gagaId, ApiCallback<?> apiCallback);

	void FriendService(String landId, ApiCallback<?> apiCallback);

	void actionList(int pageNo, ApiCallback<?> apiCallback);

	void actionDetail(long id, ApiCallback<?> apiCallback);

	void groupRecommend(String gagaid, ApiCallback<?> apiCallback);

	void groupMine(String gagaid, ApiCallback<?> apiCallback);

	void groupRequset(String gagaid, String groupNo, ApiCallback<?> apiCallback);

	void groupSearch(String keyword, String pageNo, ApiCallback<?> apiCallback);

	void groupAdd(String groupName, String groupDes, String groupHXId, ApiCallback<?> apiCallback);

	void groupAgree(String gagaId, String inviteeGagaId, String groupNo, String nickName, String inviteeImUser, ApiCallback<?> apiCallback);

	void groupApply(String gagaId, String groupNo, String nickName, String imUser, ApiCallback<?> apiCallback);

	void groupInfo(String groupNo, String gagaId, String groupHXId, ApiCallback<?> apiCallback);

	void groupInfoUpdate(String groupNo, String groupName, String groupDes, ApiCallback<?> apiCallback);

	void groupNickNameUpdate(String groupNo, String gagaId, String groupNickName, ApiCallback<?> apiCallback);

	void groupMembersInfo(String groupNo, ApiCallback<?> apiCallback);

	void groupDissolve(String groupNo, ApiCallback<?> apiCallback);

	void groupMemberRemove(String groupNo, String gagaId, ApiCallback<?> apiCallback);

	void groupIsBlock(String groupNo, int isBlock, ApiCallback<?> apiCallback);

	void payOrder(String gagaId, String recommendGagaId,int type, String thirdPayId, String goodsId, String goodsType , String buyWay, String price, String amount , String discount, int rewardType, ApiCallback<?> apiCallback);

	void TranslationGroupIM(String gagaId, String imUser, String msgId, String sourceText, String sourceLangId, String targetLangId, ApiCallback<?> apiCallback);

	void payMasCarSign(String gagaid, String cardNumber, String orgcode, String cardYear,String cardMonth, String securityCode, String telephone,ApiCallback<?> apiCallback);

	void payMasCarDel(String gagaid, String agreementRequestNo, String masapayAgreementNo,ApiCallback<?> apiCallback);

	void payMasCarList(String gagaid,ApiCallback<?> apiCallback);

	void paySetTradePassword(String gagaid, String tradePasswd,ApiCallback<?> apiCallback);

	void payTradeMasCar(String gagaid, String masapayAgreementNo, String orderId, String tradePasswd, String orderAmount,ApiCallback<?> apiCallback);

	void payChangeTradePassword(String gagaid, String oldTradePasswd, String newTradePasswd,ApiCallback<?> apiCallback);

	void payCheckCardMessage(String securityCode, String cardNumber,ApiCallback<?> apiCallback);

	void payOrderRecharge(String money, String moneyType, String thirdPayId,ApiCallback<?> apiCallback);

	void redPacketSendOne(String receiveGagaId, String moneyType,String total, String message, ApiCallback<?> apiCallback);

	void redPacketSendGroup(String groupId, String groupRedType, String moneyType, String redNumber, String message, String total, String oneTotal, ApiCallback<?> apiCallback);

	void redPacketReceiveOne(String gagaId, String moneyType,String redId, ApiCallback<?> apiCallback);

	void redPacketReceiveGroup(String gagaId, String groupId, String redId, String total, String oneTotal, String moneyType,ApiCallback<?> apiCallback);

	void redPacketList(String gagaId, String groupId,String redId,String redType,ApiCallback<?> apiCallback);

	void walletBalanceGet(ApiCallback<?> apiCallback);

	void redPacketIsReceive(String redId, ApiCallback<?> apiCallback);
}
