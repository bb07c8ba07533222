/*
 * A swipeable profile card that inflates its layout, shows a bound Contact's avatar, display name
 * and country flag, and turns drag gestures into like, hate or tap actions. While a finger moves,
 * onTouchEvent translates, rotates and fades the card and fades in a like or hate mark. On release
 * it chooses likeCard, hateCard or clickImageView, or animates back to the stored cardState
 * through resetPosition. That cardState is the resting pose, recorded by reserveCardState or
 * setCardState, and the drag code reads its translation. A CardListener must be set, since without
 * one every touch is ignored; animateToCard blends this card's pose toward another card's stored
 * pose as a drag progresses.
 */
package com.lib.cards.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.cards.listener.CardListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.lang.ref.WeakReference;

public class Card extends RelativeLayout {
    /**
     * Never reassigned in this class, so resetPosition always takes the 300 ms animation branch of
     * reset(boolean).
     */
    private boolean SENSORENABLE = true;
    private Context mContext;
    private ImageView headViewIv;
    private ImageView like;
    private ImageView hate;
    private TextView name;
    private CardListener choiceListener;
    private VelocityTracker mVelocityTracker;
    private float mCardWidth;
    /**
     * A quarter of the card width; for a 400 px card, a slow release 100 px or more from the
     * touch-down point counts as a like or hate.
     */
    private float mWidthDismissTrigger;
    private Rect mBounds;

    /**
     * Raw screen coordinates of ACTION_DOWN, the origin every later drag offset is measured from.
     */
    private float mPointerX;
    private float mPointerY;

    private float mVelocity;

    private float mDeltaX;
    private float mDeltaY;
    /**
     * Resting pose the card animates back to; the drag code compares the drag offset against its
     * mTranslationX to tell left from right.
     */
    public CardState cardState;

    String nickName;
    String imUser;
    String imageUrl;
    int isFriend;
    int isBlocked;
    private String gagaId;
    String countryResId;
    private ImageView countryIv;
    private ContactDao dao;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getGagaId() {
        return gagaId;
    }

    public void setGagaId(String gagaId) {
        this.gagaId = gagaId;
    }

    public String getCountryResId() {
        return countryResId;
    }

    public void setCountryResId(String countryResId) {
        this.countryResId = countryResId;
    }

