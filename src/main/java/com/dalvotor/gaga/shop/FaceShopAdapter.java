/*
 * Shows a list of face packs, each row with a name, an image and a label that starts a download.
 * setList sizes two per-row state lists and copies owned flags from the local database onto the
 * items. getView builds each row from that state, and ButtonClick starts a DownLoaderTask on a
 * shared pool. The task writes the file under Common.faceAddress and reports percentages to the
 * row and to the per-row progress list. On completion it marks the item bought, saves it through
 * the dao, clears the running flag, refreshes the list and unzips the file.
 */
package com.dalvotor.gaga.shop;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.ArrayListAdapter;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.FaceDao;
import com.dalvotor.sys.pojo.FaceShop;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FaceShopAdapter extends ArrayListAdapter<FaceShop> {
	/**
	 * Static, so at most ten downloads run at once across every adapter instance; further tasks
	 * wait in the pool's queue.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = (ExecutorService) Executors.newFixedThreadPool(10);

	/**
	 * Tasks are added on each click and never removed; the list is read only to log its size.
	 */
	private List<DownLoaderTask> taskList = new ArrayList<FaceShopAdapter.DownLoaderTask>();
	// Per-row download state (running or not) and progress percentage, keyed by row position
	private ArrayList<HashMap<Integer, Boolean>> taskRunning = new ArrayList<HashMap<Integer, Boolean>>();
	/**
	 * Each entry is a one-key map whose key equals its own index, so lookups read
	 * get(position).get(position); entries are created only in setList.
	 */
	private ArrayList<HashMap<Integer, Integer>> taskPosition = new ArrayList<HashMap<Integer, Integer>>();
	/**
	 * On a change notification it redraws this adapter's rows; invalidation only defers to the
	 * base class.
	 */
	DataSetObserver dataSetObserver = new DataSetObserver() {

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}

		@Override
		public void onChanged() {
			super.onChanged();
			notifyDataSetChanged();
		}

	};
	
	/**
	 * Field initializers run after the base constructor returns, so this sees whatever mContext
	 * the base class has set.
	 */
	FaceDao dao=new FaceDao(mContext);
	
	public FaceShopAdapter(Activity context) {
		super(context);
		
	}
	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}
	@Override
	public void setList(ArrayList<FaceShop> list) {
		super.setList(list);
		mList=list;
		// Appends state only from the current size upward, so existing rows keep their flag and
		// percentage; with 3 entries and a new list of 5, positions 3 and 4 get false and 0.
		for (int i = taskRunning.size(); i < mList.size(); i++) {
			HashMap<Integer, Boolean> map=new HashMap<Integer, Boolean>();
			HashMap<Integer, Integer> mposition=new HashMap<Integer, Integer>();
			map.put(i, false);
			mposition.put(i, 0);
			taskRunning.add(map);
			taskPosition.add(mposition);
			
		}
		// Loads the packs the current user already owns and, matching by goods id, copies the
		// bought and integral flags onto list items so those rows draw as downloaded.
		List<FaceShop> daoFace = dao.getBuyFacePackage(GaGaApplication.getInstance().getUser_2().getGagaId());
		if(daoFace!=null&&daoFace.size()>0){
			for (int i = 0; i < daoFace.size(); i++) {
				for (int j = 0; j < mList.size(); j++) {
					if(mList.get(j).getGoodsId().equals(daoFace.get(i).getGoodsId())){
						mList.get(j).setIntegral(daoFace.get(i).isIntegral());
						mList.get(j).setBuy(daoFace.get(i).isBuy());
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView; a running task keeps the views
		// it was started with.
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.listitem_faceshop, null);
		TextView face_name=(TextView) inflate.findViewById(R.id.face_name);
		ImageView face_image=(ImageView) inflate.findViewById(R.id.face_image);
		final TextView face_gold=(TextView) inflate.findViewById(R.id.face_gold);
		final ProgressBar progressbar=(ProgressBar) inflate.findViewById(R.id.progressbar);
		final FaceShop faceItem=mList.get(position);
		
		face_name.setText(faceItem.getGoodsName());
		// Three states: bought shows the gray label, idle shows the yellow download label, running
		// shows the stored percentage, so 42 shows "42%".
		if(faceItem.isBuy()){
			face_gold.setText(mContext.getString(R.string.downloaded));
			face_gold.setTextSize(16);
			face_gold.setGravity(Gravity.CENTER);
			face_gold.setTextColor(mContext.getResources().getColor(R.color.gray));
			face_gold.setBackgroundResource(R.drawable.cycle_gray);
			face_gold.setPadding(0, 0, 0, 0);
			progressbar.setVisibility(View.GONE);
			face_gold.setClickable(false);
		} else {
			face_name.setText(faceItem.getGoodsName());
			// Reads the running flag for this position, which setList creates for every index of
			// the list.
			if (taskRunning.get(position) != null && !taskRunning.get(position).get(position)) {
				
				face_gold.setText(mContext.getString(R.string.download));
				face_gold.setGravity(Gravity.CENTER);
				face_gold.setBackgroundResource(R.drawable.cycle_yellow);
				face_gold.setClickable(true);
				
			} else {
				progressbar.setVisibility(View.VISIBLE);
				face_gold.setText(taskPosition.get(position).get(position) + "%");
				face_gold.setGravity(Gravity.CENTER);
				face_gold.setTextColor(mContext.getResources().getColor(R.color.face_progress_font));
				face_gold.setPadding(10, 5, 0, 5);
				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT > 15) {
					face_gold.setBackground(null);
				} else {
					face_gold.setBackgroundDrawable(null);
				}

				face_gold.setCompoundDrawables(null, null, null, null);
			}

		}


		// The listener is attached in every state; on a bought item a click only disables the
		// label.
		ButtonClick(face_gold, position, progressbar);

		Glide.with(mContext).load(Util.getPicUrl(faceItem.getImageUrl())).into(face_image); 

		return inflate;
	}



	void ButtonClick(final TextView tv, final int position, final ProgressBar bar) {

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling first keeps repeat taps on this view from starting a second task for
				// the row.
				tv.setEnabled(false);
				if (!mList.get(position).isBuy()) {
					try {
						// The URL is a fixed base plus the item's download path; the constructor
						// derives the file name from it and executeOnExecutor passes it to the
						// request. A malformed URL throws in the constructor and is logged by the
						// catch.
						DownLoaderTask downLoaderTask = new DownLoaderTask("https://sources.facepacks.example/" + mList.get(position).getDownloadUrl(), mContext, bar, tv, position);
						downLoaderTask.executeOnExecutor(LIMITED_TASK_EXECUTOR, "https://sources.facepacks.example/" + mList.get(position).getDownloadUrl());		
						 taskList.add(downLoaderTask); L.e(this.getClass().getSimpleName(),
						 "running asytask size=" + taskList.size());

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * Downloads one pack for one row; onPreExecute and the progress, cancel and finish callbacks
	 * run on the UI thread, doInBackground on the pool.
	 */
	private class DownLoaderTask extends AsyncTask<String, Integer, File> {

		private URL mURL;
		private Context mContext;
		private ProgressBar progressBar;
		private TextView face_gold;
		int mPosition=-1;
		String fileName;
		public DownLoaderTask(String strUrl, Context context, ProgressBar bar, TextView textView, int position) throws IOException {
			mContext = context;
			progressBar = bar;
			face_gold = textView;
			mPosition = position;
			mURL = new URL(strUrl);
		}

		@Override
		protected void onPreExecute() {
			// Only a row not already marked running switches to the progress display and is then
			// marked running, so getView redraws it as in progress.
			if (taskRunning.get(mPosition) != null && !taskRunning.get(mPosition).get(mPosition)) {

				progressBar.setVisibility(View.VISIBLE);
				face_gold.setText(progressBar.getProgress() + "%");
				face_gold.setGravity(Gravity.CENTER);
				face_gold.setTextColor(mContext.getResources().getColor(R.color.face_progress_font));
				face_gold.setPadding(10, 5, 0, 5);
				if (Build.VERSION.SDK_INT > 15) {
					face_gold.setBackground(null);
				} else {
					face_gold.setBackgroundDrawable(null);
				}

				face_gold.setCompoundDrawables(null, null, null, null);
				try {
					// Takes the last segment of the URL path, so a path ending in
					// "/packs/smile.zip" gives "smile.zip".
					fileName = new File(mURL.getFile()).getName();
					if (taskRunning.get(mPosition) != null) {
						taskRunning.get(mPosition).put(mPosition, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected File doInBackground(String... downloadurl) {
			File file = null;
			InputStream in =null;
			FileOutputStream fio = null;
			try {
				try {
				// fileName is set in onPreExecute, which completes before this method runs.
				file = new File(Common.faceAddress, fileName);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				File parentFile = file.getParentFile();
				try {
					if (parentFile != null && !parentFile.exists()) {
						parentFile.mkdirs();
					}
					if (parentFile.mkdirs())
						file.createNewFile();

					fio = new FileOutputStream(file);

					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet(downloadurl[0]);

					HttpResponse response = client.execute(request);
					int code = response.getStatusLine().getStatusCode();
					// Only status 200 streams the body; any other status deletes the file and
					// cancels, which leads to onCancelled instead of onPostExecute.
					if (code == 200) {
						in = response.getEntity().getContent();
						long contentLenght = response.getEntity().getContentLength();

						byte[] bt = new byte[1024];
						int count = 0;
						int len = 0;
						while ((len = in.read(bt)) != -1) {
							count += len;
							// Bytes so far over the declared length, using float division so the
							// ratio is not truncated to zero; 512000 of 1024000 bytes gives 50.
							int percent = (int) ((float) count / contentLenght * 100);
							publishProgress(percent);
							
							fio.write(bt, 0, len);
						}

					} else {
						file.delete();
						cancel(true);
					}

				} catch (Exception e) {
					// Drop the partial download and stop the task
					if(file.exists()){
						file.delete();
						cancel(true);
					}
					e.printStackTrace();
				}

			} finally {
				// Both streams are closed whether the copy finished or threw, each in its own try
				// so one failing close does not skip the other.
				if(in!=null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if(fio!=null)
					try {
						fio.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (progressBar != null) {
				int percent = values[0];
				progressBar.setProgress(percent);
				face_gold.setText(percent + "%");
				// Stored so that a freshly inflated row for this position can show the same
				// percentage.
				taskPosition.get(mPosition).put(mPosition, percent);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the flag and redrawing returns the row to the download label.
			if (taskRunning.get(mPosition) != null) {
				taskRunning.get(mPosition).put(mPosition, false);
			}
			notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// The finished label is shown only when the bar reached 100.
			if (progressBar.getProgress() == 100) {
				face_gold.setText(mContext.getString(R.string.have_buy));
				face_gold.setTextSize(16);
				face_gold.setGravity(Gravity.CENTER);
				face_gold.setTextColor(mContext.getResources().getColor(R.color.gray));
				face_gold.setCompoundDrawables(null, null, null, null);
				face_gold.setBackgroundResource(R.drawable.cycle_gray);
				face_gold.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.GONE);
			}
			
			// A present file counts as a finished download: the item is marked bought, saved so
			// setList restores the flags later, the list redrawn, then the archive unzipped.
			if (result.exists()) {
				mList.get(mPosition).setIntegral(true);
				mList.get(mPosition).setBuy(true);
				dao.saveFacePackage(mList.get(mPosition));
				if (taskRunning.get(mPosition) != null) {
					taskRunning.get(mPosition).put(mPosition, false);
				}
				
				notifyDataSetChanged();
				Util.UzipFile(result.getAbsolutePath());
				
			}


		}

	}

}
