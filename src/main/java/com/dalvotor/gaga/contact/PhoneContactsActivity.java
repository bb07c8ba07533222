package com.dalvotor.gaga.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.contact.action.PhoneContactAction;
import com.dalvotor.gaga.contact.adapter.PhoneContactsAdapter;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.Contact;

import java.util.ArrayList;

/**
 * The phone's contacts matched through the API: PhoneContactAction reads the address book and
 * fills the adapter with the registered people (add as friend) and the others (invite by SMS).
 */
public class PhoneContactsActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_phone_contacts;
	private PhoneContactsAdapter adapter;
	private PhoneContactAction action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		lv_phone_contacts = (ListView) findViewById(R.id.lv_phone_contacts);
		// Shown while the list has no rows: before the match answers, or when nothing matched.
		lv_phone_contacts.setEmptyView(findViewById(R.id.tv_phone_contacts_empty));
		// The adapter indexes both lists, so they start empty rather than null.
		adapter = new PhoneContactsAdapter(this, new ArrayList<Contact>(), new ArrayList<Contact>());
		lv_phone_contacts.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		action = new PhoneContactAction(this);
		action.initData(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
