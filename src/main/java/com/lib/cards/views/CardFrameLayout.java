/*
 * Shows a stack of contact cards and animates the top one out on a like or a hate. addCard turns
 * queued contacts from recommends into cards and keeps them in order in cards, with the head as
 * the top, interactive card. Each card's place in the stack is a clone of one base CardState,
 * shifted by the offset scaled for its index. A swipe callback, like or hated flies the head off
 * while the rest slide up one slot; when that ends, the next contact is added and the page
 * listener is asked for more. The static processing flag allows only one fly-out at a time.
 */
package com.lib.cards.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lib.cards.listener.CardListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Contact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CardFrameLayout extends FrameLayout implements CardListener {

	private Animation mAnimFadeIn;

	/**
	 * Holds the activity weakly so the handler keeps no strong reference to it; the handler binds
	 * to the looper of the thread that runs init.
	 */
	private class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity a) {
			mActivity = new WeakReference<Activity>(a);
		}
	}

	/**
	 * Called with 1 once when the queue drops to five or fewer contacts, and with 2 when no card
	 * is left after a removal.
	 */
	public interface PageListerner {
		/**
		 * 1：剩余卡片不足，2：已经滑动到最后一个，需要后台去拿新的卡
		 * 
		 * @param index
		 */
		void NextPage(int index);
	}

	private Context mContext;

	/**
	 * Static, so it is shared by every instance: it is set when a fly-out starts and cleared in
	 * the removal listener's end callback, and while it is true further like or hate calls do
	 * nothing.
	 */
	public static boolean processing;

	private List<Contact> recommends = new ArrayList<Contact>();
	private Card mCurrent;

	private SensorManager mSensorManager;

	private boolean inited = false;
	private MyHandler mHandler = null;
	/**
	 * Cards in stack order; index 0 is the top card that receives swipe callbacks, and setDataList
	 * fills this up to cardscount.
	 */
	LinkedList<MyCard> cards = new LinkedList<MyCard>();
	private CardState state;
	/**
	 * Number of bottom cards kept out of drag movement and extra offset growth; at its default of
	 * 0, divindex in getCarStateofIndex is 2.
	 */
	private int noanimationsize;
	final int noanimationmax = 1;
	final int cardscount = 3;

	private PageListerner pageListenr;

	public CardFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, null);
	}

	public CardFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	public CardFrameLayout(Context context) {
		super(context);
		init(context, null);
	}

	@SuppressLint("NewApi")
	public void init(Context context, CardState cardState) {
		mContext = context;
		// Precondition: the context must be an Activity, or this cast throws ClassCastException.
		mHandler = new MyHandler((Activity) mContext);
		initSensor(context);
		offset = cardState;
		setLayerType(View.LAYER_TYPE_NONE, null);

		mAnimFadeIn = AnimationUtils.loadAnimation(mContext,
				R.anim.anim_quick_fade_in);

	}

	public boolean isInited() {
		return inited;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	/**
	 * Appends the new contacts, re-arms the one-shot NextPage(1) request and tops the stack up to
	 * cardscount; each addCard removes the contact it used, so the next getCard returns the
	 * following one.
	 */
	public void setDataList(ArrayList<Contact> list) {
		isClickNext = false;
		this.recommends.addAll(list);
		for (int i = cards.size(); i < cardscount; i++) {
			Contact card = getCard();
			if (card != null) {
				addCard(getCard());
			}
		}
		inited = true;
	}

	/**
	 * Peeks at the head of the queue without removing it; returns null when the queue is empty.
	 */
	Contact getCard() {
		return recommends != null && recommends.size() > 0 ? recommends.get(0)
				: null;
	}

	public void addCard(Contact user) {
		if (user == null) {
			return;
		}
		MyCard v = new MyCard(mContext);

		v.setGravity(Gravity.CENTER);
		v.setGagaId(user.getGagaId());
		v.setCountryResId(user.getCountryId());
		v.setImageUrl(user.getAvatarUrl());
		v.setNickName(user.getNickname());
		v.setIsFriend(user.getIsFriend());
		v.setIsBlocked(user.getIsBlocked());

		v.setImUser(user.getImUser());
		cards.addLast(v);
		int index = cards.indexOf(v);
		// The first card in an empty stack becomes current and gets this layout as its choice
		// listener.
		if (index == 0) {
			mCurrent = v;
			cardStateChanged();
		}
		v.bind(user);
		AnimatorSet set = new AnimatorSet();
		Collection<Animator> items = new ArrayList<Animator>();

		// The first card ever added defines the base state; later cards use that base shifted for
		// their index.
		if (state == null) {
			state = v.reserveCardState();
			items.addAll(state.getAnimation(v));
		} else {
			state = v.reserveCardState();
			items.addAll(getCarStateofIndex(index).getAnimation(v));
		}
		set.playTogether(items);
		runAnimation(set, v);
		// Removing the contact here is what advances getCard to the next queued contact.
		recommends.remove(user);
	}

	private void cardStateChanged() {
		mCurrent.setChoiceListener(this);
	}

	/**
	 * The view is added on the handler at child index 0, so it is drawn beneath the earlier cards
	 * and the top card stays in front; the 150 ms animation starts only after the view is
	 * attached.
	 */
	void runAnimation(final AnimatorSet animatorSet, final Card card) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				addView(card, 0);
				animatorSet.setDuration(150).start();
			}
		});
	}

	/**
	 * Builds animators that move every card to the slot for its current list index, so after the
	 * head is polled each remaining card moves up one slot.
	 */
	synchronized Collection<Animator> animationTonew() {
		Collection<Animator> items = new ArrayList<Animator>();
		for (int i = 0; i < cards.size(); i++) {
			items.addAll(getCarStateofIndex(i).getAnimation(cards.get(i)));

		}

		return items;
	}

	/**
	 * Worked example with cardscount 3 and noanimationsize 0: divindex is 2, so index 0 uses rate
	 * 0, index 1 uses rate 2, index 2 uses rate 3, and any deeper index stays at rate 3.
	 */
	CardState getCarStateofIndex(int index) {
		CardState s = state.clone();
		float rate;
		int divindex = this.cardscount - noanimationsize - 1;
		if (index <= divindex) {// 还有加宽变化
			rate = getrate(index, cardscount);
		} else {
			rate = getrate(divindex, cardscount);
		}
		s.addoffset(offset, rate);
		return s;
	}

	AnimatorSet animatorSet;

	boolean isAnimationStarted() {
		return animatorSet != null && animatorSet.isStarted();
	}

	void initSensor(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * i / showsize is integer division and gives 0 for any i below showsize, so such an i yields i
	 * + 1; for example, i 2 with showsize 3 gives (1 - 0) * 3 = 3.
	 */
	private float getrate(int i, int showsize) {
		return i == 0 ? 0 : ((float) (1 - i / showsize) * (i + 1));
	}

	/**
	 * Drops the top card without the fly-out or a refill, then animates the remaining cards up one
	 * slot over 150 ms.
	 */
	public void removeFirst() {
		Card a = cards.poll();
		if (a != null) {
			removeView(a);
			cards.remove(a);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animationTonew());
		set.setDuration(150).start();

	}

	public Animator.AnimatorListener getCardRemovedListener(
			final Card card) {
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The stack is refilled before the flown view is detached; then the new head
				// becomes current and the processing flag is released.
				CardChanged();
				removeView(card);
				mCurrent = cards.peek();
				if (mCurrent != null) {
					mCurrent.reserveCardState();
					cardStateChanged();
				}
				processing = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		};
	}

	@Override
	public void likeswiped() {
		like(false);
	}

	public void like(boolean withstamp) {
		animateOut(true, withstamp);
	}

	public Animation.AnimationListener getStampAnimationListener(
			final AnimatorSet animatorset) {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}

			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}

			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				animatorset.start();
			}
		};
	}

	/**
	 * A like (left true) sends the card to translationX +1000 and a hate sends it to -1000, while
	 * the other cards move up in the same 100 ms set.
	 */
	void animateOut(final boolean left, boolean withstamp) {
		if (!processing) {
			processing = true;
			final Card view = cards.poll();
			if (view != null) {
				this.animatorSet = new AnimatorSet();
				Collection<Animator> animatorsa = animationTonew();
				int startposition = (left ? 1 : -1) * 1000;
				ObjectAnimator ara = ObjectAnimator.ofFloat(view,
						"translationX", startposition);
				animatorsa.add(ara);
				animatorSet.addListener(getCardRemovedListener(view));
				animatorSet.setDuration(100).playTogether(animatorsa);

				// With a stamp, the like or hate overlay on the departing card fades in first, and
				// its end listener starts the set; mCurrent still points to that card here because
				// it is only updated in the end callback.
				if (withstamp) {
					View a = left ? mCurrent.getLike() : mCurrent.getHate();
					a.setVisibility(View.VISIBLE);
					ViewHelper.setAlpha(a, 0.8f);
					mAnimFadeIn.setAnimationListener(getStampAnimationListener(animatorSet));
					a.startAnimation(mAnimFadeIn);
				} else {
					animatorSet.start();
				}
			}
		}
	}

	public void hated(boolean withstamp) {
		animateOut(false, withstamp);
	}

	@Override
	public void hateswiped() {
		hated(false);
	}

	private boolean isClickNext = false;

	/**
	 * Runs after the head was polled: if cards remain, one contact is added to refill the stack,
	 * and once the queue holds five or fewer contacts NextPage(1) fires once until setDataList
	 * resets isClickNext; an empty stack triggers NextPage(2).
	 */
	void CardChanged() {
		if (cards != null && cards.size() > 0) {
			addCard(getCard());
			if (!isClickNext && recommends.size() <= 5) {
				isClickNext = true;
				if (pageListenr != null) {
					pageListenr.NextPage(1);
				}
			}
		} else if (pageListenr != null) {
			pageListenr.NextPage(2);
		}
	}

	public void show() {
	}

	public boolean isProcessing() {
		return processing;
	}

	public void setProcessing(boolean processing) {
		CardFrameLayout.processing = processing;
	}

	@Override
	public void onmove(float position) {
		// Maps drag distance to progress: position -110 gives 110 / 220 = 0.5, and 220 or more
		// clamps to 1; each card below the top moves that share of the way toward the slot above
		// it.
		float maxoffset = 220;
		float rate = Math.min(Math.abs(position) / maxoffset, 1f);
		for (int i = 1; i < cards.size() - noanimationsize; i++) {
			final Card animationcard = cards.get(i);
			if (animationcard == null) {
				break;
			}
			animateFormTo(animationcard, i, i - 1, rate);
		}
	}

	private void animateFormTo(View animationcard, int orgindex, int target,
			float rate) {

		CardState.animateFormTo(animationcard, getCarStateofIndex(orgindex),
				getCarStateofIndex(target), rate);
	}

	@Override
	public void resetPosition() {
		this.animatorSet = new AnimatorSet();
		Collection<Animator> items = new ArrayList<Animator>();
		for (int i = 1; i < cards.size() - this.noanimationsize; i++) {
			final Card animationcard = cards.get(i);
			if (animationcard == null) {
				break;
			}

			items.addAll(getCarStateofIndex(i).getAnimation(animationcard));
		}
		animatorSet.playTogether(items);
		animatorSet.setDuration(150).start();
	}

	@Override
	public void clicked() {

	}

	@Override
	public void ImageLoaded(Drawable d) {
	}

	public List<Contact> getRecommends() {
		return recommends;
	}

	public void setRecommends(List<Contact> recommends) {
		this.recommends = recommends;
	}

	public static class MyCard extends Card {
		WeakReference<Activity> mActivity;

		public MyCard(Context context) {
			super(context);
			// Precondition: the context must be an Activity, or this cast throws
			// ClassCastException.
			mActivity = new WeakReference<Activity>((Activity) context);
		}

	}

	public LinkedList<MyCard> getCards() {
		return cards;
	}

	public void setCards(LinkedList<MyCard> cards) {
		this.cards = cards;
	}

	public CardState offset = new CardState();

	/**
	 * Also resets mCurrent to the head of cards.
	 */
	public Card getCurrentCard() {

		if (cards != null && cards.size() > 0) {
			mCurrent = cards.get(0);
			return mCurrent;
		} else
			return null;
	}

	public void setPageListener(PageListerner pageListerner) {
		this.pageListenr = pageListerner;
	}
}
