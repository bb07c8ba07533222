package com.dalvotor.gaga.chat.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video for ChatActivity: lists the device's videos from MediaStore, newest first. A tap
 * returns RESULT_OK with "path" (the file) and "dur" (its length in milliseconds), which
 * ChatActivity turns into a video message.
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private TextView tv_no_video;
	private List<VideoItem> videos = new ArrayList<VideoItem>();

	private static class VideoItem {
		String path;
		int duration;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView);
		tv_no_video = (TextView) findViewById(R.id.tv_no_video);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoItem item = videos.get(position);
				Intent intent = new Intent();
				intent.putExtra("path", item.path);
				intent.putExtra("dur", item.duration);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Entries whose file is gone cannot be sent.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				VideoItem item = new VideoItem();
				item.path = path;
				item.duration = cursor.getInt(1);
				videos.add(item);
			}
			cursor.close();
		}
		if (videos.isEmpty()) {
			gridView.setVisibility(View.GONE);
			tv_no_video.setVisibility(View.VISIBLE);
		} else {
			gridView.setAdapter(new VideoAdapter());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ImageGridActivity.this, R.layout.item_video_grid, null);
			}
			ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_video_thumb);
			TextView duration = (TextView) convertView.findViewById(R.id.tv_video_duration);
			VideoItem item = videos.get(position);
			// Glide decodes a frame of a local video as its thumbnail.
			Glide.with(ImageGridActivity.this).load(Uri.fromFile(new File(item.path))).centerCrop().into(thumb);
			duration.setText(DateUtils.toTimeBySecond(item.duration / 1000));
			return convertView;
		}
	}
}
