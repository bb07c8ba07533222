/*
 * Composes an emoji panel from a FaceViewItem pager and a row of dot indicators beneath it. Each
 * setIndex call discards both, builds a new pager for the chosen face set, adds one dot per page,
 * and hooks page changes so the selected page's dot turns black. The stored click listener is
 * handed to every new pager, so it survives switching sets; the constructor shows set 0 before any
 * listener exists.
 */
package com.dalvotor.sys.face;

import android.content.Context;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotor.gaga.R;

import java.util.List;
import java.util.Map;

public class FaceView extends LinearLayout implements
		OnItemClickListener{

	FaceViewItem item;
	FaceViewOnItemClickListener listenter;

	List<Map<String, String>> items;
	private Context context;
	
	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Builds set 0, the built-in faces, immediately, so item already exists when
		// addOnItemClickListener runs.
		setIndex(0);
	}

	public void setIndex(final int position) {
		removeAllViews();
		
		item=new FaceViewItem(getContext(), position);
		
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; FaceViewItem's onMeasure then
		// overrides the height.
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(-1, -2);
		item.setLayoutParams(params);
		item.addOnItemClickListener(listenter);
		
		// One dot per grid page; the first starts black because the new pager opens on page 0.
		int count = item.getViews();
		
		final LinearLayout cursorll=new LinearLayout(context);
		cursorll.setOrientation(LinearLayout.HORIZONTAL);
		
		for(int i=0;i<count;i++){
			ImageView iv=new ImageView(context);
			iv.setPadding(10, 10, 10, 10);
			if(i==0){
				iv.setImageResource(R.drawable.circle_black);
			}else{
				iv.setImageResource(R.drawable.circle_gray);
			}
			cursorll.addView(iv,i);
		}
		
		// Wrap-content dot row, centred under the pager with a 10 px top margin.
		android.widget.LinearLayout.LayoutParams cursorllparams=new android.widget.LinearLayout.LayoutParams(-2, -2);
		cursorllparams.gravity=Gravity.CENTER;
		cursorllparams.setMargins(0, 10, 0, 0);
		cursorll.setLayoutParams(cursorllparams);
		
		addView(item);
		addView(cursorll);
		
		item.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Recolours every dot on each page change: only the dot whose index equals the
				// selected page turns black.
				for(int j=0;j<cursorll.getChildCount();j++){
					ImageView iv=(ImageView) cursorll.getChildAt(j);
					if(position==j){
						iv.setImageResource(R.drawable.circle_black);
					}else{
						iv.setImageResource(R.drawable.circle_gray);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	
	/**
	 * Same layout as setIndex(int), but the pager loads the face package directory given by name
	 * instead of choosing it by position.
	 */
	public void setIndex(int position,String name) {
		removeAllViews();
		
		item=new FaceViewItem(getContext(), position,name);
		
		android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(-1, -2);
		item.setLayoutParams(params);
		item.addOnItemClickListener(listenter);
		
		int count = item.getViews();
		
		final LinearLayout cursorll=new LinearLayout(context);
		cursorll.setOrientation(LinearLayout.HORIZONTAL);
		
		for(int i=0;i<count;i++){
			ImageView iv=new ImageView(context);
			iv.setPadding(10, 10, 10, 10);
			if(i==0){
				iv.setImageResource(R.drawable.circle_black);
			}else{
				iv.setImageResource(R.drawable.circle_gray);
			}
			cursorll.addView(iv,i);
		}
		
		android.widget.LinearLayout.LayoutParams cursorllparams=new android.widget.LinearLayout.LayoutParams(-2, -2);
		cursorllparams.gravity=Gravity.CENTER;
		cursorllparams.setMargins(0, 10, 0, 0);
		cursorll.setLayoutParams(cursorllparams);
		
		addView(item);
		addView(cursorll);
		
		item.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for(int j=0;j<cursorll.getChildCount();j++){
					ImageView iv=(ImageView) cursorll.getChildAt(j);
					if(position==j){
						iv.setImageResource(R.drawable.circle_black);
					}else{
						iv.setImageResource(R.drawable.circle_gray);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Stores the listener for pagers built later and passes it to the current one.
	 */
	public void addOnItemClickListener(FaceViewOnItemClickListener listener) {
		this.listenter = listener;
		item.addOnItemClickListener(listenter);
	}
	
	/**
	 * Tags follow FaceViewGridAdapter's scheme: "Delete" for the delete cell, otherwise a decimal
	 * index into items whose "key" entry is reported.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String result = (String) view.getTag();
		if (result.equals("Delete")) {
			if (listenter != null) {
				listenter.OnItemClicked("Delete");
			}
		} else {
			int index = Integer.parseInt(result);
			String value = items.get(index).get("key");

			if (listenter != null) {
				listenter.OnItemClicked(value);
			}
		}

	}
}
