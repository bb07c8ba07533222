/*
 * Lists the user's saved payment cards and lets each row delete its card after a confirmation.
 * getView inflates a row or reuses a recycled one, keeping its child views in a Holder stored as
 * the view's tag, then fills it from the CardInfo at that position. The delete icon opens a
 * ConfirmDialog through showDeleteDialog. Its ok button calls deleteCard, which sends the card's
 * agreement numbers to payMasCarDel and, on code 0, removes the card from the list and redraws.
 * The constructor keeps the caller's list itself, so that removal also shows in the caller's list.
 */
package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class ManagerCardAdapter extends BaseAdapter {
	/**
	 * The initial ArrayList is replaced in the constructor, so this field holds the list the
	 * caller passed in and shares every change with it.
	 */
	List<CardInfo> cards = new ArrayList<CardInfo>();
	private Context mContext;
	ApiImpl api ;
	/**
	 * ctx must be an Activity, because showDeleteDialog casts it to build the dialog.
	 */
	ManagerCardAdapter(Context ctx,List<CardInfo> list) {
		mContext = ctx;
		this.cards = list;
		api = new ApiImpl(mContext);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int arg0) {
		return cards.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is just the position, so it does not follow a card after a deletion.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// This Holder is dropped when a recycled view already carries one in its tag.
		Holder holder = new Holder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_manager_card, null);
			holder.card_icon = (ImageView) convertView.findViewById(R.id.card_icon);
			holder.card_name = (TextView) convertView.findViewById(R.id.card_name);
			holder.card_holder = (TextView) convertView.findViewById(R.id.card_holder);
			holder.card_validity_peroid = (TextView) convertView.findViewById(R.id.card_validity_peroid);
			holder.card_number = (TextView) convertView.findViewById(R.id.card_number);
			holder.card_delete = (ImageView) convertView.findViewById(R.id.card_delete);
			// The tag lets later binds of this view skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// With an empty list getCount is 0, so this guard only matters if getView is called
		// directly.
		if (cards != null && cards.size() > 0) {
			CardInfo cardInfo = cards.get(position);
			holder.card_holder.setText(cardInfo.getCreditholderName());
			holder.card_number.setText(Util.getCardNumber(cardInfo.getCardNumber()));
			holder.card_validity_peroid.setText(cardInfo.getExpirationYear() + "/" + cardInfo.getExpirationMonth());
			
			holder.card_name.setText(cardInfo.getOrgCode());
			// Brand names are compared ignoring case. Any other code clears the icon.
			if (cardInfo.getOrgCode().equalsIgnoreCase("VISA")) {
				holder.card_icon.setImageResource(R.drawable.visa);
			} else if (cardInfo.getOrgCode().equalsIgnoreCase("Master")) {
				holder.card_icon.setImageResource(R.drawable.master_card);
			} else if (cardInfo.getOrgCode().equalsIgnoreCase("JCB")) {
				holder.card_icon.setImageResource(R.drawable.jcb);
			} else {
				holder.card_icon.setImageDrawable(null);
			}
		}
		// The listener is set again on every bind, so a recycled row deletes the card at its
		// current position.
		holder.card_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The success callback removes the card that was read when deleteCard was called.
				showDeleteDialog(position);
			}
		});
		return convertView;
	}
    public void showDeleteDialog(final int position){
    	// The dialog is shown before its text and listener are set.
    	final ConfirmDialog dialog = new ConfirmDialog((Activity)mContext, R.style.dialogstyle);
    	dialog.show();
    	dialog.setConfirmText(mContext.getString(R.string.confirmdelete), mContext.getString(R.string.ok), mContext.getString(R.string.cancel));
    	dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void ok() {
				// The request is started before the dialog is dismissed, and the result comes back
				// later through the callback.
				deleteCard(position);
				dialog.dismiss();
			}
			
			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
    }
    public void deleteCard(final int position){
    	final CardInfo card = cards.get(position);
    	ApiCallback<String> callback = new ApiCallback<String>() {
			
			@Override
			public void onSucess(int code, String response) {
				// Any nonzero code leaves the list unchanged and shows no alert.
				if(code==0){
					Util.showAlert(mContext, mContext.getResources().getString(R.string.delete_sucess));
					cards.remove(card);
					notifyDataSetChanged();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
			}
		};
		// Sends the logged-in user's id with the card's agreement request number and agreement
		// number.
		api.payMasCarDel(GaGaApplication.getInstance().getUser_2().getGagaId(), cards.get(position).getAgreementRequestNo(), cards.get(position).getMasapayAgreementNo(),callback);
    }
	/**
	 * Caches one row's child views so rebinding does not look them up again.
	 */
	public class Holder {
		ImageView card_icon;
		TextView card_name;
		TextView card_holder;
		TextView card_validity_peroid;
		TextView card_number;
		ImageView card_delete;
	}
}
