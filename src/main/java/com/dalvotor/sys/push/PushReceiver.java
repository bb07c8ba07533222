package com.dalvotor.sys.push;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.VisitorActivity;
import com.dalvotor.gaga.chat.activity.LikesActivity;
import com.dalvotor.gaga.contact.ContactsApplyActivity;
import com.dalvotor.gaga.find.peoplepage.GiftDetailActivity;
import com.dalvotor.gaga.news.NewsMessageActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.PushData;
import com.dalvotor.sys.update.UpdateService;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NotifyManager;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.UUID;

/**
 * 个推 消息接收  Recevier
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	private static String TAG="PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				L.d(TAG,"Get Payload:" + data);
				try {
					// 接收数据
					Gson gson = new Gson();
					PushData pushData = gson.fromJson(data, PushData.class);
					NotifyManager notifyManager = NotifyManager
							.getInstance(context);
					String msg = null;
					Intent notifyIntent = null;
					int notifyId = 0;
					switch (pushData.getType()) {
					case 1:
						notifyIntent = new Intent(context,
								MyTranslationActivity.class);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 1;
						msg = context.getResources().getString(
								R.string.push_trans_over);
						break;
					case 2:

						notifyIntent = new Intent(context,
								MyTranslationActivity.class);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 1;
						msg = context.getResources().getString(
								R.string.push_trans_over);
						break;
					case 3:
						Common.UnRead_FriendRequest = pushData.getCount();
						notifyIntent = new Intent(context,
								ContactsApplyActivity.class);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 2;
						msg = String.format(
								context.getResources().getString(
										R.string.push_contact_apply),
								pushData.getNickname());

						Intent intent1 = new Intent();
						intent1.setAction("android.intent.action.PayloadMessage");
						context.sendBroadcast(intent1);
						break;
					case 4:
						Common.UnRead_Visiter = pushData.getCount();
						notifyIntent = new Intent(context,
								VisitorActivity.class);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 3;
						msg = context.getResources().getString(
								R.string.push_visiter);
						Intent intent2 = new Intent();
						intent2.setAction("android.intent.action.PayloadMessage");
						context.sendBroadcast(intent2);
						break;
					case 5:

						notifyIntent = new Intent(context,
								GiftDetailActivity.class);
						notifyIntent.putExtra("buygagaid",
								pushData.getBuyGagaId());
						notifyIntent.putExtra("uuid", pushData.getUuid());
						notifyIntent.putExtra("giftid", "");
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 4;
						msg = context.getResources().getString(
								R.string.push_gift);
						break;
					case 6:
						notifyIntent = new Intent(context,
								NewsMessageActivity.class);
						notifyIntent.putExtra("zoneId", pushData.getZoneid());
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 5;
						msg = context.getResources().getString(
								R.string.push_zone_reply);
						break;

					case 7:
						notifyIntent = new Intent(context,
								NewsMessageActivity.class);
						notifyIntent.putExtra("zoneId", pushData.getZoneid());
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 6;
						msg = context.getResources().getString(
								R.string.push_comment_reply);
						break;
					case 8:
						notifyIntent = new Intent(context,
								NewsMessageActivity.class);
						notifyIntent.putExtra("zoneId", pushData.getZoneid());
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 7;
						msg = context.getResources().getString(
								R.string.push_zone_zan);
						break;
					case 9:
						Common.UnRead_LikeMe = pushData.getCount();
						notifyIntent = new Intent(context, LikesActivity.class);
						notifyIntent.putExtra("TYPESIGN", 0);
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 8;
						msg = context.getResources().getString(
								R.string.push_person_zan);
						Intent intent3 = new Intent();
						intent3.setAction("android.intent.action.PayloadMessage");
						context.sendBroadcast(intent3);
						break;
					case 10:
						notifyIntent = new Intent(context,
								UpdateService.class);
						notifyIntent.putExtra("URL", pushData.getDownloadurl());
						notifyIntent.putExtra("version",
								pushData.getVersion());
						notifyIntent.putExtra("isPush", true);
						notifyId = 9;
						msg = context.getResources().getString(
								R.string.push_new_version);
						break;
					case 12:
						notifyIntent = context.getPackageManager()
								.getLaunchIntentForPackage(context.getPackageName());
						notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						notifyId = 10;
						msg = pushData.getContent();
						break;
					case 13:

						Intent intent4 = new Intent();
						intent4.setAction("android.intent.action.ZoneTranslate");
						intent4.putExtra("content", pushData.getContent());
						intent4.putExtra("zoneid", pushData.getZoneid());
						context.sendBroadcast(intent4);
						break;
					case 14:
						Intent intent5 = new Intent();

						intent5.setAction("android.intent.action.CommentTranslate");
						intent5.putExtra("content", pushData.getContent());
						intent5.putExtra("zoneid", pushData.getZoneid());
						intent5.putExtra("commentid", pushData.getCommentid());
						context.sendBroadcast(intent5);
						break;
					default:
						break;

					}

					// 当系统消息或翻译通知为开
					boolean isMsg = GaGaApplication.getInstance().getUser_2()
							.isMsg();

					if (StringUtil.isNotEmpty(msg) && !Common.OnForeground
							&& isMsg) {
						PendingIntent pi = null;
						if (pushData.getType() == 10) {
							pi = PendingIntent.getService(context, UUID
									.randomUUID().hashCode(), notifyIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							pi = PendingIntent.getActivity(context, UUID
									.randomUUID().hashCode(), notifyIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
						}
						if (GaGaApplication.getInstance().getUser_2().isMsg()) {
							notifyManager.showNotify(notifyId, msg, pi);
						}

					}

				} catch (Exception e) {
					L.e("", e);
				}

			}

			break;

		case 10002:
			Common.isInitPush=true;
			L.d("PushManager", "Get时间"+System.currentTimeMillis());
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			L.d(TAG,"Get ClientID:" + cid);
			
			Util.saveClientid(context, cid);

			break;

		default:
			break;
		}
	}

}
