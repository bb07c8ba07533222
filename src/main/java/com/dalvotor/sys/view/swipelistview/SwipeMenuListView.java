package com.dalvotor.sys.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide left to show a menu built by the SwipeMenuCreator. Tapping a menu
 * button reports the row's adapter position, the menu and the button's index; when the
 * listener returns false the row closes. Touching a row closes any other open row.
 */
public class SwipeMenuListView extends ListView {

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int touchState;
	private int startScrollX;
	private SwipeView touchedRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Already seen by onInterceptTouchEvent; kept for a direct dispatch.
			if (touchState == TOUCH_NONE && touchedRow == null) {
				onDown(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_NONE && startSwipe(ev)) {
				// The list must drop its own press and scroll handling of this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (touchState == TOUCH_X) {
				touchedRow.dragTo(startScrollX - (int) (ev.getX() - downX));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_X) {
				touchedRow.settle();
				touchState = TOUCH_NONE;
				touchedRow = null;
				return true;
			}
			touchedRow = null;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = TOUCH_NONE;
		touchedRow = null;
		int position = pointToPosition((int) downX, (int) downY);
		View child = getChildAt(position - getFirstVisiblePosition());
		if (position != INVALID_POSITION && child instanceof SwipeView) {
			touchedRow = (SwipeView) child;
			startScrollX = touchedRow.getScrollX();
		}
		// Only one row stays open: the others close as soon as the list is touched.
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			if (row != touchedRow && row instanceof SwipeView && ((SwipeView) row).isOpen()) {
				((SwipeView) row).close();
			}
		}
	}

	private boolean startSwipe(MotionEvent ev) {
		if (touchedRow == null) {
			return false;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			touchState = TOUCH_X;
			return true;
		}
		return false;
	}

	/** Builds the button strip of one row from a fresh menu of the creator. */
	private View createMenuView(final SwipeView row, final SwipeMenu menu) {
		LinearLayout strip = new LinearLayout(getContext());
		strip.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			if (item.getBackground() != 0) {
				button.setBackgroundResource(item.getBackground());
			}
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			button.setScaleType(ImageView.ScaleType.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(),
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = row.position;
					boolean keepOpen = onMenuItemClickListener != null
							&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
					if (!keepOpen) {
						row.close();
					}
				}
			});
			strip.addView(button, lp);
		}
		return strip;
	}

	/**
	 * Wraps each row of the screen's adapter in a SwipeView holding the row and its menu;
	 * everything else is the screen's adapter.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeView row = convertView instanceof SwipeView ? (SwipeView) convertView : null;
			View oldContent = row == null ? null : row.getContentView();
			View content = adapter.getView(position, oldContent, parent);
			if (row == null || content != oldContent) {
				row = new SwipeView(getContext());
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				row.addView(content);
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				row.addView(createMenuView(row, menu));
			} else if (row.position != position) {
				// a recycled row shows another item: it starts closed
				row.closeNow();
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	public interface OnMenuItemClickListener {
		/**
		 * Return true to keep the row open, false to close it.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
