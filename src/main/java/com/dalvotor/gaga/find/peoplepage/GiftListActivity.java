/*
 * Shows a grid of gifts for one user, chosen by the boolean "flag" extra: either the signed-in
 * user's own gifts or another person's. initview resolves whose gagaid to query, sets the title
 * and adapter, and hides the send-gift button in own-gifts mode. onResume reloads the whole list
 * each time the screen comes back. Every callback path then switches between the grid and the
 * no-data hint by the adapter's count. The send button opens the shop with the listed person as
 * receiver, and back sets an OK result in own-gifts mode.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.GiftListAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.GiftObj;
import com.dalvotor.sys.pojo.gift.GiftResponse;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift List
 */
public class GiftListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnPullListener {
    private Intent intent;
    private GridView photoGrid;
    private int width;
    private ImageView back;
    TextView rightOperation;
    private Context mContext;
    PullToRefreshLayout ptr;
    /**
     * 查询自己需要用到的gagaid
     */
    private String gagaid;
    /**
     * Shown in the title only when viewing another person's gifts.
     */
    private String name;
    private GiftListAdapter adapter;
    /**
     * 标志，true 为查看自己礼物 false 为查看别人礼物
     */
    private boolean mFlag = false;
    /**
     * 没有更多礼物显示的文本
     */
    View nodataView;
    /**
     * 页数
     */
    int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        initview();
        setListen();

    }

    @SuppressLint("NewApi")
    private void initview() {
        nodataView = (View) findViewById(R.id.no_data_hint);
        rightOperation = (TextView) findViewById(R.id.send);
        intent = getIntent();
        // Defaults to false, so a caller that omits the flag gets another person's gifts, keyed by
        // the receiverId extra.
        mFlag = intent.getBooleanExtra("flag", mFlag);
        gagaid = intent.getStringExtra("receiverId");
        name = intent.getStringExtra("name");
        mContext = this;
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        ptr = (PullToRefreshLayout) findViewById(R.id.gift_fresh_layout);
        // In own-gifts mode the receiverId extra is overwritten with the signed-in user's gagaId,
        // so the query targets the current user.
        if (mFlag) {//查看自己
            gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
            title.setText(getResources().getString(R.string.my_gifts));
        } else {//查看别人
            title.setText(String.format(getResources().getString(R.string.whosgift), name));
        }
        // Every child is removed and the pullable grid is added back alone, leaving it as the
        // refresh layout's only child.
        photoGrid = (GridView) ptr.getPullableView();
        ptr.removeAllViews();
        ptr.addView(photoGrid);
        int screenWidth = Util.getScreenWidth(mContext);
        // Column width for three columns is the screen width minus two horizontal gaps and twice
        // the left padding, divided by 3. For example, 1080 px with 10 px gaps and 20 px padding
        // gives (1080 - 20 - 40) / 3 = 340. The gap comes from the grid itself or from the
        // gridview_horizental_space dimension, depending on Util.androidBuildVersionCompare(16).
        if (!Util.androidBuildVersionCompare(16)) {
            width = (screenWidth - photoGrid.getHorizontalSpacing() * 2 - photoGrid.getPaddingLeft() * 2) / 3;
        } else {
            width = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.gridview_horizental_space) * 2
                    - photoGrid.getPaddingLeft() * 2) / 3;
        }
        adapter = new GiftListAdapter(this, mFlag);
        photoGrid.setAdapter(adapter);
        rightOperation.setText(getResources().getString(R.string.me_fanyi_support_tv));
        // The send action is shown only when viewing another person's gifts.
        rightOperation.setVisibility(mFlag ? View.GONE : View.VISIBLE);
    }


    void setListen() {
        rightOperation.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refetches the full list every time the screen
        // returns to the foreground.
        this.getGiftData();
    }

    void getGiftData() {
        waitdialog.show();
        // The request uses the gagaid resolved in initview and the user's language id; a status-0
        // reply replaces the adapter's whole list.
        new ApiImpl(this).GoodsGiftListMe(gagaid, GaGaApplication.getInstance().getUser_2().getLangId(), 0,
                new ApiCallback<GiftResponse>() {

                    @Override
                    public void onSucess(int status, GiftResponse response) {
                        if (status == 0) {
                            List<GiftObj> giftList = response.getGift();
                            adapter.setList((ArrayList<GiftObj>) giftList);

                            // The grid and the no-data hint are mutually exclusive by adapter
                            // count. The same switch runs on failure and again in onFinish, so a
                            // failed or non-zero-status reply still shows whichever matches the
                            // data already loaded.
                            if (adapter.getCount() > 0) {
                                ptr.setVisibility(View.VISIBLE);
                                nodataView.setVisibility(View.GONE);
                            } else {
                                ptr.setVisibility(View.GONE);
                                nodataView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        if (adapter.getCount() > 0) {
                            ptr.setVisibility(View.VISIBLE);
                            nodataView.setVisibility(View.GONE);
                        } else {
                            ptr.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        waitdialog.cancel();
                        if (adapter.getCount() > 0) {
                            ptr.setVisibility(View.VISIBLE);
                            nodataView.setVisibility(View.GONE);
                        } else {
                            ptr.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }
                    }
                });


    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onBackPressed() {
        // In own-gifts mode the caller receives RESULT_OK before the screen closes.
        if (mFlag) {
            setResult(RESULT_OK);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // The shop receives gagaid as receiverId; this button is visible only when gagaid
            // belongs to another person.
            case R.id.send:
                Intent intent = new Intent(this, ShopGiftsActivity.class);
                intent.putExtra("receiverId", gagaid);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
