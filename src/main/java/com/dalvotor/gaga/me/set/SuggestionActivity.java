/*
 * Collects a feedback text of at most 240 characters and submits it with the user's gagaId. A
 * TextWatcher added in initData keeps num_tv showing the remaining characters and cuts input past
 * the limit. The confirm button trims the text and refuses empty input with an alert. Otherwise it
 * calls FeedBackSetting, closing the screen on status 0 and alerting on other statuses or
 * failures. Touching the interrupt layout hides the soft keyboard.
 */
package com.dalvotor.gaga.me.set;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
    private Button set_sure;
    private EditText suggestEt;
    private ImageView back ;
    private String suggestString;
    private TextView  num_tv ;
    /**
     * Character limit for the feedback text; the counter shows this minus the current length.
     */
    int num = 240 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_me_suggestion);
    	// initView must run first, because initData attaches the watcher to suggestEt, which
    	// initView looks up.
    	initView();
    	initData();
     }
    
 
    /**
     * 初始化监听
     */
    @Override
    protected void initData() {
        suggestEt.addTextChangedListener(new TextWatcher() {

            // Latest full text from onTextChanged, used in afterTextChanged to set the end of the
            // deleted range.
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s.toString();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = Util.getLength(temp);
                // Example: at 245 characters number is -5, so the counter shows 0 and text from
                // index 240 onward is deleted; that edit fires the watcher again, and the length
                // is then 240.
                int number = num - s.length();

                if (number >= 0) {
                    num_tv.setText(String.valueOf(number));
                } else {
                    num_tv.setText(String.valueOf(0));
                    s.delete(num, length);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(SuggestionActivity.this, getResources().getString(R.string.over_wordlimit_info), 0).show();
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        suggestEt = (EditText) findViewById(R.id.suggestion_fl_et);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.set_opinion));
        LinearLayout interrupt = (LinearLayout) findViewById(R.id.interrupt);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        num_tv = (TextView) findViewById(R.id.num_tv);
        set_sure = (Button) findViewById(R.id.set_sure);
        set_sure.setOnClickListener(this);

        interrupt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                HideKeyboard();
                // Returning false leaves the touch unconsumed, so the layout still handles it
                // normally.
                return false;
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            finish();
            break;
            case R.id.set_sure:
                // Trimmed, so whitespace-only input counts as empty and gets the notice alert.
                suggestString = suggestEt.getText().toString().trim();
                if (StringUtil.isNotEmpty(suggestString)) {
                	ApiImpl api = new ApiImpl(this);
                    api.FeedBackSetting(GaGaApplication.getInstance().getUser_2().getGagaId(), suggestString, new ApiCallback<String>() {
                        @Override
                        public void onSucess(int status, String response) {
                        		if (status == 0 ) {
                                // The screen is finished before the success alert is shown.
                                finish();
                                Util.showAlert(SuggestionActivity.this, getResources().getString(R.string.set_opinion_success));
                            } else {
                                Util.showAlert(SuggestionActivity.this, getResources().getString(R.string.set_opinionnet_fails));
                            }
                        }

                        @Override
                        public void onFailure(int errorType) {
                            Util.showAlert(SuggestionActivity.this, getResources().getString(R.string.set_opinionnet_fails));
                        }
                    });

                } else {
                    Util.showAlert(this, getResources().getString(R.string.set_opinion_notice));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    public void HideKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(suggestEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
