/* Stand-in for the Easemob IM SDK's VoiceRecorder (not served): records a voice message from the
 * microphone with android.media.MediaRecorder (AMR) into PathUtil's voice folder.
 * stopRecoding returns the length in whole seconds, or -1011 when no sound was recorded (no file,
 * or an empty one: the microphone was not allowed). The handler gets no messages. */
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

	private static final int ERROR_NO_RECORDING = -1011;

	private final Handler handler;
	private MediaRecorder recorder;
	private boolean recording;
	private long startTime;
	private File file;
	private String fileName;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/** Starts recording a voice message to chatTo; returns the file's path. */
	public String startRecording(String appKey, String chatTo, Context context) {
		discardRecording();
		startTime = System.currentTimeMillis();
		fileName = getVoiceFileName(chatTo);
		file = new File(PathUtil.getInstance().getVoicePath(), fileName);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setAudioSamplingRate(8000);
		recorder.setAudioEncodingBitRate(64);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			throw new IllegalStateException("cannot record to " + file, e);
		}
		recorder.start();
		recording = true;
		return file.getAbsolutePath();
	}

	/** Stops recording and deletes the file. */
	public void discardRecording() {
		stopRecorder();
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/** Stops recording; returns the length in seconds, or -1011 when nothing was recorded. */
	public int stopRecoding() {
		if (!stopRecorder()) {
			return 0;
		}
		if (!file.isFile()) {
			return ERROR_NO_RECORDING;
		}
		if (file.length() == 0) {
			file.delete();
			return ERROR_NO_RECORDING;
		}
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	/** The name of the voice file for uid: its name and the recording's start time. */
	public String getVoiceFileName(String uid) {
		return uid + startTime + ".amr";
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}

	public boolean isRecording() {
		return recording;
	}

	/** Stops and releases the recorder; false when none was recording. */
	private boolean stopRecorder() {
		if (recorder == null) {
			return false;
		}
		boolean wasRecording = recording;
		recording = false;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no data was captured; the file check tells the caller
		}
		recorder.release();
		recorder = null;
		return wasRecording;
	}
}
