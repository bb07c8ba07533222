/*
 * Shows another user's profile page and fills it from a Contact that PeoplePageAction loads.
 * onCreate binds every view, attaches click and scroll listeners and tints the status bar. Each
 * onResume calls HeaderRefresh, which calls getPeopleInfo to start a request through the action.
 * The activity is handed to that action and implements ReturnJaveBeanListenr, and ReturnEnity
 * receives the loaded object: a Contact is stored and drawn by setInfo, while null switches to the
 * message view. Click handlers open related screens or call action methods, and most of them first
 * check that contact is non-null.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.contact.ContactsActivity;
import com.dalvotor.gaga.me.action.ReturnJaveBeanListenr;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.DampView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Suppresses lint's API-level warnings for the whole class; the one API-19 call path,
 * setTranslucentStatus, is guarded by the SDK check in setStatusBar.
 */
@SuppressLint("NewApi")
public class PeoplePageActivity extends BaseMenuActivity implements View.OnClickListener, ReturnJaveBeanListenr, DampView.OnScrollListener {

    /**
     * Stretchable scroll container whose header image is headIv; its scroll offset arrives in
     * ScrollListen and its refresh state is pushed back through setHeaderRefresh.
     */
    private DampView dampScrollView;

    private ImageView headIv, statelastIv, addfriendIv, zanNormalIv, zanHeartIv, sayHiIv, iv_more_action, coutryIdIv, back;

    private TextView stateContentTv, sigatrueTv, genderTv, coutryTv, birsdayTv, workTv, langudgeTv, heightTv, weightTv;

    private TextView giftTv, gagaaccountTv, hobbitTv, empty_gift_tv, titleTv, gaganickTv;

    private View messageView, gagastateView, gagaimageView, sigatrueView, weightView, gagaaccountView, gagaNickView, heightView, langudgeView, workView,
            countryView, giftDataView, giftEmptyView, hobbitView, birsdayView, pictureDividerView, mainContentView, giftParentView;

    private RelativeLayout gagastate_layout, titleLayout;

    private LinearLayout gift_show_layout, hobbit_show_layout, alrum_show_layout;

    /**
     * Distance the header can scroll before the title bar covers it, computed in initViews and
     * handed to dampScrollView in setListen, so initViews must run first.
     */
    private int scrollHeight;

    private PeoplePageAction action;

    public static final String MEET_INDEX = "meet_index";

    public static final String MEET_DERECTION = "meet_direction";

    /**
     * Id of the signed-in user, sent as the first argument of the load; the viewed person's id
     * comes from action.getFriendGaGaId() instead.
     */
    private String gagaId;

    private ProgressBar headerBar;

    /**
     * Null until ReturnEnity receives a non-null result, which is why most click cases test it
     * before use.
     */
    private Contact contact;

    ContactDao contactDao;

    SystemBarTintManager tintManager;

    /**
     * Interests string cached by setInfo and preferred over contact.getInterest() when opening the
     * hobby detail screen.
     */
    String hobbitStr;

    /**
     * True until the first ReturnEnity; while true, loads show the wait dialog rather than the
     * header progress bar.
     */
    private boolean isFirstIn = true;

