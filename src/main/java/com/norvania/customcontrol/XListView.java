/*
 * Builds its header and footer as centred TextViews with 12dp padding, added as non-selectable
 * list rows. A touch that ends more than 60dp below its start while the first row is visible sets
 * refreshing and calls onRefresh; a footer tap while loading is enabled sets loading and calls
 * onLoadMore. The caller ends each cycle with stopRefresh or stopLoadMore, which restore the
 * header and footer texts.
 */
package com.norvania.customcontrol;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header shows the last refresh time and asks for a refresh when the list is
 * pulled down from its top, and whose footer asks for more when tapped.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView header;
	private TextView footer;
	/**
	 * Pull refresh starts enabled; footer loading starts disabled and is hidden by the
	 * constructor.
	 */
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Y of the last ACTION_DOWN, so the drag distance is measured on ACTION_UP.
	 */
	private float downY;
	private String refreshTime = "";

	public XListView(Context context) {
		super(context);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, padding, 0, padding);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, padding, 0, padding);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoad && !loading && listener != null) {
					setListViewIsLoading(2);
					listener.onLoadMore();
				}
			}
		});
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		showHeader();
		// The footer text is set before the footer is hidden, so enabling loading later shows the
		// more-items text.
		setListViewIsLoading(0);
		setPullLoadEnable(false);
	}

	private void showHeader() {
		header.setText(refreshing ? "正在刷新..." : "下拉刷新\n" + refreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pullRefresh && !refreshing
				&& listener != null && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			// refreshing blocks another onRefresh until stopRefresh clears it; on a 2.0 density
			// screen the drag must exceed 120 px.
			refreshing = true;
			showHeader();
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 2: the footer shows that a page is loading; 0: it offers more. */
	public void setListViewIsLoading(int state) {
		// Any state other than 2 counts as not loading.
		loading = state == 2;
		footer.setText(loading ? "正在加载..." : "查看更多");
	}

	public void stopRefresh() {
		refreshing = false;
		showHeader();
	}

	public void stopLoadMore() {
		setListViewIsLoading(0);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeader();
	}
}
