/*
 * Lets the user choose up to five interests from a list loaded from the server. onCreate reads the
 * current choices from the comma-separated "hobbits" extra. getHobbitList then fetches the
 * interests for the user's language, and addTextView turns each into a colored chip in
 * hobbitLayout, moving chips that match current choices into selectLayout. Tapping a chip moves it
 * between the two layouts, with selectHobbit kept alongside selectLayout's children. OK posts the
 * chosen names and, on success, returns them joined by commas in the "data" extra.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.FlowLayout;
import com.dalvotor.sys.view.MyFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HobbitActivity extends BaseActivity implements View.OnClickListener {

    private String content;
    /**
     * Set only when the extra has a comma; a single choice stays in content alone.
     */
    private String[] contents;
    private FlowLayout hobbitLayout;
    private MyFlowLayout selectLayout;
    private EditText hobbitEdit;
    private ImageView okIv;
    private TextView title;
    private ImageView back;
    /**
     * Chosen chips in the order picked; their names form both the request and the returned result.
     */
    private List<TextView> selectHobbit = new ArrayList<TextView>();
    private LinearLayout selectParent;
    final int limitCount = 5;
    /**
     * Becomes true when addTextView finds a current choice among the loaded interests.
     */
    private boolean isHave = false;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbit);
        initViews();
        setListen();
        getHobbitList();
    }

    void initViews() {
        intent = getIntent();
        content = intent.getStringExtra("hobbits");
        if (content != null && content.contains(",")) {
            contents = content.split(",");
        }
        selectParent = (LinearLayout) findViewById(R.id.select_parent);
        hobbitEdit = (EditText) findViewById(R.id.hobbit_edittext_hint);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.modifyhobbit));
        okIv = (ImageView) findViewById(R.id.iv_title_ok);
        okIv.setVisibility(View.VISIBLE);
        hobbitLayout = (FlowLayout) findViewById(R.id.hobbit_flow);
        selectLayout = (MyFlowLayout) findViewById(R.id.select_flow);
        // With no current choices the hint editor shows in place of the selected area; addTextView
        // sets the final visibility after the list loads.
        if (StringUtil.isEmpty(content) && (contents == null || contents.length <= 0)) {
            selectLayout.setVisibility(View.GONE);
            selectParent.setVisibility(View.GONE);
            hobbitEdit.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
            hobbitEdit.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    void setListen() {
        back.setOnClickListener(this);
        okIv.setOnClickListener(this);
    }

    /**
     * Builds one chip per interest, with its index as view id and interestId as tag. It then
     * preselects matches from contents or, when that is empty, from content. Must run after
     * initViews, and it closes the wait dialog when done.
     */
    void addTextView(JSONArray arr, String[] contents, String content) throws JSONException {
        TextView view;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jobj = arr.getJSONObject(i);
            view = (TextView) getLayoutInflater().inflate(R.layout.root_yellow_textview, hobbitLayout, false);
            view.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
            // Color by index: multiples of 3 are blue, other even indexes green, the rest yellow;
            // indexes 0..6 give blue, yellow, green, blue, green, yellow, blue.
            if (i % 2 == 0) {
                view = (TextView) getLayoutInflater().inflate(R.layout.root_green_textview, hobbitLayout, false);
                view.setBackgroundResource(R.drawable.work_hobbit_textview_green_bg);
            }
            if (i % 3 == 0) {
                view = (TextView) getLayoutInflater().inflate(R.layout.root_blue_textview, hobbitLayout, false);
                view.setBackgroundResource(R.drawable.work_hobbit_textview_blue_bg);
            }
            // The index is kept as id so a deselected chip can go back to its place, and chip taps
            // fall to onClick's default branch.
            view.setId(i);
            String cont = jobj.getString("interestName");
            view.setText(cont);
            view.setTag(jobj.getString("interestId"));
            view.setOnClickListener(this);
            hobbitLayout.addView(view);
        }
        // Each saved name, trimmed, is matched against chip text; the first match moves to the
        // selected area and the scan stops for that name.
        if (contents != null && contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                for (int j = 0; j < hobbitLayout.getChildCount(); j++) {
                    TextView v = (TextView) hobbitLayout.getChildAt(j);
                    String textView = v.getText().toString().trim();
                    String textContent = contents[i].toString().trim();
                    if (textContent.equals(textView)) {
                        hobbitLayout.removeView(v);
                        selectHobbit.add(setViewFocus(v));
                        isHave = true;
                        selectLayout.addView(setViewFocus(v));
                        break;
                    }
                }
            }
        } else if (!StringUtil.isEmpty(content)) {
            for (int j = 0; j < hobbitLayout.getChildCount(); j++) {
                TextView v = (TextView) hobbitLayout.getChildAt(j);
                String textView = v.getText().toString();
                if (content.equals(textView)) {
                    hobbitLayout.removeView(v);
                    isHave = true;
                    selectHobbit.add(setViewFocus(v));
                    selectLayout.addView(setViewFocus(v));
                }
            }
        }
        if (isHave) {
            selectLayout.setVisibility(View.VISIBLE);
            hobbitEdit.setVisibility(View.INVISIBLE);
            selectParent.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.GONE);
            hobbitEdit.setVisibility(View.VISIBLE);
            selectParent.setVisibility(View.GONE);
        }
        waitdialog.cancel();
    }

    /**
     * Expects a body whose "interests" field holds a JSON array of objects with interestName and
     * interestId. A non-zero code or a parse error leaves the list empty and closes the wait dialog.
     */
    void getHobbitList() {
        waitdialog.show();
        // Uses the current user's language id; a failed call also closes the wait dialog.
        new ApiImpl(this).InterestList(GaGaApplication.getInstance().getUser_2().getLangId(), new ApiCallback<String>() {

            @Override
            public void onSucess(int code, String body) {
                if (code == 0) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        JSONArray arr = new JSONArray(obj.getString("interests"));
                        // contents and content were set by initViews, which onCreate runs before
                        // this request.
                        addTextView(arr, contents, content);
                    } catch (Exception e) {
                        L.e(HobbitActivity.class.getSimpleName(), e.getLocalizedMessage());
                        waitdialog.cancel();
                    }
                } else {
                    waitdialog.cancel();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                waitdialog.cancel();
            }
        });
    }

    /**
     * With nothing chosen, shows the hint as an alert and sends nothing. Otherwise posts the
     * comma-joined names for the user's id; only code 0 finishes the screen, while other codes and
     * failures leave it open with no message.
     */
    void setHobbit() {
        if (selectHobbit.size() <= 0) {
            Util.showAlert(this, getResources().getString(R.string.hobbit_edittext_hint));
            return;
        }
        new ApiImpl(this).UserInterest(GaGaApplication.getInstance().getUser_2().getGagaId(), setHobbitList(), new ApiCallback<String>() {

            @Override
            public void onSucess(int code, String body) {
                if (code == 0) {
                    setResultOK();
                }

            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
    }

    /**
     * Joins chip texts with commas and drops the trailing one: Music and Golf give "Music,Golf,"
     * and then "Music,Golf". An empty list gives an empty string.
     */
    String setHobbitList() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectHobbit.size(); i++) {
            sb.append(selectHobbit.get(i).getText().toString()).append(",");
        }
        L.e("hobbitactivity==", sb.toString());
        return sb.toString().contains(",") ? sb.substring(0, sb.length() - 1).toString() : sb.toString();
    }

    @Override
    public void onClick(View v) {

        // Chip ids are list indexes, so any click other than back or OK is a chip tap.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_title_ok:
                setHobbit();
                break;
            default:
                isContainClildView(v);
                break;
        }
    }

    /**
     * Shows the selected area when it holds any chip, otherwise the hint editor.
     */
    void setVisible() {
        if (selectLayout.getChildCount() > 0) {
            hobbitEdit.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            selectParent.setVisibility(View.VISIBLE);
        } else {
            hobbitEdit.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.GONE);
            selectParent.setVisibility(View.GONE);
        }
    }

    /**
     * A chip in the list moves to the selected area only while that area has fewer than five
     * chips; a chip in the selected area is restyled and put back. A chip with id 4 returns to
     * index 4 when the list has at least five chips, and is appended otherwise.
     */
    void isContainClildView(View v) {
        if (v.getParent() == hobbitLayout) {
            if (selectLayout.getChildCount() < 5) {
                hobbitLayout.removeView(v);
                selectLayout.addView(setViewFocus((TextView) v));
                selectHobbit.add(setViewFocus((TextView) v));
            } else {
                Util.showAlert(this, getResources().getString(R.string.hobbit_limit_text));
            }
        } else if (v.getParent() == selectLayout) {
            selectLayout.removeView(v);
            // Removing by object keeps selectHobbit in step with selectLayout.
            selectHobbit.remove((TextView) v);
            ((TextView) v).setTextAppearance(this, R.style.work_hobbit_textview_normal_style);
            if (hobbitLayout.getChildCount() > v.getId()) {
                hobbitLayout.addView(setViewNormal((TextView) v), v.getId());
            } else {
                hobbitLayout.addView(setViewNormal((TextView) v));
            }
        }
        setVisible();
    }

    /**
     * Builds the result from trimmed names, cutting the trailing comma after the last one, so
     * three names give "a,b,c". An empty selection shows the hint instead of finishing.
     */
    void setResultOK() {
        if (selectHobbit != null && selectHobbit.size() > 0) {
            String hobbitStr = "";
            for (int i = 0; i < selectHobbit.size(); i++) {
                hobbitStr = hobbitStr + selectHobbit.get(i).getText().toString().trim() + ",";
                if (i == selectHobbit.size() - 1) {
                    hobbitStr = hobbitStr.substring(0, hobbitStr.length() - 1);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("data", hobbitStr);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Util.showAlert(this, getResources().getString(R.string.hobbit_edittext_hint));
        }
    }

    /**
     * Switches a chip to its filled style by matching the current text color against the light
     * blue, green and yellow colors; a match gets the solid background and white text.
     */
    TextView setViewFocus(TextView v) {
        if (v.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_blue)) {
            v.setBackgroundResource(R.drawable.work_hobbit_textview_blue_solid_bg);
            v.setTextColor(getResources().getColor(R.color.white));
        }
        if (v.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_green)) {
            v.setBackgroundResource(R.drawable.work_hobbit_textview_green_solid_bg);
            v.setTextColor(getResources().getColor(R.color.white));
        }
        if (v.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_yellow)) {
            v.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_solid_bg);
            v.setTextColor(getResources().getColor(R.color.white));
        }
        return v;
    }

    /**
     * Reverses setViewFocus by comparing the background's ConstantState with those of the three
     * solid drawables. Drawables loaded from the same resource share one ConstantState, so an
     * identity comparison finds the color. Any exception, such as a missing background, falls back
     * to yellow.
     */
    TextView setViewNormal(TextView v) {
        try {
            Drawable.ConstantState icon_blue = getResources().getDrawable(R.drawable.work_hobbit_textview_blue_solid_bg).getConstantState();
            Drawable.ConstantState icon_yellow = getResources().getDrawable(R.drawable.work_hobbit_textview_yellow_solid_bg).getConstantState();
            Drawable.ConstantState icon_green = getResources().getDrawable(R.drawable.work_hobbit_textview_green_solid_bg).getConstantState();
            Drawable.ConstantState icon_Normal = v.getBackground().getConstantState();
            if (icon_blue == icon_Normal) {
                v.setBackgroundResource(R.drawable.work_hobbit_textview_blue_bg);
                v.setTextColor(getResources().getColor(R.color.work_hobbit_light_blue));
            }
            if (icon_green == icon_Normal) {
                v.setBackgroundResource(R.drawable.work_hobbit_textview_green_bg);
                v.setTextColor(getResources().getColor(R.color.work_hobbit_light_green));
            }
            if (icon_yellow == icon_Normal) {
                v.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
                v.setTextColor(getResources().getColor(R.color.work_hobbit_light_yellow));
            }
        } catch (Exception e) {
            v.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
            v.setTextColor(getResources().getColor(R.color.work_hobbit_light_yellow));
        }
        return v;
    }

}
