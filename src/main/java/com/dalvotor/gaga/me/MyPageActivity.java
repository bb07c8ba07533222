/*
 * Shows the signed-in user's own profile and lets them edit it. onCreate binds the views, tints
 * the status bar, registers this activity for clicks and DampView scrolls, and then asks
 * MyPageAction for fresh profile data. ReturnEnity merges that reply into the shared User held by
 * GaGaApplication, and setInfo redraws every view from that shared User. Click handlers pass a
 * request code and the current value to MyPageAction; onActivityResult uses the same codes to copy
 * the returned "data" string into both the view and the shared User. The avatar goes through
 * camera or gallery, then cropping, then an upload token and a Qiniu upload.
 */
package com.dalvotor.gaga.me;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.action.MyPageAction;
import com.dalvotor.gaga.me.action.ReturnJaveBeanListenr;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.DampView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, scroll and entity listener for the page, so MyPageAction and the DampView
 * report back into this activity.
 */
@SuppressLint("NewApi")
public class MyPageActivity extends BaseMenuActivity implements View.OnClickListener, ReturnJaveBeanListenr, DampView.OnScrollListener {

    /**
     * Request codes passed to MyPageAction and matched again in onActivityResult. The value 14 is
     * not declared here but is handled as a plain refetch. The literals 101 to 103 drive the
     * camera, gallery and crop steps.
     */
    public static final int codeHeight = 10, codeWeight = 11, codeIntroduce = 12, codeNickName = 13;
    public static final int codeHobbit = 15, codeLanguage = 16, codeWork = 17, ageCode = 18, codeCoutry = 19, codeAlrum = 20, codeZone = 21;
    private TextView nicknameTv, introduceTv, gagaaccountTv, genderTv, heightTv, weightTv, birthdayTv, workTv, friendTv, title, zanTv;
    private RelativeLayout stature_layout, weight_layout, nickname_layout, gender_layout, hobbit_layout, work_layout, country_layout, birthday_layout,
            gagaaccount_layout, language_layout, gagastate_layout, gagaimageLayout,
            gagaabout_layout, titleLayout;
    private ImageView topheadIv, back, countryIv, stateIv;
    private MyPageAction action;
    private LinearLayout hobbit_show_layout, gift_show_layout, alrum_show_layout;
    private TextView lauguageTv, countryTv, stateContent, giftTv, textview_upload;
    /**
     * WeightUnitView and HeightUnitView are the unit labels beside the weight and height values,
     * hidden when dataValidHW accepts the value. hobbitView is shown only when the user has no
     * interests.
     */
    private View no_album_data_view, no_gift_data_view, gift_layout, uploadIv, WeightUnitView, HeightUnitView, hobbitView;
    private DampView scrollMain;
    /**
     * Scroll distance in pixels handed to DampView: header background height minus title bar
     * height. For example, dimensions of 300px and 48px give 252px.
     */
    private int scrollHeight;
    private LinearLayout ll_main_content, ll_person_zan_info;
    private View ll_upload_parent;

    /**
     * Order matters here. The layout must be set before initViews looks up views, fields must
     * exist before initListener attaches to them, and getMyInfo comes last because its reply ends
     * in setInfo, which touches those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaGaApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_mypage);
        initViews();
        setStatusBar(R.color.statusbar_color, 0);
        getRootView(MyPageActivity.this);
        initListener();
        getMyInfo();
    }

    /**
     * Created lazily on the first setStatusBar call, then reused on every scroll callback instead
     * of being rebuilt.
     */
    SystemBarTintManager tintManager;