    /**
     * Mirrored into dampScrollView on every change: true while a load is pending or after a load
     * returned null, false after a successful load.
     */
    private boolean headerFresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_peoplepage);
        initViews();
        setListen();
        // Alpha 0 selects the solid-colour branch of setStatusBar, so the colour resource is used
        // as a colour, not a drawable.
        setStatusBar(R.color.statusbar_color, 0);
        // Lets the layout root fit system windows so content is laid out below the translucent
        // status bar enabled just above.
        getRootView(PeoplePageActivity.this);
    }

    void initViews() {
        // Used by setInfo and the chat click to look up a locally saved note name for a person.
        contactDao = new ContactDao(PeoplePageActivity.this);
        headerBar = (ProgressBar) findViewById(R.id.people_header_refresh);
        dampScrollView = (DampView) findViewById(R.id.scrollMain);
        action = new PeoplePageAction(PeoplePageActivity.this);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        headIv = (ImageView) findViewById(R.id.top_head);
        // Gives the scroll view the header image it stretches when the page is pulled.
        dampScrollView.setImageView(headIv);
        statelastIv = (ImageView) findViewById(R.id.iv_state_pic);
        stateContentTv = (TextView) findViewById(R.id.tv_state_content);
        sigatrueTv = (TextView) findViewById(R.id.tv_about_content);
        genderTv = (TextView) findViewById(R.id.gender);
        coutryTv = (TextView) findViewById(R.id.usercountrty);
        birsdayTv = (TextView) findViewById(R.id.birthday);
        workTv = (TextView) findViewById(R.id.work);
        hobbitTv = (TextView) findViewById(R.id.userhobbit);
        langudgeTv = (TextView) findViewById(R.id.language);
        heightTv = (TextView) findViewById(R.id.stature);
        weightTv = (TextView) findViewById(R.id.weight);
        giftTv = (TextView) findViewById(R.id.tv_gift);
        gagaaccountTv = (TextView) findViewById(R.id.gagaaccount_tv);
        empty_gift_tv = (TextView) findViewById(R.id.no_gift_empty_hint);
        coutryIdIv = (ImageView) findViewById(R.id.usercountrty_iv);
        hobbit_show_layout = (LinearLayout) findViewById(R.id.hobbit_show_layout);
        gaganickTv = (TextView) findViewById(R.id.gaganick_tv);
        messageView = findViewById(R.id.message_layout);
        giftParentView = findViewById(R.id.gift_layout);
        gagastateView = findViewById(R.id.gagastate_layout);
        gagaimageView = findViewById(R.id.gagaimage_layout);
        sigatrueView = findViewById(R.id.gagaabout_layout);
        weightView = findViewById(R.id.weight_layout);
        gagaaccountView = findViewById(R.id.gagaaccount_layout);
        gagaNickView = findViewById(R.id.gaganick_layout);
        heightView = findViewById(R.id.stature_layout);
        langudgeView = findViewById(R.id.language_layout);
        workView = findViewById(R.id.work_layout);
        hobbitView = findViewById(R.id.hobbit_layout);
        countryView = findViewById(R.id.usercountry_layout);
        giftDataView = findViewById(R.id.gift_data_layout);
        birsdayView = findViewById(R.id.birthday_layout);
        pictureDividerView = findViewById(R.id.iv_alaum_divider);
        mainContentView = findViewById(R.id.ll_main_content);
        giftEmptyView = findViewById(R.id.gift_empty_layout);
        gift_show_layout = (LinearLayout) findViewById(R.id.gift_show_layout);
        alrum_show_layout = (LinearLayout) findViewById(R.id.alrum_show_layout);
        zanHeartIv = (ImageView) findViewById(R.id.iv_click_zan_heart);
        zanNormalIv = (ImageView) findViewById(R.id.iv_click_zan);
        sayHiIv = (ImageView) findViewById(R.id.iv_say_hi);
        addfriendIv = (ImageView) findViewById(R.id.iv_ismyfriends);
        titleTv = (TextView) findViewById(R.id.title);
        gagastate_layout = (RelativeLayout) findViewById(R.id.gagastate_layout);
        iv_more_action = (ImageView) findViewById(R.id.iv_more_action);
        back = (ImageView) findViewById(R.id.back);
        // Example: with my_bg_height at 600 px and title_height at 150 px, scrollHeight becomes
        // 450 px.
        scrollHeight = getResources().getDimensionPixelSize(R.dimen.my_bg_height) - getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    void setListen() {
        empty_gift_tv.setOnClickListener(this);
        iv_more_action.setOnClickListener(this);
        gagastate_layout.setOnClickListener(this);
        zanNormalIv.setOnClickListener(this);
        sayHiIv.setOnClickListener(this);
        addfriendIv.setOnClickListener(this);
        back.setOnClickListener(this);
        giftParentView.setOnClickListener(this);
        hobbit_show_layout.setOnClickListener(this);
        gagaimageView.setOnClickListener(this);
        dampScrollView.setScrollHeight(scrollHeight); // 顶部伸缩
        dampScrollView.setOnScrollListener(this);
    }

    /**
     * Uses resColor as a colour resource when alpha is 0 or less; otherwise it treats resColor as
     * a drawable resource and sets the drawable's alpha to alpha truncated to an int. For example,
     * 120.7 becomes 120.
     */
    void setStatusBar(int resColor, float alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Created once and reused, since ScrollListen calls this method on every scroll step.
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
        }
        tintManager.setStatusBarTintEnabled(true);
        if (alpha <= 0) {
            tintManager.setStatusBarTintColor(getResources().getColor(resColor));
        } else {
            Drawable drawable = getResources().getDrawable(resColor);
            drawable.setAlpha((int) alpha);
            tintManager.setStatusBarTintDrawable(drawable);
        }
    }

    /**
     * Sets or clears only the translucent-status bit, keeping all other window flags. Writing the
     * attributes back is what applies the change.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * The first child of android.R.id.content is the root of the layout inflated by
     * setContentView.
     */
    private void getRootView(Activity context) {
        ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile every time the screen returns to the foreground, so edits made on
        // other screens show up.
        HeaderRefresh();
    }

    /**
     * Redraws every section from the contact and hides empty rows together with their dividers. It
     * calls isEmpty or equals on getImages, getGifts and getIsOpenAge, so those must not be null.
     * Dynamic containers are cleared before refilling, so repeated calls, such as after the
     * more-action dialog, do not duplicate children.
     */
    void setInfo(Contact contact) {
        mainContentView.setVisibility(View.VISIBLE);
        gagaimageView.setVisibility(contact.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        // The state row is hidden only when both text and thumbnail are empty; with text but no
        // thumbnail, the image becomes INVISIBLE and keeps its space.
        if (StringUtil.isEmpty(contact.getLastZoneContent()) && StringUtil.isEmpty(contact.getLastZoneThumbnailUrl())) {
            gagastateView.setVisibility(View.GONE);
            findViewById(R.id.iv_state_divider).setVisibility(View.GONE);
        } else {
            gagastateView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(contact.getLastZoneThumbnailUrl())) {
                statelastIv.setVisibility(View.VISIBLE);
            } else {
                statelastIv.setVisibility(View.INVISIBLE);
            }
        }
        gagaaccountTv.setText(action.dataValid(contact.getUsername()));
        stateContentTv.setText(action.dataValid(contact.getLastZoneContent()));
        Glide.with(PeoplePageActivity.this).load(Util.getPicUrl(contact.getLastZoneThumbnailUrl())).into(statelastIv);
        // When a note name is saved for this person, the title shows the note and a separate row
        // shows the real nickname; otherwise the title shows the nickname and that row is hidden.
        if (contactDao.isHaveNote(action.getFriendGaGaId(), contact.getNickname())) {
            gagaNickView.setVisibility(View.VISIBLE);
            titleTv.setText(contactDao.getNoteName(action.getFriendGaGaId(), contact.getNickname()));
            gaganickTv.setText(contact.getNickname());
            findViewById(R.id.iv_gaganick_divider).setVisibility(View.VISIBLE);
        } else {
            gagaNickView.setVisibility(View.GONE);
            titleTv.setText(contact.getNickname());
            findViewById(R.id.iv_gaganick_divider).setVisibility(View.GONE);
        }
        // The three-argument dataValid variants also receive the row and its divider for that
        // field.
        sigatrueTv.setText(action.dataValid(contact.getSignature(), sigatrueView, findViewById(R.id.iv_about_divider)));
        pictureDividerView.setVisibility(contact.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        alrum_show_layout.removeAllViews();
        action.addAlrumView(contact.getImages(), alrum_show_layout);
        // The unit is appended to whatever dataValidHW returns, so the suffix follows the returned
        // text.
        heightTv.setText(action.dataValidHW(contact.getHeight(), heightView, findViewById(R.id.iv_stature_divider)) + "cm");
        birsdayTv.setText(action.dataValid(Util.getAge(contact.getBirthday()), birsdayView, findViewById(R.id.weight_divider)));
        // Depends on birsdayView's visibility as left by the dataValid call above, so these lines
        // must stay after it. The row is shown only when that call left it visible and isOpenAge
        // is not "0".
        boolean birsdayShown = !contact.getIsOpenAge().equals("0") && birsdayView.getVisibility() == View.VISIBLE;
        birsdayView.setVisibility(birsdayShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.weight_divider).setVisibility(birsdayShown ? View.VISIBLE : View.GONE);
        workTv.setText(action.dataValid(contact.getJob(), workView, findViewById(R.id.work_divider)));
        weightTv.setText(action.dataValidHW(contact.getWeight(), weightView, findViewById(R.id.weight_divider)) + "kg");
        hobbitStr = contact.getInterest();
        hobbit_show_layout.removeAllViews();
        action.addHobbitStr(hobbitStr, hobbit_show_layout);
        hobbitTv.setText(action.dataValid(hobbitStr, hobbitView, findViewById(R.id.iv_hobbit_divider)));
        // An empty id or "-" means no country. Otherwise the flag is looked up by the lower-cased
        // id, so "CN" is passed as "cn".
        if (!StringUtil.isEmpty(contact.getCountryId()) && !StringUtil.equalsIgnoreCase(contact.getCountryId(), "-")) {
            coutryIdIv.setImageResource(Util.getImageResource(this, contact.getCountryId().toLowerCase()));
            coutryTv.setText(action.dataValid(contact.getCountryId()));
            coutryTv.setText(action.dataValid(contact.getCountryName()));
        } else {
            countryView.setVisibility(View.GONE);
            findViewById(R.id.iv_country_divider).setVisibility(View.GONE);
        }
        // The language id goes through dataValid first, then Util.getLanguageName maps it to a
        // display name.
        langudgeTv.setText(Util.getLanguageName(this, action.dataValid(contact.getLangId(), langudgeView, findViewById(R.id.iv_langudge_divider))));
        // Only "M" in any case gives the boy string; "m" shows boy, while "F" or any other value
        // shows girl.
        genderTv.setText(action.dataValid(contact.getGenderId()).equalsIgnoreCase(
                "M") ? getResources().getString(R.string.boy) : getResources().getString(R.string.girl));
        // A count of 0 shows the plain label; 3 fills the gift_count format string with 3.
        giftTv.setText(contact.getGiftCount() == 0 ? getResources().getString(R.string.gift) : String
                .format(getResources().getString(R.string.gift_count), contact.getGiftCount()));
        gift_show_layout.removeAllViews();
        action.addGiftView(contact.getGifts(), gift_show_layout);
        if (!contact.getGifts().isEmpty()) {
            giftEmptyView.setVisibility(View.GONE);
            giftDataView.setVisibility(View.VISIBLE);
        } else {
            giftEmptyView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.no_gift_empty_hint)).setText(Html.fromHtml(getResources()
                    .getString(R.string.gift_empty)));
            giftDataView.setVisibility(View.GONE);
        }
        // The add-friend button is hidden only for the FRINEND state; all other friendship values
        // keep it visible.
        if (contact.getIsFriend() == Integer.parseInt(Common.FRINEND)) {
            addfriendIv.setVisibility(View.GONE);
        } else {
            addfriendIv.setVisibility(View.VISIBLE);
        }
        // isLiked 0 shows the plain icon, and any other value shows the focused icon.
        zanNormalIv.setImageResource(contact.getIsLiked() == 0 ? R.drawable.peoplepage_zan : R.drawable.peoplepage_zan_focus);
        Glide.with(PeoplePageActivity.this).load(Util.getPicUrl(contact.getAvatarUrl())).into(headIv);
    }

    /**
     * Shows the blocking wait dialog only on the first load; later loads rely on the header
     * progress bar set in HeaderRefresh. The request carries this user's id, the viewed person's
     * id and this user's language id.
     */
    void getPeopleInfo() {
        if (isFirstIn) {
            waitdialog.show();
        }
        action.getPeopleInfo(gagaId, action.getFriendGaGaId(), GaGaApplication.getInstance().getUser_2().getLangId());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id to the listeners registered in setListen.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.gagastate_layout:
                if (contact != null)
                    action.IntentToPeopleNews(contact.getGagaId());
                break;

            // Opens the photo list in non-owner mode, passing the person's id and display name.
            case R.id.gagaimage_layout:
                Intent photointent = new Intent(PeoplePageActivity.this, PhotoListActivity.class);
                photointent.putExtra("flag", false);
                photointent.putExtra("gagaid", contact.getGagaId());
                photointent.putExtra("name", action.getPeopleName());
                startActivity(photointent);
                break;

            case R.id.hobbit_show_layout:
                if (contact != null) {
                    Intent hobbitintent = new Intent(PeoplePageActivity.this, HobbitDetailActivity.class);
                    hobbitintent.putExtra("hobbits", StringUtil.isEmpty(hobbitStr) ? contact.getInterest() : hobbitStr);
                    startActivity(hobbitintent);
                }
                break;

            // Uses the action's friend id rather than contact, so the gift list can open before
            // the profile has loaded.
            case R.id.gift_layout:
                Intent intent = new Intent(PeoplePageActivity.this, GiftListActivity.class);
                intent.putExtra("flag", false);
                intent.putExtra("name", action.getPeopleName());
                intent.putExtra("receiverId", action.getFriendGaGaId());
                startActivity(intent);
                break;

            case R.id.iv_click_zan:
                // The local flag is flipped before the action call, so a later setInfo redraws the
                // new state. The boolean is true when the previous state was liked; for example,
                // isLiked 0 becomes 1 and the call gets false.
                if (contact != null) {
                    if (contact.getIsLiked() == 0) {
                        contact.setIsLiked(1);
                        action.clickZanAndCancle(false, zanNormalIv, zanHeartIv, action.getFriendGaGaId());
                    } else {
                        contact.setIsLiked(0);
                        action.clickZanAndCancle(true, zanNormalIv, zanHeartIv, action.getFriendGaGaId());
                    }
                }
                break;

            case R.id.iv_say_hi:
                // Opens the chat with the note name if one is saved, plus the person's chat
                // account, avatar and friend/block state. Any exception is only logged.
                try {
                    if (contact != null) {
                        Intent intentTo = new Intent(PeoplePageActivity.this, ChatActivity.class);
                        intentTo.putExtra("gagaid", contact.getGagaId());
                        intentTo.putExtra("nickname", contactDao.getNoteName(contact.getGagaId(), contact.getNickname()));
                        intentTo.putExtra("imuser", contact.getImUser());
                        intentTo.putExtra("headurl", contact.getAvatarUrl());
                        intentTo.putExtra("isfriend", contact.getIsFriend());
                        intentTo.putExtra("isblocked", contact.getIsBlocked());
                        startActivity(intentTo);
                    }
                } catch (Exception e) {
                    L.e("PeoplePageActivity", e);
                }
                break;

            case R.id.iv_ismyfriends:
                if (contact != null) {
                    // NOT_FRIEND and AGREE_FREIEND_REQUSET both send an add-friend request,
                    // WAIT_OTHER_VERFITY only shows an alert, and any other state does nothing.
                    if (contact.getIsFriend() == Integer.parseInt(Common.NOT_FRIEND)) {
                        action.addFriend(addfriendIv, contact);
                    } else if (contact.getIsFriend() == Integer.parseInt(Common.AGREE_FREIEND_REQUSET)) {
                        action.addFriend(addfriendIv, contact);
                    } else if (contact.getIsFriend() == Integer.parseInt(Common.WAIT_OTHER_VERFITY)) {
                        Util.showAlert(PeoplePageActivity.this, getResources().getString(R.string.add_friend_request));
                    }
                }
                break;

            case R.id.no_gift_empty_hint:
                if (contact != null) {
                    // Opens the gift shop with this person as the receiver.
                    Intent new_intent = new Intent(PeoplePageActivity.this, ShopGiftsActivity.class);
                    new_intent.putExtra("receiverId", contact.getGagaId());
                    startActivity(new_intent);
                }
                break;

            case R.id.iv_more_action:
                if (contact != null) {
                    // Both outcomes of the dialog redraw the page from the same contact object,
                    // which the dialog may have changed.
                    DeleteListener listener = new DeleteListener() {

                        @Override
                        public void DeleteSucess() {
                            setInfo(contact);
                        }

                        @Override
                        public void DeleteFail() {
                            setInfo(contact);
                        }
                    };
                    action.showDialog(contact, addfriendIv, listener);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void ReturnEnity(Object obj) {
        contact = (Contact) obj;
        if (contact != null) {
            setInfo(contact);
            isFirstIn = false;
            headerBar.setVisibility(View.GONE);
            headerFresh = false;
            dampScrollView.setHeaderRefresh(headerFresh);
            messageView.setVisibility(View.GONE);
        } else {
            // A null result keeps header refresh on so the user can pull to retry, hides the
            // content and shows the message view with the name from the action as title.
            headerFresh = true;
            dampScrollView.setHeaderRefresh(headerFresh);
            mainContentView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            isFirstIn = false;
            titleTv.setText(action.getPeopleName());
            action.setVisible(headerBar);
        }
        waitdialog.cancel();
    }

    @Override
    public void ScrollListen(float radio) {
        // Up to 90 the status and title bars use the solid status colour. Above it, the scroll
        // value becomes the alpha of both the status drawable and the blue title background; for
        // example, 200 gives alpha 200.
        if (radio <= 90) {
            setStatusBar(R.color.statusbar_color, 0);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.statusbar_color));
        } else {
            setStatusBar(R.drawable.status_bar_drawble, radio);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.titlebar_blue));
            titleLayout.getBackground().setAlpha((int) radio);
        }
    }

    @Override
    public void HeaderRefresh() {
        // Marks the scroll view as refreshing before the request starts, so ReturnEnity can clear
        // the state when the result arrives.
        headerFresh = true;
        dampScrollView.setHeaderRefresh(headerFresh);
        // Skipped on the first load because getPeopleInfo shows the wait dialog instead.
        if (!isFirstIn)
            headerBar.setVisibility(View.VISIBLE);
        getPeopleInfo();
    }

    @Override
    public void onBackPressed() {
        // When action.iscontactin is set, this returns to ContactsActivity; CLEAR_TOP with
        // BROUGHT_TO_FRONT reuses an existing instance instead of stacking a new one. Otherwise it
        // finishes.
        super.onBackPressed();
        if (action.iscontactin) {
            Intent intent_back = new Intent(PeoplePageActivity.this, ContactsActivity.class);
            intent_back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent_back);
        } else {
            finish();
        }
    }
}
