/*
 * Full-screen pager over the photos passed as the serializable "picList" extra, opening at
 * "current_index" with a position/total counter. Save is offered only for remote photos; it
 * downloads the original through AsyncBmtImageLoader, whose outcome comes back as handler
 * messages. Delete is shown only when "isDelete" is set. It removes a local photo from the list at
 * once, but asks the server first for a remote one. Every back press returns the possibly
 * shortened list as the activity result, so the caller sees deletions.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.ImagePagerAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.AsyncBmtImageLoader;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

    private HackyViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private int pagerPosition;
    private TextView tv_image_count;
    private ImageView back;
    private ImageView iv_save;
    private ImageView iv_delete;
    private ArrayList<Photo> picList;
    private boolean isDelete = false;
    private boolean isLocal;
    /**
     * Message codes: 0 shows the download-success alert, 1 and -1 the failure alert, and any other
     * what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == -1) {

                Util.showAlert(ImagePagerActivity.this, getResources().getString(R.string.down_fail));
            }
            if (msg.what == 0) {
                Util.showAlert(ImagePagerActivity.this, getResources().getString(R.string.down_sucess));
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager);
        getExtra();
        initView();
        initListener();
    }

    private void getExtra() {
        pagerPosition = getIntent().getIntExtra("current_index", 0);
        isDelete = getIntent().getBooleanExtra("isDelete", false);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        // isLocal is passed to the adapter and also decides which buttons show and how deletion
        // works.
        picList = (ArrayList<Photo>) getIntent().getSerializableExtra("picList");
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), this, isLocal);
        mAdapter.setPicList(picList);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);
        iv_save = (ImageView) findViewById(R.id.iv_pic_save);
        tv_image_count = (TextView) findViewById(R.id.tv_image_count);
        // The counter is 1-based: starting at index 0 of 5 photos shows "1/5".
        tv_image_count.setText((pagerPosition + 1) + "/" + picList.size());
        iv_delete = (ImageView) findViewById(R.id.iv_pic_delete);
        if (isDelete)
            iv_delete.setVisibility(View.VISIBLE);
        else
            iv_delete.setVisibility(View.GONE);
        if (!isLocal)
            iv_save.setVisibility(View.VISIBLE);
        else
            iv_save.setVisibility(View.GONE);
    }

    void initListener() {
        back.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // pagerPosition tracks the visible page; save and delete both act on the photo at
                // this index.
                pagerPosition = position;
                tv_image_count.setText((pagerPosition + 1) + "/" + picList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic_save:
                savePic();
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_pic_delete:
                deletePic();
                break;
            default:
                break;
        }

    }

    private void savePic() {
        String picName = picList.get(pagerPosition).getOriginalUrl();
        if (!StringUtil.isEmpty(picName)) {
            // Relative names get a fixed host prefix before download; an empty or missing original
            // URL saves nothing.
            if (!picName.contains("http")) picName = "http://sources.app.example/" + picName;
            AsyncBmtImageLoader asyncBmtImageLoader = new AsyncBmtImageLoader(this, handler, picName);
            asyncBmtImageLoader.downloadImage(picName);
        }
    }

    private void deletePic() {
        if (isLocal) {
            // Local photos are dropped from the list with no server call. The counter keeps the
            // current index, so deleting the third of five shows "3/4".
            picList.remove(pagerPosition);
            Util.showAlert(this, R.string.delete_sucess);
            if (picList.size() > 0) {
                tv_image_count.setText((pagerPosition + 1) + "/" + picList.size());
                mAdapter.setPicList(picList);
                mAdapter.notifyDataSetChanged();
            } else {
                // Removing the last photo closes the pager, which returns the now empty list.
                onBackPressed();
            }
        } else {
            String imageId = picList.get(pagerPosition).getImageId();
            deletePicFromNet(imageId);
        }
    }

    /**
     * 根据用户刪除的照片，回调
     *
     * @param imageId
     */
    private void deletePicFromNet(String imageId) {
        List<String> images = new ArrayList<String>();
        images.add(imageId);
        // The photo is captured before the request so the success path removes that object, even
        // if the user has paged elsewhere by the time the reply arrives.
        final Photo deletedPhoto = picList.get(pagerPosition);
        new ApiImpl(this).ImagesDeletes(
                GaGaApplication.getInstance().getUser_2().getGagaId(),
                images, new ApiCallback<String>() {

                    @Override
                    public void onSucess(int status, String response) {
                        // Only status 0 changes the list; other statuses and transport failures
                        // just show the delete-failed alert.
                        if (status == 0) {//删除成功

                            Util.showAlert(ImagePagerActivity.this, R.string.delete_sucess);
                            picList.remove(deletedPhoto);
                            if (picList.size() > 0) {
                                tv_image_count.setText((pagerPosition + 1) + "/" + picList.size());
                                mAdapter.setPicList(picList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                onBackPressed();
                            }
                        } else {//删除失败

                            Util.showAlert(ImagePagerActivity.this, R.string.delete_fail);
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        Util.showAlert(ImagePagerActivity.this, R.string.delete_fail);
                    }

                });


    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not get the list.
        setresult();
        super.onBackPressed();
    }

    private void setresult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The whole remaining list is returned, not just the deleted items.
        bundle.putSerializable("picList", picList);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
    }


}