    /**
     * True from the start of a reset animation until it ends, or while an animator set from an
     * earlier reset is still running.
     */
    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isStarted();
    }

    private AnimatorSet animatorSet;

    public boolean isTouching() {
        return touching;
    }

    /**
     * Set on ACTION_DOWN and cleared only after a release that animates back; a release that likes
     * or hates leaves it true.
     */
    private boolean touching;
    /**
     * The constructor casts the context to Activity, so building a Card from a non-Activity
     * context throws ClassCastException.
     */
    private WeakReference<Activity> mActivity;

    public Card(Context context) {
        // mContext and dao are set only by the one- and two-argument constructors, after the
        // chained constructor has inflated the layout.
        this(context, null);
        mContext = context;
        dao=new ContactDao(context);

    }

    public Card(Context context, AttributeSet attrs) {
        // R.attr.femalecard is the default style attribute used when the XML gives none.
        this(context, attrs, R.attr.femalecard);
        mContext = context;
        dao=new ContactDao(context);
    }

    public Card(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = new WeakReference<Activity>((Activity) context);
        // Styling is resolved from the XML attributes, then the defStyle theme attribute, then the
        // PinkTheme_Card style.
        TypedArray cardTypedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.card, defStyle, R.style.PinkTheme_Card);
        // The attribute at index 2 of R.styleable.card picks the layout to inflate, falling back
        // to R.layout.card.
        int layoutResourceId = cardTypedArray.getResourceId(2, R.layout.card);

        cardTypedArray.recycle();
        // A hardware layer and drawing cache let the per-move translation, rotation and alpha
        // changes reuse the rendered card.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setAnimationCacheEnabled(true);
        // Inflating into this view is what lets the findViewById calls below reach the layout's
        // children.
        inflate(context, layoutResourceId, this);
        headViewIv = (ImageView) findViewById(R.id.headView);
        like = (ImageView) findViewById(R.id.like);
        hate = (ImageView) findViewById(R.id.hate);
        name = (TextView) findViewById(R.id.name);
        countryIv = (ImageView) findViewById(R.id.where_country);
        // Both marks start fully transparent and only fade in during a drag.
        ViewHelper.setAlpha(like, 0);
        ViewHelper.setAlpha(hate, 0);

        mCardWidth = getResources().getDimension(R.dimen.card_width);
        mWidthDismissTrigger = mCardWidth / 4f;

        ViewConfiguration.get(context).getScaledPagingTouchSlop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when no listener is set; returning true on ACTION_DOWN is what keeps MOVE
        // and UP events coming to this view.
        boolean result = false;
        try {
            if (choiceListener != null) {
                switch (ev.getAction() & ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops parent views from intercepting the gesture once the card is
                        // touched.
                        requestDisallowInterceptTouchEvent(true);
                        mPointerX = ev.getRawX();
                        mPointerY = ev.getRawY();
                        // A fresh tracker per gesture; it is recycled on ACTION_UP or
                        // ACTION_CANCEL.
                        mVelocityTracker = VelocityTracker.obtain();
                        touching = true;
                        result = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mVelocityTracker.addMovement(ev);

                        // Raw coordinates are used because the card itself moves, so view-relative
                        // coordinates would shift under the finger.
                        mDeltaX = ev.getRawX() - mPointerX;
                        mDeltaY = ev.getRawY() - mPointerY;
                        mBounds = new Rect();
                        getDrawingRect(mBounds);
                        mBounds.offset((int) (mDeltaX), (int) (mDeltaY));


                        ViewHelper.setTranslationX(this, mDeltaX);
                        ViewHelper.setTranslationY(this,mDeltaY);

                        // One degree of tilt per 30 px of horizontal drag; for example, 90 px
                        // right gives 3 degrees.
                        float rotation=mDeltaX/30;
                        ViewHelper.setRotation(this,rotation);
                        invalidate(mBounds);

                        // Left of the resting translation shows the hate mark; an equal or larger
                        // offset shows the like mark.
                        if(mDeltaX<cardState.mTranslationX)
                        {
                            like.setVisibility(INVISIBLE);
                            hate.setVisibility(VISIBLE);

                            // The mark's alpha grows linearly and reaches full at 220 px; a -110
                            // px drag gives 0.5.
                            float alphaValue = Math.min(Math.abs(mDeltaX) / 220f, 1);
                            ViewHelper.setAlpha(hate, alphaValue);
                        }
                        else {

                            hate.setVisibility(INVISIBLE);
                            like.setVisibility(VISIBLE);
                            float alphaValue = Math.min(Math.abs(mDeltaX) / 220f, 1);
                            ViewHelper.setAlpha(like, alphaValue);
                        }

                        // Card alpha stays 1 up to 220 px, then falls as 220/|dx| to a floor of
                        // 0.5 at 440 px; a 330 px drag gives about 0.67. At a zero offset the
                        // division yields infinity, which the min clamps to 1.
                        float cardalpha=  Math.max(Math.min(220 / Math.abs(mDeltaX), 1), 0.5f);
                        ViewHelper.setAlpha(this, cardalpha);
                        // Passes the raw horizontal offset on, for example to drive animateToCard
                        // on the cards beneath.
                        choiceListener.onmove(mDeltaX);
                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Units of 1000 give the velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        mVelocity = mVelocityTracker.getXVelocity();
                        mVelocityTracker.recycle();
                        mDeltaX = ev.getRawX() - mPointerX;
                        mDeltaY = ev.getRawY() - mPointerY;
                        // A fast enough release is decided by direction alone, whatever the
                        // distance; a 30 px quick flick left counts as hate.
                        if(Math.abs(mVelocity)>=ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity())
                        {

                            // An offset exactly equal to the resting translation matches neither
                            // branch and falls through to the distance checks.
                            if(mDeltaX<cardState.mTranslationX)
                            {
                                // A reset animation still running from an earlier release is
                                // cancelled before the card is swiped out.
                                if(animatorSet!=null&&animatorSet.isStarted())
                                {
                                    animatorSet.cancel();
                                }
                                hateCard();
                                break;
                            }
                            else if(mDeltaX>cardState.mTranslationX)
                            {
                                if(animatorSet!=null&&animatorSet.isStarted())
                                {
                                    animatorSet.cancel();
                                }
                                likeCard();
                                break;
                            }
                        }
                        // Slow releases are judged by distance from the touch-down point: at least
                        // a quarter of the card width either way.
                        if (mDeltaX >= mWidthDismissTrigger) {
                            likeCard();
                            break;
                        } else if (mDeltaX <= -mWidthDismissTrigger) {
                            hateCard();
                            break;

                        }

                      else if((Math.abs(mDeltaX) == 0 && Math.abs(mDeltaY) == 0) || (Math.abs(mDeltaX) <= 5 && Math.abs(mDeltaY) <= 5)){
                            // A release within 5 px on both axes counts as a tap and opens the
                            // profile page; the card is still animated back afterwards.
                            clickImageView();
                        }

                        // Every release that is neither a like nor a hate returns the card to its
                        // resting pose.
                        resetPosition();
                        touching = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel only recycles the tracker; the card's pose and the touching flag
                        // are left as they were.
                        mVelocityTracker.recycle();
                        break;
                }
            }
        }
        catch (Exception ex)
        {
            // If handling any event throws, the processing flag is cleared, the card is animated
            // back, and removeFirst is called on a newly constructed CardFrameLayout.
            CardFrameLayout.processing=false;
            resetPosition();
            new CardFrameLayout(getContext()).removeFirst();
            L.e("Card onTouch Error", ex.getLocalizedMessage());
        }
        return result;
    }


    /**
     * place like flag
     */
    private void likeCard() {
        // Clears the shared processing flag, tells the listener, broadcasts "clickzancallback"
        // with praise true at once, then asks the server to record the like.
        CardFrameLayout.processing=false;
        choiceListener.likeswiped();
        Intent likeIntent = new Intent("clickzancallback");
        // A meet_index of -1 is sent in every broadcast from this class.
        likeIntent.putExtra("meet_index", -1);
        likeIntent.putExtra("praise", true);
        likeIntent.putExtra("gagaid", recommend.getGagaId());
        mContext.sendBroadcast(likeIntent);
        ApiImpl api = new ApiImpl(mContext);
        // Needs a Contact bound through bind; the current user's id and the bound contact's id are
        // passed.
        api.LikeUser(GaGaApplication.getInstance().getUser_2().getGagaId(), recommend.getGagaId(),
                new ApiCallback<String>() {
                    @Override
                    public void onSucess(int statu, String model) {
                        // Only status 500 sends the second broadcast with praise false; any other
                        // status leaves the first broadcast standing.
                        if (statu == 500) {
                            Intent zanIntent = new Intent("clickzancallback");
                            zanIntent.putExtra("meet_index", -1);
                            zanIntent.putExtra("praise", false);
                            zanIntent.putExtra("gagaid", recommend.getGagaId());
                            mContext.sendBroadcast(zanIntent);
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        // A failed request also sends the praise false broadcast for the same id.
                        Intent zanIntent = new Intent("clickzancallback");
                        zanIntent.putExtra("meet_index", -1);
                        zanIntent.putExtra("praise", false);
                        zanIntent.putExtra("gagaid", recommend.getGagaId());
                        mContext.sendBroadcast(zanIntent);
                    }
                });
    }

    /**
     * place hate flag
     */
    private void hateCard() {
        // Unlike likeCard, no broadcast or server call is made; only the flag and the listener are
        // touched.
        CardFrameLayout.processing=false;
        choiceListener.hateswiped();
    }

    private void clickImageView() {
        // Opens PeoplePageActivity with the bound contact's id and nickname, starting it through
        // mContext.
        Intent itt = new Intent(mContext, PeoplePageActivity.class);
        String gagaId = recommend.getGagaId();
        itt.putExtra("gagaid", gagaId);
        itt.putExtra("name", recommend.getNickname());
        mContext.startActivity(itt);
    }

    /**
     * hides the like/hate marks and animates the card back to its resting state
     */
    private void resetPosition() {
        Log.i("reset", "position");
        ViewHelper.setAlpha(hate, 0f);
        ViewHelper.setAlpha(like,0f);
        hate.setVisibility(INVISIBLE);
        like.setVisibility(INVISIBLE);
        // A new set per reset, so isAnimating and the cancel checks in onTouchEvent see the latest
        // animation.
        animatorSet = new AnimatorSet();
        Log.i("cardstate", getCardState().toString());
        reset(SENSORENABLE);
        // The listener is told straight away, not when the animation finishes.
        choiceListener.resetPosition();

        Log.i("v",getVisibility()+"View.VISIBLE0");
        Log.i("cardstate", getCardState().toString());

    }

    private float accsensorx;
    private float accsensory;
    /**
     * True animates back over 300 ms; false falls to reset(), which uses the set already created
     * by resetPosition and takes 150 ms.
     */
    private void reset(boolean sensorenable) {
        if(sensorenable){
            // The translation, rotation and alpha targets all come from cardState.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(Card.this, "translationX", cardState.mTranslationX),
                    ObjectAnimator.ofFloat(Card.this, "translationY",cardState.mTranslationY),
                    ObjectAnimator.ofFloat(Card.this, "rotation", cardState.mRotation),
                    ObjectAnimator.ofFloat(Card.this, "alpha", cardState.mAlphaState)
            );
            animatorSet.setDuration(300).start();
        }else{
            reset();
        }

    }

    /**
     * A null drawable is ignored and the current image stays.
     */
    public void setHeadView(Drawable headview) {
        if (headview != null) {
            headViewIv.setImageDrawable(headview);
        }
    }

    public ImageView getLike() {
        return like;
    }

    /**
     * Only swaps the field; the inflated like view stays in the layout.
     */
    public void setLike(ImageView like) {
        this.like = like;
    }

    public ImageView getHate() {
        return hate;
    }

    public void setHate(ImageView hate) {
        this.hate = hate;
    }

    public void setChoiceListener(CardListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Records the current pose as the resting state; call it once the card sits where a reset
     * should return it.
     */
    public CardState reserveCardState() {
        cardState = getCardState();
        return cardState;
    }

    /**
     * Builds a new snapshot of every transform property, though the reset animations use only
     * translation, rotation and alpha.
     */
    private CardState getCardState() {
        CardState result = new CardState();
        result.mAlphaState = ViewHelper.getAlpha(this);
        result.mPivotX = ViewHelper.getPivotX(this);
        result.mPivotY = ViewHelper.getPivotY(this);
        result.mTranslationX = ViewHelper.getTranslationX(this);
        result.mTranslationY = ViewHelper.getTranslationY(this);
        result.mRotation = ViewHelper.getRotation(this);
        result.mRotationX = ViewHelper.getRotationX(this);
        result.mRotationY = ViewHelper.getRotationY(this);
        result.mScaleX = ViewHelper.getScaleX(this);
        result.mScaleY = ViewHelper.getScaleY(this);
        result.mScrollX = ViewHelper.getScrollX(this);
        result.mScrollY = ViewHelper.getScrollY(this);
        return result;
    }

     /**
      * The targets use the stored translation. For example, a resting
      * translationX of -20 animates to -20.
      */
     void reset(){
        // Relies on animatorSet having been created by resetPosition beforehand.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationX", cardState.mTranslationX),
                ObjectAnimator.ofFloat(this, "translationY",cardState.mTranslationY),
                ObjectAnimator.ofFloat(this, "rotation", cardState.mRotation),
                ObjectAnimator.ofFloat(this, "alpha", cardState.mAlphaState)
        );
        animatorSet.setDuration(150).start();
    }

    /**
     * Linearly blends each property toward the other card's stored state, reaching it at 220 px of
     * drag; with dx -110, a resting rotation of 0 and a target of 4, the card turns to 2 degrees.
     * Both cards need a cardState.
     */
    public void animateToCard(Card card, float mDeltaX) {
        float doffset = Math.abs(mDeltaX) / 220f;
        float rotated = (card.cardState.mRotation - cardState.mRotation);
        float rotate = cardState.mRotation + (Math.min(doffset, 1) *rotated);
        ViewHelper.setRotation(this, rotate);
        float alphad = (card.cardState.mAlphaState - cardState.mAlphaState);
        float alpha = cardState.mAlphaState + (Math.min(doffset, 1) *alphad);
        ViewHelper.setAlpha(this, alpha);

        float xd = (card.cardState.mTranslationX - cardState.mTranslationX);
        float x = cardState.mTranslationX + (Math.min(doffset, 1) *xd);
        ViewHelper.setTranslationX(this, x);

        float yd = (card.cardState.mTranslationY - cardState.mTranslationY);
        float y = cardState.mTranslationY + (Math.min(doffset, 1) *yd);
        ViewHelper.setTranslationY(this, y);

        float sxd = (card.cardState.mScaleX - cardState.mScaleX);
        float sx = cardState.mScaleX + (Math.min(doffset, 1) *sxd);
        ViewHelper.setScaleX(this, sx);

        float syd = (card.cardState.mScaleY - cardState.mScaleY);
        float sy = cardState.mScaleY + (Math.min(doffset, 1) *syd);
        ViewHelper.setScaleY(this, sy);
    }

    /**
     * Applies every property of cs and keeps cs itself as the resting state, so later changes to
     * that object move the reset target too.
     */
    public void setCardState(CardState cs) {
        ViewHelper.setAlpha(this, cs.mAlphaState);
        ViewHelper.setTranslationX(this, cs.mTranslationX);
        ViewHelper.setTranslationY(this, cs.mTranslationY);
        ViewHelper.setRotation(this, cs.mRotation);
        ViewHelper.setRotationX(this, cs.mRotationX);
        ViewHelper.setRotationY(this, cs.mRotationY);
        ViewHelper.setScaleX(this, cs.mScaleX);
        ViewHelper.setScaleY(this, cs.mScaleY);
        // Scroll values are truncated to whole pixels.
        ViewHelper.setScrollX(this,(int)cs.mScrollX);
        ViewHelper.setScrollY(this, (int)cs.mScrollY);
        cardState = cs;
    }

    public Contact getRecommend() {
        return recommend;
    }

    private Contact recommend;
    /**
     * Stores the contact that the like, hate and tap actions read, then loads the avatar with
     * Glide sized to the card dimensions, shows a placeholder until it arrives, and uses dao,
     * which the one- and two-argument constructors set.
     */
    public void bind(Contact recommend){
        this.recommend=recommend;
        int headWidth=getResources().getDimensionPixelSize(R.dimen.card_width);
        int headheight=getResources().getDimensionPixelSize(R.dimen.card_height);

        Glide.with(mContext)
                .load(Util.getPicUrl(recommend.getAvatarUrl()))
                .override(headWidth, headheight)
                .placeholder(R.drawable.default_portrait_find)
                .into(headViewIv);

        // The name shown comes from the contact store, with the nickname passed along with the id.
        String noteName = dao.getNoteName(recommend.getGagaId(), recommend.getNickname());
        name.setText(noteName);
        // The flag image is looked up from the lower-cased country id.
        countryIv.setImageResource(Util.getImageResource(mContext,recommend.getCountryId().toLowerCase()));
    }

}
