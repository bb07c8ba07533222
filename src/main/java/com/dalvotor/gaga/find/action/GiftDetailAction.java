/*
 * Supports a gift detail screen. It reads the signed-in user's gagaid once in the constructor and
 * uses it for deletion, and it looks up contact note names through ContactDao.
 */
package com.dalvotor.gaga.find.action;

import android.app.Activity;
import android.content.Context;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.view.ConfirmDialog;

public class GiftDetailAction extends BaseAction {

	private String gagaid;// 自己gagaid
	private ContactDao contactDao;// 数据库对象
	
	public GiftDetailAction(Context context){
		super(context);
		gagaid=GaGaApplication.getInstance().getUser_2().getGagaId();
		contactDao = new ContactDao(context);
	}
	
	/**
	 * Opens a confirm dialog; on OK it requests deletion of the gift by uuid for the signed-in
	 * user. Status 0 finishes the screen, which requires context to be an Activity. The dialog is
	 * dismissed after any status returned to onSucess.
	 */
	public void showDeleteDialog(final String uuid) {
		final ConfirmDialog deleteDialog = new ConfirmDialog(context, R.style.age_dialog_style);
		deleteDialog.show();
		deleteDialog.setConfirmText(R.string.confirmdelete, R.string.ok, R.string.cancel);
		deleteDialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
					@Override
					public void cancel() {
						deleteDialog.dismiss();
					}
					@Override
					public void ok() {
						ApiCallback<String> itCallBack=new ApiCallback<String>(){

							@Override
							public void onSucess(int status, String t) {
								if(status==0){//成功
									((Activity)context).finish();
								}
								deleteDialog.dismiss();
								}
							};
						api.deleteMyGift(gagaid, uuid, itCallBack);
					}
				});
	}
	
	/**
	 * 获取备注名，没有备注时返回昵称
	 */
	public String setNoteNick(String gagaid, String nickName) {
		// Returns the stored note name when ContactDao reports one for this gagaid and nickname,
		// otherwise the nickname unchanged.
		return contactDao.isHaveNote(gagaid, nickName) ? contactDao.getNoteName(gagaid, nickName) : nickName;
	}
	
}
