/*
 * Shows an installed emoticon package as swipeable pages of at most 8 GIF thumbnails and labels
 * the package as already bought. The package name and FaceShop item come from the launching
 * intent. onCreate builds the views in initUI and then runs initData. initData first calls
 * initPagerData, which scans the package folder into emotionlist and builds one grid page per 8
 * entries into viewList. It then adds one dot per page to cursor_ll, and a page listener keeps the
 * highlighted dot in step through mPreSelectedBt.
 */
package com.dalvotor.gaga.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.face.NewFaceViewGridAdapter;
import com.dalvotor.sys.pojo.FaceShop;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetailsActivity extends BaseActivity {

    /**
     * Supplies the title text and the name label, and is read from the "package" extra.
     */
    private FaceShop faceItem;
    private String enname;
    private Handler mHandler;
    /**
     * Holds one map per GIF, each with a single "key" entry. Every grid adapter shares this list
     * and reads its own index range from it.
     */
    List<Map<String, String>> emotionlist;
    private ViewPager pager = null;
    /**
     * Holds the pages in display order. The pager adapter and the dot row both follow this order,
     * so page i matches dot i.
     */
    private ArrayList<View> viewList = null;
    private LinearLayout cursor_ll;
    /**
     * The dot currently marked selected, so the next page change only has to reset this one.
     */
    private Button mPreSelectedBt;
    private boolean statechangeflag = false;
    private TextView face_name;
    private LinearLayout face_gold_layout;

    private TextView face_gold, face_detail;
    private ProgressBar progressBar;
    private String Gold, details;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facedetails);

        Intent intent = getIntent();
        enname = intent.getStringExtra("packagename");
        faceItem = (FaceShop) intent.getSerializableExtra("package");

        mHandler = new Handler();
        initUI();
        initData();
    }

    private void initUI() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(faceItem.getGoodsName());
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller with an intent that carries no extras.
                Intent intent = new Intent(FaceDetailsActivity.this,
                        FaceShopActivity.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        face_name = (TextView) findViewById(R.id.face_details_name);
        face_detail = (TextView) findViewById(R.id.face_details_detail);
        face_gold = (TextView) findViewById(R.id.face_details_gold);
        face_gold_layout = (LinearLayout) findViewById(R.id.face_gold_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        viewList = new ArrayList<View>();

        pager = (ViewPager) findViewById(R.id.parentLayout);
        cursor_ll = (LinearLayout) findViewById(R.id.cursor_ll);

    }

    @Override
    protected void initData() {
        initPagerData();
        // 添加小圆点
        for (int i = 0; i < viewList.size(); i++) {
            Button bt = new Button(this);
            bt.setWidth(5);
            bt.setHeight(5);

            if (i == 0) {
                bt.setBackgroundResource(R.drawable.circle_cursor_select);
                mPreSelectedBt = bt;
            } else {
                bt.setBackgroundResource(R.drawable.circle_cursor_unselect);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            cursor_ll.addView(bt, params);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);

        face_name.setText(faceItem.getGoodsName());

        // The price area is always put into the bought state here: the icon and padding are
        // removed, the background and text turn gray, and the progress bar is hidden.
        face_gold.setCompoundDrawables(null, null, null, null);
        face_gold.setPadding(0, 0, 0, 0);
        face_gold_layout.setBackgroundResource(R.drawable.cycle_gray);
        face_gold.setText(getString(R.string.have_buy));
        face_gold.setTextSize(16);
        face_gold.setTextColor(getResources().getColor(R.color.gray));
        progressBar.setVisibility(View.INVISIBLE);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt
                            .setBackgroundResource(R.drawable.circle_cursor_unselect);
                }

                // Relies on cursor_ll holding exactly one Button per page, as added in initData.
                Button currentBt = (Button) cursor_ll.getChildAt(position);
                currentBt
                        .setBackgroundResource(R.drawable.circle_cursor_select);
                mPreSelectedBt = currentBt;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    private void initPagerData() {
        emotionlist = new ArrayList<Map<String, String>>();
        // The folder is the package name nested twice under faceAddress.
        File facepath = new File(Common.faceAddress + "/" + enname + "/" + enname + "/");

        // 过滤器在遍历时把每个 gif 表情加入 emotionlist
        facepath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().endsWith(".gif")) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The file name is cut at its first dot, so "a.b.gif" in package P gives the
                    // key "P_a".
                    map.put("key", enname + "_"
                            + pathname.getName().substring(0, pathname.getName().indexOf(".")));
                    emotionlist.add(map);
                    return true;
                }
                return false;
            }
        });

        // Only the first 24 GIFs are paged. For example, 30 files give cl 24 and 3 pages, while 19
        // files give cl 19 and 19 / 8 + 1 = 3 pages.
        int cl = 0;
        if (emotionlist.size() <= 24) {
            cl = emotionlist.size();
        } else {
            cl = 24;
        }
        int size = cl / 8 + (cl % 8 > 0 ? 1 : 0);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < size; i++) {

            View emotionView = inflater.inflate(R.layout.finals_face_gird,
                    null);
            GridView gView1 = (GridView) emotionView.findViewById(R.id.faces);
            gView1.setNumColumns(4);
            gView1.setBackgroundColor(Color.TRANSPARENT);
            gView1.setHorizontalSpacing(1);
            gView1.setVerticalSpacing(1);
            gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gView1.setCacheColorHint(0);
            gView1.setPadding(5, 0, 5, 0);
            gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gView1.setGravity(Gravity.CENTER);
            // n and m are inclusive start and end indexes. With cl 19, page 0 gets 0 to 7, and
            // page 2 gets 16 to 18 because 24 exceeds cl.
            int n = i * 8;
            int m = ((i + 1) * 8) > cl ? (cl - 1) : (((i + 1) * 8) - 1);
            gView1.setAdapter(new NewFaceViewGridAdapter(this, n, m,
                    emotionlist, enname));
            viewList.add(emotionView);
        }

    }

    /**
     * Serves the prebuilt views directly. instantiateItem adds a view and returns that same view
     * as the page key, so isViewFromObject can compare by identity, and destroyItem removes the
     * same view again.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        // 销毁arg1位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(viewList.get(arg1));
        }

        // 获得当前界面数
        @Override
        public int getCount() {
            return viewList.size();
        }

        // 初始化arg1位置的界面
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(viewList.get(arg1), 0);
            return viewList.get(arg1);
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
