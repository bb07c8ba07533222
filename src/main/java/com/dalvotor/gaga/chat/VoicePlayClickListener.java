package com.dalvotor.gaga.chat;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped. Only one voice plays at a time: the static
 * currentPlayListener is the one playing, and a tap on the playing bubble stops it. While it
 * plays, the host ChatActivity's playMsgId holds the message id, so the adapter keeps animating
 * that row when it redraws.
 */
public class VoicePlayClickListener implements View.OnClickListener {
	private static final String TAG = "VoicePlayClickListener";

	public static VoicePlayClickListener currentPlayListener = null;
	public static boolean isPlaying = false;

	private EMMessage message;
	private VoiceMessageBody voiceBody;
	private ImageView voiceIconView;
	private ImageView iv_read_status;
	private BaseAdapter adapter;
	private Activity activity;
	private AnimationDrawable voiceAnimation = null;
	private MediaPlayer mediaPlayer = null;

	/**
	 * @param v the voice icon to animate while playing, or null
	 * @param iv_read_status the "not listened" dot of a received message, hidden once played
	 * @param activity the ChatActivity that shows the message
	 * @param username the IM user of the conversation (the message itself says whom to ack)
	 */
	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status,
			BaseAdapter adapter, Activity activity, String username) {
		this.message = message;
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = v;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			String playMsgId = ((ChatActivity) activity).playMsgId;
			if (playMsgId != null && playMsgId.equals(message.getMsgId())) {
				// A second tap on the playing message stops it.
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}

		if (message.direct == EMMessage.Direct.SEND) {
			// A sent voice is always the local recording.
			playVoice(voiceBody.getLocalUrl());
		} else if (message.status == EMMessage.Status.SUCCESS) {
			playVoice(voiceBody.getLocalUrl());
		} else if (message.status == EMMessage.Status.INPROGRESS) {
			Util.showAlert(activity, R.string.downloading);
		} else {
			Util.showAlert(activity, R.string.voice_file_not_found);
		}
	}

	public void playVoice(String filePath) {
		if (filePath == null || !new File(filePath).exists()) {
			Util.showAlert(activity, R.string.voice_file_not_found);
			return;
		}
		((ChatActivity) activity).playMsgId = message.getMsgId();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();

			if (message.direct == EMMessage.Direct.RECEIVE) {
				// A one-to-one message is acked as read when it is first played.
				if (!message.isAcked && message.getChatType() == EMMessage.ChatType.Chat) {
					message.isAcked = true;
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (Exception e) {
						L.e(TAG, "ack read failed: " + e);
						message.isAcked = false;
					}
				}
				// Playing marks it listened, which hides its unread dot for good.
				if (!message.isListened()) {
					if (iv_read_status != null) {
						iv_read_status.setVisibility(View.INVISIBLE);
					}
					EMChatManager.getInstance().setMessageListened(message);
				}
			}
		} catch (Exception e) {
			L.e(TAG, "play voice failed: " + e);
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			((ChatActivity) activity).playMsgId = null;
		}
	}

	private void showAnimation() {
		if (voiceIconView == null) {
			return;
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.drawable.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.drawable.voice_to_icon);
		}
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	/**
	 * Stops this voice, puts the still icon back and redraws the list.
	 */
	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			voiceAnimation = null;
		}
		if (voiceIconView != null) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				voiceIconView.setImageResource(R.drawable.voice_left_03);
			} else {
				voiceIconView.setImageResource(R.drawable.voice_right_03);
			}
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		((ChatActivity) activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}
}
