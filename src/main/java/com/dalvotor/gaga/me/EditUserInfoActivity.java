/*
 * Edits one profile field chosen by the "flag" extra: weight, height, a multi-line introduction,
 * or email. initView picks the mode, fills the editors from the "content" extra and sets code (1
 * weight, 0 height, 3 introduction, 2 email). setListen attaches the text watchers that keep input
 * within limits, and the OK button hands code and the edited text to EditUserAction. A tap outside
 * the focused field hides the keyboard.
 */
package com.dalvotor.gaga.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.action.EditUserAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String HEIGHT_UNIT = "(cm)";
    public static final String WEIGHT_UNIT = "(kg)";
    public static final String EMAIL = "email";
    public static final String INTRODUCE = "introduce";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";
    public static final int WEIGHTHEIGHTLIMIT = 300;
    /**
     * Maximum length of the introduction; the counter shows TEXTCOUNT minus the current length.
     */
    private static int TEXTCOUNT = 500;
    private String flag = WEIGHT;
    private String editContent;
    private TextView unitTv;
    private Intent intent;
    private String content;
    private EditText normalEt;
    private EditText introduceEt;
    private TextView titleTv;
    private ImageView okIv;
    private ImageView backIv;
    private TextView editFlagTv;
    private TextView countTv;
    private int result;
    /**
     * Stays -1 when flag matches none of the four modes; the number watcher only acts on 0 and 1.
     */
    private int code = -1;
    private EditUserAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        initView();
        setListen();
    }

    @Override
    protected void initView() {
        action = new EditUserAction(this);
        intent = getIntent();
        flag = intent.getStringExtra("flag");
        unitTv = (TextView) findViewById(R.id.tv_unit);
        countTv = (TextView) findViewById(R.id.tv_text_count);
        titleTv = (TextView) findViewById(R.id.title);
        okIv = (ImageView) findViewById(R.id.iv_title_ok);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setVisibility(View.VISIBLE);
        okIv.setVisibility(View.VISIBLE);
        editFlagTv = (TextView) findViewById(R.id.edit_flag_tv);
        normalEt = (EditText) findViewById(R.id.normal_edit);
        introduceEt = (EditText) findViewById(R.id.et_aboutme);
        introduceEt.setSingleLine(false);
        content = intent.getStringExtra("content");
        // Remaining count from the initial text, e.g. 20 characters gives 480. The "content" extra
        // must be present here.
        countTv.setText("" + (TEXTCOUNT - content.length()));
        introduceEt.setText(content);
        normalEt.setText(content);
        // Both editors get the starting text; the mode branches below decide which one is used.
        if (flag != null && flag.equals(WEIGHT)) {
            unitTv.setText(WEIGHT_UNIT);
            normalEt.setMinimumWidth(3);
            normalEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Weight and height accept at most three digits; the watcher in setListen also caps
            // the value at WEIGHTHEIGHTLIMIT.
            normalEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            titleTv.setText(getResources().getString(R.string.weight));
            // Places the cursor at the index that action.dataValid returns for the trimmed
            // starting text.
            normalEt.setSelection(action.dataValid(normalEt.getText().toString().trim()));
            editFlagTv.setText(getResources().getString(R.string.weight));
            normalEt.setFocusable(true);
            normalEt.requestFocus();
            showSoftInput(normalEt);
            code = 1;
        } else if (flag != null && flag.equals(HEIGHT)) {
            unitTv.setText(HEIGHT_UNIT);
            normalEt.setMinimumWidth(3);
            normalEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            normalEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            normalEt.setSelection(action.dataValid(normalEt.getText().toString().trim()));
            titleTv.setText(getResources().getString(R.string.modifyheight));
            editFlagTv.setText(getResources().getString(R.string.stature));
            normalEt.setFocusable(true);
            normalEt.requestFocus();
            showSoftInput(normalEt);
            code = 0;
        } else if (flag != null && flag.equals(INTRODUCE)) {
            unitTv.setVisibility(View.GONE);
            findViewById(R.id.fr_et_parent).setVisibility(View.VISIBLE);
            normalEt.setVisibility(View.GONE);
            // Introduction mode hides the single-line editor and shows the container of the
            // eight-line one, so onClick reads introduceEt.
            introduceEt.setSelection(action.dataValid(introduceEt.getText().toString().trim()));
            introduceEt.setLines(8);
            titleTv.setText(getResources().getString(R.string.my_personal_signature));
            introduceEt.requestFocus();
            showSoftInput(introduceEt);
            code = 3;
        } else if (flag != null && flag.equals(EMAIL)) {
            unitTv.setVisibility(View.GONE);
            normalEt.setVisibility(View.VISIBLE);
            normalEt.setHint(getResources().getString(R.string.bindemailexplain));
            normalEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            titleTv.setText(getResources().getString(R.string.modifyemail));
            editFlagTv.setText(getResources().getString(R.string.email));
            code = 2;
        }
    }

    void setListen() {
        okIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        introduceEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Kept in content so afterTextChanged can measure the whole text.
                content = arg0.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Over the limit the tail is cut at TEXTCOUNT; e.g. length 503 gives result -3 and
                // deletes 500..503. The delete fires this watcher again with the shortened text.
                int length = Util.getLength(content);
                result = TEXTCOUNT - length;
                if (result >= 0) {
                    countTv.setText("" + result);
                } else {
                    edit.delete(TEXTCOUNT, length);
                    countTv.setText(String.valueOf(0));
                }
            }
        });
        normalEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                editContent = arg0.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Only height (0) and weight (1) are checked: non-numeric text is cleared, and so
                // is any number over 300, so typing 350 empties the field. If Util.isNumber
                // accepts empty text, it parses as -1 and is kept.
                if (code == 0 || code == 1) {
                    if (Util.isNumber(editContent)) {
                        int number = Integer.parseInt(StringUtil.isEmpty(editContent) ? "-1" : editContent);
                        if (number > WEIGHTHEIGHTLIMIT) {
                            arg0.clear();
                        }
                    } else {
                        arg0.clear();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            onBackPressed();
        } else if (v == okIv) {
            // Whichever editor is visible supplies the text. normalEt is sent trimmed; introduceEt
            // is sent untrimmed, and only if Util.isWordMatch accepts it, otherwise an alert is
            // shown.
            if (normalEt.getVisibility() == View.VISIBLE) {
                String content = normalEt.getText().toString().trim();
                action.setReutAndFininish(code, content);
            } else if (introduceEt.getVisibility() == View.VISIBLE) {
                String content = introduceEt.getText().toString();
                if (Util.isWordMatch(this, content)) {
                    action.setReutAndFininish(code, content);
                } else {
                    Util.showAlert(this, R.string.content_not_match);
                }
            }
        }
    }

    /**
     * Toggles the keyboard 300 ms later through a Handler on the calling thread's looper; toggling
     * shows it if hidden and hides it if already showing.
     */
    private void showSoftInput(final EditText editText) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInputFromWindow(editText.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Hides the soft keyboard for the given window token.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * On each finger-down, hides the keyboard if the focused view is an EditText and the touch
     * falls outside it; the event is always passed on, so taps still reach their views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with the view's bounds in its window. E.g. a field at left 40,
     * top 200, 600 wide and 100 high spans x 40..640 and y 200..300, so a touch at (50, 350) is
     * outside and gives true. Points exactly on an edge count as outside; a null or non-EditText
     * view gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int location[] = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            result = !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }

        return result;
    }

}
