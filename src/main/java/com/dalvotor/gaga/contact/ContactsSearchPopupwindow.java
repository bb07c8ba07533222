package com.dalvotor.gaga.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.contact.adapter.ContactsSearchAdapter;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup that filters the given contacts by note name as the user types. Tapping a
 * result opens that person's page.
 */
public class ContactsSearchPopupwindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ContactsSearchAdapter adapter;
	private List<Contact> contacts = new ArrayList<Contact>();
	private List<Contact> selectList = new ArrayList<Contact>();
	private ListView listview;
	private EditText et_search;
	private TextView tv_cancle;
	private ImageView iv_delete;
	private String search_text;
	private View view;
	private Context context;
	private LinearLayout noresult_layout;
	private LinearLayout content_layout;
	private TextView tv_noresult_hint;

	@SuppressLint("InflateParams")
	public ContactsSearchPopupwindow(Context context, List<Contact> contacts) {
		super(context);
		this.contacts = contacts;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.popupwindow_contacts_search, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(null);
		// ColorDrawable(0) is fully transparent, so the popup has a background without covering
		// anything.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		adapter = new ContactsSearchAdapter(context, selectList);
	}

	private void initView() {
		noresult_layout = (LinearLayout) view.findViewById(R.id.noresult_layout);
		content_layout = (LinearLayout) view.findViewById(R.id.content_layout);

		tv_noresult_hint = (TextView) view.findViewById(R.id.tv_noresult_hint);
		et_search = (EditText) view.findViewById(R.id.et_contact_search);
		// Toggles the soft keyboard so it comes up together with the popup.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}).start();
		tv_cancle = (TextView) view.findViewById(R.id.tv_contact_search_cancle);
		iv_delete = (ImageView) view.findViewById(R.id.iv_contact_search_delete);
		listview = (ListView) view.findViewById(R.id.listview);
	}

	private void initListener() {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Results are rebuilt from scratch on every edit.
				selectList.clear();
				// With a null contact list, nothing is filtered and the list stays empty.
				if (contacts != null) {
					if (StringUtil.isNotBlank(s.toString())) {
						search_text = s.toString();
						adapter.setSearch_text(search_text);
						for (Contact contact : contacts) {
							String nick = contact.getNoteName();
							// Contacts without a note name never match.
							if (StringUtil.isEmpty(nick) || StringUtil.isEmpty(String.valueOf(s))) {
								continue;
							}
							// Matching is a case-insensitive substring test with both sides
							// trimmed, so "Ann" matches " joanna ".
							if (nick.toString().toLowerCase().trim().contains(s.toString().toLowerCase().trim())) {
								selectList.add(contact);
							}
						}
						adapter.setContactList((ArrayList<Contact>) selectList);
						if (selectList.size() > 0) {
							content_layout.setVisibility(View.VISIBLE);
							noresult_layout.setVisibility(View.GONE);
						} else {
							noresult_layout.setVisibility(View.VISIBLE);
							content_layout.setVisibility(View.GONE);
							tv_noresult_hint.setText(R.string.no_search_result);
						}
					} else {
						// Blank input shows the content area with the just-cleared list, so no
						// rows and no hint appear.
						content_layout.setVisibility(View.VISIBLE);
						noresult_layout.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tv_cancle.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_contact_search_cancle:
				dismiss();
				break;
			case R.id.iv_contact_search_delete:
				et_search.setText("");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, PeoplePageActivity.class);
		// This list has no header, so the position maps directly to the adapter index.
		Contact contact = adapter.getItem(position);
		intent.putExtra("gagaid", contact.getGagaId());
		intent.putExtra("name", contact.getNickname());
		context.startActivity(intent);
	}

}
