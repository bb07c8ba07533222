package com.dalvotor.gaga.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.contact.action.ContactAction;
import com.dalvotor.gaga.contact.action.GetContactsListener;
import com.dalvotor.gaga.contact.adapter.ContactsApplyAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.pojo.Contact;

import java.util.ArrayList;
import java.util.List;

 /**
  * Shows pending friend requests and suggested contacts below a header row that opens the phone
  * contacts screen.
  */
 public class ContactsApplyActivity extends BaseActivity implements View.OnClickListener, GetContactsListener {
	ContactAction action;
	private ContactsApplyAdapter adapter;
	private ListView listView;
	private RelativeLayout rl_apply_contact;
	private ImageView back;
	private List<Contact> recommendContacts = new ArrayList<Contact>();
	private List<Contact> applyContacts = new ArrayList<Contact>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_apply);
		action = new ContactAction(this);
		initView();
		initData();
		InitListener();
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.newfriend));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		View header = View.inflate(this, R.layout.layout_contacts_apply_header, null);
		rl_apply_contact = (RelativeLayout) header.findViewById(R.id.rl_apply_contact);
		listView = (ListView) findViewById(R.id.lv_contact_apply);
		// The header must be added here, because onCreate calls initView before initData sets the
		// adapter.
		listView.addHeaderView(header);
	}

	@Override
	protected void initData() {
		adapter = new ContactsApplyAdapter(this, applyContacts, recommendContacts);
		listView.setAdapter(adapter);
	}

	private void InitListener() {
		back.setOnClickListener(this);
		rl_apply_contact.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Both lists reload on every resume. Results arrive in onSucess with what == 3 for
		// requests and what == 4 for suggestions.
		action.getApplyContacts(this);
		action.getMaybeKnowContacts(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rl_apply_contact:
			Intent intent = new Intent(this, PhoneContactsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail() {

	}

	@Override
	public void onSucess(Message message) {
		switch (message.what) {
		case 3:
			// Receiving the request list marks all friend requests as read, which clears the badge
			// that ContactsActivity shows.
			Common.UnRead_FriendRequest = 0;
			applyContacts = (List<Contact>) message.obj;
			adapter.setApplyContacts(applyContacts);
			adapter.notifyDataSetChanged();
			break;
		case 4:
			recommendContacts = (List<Contact>) message.obj;
			adapter.setRecommendContacts(recommendContacts);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
