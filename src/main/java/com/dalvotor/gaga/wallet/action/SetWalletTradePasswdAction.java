/*
 * Checks a trade password against its confirmation, shows a tip in the given TextView when the
 * check fails, and otherwise sends the password to a wallet endpoint, reporting the outcome
 * through SetWalletTradePasswdCallBack. beginset is the entry point: isSame runs first, then the
 * length rule, and only then does setpassword build the JSON body and hand it to ApiUtil. A server
 * "status" of 0 becomes onSucess(true) and any other status onSucess(false). Response parse errors
 * and transport failures become onFail(null).
 */
package com.dalvotor.gaga.wallet.action;

import android.content.Context;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.http.HttpParams;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWalletTradePasswdAction extends BaseAction {
	private Context mcontext;

	public SetWalletTradePasswdAction(Context context) {
		super(context);
		mcontext = context;
	}

	/**
	 * Validation order decides which tip appears: "12345"/"12345" passes isSame but fails the
	 * length rule, so psw_notice_pay is shown. The callback is never called when validation fails,
	 * only after a request is made.
	 */
	public void beginset(final String password, String repassword, TextView pwdtipTx, final SetWalletTradePasswdCallBack callback) {

		// 验证密码是否合法
		if (isSame(password, repassword, pwdtipTx)) {
			// This counts characters, not digits, so "abcdef" passes this step.
			if (password.length() != 6) {
				showMsg_Launch(R.string.psw_notice_pay, pwdtipTx);
			} else {
				// 请求服务器设置支付密码
				setpassword(password, new ApiCallback<String>() {
					@Override
					public void onSucess(int ident, String content) {
						try {
							// A body that is not JSON, or one with no integer "status", lands in
							// the catch and is reported as onFail(null).
							JSONObject jo = new JSONObject(content);
							int status = jo.getInt("status");
							if (status == 0) {
								callback.onSucess(true);
							} else {
								callback.onSucess(false);
							}
						} catch (JSONException e) {
							callback.onFail(null);
						}
					}

					@Override
					public void onFailure(int status) {
						// The base handling runs before the caller is told of the failure.
						super.onFailure(status);
						callback.onFail(null);
					}

				});
			}
		}
	}

	/**
	 * The same gagaId goes into both gagaId and visitGagaId. The value returned by encryptPsw, not
	 * the raw argument, goes into tradePasswd.
	 */
	private void setpassword(String password, ApiCallback<?> apiCallBack) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("tradePasswd", encryptPsw(password));
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance().getUser_2().getGagaId());
			jsonObject.put("method", "walletTradePasswdSet");

			String url = "https://webapi.example/gagaServer/businessServlet/walletTradePasswdSet";

			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			ApiUtil apiUtil = new ApiUtil(mcontext);
			apiUtil.connect(url, params, apiCallBack);
		} catch (JSONException e) {
			// A failure while building the body is routed through the same callback, so beginset's
			// caller also receives onFail(null) here.
			apiCallBack.onFailure(2);
		}
	}

	/**
	 * 判断输入的密码是否合法
	 * 
	 * @param pwd
	 *            密码
	 * @param rePwd
	 *            确认密码
	 * @param pwdtipTx
	 *            TextView控件
	 * @return boolean
	 */
	private boolean isSame(String pwd, String rePwd, TextView pwdtipTx) {

		// Returns true only when both strings are equal and pwd is not blank; equality then makes
		// rePwd non-blank too.
		boolean flag = false;

		if (StringUtil.equals(pwd, rePwd) && StringUtil.isNotBlank(pwd)) {
			flag = true;
		} else {
			// The blank check wins over the mismatch check: "" and "123456" shows password_must,
			// not password_not_same.
			if (StringUtil.isBlank(rePwd) || StringUtil.isBlank(pwd)) {
				showMsg_Launch(R.string.password_must, pwdtipTx);
			} else {
				showMsg_Launch(R.string.password_not_same, pwdtipTx);
			}

			flag = false;
		}
		return flag;
	}

	/**
	 * onSucess reports whether the server accepted the password; this class always passes null to
	 * onFail.
	 */
	public interface SetWalletTradePasswdCallBack {
		public void onSucess(boolean success);

		public void onFail(String error);
	}

}
