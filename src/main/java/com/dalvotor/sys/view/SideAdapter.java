package com.dalvotor.sys.view;

import android.widget.BaseAdapter;

/***
 * 快速列表选择
 */
public abstract class SideAdapter extends BaseAdapter {

	/***
	 * 获得分组的初始位置
	 */
	public abstract int getPositionForSection(int section);

	/***
	 * 获得所有分组
	 */
	public abstract Object[] getSections();

}
