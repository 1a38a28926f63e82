/*
 * Shows a paged list of offer apps under a styled title bar, backed by the static list
 * GetAppListRequest.allAppInfoList. loadAppPage first reveals cached entries ten at a time through
 * the adapter's count, and only when the cache is used up asks RequestAppListGateway for the next
 * ten. Pull gestures from XListView arrive in onLoadMore and onRefresh, which post tasks to the
 * main handler; refreshAppList resets the gateway's page index before fetching again. App id and
 * key are saved and restored across recreation, and a static listener is told when the wall starts
 * and when it is destroyed.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvania.customcontrol.XListView;
import com.norvania.customcontrol.XListView.IXListViewListener;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.TitleStyle;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Offer墙
 */
public class OfferAppActivity extends Activity implements IXListViewListener {
	/**
	 * The adapter holds the whole shared list, but setCount limits the rows shown to loadedCount.
	 */
	public OfferAppAdapter mListAppAdapter;
	/**
	 * Number of rows currently revealed; loadAppPage raises it in steps of at most 10 and never
	 * past the size of the shared list.
	 */
	int loadedCount = 0;
	XListView listView;
	private TitleStyle titleStyle;

	final void loadAppPage() {
		int totalCount = GetAppListRequest.allAppInfoList.size();
		// An empty shared list means nothing is cached, so the counter restarts at 0 and fetching
		// begins at the first entry.
		loadedCount = (totalCount == 0 ? 0 : loadedCount);
		if (loadedCount < totalCount) {
			// Steps by 10 but caps at the total, e.g. 20 shown of 25 cached gives 25, and 20 of 40
			// gives 30.
			loadedCount = loadedCount + 10 <= totalCount ? loadedCount
					+ 10
					: totalCount;
			// Only an exact match with TOTAL_APP_NUM turns load-more off.
			if (loadedCount == DianjinConst.TOTAL_APP_NUM) {
				listView.setPullLoadEnable(false);
			}
			mListAppAdapter.setCount(loadedCount);
			mListAppAdapter.notifyDataSetChanged();
			finishRefresh();
		} else {
			if (loadedCount == 0) {
				// 首次加载时显示等待并禁止下拉刷新
				listView.setListViewIsLoading(2);
				listView.setPullRefreshEnable(false);
			}
			// All cached rows are already shown, so the next page of 10 is requested from offset
			// loadedCount, and AppListCallback receives the result.
			RequestAppListGateway.getAppList(this, loadedCount,
					10, new AppListCallback(this));
		}
	}

