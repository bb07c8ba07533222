/*
 * Backs the user's own profile page. It loads the profile, starts edit and picker screens for
 * results, writes returned values into views, and builds rows of interest tags, gift images and
 * album thumbnails. The one-argument constructor casts the context to ReturnJaveBeanListenr, and
 * getMyInfo reports the loaded User to it (null on failure). Most launchers cast the context to an
 * Activity and use startActivityForResult, so answers come back to the host with the given request
 * code or the fixed codes 14, 20 and 21. A country change updates the server, then the cached
 * User, and only then asks MyPageActivity to refresh.
 */
package com.dalvotor.gaga.me.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.LikesActivity;
import com.dalvotor.gaga.contact.ContactsActivity;
import com.dalvotor.gaga.find.peoplepage.GiftListActivity;
import com.dalvotor.gaga.find.peoplepage.PhotoListActivity;
import com.dalvotor.gaga.launch.CountryLIstActivity;
import com.dalvotor.gaga.me.EditUserInfoActivity;
import com.dalvotor.gaga.me.MyLanguageActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.gaga.news.PeopleNewsActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.UploadPicDialog;

import java.util.ArrayList;
import java.util.List;

public class MyPageAction extends BaseAction
{
    /**
     * Left null by the two-argument constructor. getMyInfo's success path calls it without a null
     * check, so getMyInfo needs an object built with the one-argument constructor.
     */
    ReturnJaveBeanListenr listenr;

    /**
     * Limits the rows built below. addGiftView and addAlrumView attach at most 4 images, and
     * addHobbitStr attaches at most 3 tags.
     */
    final int defaultSetCount = 4;
    private String langId;
    private UploadPicDialog uploadPicDialog;

    /**
     * The boolean is not used. This constructor only skips the listener cast, for hosts that do
     * not implement ReturnJaveBeanListenr.
     */
    public MyPageAction(Context context, boolean b)
    {
        super(context);
    }

    public MyPageAction(Context context)
    {
        super(context);
        // The context must implement ReturnJaveBeanListenr, or this cast throws a
        // ClassCastException.
        this.listenr = (ReturnJaveBeanListenr) context;
    }

    public void getMyInfo(final String gagaid)
    {
        api.HomepageMe(gagaid, new ApiCallback<User>()
        {
            /**
             * 成功回调
             */
            @Override
            public void onSucess(int code, User user){
                // A nonzero code is reported as null, exactly like a network failure, so the
                // listener cannot tell the two apart.
                if(code == 0){
                    listenr.ReturnEnity(user);
                }else {
                    listenr.ReturnEnity(null);
                }
            }

            /**
             * 失败回调
             */
            @Override
            public void onFailure(int error){
                if(listenr != null){
                    listenr.ReturnEnity(null);
                }
            }
        });
    }

