/*
 * Sent red packets tab, mirroring the received tab: it fetches the user's sent list with
 * GetRedPacketMySendListAction and puts the totals into the activity's two sent-side static
 * TextViews. The rows go into a ListView through an adapter bound to one list instance. rootView
 * is inflated once and reused, while list setup and the fetch are repeated each time
 * onActivityCreated runs. Row taps pick the detail screen from sendType.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.RedPacketDetailActivity;
import com.dalvotor.gaga.chat.activity.RedPacketDetailOneActivity;
import com.dalvotor.gaga.me.BaseFragment;
import com.dalvotor.gaga.wallet.action.GetRedPacketMySendListAction;
import com.dalvotor.gaga.wallet.adapter.GaGaRedPacketMySendAdapter;
import com.dalvotor.sys.pojo.WalletRedPacketOfSend;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GaGaRedPacket_sendFragment extends BaseFragment {

	private View rootView;

	private TextView tv_wallet_rmb_small_money_value;

	private ListView lv_gagaredpacket_send;
	private GaGaRedPacketMySendAdapter gaGaRedPacketMySendAdapter;

	private ArrayList<WalletRedPacketOfSend> walletRedPacketOfSends;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After the first inflate the same view is returned, so its children keep their previous
		// state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gagaredpacket_send, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_gagaredpacket_send = (ListView) rootView.findViewById(R.id.lv_gagaredpacket_send);
		// clear and addAll are applied to this same instance later, which is how the adapter sees
		// new data.
		walletRedPacketOfSends = new ArrayList<WalletRedPacketOfSend>();
		gaGaRedPacketMySendAdapter = new GaGaRedPacketMySendAdapter(getActivity(), walletRedPacketOfSends);
		lv_gagaredpacket_send.setAdapter(gaGaRedPacketMySendAdapter);
		new GetRedPacketMySendListAction(getActivity()).beginget(new GetRedPacketMySendListAction.GetRedPacketMySendListCallBack() {
			@Override
			public void onSucess(String redpacketdetail) {
				try {
					// Any of the three total keys being absent aborts the whole update through the
					// empty catch.
					JSONObject objece = new JSONObject(redpacketdetail);

					String rmbSum = "";
					// Empty money totals fall back to "0.00" and an empty count to "0"; non-empty
					// values pass through unchanged.
					if ("".equals(objece.getString("rmbSum"))) {
						rmbSum = "0.00";
					} else {
						rmbSum = objece.getString("rmbSum");
					}
					String dollarSum = "";
					if ("".equals(objece.getString("dollarSum"))) {
						dollarSum = "0.00";
					} else {
						dollarSum = objece.getString("dollarSum");
					}
					String sendCount = "";
					if ("".equals(objece.getString("sendCount"))) {
						sendCount = "0";
					} else {
						sendCount = objece.getString("sendCount");
					}
					// Writes to the sent-side static views, which belong to whichever
					// GaGaRedPacketActivity assigned them last.
					GaGaRedPacketActivity.tv_gagaredpacket_sendmoney.setText(Html.fromHtml(getResources().getString(R.string.wallet_redpacket_money_send, rmbSum, dollarSum)));
					GaGaRedPacketActivity.tv_gagaredpacket_sendnumber.setText(Html.fromHtml(getResources().getString(R.string.wallet_redpacket_all_mysend, sendCount)));
					walletRedPacketOfSends.clear();

					// "sendList" holds a JSON array as a string; Gson maps it to
					// WalletRedPacketOfSend rows.
					ArrayList<WalletRedPacketOfSend> walletredpacketofsends = new Gson().fromJson(objece.getString("sendList"), new TypeToken<ArrayList<WalletRedPacketOfSend>>() {
					}.getType());
					walletRedPacketOfSends.addAll(walletredpacketofsends);
					gaGaRedPacketMySendAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}

			// Failures are ignored, leaving an empty list.
			@Override
			public void onFail(String fail) {

			}
		});
		lv_gagaredpacket_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// sendType "2" opens RedPacketDetailActivity; every other value, including null,
				// opens RedPacketDetailOneActivity.
				if ("2".equals(walletRedPacketOfSends.get(position).getSendType())) {
					Intent intent = new Intent(getActivity(), RedPacketDetailActivity.class);
					intent.putExtra("redPacketId", walletRedPacketOfSends.get(position).getRedId());
					intent.putExtra("sendGaGaId", walletRedPacketOfSends.get(position).getGagaId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), RedPacketDetailOneActivity.class);
					intent.putExtra("redPacketId", walletRedPacketOfSends.get(position).getRedId());
					intent.putExtra("sendGaGaId", walletRedPacketOfSends.get(position).getGagaId());
					startActivity(intent);
				}

			}

		});
	}
}
