/*
 * Displays the comma-separated "hobbits" extra as yellow tag views in a flow layout. initViews
 * splits the string, and addTextView inflates one tag per piece, falling back to a single tag when
 * the string has no comma.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.view.FlowLayout;

/**
 * 爱好的详细页面
 *
 */
public class HobbitDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    Intent intent;
    private TextView title;
    private FlowLayout hobbitLayout;
    private String[] contents;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobbit_detail);
        initViews();
        setListen();
    }

    void initViews() {
        intent = getIntent();
        content = intent.getStringExtra("hobbits");
        // Only a string containing a comma is split. String.split drops trailing empty pieces, so
        // "swim,read," yields two tags, and a lone "," yields an empty array.
        if (content != null && content.contains(",")) {
            contents = content.split(",");
        }
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.hobby));
        hobbitLayout = (FlowLayout) findViewById(R.id.hobbit_flow);
        addTextView(contents, content);
    }

    void setListen() {
        back.setOnClickListener(this);
    }

    void addTextView(String[] contents, String content) {
        if (contents != null && contents.length > 0) {
            for (int i = 0; i < contents.length; i++) {
                TextView view = (TextView) getLayoutInflater().inflate(R.layout.root_yellow_textview, hobbitLayout,
                        false);
                view.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
                // Each tag's id is its index, so "swim,read" gives ids 0 and 1; tag clicks reach
                // onClick but match no case.
                view.setId(i);
                view.setText(contents[i]);
                view.setOnClickListener(this);
                hobbitLayout.addView(view);
            }
        } else if (!StringUtil.isEmpty(content) && !content.contains(",")) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.root_yellow_textview, hobbitLayout, false);
            view.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
            view.setText(content);
            view.setOnClickListener(this);
            hobbitLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
