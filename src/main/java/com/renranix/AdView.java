/*
 * Shows an ad view inside a caller-supplied LinearLayout and animates it in. DisplayAd checks a
 * saved preference, asks AppConnect for an ad with this object as receiver, records the time,
 * stores a shared refresh interval and starts an AdFetchThread. The response callbacks run off the
 * UI thread, so they only store the scaled view and the adReady flag and post mUpdateResults
 * through mHandler. updateResultsInUi replaces the container's children and picks an animation
 * from animationMode, which the setAnimationType overloads set.
 */
package com.renranix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdView implements DisplayAdNotifier
{
	/**
	 * Bound to the looper of the constructing thread, so build this AdView on the UI thread for
	 * posted updates to reach views.
	 */
	final Handler mHandler = new Handler();
	
	Context context;
	LinearLayout container;
	String statusText;
	View adContentView;
	boolean adReady = false;
	/**
	 * Shared by all instances; milliseconds since the epoch of the last DisplayAd that passed the
	 * flag check.
	 */
	static long lastAdShownTime = 0;
	
	private int animationStyle;
	private int[] animationParams;
	private AnimationType animation;
	//私有属性：动画模式 0默认模式 1普通模式 2高级模式
	private int animationMode = -1;
	
	/* 间隔多长时间后自动更新广告内容（单位秒）.默认30秒 */
	static int refreshIntervalSeconds = 30;
	
	String sdkVersion = "";

	public AdView(Context context,LinearLayout container) {
		this.context = context;
		this.container=container;
		
		/**默认动画设置*/
		animationParams = new int[]{0};
		animationStyle=0;
		animationMode = 0;
	    
	}

	final Runnable mUpdateResults = new UpdateResultsRunnable(this);

	final void updateResultsInUi() {		
		try{
						
			if(container.getChildCount()!=0){}
			// Runs on every update, ready or not, so the old ad is always removed before any new
			// one is added.
			container.removeView(container.getChildAt(0));		
			container.removeAllViews();
			if (adContentView != null && adReady) {
				container.refreshDrawableState();
				container.setAlwaysDrawnWithCacheEnabled(true);
				container.clearFocus();
				container.clearDisappearingChildren();
	        	container.addView(adContentView);
	        
	        	sdkVersion = Build.VERSION.SDK;
	        	Integer.parseInt(sdkVersion);
	        	container.clearAnimation();
	        	
	        	//用户默认动画设置 属性 mode=0 
	        	if(animationMode==0){
	        		animation=new AnimationType(animationParams);
	        	}
	        	//用户普通模式 属性 mode=1
	        	else if(animationMode==1){
	        		animation=new AnimationType(animationStyle);
	        	}
	        	//用户高级模式 属性 mode=2
	        	else if(animationMode==2){
	        		animation=new AnimationType(animationParams);
	        	}
	        	animation.startAnimation(container);
	        
	        // Reset so a later post without a new response only clears the container.
	        adReady = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	public void DisplayAd()
	{
		DisplayAd(refreshIntervalSeconds);
	}

	public void DisplayAd(int refreshIntervalSeconds)
	{
		// A missing preference counts as true; false skips the request, the timestamp and the
		// thread.
		boolean showAdFlag = context.getSharedPreferences("ShowAdFlag",Context.MODE_PRIVATE).getBoolean("show_ad_flag", true);
    	
    	if(showAdFlag){
			showADS();		
			AdView.lastAdShownTime = System.currentTimeMillis();
			// The requested interval becomes the shared static one, clamped to at least 20 seconds.
			AdView.refreshIntervalSeconds = refreshIntervalSeconds;
			if(AdView.refreshIntervalSeconds<20)
			{
				AdView.refreshIntervalSeconds = 20;
			}
			
		   		new AdFetchThread(this).start();
			
		}
	}

	@Override
	/**
	 * Called in a separate thread (therefore mustn't touch Android UI directly).
	 *
	 */
	public void getDisplayAdResponse(View view)
	{
		if (view != null)
		{
			ViewGroup.LayoutParams oldParams = view.getLayoutParams();

			int windowWidth = 0;
			
			// Requires context to be an Activity; in landscape the display height becomes the
			// target width, and any other orientation leaves it 0.
			if (((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
			}
			else if (((Activity)context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				windowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
			}
		
			int oldWidth = oldParams.width;
			int oldHeight = oldParams.height;
			// Keeps the aspect ratio: a 320x50 ad on a 480-wide portrait display gives ratio 6.4
			// and a new size of 480x75.
			double ratio = oldWidth / (double)oldHeight;
						
			int newWidth = windowWidth;
			int newHeight = (int)(windowWidth/ratio);
						
			adContentView = view;
			adContentView.setLayoutParams(new ViewGroup.LayoutParams(newWidth, newHeight));
			adReady = true;
			mHandler.post(mUpdateResults);
		}
		else
		{
			adContentView = view;
			adReady = true;
			mHandler.post(mUpdateResults);
		}
		
	}

	@Override
	/**
	 * Called in a separate thread (therefore mustn't touch Android UI directly).
	 *
	 */
	public void getDisplayAdResponseFailed(String error)
	{
		// With adReady false the posted update only empties the container.
		adReady = false;
		mHandler.post(mUpdateResults);
	}


	/**
	 * 设置动画类型
	 * @param animationStyle 内置动画样式常亮
	 */

	public AdView setAnimationType(int animationStyle){
		this.animationStyle=animationStyle;
		animationMode = 1;
		return this;
	}
	public AdView setAnimationType(int[] animationParams){
		this.animationParams=animationParams;
		animationMode = 2;
		return this;
	}
	public void showADS(){
		
		AppConnect.getInstance(context).getDisplayAd(this);
      
	}
}
