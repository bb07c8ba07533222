/*
 * Shows a short-lived notice on a TextView: it fades in over 500 ms, stays fully visible for 3 s,
 * fades out over 500 ms and is then hidden. The two animators are chained through listeners, with
 * the show animator's end scheduling the hide animator, so only showAnimator is started directly.
 */
package com.dalvotor.sys.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * 动画工具类
 */
public class AnimationUtil {
	/**
	 * 新消息提示动画
	 */
	public static void addMsgAnimation(final TextView tv){		
		final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(tv,
				"alpha", 0.0f, 1f);
		showAnimator.setDuration(500);
		final ObjectAnimator hideAnimator = ObjectAnimator
				.ofFloat(tv, "alpha", 1f, 0.0f);
		hideAnimator.setDuration(500);
		hideAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting GONE after the fade stops the now transparent view from still taking
				// layout space.
				tv.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		showAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start so a view left GONE by an earlier run can be seen
				// fading in.
				tv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// new Handler() binds to the looper of the thread receiving this callback, so the
				// hide starts on that same thread 3000 ms later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						hideAnimator.start();
					}
				}, 3000);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		showAnimator.start();
	}
}