	/**
	 * Ends both the pull-refresh header and the load-more footer animations and stamps the time,
	 * whichever gesture started them.
	 */
	final void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		updateRefreshTime();
	}

	private void updateRefreshTime() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The label is rebuilt on each call from the current clock, using the pattern's literal
		// prefix followed by hours, minutes and seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("上次刷新：HH:mm:ss");
		listView.setRefreshTime(formatter.format(curDate));
	}

	// 重置分页并重新请求应用列表
	static void refreshAppList(OfferAppActivity activity) {
		// The -1 page index and the disabled load-more footer put paging back at its start;
		// RefreshCallback gets the new first page of 10.
		RequestAppListGateway.recordPageIndex = -1;
		activity.listView.setPullLoadEnable(false);
		RequestAppListGateway.refreshAppList(activity, 10, new RefreshCallback(activity));
	}

	/**
	 * Static, so one listener serves every instance and outlives them; it must be set before
	 * onCreate runs to receive the start event.
	 */
	private static OfferWallStateListener activityListener;

	public static void setActivityListener(OfferWallStateListener listener) {
		activityListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values saved in onSaveInstanceState, so requests still carry the app id and
		// key after the system recreates the activity.
		if (savedInstanceState != null) {
			GetSessionIdRequest.setAppId(savedInstanceState
					.getInt("AppId", 0));
			GetSessionIdRequest.setAppKey(savedInstanceState
					.getString("AppKey"));
		}
		Intent intent = getIntent();
		// Orientation extra: 0 or missing gives landscape, 1 gives portrait, and any other value
		// follows the sensor.
		int oriention = intent.getIntExtra("oriention", 0);
		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Style extra 0 to 5 selects the title color; a missing extra defaults to 0, which is
		// BLUE.
		int titleStyleInt = intent.getIntExtra("style", 0);
		switch (titleStyleInt) {
		case 0:
			titleStyle = TitleStyle.BLUE;
			break;
		case 1:
			titleStyle = TitleStyle.BROWN;
			break;
		case 2:
			titleStyle = TitleStyle.GREEN;
			break;
		case 3:
			titleStyle = TitleStyle.ROSY;
			break;
		case 4:
			titleStyle = TitleStyle.ORANGE;
			break;
		case 5:
			titleStyle = TitleStyle.BLACK;
			break;
		}
		// ListPage布局
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout topTitleLayout = new RelativeLayout(this);
		int topHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
		topTitleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, topHeight));
		String picName = "";
		switch (titleStyle) {
		case BLACK:
			picName = "dianjin_navbar_black.png";
			break;
		case BLUE:
			picName = "dianjin_backnavigationbg.png";
			break;
		case GREEN:
			picName = "dianjin_navbar_green.png";
			break;
		case BROWN:
			picName = "dianjin_navbar_brown.png";
			break;
		case ROSY:
			picName = "dianjin_navbar_rosy.png";
			break;
		case ORANGE:
			picName = "dianjin_navbar_orange.png";
			break;
		}
		topTitleLayout
				.setBackgroundDrawable(ResourceHelper.getDrawable(this, picName));

		Button backButton = new Button(this);
		backButton.setGravity(Gravity.CENTER);
		backButton.setText("返回");
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(14);
		String btNormalPicName = "";
		String btPressPicName = "";
		// Each style pairs a pressed image with a normal one, and default falls back to the blue
		// pair.
		switch (titleStyle) {
		case BLACK:
			btPressPicName = "dianjin_bt_black_click.png";
			btNormalPicName = "dianjin_bt_black.png";
			break;
		case BLUE:
			btPressPicName = "dianjin_back_press.png";
			btNormalPicName = "dianjin_back_normal.png";
			break;
		case GREEN:
			btPressPicName = "dianjin_bt_green_click.png";
			btNormalPicName = "dianjin_bt_green.png";
			break;
		case BROWN:
			btPressPicName = "dianjin_bt_brown_click.png";
			btNormalPicName = "dianjin_bt_brown.png";
			break;
		case ROSY:
			btPressPicName = "dianjin_bt_rosy_click.png";
			btNormalPicName = "dianjin_bt_rosy.png";
			break;
		case ORANGE:
			btPressPicName = "dianjin_bt_orange_click.png";
			btNormalPicName = "dianjin_bt_orange.png";
			break;
		default:
			btPressPicName = "dianjin_back_press.png";
			btNormalPicName = "dianjin_back_normal.png";
			break;
		}
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Non focused states
		Drawable backPress = ResourceHelper.getDrawable(this, btPressPicName);
		// Order matters: StateListDrawable uses the first matching state set, and the empty set
		// added next matches every state, so the pressed entry must come first.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				backPress);
		Drawable backNormal = ResourceHelper
				.getDrawable(this, btNormalPicName);
		stateListDrawable.addState(new int[] {}, backNormal);
		backButton.setBackgroundDrawable(stateListDrawable);

		int backButtonWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
						.getDisplayMetrics());
		int backButtonHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 36, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams backButtonLayoutparams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(backButtonWidth, backButtonHeight));
		backButtonLayoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
						.getDisplayMetrics());
		backButtonLayoutparams.leftMargin = margin;
		topTitleLayout.addView(backButton, backButtonLayoutparams);
		backButton.setOnClickListener(new BackButtonClickListener(this));

		ImageView logoImageView = new ImageView(this);
		// The logo slot is square, as tall as the 50dip bar, and pinned right with the same 6dip
		// margin the back button uses on the left.
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				topHeight, topHeight);
		logoParams.setMargins(0, 0, margin, 0);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topTitleLayout.addView(logoImageView, logoParams);

		TextView titleTextView = new TextView(this);
		titleTextView.setText("精品软件推荐");
		int textHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 45, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight));
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.topMargin = margin;
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(18);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setLayoutParams(titleParams);
		topTitleLayout.addView(titleTextView);

		mainLayout.addView(topTitleLayout);

		mainLayout.setBackgroundDrawable(ResourceHelper.getDrawable(this,
				"dianjin_listviewbackground.png"));

		// listView设定
		listView = new XListView(this);
		mListAppAdapter = new OfferAppAdapter(this, // 把数据连接至ListView
				GetAppListRequest.allAppInfoList);
		listView.setAdapter(mListAppAdapter);
		// Load-more starts enabled; loadAppPage turns it off once the count reaches the maximum.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mainLayout.addView(listView);
		setContentView(mainLayout);
		if (null != activityListener) {
			activityListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
		}
		// Fills the first page right away: from cached entries if the shared list already holds
		// some, otherwise through a network request that shows the loading indicator.
		loadAppPage();
		updateRefreshTime();
	}

	@Override
	protected void onDestroy() {
		loadedCount = 0;
		if (null != activityListener) {
			activityListener
					.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
		}
		super.onDestroy();
	}

	private Handler handler = new Handler();

	// 加载更多
	@Override
	public void onLoadMore() {
		// A zero delay still defers LoadMoreTask to a later turn of the main message queue, after
		// this XListView callback returns.
		handler.postDelayed(new LoadMoreTask(this), 0);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Defers RefreshTask in the same way as onLoadMore.
		handler.postDelayed(new RefreshTask(this), 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Nulling the static packageList before judgeAdListInstallState runs, then redrawing, lets
		// the rows show state that changed while the activity was paused.
		AppManager.packageList = null;
		AppManager.judgeAdListInstallState(this);
		mListAppAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with the restore at the start of onCreate, so the key names must match there.
		outState.putInt("AppId", GetSessionIdRequest.getAppId());
		outState.putString("AppKey", GetSessionIdRequest.getAppKey());
		super.onSaveInstanceState(outState);
	}
}
