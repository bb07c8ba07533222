/*
 * Fragment for the RMB wallet page. Four controls open the recharge, withdrawal, red packet and
 * record screens, each with the extra from set to rmb. The layout is inflated once and kept in
 * rootView. The widgets are looked up in onActivityCreated, which runs after onCreateView has set
 * rootView. Withdrawal is gated: WalletActivity's static wallet info must be loaded, and
 * checkUserMsg must pass. That method checks account and wallet flags in a fixed order and then
 * opens a prompt dialog through the host activity, shows an alert, or allows the withdrawal
 * screen.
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

public class RMBWalletFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    /**
     * Stores entry under the key entry and the given id under contactId in the fragment arguments.
     * Arguments are kept when the system recreates the fragment.
     */
    public static RMBWalletFragment newInstance(int entry, String gagaid) {
        RMBWalletFragment rmbWalletFragment = new RMBWalletFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("entry", entry);
        bundle.putString("contactId", gagaid);
        rmbWalletFragment.setArguments(bundle);
        return rmbWalletFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view inflated earlier is reused when the fragment's view is created again, so the
        // widgets found in onActivityCreated keep matching what is on screen. attachToRoot is
        // false because the fragment manager adds the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rmb_wallet, container, false);

        }
        return rootView;
    }

    /**
     * Static and public, so it is reachable without a fragment instance. It refers to the view
     * from whichever instance last ran onActivityCreated, until that fragment is destroyed.
     */
    public static TextView tv_wallet_rmb_small_money_value;
    private Button bt_wallet_rmb_recharge;
    private Button bt_wallet_rmb_withdrawals;
    private LinearLayout ll_gaga_red_packet;
    private LinearLayout ll_wallet_record;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set by now, because onCreateView runs before onActivityCreated.
        tv_wallet_rmb_small_money_value = (TextView) rootView.findViewById(R.id.tv_wallet_rmb_small_money_value);
        bt_wallet_rmb_recharge = (Button) rootView.findViewById(R.id.bt_wallet_rmb_recharge);
        bt_wallet_rmb_withdrawals = (Button) rootView.findViewById(R.id.bt_wallet_rmb_withdrawals);
        bt_wallet_rmb_recharge.setOnClickListener(this);
        bt_wallet_rmb_withdrawals.setOnClickListener(this);
        ll_gaga_red_packet = (LinearLayout) rootView.findViewById(R.id.ll_gaga_red_packet);
        ll_wallet_record = (LinearLayout) rootView.findViewById(R.id.ll_wallet_record);
        ll_gaga_red_packet.setOnClickListener(this);
        ll_wallet_record.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        // The shared static is cleared only when it still holds this fragment's own view. If a
        // newer instance has already replaced it, that instance's reference is kept.
        if (rootView != null && tv_wallet_rmb_small_money_value == rootView.findViewById(R.id.tv_wallet_rmb_small_money_value)) {
            tv_wallet_rmb_small_money_value = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //充值
            case R.id.bt_wallet_rmb_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("from", "rmb"));
                break;
            //提现
            case R.id.bt_wallet_rmb_withdrawals:
                // mwalletMessageInfo is a static on WalletActivity. While it is still null, the
                // withdrawal path stops with a timeout alert, because checkUserMsg reads it
                // without a null check.
                if (WalletActivity.mwalletMessageInfo == null) {
                    Util.showAlert(getActivity(), getString(R.string.network_timeout));
                    return;
                }
                if (checkUserMsg()) {
                    startActivity(new Intent(getActivity(), WithdrawDepositActivity.class).putExtra("from", "rmb"));
                }
                break;
            case R.id.ll_gaga_red_packet:
                startActivity(new Intent(getActivity(), GaGaRedPacketActivity.class).putExtra("from", "rmb"));
                break;
            case R.id.ll_wallet_record:
                startActivity(new Intent(getActivity(), RecordActivity.class).putExtra("from", "rmb"));
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only if every check passes. Each failing check shows one alert or opens one
     * dialog and stops there, so the user hears only about the first missing step. The order is:
     * withdrawal permission, account password flag, non-empty account email, wallet email flag,
     * trade password flag, time flag. Example: with isWithdraw "1", a password set and an email
     * present, but isTradePasswd "0", the trade-password dialog opens and false is returned.
     */
    public boolean checkUserMsg() {
        boolean isPassTest = false;
        if ("0".equals(WalletActivity.mwalletMessageInfo.getIsWithdraw())) {
            Util.showAlert(getActivity(), getString(R.string.withdrawals_permission_havenot));

        } else {


            String password = GaGaApplication.getInstance().getUser_2().getPassword();
            String emailString = GaGaApplication.getInstance().getUser_2().getEmail();
            String phoneString = GaGaApplication.getInstance().getUser_2().getMobileNumber();
            Boolean isPasswords = GaGaApplication.getInstance().getUser_2().isPassword();
            if (!isPasswords) {
                // The dialogs are started from the host activity, so their results arrive in that
                // activity's onActivityResult, told apart by the WalletActivity request codes.
                getActivity().startActivityForResult(new Intent(getActivity(), AlertDialog.class)
                                .putExtra("msg", getString(R.string.sure_exit_tofinish))
                                .putExtra("titleIsCancel", true)
                                .putExtra("cancel", true)
                                .putExtra("oktext", getResources().getString(R.string.to_finish))
                        , WalletActivity.REQUEST_CODE_SET_PASSWORD);
            } else if (!StringUtil.isNotEmpty(emailString)) {
                // A missing account email uses the same message and button text as the
                // missing-password case; only the request code differs.
                getActivity().startActivityForResult(new Intent(getActivity(), AlertDialog.class)
                                .putExtra("msg", getString(R.string.sure_exit_tofinish))
                                .putExtra("titleIsCancel", true)
                                .putExtra("cancel", true)
                                .putExtra("oktext", getResources().getString(R.string.to_finish))
                        , WalletActivity.REQUEST_CODE_TOBINDEMAIL);

            } else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsEmail())) {
                getActivity().startActivityForResult(new Intent(getActivity(), AlertDialog.class)
                                .putExtra("msg", getString(R.string.You_have_not_bound_mailbox_bind))
                                .putExtra("titleIsCancel", true)
                                .putExtra("cancel", true)
                        , WalletActivity.REQUEST_CODE_SETEMAIL);

            } else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsTradePasswd())) {

                getActivity().startActivityForResult(new Intent(getActivity(), AlertDialog.class)
                                .putExtra("msg", getString(R.string.You_have_not_set_the_transaction_password_set))
                                .putExtra("titleIsCancel", true)
                                .putExtra("cancel", true)
                        , WalletActivity.REQUEST_CODE_SET_TRANSACTION_PASSWORD);

            } else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsTime())) {
                // The time-limit case only shows an alert; there is no dialog to act on.
                Util.showAlert(getActivity(), getString(R.string.withdrawals_permission_timelimit));
            } else {
                isPassTest = true;
            }
        }
        return isPassTest;
    }

}
