/*
 * Customises the ShareSDK authorization page: for Sina Weibo it adds a checked follow toggle below
 * the web body and swaps the platform's action listener for itself. Authorization callbacks then
 * arrive here; with the toggle checked, a completed authorization triggers followFriend, and each
 * path that ends the flow restores the saved listener before forwarding a result to it. Errors and
 * cancels outside the authorizing action are forwarded as authorization success. onResize hides
 * the toggle when height drops by more than 100 pixels, and onFinish can delay closing to play a
 * slide-out animation.
 */
package com.dalvotor.gaga.launch;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalvotor.gaga.R;

import java.util.HashMap;

public class ThirdPartyAuthorizeAdapter extends AuthorizeAdapter implements
		View.OnClickListener, PlatformActionListener {

	public static final String SDK_SINAWEIBO_UID = "5251819220";

	/**
	 * The listener the platform had before interception; it receives the final result, and each
	 * forwarding call checks it for null.
	 */
	private PlatformActionListener backListener;

	private CheckedTextView ctvFollow;

	public void onCreate() {
		hideShareSDKLogo();
		String platName = getPlatformName();
		if (SinaWeibo.NAME.equals(platName)) {
			initUi(platName);
			// Interception happens only for Sina Weibo, so other platforms keep their own listener
			// and never call back into this adapter.
			interceptPlatformActionListener(platName);
		}
	}

	private void initUi(String platName) {
		// Starts checked, so following is opt-out; onClick flips the state on each tap.
		ctvFollow = new CheckedTextView(getActivity());
		try {
			ctvFollow.setBackgroundResource(R.drawable.auth_follow_bg);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		ctvFollow.setChecked(true);
		int dp_10 = 10;
		ctvFollow.setCompoundDrawablePadding(dp_10);
		ctvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auth_cb, 0,
				0, 0);
		ctvFollow.setGravity(Gravity.CENTER_VERTICAL);
		ctvFollow.setPadding(dp_10, dp_10, dp_10, dp_10);
		ctvFollow.setText(R.string.tpl_follow_weibo);
		ctvFollow.setTextColor(0xff909090);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		ctvFollow.setLayoutParams(lp);
		// The toggle is appended to the first child of the body view, cast to LinearLayout, which
		// is why match-parent width and wrap-content height params are used.
		LinearLayout llBody = (LinearLayout) getBodyView().getChildAt(0);
		llBody.addView(ctvFollow);

		ctvFollow.setOnClickListener(this);

		// measure(0, 0) is unspecified in both dimensions and yields the toggle's natural height,
		// used as the start offset so the web body and toggle slide up by that many pixels over
		// one second.
		ctvFollow.measure(0, 0);
		int height = ctvFollow.getMeasuredHeight();
		TranslateAnimation animShow = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
		animShow.setDuration(1000);
		getWebBody().startAnimation(animShow);
		ctvFollow.startAnimation(animShow);
	}

	private void interceptPlatformActionListener(String platName) {
		Platform plat = ShareSDK.getPlatform(platName);
		// Saved before being replaced so every ending path can put it back.
		backListener = plat.getPlatformActionListener();
		plat.setPlatformActionListener(this);
	}

	public void onError(Platform plat, int action, Throwable t) {
		// Only an error in the authorizing action is forwarded as an error; any other action's
		// error is reported as authorization completed with a null result map.
		if (action == Platform.ACTION_AUTHORIZING) {
			// 授权阶段报错，则恢复listener
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onError(plat, action, t);
			}
		} else {
			// 关注报错，也认为授权成功
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
						null);
			}
		}
	}

	/**
	 * 关注<br>
	 * Follow
	 * */
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Action 6 ends the flow: the saved listener is restored and told authorization completed
		// with a null result map.
		if (action == 6) {
			// 关注执行完毕，恢复listener并回调授权成功
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
						null);
			}
		} else if (ctvFollow.isChecked()) {
			// 关注阶段
			if (SinaWeibo.NAME.equals(plat.getName())) {
				// With the toggle checked, completion for Sina Weibo calls followFriend and leaves
				// this adapter as listener, so the follow's own completion, error or cancel comes
				// back here.
				String account = SDK_SINAWEIBO_UID;
				plat.followFriend(account);
			}
		} else {
			// Toggle unchecked: authorization completion is forwarded directly without following.
			plat.setPlatformActionListener(backListener);
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
						null);
			}
		}
	}

	public void onCancel(Platform plat, int action) {
		// Restored first in both branches so later platform actions go to the original listener.
		plat.setPlatformActionListener(backListener);
		if (action == Platform.ACTION_AUTHORIZING) {
			// 取消授权
			if (backListener != null) {
				backListener.onCancel(plat, action);
			}
		} else {
			// 由于关注导致的取消也认为授权成功
			if (backListener != null) {
				backListener.onComplete(plat, Platform.ACTION_AUTHORIZING,
						null);
			}
		}
	}

	public void onClick(View v) {
		CheckedTextView ctv = (CheckedTextView) v;
		ctv.setChecked(!ctv.isChecked());
	}

	@Override
	public void onResize(int w, int h, int oldw, int oldh) {
		if (ctvFollow != null) {
			// Example: a height change from 1200 to 1000 hides the toggle; a drop of 100 or less,
			// or any growth, shows it again.
			if (oldh - h > 100) {
				ctvFollow.setVisibility(View.GONE);
			} else {
				ctvFollow.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean stopFinish;

	@Override
	public boolean onFinish() {
		// For this one platform the root view slides right by its own width over 500 ms;
		// stopFinish is true while the animation runs and is reset just before the activity is
		// finished directly. For other platforms the current stopFinish is returned, which is
		// false unless such an animation is pending.
		if ("Douban".equals(getPlatformName())) {
			View rv = (View) getBodyView().getParent();
			rv.clearAnimation();
			TranslateAnimation ta = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0);
			ta.setDuration(500);
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					stopFinish = false;
					getActivity().finish();

				}
			});
			rv.setAnimation(ta);
			stopFinish = true;
		}
		return stopFinish;
	}
}
