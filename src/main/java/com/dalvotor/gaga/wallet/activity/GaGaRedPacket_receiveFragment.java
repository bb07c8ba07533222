/*
 * Received red packets tab: it fetches the user's received list, writes totals into
 * GaGaRedPacketActivity's static TextViews, and fills a ListView. rootView is inflated once and
 * returned again on later onCreateView calls. onActivityCreated builds a fresh list and adapter
 * and starts the fetch each time it runs. Empty totals are shown as "0.00" or "0". Tapping a row
 * opens RedPacketDetailActivity when its sendType is "2", and RedPacketDetailOneActivity
 * otherwise.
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
import com.dalvotor.gaga.wallet.action.GetRedPacketMyReceiveListAction;
import com.dalvotor.gaga.wallet.adapter.GaGaRedPacketMyReceiveAdapter;
import com.dalvotor.sys.pojo.WalletRedPacketOfReceive;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GaGaRedPacket_receiveFragment extends BaseFragment {

	private View rootView;

	private TextView tv_wallet_rmb_small_money_value;

	private ListView lv_gagaredpacket_receive;

	private GaGaRedPacketMyReceiveAdapter gaGaRedPacketMyReceiveAdapter;

	private ArrayList<WalletRedPacketOfReceive> walletRedPacketOfReceives;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached view avoids reinflating when the fragment's view is recreated;
		// attachToRoot is false because the container attaches it.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_gagaredpacket_receive, container, false);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_gagaredpacket_receive = (ListView) rootView.findViewById(R.id.lv_gagaredpacket_receive);
		// The adapter wraps this exact list instance, so later clear, addAll and notify calls
		// refresh the rows; replacing the reference would detach it.
		walletRedPacketOfReceives = new ArrayList<WalletRedPacketOfReceive>();
		gaGaRedPacketMyReceiveAdapter = new GaGaRedPacketMyReceiveAdapter(getActivity(), walletRedPacketOfReceives);
		lv_gagaredpacket_receive.setAdapter(gaGaRedPacketMyReceiveAdapter);
		new GetRedPacketMyReceiveListAction(getActivity()).beginget(new GetRedPacketMyReceiveListAction.GetRedPacketMyReceiveListCallBack() {
			@Override
			public void onSucess(String redpacketdetail) {
				try {
					// A missing total key throws before anything is shown, and the catch leaves
					// the summary and list untouched.
					JSONObject objece = new JSONObject(redpacketdetail);
					String rmbSum = "";
					// Example: rmbSum "" becomes "0.00" while dollarSum "12.50" is shown as given.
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
					String receiveCount = "";
					if ("".equals(objece.getString("receiveCount"))) {
						receiveCount = "0";
					} else {
						receiveCount = objece.getString("receiveCount");
					}
					// The format string takes the RMB sum, then the dollar sum, and is parsed as
					// HTML, so the resource may carry markup. The static views must have been set
					// by the activity.
					GaGaRedPacketActivity.tv_gagaredpacket_receivemoney.setText(Html.fromHtml(getResources().getString(R.string.wallet_redpacket_money_receive, rmbSum, dollarSum)));
					GaGaRedPacketActivity.tv_gagaredpacket_receivenumber.setText(Html.fromHtml(getResources().getString(R.string.wallet_redpacket_all_myreceive, receiveCount)));
					// Clearing before addAll keeps a repeated load from duplicating rows. If
					// "receiveList" is missing, the summary has already been updated and the list
					// stays empty.
					walletRedPacketOfReceives.clear();
					// The list arrives as a JSON string inside the object and is turned into typed
					// rows by Gson using a TypeToken for the generic type.
					ArrayList<WalletRedPacketOfReceive> walletredpacketofreceives = new Gson().fromJson(objece.getString("receiveList"), new TypeToken<ArrayList<WalletRedPacketOfReceive>>() {
					}.getType());

					walletRedPacketOfReceives.addAll(walletredpacketofreceives);
					gaGaRedPacketMyReceiveAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
				}
			}

			// A failed fetch changes nothing on screen.
			@Override
			public void onFail(String fail) {
			}
		});

		lv_gagaredpacket_receive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into the backing list, which assumes the
				// ListView has no header rows.
				if ("2".equals(walletRedPacketOfReceives.get(position).getSendType())) {
					Intent intent = new Intent(getActivity(), RedPacketDetailActivity.class);
					intent.putExtra("redPacketId", walletRedPacketOfReceives.get(position).getRedId());
					intent.putExtra("sendGaGaId", walletRedPacketOfReceives.get(position).getGagaId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), RedPacketDetailOneActivity.class);
					intent.putExtra("redPacketId", walletRedPacketOfReceives.get(position).getRedId());
					intent.putExtra("sendGaGaId", walletRedPacketOfReceives.get(position).getGagaId());
					startActivity(intent);
				}

			}

		});
	}
}
