/*
 * Lets the user pick a gender and passes "M" or "F", together with the entry value, to
 * ChooseLanguageActivity, then finishes. The entry extra defaults to 1; with 1 the title bar is
 * hidden and back does nothing. Any other value shows the title bar, and back then opens
 * LoginActivity.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;

public class ChooseGenderActivity extends BaseActivity implements View.OnClickListener {
	int entry;
	private TextView boy;
	private TextView girl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_gender );
		entry = getIntent().getIntExtra("entry", 1);
		initView();

	}

	protected void initView() {
		boy = (TextView) findViewById(R.id.tv_choosegender_boy);
		girl = (TextView) findViewById(R.id.tv_choosegender_girl);
		boy.setOnClickListener(this);
		girl.setOnClickListener(this);
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		// Reads the same extra as entry, so entry 1 hides the title bar while the back image
		// inside it stays set up.
		if(getIntent().getIntExtra("entry", 1)==1){
			title_layout.setVisibility(View.GONE);
		}
		
		TextView title = (TextView) findViewById(R.id.title );
		title.setText(R.string.your_gender);
		ImageView back = (ImageView) findViewById(R.id.back );
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choosegender_boy:
			enterLanguageActivity( "M");
			break;
		case R.id.tv_choosegender_girl:
			enterLanguageActivity( "F");
			break;

		}

	}

	@Override
	public void onBackPressed() {
		// With entry 1, both the system back key and the title back image are ignored, so this
		// screen can only be left by picking a gender.
		if(entry==1)
		{
			return;
		}
			Intent intent = new Intent(ChooseGenderActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
        
	}
	
	private void enterLanguageActivity(String gender) {
		
			Intent intent = new Intent(ChooseGenderActivity.this,
					ChooseLanguageActivity.class);
			intent.putExtra("gender", gender);
			intent.putExtra("entry", entry);
			startActivity(intent);
			// Finishing keeps the gender screen off the back stack. ChooseLanguageActivity's back
			// rebuilds it with the same entry instead.
			finish();
		
	}
}
