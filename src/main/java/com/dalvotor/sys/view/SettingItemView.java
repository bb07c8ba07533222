/*
 * A settings row whose title comes from XML attributes. When the item type attribute is 0, it
 * inflates the row layout and shows that title. The setters replace the title later.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;

public class SettingItemView extends RelativeLayout {
	private TextView tv_setitem;// 条目标题
	private String itemText; // 标题内容
	private int textForColor;// 样式选择器
	private int itemType = 0;

	public SettingItemView(Context context) {
		super(context);
		textForColor = R.color.normal_font;
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textForColor = R.color.normal_font;
		TypedArray types = context.obtainStyledAttributes(attrs,
				R.styleable.SettingItemView);
		// index 0: item text, index 1: item type
		itemText = types.getString(0);
		// This falls back to 0 when the attribute is missing, so the default row layout is
		// inflated.
		itemType = types.getInteger(1,
				itemType);
		types.recycle();
		switch (itemType) {
		case 0:
			LayoutInflater.from(context).inflate(R.layout.view_setingitem, this);
			tv_setitem = (TextView) findViewById(R.id.tv_setitem);
			tv_setitem.setText(itemText);
			break;
		}
	}

	/**
	 * This needs the two-argument constructor to have inflated the row with item type 0; on any
	 * other path tv_setitem is null.
	 */
	public void setItemText(String text) {
		tv_setitem.setText(text);
	}

	/**
	 * This takes a string resource id, not literal text.
	 */
	public void setItemText(int text) {
		tv_setitem.setText(text);
	}

}
