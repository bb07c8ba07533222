/*
 * Supplies one page of the built-in face grid: cells for face indices start to end-1, each showing
 * the asset title plus a two-digit index plus .png, then a delete cell. Each cell's tag carries
 * "Delete" or its face index for the click handler.
 */
package com.dalvotor.sys.face;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvotor.gaga.R;

import java.io.IOException;
import java.io.InputStream;

public class FaceViewGridAdapter extends BaseAdapter {

	Context mContext;
	String title;
	int start;
	int end;

	public FaceViewGridAdapter(Context context,String title,int start,int end) {
		mContext=context;
		this.title=title;
		this.start=start;
		this.end=end;
	}

	@Override
	public int getCount() {
		// One extra cell for delete: start 100, end 104 gives 5 cells, faces 100 to 103 then
		// delete.
		return end-start+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index=start+position;
		// %02d pads to two digits, so with title face_ index 5 loads face_05.png and 100 loads
		// face_100.png.
		String indexStr=String.format("%02d",index);
		String res=title+indexStr;
		// convertView is not reused; every call inflates a fresh cell.
		View view = View.inflate(mContext, R.layout.face_item, null);
        ImageView mView = (ImageView) view.findViewById(R.id.item_iv_face);
		// the last cell of each page is the delete button
		if(position==end-start){
			mView.setBackgroundResource(R.drawable.del);
			view.setTag("Delete");
		}else{
			try {
				InputStream is = mContext.getAssets().open(res + ".png");
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), is);
				is.close();
				// setBackground exists from API 16; older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT > 15) {
					mView.setBackground(drawable);
				} else {
					mView.setBackgroundDrawable(drawable);
				}
            	view.setTag("" + index);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

}
