/*
 * Connects a Unity-style game host activity to Google Play Games and to store, share and dialog
 * helpers. init must run first: it loads CoinsTmp and builds the GoogleApiClient that every Games
 * call uses. Requests for leaderboards, achievements or quests record what to show in static
 * fields (showType, scoreLevel, scoreType, achievementLevel, increment); when the client is not
 * connected they call connect, and onConnected reads those fields to finish the request. Dialogs
 * and market intents are posted to the activity's UI thread, while completed quests are claimed
 * automatically and their milestone reward is passed on through PaySuccessSendToU3D.
 */
package com.d3.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.quest.Quest;
import com.google.android.gms.games.quest.QuestBuffer;
import com.google.android.gms.games.quest.QuestUpdateListener;
import com.google.android.gms.games.quest.Quests;
import com.google.android.gms.plus.Plus;
import com.pay.common.CoinsTmp;
import com.pay.common.PaySuccessSendToU3D;
import com.sp.sdk.RateAndExitInf;
import com.sp.sdk.dalveDorExitListDialog;
import com.sp.sdk.dalveDorListDialog;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Serves as the rate and exit handler for the dalveDor dialogs and as the connection and quest
 * listener for its own GoogleApiClient, so one instance holds the activity and the client for all
 * of them.
 */
public class D3Main implements RateAndExitInf, GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, QuestUpdateListener{
	
	/**
	 * Static and shared by all instances; holds the last level given to SubmitAchievement so that
	 * a sign-in finishing later can unlock with the same value.
	 */
	static int achievementLevel = 0;
	
	/**
	 * Request code handed to BaseGameUtils when a failed connection starts a resolution activity;
	 * the result arrives in the activity with this code.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_RESOLVE = 5000;
	/**
	 * Last score and leaderboard selector, kept statically so that onConnected can resubmit them
	 * after sign-in.
	 */
	static int scoreLevel = 0;
	static int scoreType = 0;
	
	public static final String TAG = "D3";
	/**
	 * Request code for the leaderboard and achievement screens started with
	 * startActivityForResult.
	 */
	private static final int RC_UNUSED = 5001;
	
	private Activity activity;
	
	/**
	 * Holds only the builder made by the most recent dialog call; each dialog method replaces it.
	 */
	private AlertDialog.Builder builder;
	
	/**
	 * Market URI read by OpenMarket; stays null until OpenDownload is called.
	 */
	private String downloadUrl = null;
	
	/**
	 * Null until init runs, so any method that calls connect or a Games API before init fails on
	 * it.
	 */
	private GoogleApiClient mGoogleApiClient = null;
	private static EventCallback eventCallback;
	private static QuestCallback questCallback;
	
	/**
	 * Selects what onConnected opens: 0 leaderboards, 1 achievements, 2 quests. It starts at 0, so
	 * a connection made with no pending request opens the leaderboards.
	 */
	static int showType = 0;
	/**
	 * Amount added to event "1" by showQuests and, after sign-in, by onConnected.
	 */
	public static int increment = 0;
	
	public D3Main(Activity activity)
	{
		this.activity = activity;
	}
    /**
     * CoinsTmp is loaded before the client is built; calling init again builds a new client and
     * new callbacks, replacing the old ones.
     */
    public void init(){
		CoinsTmp.getCoinsTmp(activity);	
		CreateGoogleApiClient();
    }
    
    public void resetCoinsTmp(){
		CoinsTmp.resetCoinsTmp(activity);
    }
    
