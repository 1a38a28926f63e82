/*
 * Shows a rotating banner of offer apps. Two BannerViews inside a ViewAnimator take turns showing
 * entries from the shared GetAppListRequest.allAppInfoList, and a chain of MSGID_FLIPAD Handler
 * messages flips between them. startTimer and cancelTimer start and stop that chain. Window
 * visibility changes, screen-off and unlock broadcasts, and detaching from the window all call
 * them. When the chain runs past the loaded entries, it either wraps to the start or asks
 * RequestAppListGateway for the next page, and the response restarts the chain. A tap shows a
 * semi-transparent overlay with a button that either opens an install dialog or fires an
 * ACTION_VIEW intent.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AnimationSetUtils;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OfferBanner extends RelativeLayout {
	/**
	 * 动画类型
	 */
	public static enum AnimationType {
		ANIMATION_PUSHUP, ANIMATION_PUSHLEFT, ANIMATION_FADE, ANIMATION_HYPERSPACE
	}

	/**
	 * 应用背景样式
	 */
	public static enum BackgroundStyle {
		BLUE, BROW, GREEN, ORANGE, ROSY, BLACK
	}

	/**
	 * 动画INDEX
	 */
	private final String[][] animationResource = {
			{ "pushUpInAnimationSet", "pushUpOutAnimationSet" },
			{ "pushLeftInAnimationSet", "pushLeftOutAnimationSet" },
			{ "fadeInAnimationSet", "fadeOutAnimationSet" },
			{ "hyperspaceInAnimationSet", "hyperspaceOutAnimationSet" } };

	/**
	 * Holds the host activity without keeping it from being garbage-collected.
	 */
	public WeakReference<Activity> activityReference;

	Context mContext;
	private ViewAnimator viewAnimator;
	private BannerView bannerViewBackground;
	private BannerView bannerViewForeground;
	/**
	 * Zero means no cap; onMeasure applies a limit only when the value is positive.
	 */
	private int maxWidth, maxHeight;
	private Handler handler;
	private Button installBtn;
	/**
	 * MSGID_FLIPAD goes to the shared flip handler. MSGID_OVERLAYGONE goes to a separate handler
	 * created per tap, so removing flip messages never cancels a pending overlay hide.
	 */
	private final int MSGID_FLIPAD = 0x0001, MSGID_OVERLAYGONE = 0x0002;
	private boolean onlyOneTimer = false;
	/**
	 * Set by onWindowVisibilityChanged and read by the receiver, so an unlock resumes flipping
	 * only when the banner's window is visible.
	 */
	private boolean isBannerViewVisible = false;

	/**
	 * True while a page request is in flight, cleared in onResponse; it keeps a second request
	 * from starting meanwhile.
	 */
	private boolean requestWaitFlag = false;
	/**
	 * Index of the next entry to show in the shared app list, and also the offset sent with a page
	 * request.
	 */
	private int startIndex = 0;
	private int PAGE_SIZE = 10;
	private int refreshInterval = 5000;
	private final int DEFAULT_REFRESHINTERVAL = 5000;
	/**
	 * Milliseconds the overlay stays up after a tap before its own handler hides it.
	 */
	private int overlayShowTime = 2000;
	private BannerColorConfig colorConfig;
	private View overlay;
	/**
	 * Prebuilt in and out animation sets keyed by AnimationType, which setAnimation looks up.
	 */
	private HashMap<AnimationType, AnimationSet> animationInMap = new HashMap<AnimationType, AnimationSet>();
	private HashMap<AnimationType, AnimationSet> animationOutMap = new HashMap<AnimationType, AnimationSet>();

	/**
	 * Registered in initialize and unregistered in onDetachedFromWindow.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Screen-off stops the flip chain; the unlock branch below may restart it.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				LogUtil.d(TAG, "");
				cancelTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// 解锁后仅在横幅可见时恢复轮播
				if (isBannerViewVisible) {
					startTimer();
				}
			}
		}
	};

	String TAG = "offerbanner";

	public OfferBanner(Context context, int refreshInterval,
			AnimationType animationType,BannerColorConfig colorConfig) {
		super(context);
		mContext = context;
		
		// colorConfig must be assigned before layoutBannerView, which reads its background, style
		// and overlay colors.
		this.colorConfig = colorConfig;
		
		// The context must be an Activity, or this cast throws. initialize is handed the current
		// static app id and key, so it stores the same values back.
		initialize((Activity) context, GetSessionIdRequest.getAppId(), GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		// Clamps to at least 5000 ms. For example, 3000 becomes 5000 and 8000 stays 8000.
		this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : refreshInterval;
		if (animationInMap.size() == 0) {
			initBannerAnimationIn(context);
			initBannerAnimationOut(context);
		}
		// Must follow layoutBannerView, because that is where viewAnimator is created.
		setAnimation(animationType);
	}

	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		int backgroundColor, namecolor, detailColor, tipsColor, overlaycolor, transition, backgroundStyleIndex;
		// Custom XML attributes are read under a namespace built from the host app's package name.
		String nameSpace = getNameSpace(context);
		mContext = context;

		colorConfig = new BannerColorConfig();

		if (animationInMap.size() == 0) {
			initBannerAnimationIn(context);
			initBannerAnimationOut(context);
		}
		
		backgroundColor = attrs.getAttributeUnsignedIntValue(nameSpace,
				"background_color", 1471409);
		colorConfig.setBackgroundColor(backgroundColor);
		namecolor = attrs.getAttributeUnsignedIntValue(nameSpace, "name_color",
				0);
		colorConfig.setNameColor(namecolor);
		detailColor = attrs.getAttributeUnsignedIntValue(nameSpace,
				"content_color", 16777062);
		colorConfig.setDetailColor(detailColor);
		tipsColor = attrs.getAttributeUnsignedIntValue(nameSpace, "tips_color",
				0);
		colorConfig.setRewardColor(tipsColor);

		// Index into BackgroundStyle in declaration order, so 0 is BLUE and 5 is BLACK; -1 means
		// no style drawable.
		backgroundStyleIndex = attrs.getAttributeIntValue(nameSpace,
				"background_drawable", -1);

		if (backgroundStyleIndex != -1) {
			colorConfig.setBackgroundStyle(BackgroundStyle.values()[backgroundStyleIndex]);
		}

		overlaycolor = attrs.getAttributeUnsignedIntValue(nameSpace,
				"overlay_color", 0);
		colorConfig.setOverlayColor(overlaycolor);

		// Runs after colorConfig is filled from the attributes, because layoutBannerView reads it.
		initialize((Activity) context, GetSessionIdRequest.getAppId(), GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		// Read after initialize has already posted the first flip. The handler reads the field
		// when it schedules later flips, so they use this value.
		refreshInterval = attrs.getAttributeUnsignedIntValue(nameSpace,
				"refresh_interval", DEFAULT_REFRESHINTERVAL);

		refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL
				: refreshInterval;

		// InAnimation outAnimation

		transition = attrs.getAttributeIntValue(nameSpace, "transition", 0);
		// Index into AnimationType in declaration order; the default 0 selects ANIMATION_PUSHUP.
		AnimationType animationType = AnimationType.values()[transition];
		setAnimation(animationType);
	}

	/**
	 * In的动画集合初始化
	 * 
	 * @param context
	 */
	private void initBannerAnimationIn(Context context) {
		animationInMap.put(AnimationType.ANIMATION_FADE,
				AnimationSetUtils.fadeInAnimationSet(context));
		animationInMap.put(AnimationType.ANIMATION_HYPERSPACE,
				AnimationSetUtils.hyperspaceInAnimationSet(context));
		animationInMap.put(AnimationType.ANIMATION_PUSHLEFT,
				AnimationSetUtils.pushLeftInAnimationSet(context));
		animationInMap.put(AnimationType.ANIMATION_PUSHUP,
				AnimationSetUtils.pushUpInAnimationSet(context));
	}

	/**
	 * out动画集合初始化
	 * 
	 * @param context
	 */
	private void initBannerAnimationOut(Context context) {
		animationOutMap.put(AnimationType.ANIMATION_FADE,
				AnimationSetUtils.fadeOutAnimationSet(context));
		animationOutMap.put(AnimationType.ANIMATION_HYPERSPACE,
				AnimationSetUtils.hyperspaceOutAnimationSet(context));
		animationOutMap.put(AnimationType.ANIMATION_PUSHLEFT,
				AnimationSetUtils.pushLeftOutAnimationSet(context));
		animationOutMap.put(AnimationType.ANIMATION_PUSHUP,
				AnimationSetUtils.pushUpOutAnimationSet(context));
	}

	/**
	 * Applies the prebuilt in and out sets for the type. Any exception, such as viewAnimator not
	 * yet existing, is printed instead of thrown.
	 */
	public void setAnimation(AnimationType type) {
		try {
			viewAnimator.setInAnimation(animationInMap.get(type));
			viewAnimator.setOutAnimation(animationOutMap.get(type));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This unregisters the receiver registered in the constructor. A banner that is attached
		// again and detached again has no receiver left to unregister.
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; catching it lets a second detach go through quietly.
			getContext().unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			LogUtil.d(TAG, "receiver already unregistered");
		}
		cancelTimer();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			// Resets the shared AppManager.packageList before the installed check below.
			AppManager.packageList = null;
			BannerView bannerView = (BannerView) viewAnimator.getCurrentView();
			
			
			// If the app on screen has been installed while the banner was hidden, placeholder
			// text replaces it and a flip is posted at once.
			if (bannerView.getAppInfo() != null) {
				String packageName = bannerView.getAppInfo().getPackageName();
				if (packageName != null
						&& AppManager.isAppInstalled(getContext(), packageName)) {
					AppInfo defaultAppInfo = new AppInfo();
					defaultAppInfo.setName("星光应用推荐");
					//默认文字描述
					defaultAppInfo.setDesc("轻松一点，赚币又赚钱");
					bannerView.setAppInfo(defaultAppInfo,colorConfig);
					installBtn.setText("更多应用");
					isBannerViewVisible = true;
					// This cancels any pending flip and posts
					// one right away, so the placeholder is replaced as soon as the handler runs.
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return;
				}
			}
			// Otherwise flipping resumes after one full interval, with any earlier pending flip
			// removed first so only one chain runs.
			isBannerViewVisible = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
		} else if (visibility == View.GONE || visibility == View.INVISIBLE) {
			isBannerViewVisible = false;
			cancelTimer();
		}
	}

	/**
	 * Order matters here: setupAdMsgHandler must run before startTimer, because startTimer does
	 * nothing while handler is null.
	 */
	protected void initialize(Activity context, int newAppId, String newAppKey) {

		GetSessionIdRequest.setAppId(newAppId);
		GetSessionIdRequest.setAppKey(newAppKey);

		activityReference = new WeakReference<Activity>(context);

		maxWidth = 0;
		maxHeight = 0;

		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getContext().registerReceiver(receiver, filter);

		setupAdMsgHandler();

		startTimer();
	}

	/**
	 * Builds two layers of the same 50 dp height. The lower layer is a vertical LinearLayout
	 * holding the ViewAnimator and its two BannerViews. The upper layer is the hidden overlay with
	 * the install button.
	 */
	private void layoutBannerView(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 50 dp to pixels; for example, a density of 1.5 gives 75 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 , dm);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearLayoutParams);

		viewAnimator = new ViewAnimator(context);
		LinearLayout.LayoutParams viewAnimatorParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		viewAnimator.setLayoutParams(viewAnimatorParams);
		linearLayout.addView(viewAnimator);

		bannerViewBackground = new BannerView(context);
		LinearLayout.LayoutParams bannerViewBackgroundParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		bannerViewBackground.setLayoutParams(bannerViewBackgroundParams);
		viewAnimator.addView(bannerViewBackground);

		bannerViewForeground = new BannerView(context);
		LinearLayout.LayoutParams bannerViewForegroundParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		bannerViewForeground.setLayoutParams(bannerViewForegroundParams);
		viewAnimator.addView(bannerViewForeground);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, height);
		addView(linearLayout, layoutParams);

		// Only the first BannerView gets the configured color and style drawable here.
		bannerViewBackground.setBackgroundColor(colorConfig
				.getBackgroundColor());
		if (null != colorConfig.getBackgroundStyle()) {
			bannerViewBackground
					.setBackgroundDrawable(getBackgroundDrawable(colorConfig
							.getBackgroundStyle()));
		}

		LinearLayout linearOverlay = new LinearLayout(context);
		LinearLayout.LayoutParams overlayParams = new LinearLayout.LayoutParams(
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		linearOverlay.setOrientation(LinearLayout.VERTICAL);
		linearOverlay.setLayoutParams(overlayParams);

		RelativeLayout installBtnLayout = new RelativeLayout(context);
		// Converts 2 dp to pixels for the padding around the button.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
						.getDisplayMetrics());

		installBtnLayout.setPadding(padding, padding, padding, padding);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		installBtnLayout.setLayoutParams(relativeLayoutParams);
		installBtn = new Button(context);
		installBtn.setTextColor(Color.BLACK);

		setStateListDrawable(installBtn);

		RelativeLayout.LayoutParams installLayoutParams = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		installLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		installLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		installBtn.setGravity(Gravity.CENTER);
		installBtn.setText("更多应用");
		installBtn.setLayoutParams(installLayoutParams);
		installBtnLayout.addView(installBtn);
		overlay = installBtnLayout;

		installBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				// Only ACTION_DOWN is handled and consumed. For any other action the listener
				// returns false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ret = true;
					BannerView bannerView = (BannerView) viewAnimator
							.getCurrentView();
					// The button's label decides the action. The label set in onTouchEvent for a
					// real app clears the download file and opens the install dialog for the app
					// on screen; any other label starts ACTION_VIEW.
					if (installBtn.getText().equals("立刻赚取")) {
						FileUtil.deleteDownLoadFile(context);
						OfferBanner.this.showDialog(context,
								bannerView.getAppInfo());

					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://apps.example/"));
						context.startActivity(intent);
					}
					break;
				}
				return ret;
			}
		});
		overlay.setBackgroundColor(colorConfig.getOverlayColor());
		// Sets the overlay's background to alpha 120 of 255, so the banner shows through it.
		overlay.getBackground().setAlpha(120);
		overlay.setVisibility(View.GONE);
		addView(overlay, layoutParams);

	}

	/**
	 * Builds a dialog that cannot be cancelled, so only its two buttons close it.
	 */
	private void showDialog(Context context, AppInfo app) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + app.getName());
		builder.setMessage(app.getDesc());
		builder.setIcon(0);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				File downloadDir = FileUtil.searchFile("/files/",
						context);
				StatFs statFs = new StatFs(
						downloadDir.getPath());
				// Free space is available blocks times block size. For example, 1000 blocks of
				// 4096 bytes gives 4,096,000 bytes.
				long blockSize = statFs.getBlockSize();
				long blocks = statFs.getAvailableBlocks();
				// Strict comparison: an app exactly as large as the free space is refused with a
				// toast. Before starting AppDownloader with the download URL, the app's id is
				// recorded in OfferAppAdapter.installed_App_Id.
				if (app.getSize() < blocks * blockSize) {
					OfferAppAdapter.installed_App_Id = app.getId();
					new AppDownloader(context, app.getName()).execute(app
							.getDownloadUrl());
					AppManager.packageList = null;
				} else {
					Toast.makeText(context, "存储空间容量已满", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.setCancelable(false);
		builder.show();
	}

	public void setMaxWidth(int value) {
		maxWidth = value;
	}

	public void setMaxHeight(int value) {
		maxHeight = value;
	}

	/**
	 * On ACTION_DOWN, a tap while the overlay is hidden shows it, pauses flipping and returns
	 * false, so Android sends no further events of that gesture here. A tap while the overlay is
	 * shown hides it and returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isEventProcessed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			TextView currentAppName = (TextView) viewAnimator.getCurrentView()
					.findViewById(10004);
			String defaultAppName = "星光应用推荐";
			if (!currentAppName.getText().equals(defaultAppName)) {
				installBtn.setText("立刻赚取");
			}
			if (overlay.getVisibility() == View.GONE) {
				overlay.setVisibility(View.VISIBLE);
				installBtn.requestFocus();
				installBtn.setFocusableInTouchMode(true);
				handler.removeMessages(MSGID_FLIPAD);
				// A new one-off handler per tap hides the overlay after overlayShowTime and
				// reschedules a flip one interval later. It still fires if a second tap has
				// already hidden the overlay.
				Handler overlayHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						overlay.setVisibility(View.GONE);
						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD,
								refreshInterval);
					}
				};
				overlayHandler.sendEmptyMessageDelayed(MSGID_OVERLAYGONE,
						overlayShowTime);
			} else {
				overlay.setVisibility(View.GONE);
				isEventProcessed = true;
			}
			break;
		}
		return isEventProcessed;
	}

	/**
	 * Caps each dimension only when a positive maximum is set and the offered size exceeds it,
	 * changing the mode to AT_MOST. For example, maxWidth 320 with 480 offered becomes AT_MOST
	 * 320, while 300 offered is left unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth, measureHeight;

		measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (maxWidth > 0 && measureWidth > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					MeasureSpec.AT_MOST);
		}
		if (maxHeight > 0 && measureHeight > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化广告消息结构
	 * 
	 */
	private void setupAdMsgHandler() {

		// Each FLIPAD message handles one step and, in most branches, posts the next. Only the
		// branch that calls sendRequestOnlyOnce posts nothing and leaves the restart to
		// onResponse.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				boolean isShowDialog = false;

				// A showing download progress dialog pauses flipping like a visible overlay.
				if (AppDownloader.progressDialog != null) {
					isShowDialog = AppDownloader.progressDialog.isShowing();
				}

				// startIndex walks the shared app list. Once it reaches the end, the banner
				// either wraps to the first entry or asks the server for the next page that starts
				// at this index.
				if (startIndex >= GetAppListRequest.allAppInfoList.size()) {
					// Wraps to the first entry only when TOTAL_APP_NUM is known, that is not -1,
					// and the list holds at least that many entries. For example, with a total of
					// 25, a list of 20 and startIndex 20, a page starting at 20 is requested
					// instead.
					if (GetAppListRequest.allAppInfoList.size() >= DianjinConst.TOTAL_APP_NUM
							&& DianjinConst.TOTAL_APP_NUM != -1) {
						startIndex = 0;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					} else {
						LogUtil.d(TAG, "sendRequestOnlyOnce");
						sendRequestOnlyOnce();
					}
				} else {

					AppInfo appInfo = GetAppListRequest.allAppInfoList
							.get(startIndex);

					// Installed apps are skipped at once, with no visible flip.
					if (AppManager.isAppInstalled(getContext(),
							appInfo.getPackageName())) {
						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					} else if ((overlay.getVisibility() == View.VISIBLE || isShowDialog)) {
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					} else {
						// Fills whichever BannerView is not on screen, then showNext animates it
						// in, so the two views alternate.
						BannerView bannerView = (viewAnimator
								.getCurrentView() == bannerViewForeground) ? bannerViewBackground
								: bannerViewForeground;
						bannerView.setAppInfo(appInfo,colorConfig);
						viewAnimator.showNext();
						LogUtil.d(TAG, "showNext方法调用");
						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				}
			}

		};
	}

	/**
	 * 启动定时器
	 */
	private void startTimer() {
		if (handler != null) {
			// onlyOneTimer keeps repeated starts, such as from the constructor and from screen
			// unlock, from queuing more than one MSGID_FLIPAD chain. cancelTimer resets it so the
			// next start can run.
			if (!onlyOneTimer) {
				onlyOneTimer = true;
				handler.removeMessages(MSGID_FLIPAD);
				handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
			}
		}
	}

	/**
	 * 关闭定时器
	 */
	private void cancelTimer() {
		// Clearing onlyOneTimer lets the next startTimer call post a new chain.
		if (handler != null) {
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	/**
	 * 发送请求（只发一次）
	 */
	private void sendRequestOnlyOnce() {
		// When a request is already pending, this does nothing, and that request's response
		// resumes the chain.
		if (!requestWaitFlag) {
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
	}

	/**
	 * 获取属性命名空间
	 */
	private String getNameSpace(Context context) {
		return "http://schemas.android.com/apk/res/"
				+ context.getPackageName();
	}

	/**
	 * 从网络上获取数据
	 * 
	 */
	private void requestAppInfoFromNetwork() {

		// Asks for up to PAGE_SIZE entries starting at startIndex; the listener then restarts the
		// flip chain.
		RequestAppListGateway.getAppList(getContext(), startIndex, PAGE_SIZE,
				new WebServiceListener<Integer>() {

					@Override
					public void onResponse(int code, Integer totalSize) {
						// TOTAL_APP_NUM is updated only on code 0. The wait flag is cleared
						// and the rotation resumes whatever the result; after a failure it resumes one
						// interval later, so a failed request is retried on a later pass.
						if (code == DianJinPlatform.DIANJIN_SUCCESS) {
							DianjinConst.TOTAL_APP_NUM = totalSize;
							LogUtil.d(TAG,
									"requestAppInfoFromNetwork从服务器取得返回值了TOTAL_SIZE="
											+ DianjinConst.TOTAL_APP_NUM);
						}
						requestWaitFlag = false;
						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD, code == DianJinPlatform.DIANJIN_SUCCESS ? 0 : refreshInterval);
					}
				});

	}

	/**
	 * 获取背景图片
	 * 
	 * @param style
	 * @return
	 */
	private Drawable getBackgroundDrawable(BackgroundStyle style) {
		// Each of the six styles maps to its own image name, which ResourceHelper loads.
		String backgroundImgPath = "";
		switch (style) {
		case BLUE:
			backgroundImgPath = "dianjin_backnavigationbg.png";
			break;
		case BROW:
			backgroundImgPath = "dianjin_navbar_brown.png";
			break;
		case GREEN:
			backgroundImgPath = "dianjin_navbar_green.png";
			break;
		case ORANGE:
			backgroundImgPath = "dianjin_navbar_orange.png";
			break;
		case ROSY:
			backgroundImgPath = "dianjin_navbar_rosy.png";
			break;
		case BLACK:
			backgroundImgPath = "dianjin_navbar_black.png";
			break;
		default:
			break;
		}
		return ResourceHelper.getDrawable(mContext, backgroundImgPath);
	}

	/**
	 * 设置按钮按下与常态的背景
	 * 
	 * @param btn
	 */
	private void setStateListDrawable(Button btn) {

		StateListDrawable states = new StateListDrawable();

		Drawable pressDrawable = ResourceHelper.getDrawable(mContext,
				"dianjin_uninstalled_press.png");
		// The pressed state is added before the empty state set. StateListDrawable picks the first
		// matching entry, and an empty set matches every state, so this order keeps the pressed
		// image reachable.
		states.addState(new int[] { android.R.attr.state_pressed },
				pressDrawable);
		Drawable normalDrawable = ResourceHelper.getDrawable(mContext,
				"dianjin_uninstalled_normal.png");
		states.addState(new int[] {}, normalDrawable);
		btn.setBackgroundDrawable(states);
	}
}
