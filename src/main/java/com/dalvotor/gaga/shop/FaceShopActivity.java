/*
 * Lists the emoticon packages sold in the shop and opens details for those already present on the
 * device. getFaceData runs from onCreate: it shows the wait dialog, requests the package list for
 * the current user and language, and on success replaces faceShops and hands it to the adapter.
 * The dialog is closed in onFinish. A click derives the package folder name from the item's
 * download URL and starts FaceDetailsActivity only when the item is integral and that folder
 * exists. Leaving by the back icon or the Back key returns RESULT_OK.
 */
package com.dalvotor.gaga.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.FaceShop;
import com.dalvotor.sys.pojo.FaceShopResponse;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceShopActivity extends BaseActivity implements XListView.IXListViewListener {

    private ImageView back;
    private XListView lv_face;
    private FaceShopAdapter faceAdapter;
    int currentfacePage = 1;
    private List<FaceShop> faceShops = new ArrayList<FaceShop>();
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faceshop);

        initView();// 初始化界面
        setListen();
        getFaceData();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.emoticonshop));
        lv_face = (XListView) findViewById(R.id.lists);
        // Both pull gestures are switched off. The list stays hidden until the first successful
        // load makes it visible.
        lv_face.setPullLoadEnable(false);
        lv_face.setPullRefreshEnable(false);
        lv_face.setXListViewListener(this);
        faceAdapter = new FaceShopAdapter(this);
        lv_face.setAdapter(faceAdapter);
        lv_face.setVisibility(View.GONE);
    }

    void setListen() {
        lv_face.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The list position is one higher than the faceShops index, hence arg2 - 1. The
                // name is the text between the last "/" and the last "." of the download URL, so
                // "dir/abc.zip" gives "abc".
                String enname = faceShops.get(arg2 - 1).getDownloadUrl()
                        .substring(
                                faceShops.get(arg2 - 1).getDownloadUrl().lastIndexOf("/")+1,
                                faceShops.get(arg2 - 1).getDownloadUrl()
                                        .lastIndexOf("."));
                // The folder checked is faceAddress + name + "/" + name. FaceDetailsActivity reads
                // its GIFs from a path built from the same name.
                String packagepath = Common.faceAddress + enname + "/" + enname;
                File packagefile = new File(packagepath);

                // A click does nothing for items that are not integral or whose folder is missing.
                if (faceShops.get(arg2 - 1).isIntegral()&&packagefile.exists()) {
                    Intent intent = new Intent(FaceShopActivity.this, FaceDetailsActivity.class);
                    intent.putExtra("packagename", enname);
                    intent.putExtra("package", faceShops.get(arg2 - 1));
                    startActivity(intent);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the launching intent back unchanged as the result.
                Intent inent = getIntent();
                setResult(RESULT_OK, inent);
                finish();
            }
        });

    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        currentfacePage = 1;
        getFaceData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        currentfacePage++;
        getFaceData();
    }

    /**
     * Called after a successful load to stop both the refresh and the load-more states of the
     * list.
     */
    private void onstopLoad() {
        lv_face.stopRefresh();
        lv_face.stopLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code returns at once, so results from started activities are not handled
        // here.
        switch (requestCode) {
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    void getFaceData() {
        waitdialog.show();
        String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        String langId = GaGaApplication.getInstance().getUser_2().getLangId();
        new ApiImpl(this).GoodsFacebagList(gagaId, langId, new ApiCallback<FaceShopResponse>() {

            @Override
            public void onSucess(int requestId, FaceShopResponse data) {
                // Only request id 0 is treated as success, and in that case the list is replaced
                // rather than appended to. The cast holds because faceShops is the ArrayList
                // created with the field. Any other id shows the failure alert and leaves the list
                // as it was.
                if (requestId == 0) {
                    faceShops.clear();
                    lv_face.setVisibility(View.VISIBLE);
                    List<FaceShop> faceshopList = data.getFacebag();
                    faceShops.addAll(faceshopList);
                    faceAdapter.setList((ArrayList<FaceShop>) faceShops);
                    isRefresh = false;
                    onstopLoad();
                } else {
                    com.dalvotor.sys.util.Util.showAlert(FaceShopActivity.this, R.string.operation_faile);
                }
            }

            @Override
            public void onFinish() {
                waitdialog.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK with the launching intent and finishes the activity. The event is
        // still passed to super afterwards, and all other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent inent = getIntent();
            setResult(RESULT_OK, inent);
            finish();

        }
        return super.onKeyDown(keyCode, event);

    }

}