	public void showDlg(){
		// Each dialog method makes a new builder and fills it on the UI thread. Its runnable keeps
		// its own builder, so two calls close together each show their own dialog.
		final AlertDialog.Builder builder = this.builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}
	public void exitGameDlg() {
		final AlertDialog.Builder builder = this.builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.setPositiveButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitGame();
							}
						});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Opens the game's own market page with a plain VIEW intent, so any app that handles market
	 * links can take it. Exceptions, such as having no app for the link, are only printed.
	 */
	private void openRate() {
		try {
			Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("InlinedApi")
	private void openRateDirect() {
		try {
			
			if (checkApkExist(activity, "com.android.vending")) {
				Intent rateIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName()));
				rateIntent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(rateIntent);
			} else {
				Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void rateGame() {
		openRate();
	}

	@Override
	public void exitGame() {
		activity.finish();
	}

	@Override
	public void showExitDlg() {
		exitGameDlg();
	}

	/**
	 * The dalveDor dialog must be made on the UI thread, so this posts OpenExitAdsEx there; call
	 * OpenExitAdsEx directly only from that thread.
	 */
	public void OpenExitAds() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OpenExitAdsEx();
			}
		});
	}
	public void OpenExitAdsEx() {
		new dalveDorExitListDialog(activity,com.dalvedor.cs.R.string.unityads_video_end_suffix, this).show();
	}

	public void ShowMoreGames() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowMoreGamesEx();
			}
		});
	}

	public void ShowMoreGamesEx() {
		new dalveDorListDialog(activity,com.dalvedor.cs.R.string.unityads_video_end_suffix, this).show();
	}

	/**
	 * Builds a text share with the app name as subject and a Play Store link for this package,
	 * shown in a chooser titled with the activity title; it runs on the calling thread.
	 */
	public void ShareOther() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
				+ " great game. Download Url:https://play.google.com/store/apps/details?id="+ activity.getPackageName());
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(sendIntent, activity.getTitle()));
	}

	/**
	 * The positive button is labelled Cancel and only dismisses; Rate calls openRateDirect.
	 */
	public void showRateGame() {
		final AlertDialog.Builder builder = this.builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage("If you like the game, please help me rate 5 stars, Thanks for your support");
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openRateDirect();
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Unlike showRateGame, Exit finishes the activity and Rate uses openRate.
	 */
	public void showRateGameExit() {
		final AlertDialog.Builder builder = this.builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.app_name));
		builder.setMessage("If you like the game, please help me rate 5 stars, Thanks for your support");
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.setPositiveButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitGame();
							}
						});
				builder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openRate();
					}
				});
				builder.show();
			}
		});
	}
	
	/**
	 * Returns null if this package's info can't be found; otherwise the text form of the first
	 * signature.
	 */
	public String getSign(){
    	String sign = null;
    	PackageManager pm = activity.getPackageManager();
    	try {
			PackageInfo pInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is used, as its hex text.
			Log.i("sign", pInfo.signatures[0].toCharsString());
			sign = pInfo.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return sign;
    }
    
    /**
     * Joins language and country with a hyphen, for example "en-US"; when the locale has no
     * country the result ends in a hyphen, as "en-".
     */
    public String getLandC(){
        Locale locale = Locale.getDefault();
        return String.format("%s-%s",locale.getLanguage(),locale.getCountry());
    }
    
    public void OpenDownload(String packageName){
    	// downloadUrl is kept in a field because OpenMarket runs later on the UI thread. The
    	// runnable sets it again, so a later call does not replace it before then.
    	downloadUrl = "market://details?id="+packageName;
    	final String url = downloadUrl;
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			downloadUrl = url;
    			OpenMarket();
    		}
    	});
    }
    
    /**
     * Must run after OpenDownload has set downloadUrl. It uses the same Play Store check and
     * fallback as openRateDirect, and any exception is printed rather than thrown.
     */
    public void OpenMarket(){
    	try {
			if (checkApkExist(activity, "com.android.vending")) {
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(downloadUrl));
				marketIntent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(marketIntent);
			} else {
				Uri uri = Uri.parse(downloadUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}       	
    }

	/**
	 * Returns false for null or empty names without querying. GET_UNINSTALLED_PACKAGES lets a
	 * package that was removed but kept its data count as present.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	//开始google play始功能
	@SuppressLint("InlinedApi")
	public void CreateGoogleApiClient()
	{
		// 初始化游戏api. 
		mGoogleApiClient = (new GoogleApiClient.Builder(activity))
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).build();
		
		// These callbacks and the claim callback below are rebuilt with the client, so
		// onQuestCompleted depends on init having run first.
		eventCallback = new EventCallback(this);
		questCallback = new QuestCallback(this);
		
		// Passes claim results to onMilestoneClaimed, which grants the reward.
		mClaimMilestoneResultCallback = new ResultCallback<Quests.ClaimMilestoneResult>() {
		      @Override
		      public void onResult(Quests.ClaimMilestoneResult result) {
		        onMilestoneClaimed(result);
		      }
		    };

	}
	
    /**
     * False before init and while the client is connecting or disconnected.
     */
    private boolean isSignedIn() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }
	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a number, before any state
	 * except showType changes. When signed out, the level is stored and connect is posted;
	 * onConnected then unlocks and opens the achievements screen.
	 */
	public void ShowAchievementsRequested(String maxLevel)
	{
		showType = 1;
		SubmitAchievement(Integer.parseInt(maxLevel));
		if (!isSignedIn()) {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGoogleApiClient.connect();
				}
			});
        } else
        {
        	activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
        	                RC_UNUSED);
        }
	}
	
	/**
	 * The level is stored even when signed out, so a later onConnected can unlock with it.
	 */
	public void SubmitAchievement(int maxLevel)
	{
		achievementLevel = maxLevel;
		if (isSignedIn()) {
			SubmitAchievementE();
        }
	}
	/**
	 * The runnable reads the static achievementLevel when it runs, not when it is posted, so a
	 * newer SubmitAchievement call before then changes what gets unlocked.
	 */
	public void SubmitAchievementE()
	{
		this.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The checks are cumulative, not exclusive. For example, achievementLevel 25 unlocks the
				// first three achievements (over 5, over 10 and over 20). Unlocking one that is
				// already unlocked is sent again on every call.
				if (achievementLevel > 5) {
					Games.Achievements.unlock(mGoogleApiClient,
							activity.getString(R.string.achievement_level2_start));
				}
				if (achievementLevel > 10) {
					Games.Achievements.unlock(mGoogleApiClient, 
							activity.getString(R.string.achievement_level2_intermediate));
				}
				if (achievementLevel > 20) {
					Games.Achievements.unlock(mGoogleApiClient,
							activity.getString(R.string.achievement_level2_ok));			
				}
				
				if (achievementLevel > 30) {
					Games.Achievements.unlock(mGoogleApiClient,
							activity.getString(R.string.achievement_level2_awesome));			
				}
				
				if (achievementLevel > 50) {
					Games.Achievements.unlock(mGoogleApiClient,
							activity.getString(R.string.achievement_level2_great));			
				}
			}
		});
		
	}
	/**
	 * Both strings are parsed first, so bad input throws before connect. When signed out, the
	 * score waits in scoreLevel and scoreType until onConnected submits it and opens all
	 * leaderboards.
	 */
	public void ShowLeaderboardsRequested(String maxlevel,String type)
	{
		showType = 0;
		submitScore(Integer.parseInt(maxlevel),Integer.parseInt(type));
		if (isSignedIn()) {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startActivityForResult(Games.Leaderboards
	                        .getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
				}
			});
        } else {
        	activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGoogleApiClient.connect();
				}
			});
        }
	}

	public void submitScore(int maxlevel,int type)
	{
		// scoreLevel and scoreType are stored before posting to the UI thread, and submitStoredScore reads them there.
		// The runnable stores its own call's values again, so a second call before it runs does
		// not lose the earlier score.
		scoreLevel = maxlevel;
		scoreType = type;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scoreLevel = maxlevel;
				scoreType = type;
				submitStoredScore();
			}
		});
	}
	
	/**
	 * Does nothing when signed out or when scoreType is outside 1 to 9. For example, scoreType 5
	 * with scoreLevel 120 posts 120 to the arcade time-limit leaderboard, while scoreType 0 posts
	 * nothing.
	 */
	private void submitStoredScore() {
		if (isSignedIn()) {
			switch(scoreType)
			{
			case 1:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_level2_time_limit), scoreLevel);
				break;
			case 2:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_level2_keep_zor_time), scoreLevel);
				break;
			case 3:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_level2_car_life), scoreLevel);
				break;
			case 4:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_level2_daily_use_of_time), scoreLevel);
				break;
			case 5:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_arcade_time_limit), scoreLevel);
				break;
			case 6:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_normal_mode_leaderboard), scoreLevel);
				break;
			case 7:
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_arcade_mode_car_life), scoreLevel);
				break;
			case 8:	
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_zombie_time_mode_leaderboard), scoreLevel);
				break;
			case 9:		
				Games.Leaderboards.submitScore(mGoogleApiClient, activity.getString(R.string.leaderboard_car_park_capacity_leaderboard), scoreLevel);
				break;
			}        
		}
	}
	/**
	 * Hands the failure to BaseGameUtils with RC_SIGN_IN and the sign-in error text, which decides
	 * whether to start a resolution or show the error.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		BaseGameUtils.resolveConnectionFailure(activity,
                mGoogleApiClient, connectionResult,
                RC_SIGN_IN, activity.getString(R.string.signin_other_error));
	}
	
	/**
	 * Finishes the request that caused the connect, chosen by showType; this also runs after an
	 * automatic reconnect, which opens that screen again.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		
		// A null player is only logged; the flow below goes on either way.
		Player p = Games.Players.getCurrentPlayer(mGoogleApiClient);
        if (p == null) {
            Log.w(TAG, "mGamesClient.getCurrentPlayer() is NULL!");
        } else {
            p.getDisplayName();
        }
        if (showType == 0)
        {	
			// submitScore posts the submission to the UI thread, so the leaderboards screen is
			// started before the score is sent.
			submitScore(scoreLevel,scoreType);
	        activity.startActivityForResult(Games.Leaderboards
	                .getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
        } else if (showType ==1){
			SubmitAchievement(achievementLevel);
	        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient),
	                        RC_UNUSED);
        }
        else if (showType == 2)
        {        	       
        	Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
        	// The stored event increment is sent after sign-in; showQuests sends it itself when
        	// already signed in.
        	Games.Events.increment(mGoogleApiClient, "1",
        			increment);

        	// Opens the quests screen filtered by the selector values {2, 101, 3}; the same array
        	// is used in showQuests.
        	Intent intent = Games.Quests.getQuestsIntent(mGoogleApiClient, new int[]{2, 101, 3});

        	activity.startActivityForResult(intent, 0);
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away on suspension, which leads to onConnected running again.
		mGoogleApiClient.connect();
	}
	
	/**
	 * Click listener that opens the exit-ads dialog through the UI-thread path.
	 */
	class DownloadTextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OpenExitAds();
		}
	}
	
	/**
	 * Click listener that requests the quests screen with an event increment of 4.
	 */
	class DownloadMP3Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showQuests("4");
		}
	}
	
	/**
	 * A non-numeric string throws NumberFormatException before showType changes. When signed in,
	 * the listener is registered, the event is incremented and the quests screen opens right away
	 * on the calling thread; otherwise connect is posted and onConnected does the same.
	 */
	public void showQuests(String incStr)
	{
		// The value is stored before the branch, so that onConnected sends it after sign-in.
		int inc = Integer.parseInt(incStr);
		showType = 2;
		increment = inc;
		if (isSignedIn()) {
        	Games.Quests.registerQuestUpdateListener(mGoogleApiClient, this);
        	Games.Events.increment(mGoogleApiClient, "1", increment);
        	Intent intent = Games.Quests.getQuestsIntent(mGoogleApiClient, new int[]{2, 101, 3});

        	activity.startActivityForResult(intent, 0);
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mGoogleApiClient.connect();
				}
			});
		}
	}
	/**
	 * Expects a LoadEventsResult; any other result type fails the cast. The buffer is read into
	 * text and closed before the toast shows, so no event data is used after closing.
	 */
	class EventCallback implements ResultCallback {
		D3Main m_parent;

		public EventCallback(D3Main main) {
			m_parent = main;
		}	
		@Override
		public void onResult(Result result) {
			Events.LoadEventsResult r = (Events.LoadEventsResult)result;

			EventBuffer eb = r.getEvents();
			String message = "Current stats: \n";
			Log.i(TAG, "number of events: " + eb.getCount());
			for (int i = 0; i < eb.getCount(); i++) {
				message += "event: " + eb.get(i).getName() + " " + eb.get(i).getEventId() + " "
						+ eb.get(i).getValue() + "\n";
			}
			eb.close();
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}	
	}
	/**
	 * Expects a LoadQuestsResult. Quest entries are appended with no separator between them, and
	 * the buffer is closed before the toast.
	 */
	class QuestCallback implements ResultCallback {
		D3Main m_parent;

		public QuestCallback(D3Main main) {
			m_parent = main;
		}	
		@Override
		public void onResult(Result result) {
			
			Quests.LoadQuestsResult r = (Quests.LoadQuestsResult)result;

	        QuestBuffer qb = r.getQuests();
	        String message = "Current quest details: \n";
	        Log.i(TAG, "Number of quests: " + qb.getCount());
	        for (int i = 0; i < qb.getCount(); i++) {
	            message += "Quest: " + qb.get(i).getName()+ " id: " + qb.get(i).getQuestId();
	        }
	        qb.close();
	        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}	
	}
	/**
	 * Null until CreateGoogleApiClient runs; it is built there along with the client.
	 */
	private ResultCallback<Quests.ClaimMilestoneResult> mClaimMilestoneResultCallback;

	/**
	 * On success the reward data bytes of the current milestone are decoded as UTF-8, shown in a
	 * toast, and "30000" is sent through PaySuccessSendToU3D. UTF-8 is always supported in Java,
	 * so the catch is not reached in practice.
	 */
	public void onMilestoneClaimed(Quests.ClaimMilestoneResult result) {
	      try {
	          if (result.getStatus().isSuccess()) {
	              // get the quest description from the serialized data
	              String rewardDescription = new String(
	    		  result.getQuest().getCurrentMilestone().getCompletionRewardData(),
	                  "UTF-8");
	              Toast.makeText(activity, "Congratulations, you got a " + rewardDescription,
	                      Toast.LENGTH_LONG).show();
	              
	              // give the player their reward
	              PaySuccessSendToU3D.SendCoinsToU3dByPay("30000", activity);
	      } else {
	              Log.e(TAG, "Reward was not claimed due to error.");
	              Toast.makeText(activity, "Reward was not claimed due to error.", Toast.LENGTH_LONG).show();
	          }
	      } catch (UnsupportedEncodingException uee) {
	          uee.printStackTrace();
	      }
	}
	
	@Override
	public void onQuestCompleted(Quest quest) {
	  // Called through the listener registered in showQuests or onConnected; the claim result goes
	  // to onMilestoneClaimed through mClaimMilestoneResultCallback.
	  String message = "You successfully completed quest " + quest.getName();
	  Log.i(TAG, message);
	  Toast.makeText(activity, message,Toast.LENGTH_LONG).show();

	  // The milestone is claimed automatically as soon as the quest is completed
	  Games.Quests.claim(mGoogleApiClient, quest.getQuestId(), quest.getCurrentMilestone().getMilestoneId())
	      .setResultCallback(mClaimMilestoneResultCallback);
	}
}