    public void IntentTo(int requstCode, String flag, String content)
    {
        // EditUserInfoActivity gets the field flag and the current value. Its result comes back
        // with requstCode.
        Intent intent = new Intent(context, EditUserInfoActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("content", content);
        ((Activity) context).startActivityForResult(intent, requstCode);
    }

    /**
     * 设置个人资料
     */
    public void setResultData(Intent data, TextView tv)
    {
        // A missing "data" extra clears the TextView instead of leaving the old text.
        String result = data.getStringExtra("data");
        result = StringUtil.isEmpty(result) ? "" : result;
        tv.setText(result);
    }

    /**
     * 处理兴趣的布局
     */
    public void setResultDataHobbit(Intent data, LinearLayout Ll)
    {
        String result = data.getStringExtra("data");
        // Tags are appended to Ll, and nothing already in it is removed.
        addHobbitStr(result, Ll);
    }

    /**
     * 处理国家
     */
    public void setResultDataCountry(Intent data, final MyPageActivity act)
    {
        final String countryName = data.getStringExtra("countryName");
        final String countryId = data.getStringExtra("countryId");
        // The cached User changes only after the server answers code 0. A failure leaves the page
        // as it was.
        api.UserCountry(GaGaApplication.getInstance().getUser_2().getGagaId(), countryId, new ApiCallback<String>()
        {

            @Override
            public void onSucess(int code, String json)
            {
                if (code == 0)
                {
                    User user = GaGaApplication.getInstance().getUser_2();
                    user.setCountryId(countryId);
                    user.setCountryName(countryName);
                    // The cached user is replaced before act.setInfo runs.
                    GaGaApplication.getInstance().setUser(user);
                    act.setInfo();
                }
            }

            @Override
            public void onFailure(int error)
            {
            }

        });
    }

    public void addHobbitStr(String result, LinearLayout Ll)
    {
        if (!StringUtil.isEmpty(result))
        {
            // For comma-separated input, only the first three parts become tags, with spacers
            // after the first two. For example, "a,b,c,d,e" shows a, b and c with gaps between a-b
            // and b-c. The full string is still stored.
            if (result != null && result.contains(","))
            {
                String[] str = result.split(",");
                for (int i = 0; i < str.length; i++)
                {
                    TextView newTextView = (TextView) ((Activity) context).getLayoutInflater().inflate(
                            R.layout.empty_textview, Ll, false);
                    TextView emptyTextView = (TextView) ((Activity) context).getLayoutInflater().inflate(
                            R.layout.empty_textview, Ll, false);
                    newTextView.setBackgroundResource(R.drawable.normal_hobbit_textview_bg);
                    newTextView.setText(str[i]);
                    newTextView.setSingleLine(true);
                    newTextView.setTextAppearance(context, R.style.page_hobbit_textview_style);
                    if (i <= defaultSetCount - 2)
                        Ll.addView(newTextView);
                    if (i <= defaultSetCount - 2 - 1)
                        Ll.addView(emptyTextView);
                }
            }
            else
            {
                // A single value without commas becomes one tag with no spacer.
                TextView newTextView = (TextView) ((Activity) context).getLayoutInflater().inflate(
                        R.layout.empty_textview, Ll, false);
                newTextView.setBackgroundResource(R.drawable.normal_hobbit_textview_bg);
                newTextView.setText(result);
                newTextView.setSingleLine(true);
                newTextView.setTextAppearance(context, R.style.page_hobbit_textview_style);
                Ll.addView(newTextView);
            }
            // The whole unsplit string is cached on the user, including parts that were not shown.
            // Empty input changes nothing.
            GaGaApplication.getInstance().getUser_2().setInterest(result);
        }
    }

    /**
     * 选择国家
     */
    public void chooseCountry(int requestCode, String languageId)
    {
        // The country list is opened with type 0 and the language id. setResultDataCountry later
        // reads countryName and countryId from its result.
        Intent intent = new Intent(context, CountryLIstActivity.class);
        intent.putExtra("language", languageId);
        intent.putExtra("type", 0);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void Intent(String flag, int RequstCode, String content, Class c)
    {
        // Starts the given class with one string extra whose key is the flag argument.
        // IntentWorkHobbit has the same body.
        Intent intentHobbit = new Intent(context, c);
        intentHobbit.putExtra(flag, content);
        ((Activity) context).startActivityForResult(intentHobbit, RequstCode);
    }

    public void IntentWorkHobbit(String flag, int RequstCode, String content, Class c)
    {
        Intent intentHobbit = new Intent(context, c);
        intentHobbit.putExtra(flag, content);
        ((Activity) context).startActivityForResult(intentHobbit, RequstCode);
    }

    public void IntentLangudge(int RequstCode)
    {
        // Opens the language screen without extras, for a result under RequstCode.
        Intent Intent1 = new Intent(context, MyLanguageActivity.class);
        ((Activity) context).startActivityForResult(Intent1, RequstCode);
    }

    /**
     * 跳转到我的点滴
     */
    public void IntentMyNews()
    {
        Intent intent_news = new Intent(context, PeopleNewsActivity.class);
        // Opens the news list with entry 4, expecting a result under request code 21.
        intent_news.putExtra("entry", 4);
        ((Activity) context).startActivityForResult(intent_news,
                21);
    }

    public void IntentFriend()
    {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

    public void IntentPraise()
    {
        Intent intent2 = new Intent(context, LikesActivity.class);
        // Opens the likes screen with TYPESIGN 0, without waiting for a result.
        intent2.putExtra("TYPESIGN", 0);
        context.startActivity(intent2);
    }

    public void IntentGift()
    {
        Intent intent = new Intent(context, GiftListActivity.class);
        // Gift list with flag true, titled with the menu_me string, result under request code 14.
        // The album launcher below uses the same extras with code 20.
        intent.putExtra("flag", true);
        intent.putExtra("name", context.getResources().getString(R.string.menu_me));
        ((Activity) context).startActivityForResult(intent, 14);
    }

    public void IntentAlaum()
    {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra("flag", true);
        intent.putExtra("name", context.getResources().getString(R.string.menu_me));
        ((Activity) context).startActivityForResult(intent, 20);
    }

    public String dataValid(String str)
    {
        // Turns null into "" so it can go straight into a TextView.
        return str == null ? "" : str;
    }

    /**
     * 身高体重数据验证
     */
    public String dataValidHeightWeight(String str)
    {
        // Null, blank or exactly "0" shows as empty, matching the "0" that EditUserAction sends
        // for blank height and weight. " 0" is neither blank nor equal to "0", so it is returned
        // unchanged.
        return str == null || str.trim().length() == 0 || str.equals("0") ? ""
                : str;
    }

    public boolean dataValidHW(String str)
    {
        // True when the value counts as unset: StringUtil.isEmpty flags it or it equals "0".
        return StringUtil.isEmpty(str) || str.equals("0");
    }

    public String getLangId()
    {
        return langId;
    }

    public void setLangId(String lang)
    {
        this.langId = lang;
    }

    public void updateHead()
    {
        // 提示头像设置
        showUploadDialog();
    }

    void showUploadDialog()
    {
        // The dialog is created on first use and then reused for every later upload prompt.
        if (uploadPicDialog == null)
            uploadPicDialog = new UploadPicDialog((Activity) context, null);
        uploadPicDialog.show();
    }

    public void addGiftView(List<String> list, LinearLayout Ll)
    {
        // The gift images are square, with the side taken from the peoplepage_gift_height
        // dimension in pixels.
        int imgHeight = context.getResources().getDimensionPixelSize(
                R.dimen.peoplepage_gift_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgHeight, imgHeight);
        if (list != null && !list.isEmpty())
        {
            for (int i = 0; i < list.size(); i++)
            {
                ImageView newImage = new ImageView(context);
                TextView view = new TextView(context);
                view.setWidth(Util.dip2px(context, 5));
                newImage.setLayoutParams(params);
                newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image shows the default portrait until Glide finishes loading the URL built
                // by Util.getPicUrl.
                newImage.setImageResource(R.drawable.default_portrait_find);
                Glide.with(context).load(Util.getPicUrl(list.get(i).toString()))
                        .override(imgHeight, imgHeight)
                        .into(newImage);
                // With 6 gifts, images 0 to 3 are attached and 5dp spacers follow only the first
                // three, so the row ends without a gap.
                if (i <= defaultSetCount - 1)
                    Ll.addView(newImage);
                if (i < defaultSetCount - 1)
                    Ll.addView(view);
            }
        }
    }

    public void addAlrumView(ArrayList<Photo> list, List<String> img,
                             LinearLayout linear, User user)
    {
        // The row is made visible first. It is hidden again only when the photo list is empty.
        linear.setVisibility(View.VISIBLE);
        int imgHeight = context.getResources().getDimensionPixelSize(
                R.dimen.peoplepage_state_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgHeight, imgHeight);
        // img takes precedence: when it is not null, list and user are ignored. An empty img
        // leaves the visible row with no images.
        if (img != null)
        {
            if (!img.isEmpty())
            {
                for (int i = 0; i < img.size(); i++)
                {
                    ImageView newImage = new ImageView(context);
                    TextView view = new TextView(context);
                    view.setWidth(Util.dip2px(context, 8));
                    newImage.setLayoutParams(params);
                    newImage.setBackgroundColor(context.getResources().getColor(R.color.bg_confimdialog));
                    newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    newImage.setImageResource(R.drawable.default_portrait_find);
                    Glide.with(context).load(Util.getPicUrl(img.get(i).toString()))
                            .override(imgHeight, imgHeight).into(newImage);
                    // Up to four images are attached, each followed by an 8dp spacer, including
                    // the last one.
                    if (i <= defaultSetCount - 1)
                    {
                        linear.addView(newImage);
                        linear.addView(view);
                    }
                }
            }
        }
        else
        {
            if (list != null)
            {
                if (!list.isEmpty())
                {
                    ArrayList<String> images = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++)
                    {
                        ImageView newImage = new ImageView(context);
                        TextView view = new TextView(context);
                        view.setWidth(Util.dip2px(context, 8));
                        newImage.setLayoutParams(params);
                        newImage.setBackgroundColor(context.getResources().getColor(R.color.bg_confimdialog));
                        newImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        newImage.setImageResource(R.drawable.default_portrait_find);
                        // Thumbnail URLs are collected for every photo, including those past the
                        // fourth, and stored on user.
                        images.add(list.get(i).getThumbnailUrl().toString());
                        Glide.with(context)
                                .load(Util.getPicUrl(list.get(i).getThumbnailUrl().toString()))
                                .override(imgHeight, imgHeight)
                                .into(newImage);
                        if (i <= defaultSetCount - 1)
                        {
                            linear.addView(newImage);
                            linear.addView(view);
                        }
                    }
                    if (!images.isEmpty())
                        user.setImages(images);
                }
                else
                {
                    // An empty photo list clears the user's images and hides the row. A null list
                    // changes neither.
                    user.setImages(null);
                    linear.setVisibility(View.GONE);
                }
            }
        }
    }
}
