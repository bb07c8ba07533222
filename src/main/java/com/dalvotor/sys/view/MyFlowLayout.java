package com.dalvotor.sys.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow of chosen items on the work and hobby screens. It wraps its children in rows like
 * FlowLayout; the screens tell the two apart by type and by parent.
 */
public class MyFlowLayout extends FlowLayout {

	public MyFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
