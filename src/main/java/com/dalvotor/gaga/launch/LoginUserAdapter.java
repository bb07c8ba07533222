/*
 * Supplies the rows of the saved-account dropdown that LoginActivity opens, one row per string in
 * the list it is given. Each row shows the account and a delete icon. Deleting removes the entry
 * from the database and from that same list, and when the list becomes empty it sends message 1 to
 * the handler so the activity closes the popup and clears its fields.
 */
package com.dalvotor.gaga.launch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.db.GaGaDBManager;

import java.util.List;

public class LoginUserAdapter extends BaseAdapter {

	Handler han;
	PopupWindow pop;
	ImageView user_xiala;
	Context context;
	LayoutInflater inflater;
	List<String> user_list;
	public LoginUserAdapter(Context context,List<String> user_list,Handler han,PopupWindow pop,ImageView user_xiala) {
		this.context=context;
		this.user_list=user_list;
		this.han=han;
		this.pop=pop;
		this.user_xiala=user_xiala;
		inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list shows no rows.
		return user_list!=null?user_list.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int params, View arg1, ViewGroup arg2) {
		// Every row drawn switches the dropdown arrow to its focused image, marking the list as
		// open.
		user_xiala.setImageResource(R.drawable.login_xiala_fouces);
		// A new row is inflated on each call; arg1 is never reused.
		View view=inflater.inflate(R.layout.login_user_list_item, null);
		final ImageView userdelete=(ImageView) view.findViewById(R.id.user_delete);
		TextView userName=(TextView) view.findViewById(R.id.login_username);
		userName.setText(user_list.get(params));
		userdelete.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View arg0) {
				userdelete.setImageResource(R.drawable.close);
				// The database manager is initialized with the context before the delete. The
				// entry is removed by its account string, then removed from the list by position,
				// and notifyDataSetChanged redraws the remaining rows.
				GaGaDBManager.getInstance().onInit(context);
				GaGaDBManager.getInstance().deleteLoginInfo(user_list.get(params));
				user_list.remove(params);
				if(user_list.size()==0){
					han.sendEmptyMessage(1);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}

}
