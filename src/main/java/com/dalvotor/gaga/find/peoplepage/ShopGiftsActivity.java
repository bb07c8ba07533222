/*
 * Lists shop gifts in a grid so the current user can send one to the user named by the
 * "receiverId" extra. initData requests a page of gifts for the signed-in user and language and
 * parses the JSON reply into ShopGift items. It appends them to list, which GiftsAdapter holds by
 * reference, so notifyDataSetChanged is enough to show them. Only pull-up is enabled, and it
 * requests nothing.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.GiftsAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.ShopGift;
import com.dalvotor.sys.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGiftsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnPullListener {

	private GridView giftGrid;
	private GiftsAdapter giftAdapter;
	PullToRefreshLayout ptr;
	private List<ShopGift> list = new ArrayList<ShopGift>();
	private int pageNo = 1;
	private String receiverId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		receiverId = getIntent().getStringExtra("receiverId");
		// The response callback writes to giftAdapter and ptr, which initView creates.
		initData(pageNo);
		initView();
	}

	private void initData(int pageNo) {

		waitdialog.show();
		new ApiImpl(this).GoodsGiftList(GaGaApplication.getInstance().getUser_2().getGagaId(), GaGaApplication.getInstance().getUser_2().getLangId(), pageNo, new ApiCallback<String>() {

			@Override
			public void onSucess(int status, String response) {
				// A non-zero status or a transport failure leaves the grid unchanged; only the
				// wait dialog is closed.
				if (status == 0) {
					List<ShopGift> gifts = new ArrayList<ShopGift>();
					try {
						// Expected shape: an object with a "gift" array whose entries carry
						// goodsId, goodsName and imageUrl. A missing key throws JSONException,
						// which is only printed, so no items from that reply are added, not even
						// the ones parsed before the error.
						JSONObject object = new JSONObject(response);

						JSONArray arr = object.getJSONArray("gift");
						for (int i = 0; i < arr.length(); i++) {
							ShopGift m = new ShopGift();
							JSONObject o = arr.getJSONObject(i);
							m.setGoodsId(o.getString("goodsId"));
							m.setGoodsName(o.getString("goodsName"));
							m.setImageUrl(o.getString("imageUrl"));
							gifts.add(m);
						}

						list.addAll(gifts);
						giftAdapter.notifyDataSetChanged();
						ptr.refreshFinish(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int errorType) {
			}

			@Override
			public void onFinish() {
				waitdialog.cancel();
			}
		});
	}

	@Override
	protected void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.giftlist));
		ptr = (PullToRefreshLayout) findViewById(R.id.photo_fresh_layout);
		ptr.setCanPullDown(false);
		ptr.setCanPullUp(true);
		ptr.setOnPullListener(this);
		giftGrid = (GridView) ptr.getPullableView();
		giftAdapter = new GiftsAdapter(this, list, receiverId);
		giftGrid.setAdapter(giftAdapter);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Clearing the shared list first keeps page 1 from being appended after the old items.
		list.clear();
		pageNo = 1;
		initData(pageNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Ends the load-more state at once without fetching anything, so pageNo stays 1.
		ptr.loadmoreFinish(1);
		ptr.loadmoreFinish(0);
	}
}
