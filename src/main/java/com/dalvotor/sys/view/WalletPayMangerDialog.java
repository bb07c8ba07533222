/*
 * Bottom sheet with shortcuts to payment management and its help center. Opening payment
 * management depends on the wallet info held statically in WalletActivity. If that info is
 * missing, the click is ignored. If the email flag or the trade-password flag is "0", the
 * AlertDialog activity opens with a prompt instead. PayManageActivity opens only when both flags
 * pass.
 */
package com.dalvotor.sys.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.AlertDialog;
import com.dalvotor.gaga.wallet.activity.PayManageActivity;
import com.dalvotor.gaga.wallet.activity.PayManageHelpCenterActivity;
import com.dalvotor.gaga.wallet.activity.WalletActivity;

public class WalletPayMangerDialog extends Dialog implements android.view.View.OnClickListener {
	Button btn_cancel;
	private final Button btn_goto_paymanger;
	private final Button btn_goto_help_center;
	Activity context;

	public WalletPayMangerDialog(Activity context) {
		super(context, R.style.processDialog);
		this.context = context;

		this.setContentView(R.layout.dialog_wallet_paymanger);
		this.setCanceledOnTouchOutside(true);
		btn_goto_paymanger = (Button) this.findViewById(R.id.btn_goto_paymanger);
		btn_goto_help_center = (Button) this.findViewById(R.id.btn_goto_help_center);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);

		btn_goto_paymanger.setOnClickListener(this);
		btn_goto_help_center.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottomDialog); // 设置窗口弹出动画
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onClick(View v) {
		// The email check runs first, so with both flags "0" only the 1001 prompt appears; the
		// 1001 and 1002 results return to the host activity's onActivityResult.
		if (v.getId() == R.id.btn_goto_paymanger) {
			// Returns before cancel(), so the dialog stays open while the wallet info is not
			// loaded.
			if (WalletActivity.mwalletMessageInfo == null) {
				return;
			} else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsEmail())) {
				// 检查是否绑定邮箱
				context.startActivityForResult(
						new Intent(context, AlertDialog.class)
								.putExtra("msg", context.getString(R.string.You_have_not_bound_mailbox_bind))
								.putExtra("titleIsCancel", true).putExtra("cancel", true),
						1001);
			} else if ("0".equals(WalletActivity.mwalletMessageInfo.getIsTradePasswd())) {
				// 检查是否设置交易密码
				context.startActivityForResult(
						new Intent(context, AlertDialog.class)
								.putExtra("msg",
										context.getString(R.string.You_have_not_set_the_transaction_password_set))
								.putExtra("titleIsCancel", true).putExtra("cancel", true),
						1002);
			} else {
				context.startActivity(new Intent(context, PayManageActivity.class));
			}
		} else if (v.getId() == R.id.btn_goto_help_center) {
			context.startActivity(new Intent(context, PayManageHelpCenterActivity.class));
		} else if (v.getId() == R.id.btn_cancel) {

		}
		// Every branch except the early return ends here; cancel() rather than dismiss() also
		// fires any OnCancelListener set on the dialog.
		cancel();
	}
}
