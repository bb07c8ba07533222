/*
 * Shows one user's album as a three-column grid of square thumbnails that grows page by page on
 * pull-up. initview reads the "flag" extra to pick whose album it is, sizes the cells and builds
 * the adapter. getPhotos then fetches a page and appends it to phoList, which the adapter shows.
 * For the user's own album, tapping a photo opens the pager with request code 222, and the list it
 * returns replaces phoList. Pressing back hands phoList to the caller.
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
import com.dalvotor.gaga.find.peoplepage.adapter.PhotoListAdpater;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.pojo.PhotoResponse;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.PullToRefreshLayout;

import java.util.ArrayList;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnPullListener {
    private PhotoListAdpater adapter;
    private Context mContext;
    private Intent intent;
    private View nodataView;

    /**
     * 判断进入的是用户自己的相册还是其他的相册 默认false
     */
    private boolean mFlag = false;
    private GridView photoGrid;
    PullToRefreshLayout ptr;

    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        // initview must run first, since getPhotos reads gagaid and its callback uses adapter, ptr
        // and nodataView, which are all set there.
        initview();
        getPhotos(pageNo);

    }

    /**
     * Owner whose album is requested: the signed-in user's id when mFlag is true, otherwise the
     * "gagaid" extra.
     */
    private String gagaid;

    @SuppressLint("NewApi")
    private void initview() {
        nodataView = findViewById(R.id.no_data_hint);
        mContext = this;
        intent = getIntent();
        mFlag = intent.getBooleanExtra("flag", mFlag);
        if (mFlag) {
            gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
        } else {
            gagaid = intent.getStringExtra("gagaid");
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        if (mFlag) {
            title.setText(getResources().getString(R.string.whosalbum));
        } else {
            title.setText(getResources().getString(R.string.album));
        }
        ptr = (PullToRefreshLayout) findViewById(R.id.photo_fresh_layout);
        ptr.setOnPullListener(this);
        photoGrid = (GridView) ptr.getPullableView();

        // 删除下拉头
        ptr.removeViewAt(0);
        int screenWidth = Util.getScreenWidth(mContext);

        // 计算一行三等分图片的边长 根据当前版本判断
        if (Util.androidBuildVersionCompare(16)) {
            width = (screenWidth
                    - mContext.getResources().getDimensionPixelSize(R.dimen.gridview_horizental_space) * 2 - photoGrid
                    .getPaddingLeft() * 2) / 3;
        } else {
            width = (screenWidth - photoGrid.getHorizontalSpacing() * 2 - photoGrid.getPaddingLeft() * 2) / 3;
        }
        adapter = new PhotoListAdpater(this, mFlag, width);
        photoGrid.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Only the own-album case returns a result, carrying phoList as it was grown by paging or
        // last replaced in onActivityResult.
        if (mFlag) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("picList", phoList);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }

    }

    /**
     * gagaid 需要查询相册的用户id flag 区别自己好友相册开关
     */
    private int pageNo = 1;

    private ArrayList<Photo> phoList = new ArrayList<Photo>();

    /**
     * The parameter only picks the page to request; rollbacks in the callback act on the pageNo
     * field. The wait dialog shown here is closed in onFinish.
     */
    public void getPhotos(int pageNo) {
        waitdialog.show();
        new ApiImpl(mContext).Photos(gagaid, pageNo, new ApiCallback<PhotoResponse>() {

            @Override
            public void onSucess(int status, PhotoResponse response) {
                ArrayList<Photo> list = new ArrayList<Photo>();
                try {
                    // Any exception here is only logged and leaves the grid as it was; a missing
                    // image list is treated as an empty page.
                    list = (ArrayList<Photo>) response.getImages();

                    // Example: a pull raises pageNo to 3 and the reply has no images, so it drops
                    // back to 2 and the next pull asks for page 3 again; page 1 is never rolled
                    // back.
                    if (list != null) {
                        phoList.addAll(list);
                    } else if (PhotoListActivity.this.pageNo > 1) {
                        PhotoListActivity.this.pageNo--;
                    }
                    adapter.setList(phoList);
                    ptr.loadmoreFinish(0);

                    // When there are no photos at all, only the no-data hint is shown.
                    if (phoList != null && phoList.size() > 0) {
                        ptr.setVisibility(View.VISIBLE);
                        nodataView.setVisibility(View.GONE);
                    } else {
                        ptr.setVisibility(View.GONE);
                        nodataView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    L.e("PhotoListActivity", e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailure(int errorType) {
                if (PhotoListActivity.this.pageNo > 1) {
                    PhotoListActivity.this.pageNo--;
                }
                ptr.loadmoreFinish(1);
            }

            @Override
            public void onFinish() {
                waitdialog.cancel();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 222 is the request code PhotoListAdpater uses for the own-album pager; the returned list
        // replaces phoList instead of being merged with it.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            ArrayList<Photo> list = new ArrayList<Photo>();
            list = (ArrayList<Photo>) data.getSerializableExtra("picList");
            phoList.clear();
            phoList.addAll(list);
            adapter.setList(phoList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageNo = 1;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advanced before the request so that a failed or empty reply can step it back.
        pageNo++;
        getPhotos(pageNo);
    }

}
