/*
 * Edits either the user's own nickname (type 0) or a friend's remark name (type 1) on one screen,
 * picked by the "type" intent extra. onCreate reads "oldname" and initView sets the title, random
 * button, hint and hint block for the mode, pre-filling the field from "oldname" or, in remark
 * mode, from ContactDao keyed by the "gagaid" extra. onClick handles every tap: back finishes, the
 * random button fills the field from the server, the delete icon clears it, and the OK icon checks
 * the trimmed text and passes it with mode and friend id to ModifyAction.setOk.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.action.ModifyAction;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nick_et;
    private ImageView delete;
    private Button randomcreate_bt;
    /**
     * Id of the signed-in user, taken from the application; friendGagaid holds the intent's
     * "gagaid" extra instead.
     */
    private String gagaid;
    private String oldname, newname;
    ModifyAction action;
    int type = 0;//0昵称，1好们备注
    private String friendGagaid;

    /**
     * Shows the delete icon while the field has text and hides it when empty; it is only
     * registered in remark mode.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0)
                delete.setVisibility(View.VISIBLE);
            else
                delete.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifynickname);
        // Read before initView, which puts this value in the field for both modes.
        oldname = getIntent().getStringExtra("oldname");
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", type);
        friendGagaid = intent.getStringExtra("gagaid");
        action = new ModifyAction(this);
        gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
        TextView title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(type == 0 ? R.string.nickname : R.string.friendnote);
        randomcreate_bt = (Button) findViewById(R.id.randomcreate_bt);
        randomcreate_bt.setOnClickListener(this);
        randomcreate_bt.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        delete = (ImageView) findViewById(R.id.delete_icon);
        delete.setOnClickListener(this);
        nick_et = (EditText) findViewById(R.id.nick_et);
        nick_et.setHint(type == 0 ? getResources().getString(R.string.input_nickname) : "");
        ImageView OK_iv = (ImageView) findViewById(R.id.iv_title_ok);
        OK_iv.setVisibility(View.VISIBLE);
        OK_iv.setVisibility(View.VISIBLE);
        title_tv.setVisibility(View.VISIBLE);
        OK_iv.setOnClickListener(this);
        ImageView back_bt = (ImageView) findViewById(R.id.back);
        back_bt.setVisibility(View.VISIBLE);
        back_bt.setOnClickListener(this);
        findViewById(R.id.ll_bind_hint1).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // In remark mode this text is replaced at once by the stored note name.
        nick_et.setText(oldname);
        if (type == 1) {
            ContactDao dao = new ContactDao(this);
            String remarkname = dao.getNoteName(friendGagaid, "");
            nick_et.setText(remarkname);
            // Added after setText, so pre-filling the remark does not fire the watcher; the icon
            // only changes on later edits.
            nick_et.addTextChangedListener(textWatcher);
            // Puts the cursor after the last character of the pre-filled remark.
            nick_et.setSelection(nick_et.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.randomcreate_bt:
                // Disabled until either callback runs, so a second tap cannot start another
                // request while one is pending.
                randomcreate_bt.setEnabled(false);
                new ApiImpl(this).UserRandomNickname(gagaid, new ApiCallback<String>() {
                    @Override
                    public void onSucess(int status, String response) {
                        // re-enable the button whatever the server answered
                        randomcreate_bt.setEnabled(true);
                        try {
                            // Only status 0 fills the field; any other status leaves the current
                            // text untouched.
                            if (status == 0) {
                                JSONObject object = new JSONObject(response);
                                // An empty "nickname" value leaves the field blank; a missing key
                                // throws and is only printed below.
                                nick_et.setText(StringUtil.isEmpty(object.getString("nickname")) ? "" : object.getString("nickname"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        randomcreate_bt.setEnabled(true);
                    }
                });
                break;
            case R.id.delete_icon:
                nick_et.setText("");
                break;
            case R.id.iv_title_ok:
                newname = nick_et.getText().toString().trim();
                // Remark mode skips the blank, length and word checks, so an empty remark is
                // passed on as is.
                if (type == 1) {
                    action.setOk(type, newname, friendGagaid);
                    return;
                }
                if (StringUtil.isBlank(newname)) {
                    Util.showAlert(this, R.string.nickneme_must);
                    return;
                }
                // Counts the trimmed text: a 21-character name is refused, a 20-character one goes
                // on.
                if (newname.length() > 20 && type == 0) {
                    Util.showAlert(this, R.string.nickneme_max_hint);
                    return;
                }
                // Checks the untrimmed field text, while setOk receives the trimmed newname.
                boolean is = Util.isWordMatch(this, nick_et.getText().toString());
                if (is) {
                    action.setOk(type, newname, friendGagaid);
                } else {
                    Util.showAlert(this, R.string.content_not_match);
                    return;
                }

                break;


        }
    }


}
