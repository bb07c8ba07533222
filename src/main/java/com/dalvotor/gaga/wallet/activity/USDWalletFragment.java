/*
 * Shows the USD page of the wallet: it wires the recharge, withdraw, red-packet and record
 * entries, and each one opens its screen with "from" set to "usd". The balance label is published
 * through a static field so that WalletActivity can write the balance text into it. Withdrawing is
 * gated by checkUserMsg, which reads the balance info WalletActivity last fetched and the current
 * user. Some failed checks open a confirmation screen on the host activity, and
 * WalletActivity.onActivityResult turns an OK answer into the matching setup screen.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.AlertDialog;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class USDWalletFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Cached across onCreateView calls, so the layout is inflated once per fragment instance and
	 * later calls get the same view back.
	 */
	private View rootView;
	
	/**
	 * Static so WalletActivity can write the balance without a fragment reference. It is null
	 * until onActivityCreated first runs and then holds the most recently bound view until the
	 * fragment that bound it is destroyed.
	 */
	public static TextView tv_wallet_usd_small_money_value;
	private Button bt_wallet_usd_recharge;
	private Button bt_wallet_usd_withdrawals;
	
	private LinearLayout ll_gaga_red_packet, ll_wallet_record;
	
	/**
	 * The entry and contactId arguments are stored in the fragment's Bundle, but no method of this
	 * class reads them.
	 */
	public static USDWalletFragment newInstance(int entry, String gagaid) 
    {
        USDWalletFragment f = new USDWalletFragment();
 
        final Bundle bundle = new Bundle();
        bundle.putInt("entry", entry);
        bundle.putString("contactId", gagaid);
        f.setArguments(bundle);
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only on the first call, with attachToRoot false because the fragment manager
		// attaches the returned view itself.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_usdwallet, container, false);
		} 
		return rootView;
	}
	
	 @Override
	    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        
	        // Runs after onCreateView, so rootView is set here. Every run overwrites the shared
	        // static label with this fragment's view.
	        tv_wallet_usd_small_money_value =(TextView) rootView.findViewById(R.id.tv_wallet_usd_small_money_value);
	        bt_wallet_usd_recharge =(Button) rootView.findViewById(R.id.bt_wallet_usd_recharge);
	        bt_wallet_usd_withdrawals =(Button) rootView.findViewById(R.id.bt_wallet_usd_withdrawals);
	        
	        bt_wallet_usd_recharge.setOnClickListener(this);
	        bt_wallet_usd_withdrawals.setOnClickListener(this);
	        
	        ll_gaga_red_packet=(LinearLayout) rootView.findViewById(R.id.ll_gaga_red_packet);
	        ll_wallet_record=(LinearLayout) rootView.findViewById(R.id.ll_wallet_record);
	        
	        ll_gaga_red_packet.setOnClickListener(this);
	        ll_wallet_record.setOnClickListener(this);
	 }

	@Override
	public void onDestroy() {
		// Compares by identity, so the static field is cleared only if it still points at this
		// fragment's own label. A newer instance that has already rebound it keeps its view.
		if (rootView != null && tv_wallet_usd_small_money_value == rootView.findViewById(R.id.tv_wallet_usd_small_money_value)) {
			tv_wallet_usd_small_money_value = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Withdrawals are the only entry gated by a check. The other three always open their
		// screen.
		switch (v.getId()) {
		case R.id.ll_gaga_red_packet:
			startActivity(new Intent(getActivity(), GaGaRedPacketActivity.class).putExtra("from", "usd"));
			break;
		case R.id.ll_wallet_record:
			startActivity(new Intent(getActivity(), RecordActivity.class).putExtra("from", "usd"));
			break;
		case R.id.bt_wallet_usd_recharge:
			startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("from", "usd"));
			break;
		case R.id.bt_wallet_usd_withdrawals:
			if(checkUserMsg()){
				startActivity(new Intent(getActivity(), WithdrawDepositActivity.class).putExtra("from", "usd"));
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Returns true only when withdrawal is allowed, a password is set, the email is non-empty, and
	 * isEmail, isTradePasswd and isTime are all not "0". Checks run in that order and only the
	 * first failure shows a prompt. While WalletActivity.mwalletMessageInfo, which is set only
	 * after a successful balance request, is null, it shows the timeout alert and returns false.
	 */
	public boolean checkUserMsg() {
		boolean flag=false;
		if (WalletActivity.mwalletMessageInfo == null) {
			Util.showAlert(getActivity(), getString(R.string.network_timeout));
			return false;
		}
		// 根据返回值进行处理 "isWithdraw" : 0 不能提现； "isTradePasswd" : 0 ，设置交易密码； "isTime" : 0 未到提现时限；
		// 邮箱为空，绑定邮箱； 未设置密码，弹出框，引导设置密码;

		if ("0".equals(WalletActivity.mwalletMessageInfo.getIsWithdraw())) {
			// A withdraw flag of "0" stops everything else, and no account check runs.
			Util.showAlert(getActivity(), getString(R.string.withdrawals_permission_havenot));
		} else {
			// The user fields are read only after the withdraw flag passes. The branches below go
			// in a fixed order: password, then email, then the server flags.
			String oldPassword = GaGaApplication.getInstance().getUser_2()
					.getPassword();
			String oldEmail = GaGaApplication.getInstance().getUser_2()
					.getEmail();
			String mobileNumber = GaGaApplication.getInstance().getUser_2()
					.getMobileNumber();
			Boolean isPassword=GaGaApplication.getInstance().getUser_2().isPassword();
			if (isPassword) {
				if (StringUtil.isNotEmpty(oldEmail)) {
					 if ("0".equals(WalletActivity.mwalletMessageInfo.getIsEmail())) {
						 // Started on the host activity rather than on the fragment, so the result
						 // reaches WalletActivity.onActivityResult with REQUEST_CODE_SETEMAIL,
						 // which opens BindEmailActivity on OK. The flag stays false, so the
						 // withdraw screen does not open.
						 getActivity().startActivityForResult((new Intent(
						 getActivity(),AlertDialog.class).putExtra("msg", getString(R.string.You_have_not_bound_mailbox_bind)).putExtra("titleIsCancel", true).putExtra("cancel", true)), WalletActivity.REQUEST_CODE_SETEMAIL);
					 } else if ("0".equals(WalletActivity.mwalletMessageInfo
							.getIsTradePasswd())) {
						 // On OK, WalletActivity answers REQUEST_CODE_SET_TRANSACTION_PASSWORD by
						 // opening PayPasswordSetNewActivity.
						 getActivity().startActivityForResult((new Intent(
						 getActivity(),AlertDialog.class).putExtra("msg", getString(R.string.You_have_not_set_the_transaction_password_set)).putExtra("titleIsCancel", true).putExtra("cancel", true)), WalletActivity.REQUEST_CODE_SET_TRANSACTION_PASSWORD);
					 }  else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsTime())) {
						 Util.showAlert(getActivity(), getString(R.string.withdrawals_permission_timelimit));
					 }  else {
						 // This is the only place the result becomes true: a password is set, the
						 // email is non-empty and no server flag is "0".
						 flag=true;
					 }
					
				} else {
					// Local email empty: an OK answer comes back as REQUEST_CODE_TOBINDEMAIL and
					// opens BindEmailActivity with no extras.
					getActivity().startActivityForResult((new Intent(
							getActivity(),AlertDialog.class).putExtra("msg", getString(R.string.sure_exit_tofinish)).putExtra("titleIsCancel", true).putExtra("cancel", true).putExtra("ok_text", getResources().getString(R.string.to_finish))), WalletActivity.REQUEST_CODE_TOBINDEMAIL);
				}
				
			} else {

				// No password: an OK answer comes back as REQUEST_CODE_SET_PASSWORD and opens
				// BindEmailActivity with isSetPassword set to true.
				getActivity().startActivityForResult((new Intent(
				getActivity(),AlertDialog.class).putExtra("msg", getString(R.string.sure_exit_tofinish)).putExtra("titleIsCancel", true).putExtra("cancel", true).putExtra("ok_text", getResources().getString(R.string.to_finish))), WalletActivity.REQUEST_CODE_SET_PASSWORD);
			}

		}
		return flag;
	}
}
