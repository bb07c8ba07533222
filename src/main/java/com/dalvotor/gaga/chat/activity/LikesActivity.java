package com.dalvotor.gaga.chat.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.LikesFragment;
import com.dalvotor.gaga.find.FragmentAdapter;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

/**
 * 赞我的人、我赞的人、互相赞的列表
 */

public class LikesActivity extends BaseActivity implements View.OnClickListener, GetDataListener {

	ViewPager mPager;
	TextView likemeTv,mylikeTv,likeeachTv;
	ImageView iv_likeme_push,likecursorIv;
	private LikesFragment meLikeFrag, likeMeFrag, likeEachFrag;
	/**
	 * Set from the "TYPESIGN" extra; 0 opens the "likes me" page.
	 */
	private int index = 0;  //标签初始索引，当前界面打开时可能希望显示哪一个标签
	private ArrayList<Fragment> fragList;
	boolean isAnim=false;  //动画标签，false无动画，true--动画   (点击标签切换页面的时候才会有动画效果)
	int screeWidth, cursorWidth, dap, xoffset;  //偏移量
	RelativeLayout likemeLayout;
	TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likes);
		initViewListener();
		// Must run after initViewListener, since it uses mPager and likecursorIv.
		initAnimation();
	}


	private void initAnimation() {
		index = getIntent().getIntExtra("TYPESIGN", index);
		screeWidth=Util.getScreenWidth(this);
		// The cursor is 3/4 of a tab, centered with margin dap, and xoffset is one tab width. For
		// a 1080 px screen: cursor 270, dap 45, xoffset 360.
		cursorWidth=screeWidth/3/4*3;
		dap=(screeWidth/3-cursorWidth)/2;
		xoffset=dap+dap+cursorWidth;
		ViewGroup.LayoutParams params=likecursorIv.getLayoutParams();
		params.width=cursorWidth;
		likecursorIv.setLayoutParams(params);
		mPager.setCurrentItem(index);
	}


	private void initViewListener() {
		mPager = (ViewPager) findViewById(R.id.vp_likes);
		iv_likeme_push = (ImageView) findViewById(R.id.iv_likeme_push);
		likemeLayout = (RelativeLayout) findViewById(R.id.rl_likeme_layout);
		likecursorIv = (ImageView)findViewById(R.id.iv_likes_cursor);
		likemeTv = (TextView)findViewById(R.id.tv_likes_me);
		likeeachTv = (TextView)findViewById(R.id.tv_like_each);
		titleTv = (TextView)findViewById(R.id.title);
		mylikeTv = (TextView)findViewById(R.id.tv_my_likes);
		// Page order is likes-me, my-likes, mutual. The getInstance arguments (2, 1, 3) differ
		// from the page indexes used in onClick and onPageSelected.
		likeMeFrag = LikesFragment.getInstance(2);
		meLikeFrag = LikesFragment.getInstance(1);
		likeEachFrag = LikesFragment.getInstance(3);
		fragList = new ArrayList<Fragment>();
		fragList.add(likeMeFrag);
		fragList.add(meLikeFrag);
		fragList.add(likeEachFrag);
		mPager.setOnPageChangeListener(new PageChangeListerner());
		mPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragList));
		mylikeTv.setOnClickListener(this);
		likeeachTv.setOnClickListener(this);
		likemeTv.setOnClickListener(this);
		likemeLayout.setOnClickListener(this);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		titleTv.setText(getResources().getString(R.string.praiseme));
		if (Common.UnRead_LikeMe>0) {
			iv_likeme_push.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if(v == likeeachTv){
			// Set before switching so the drag handler leaves the cursor alone and onPageSelected
			// animates it instead.
			isAnim=true;
			mPager.setCurrentItem(2);
		}else if(v == likemeTv || v == likemeLayout){
			isAnim=true;
			mPager.setCurrentItem(0);
		}else if(v == mylikeTv){
			isAnim=true;
			mPager.setCurrentItem(1);
		}else if(v.getId() == R.id.back){
			onBackPressed();
		}
	}

	@Override
	public void onSucess(Message message) {
		// arg1 of 0 clears the global like count and hides the dot.
		if(message!=null&&message.arg1 == 0){
				setHaveRead();
		}
	}

	@Override
	public void onFail() {

	}

	public class PageChangeListerner implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
				if(!isAnim){  //手指触摸滑动式
				// position == index is a drag toward the next page, position < index a drag toward
				// the previous one. For index 1, position 0, offset 0.25 on 1080 px: x =
				// 360+45-270 = 135.
				if(position==index){
					//当positionOffset处于0和1的中间时，进行右滑（右侧的page显示程度为positionOffset),左滑（左侧page的显示程度为1-positionOffset）
					//			       屏幕三等分宽度*百分比
					likecursorIv.setX(index*xoffset+dap+(screeWidth/3*(positionOffset)));
				}
				else if(position<index){
					likecursorIv.setX(index*xoffset+dap-(screeWidth/3*(1-positionOffset)));
				}
			}

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				mPager.setCurrentItem(0);
				titleTv.setText(getResources().getString(R.string.praiseme));
			} else if(position == 1){
				mPager.setCurrentItem(1);
				titleTv.setText(getResources().getString(R.string.mypraise));
			}else if(position == 2){
				mPager.setCurrentItem(2);
				titleTv.setText(getResources().getString(R.string.likeechother));
			}
			if(isAnim){  //点击进行页面切换的时候才会有移动动画的效果
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(likecursorIv, "x",
						dap+position*xoffset);
				objectAnimator.setDuration(200);
                if(objectAnimator!=null){
                objectAnimator.start();
                }
			}

			// Updated last so drag tracking measures from the page the cursor settled on.
			index = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// On SCROLL_STATE_IDLE (0), the flag is cleared so later
			// finger drags move the cursor again.
			if (state == 0){  //当处于页面切换结束后再设置
				isAnim = false;
			}
		}

	}

	//设置消息已读
	private void setHaveRead() {
		iv_likeme_push.setVisibility(View.GONE);
		Common.UnRead_LikeMe=0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
