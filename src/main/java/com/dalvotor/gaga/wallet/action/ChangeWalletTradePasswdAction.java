/*
 * Validates a trade-password change typed on screen and, if the input passes, posts the old and
 * new passwords to the server. beginset first calls isSame, which shows a message in the given
 * TextView when a field is blank or the confirmation differs. Only then does it check that the new
 * password is six characters long. setpassword builds the JSON body from the signed-in user's id
 * and token and sends it. The anonymous callback passes the reply's "status" to the caller's
 * onSucess, or calls onFail(null) on an unreadable reply or a failed request.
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

/**
 * 重设交易密码
 */
public class ChangeWalletTradePasswdAction extends BaseAction {

	/**
	 * Kept so setpassword can create an ApiUtil; it is the same context given to BaseAction.
	 */
	private Context mcontext;

	public ChangeWalletTradePasswdAction(Context context) {
		super(context);
		mcontext = context;
	}

	public void beginset(String oldpasswd, String newpasswd, String repasswd,
			final TextView message,final ChangeWalletTradePasswdCallBack callback) {
		
		if (isSame(oldpasswd, newpasswd, repasswd, message)) {
			// The length is checked only after isSame, so newpasswd is known to be non-blank here;
			// for example "12345" shows psw_notice_pay and sends nothing.
			if (newpasswd.length() != 6) {
				showMsg_Launch(R.string.psw_notice_pay, message);
			} else {
				setpassword(oldpasswd, newpasswd, new ApiCallback<String>() {

					@Override
					public void onSucess(int reqID, String response) {
						JSONObject object = null;
						try {
							object = new JSONObject(response);
							// Any status value is passed on unchanged; a reply without an integer
							// "status" goes to the catch and becomes onFail(null).
							int status = object.getInt("status");
							callback.onSucess(status);
						} catch (JSONException e) {
							callback.onFail(null);
						}
					}

					@Override
					public void onFailure(int errorType) {
						super.onFailure(errorType);
						callback.onFail(null);
					}
				});
			}
		}
	}
	
	public interface ChangeWalletTradePasswdCallBack{
		void onSucess(int status);
		void onFail(String msg);
	}

	private void setpassword(String oldTradePasswd, String newTradePasswd,
			ApiCallback<?> callback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gagaId", GaGaApplication.getInstance().getUser_2()
					.getGagaId());
			// Both passwords pass through the inherited encryptPsw before they go into the body.
			jsonObject.put("oldTradePasswd", encryptPsw(oldTradePasswd));
			jsonObject.put("newTradePasswd", encryptPsw(newTradePasswd));
			jsonObject.put("token", GaGaApplication.getInstance().getToken());
			jsonObject.put("os", SystemInfo.getMobileVersion());
			jsonObject.put("usingVersion", SystemInfo.getAppVersion());
			jsonObject.put("visitGagaId", GaGaApplication.getInstance()
					.getUser_2().getGagaId());
			jsonObject.put("method", "walletTradePasswdChange");
			String url = "https://api.service.example/appServer/businessServlet/walletTradePasswdChange";
			HttpParams params = new HttpParams();
			params.putJsonParams(jsonObject.toString());
			new ApiUtil(mcontext).connect(url, params, callback);
		} catch (JSONException e) {
			// An error while building the body goes through the same callback as error type 2, so
			// the caller still gets onFail(null).
			callback.onFailure(2);
		}
	}

	/**
	 * Returns true only when all three fields are non-blank and the new password equals its
	 * confirmation; otherwise it shows the message for the first rule that fails and returns
	 * false.
	 */
	private boolean isSame(String oldpassword, String password,
			String repassword, TextView message) {
		boolean result = false;
		if (StringUtil.isBlank(repassword) || StringUtil.isBlank(password)
				|| StringUtil.isBlank(oldpassword)) {
			showMsg_Launch(R.string.password_must, message);
		} else if (!StringUtil.equals(password, repassword)) {
			showMsg_Launch(R.string.Enter_the_new_password_twice_inconsistent,
					message);
		} else {
			result = true;
		}
		return result;

	}
}