    void initViews() {
        action = new MyPageAction(this);
        title = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // Reads the cached shared User before any network reply, so the title shows the stored
        // nickname at once or falls back to the generic page label.
        if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2().getNickname())) {
            title.setText(GaGaApplication.getInstance().getUser_2().getNickname());
        } else {
            title.setText(getResources().getString(R.string.mypage));
        }
        scrollMain = (DampView) findViewById(R.id.scrollMain);
        hobbit_show_layout = (LinearLayout) findViewById(R.id.hobbit_show_layout);
        ll_main_content = (LinearLayout) findViewById(R.id.ll_main_content);
        ll_person_zan_info = (LinearLayout) findViewById(R.id.ll_person_zan_info);
        ll_upload_parent = findViewById(R.id.ll_upload_parent);
        textview_upload = (TextView) findViewById(R.id.textview_upload);
        gagaimageLayout = (RelativeLayout) findViewById(R.id.gagaimage_layout);
        countryIv = (ImageView) findViewById(R.id.iv_country);
        stateContent = (TextView) findViewById(R.id.tv_state_content);
        giftTv = (TextView) findViewById(R.id.tv_gift);
        stateIv = (ImageView) findViewById(R.id.iv_last_state_pic);
        back = (ImageView) findViewById(R.id.back);
        gagastate_layout = (RelativeLayout) findViewById(R.id.gagastate_layout);
        topheadIv = (ImageView) findViewById(R.id.my_top_head);
        scrollMain.setImageView(topheadIv);
        zanTv = (TextView) findViewById(R.id.tv_click_count);
        friendTv = (TextView) findViewById(R.id.tv_myfriend_count);
        birthdayTv = (TextView) findViewById(R.id.birthday);
        gagaabout_layout = (RelativeLayout) findViewById(R.id.gagaabout_layout);
        nickname_layout = (RelativeLayout) findViewById(R.id.nickName_layout);
        stature_layout = (RelativeLayout) findViewById(R.id.stature_layout);
        weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
        gift_layout = (View) findViewById(R.id.gift_layout);
        hobbit_layout = (RelativeLayout) findViewById(R.id.hobbit_layout);
        work_layout = (RelativeLayout) findViewById(R.id.work_layout);
        country_layout = (RelativeLayout) findViewById(R.id.usercountry_layout);
        language_layout = (RelativeLayout) findViewById(R.id.language_layout);
        birthday_layout = (RelativeLayout) findViewById(R.id.birthday_layout);
        gagaaccount_layout = (RelativeLayout) findViewById(R.id.gagaaccount_layout);
        gender_layout = (RelativeLayout) findViewById(R.id.gender_layout);
        uploadIv = findViewById(R.id.default_iv);
        gagaaccountTv = (TextView) findViewById(R.id.gagaaccount_tv);
        genderTv = (TextView) findViewById(R.id.gender_tv);
        introduceTv = (TextView) findViewById(R.id.tv_about_content);
        nicknameTv = (TextView) findViewById(R.id.nickname);
        heightTv = (TextView) findViewById(R.id.stature);
        weightTv = (TextView) findViewById(R.id.weight);
        countryTv = (TextView) findViewById(R.id.usercountrty);
        lauguageTv = (TextView) findViewById(R.id.language);
        workTv = (TextView) findViewById(R.id.work);
        no_gift_data_view = findViewById(R.id.no_gift_data_hint);
        no_album_data_view = findViewById(R.id.album_no_data);
        WeightUnitView = findViewById(R.id.weight_unit);
        HeightUnitView = findViewById(R.id.stature_unit);
        hobbitView = findViewById(R.id.hobbitTv);
        gift_show_layout = (LinearLayout) findViewById(R.id.gift_show_layout);
        alrum_show_layout = (LinearLayout) findViewById(R.id.alrum_show_layout);
        // Both dimensions are resolved to whole pixels, so the difference is an integer pixel
        // distance for DampView.
        scrollHeight = getResources().getDimensionPixelSize(R.dimen.my_bg_height) - getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    void initListener() {
        textview_upload.setOnClickListener(this);
        topheadIv.setOnClickListener(this);
        zanTv.setOnClickListener(this);
        friendTv.setOnClickListener(this);
        back.setOnClickListener(this);
        gagaabout_layout.setOnClickListener(this);
        gagastate_layout.setOnClickListener(this);
        work_layout.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
        stature_layout.setOnClickListener(this);
        weight_layout.setOnClickListener(this);
        hobbit_layout.setOnClickListener(this);
        gift_layout.setOnClickListener(this);
        country_layout.setOnClickListener(this);
        nickname_layout.setOnClickListener(this);
        language_layout.setOnClickListener(this);
        no_album_data_view.setOnClickListener(this);
        gagaimageLayout.setOnClickListener(this);
        uploadIv.setOnClickListener(this);
        // The scroll height is set before the listener so the first ScrollListen callback already
        // works against the right distance.
        scrollMain.setScrollHeight(scrollHeight);
        scrollMain.setOnScrollListener(this);
    }

    /**
     * When alpha is zero or less, resColor is read as a color resource. Otherwise it is read as a
     * drawable resource, and alpha is truncated to an int and applied to it. For example,
     * ScrollListen with 150.7 sets drawable alpha 150.
     */
    @SuppressLint("NewApi")
    void setStatusBar(int resColor, float alpha) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
        // bar and get only the tint setup below.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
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
     * Sets or clears the translucent-status bit without touching other window flags. The
     * attributes must be written back with setAttributes for the change to reach the window.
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
     * Marks the first child of the content frame (the inflated layout root) as fitting system
     * windows, so its content is padded clear of the now translucent status bar.
     */
    private void getRootView(Activity context) {
        ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
    }

    /**
     * Redraws from the shared User every time the page returns to the foreground, so edits saved
     * by other screens show without waiting for a new fetch.
     */
    @Override
    protected void onResume() {
        setInfo();
        super.onResume();
    }

    /**
     * MyPageAction was constructed with this activity, which implements ReturnEnity, the method
     * that applies the fetched profile.
     */
    void getMyInfo() {
        action.getMyInfo(GaGaApplication.getInstance().getUser_2().getGagaId());
    }

    /**
     * Fills every view from the shared User and writes that same User back at the end. It is
     * called on resume, after each fetch and after an avatar upload, so it must stay safe to
     * repeat.
     */
    public void setInfo() {
        User user = GaGaApplication.getInstance().getUser_2();
        friendTv.setText(String.valueOf(user.getFirendCount()));
        zanTv.setText(String.valueOf(user.getLikeCount()));
        // An empty image list shows the no-album hint instead, and that hint is clickable to open
        // the album.
        if (user.getImages().isEmpty()) {
            alrum_show_layout.setVisibility(View.GONE);
            no_album_data_view.setVisibility(View.VISIBLE);
        } else {
            alrum_show_layout.setVisibility(View.VISIBLE);
            no_album_data_view.setVisibility(View.GONE);
            // Clears old thumbnails first; without this, each repeated setInfo would append a
            // duplicate set.
            alrum_show_layout.removeAllViews();
            action.addAlrumView(null, user.getImages(), alrum_show_layout, user);
        }
        title.setText(action.dataValid(user.getNickname()));
        nicknameTv.setText(action.dataValid(user.getNickname()));
        introduceTv.setText(action.dataValid(user.getSignature()));
        introduceTv.setText(action.dataValid(user.getSignature()));
        gagaaccountTv.setText(action.dataValid(user.getUsername()));
        // Only a genderId equal to "F", ignoring case, shows the girl label; any other value shows
        // the boy label.
        genderTv.setText(StringUtil.equalsIgnoreCase("F", user.getGenderId()) ? getResources().getString(R.string.girl)
                : getResources().getString(R.string.boy));
        // The state text is filled if either text or a thumbnail exists, so a thumbnail-only post
        // shows whatever dataValid makes of the empty content rather than the no-news hint.
        if ((!StringUtil.isBlank(user.getLastZoneContent())) || (!StringUtil.isBlank(user.getLastZoneThumbnailUrl()))) {
            stateContent.setText("" + action.dataValid(user.getLastZoneContent()));
        } else {
            stateContent.setText(R.string.news_no_data_hint);
        }
        // The literal string "null" counts as no thumbnail. INVISIBLE rather than GONE keeps the
        // image's space in the row.
        if ((!StringUtil.isEmpty(user.getLastZoneThumbnailUrl())) && (!StringUtil.equals("null", user.getLastZoneThumbnailUrl()))) {
            stateIv.setVisibility(View.VISIBLE);
            // override(150, 150) makes Glide decode the thumbnail at that fixed pixel size rather
            // than the full image.
            Glide.with(this).load(Util.getPicUrl(user.getLastZoneThumbnailUrl())).override(150, 150).into(stateIv);
        } else {
            stateIv.setVisibility(View.INVISIBLE);
        }
        HeightUnitView.setVisibility(action.dataValidHW(user.getHeight()) ? View.GONE : View.VISIBLE);
        heightTv.setText(action.dataValidHeightWeight(user.getHeight()));
        weightTv.setText(action.dataValidHeightWeight(user.getWeight()));
        WeightUnitView.setVisibility(action.dataValidHW(user.getWeight()) ? View.GONE : View.VISIBLE);
        birthdayTv.setText(Util.getAge(action.dataValid(user.getBirthday())));
        workTv.setText(action.dataValid(user.getJob()));
        countryTv.setText(action.dataValid(user.getCountryName()));
        // The flag's visibility is first set from the country id and then forced to GONE when the
        // name is empty, so the flag appears only when both are present.
        countryIv.setVisibility(StringUtil.isEmpty(user.getCountryId()) ? View.GONE : View.VISIBLE);

        if (StringUtil.isEmpty(user.getCountryName())) {
            countryIv.setVisibility(View.GONE);
        } else if (!StringUtil.isEmpty(user.getCountryId()) && !StringUtil.equalsIgnoreCase("-", user.getCountryId())) {
            // The flag drawable is looked up by the lower-cased country id, for example "CN"
            // becomes "cn". The "-" id keeps whatever image was there before.
            countryIv.setImageResource(Util.getImageResource(MyPageActivity.this, action.dataValid(user.getCountryId()).toLowerCase()));
        }
        lauguageTv.setText(Util.getLanguageName(this, action.dataValid(user.getLangId())));
        // A count of 0 shows the plain gift label; any other count is formatted into the
        // gift_count string, for example 3.
        giftTv.setText(user.getGiftCount() == 0 ? getResources().getString(R.string.gift) : String.format(getResources()
                .getString(R.string.gift_count), user.getGiftCount()));
        if (user.getGifts().isEmpty()) {
            no_gift_data_view.setVisibility(View.VISIBLE);
            gift_show_layout.setVisibility(View.GONE);
        } else {
            no_gift_data_view.setVisibility(View.GONE);
            gift_show_layout.setVisibility(View.VISIBLE);
            gift_show_layout.removeAllViews();
            action.addGiftView(user.getGifts(), gift_show_layout);
        }
        // Interest chips are cleared before rebuilding for the same reason as the album, so
        // repeated redraws do not stack them.
        if (hobbit_show_layout.getChildCount() > 0) {
            hobbit_show_layout.removeAllViews();
        }
        action.addHobbitStr(action.dataValid(user.getInterest()), hobbit_show_layout);
        hobbitView.setVisibility(StringUtil.isEmpty(user.getInterest()) ? View.VISIBLE : View.GONE);

        // An isUpload value of 1 means an avatar exists, so the header image is shown and the
        // upload prompt is hidden. Any other value shows the prompt instead.
        int isUpload = GaGaApplication.getInstance().getUser_2().getIsUpload();
        if (isUpload == 1) {
            ll_upload_parent.setVisibility(View.GONE);
            topheadIv.setVisibility(View.VISIBLE);
            // The like/friend strip is aligned to the bottom of whichever header is visible, and
            // the main content is placed below it. Fresh params replace the previous rules, so
            // switching between states leaves no stale anchor.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.my_top_head);
            ll_person_zan_info.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.my_top_head);
            ll_main_content.setLayoutParams(layoutParams);
        } else {
            ll_upload_parent.setVisibility(View.VISIBLE);
            topheadIv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_upload_parent);
            ll_person_zan_info.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_upload_parent);
            ll_main_content.setLayoutParams(layoutParams);
        }

        // The avatar is loaded even when the header image is GONE, so it is already in place once
        // isUpload flips to 1.
        Glide.with(this).load(Util.getPicUrl(user.getAvatarUrl())).into(topheadIv);
        // Writes the shared User back so that any fields changed on the object are stored again
        // through the application singleton.
        GaGaApplication.getInstance().setUser(user);
    }

    /**
     * The header image, the default image and the upload text all start the same avatar change,
     * and the album row and its empty hint both open the album. Text edits pass the currently
     * displayed value. Birthday and interests are taken from the shared User instead, because
     * their views show a derived age and chips.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.my_top_head:
                action.updateHead();
                break;
            case R.id.default_iv:
                action.updateHead();
                break;
            case R.id.textview_upload:
                action.updateHead();
                break;
            case R.id.tv_click_count:
                action.IntentPraise();
                break;
            case R.id.tv_myfriend_count:
                action.IntentFriend();
                break;
            case R.id.gagastate_layout:
                action.IntentMyNews();
                break;
            case R.id.gagaimage_layout:
                action.IntentAlaum();
                break;
            case R.id.album_no_data:
                action.IntentAlaum();
                break;
            case R.id.gagaabout_layout:
                action.IntentTo(codeIntroduce, "introduce", introduceTv.getText().toString().trim());
                break;
            case R.id.nickName_layout:
                // The nickname screen gets the old name under "oldname" and answers with
                // codeNickName.
                action.Intent("oldname", codeNickName, nicknameTv.getText().toString().trim(), ModifyNickNameActivity.class);
                break;
            case R.id.work_layout:
                action.IntentWorkHobbit("work", codeWork, workTv.getText().toString(), WorkActivity.class);
                break;
            case R.id.birthday_layout:
                // The raw stored birthday is passed, not the age text that setInfo puts in
                // birthdayTv.
                action.Intent("birthday", ageCode, GaGaApplication.getInstance().getUser_2().getBirthday(), AgeSettingActivity.class);
                break;
            case R.id.stature_layout:
                action.IntentTo(codeHeight, "height", heightTv.getText().toString().trim());
                break;
            case R.id.weight_layout:
                action.IntentTo(codeWeight, "weight", weightTv.getText().toString().trim());
                break;
            case R.id.usercountry_layout:
                // The country chooser is given the user's language id alongside the request code.
                // The result is applied entirely by setResultDataCountry.
                action.chooseCountry(codeCoutry, GaGaApplication.getInstance().getUser_2().getLangId());
                break;
            case R.id.language_layout:
                action.IntentLangudge(codeLanguage);
                break;
            case R.id.hobbit_layout:
                action.IntentWorkHobbit("hobbits", codeHobbit, GaGaApplication.getInstance().getUser_2().getInterest(), HobbitActivity.class);
                break;
            case R.id.gift_layout:
                action.IntentGift();
                break;
            case R.id.gift_show_layout:
                action.IntentGift();
                break;

        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled or failed screens leave the page unchanged.
     * Each edit case updates its view through MyPageAction and stores the "data" extra on the
     * shared User, so a later setInfo or onResume redraw keeps the edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case codeHeight:
                    action.setResultData(data, heightTv);
                    User user = GaGaApplication.getInstance().getUser_2();
                    user.setHeight(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user);
                    break;
                case codeWeight:
                    action.setResultData(data, weightTv);
                    User user2 = GaGaApplication.getInstance().getUser_2();
                    user2.setWeight(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user2);
                    break;
                case codeIntroduce:
                    action.setResultData(data, introduceTv);
                    User user3 = GaGaApplication.getInstance().getUser_2();
                    user3.setSignature(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user3);
                    break;
                case codeNickName:
                    action.setResultData(data, nicknameTv);
                    User user4 = GaGaApplication.getInstance().getUser_2();
                    user4.setNickname(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user4);
                    break;
                // This code is not declared among the constants; it just triggers a full refetch.
                case 14:
                    getMyInfo();
                    break;
                case codeHobbit:
                    // Interests go through their own helper because they are drawn as child views
                    // in hobbit_show_layout rather than as one text.
                    action.setResultDataHobbit(data, hobbit_show_layout);
                    User user5 = GaGaApplication.getInstance().getUser_2();
                    user5.setInterest(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user5);
                    break;
                case codeLanguage:
                    action.setResultData(data, lauguageTv);
                    User user6 = GaGaApplication.getInstance().getUser_2();
                    user6.setLangId(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user6);
                    break;
                case codeWork:
                    action.setResultData(data, workTv);
                    User user7 = GaGaApplication.getInstance().getUser_2();
                    user7.setJob(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user7);
                    break;
                case ageCode:
                    // The birthday view is given the returned string through the same helper as
                    // the plain text fields, while setInfo shows Util.getAge of the stored
                    // birthday. The value stored on the User is the raw string.
                    action.setResultData(data, birthdayTv);
                    User user8 = GaGaApplication.getInstance().getUser_2();
                    user8.setBirthday(data.getStringExtra("data"));
                    GaGaApplication.getInstance().setUser(user8);
                    break;
                case codeCoutry:
                    action.setResultDataCountry(data, this);
                    break;
                // The returned picList is drawn straight away, and a refetch then brings counts
                // and images in line with the server.
                case codeAlrum:
                    User user9 = GaGaApplication.getInstance().getUser_2();
                    @SuppressWarnings("unchecked")
                    ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("picList");
                    action.addAlrumView(photos, null, alrum_show_layout, user9);
                    getMyInfo();
                    break;
                case codeZone:
                    getMyInfo();
                    break;
                case 101:// 拍照进入裁剪

                    String tmpPath;
                    try {
                        // The camera's fallback file is tmp.jpg in the external cache directory.
                        // If that directory is unavailable, the resulting exception is caught
                        // below and only logged, so no crop starts.
                        tmpPath = this.getExternalCacheDir().getPath() + "/tmp.jpg";
                        Uri uri = null;
                        // without returned data, fall back to the file the camera wrote
                        if (data == null || resultCode == Activity.RESULT_CANCELED) {
                            uri = Uri.fromFile(new File(tmpPath));
                        } else {
                            uri = data.getData();
                        }
                        // Both the camera-written file and a returned content Uri go into the same
                        // crop step, which is expected to report back with code 103.
                        Util.cropPortrait(null, this, uri);
                    } catch (Exception e) {
                        com.dalvotor.sys.util.L.e("MyPageActivity_take_photo", e.getLocalizedMessage());
                    }
                    break;

                case 102:// 相册选择进入裁剪
                    // A gallery pick without data yields no Uri, so nothing is cropped.
                    if (data != null && resultCode != Activity.RESULT_CANCELED) {
                        Uri selectedImage = data.getData();
                        Util.cropPortrait(null, this, selectedImage);
                    }
                    break;

                case 103:// cropped portrait is ready for upload
                    // Reads the cropped portrait from a fixed file name in the external cache
                    // directory and starts the upload.
                    String avatarUrl = this.getExternalCacheDir().getPath() + "/crop_portrait.jpg";
                    uploadHead(avatarUrl);
                    break;
            }
    }

    /**
     * 上传头像
     */
    private void uploadHead(final String avatarUrl) {
        // Alerts first, then requests an upload token for the user's gagaId with the fixed
        // arguments "1" and "AV". The upload itself starts only after a token reply with errorType
        // 0, and every other outcome shows the failure alert.
        Util.showAlert(this, R.string.upload_start);
        String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        ApiImpl impl = new ApiImpl(this);
        impl.FileUploadToken(gagaId, "1", "AV", new ApiCallback<TokenResponse>() {

            @Override
            public void onSucess(int errorType, TokenResponse pojo) {
                if (errorType == 0) {
                    List<UploadPicToken> list = pojo.getTokens();
                    // Uses the first token in the reply to upload the local file through the
                    // UploadPic singleton. The outcome arrives in the Qiniu completion handler.
                    UploadPic.getInstance().startUpload(avatarUrl, list.get(0).getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            com.dalvotor.sys.util.L.d("uploadHead", response);
                            com.dalvotor.sys.util.L.d("uploadHead", info.isOK());
                            // On success the upload prompt is hidden, the response's "name"
                            // becomes the new avatar URL, and isUpload is set to 1, so setInfo
                            // switches the header layout to the image.
                            if (info.isOK()) {
                                Util.showAlert(MyPageActivity.this, R.string.uplaod_success);
                                ll_upload_parent.setVisibility(View.GONE);
                                String name = null;
                                try {
                                    name = response.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                User user = GaGaApplication.getInstance().getUser_2();
                                user.setAvatarUrl(name);
                                user.setIsUpload(1);
                                GaGaApplication.getInstance().setUser(user);
                                // Broadcasts the "uploadpiccast" action so other components
                                // registered for it can react to the new avatar.
                                sendBroadcast(new Intent("uploadpiccast"));
                                setInfo();
                            } else {
                                Util.showAlert(MyPageActivity.this, R.string.upload_fail);
                            }
                        }
                    });

                } else {
                    // A token reply with a nonzero errorType is treated the same as a transport
                    // failure.
                    Util.showAlert(MyPageActivity.this, R.string.upload_fail);
                }
            }

            @Override
            public void onFailure(int errorType) {
                Util.showAlert(MyPageActivity.this, R.string.upload_fail);
            }
        });
    }

    /**
     * Applies a fetched profile. A null result is ignored. Fields are copied onto the existing
     * shared User rather than replacing it, so values not copied here (nickname, height, weight,
     * birthday, job, language, the upload flag and the id) keep their local state, and local edits
     * to those survive a refetch.
     */
    @Override
    public void ReturnEnity(Object obj) {
        User user = (User) obj;
        if (user != null) {
            User appUser = GaGaApplication.getInstance().getUser_2();
            appUser.setAvatarUrl(user.getAvatarUrl());
            appUser.setEmail(user.getEmail());
            appUser.setFirendCount(user.getFirendCount());
            appUser.setGenderId(user.getGenderId());
            appUser.setGiftCount(user.getGiftCount());
            appUser.setImageCount(user.getImageCount());
            appUser.setImages(user.getImages());
            appUser.setLastZoneContent(user.getLastZoneContent());
            appUser.setLastZoneThumbnailUrl(user.getLastZoneThumbnailUrl());
            appUser.setLikeCount(user.getLikeCount());
            appUser.setZoneCount(user.getZoneCount());
            appUser.setGifts(user.getGifts());
            appUser.setInterest(user.getInterest());
            appUser.setUsername(user.getUsername());
            appUser.setSignature(user.getSignature());
            appUser.setCountryId(user.getCountryId());
            appUser.setCountryName(user.getCountryName());
            GaGaApplication.getInstance().setUser(appUser);
            setInfo();
        }
    }

    /**
     * This DampView callback is left empty, so nothing happens here when DampView calls it.
     */
    @Override
    public void HeaderRefresh() {
    }

    /**
     * A radio of 90 or less gives a solid status-bar color on both bars. Above 90, both bars
     * switch to translucent versions whose alpha is radio truncated to an int; for example 200.4
     * gives alpha 200 on the status drawable and the blue title background.
     */
    @Override
    public void ScrollListen(float radio) {
        if (radio <= 90) {
            setStatusBar(R.color.statusbar_color, 0);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.statusbar_color));
        } else {
            setStatusBar(R.drawable.status_bar_drawble, radio);
            titleLayout.setBackgroundColor(getResources().getColor(R.color.titlebar_blue));
            // setBackgroundColor replaces the background just above, so the alpha must be
            // reapplied after it on every call.
            titleLayout.getBackground().setAlpha((int) radio);
        }
    }
}
