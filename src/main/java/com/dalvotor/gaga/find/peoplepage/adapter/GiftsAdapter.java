/*
 * Shows shop gifts in a grid and sends the tapped gift from the signed-in user to receiverId. The
 * list is the caller's own instance, so the caller changes it and calls notifyDataSetChanged,
 * while getCount and getView read it directly. Each row's send button calls GiftDonate and reports
 * the outcome in an alert.
 */
package com.dalvotor.gaga.find.peoplepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.ShopGift;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.List;

public class GiftsAdapter extends BaseAdapter {

	private List<ShopGift> list;
	private Context context;
	private LayoutInflater inflater;
	private String receiverId;

	public GiftsAdapter(Activity context, List<ShopGift> list, String receiverId) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.receiverId = receiverId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// getItemId returns the position itself, so ids shift whenever the list is cleared or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shop_gift_item, null);
			viewHolder.giftsImg = (ImageView) convertView.findViewById(R.id.image_first);
			viewHolder.text_first = (TextView) convertView.findViewById(R.id.text_first);
			viewHolder.sentto_textview_left = (TextView) convertView.findViewById(R.id.sentto_textview_left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ShopGift shopGift = list.get(position);

		String imgUrl = shopGift.getImageUrl();

		String giftTitle = shopGift.getGoodsName();

		// An empty or missing name still sets "", so a recycled row does not keep the previous
		// gift's title.
		if (StringUtil.isNotEmpty(giftTitle)) {
			viewHolder.text_first.setText(giftTitle);
		} else {
			viewHolder.text_first.setText("");
		}

		Glide.with(context).load(Util.getPicUrl(imgUrl)).into(viewHolder.giftsImg);

		// Rebinding on each getView makes the listener capture this row's shopGift; otherwise a
		// recycled row would send the gift from its earlier position.
		viewHolder.sentto_textview_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Status 0 shows the success alert. Any other status, or a failed request, shows
				// the failure alert. No wait dialog or retry is involved.
				new ApiImpl(context).GiftDonate(GaGaApplication.getInstance().getUser_2().getGagaId(), receiverId, shopGift.getGoodsId(), "0", "0", new ApiCallback<String>() {

					@Override
					public void onSucess(int status, String response) {
						if (status == 0) {
							Util.showAlert(context, context.getResources().getString(R.string.sendgift_success));
						} else {
							Util.showAlert(context, context.getResources().getString(R.string.sendgift_fail));
						}
					}

					@Override
					public void onFailure(int errorType) {
						Util.showAlert(context, context.getResources().getString(R.string.sendgift_fail));

					}
				});

			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView giftsImg;
		TextView sentto_textview_left, text_first;
	}

}
