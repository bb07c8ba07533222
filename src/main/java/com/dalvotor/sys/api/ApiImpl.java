/*
 * Turns each request the client makes into one call on a shared ApiUtil. Each method picks a fixed
 * endpoint address, packs its arguments into JSON text, and passes both to apiUtil.connect
 * together with the caller's ApiCallback. Registration and login methods serialise a pojo with
 * Gson, and a few lookup methods put their arguments into the URL path and use the connect
 * overload that takes no HttpParams. The remaining methods build an org.json JSONObject by hand,
 * and most of them add token, os, usingVersion and visitGagaId, read fresh from GaGaApplication
 * and SystemInfo on every call. If building a body throws JSONException, the method reports
 * onFailure(2) on the same callback and does not connect.
 */
package com.dalvotor.sys.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.GaGaApplication;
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
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.SystemInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request state apart from apiUtil, so one instance can issue any number of requests.
 * Every method here returns void, so the caller learns the outcome only through the ApiCallback it
 * passes in.
 */
public class ApiImpl implements Api {
	
	/**
	 * Carries every request this instance makes. It is assigned once in a constructor and never
	 * reassigned, so all methods below share the same ApiUtil.
	 */
	private ApiUtil apiUtil;
	
	/**
	 * Passes the caller's Context straight through to the ApiUtil it creates.
	 */
	public ApiImpl(Context context) {
		apiUtil = new ApiUtil(context);
	}

	/**
	 * Builds the ApiUtil with a null Context instead of one supplied by a caller.
	 */
	public ApiImpl() {
		apiUtil=new ApiUtil(null);
	}

