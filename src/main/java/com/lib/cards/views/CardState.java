package com.lib.cards.views;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The transform of one card (the view properties set through ViewHelper). A state is either a
 * card's resting transform or, as CardFrameLayout's offset, the change per stack step that
 * addoffset scales and adds. A new state is all zeros, i.e. no offset.
 */
public class CardState implements Cloneable {

	public float mAlphaState;
	public float mPivotX;
	public float mPivotY;
	public float mRotation;
	public float mRotationX;
	public float mRotationY;
	public float mScaleX;
	public float mScaleY;
	public float mScrollX;
	public float mScrollY;
	public float mTranslationX;
	public float mTranslationY;

	public CardState() {
	}

	@Override
	public CardState clone() {
		try {
			return (CardState) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: this class is Cloneable and holds only floats.
			throw new AssertionError(e);
		}
	}

	/**
	 * Adds offset * rate to every value of this state. For example, a scale of 1 with an offset of
	 * -0.03 and a rate of 2 becomes 0.94. A null offset (CardFrameLayout before init) adds nothing.
	 */
	public void addoffset(CardState offset, float rate) {
		if (offset == null) {
			return;
		}
		mAlphaState += offset.mAlphaState * rate;
		mPivotX += offset.mPivotX * rate;
		mPivotY += offset.mPivotY * rate;
		mRotation += offset.mRotation * rate;
		mRotationX += offset.mRotationX * rate;
		mRotationY += offset.mRotationY * rate;
		mScaleX += offset.mScaleX * rate;
		mScaleY += offset.mScaleY * rate;
		mScrollX += offset.mScrollX * rate;
		mScrollY += offset.mScrollY * rate;
		mTranslationX += offset.mTranslationX * rate;
		mTranslationY += offset.mTranslationY * rate;
	}

	/**
	 * Animators that move the view from its current transform to this state. The caller sets the
	 * duration and plays them together.
	 */
	public List<Animator> getAnimation(View view) {
		List<Animator> items = new ArrayList<Animator>();
		items.add(ObjectAnimator.ofFloat(view, "translationX", mTranslationX));
		items.add(ObjectAnimator.ofFloat(view, "translationY", mTranslationY));
		items.add(ObjectAnimator.ofFloat(view, "rotation", mRotation));
		items.add(ObjectAnimator.ofFloat(view, "rotationX", mRotationX));
		items.add(ObjectAnimator.ofFloat(view, "rotationY", mRotationY));
		items.add(ObjectAnimator.ofFloat(view, "scaleX", mScaleX));
		items.add(ObjectAnimator.ofFloat(view, "scaleY", mScaleY));
		items.add(ObjectAnimator.ofFloat(view, "alpha", mAlphaState));
		return items;
	}

	/**
	 * Sets the view to the point rate (0 to 1) of the way from one state to another, without
	 * animation; used while the top card is dragged. For example, at rate 0.5 a scale from 0.94
	 * to 0.97 is set to 0.955.
	 */
	public static void animateFormTo(View view, CardState from, CardState to, float rate) {
		ViewHelper.setTranslationX(view, between(from.mTranslationX, to.mTranslationX, rate));
		ViewHelper.setTranslationY(view, between(from.mTranslationY, to.mTranslationY, rate));
		ViewHelper.setRotation(view, between(from.mRotation, to.mRotation, rate));
		ViewHelper.setRotationX(view, between(from.mRotationX, to.mRotationX, rate));
		ViewHelper.setRotationY(view, between(from.mRotationY, to.mRotationY, rate));
		ViewHelper.setScaleX(view, between(from.mScaleX, to.mScaleX, rate));
		ViewHelper.setScaleY(view, between(from.mScaleY, to.mScaleY, rate));
		ViewHelper.setAlpha(view, between(from.mAlphaState, to.mAlphaState, rate));
	}

	private static float between(float from, float to, float rate) {
		return from + (to - from) * rate;
	}

	@Override
	public String toString() {
		return "CardState{alpha=" + mAlphaState + ", pivot=" + mPivotX + "," + mPivotY
				+ ", rotation=" + mRotation + "," + mRotationX + "," + mRotationY
				+ ", scale=" + mScaleX + "," + mScaleY + ", scroll=" + mScrollX + "," + mScrollY
				+ ", translation=" + mTranslationX + "," + mTranslationY + "}";
	}
}
