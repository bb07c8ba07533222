/*
 * Shows device JPEG and PNG images in a three-column grid and lets the user pick more of them,
 * returning the new picks to the caller. The caller passes already chosen paths under "select".
 * Only their count is kept, and it caps the combined picks at 9. getImages queries MediaStore
 * newest first on a background thread, fills imageList, then signals the main-thread handler,
 * which dismisses the progress dialog and attaches the adapter. Tapping a cell toggles its path in
 * selectList and updates the counter; finish returns selectList under "select" with RESULT_OK,
 * while back closes without a result.
 */
package com.dalvotor.gaga.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code the scan thread sends once imageList is complete.
	 */
	private static final int SCAN_OK = 1;
	private Context mContext;
	private GridView mGridView;
	/**
	 * Side length in pixels of each square cell, computed once in initview from the screen width.
	 */
	private int width;
	private ProgressDialog mProgressDialog;
	/**
	 * Paths picked on this screen only; the returned list holds these, not the caller's earlier
	 * picks.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();
	private PhotoAdapter adapter;
	/**
	 * Filled by the scan thread; the adapter reads it only after SCAN_OK, since the handler
	 * creates the adapter then.
	 */
	private List<String> imageList = new ArrayList<String>();
	private TextView pic_count, tv_finish;
	/**
	 * Number of picks the caller already holds; counts toward the limit of 9.
	 */
	private int selectcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<String> oldlist = getIntent().getStringArrayListExtra(
				"select");
		// The "select" extra must be present, and only its size is used.
		selectcount = oldlist.size();
		setContentView(R.layout.activity_album);

		mContext = this;

		initview();

		getImages();
	}

	@SuppressLint("NewApi")
	private void initview() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.album);

		mGridView = (GridView) findViewById(R.id.child_grid);

		int screenWidth = Util.getScreenWidth(mContext);
		// Both branches subtract two gaps and the padding twice, then divide by three columns;
		// they differ only in whether the gap comes from a dimension resource or the grid.
		// Example: screen 1080, gap 10, padding 15 gives (1080 - 20 - 30) / 3 = 343 px.
		if (Util.androidBuildVersionCompare(16)) {
			width = (screenWidth
					- mContext.getResources().getDimensionPixelSize(
							R.dimen.gridview_horizental_space)
					* 2 - mGridView.getPaddingLeft() * 2) / 3;
		} else {
			width = (screenWidth - mGridView.getHorizontalSpacing() * 2 - mGridView
					.getPaddingLeft() * 2) / 3;
		}

		pic_count = (TextView) findViewById(R.id.pic_count);
		// The counter is hidden when the caller passed no earlier picks.
		if (selectcount == 0) {
			pic_count.setVisibility(View.GONE);
		} else {
			pic_count.setVisibility(View.VISIBLE);
		}
		pic_count.setText(selectcount + "");
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void getImages() {
		// Without mounted external storage a toast is shown and no grid is built.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		// Dismissed by the handler once the scan finishes.
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			public void run() {

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContext
						.getContentResolver();

				// Matches either MIME type, sorted by DATE_ADDED descending, so the newest images
				// come first.
				Cursor mCursor = mContentResolver
						.query(mImageUri,
								null,
								MediaStore.Images.Media.MIME_TYPE + "=? or "
										+ MediaStore.Images.Media.MIME_TYPE
										+ "=?", new String[] { "image/jpeg",
										"image/png" }, MediaStore.Images.Media.DATE_ADDED +" DESC");
				while (mCursor.moveToNext()) {

					// The DATA column holds the file path, which is also the key used in
					// selectList.
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					imageList.add(path);
				}
				mCursor.close();
				// mHandler was created with the activity, so the adapter is set on the main
				// thread, not on this worker.
				mHandler.sendEmptyMessage(SCAN_OK);

			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				adapter = new PhotoAdapter();
				mGridView.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 适配器
	 * 
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String path = imageList.get(position);
			final ViewHolder holder;

			// New views get a width-by-width image and overlay; recycled views are reset to the
			// placeholder with marks hidden, since they may still show another path's state.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.grid_album_item,
						null);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.child_image);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, width);
				holder.mImageView.setLayoutParams(params);

				holder.mCheckBox = (ImageView) convertView
						.findViewById(R.id.child_check);
				holder.mCheckFrame = (FrameLayout) convertView
						.findViewById(R.id.check_frame);
				holder.mCheckFrame.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.mImageView.setImageResource(R.drawable.photo_default);
				holder.mCheckBox.setVisibility(View.GONE);
				holder.mCheckFrame.setVisibility(View.GONE);
			}

			// Selection is keyed by path, so the mark follows the image when views are recycled.
			if (selectList.contains(path)) {
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mCheckFrame.setVisibility(View.VISIBLE);
			}

			// A new listener per bind captures this position's path and holder.
			holder.mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle: a selected path is removed, an unselected one is added only while
					// earlier plus new picks stay under 9. Example: with 3 earlier and 5 new, 8 <
					// 9, so a sixth is added; with 6 new, 9 is not below 9, so the dialog reports
					// 9 - 3 = 6.
					if (selectList.contains(path)) {
						holder.mCheckBox.setVisibility(View.GONE);
						holder.mCheckFrame.setVisibility(View.GONE);
						selectList.remove(path);
					} else {
						// 判断选中数是否已达上限
						if ((selectList.size() + selectcount) < 9) {
							selectList.add(path);
							holder.mCheckBox.setVisibility(View.VISIBLE);
							holder.mCheckFrame.setVisibility(View.VISIBLE);
						} else {
							final ConfirmDialog dialog = new ConfirmDialog(
									(Activity) mContext, R.style.dialogstyle);
							dialog.show();
							String notice_text = String.format(
									getString(R.string.pic_select_notice),
									(9 - selectcount));
							dialog.setConfirmText(notice_text,
									getString(R.string.ok), "");
							dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
										public void ok() {
											dialog.dismiss();
										}

										public void cancel() { }
									});

						}
					}

					// Visibility depends only on new picks, but the text shows the total, e.g. 3
					// earlier plus 2 new shows 5.
					if (selectList.size() == 0) {
						pic_count.setVisibility(View.GONE);
					} else {
						pic_count.setVisibility(View.VISIBLE);
					}
					pic_count.setText((selectList.size() + selectcount) + "");
				}
			});
			// Glide loads the file asynchronously, showing the placeholder until it is ready.
			Glide.with(mContext).load(new File(path))
					.placeholder(R.drawable.photo_default)
					.into(holder.mImageView);
			return convertView;
		}
	}

	private class ViewHolder {

		public ImageView mImageView;

		public ImageView mCheckBox;

		public FrameLayout mCheckFrame;
	}

	/**
	 * 完成
	 */
	private void selectOk() {
		// Returns only this screen's picks; the caller is expected to merge them with its own
		// list.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("select", selectList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			selectOk();
			break;
		case R.id.back:
			// Finishing here sets no result, so the caller receives no picks.
			finish();
			break;
		}
	}
}