	@Override
	public void registByEmail(EmailRegistInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		// The JSON keys are the pojo's serialised field names, so renaming a field in
		// EmailRegistInfo changes what the server receives.
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		// putJsonParams receives text that is already serialised; HttpParams gets no separate
		// key-value pairs from this path.
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Signup/Email";
		// Gson.toJson throws no checked exception, so unlike the JSONObject methods below there is
		// no try block and no onFailure(2) branch here; any runtime error inside Gson goes back to
		// the caller.
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Same Gson pipeline as registByEmail, fed a PhoneRegistInfo and sent to the mobile signup
	 * endpoint. Only the pojo type and the address differ.
	 */
	@Override
	public void registByPhone(PhoneRegistInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Signup/Mobile";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises an IMEIRegistInfo and sends it to the signup endpoint whose path ends in
	 * Signup/White. The method name and the path segment differ, so search for both when tracing
	 * this request.
	 */
	@Override
	public void registByIMEI(IMEIRegistInfo object,ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Signup/White";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Gson body built from ThirdRegistInfo and sent to the Signup/Third endpoint. HTML escaping is
	 * off here too, so special characters in the pojo's strings travel unescaped.
	 */
	@Override
	public void registByThird(ThirdRegistInfo object,ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Signup/Third";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Login counterpart of the signup methods. It serialises GaGaLoginInfo and sends it to the
	 * Logon/Gaga endpoint. This method builds no token block, because the body is exactly the
	 * serialised pojo.
	 */
	@Override
	public void gagaLogin(GaGaLoginInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/Gaga";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises WhiteLoginInfo for the Logon/White endpoint, which pairs with registByIMEI's
	 * Signup/White path.
	 */
	@Override
	public void whiteLogin(WhiteLoginInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/White";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises ThirdLoginInfo for the Logon/Third endpoint. Null fields in the pojo are dropped
	 * by Gson's default settings, not sent as null.
	 */
	@Override
	public void thirdLogin(ThirdLoginInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/Third";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises PhoneLoginInfo for the Logon/Mobile endpoint using the same four steps as the
	 * other Gson methods: build Gson, toJson, putJsonParams, connect.
	 */
	@Override
	public void mobileLogin(PhoneLoginInfo object, ApiCallback<?> apiCallback) {
	
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/Mobile";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises EmailLoginInfo for the Logon/Email endpoint. The step order matters: the JSON
	 * text must exist before putJsonParams, and connect must come last because it consumes the
	 * filled HttpParams.
	 */
	@Override
	public void emailLogin(EmailLoginInfo object, ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/Email";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Serialises UsernameLoginInfo for the Logon/Username endpoint. It is the last of the
	 * Gson-based login methods; everything below builds its JSON by hand.
	 */
	@Override
	public void usernameLogin(UsernameLoginInfo object,
			ApiCallback<?> apiCallback) {
		Gson gson=new GsonBuilder().disableHtmlEscaping().create();
		String jsonstr=gson.toJson(object);
		HttpParams params=new HttpParams();
		params.putJsonParams(jsonstr);
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Logon/Username";
		apiUtil.connect(throne, params, apiCallback);
	}

	/**
	 * Builds no body. gagaId and the current token are appended as path segments, so gagaId 1001
	 * with token t9 gives a path ending in RandomNickname/1001/t9. Plain string concatenation does
	 * no URL encoding, and a null argument becomes the literal text null in the path.
	 */
	@Override
	public void UserRandomNickname(String gagaId, ApiCallback<?> apiCallback) {
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/RandomNickname/"+gagaId+"/"+GaGaApplication.getInstance().getToken();
		// Uses the connect overload without HttpParams, because every input is already carried in
		// the address.
		apiUtil.connect(throne,apiCallback);
	}

	/**
	 * Sends only a nickname key, with no token or device fields. Nothing here reads
	 * GaGaApplication, so the call does not depend on any user state.
	 */
	@Override
	public void CheckNickName(String nickName, ApiCallback<?> apiCallback) {
		try {
			// org.json's put removes the mapping when the value is null, so a null nickName
			// produces an empty object {} instead of a null field.
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("nickname", nickName);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Nickname/Check";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			// When the body cannot be built, failure code 2 goes to the same callback and connect
			// is never called, so the caller still hears back exactly once from this path.
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Changes the nickname of the profile named by gagaId. visitGagaId is taken from getUser_2()
	 * rather than from a parameter, so the two ids differ whenever a caller passes someone else's
	 * gagaId.
	 */
	@Override
	public void UserNickname(String gagaId,String nickname,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			// token, os, usingVersion and visitGagaId form the common block repeated by most
			// methods below. They are read at call time, so a token replaced in GaGaApplication is
			// used by the next request without rebuilding ApiImpl.
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("nickname", nickname);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Nickname";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			// The body is flattened with toString before it reaches HttpParams; later changes to
			// jsonObject would not affect the request.
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Fetches the job list with langId and token as path segments, e.g. langId 2 and token t9 give
	 * a path ending JobList/2/t9. No JSON body is built, so there is no JSONException branch.
	 */
	@Override
	public void UserJobList(String langId, ApiCallback<?> apiCallback) {
		String throne="https://webapi.chatservice.example/GAGA/V4.0/User/JobList/"+langId+"/"+GaGaApplication.getInstance().getToken();
		apiUtil.connect(throne,apiCallback);
	}

	/**
	 * Sets the job for gagaId. job is sent as the caller's string, and the common block supplies
	 * the token and device fields.
	 */
	@Override
	public void UserJob(String gagaId, String job, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("job", job);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Job";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * height is put as a String, so the body holds "175" rather than the number 175. The server
	 * receives whatever text the caller passes, without any range check here.
	 */
	@Override
	public void UserHeight(String gagaId, String height, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("height", height);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Height";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Same shape as UserHeight, with weight also sent as text, e.g. "60" instead of 60.
	 */
	@Override
	public void UserWeight(String gagaId, String weight,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("weight", weight);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Weight";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets the language for gagaId. The key is langId, matching the parameter name.
	 */
	@Override
	public void UserLang(String gagaId, String langId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Lang";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * interest goes out as one string value, not a JSON array, so several interests must already
	 * be joined by the caller into a single string.
	 */
	@Override
	public void UserInterest(String gagaId, String interest, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("interest", interest);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Interest";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets the signature text for gagaId using the common block plus a single signature key.
	 */
	@Override
	public void UserSignature(String gagaId, String signature,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("signature", signature);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Signature";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Binds a mobile number to the profile identified by pid; this method keys the profile as pid,
	 * not gagaId. mobileNumber, locationCode and checkCode are always put, and a null among them
	 * simply drops that key.
	 */
	@Override
	public void UserMobileNumber(String pid, String mobileNumber,
			String locationCode, String checkCode, String password,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("pid", pid);
			jsonObject.put("mobileNumber", mobileNumber);
			jsonObject.put("locationCode", locationCode);
			jsonObject.put("checkCode", checkCode);
			// The password key is added only when StringUtil.isNotBlank(password) is true;
			// otherwise the body carries no password key at all, rather than an empty value.
			if (StringUtil.isNotBlank(password)) {
				jsonObject.put("password", password);
			}
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/MobileNumber";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unlike UserMobileNumber, password is put unconditionally here. A null password is still
	 * omitted, because org.json removes a key whose value is null.
	 */
	@Override
	public void UserEmail(String pid, String email, String password,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("pid", pid);
			jsonObject.put("email", email);
			jsonObject.put("password", password);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Email";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Links a third-party account to pid. thirdId and thirdType are passed through as plain
	 * strings, with the same pair as IsThirdUserExist below.
	 */
	@Override
	public void UserThird(String pid, String thirdId, String thirdType,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("pid", pid);
			jsonObject.put("thirdId", thirdId);
			jsonObject.put("thirdType", thirdType);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Third";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends both password and password1 for gagaId. The method does not compare or check them;
	 * both strings go to the server as given.
	 */
	@Override
	public void UserPassword(String gagaId, String password, String password1,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("password",password);
			jsonObject.put("password1", password1);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Password";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets countryId for gagaId. The value is a string key into whatever list CountryList returns,
	 * passed through unchanged.
	 */
	@Override
	public void UserCountry(String gagaId, String countryId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("countryId", countryId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Country";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends birthday and isOpenAge as strings. isOpenAge is text, not a boolean, so the caller
	 * chooses its exact encoding.
	 */
	@Override
	public void UserBirthday(String gagaId, String birthday,
			String isOpenAge, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("birthday", birthday);
			jsonObject.put("isOpenAge", isOpenAge);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Birthday";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Registers pushCid for gagaId. It reads the same common block, so it needs a current token
	 * and user in GaGaApplication like the other settings calls.
	 */
	@Override
	public void UserPushClientId(String gagaId, String pushCid,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pushCid", pushCid);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/PushClientId";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Resets a password by mobile number and check code. No token or user fields are sent, so it
	 * works without any logged-in state in GaGaApplication.
	 */
	@Override
	public void UserMobileResetPassword(String mobileNumber,
			String locationCode, String checkCode, String password, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("mobileNumber", mobileNumber);
			jsonObject.put("locationCode", locationCode);
			jsonObject.put("checkCode", checkCode);
			jsonObject.put("password", password);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/MobileResetPassword";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Email counterpart of UserMobileResetPassword. It sends only email, checkCode and password,
	 * with no common block.
	 */
	@Override
	public void UserEmailResetPassword(String email, String checkCode,
			String password, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("email", email);
			jsonObject.put("checkCode", checkCode);
			jsonObject.put("password", password);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/EmailResetPassword";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Requests an SMS check code. smsType arrives as an int but is sent as text.
	 */
	@Override
	public void MobileCheckCode(String mobileNumber, String locationCode,
			String langId, int smsType, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("mobileNumber", mobileNumber);
			jsonObject.put("locationCode", locationCode);
			// Appending "" turns the int into a string, so smsType 2 is sent as "2", not 2. Leave
			// it as text if the server expects a string.
			jsonObject.put("smsType", smsType+"");
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/MobileCheckCode";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Asks whether a mobile number plus location code is already used. Only those two keys are
	 * sent, with no token.
	 */
	@Override
	public void IsMobileNumberUsed(String mobileNumber,
			String locationCode, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("mobileNumber", mobileNumber);
			jsonObject.put("locationCode", locationCode);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/IsMobileNumberUsed";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Sends a single email key to ask whether the address is taken. The caller's string is passed
	 * through unchanged.
	 */
	@Override
	public void IsEmailUsed(String email, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("email", email);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/IsEmailUsed";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Asks whether a user exists for the given imei. The body has one key, and a null imei yields
	 * an empty object.
	 */
	@Override
	public void IsWhiteUserExist(String imei, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("imei", imei);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/IsWhiteUserExist";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Asks whether a third-party identity exists, using the same thirdId and thirdType pair as
	 * UserThird.
	 */
	@Override
	public void IsThirdUserExist(String thirdId, String thirdType,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("thirdId", thirdId);
			jsonObject.put("thirdType", thirdType);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/IsThirdUserExist";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Requests an email check code. It has no langId, unlike MobileCheckCode.
	 */
	@Override
	public void EmailCheckCode(String email, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("email", email);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/EmailCheckCode";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Loads a page of recommended users. Apart from pageNo, every value comes from getUser_2() or
	 * the token, so the recommendation is always for the current user.
	 */
	@Override
	public void UserRecommend(String pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("langId", GaGaApplication.getInstance().getUser_2().getLangId());
			jsonObject.put("genderId", GaGaApplication.getInstance().getUser_2().getGenderId());
			jsonObject.put("pageNo", pageNo);
			// Endpoints under businessServlet also carry a method field equal to the last segment
			// of their path, here UserRecommend; change both together.
			jsonObject.put("method", "UserRecommend");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/UserRecommend";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Same as UserRecommend but targets UserRecommendNew in both the path and the method field.
	 */
	@Override
	public void UserRecommendNew(String 				pageNo,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("langId", GaGaApplication.getInstance().getUser_2().getLangId());
			jsonObject.put("genderId", GaGaApplication.getInstance().getUser_2().getGenderId());
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("method", "UserRecommendNew");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/UserRecommendNew";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	
	}
	
	/**
	 * Searches users by filters. countryId and langId are JSONArray objects, so they are nested as
	 * arrays rather than strings, and searchTime is a long written as a JSON number.
	 */
	@Override
	public void UserSearch(String genderId, JSONArray countryId, JSONArray langId, String minAge,
			String maxAge, String pageNo, long searchTime,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("genderId", genderId);
			// The key names differ from the parameter names: langId is sent as langs and countryId
			// as countrys.
			jsonObject.put("langs", langId);
			jsonObject.put("countrys", countryId);
			jsonObject.put("minAge", minAge);
			jsonObject.put("maxAge", maxAge);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("searchTime", searchTime);
			
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Meet/User/Search";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			// Besides reporting code 2, this catch also passes the exception message to L.e.
			apiCallback.onFailure(2);
			L.e("",e.getLocalizedMessage());
		}
	}

	/**
	 * Searches by name with a searchTime stamp. The JSONObject is created before the try, but only
	 * the puts inside it can reach the catch.
	 */
	@Override
	public void UserSearchName(String name, String pageNo, long searchTime,
							   ApiCallback<?> apiCallback) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("name", name);
			jsonObject.put("pageNo", pageNo);
			// Being a long, searchTime keeps full precision in the JSON, e.g. 1700000000000 stays
			// an integer.
			jsonObject.put("searchTime", searchTime);

			String throne="https://webapi.chatservice.example/GAGA/V4.0/Meet/User/Search/Name";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne,params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
			// This catch prints the stack trace after reporting code 2, and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Loads another user's homepage. Three ids can appear: gagaId (the page owner), visitorGagaId
	 * from the argument, and visitGagaId from getUser_2().
	 */
	@Override
	public void HomepageOthers(String gagaId, String visitorGagaId,
			String langId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("visitorGagaId", visitorGagaId);
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Meet/Homepage/Others";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Loads the homepage for gagaId. The body is just the common block plus gagaId.
	 */
	@Override
	public void HomepageMe(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Meet/Homepage/Me";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Publishes a zone post. imageCount and isPublish are ints and go out as JSON numbers, unlike
	 * the string-typed values elsewhere.
	 */
	@Override
	public void ZonePublish(String gagaId, String content, String location,
			int imageCount, int isPublish, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("content", content);
			jsonObject.put("location", location);
			jsonObject.put("imageCount", imageCount);
			jsonObject.put("isPublish", isPublish);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Publish";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends zoneId with an int isPublish flag for gagaId. It uses the same key name and numeric
	 * type as ZonePublish.
	 */
	@Override
	public void ZoneCommitPublish(String gagaId, String zoneId,int isPublish,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("zoneId", zoneId);
			jsonObject.put("isPublish", isPublish);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/CommitPublish";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Requests upload tokens. fileCount is a String here, so the server receives text such as "3",
	 * not the number 3.
	 */
	@Override
	public void FileUploadToken(String gagaId, String fileCount,
			String fileType, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("fileCount", fileCount);
			jsonObject.put("fileType", fileType);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/File/UploadToken";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Overload of FileUploadToken that adds groupNo and sends to the same endpoint. Without
	 * groupNo the other overload produces no groupNo key.
	 */
	public void FileUploadToken(String gagaId,String groupNo, String fileCount,
								String fileType, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("fileCount", fileCount);
			jsonObject.put("fileType", fileType);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/File/UploadToken";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Likes likedGagaId on behalf of gagaId. Both ids come from the caller, while visitGagaId
	 * comes from getUser_2().
	 */
	@Override
	public void LikeUser(String gagaId, String likedGagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("likedGagaId", likedGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeUser";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Reverses LikeUser with the same two ids on the LikeUserCancel endpoint.
	 */
	@Override
	public void LikeUserCancel(String gagaId, String likedGagaId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("likedGagaId", likedGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeUserCancel";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unpaged variant: it sends no pageNo key at all, which is how it differs from the overload
	 * below on the same endpoint.
	 */
	@Override
	public void LikeUserList(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeUserList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged variant of LikeUserList. pageNo is an int, so page 2 goes out as the JSON number 2.
	 */
	@Override
	public void LikeUserList(String gagaId,int pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeUserList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged list for LikeMeList, built the same way as the paged LikeUserList.
	 */
	@Override
	public void LikeMeList(String gagaId,int pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeMeList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unpaged LikeMeList; without a pageNo key, paging is left to the server.
	 */
	@Override
	public void LikeMeList(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeMeList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unpaged LikeEachother, with only gagaId beyond the common block.
	 */
	@Override
	public void LikeEachother(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeEachother";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged LikeEachother. It shares the endpoint with the overload above and adds an int pageNo.
	 */
	@Override
	public void LikeEachother(String gagaId, int pageNo,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/LikeEachother";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Likes the zone post zoneId as gagaId.
	 */
	@Override
	public void LikeZone(String gagaId, String zoneId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("zoneId", zoneId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/Zone";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Undoes LikeZone with the same gagaId and zoneId pair.
	 */
	@Override
	public void LikeZoneCancel(String gagaId, String zoneId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("zoneId", zoneId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/ZoneCancel";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Donates a gift from buyGagaId to receiveGagaId. This overload sends no price or buyWay.
	 */
	@Override
	public void GiftDonate(String buyGagaId, String receiveGagaId,
			String goodsId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("buyGagaId", buyGagaId);
			jsonObject.put("receiveGagaId", receiveGagaId);
			jsonObject.put("goodsId", goodsId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/Donate";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Same endpoint as the three-id GiftDonate but adds price and buyWay as strings, so the amount
	 * text is passed through unparsed.
	 */
	@Override
	public void GiftDonate(String buyGagaId, String receiveGagaId,
			String goodsId, String price, String buyWay, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("buyGagaId", buyGagaId);
			jsonObject.put("receiveGagaId", receiveGagaId);
			jsonObject.put("goodsId", goodsId);
			jsonObject.put("price", price);
			jsonObject.put("buyWay", buyWay);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/Donate";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Blocks blockedGagaId for gagaId on the Block/IM endpoint.
	 */
	@Override
	public void BlockIM(String gagaId, String blockedGagaId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("blockedGagaId", blockedGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Block/IM";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Cancels a block with the same id pair as BlockIM.
	 */
	@Override
	public void BlockIMCancel(String gagaId, String blockedGagaId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("blockedGagaId", blockedGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Block/IMCancel";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Reports reportedGagaId with a list of causes. causes must not be null: the enhanced for loop
	 * would throw NullPointerException, which the JSONException catch does not handle.
	 */
	@Override
	public void Report(String gagaId, String reportedGagaId, List<String> causes,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("reportedGagaId", reportedGagaId);
			JSONArray jsonArray=new JSONArray();
			// The causes are copied into a JSONArray in list order, so ["a","b"] stays ["a","b"]
			// and an empty list sends "causes": [].
			for(String cause:causes){
				jsonArray.put(cause);
			}
			jsonObject.put("causes", jsonArray);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Report";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Reports a group by groupNo and groupName. gagaId and visitGagaId both come from getUser_2(),
	 * and causes follows the same copying rules as Report.
	 */
	@Override
	public void groupReported(String groupNo,String groupName, List<String> causes,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("groupName", groupName);
			JSONArray jsonArray=new JSONArray();
			for(String cause:causes){
				jsonArray.put(cause);
			}
			jsonObject.put("causes", jsonArray);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupReported";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends one mobileNumber to invite on behalf of gagaId.
	 */
	@Override
	public void Invite(String gagaId, String mobileNumber,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("mobileNumber", mobileNumber);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Invite";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Uploads phone numbers for matching. The list is copied in order into the mobileNumbers
	 * array, and a null list fails in the loop before any request is made.
	 */
	@Override
	public void MobileContactsMatch(String gagaId,  List<String> mobileNumbers,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			JSONArray jsonArray=new JSONArray();
			for(String mobileNumber:mobileNumbers){
				jsonArray.put(mobileNumber);
			}
			jsonObject.put("mobileNumbers", jsonArray);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/MobileContactsMatch";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Loads a page of the square list. The callback sits before queryTime in the parameter list,
	 * and queryTime goes out as a string.
	 */
	@Override
	public void ZoneSquareList(String gagaId,
							   int pageNo, ApiCallback<?> apiCallback,
			String queryTime) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("queryTime", queryTime);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/SquareList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged friend zone list with the common block, gagaId and an int pageNo.
	 */
	@Override
	public void ZoneFriendList(String gagaId,int pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/FriendList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged recommended zone list, built the same way as ZoneFriendList with a different endpoint.
	 */
	@Override
	public void ZoneRecommendList(String gagaId,int pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/RecommendList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Paged zone list for gagaId, with currentGagaId sent as a separate key next to visitGagaId.
	 */
	@Override
	public void ZoneMeList(String gagaId,
						   int pageNo, String currentGagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("currentGagaId", currentGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/MeList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Fetches one zone post. The parameter order is zoneId then gagaId, the reverse of ZoneDelete.
	 */
	@Override
	public void ZoneDetail(String zoneId, String gagaId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("zoneId", zoneId);
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Detail";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Deletes zoneId for gagaId. The body keys match ZoneDetail, even though the parameter order
	 * differs.
	 */
	@Override
	public void ZoneDelete(String gagaId, String zoneId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("zoneId", zoneId);
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Delete";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Paged photo list for gagaId on the Photos/List endpoint.
	 */
	@Override
	public void Photos(String gagaId, int pageNo,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Photos/List";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Deletes several images by copying the images list into a JSONArray in order. A null list
	 * throws before the request.
	 */
	@Override
	public void ImagesDeletes(String gagaId, List<String> images,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			JSONArray jsonArray=new JSONArray();
			for(String image:images){
				jsonArray.put(image);
			}
			jsonObject.put("images", jsonArray);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Photos/Image/Delete";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Posts a comment on zoneId. commentedGagaId names the user being replied to and content
	 * carries the text.
	 */
	@Override
	public void CommentPublish(String gagaId, String zoneId,
			String commentedGagaId, String content, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("zoneId", zoneId);
			jsonObject.put("commentedGagaId", commentedGagaId);
			jsonObject.put("content", content);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/CommentPublish";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Deletes commentId on behalf of gagaId.
	 */
	@Override
	public void CommentDelete(String commentId, String gagaId,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("commentId", commentId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/Comment/Delete";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}


	/**
	 * Lists facebag goods in langId for gagaId.
	 */
	@Override
	public void GoodsFacebagList(String gagaId, String langId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Facebag/List";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Lists gagaId's own facebag goods; no langId is sent.
	 */
	@Override
	public void GoodsFacebagListMe(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Facebag/List/Me";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unpaged gift list; there is no pageNo key in the body.
	 */
	@Override
	public void GoodsGiftList(String gagaId, String langId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/List";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Paged gift list on the same endpoint as the overload above, with an int pageNo.
	 */
	@Override
	public void GoodsGiftList(String gagaId, String langId, int pageNo,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			jsonObject.put("pageNo", pageNo);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/List";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Lists gagaId's own gifts. count is an int and goes out as a JSON number.
	 */
	@Override
	public void GoodsGiftListMe(String gagaId,String langId ,int count,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			jsonObject.put("count",count);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/List/Me";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Lists goods in the currency category on the Transation/List/Currency endpoint.
	 */
	@Override
	public void GoodsTransationCurrencyList(String gagaId, String langId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Transation/List/Currency";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Lists goods in the integral category. The method says Translation while the path says
	 * Transation.
	 */
	@Override
	public void GoodsTranslationIntegralList(String gagaId, String langId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("langId", langId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Transation/List/Integral";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Despite its name, this method targets the TranslationCharList servlet, with a matching
	 * method field.
	 */
	@Override
	public void GoodsTransationListMe(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method", "TranslationCharList");
			// os, usingVersion and visitGagaId are put a second time; org.json replaces an
			// existing key's value, so the body still holds one of each.
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/TranslationCharList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Creates a translation order. goodsId, buyWay, price, amount and discount are all strings
	 * passed through as given.
	 */
	@Override
	public void OrderTranslation(String gagaId, String goodsId, String buyWay,
			String price, String amount, String discount,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("goodsId", goodsId);
			jsonObject.put("buyWay", buyWay);
			jsonObject.put("price", price);
			jsonObject.put("amount", amount);
			jsonObject.put("discount", discount);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Order/Translation";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Pays the translation order orderId via the integral endpoint.
	 */
	@Override
	public void OrderTranslationPayIntegral(String orderId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("orderId", orderId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Order/Translation/Pay/Integral";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Notifies the server about payment of orderId on the Pay/Callback endpoint.
	 */
	@Override
	public void OrderTranslationPayCallback(String orderId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("orderId", orderId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Order/Translation/Pay/Callback";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Sends orderId and responseId to the payCallbackPaypal servlet, with a method field of the
	 * same name.
	 */
	@Override
	public void OrderTranslationPaypalCallback(String orderId,String responseId, ApiCallback<?> apiCallback) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("orderId", orderId);
			jsonObject.put("responseId", responseId);
			jsonObject.put("method", "payCallbackPaypal");
			String throne = "https://webapi.chatservice.example/gagaServer/businessServlet/payCallbackPaypal";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		}
		catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Unlike every other method here, the endpoint address comes from the caller as throne. The
	 * body uses the same method value, payCallbackPaypal, as OrderTranslationPaypalCallback.
	 */
	@Override
	public void RedPacketReahargePaypalCallback(String throne,String orderId,
			String responseId, ApiCallback<?> apiCallback) {

		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("responseId", responseId);
			jsonObject.put("method", "payCallbackPaypal");

			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			// Whatever address the caller passed is used as-is, with no check or default applied.
			apiUtil.connect(throne, params, apiCallback);
		}
		catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Shares the Meet/User/Search endpoint with the filter-based UserSearch but sends a nickName
	 * key instead of the filter arrays.
	 */
	@Override
	public void UserSearch(String nickName, String pageNo, long searchTime,
			ApiCallback<?> apiCallback) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			// These puts repeat keys already set above; each put overwrites, so the resulting JSON
			// has no duplicate keys.
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("nickName", nickName);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("searchTime", searchTime);
			
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Meet/User/Search";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
			e.printStackTrace();
		}
	}

	/**
	 * Paged list of recent visitors for gagaId.
	 */
	@Override
	public void RecentVisitors(String gagaId, int pageNo,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			// Repeated puts of the same keys only overwrite the values; the body ends up with one
			// os, one usingVersion and one visitGagaId.
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("pageNo", pageNo);
			
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/Recent/Visitors";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Fetches a may-know list for gagaId from the path segment MayFirendList. The paired duplicate
	 * puts collapse to single keys.
	 */
	@Override
	public void MayKnowList(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Like/MayFirendList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Interest dictionary for langID, with langID and token as path segments.
	 */
	@Override
	public void InterestList(String langID,
			ApiCallback<?> apiCallback) {
		String throne="https://webapi.chatservice.example/GAGA/V4.0/Dict/Interest/List/"+langID+"/"+GaGaApplication.getInstance().getToken();
		apiUtil.connect(throne,apiCallback);
	}
	
	/**
	 * Country dictionary keyed only by langID in the path; no token is appended, unlike
	 * InterestList.
	 */
	@Override
	public void CountryList(String langID,
			ApiCallback<?> apiCallback) {
		String throne="https://webapi.chatservice.example/GAGA/V4.0/Dict/Country/List/"+langID;
		apiUtil.connect(throne,apiCallback);
	}
	
	/**
	 * Language dictionary with the token as its only path segment.
	 */
	@Override
	public void LanguageList(ApiCallback<?> apiCallback) {
		String throne="https://webapi.chatservice.example/GAGA/V4.0/Dict/Language/List/"+GaGaApplication.getInstance().getToken();
		apiUtil.connect(throne,apiCallback);
	}
	
	/**
	 * Asks for zone post zoneId to be translated from langId into targetLangId through the
	 * TranslationZone servlet.
	 */
	@Override
	public void TranslationZone(String gagaId, String zoneId, String langId,
			String targetLangId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("zoneId", zoneId);
			jsonObject.put("targetLangId", targetLangId);
			jsonObject.put("langId", langId);
			jsonObject.put("method", "TranslationZone");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/TranslationZone";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Comment translation, the counterpart of TranslationZone. Key order in the put calls has no
	 * effect on the request, since JSON object keys are not ordered.
	 */
	@Override
	public void TranslationComment(String gagaId, String commentId,
			String langId, String targetLangId,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("commentId", commentId);
			jsonObject.put("targetLangId", targetLangId);
			jsonObject.put("langId", langId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "TranslationComment");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/TranslationComment";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Translates one IM message. gagaId and imUser come from getUser_2(), while the target side
	 * comes from the arguments.
	 */
	@Override
	public void TranslationIm(String msgId, String targetGagaId,
			String targetImUser, String sourceText, String sourceLangId,
			String targetLangId,int translationType, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("imUser", GaGaApplication.getInstance().getUser_2().getImUser());
			jsonObject.put("msgId", msgId);
			jsonObject.put("targetGagaId", targetGagaId);
			jsonObject.put("targetImUser", targetImUser);
			jsonObject.put("sourceText", sourceText);
			jsonObject.put("sourceLangId", sourceLangId);
			jsonObject.put("targetLangId", targetLangId);
			// translationType is sent as text, so 1 becomes "1", in the same way as smsType.
			jsonObject.put("translationType", translationType+"");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "TranslationIM");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/TranslationIM";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Requests the last-time value for gagaId's friend zone.
	 */
	@Override
	public void FriendLastTime(String gagaId,
			ApiCallback<?> apiCallback) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Zone/FriendLastTime";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	
	}

	/**
	 * Version check. version is an int sent as a JSON number together with langId.
	 */
	@Override
	public void Upgrade(String langId, int version,
			ApiCallback<?> apiCallback) {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("langId", langId);
			jsonObject.put("version", version);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Setting/Upgrade";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends free-text feedback content for gagaId.
	 */
	@Override
	public void FeedBackSetting(String gagaId, String content,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("content", content);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Setting/FeedBack";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Asks whether the order orderId is finished. The only extra key beyond the common block is
	 * orderId.
	 */
	@Override
	public void GoodsTranslationIfFinished(String orderId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("orderId", orderId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Transation/IfFinished";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends a customer-service message from gagaId to gagaxiaomiId.
	 */
	@Override
	public void CustomerServiceChat(String gagaId, String gagaxiaomiId,
			String message, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("gagaxiaomiId", gagaxiaomiId);
			jsonObject.put("message", message);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/CustomerService/Chat";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Message setting toggle. ifOnOff is an int sent as a JSON number.
	 */
	@Override
	public void UserSettingsMessage(String gagaId, int ifOnOff,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("ifOnOff", ifOnOff);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Message";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Voice setting toggle with the same shape as UserSettingsMessage.
	 */
	@Override
	public void UserSettingsVoice(String gagaId, int ifOnOff,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("ifOnOff", ifOnOff);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Voice";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Vibrate setting toggle with the same shape as the two methods above.
	 */
	@Override
	public void UserSettingsVibrate(String gagaId, int ifOnOff,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("ifOnOff", ifOnOff);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Vibrate";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends gagaId and password to the Password/Check endpoint.
	 */
	@Override
	public void UserPasswordCheck(String gagaId, String password,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("password", password);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/User/Settings/Password/Check";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	
	}

	/**
	 * Fetches messages between gagaId and friendGagaId.
	 */
	@Override
	public void FriendMessage(String gagaId,String friendGagaId,
			ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("friendGagaId", friendGagaId);
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Friend/Message";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}	
	}
	/**
	 * Game version lookup keyed only by langId in the path; no token and no body.
	 */
	@Override
	public void getGameVersion(String langId, ApiCallback<?> apiCallback) {
		String throne="http://m.chatservice.example/pre/gameact/"+langId;
		apiUtil.connect(throne, apiCallback);
	}
	
	
	/**
	 * Deletes the gift identified by uuid for gagaid. The common block is appended after the two
	 * specific keys.
	 */
	public void  deleteMyGift(String gagaid,String uuid,ApiCallback<?> apiCallback){
		try{
			JSONObject jsonObject=new JSONObject();
			 jsonObject.put("gagaId", gagaid);
			 jsonObject.put("uuid",uuid);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/delete";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		}catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	
	/**
	 * Fetches gift details. Parameter names and keys differ: giftId is sent as goodsId, buygagaid
	 * as buyGagaId, and lanId as land_id.
	 */
	public void GiftDetail(String gagaid,String giftId,String buygagaid,String lanId,String uuid,ApiCallback<?> apiCallback){
		try{
			JSONObject jsonObject=new JSONObject();
			 jsonObject.put("gagaId", gagaid);
			 jsonObject.put("goodsId",giftId);
			 jsonObject.put("buyGagaId",buygagaid);
			 jsonObject.put("land_id",lanId);
			 jsonObject.put("uuid", uuid);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Goods/Gift/detail";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		}catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Friend list call for gagaId. markNum is a long and goes out as a JSON number.
	 */
	@Override
	public void FriendList(String gagaId, long markNum,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method","FriendList");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("markNum",markNum);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	
	}

	/**
	 * The gagaId argument is sent as fGagaId, while the body's own gagaId comes from getUser_2().
	 */
	@Override
	public void FriendAdd(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "FriendAdd");
			jsonObject.put("fGagaId", gagaId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendAdd";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}


	/**
	 * Sends fGagaId with the current user's gagaId from getUser_2().
	 */
	@Override
	public void FriendRefuse(String fGagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "FriendRefuse");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("fGagaId", fGagaId);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendRefuse";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}


	/**
	 * Both gagaId and fGagaId come from the caller here, unlike FriendAdd.
	 */
	@Override
	public void FriendRequest(String gagaId, String fGagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method", "FriendRequest");
			jsonObject.put("fGagaId", fGagaId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendRequest";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Removes fGagaId from gagaId's friends through the FriendDelete servlet.
	 */
	@Override
	public void FriendDelete(String gagaId, String fGagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method", "FriendDelete");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("fGagaId", fGagaId);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendDelete";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {

			apiCallback.onFailure(2);
		}
	}


	/**
	 * Sets noteName for fGagaId in gagaId's list.
	 */
	@Override
	public void Friendnote(String gagaId, String fGagaId, String noteName, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method", "Friendnote");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("fGagaId", fGagaId);
			jsonObject.put("noteName", noteName);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/Friendnote";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {

			apiCallback.onFailure(2);
		}
	}


	/** 好友请求列表
	 *
	 * @param gagaId
	 * @param apiCallback
	 */
	@Override
	public void FriendRequestList(String gagaId, ApiCallback<?> apiCallback) {
		// Body is the common block plus gagaId and a method field matching the path.
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("method", "FriendRequestList");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendRequestList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends gagaId with the common block to the IsCharacter endpoint.
	 */
	@Override
	public void IsCharacter(String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/GAGA/V4.0/Common/IsCharacter";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends landId, spelled this way, as the only specific key.
	 */
	@Override
	public void FriendService(String landId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("landId", landId);
			jsonObject.put("method", "FriendService");
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/FriendService";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Paged activity list. gagaId and langId both come from getUser_2(), and pageNo is an int.
	 */
	@Override
	public void actionList(int pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("langId", GaGaApplication.getInstance().getUser_2().getLangId());
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/actionList";

			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Activity detail. id is a long sent as a JSON number.
	 */
	@Override
	public void actionDetail(long id, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("id", id);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/actionDetail";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * The body's gagaId is read from getUser_2(), not from the gagaid argument.
	 */
	@Override
	public void groupRecommend(String gagaid, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupRecommend";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * As with groupRecommend, the gagaId in the body comes from getUser_2().
	 */
	@Override
	public void groupMine(String gagaid, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupMine";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * The method name is groupRequset but the path segment is groupRequest. The gagaId in the body
	 * comes from getUser_2().
	 */
	@Override
	public void groupRequset(String gagaid, String groupNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupRequest";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Searches groups by keyword with a string pageNo, as the current user.
	 */
	@Override
	public void groupSearch(String keyword, String pageNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("keyword", keyword);
			jsonObject.put("pageNo", pageNo);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupSearch";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Creates a group. groupMembers is always 200 and type is always 0, whatever the caller wants.
	 * nickName and gmHXId come from getUser_2().
	 */
	@Override
	public void groupAdd(String groupName, String groupDes, String groupHXId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("groupName", groupName);
			jsonObject.put("groupHXId", groupHXId);
			jsonObject.put("nickName", GaGaApplication.getInstance().getUser_2().getNickname());
			jsonObject.put("groupMembers", 200);
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("groupDes", groupDes);
			jsonObject.put("type", 0);
			jsonObject.put("gmHXId", GaGaApplication.getInstance().getUser_2().getImUser());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupAdd";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Accepts inviteeGagaId into groupNo. inviteeImUser and nickName are sent as given.
	 */
	@Override
	public void groupAgree(String gagaId, String inviteeGagaId, String groupNo, String nickName, String inviteeImUser,
						   ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("inviteeGagaId", inviteeGagaId);
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("nickName", nickName);
			jsonObject.put("inviteeImUser", inviteeImUser);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("method", "groupAgree");
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupAgree";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Applies to join groupNo as gagaId, with nickName and imUser.
	 */
	@Override
	public void groupApply(String gagaId, String groupNo, String nickName, String imUser,
						   ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("nickName", nickName);
			jsonObject.put("imUser", imUser);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupApply";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Fetches group info using both groupNo and groupHXId.
	 */
	@Override
	public void groupInfo(String groupNo, String gagaId, String groupHXId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("groupHXId", groupHXId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method","groupInfo");
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupInfo";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Updates the name and description of groupNo. The gagaId in the body comes from getUser_2().
	 */
	@Override
	public void groupInfoUpdate(String groupNo, String groupName, String groupDes, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("groupName", groupName);
			jsonObject.put("groupDes", groupDes);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupInfoUpdate";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets groupNickName for gagaId in groupNo.
	 */
	@Override
	public void groupNickNameUpdate(String groupNo, String gagaId, String groupNickName, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("groupNickName", groupNickName);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupNickNameUpdate";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * The only specific key is groupNo; no gagaId is sent.
	 */
	@Override
	public void groupMembersInfo(String groupNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupMembersInfo";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Dissolves groupNo as the current user from getUser_2().
	 */
	@Override
	public void groupDissolve(String groupNo, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupDissolve";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Removes gagaId from groupNo. The gagaId argument names the member being removed.
	 */
	@Override
	public void groupMemberRemove(String groupNo, String gagaId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupMemberRemove";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets isBlock, an int, for groupNo. visitGagaId is put twice, and the second put overwrites
	 * the first with the same value.
	 */
	@Override
	public void groupIsBlock(String groupNo, int isBlock, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("groupNo", groupNo);
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("isBlock", isBlock);
			jsonObject.put("method", "groupIsBlock");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/groupIsBlock";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Creates a payment order. type and rewardType are ints sent as numbers; price, amount and
	 * discount are strings.
	 */
	@Override
	public void payOrder(String gagaId, String recommendGagaId,int type, String thirdPayId, String goodsId, String goodsType
			, String buyWay, String price, String amount , String discount, int rewardType, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("rewardType", rewardType);
			jsonObject.put("recommendGagaId", recommendGagaId);
			jsonObject.put("type", type);
			jsonObject.put("thirdPayId", thirdPayId);
			jsonObject.put("goodsId", goodsId);
			jsonObject.put("goodsType", goodsType);
			jsonObject.put("buyWay", buyWay);
			jsonObject.put("price", price);
			jsonObject.put("amount", amount);
			jsonObject.put("discount", discount);
			jsonObject.put("method", "payOrder");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payOrder";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Translates a group IM message. gagaId and imUser come from the caller here, unlike
	 * TranslationIm.
	 */
	@Override
	public void TranslationGroupIM(String gagaId, String imUser, String msgId, String sourceText, String sourceLangId,
								   String targetLangId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("gagaId", gagaId);
			jsonObject.put("imUser", imUser);
			jsonObject.put("msgId", msgId);
			jsonObject.put("sourceText", sourceText);
			jsonObject.put("sourceLangId", sourceLangId);
			jsonObject.put("targetLangId", targetLangId);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "TranslationGroupIM");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/TranslationGroupIM";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}

	}


	/**
	 * Sends card details. The keys are orgCode, ExpirationYear and ExpirationMonth with exactly
	 * this capitalisation, which differs from the parameter names.
	 */
	@Override
	public void payMasCarSign(String gagaid, String cardNumber, String orgcode, String cardYear,String cardMonth,
							  String securityCode, String telephone,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("cardNumber", cardNumber);
			jsonObject.put("orgCode", orgcode);
			jsonObject.put("ExpirationYear", cardYear);
			jsonObject.put("ExpirationMonth", cardMonth);
			jsonObject.put("securityCode", securityCode);
			jsonObject.put("telephone", telephone);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payMasCarSign";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Removes a card agreement identified by agreementRequestNo and masapayAgreementNo.
	 */
	@Override
	public void payMasCarDel(String gagaid, String agreementRequestNo,
							 String masapayAgreementNo,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("agreementRequestNo", agreementRequestNo);
			jsonObject.put("masapayAgreementNo",masapayAgreementNo);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payMasCarDel";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Lists cards for gagaid with only the common block added.
	 */
	@Override
	public void payMasCarList(String gagaid,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payMasCarList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sets tradePasswd for gagaid as a plain string value.
	 */
	@Override
	public void paySetTradePassword(String gagaid, String tradePasswd,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("tradePasswd", tradePasswd);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/paySetTradePassword";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Pays orderId with orderAmount, using masapayAgreementNo and tradePasswd.
	 */
	@Override
	public void payTradeMasCar(String gagaid, String masapayAgreementNo, String orderId,
							   String tradePasswd, String orderAmount,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("tradePasswd", tradePasswd);
			jsonObject.put("masapayAgreementNo",masapayAgreementNo);
			jsonObject.put("orderId",orderId);
			jsonObject.put("orderAmount", orderAmount);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payTradeMasCar";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends oldTradePasswd and newTradePasswd for gagaid.
	 */
	@Override
	public void payChangeTradePassword(String gagaid, String oldTradePasswd,
									   String newTradePasswd,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaid);
			jsonObject.put("oldTradePasswd", oldTradePasswd);
			jsonObject.put("newTradePasswd",newTradePasswd);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payChangeTradePassword";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	/**
	 * Sends securityCode and cardNumber for the current user from getUser_2().
	 */
	@Override
	public void payCheckCardMessage(String securityCode, String cardNumber,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("securityCode", securityCode);
			jsonObject.put("cardNumber",cardNumber);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payCheckCardMessage";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}
	/**
	 * Recharge order: money and moneyType as strings, plus thirdPayId.
	 */
	@Override
	public void payOrderRecharge(String money, String moneyType, String thirdPayId,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("money", money);
			jsonObject.put("moneyType", moneyType);
			jsonObject.put("thirdPayId", thirdPayId);
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/payOrderRecharge";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Sends a red packet to receiveGagaId. The sender's gagaId comes from getUser_2(), and total
	 * is a string.
	 */
	@Override
	public void redPacketSendOne(String receiveGagaId,
								 String moneyType,String total, String message,
			 ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("receiveGagaId", receiveGagaId);
			jsonObject.put("moneyType", moneyType);
			jsonObject.put("total", total);
			jsonObject.put("message", message);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketSendOne");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketSendOne";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}


	/**
	 * Group red packet with redNumber, total and oneTotal, all sent as strings.
	 */
	@Override
	public void redPacketSendGroup(String groupId, String groupRedType, String moneyType, String redNumber, String message, String total, String oneTotal, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("groupId", groupId);
			jsonObject.put("groupRedType", groupRedType);
			jsonObject.put("moneyType", moneyType);
			jsonObject.put("redNumber", redNumber);
			jsonObject.put("message", message);
			jsonObject.put("total", total);
			jsonObject.put("oneTotal", oneTotal);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketSendGroup");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketSendGroup";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * The gagaId argument and receiveGagaId come from different sources: receiveGagaId is always
	 * read from getUser_2().
	 */
	@Override
	public void redPacketReceiveOne(String gagaId, String moneyType,String redId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaId);
			jsonObject.put("receiveGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("moneyType", moneyType);
			jsonObject.put("redId", redId);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketReceiveOne");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketReceiveOne";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Group receive: receiveGagaId comes from getUser_2(), and gagaId, groupId, redId and the
	 * amounts come from the caller.
	 */
	@Override
	public void redPacketReceiveGroup(String gagaId, String groupId,
			String redId, String total, String oneTotal, String moneyType,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaId);
			jsonObject.put("groupId", groupId);
			jsonObject.put("redId", redId);
			jsonObject.put("receiveGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("total", total);
			jsonObject.put("oneTotal", oneTotal);
			jsonObject.put("moneyType", moneyType);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketReceiveGroup");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketReceiveGroup";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Lists red packet records for redId and redType.
	 */
	@Override
	public void redPacketList(String gagaId, String groupId,String redId,String redType,ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId",gagaId);
			// groupId is put only when it is non-null; with null the body has no groupId key,
			// which is also what org.json's put would do for a null value.
			if(groupId!=null)
			jsonObject.put("groupId", groupId);
			jsonObject.put("redId", redId);
			jsonObject.put("redType", redType);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketList");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketList";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Wallet balance for the current user. The body holds no arguments, only user and device
	 * fields.
	 */
	@Override
	public void walletBalanceGet(ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "walletBalanceGet");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/walletBalanceGet";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

	/**
	 * Asks whether redId has been received by the current user.
	 */
	@Override
	public void redPacketIsReceive(String redId, ApiCallback<?> apiCallback) {
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("redId", redId);
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("method", "redPacketIsReceive");
			String throne="https://webapi.chatservice.example/gagaServer/businessServlet/redPacketIsReceive";
			HttpParams params=new HttpParams();
			params.putJsonParams(jsonObject.toString());
			apiUtil.connect(throne, params, apiCallback);
		} catch (JSONException e) {
			apiCallback.onFailure(2);
		}
	}

}
