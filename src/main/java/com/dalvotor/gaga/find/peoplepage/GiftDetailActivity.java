/*
 * Shows one received gift: its image, name and receive time, plus the nickname linked to
 * buygagaid. The data is fetched from the server by the gift id, buygagaid and uuid passed in the
 * launching intent. onCreate reads those extras in initview, wires the clicks, then requests the
 * detail. The callback either fills the views or reveals the no-data hint. The fetched nickname is
 * kept in a field so onResume can re-render it through the action's note-nickname lookup, and so
 * the nickname click can pass it to the person page.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.action.GiftDetailAction;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.GiftObj;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initview; all three values are sent with the detail request.
     */
    public static final String GIFTID = "giftid";
    public static final String BUYGAGAID = "buygagaid";
    public static final String GIFTUUID = "uuid";

    private GiftDetailAction action;
    private String buygagaid;
    private String giftId;
    private String uuid;
    /**
     * Set by bindData from the response and null until then, which keeps onResume from rewriting
     * the label before any detail has loaded.
     */
    private String nickName;
    private ImageView back;
    TextView peopleNick;
    TextView receiveTime;
    ImageView giftIcon;
    TextView giftName;
    Button delete;
    Button inReturn;
    View contentView;
    /**
     * 没有更多礼物显示的文本
     */
    View nodataView;


    /**
     * 礼物背景，装饰
     */
    View repeatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        // initview must run first: it finds the views that setListen attaches to and reads the ids
        // that getGiftDetail sends.
        initview();
        setListen();
        getGiftDetail();
    }

    @SuppressLint("NewApi")
    private void initview() {
        action = new GiftDetailAction(this);
        Intent intent = getIntent();
        buygagaid = intent.getStringExtra(BUYGAGAID);
        giftId = intent.getStringExtra(GIFTID);
        uuid = intent.getStringExtra(GIFTUUID);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        peopleNick = (TextView) findViewById(R.id.tv_people_nickname);
        receiveTime = (TextView) findViewById(R.id.tv_receive_time);
        giftIcon = (ImageView) findViewById(R.id.iv_gift_icon);
        giftName = (TextView) findViewById(R.id.tv_gift_name);
        delete = (Button) findViewById(R.id.btn_delete);
        inReturn = (Button) findViewById(R.id.btn_inreturn);
        contentView = (View) findViewById(R.id.gift_bg);
        repeatView = (View) findViewById(R.id.iv_repeat_bg);
        nodataView = (View) findViewById(R.id.no_data_hint);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.giftdetail));
    }

    void setListen() {
        delete.setOnClickListener(this);
        inReturn.setOnClickListener(this);
        back.setOnClickListener(this);
        peopleNick.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders the nickname on every return to this screen so the note nickname the action
        // resolves for buygagaid stays current. It is skipped while nickName is empty, as it is
        // before bindData has run.
        if (!StringUtil.isEmpty(nickName)) {
            peopleNick.setText(action.setNoteNick(buygagaid, nickName));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * get gift detail
     */
    void getGiftDetail() {
        waitdialog.show();
        ApiCallback<GiftObj> apiCallback = new ApiCallback<GiftObj>() {

            @Override
            public void onSucess(int status, GiftObj response) {
                // A non-zero status binds nothing and leaves the views as they were; the wait
                // dialog is cancelled either way.
                if (status == 0) {
                    bindData(response);
                }
                waitdialog.cancel();
            }

            @Override
            public void onFailure(int errorType) {
                super.onFailure(errorType);
                waitdialog.cancel();
                // The no-data hint appears only if no earlier bind made the content visible, so a
                // failed request keeps an already shown gift on screen.
                if (contentView.getVisibility()==View.GONE) {
                    nodataView.setVisibility(View.VISIBLE);
                }

            }
        };

        // The current user's gagaId and language id go with the gift id, buygagaid and uuid from
        // the intent.
        new ApiImpl(getBaseContext()).GiftDetail(GaGaApplication.getInstance().getUser_2().getGagaId(), giftId,
                buygagaid, GaGaApplication.getInstance().getUser_2().getLangId(), uuid, apiCallback);
    }

    /**
     * bind the data which from net
     *
     * @param response
     */
    void bindData(GiftObj response) {
        // A null body with status 0 shows the no-data hint instead of the content.
        if (response != null) {
            contentView.setVisibility(View.VISIBLE);
            repeatView.setVisibility(View.VISIBLE);
            nickName = response.getNickName();
            // The raw nickname is kept for the person-page click, while the label shows whatever
            // the action returns for buygagaid and that nickname.
            peopleNick.setText(action.setNoteNick(buygagaid, nickName));
            Glide.with(this).load(Util.getPicUrl(response.getImageUrl())).into(giftIcon);
            giftName.setText(response.getGoodsName());
            receiveTime.setText(Util.getRuleDate(response.getBuyTime()));
        } else {
            nodataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The nickname opens the person page for buygagaid. The return-gift button opens the
            // shop with buygagaid as receiverId, so the new gift goes back to the buygagaid this
            // gift came with.
            case R.id.tv_people_nickname:
                Intent Peopleintent = new Intent(this, PeoplePageActivity.class);
                Peopleintent.putExtra("name", nickName);
                Peopleintent.putExtra("gagaid", buygagaid);
                startActivity(Peopleintent);
                break;
            case R.id.btn_inreturn:
                Intent intent = new Intent(this, ShopGiftsActivity.class);
                intent.putExtra("receiverId", buygagaid);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                // Deletion is left to the action, keyed by the gift record's uuid rather than the
                // gift id.
                action.showDeleteDialog(uuid);
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

}
