/*
 * Hosts either a JavaScript-enabled WebView that loads an offers or push URL, or, when a
 * notification start tag is saved, a dialog-themed list of launcher apps whose packages are
 * missing from a saved package snapshot. onCreate checks the running task against a saved base
 * activity, reads intent extras through initExtras and the "Notify" preferences through
 * initNotifyData, and then picks one source for loadUrl. The static isExternalLaunch flag is set
 * by onKeyDown on back and read by the next onCreate. getDownload and a DownloadTask fetch files
 * to external storage or private app files. The package snapshot lives in "Package_Name"
 * preferences, and getNewAppInfo compares against it by substring.
 */
package com.renranix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OffersWebView extends Activity {

    /**
     * Created only on the WebView branch of onCreate and null otherwise, which is why onDestroy,
     * onKeyDown and onResume check it first.
     */
    WebView webView = null;
    /**
     * Built once in onCreate and loaded again on every onResume; the activation-push path can
     * leave it null.
     */
    private String loadUrl = null;

    private String webviewTag = "";
    private String clientPackage = "";
    private String offersUrl = "";
    private String urlParams = "";
    private String userId = "";
    /**
     * Only the exact string "true" counts. When set, getDownload finishes the activity right after
     * starting a download. initExtras overwrites it from the isFinshClose extra, so it can become
     * null.
     */
    String finishOnClose = "false";

    String fallbackText = "";
    /**
     * While false, a back press that the WebView can handle also finishes the activity and resets
     * this to true.
     */
    boolean canFinish = true; 

    // 推送数据
    private String notifyId = "";
    /**
     * Filled from intent extras only when a UrlPath extra is present; otherwise these keep their
     * empty defaults.
     */
    private String urlPath = "";
    private String activityFlag = "";
    private String showFlag = "";
    private String notifyUrlParams = "";
    
    /**
     * Derived from downloadSource in getDownload; downloadFile points into external storage or
     * into the app's private files directory.
     */
    String downloadFileName = "";
    String downloadDir = "";
    File downloadFile = null;
    
    PackageManager packageManager;
    DownloadTask downloadTask;
    String currentActivityName;
    String savedShortClassName;
    ProgressBar progressBar;
    
    /**
     * launcherActivities holds every MAIN/LAUNCHER entry. newApps holds only entries absent from
     * the snapshot, sorted by label; onItemClick and showNotifyList index it by position.
     */
    private List launcherActivities;    
    List newApps;
    
    private ListView newAppListView;
    private LinearLayout newAppLayout;
    
    SharedPreferences.Editor downloadEditor;
    SharedPreferences.Editor packageNameEditor;  

    ClientConfig clientConfig;
    
    StartupHelper startupHelper;
    
    private SharedPreferences downloadPrefs;
    private SharedPreferences packageNamePrefs;
       
    // 推送通知
    private SharedPreferences notifyPrefs;
    SharedPreferences.Editor notifyEditor;
    /**
     * Used as the key for the file name, the size and the download itself in getDownload.
     */
    String downloadSource;
    private String pushNotifyId = "";
    String pushUrlPath = "";
    private String pushTitle = "";
    private String pushContent = "";
    String pushUrlParams = "";
    private String pushWebviewTag = "";
    /**
     * Package names read back from the snapshot and joined with no separator, so membership tests
     * on it are substring tests.
     */
    private String installedPackageNames = "";
    boolean newAppShown = false;
    private String notifyAdTag = "";
    private String notifyShowDetail = "";
    private String notifyAdPackage = "";
    
    /**
     * Static, so it outlives a single instance: onKeyDown sets it on back, and onCreate clears it
     * when a base activity is saved and the current task's base is not this activity.
     */
    static boolean isExternalLaunch = false;
    
    /**
     * Callers must set installedPackageNames first, because getNewAppInfo filters against it
     * before the sort. Sorting reorders newApps in place by display label.
     */
    private void bindNewApp(PackageManager packageManager) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        launcherActivities = packageManager.queryIntentActivities(mainIntent, 0);
        newApps = getNewAppInfo(launcherActivities, installedPackageNames);
        Collections.sort(newApps, new ResolveInfo.DisplayNameComparator(packageManager));
    }
    
    // 首次查询新应用
    private void saveInstalledPackages(Context context) {
        String packageNames = "";
        List<PackageInfo> installedPackages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            packageNames += installedPackages.get(i).packageName;
        }
        
        SharedPreferences packageNamePrefs = context.getSharedPreferences("Package_Name", Context.MODE_PRIVATE);
        SharedPreferences.Editor packageNameEditor = packageNamePrefs.edit();
        packageNameEditor.putString("Package_Names", packageNames);
        packageNameEditor.commit();
}
    
    // 判断文件及文件大小,判断是否要重新下载等。
    final void getDownload() {
        try {
            downloadFileName = downloadTask.getFileName(downloadSource);
            downloadDir = Environment.getExternalStorageDirectory() + "/download/";
            // The size is truncated to int before comparing with File.length(). A missing file
            // reports length 0, so it takes the zero-length branch.
            final int filesize = (int) downloadTask.getFileSize(downloadSource);
            boolean isSDCard = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (isSDCard) {// SD卡可用
                downloadFile = new File(downloadDir, downloadFileName);
                if (downloadFile != null && downloadFile.length() == filesize) {
                    new AlertDialog.Builder(this)
                            .setTitle("温馨提示")
                            .setIcon(android.R.drawable.star_big_on)
                            .setMessage(
                                    "该安装文件已存在于/sdcard/download/目录下，您可以直接安装或重新下载！")
                            .setPositiveButton("安装", new InstallClickListener(this))
                            .setNeutralButton("重新下载", new RedownloadClickListener(this))
                            .setNegativeButton("取消", new CancelClickListener(this))
                            .create().show();
                    
                    
                } else if (downloadFile.length() < filesize
                        && downloadFile.length() != 0) {
                    if (DownloadTask.downloading) {
                        Toast.makeText(OffersWebView.this, "正在下载,请稍候...",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OffersWebView.this, "正在准备下载,请稍候...",
                                Toast.LENGTH_SHORT).show();
                        // Discards the partial bytes so the new download starts from an empty
                        // file.
                        downloadFile.delete();
                        downloadTask.execute(downloadSource);
                        if (finishOnClose != null && "true".equals(finishOnClose)) {
                            finish();
                        }
                    }
                } else if (downloadFile.length() == 0) {
                    Toast.makeText(OffersWebView.this, "正在准备下载,请稍候...",
                            Toast.LENGTH_SHORT).show();
                    downloadTask.execute(downloadSource);
                    if (finishOnClose != null && "true".equals(finishOnClose)) {
                        finish();
                    }
                }
            }
            if (!isSDCard) {// SD卡不可用
                // Falls back to a file of the same name in the app's private files directory.
                downloadFile = OffersWebView.this.getFileStreamPath(downloadFileName);
                // Unlike the external-storage branch, a complete private copy is not offered for
                // install but removed and downloaded again.
                if (downloadFile != null && downloadFile.length() == filesize) {
                    downloadFile.delete();
                    Toast.makeText(OffersWebView.this, "正在准备下载,请稍候...",
                            Toast.LENGTH_SHORT).show();
                    downloadTask.execute(downloadSource);
                    if (finishOnClose != null && "true".equals(finishOnClose)) {
                        finish();
                    }
                    
                    
                } else if (downloadFile != null && downloadFile.length() != 0) {
                    Toast.makeText(OffersWebView.this, "正在下载,请稍候...",
                            Toast.LENGTH_SHORT).show();
                } else if (downloadFile.length() == 0) {
                    Toast.makeText(OffersWebView.this, "正在准备下载,请稍候...",
                            Toast.LENGTH_SHORT).show();
                    downloadTask.execute(downloadSource);
                    if (finishOnClose != null && "true".equals(finishOnClose)) {
                        finish();
                    }
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null bundle, every field keeps its default. When both URL and Offers_URL are present,
     * URL wins because it is read second.
     */
    private void initExtras(Bundle bundle) {

        if (bundle != null) {
            if (bundle.getString("Offers_URL") != null) {
                offersUrl = bundle.getString("Offers_URL");
            }
            if (bundle.getString("URL") != null) {
                offersUrl = bundle.getString("URL");
            }
            // 推送参数
            if (bundle.getString("UrlPath") != null) {
                notifyId = bundle.getString("Notify_Id");
                urlPath = bundle.getString("UrlPath");
                activityFlag = bundle.getString("ACTIVITY_FLAG");
                showFlag = bundle.getString("SHWO_FLAG");
                // 判断是否是激活推送 ，用于激活点击
                if (urlPath.contains("down_type")) {
                    notifyUrlParams = bundle.getString("Notify_Url_Params");
                }
            }
            urlParams = bundle.getString("URL_PARAMS");
            clientPackage = bundle.getString("CLIENT_PACKAGE");
            userId = bundle.getString("USER_ID");
            finishOnClose = bundle.getString("isFinshClose");
            // Appends the user id and a millisecond timestamp. For example, URL_PARAMS "&k=1" with
            // USER_ID "u7" becomes "&k=1&publisher_user_id=u7&at=<current millis>".
            urlParams = urlParams + "&publisher_user_id=" + userId;
            urlParams = urlParams + "&at=" + System.currentTimeMillis();
            webviewTag = bundle.getString("offers_webview_tag");


        }
    }

    // 推送判断
    private void initNotifyData(SharedPreferences settings) {

        // 激活推送与展示页面
        if (settings != null) {
            pushNotifyId = settings.getString("Notify_Id", "");
            pushTitle = settings.getString("Notify_Title", "");
            pushContent = settings.getString("Notify_Content", "");
            pushUrlPath = settings.getString("Notify_UrlPath", "");
            pushWebviewTag = settings.getString("offers_webview_tag", "");
            // 判断推送广告还是激活广告
            notifyAdTag = settings.getString("NotifyAd_Tag", "");
            if (notifyAdTag != null && notifyAdTag.equals("true")) {
                // 判断是否显示展示页
                notifyShowDetail = settings.getString("Notify_Show_detail", "");
            }
            // 判断新安装应用
            if (notifyAdPackage != null && "".equals(notifyAdPackage.trim())) {
                notifyAdPackage = settings.getString("Notify_Ad_Package", "");
            }
            // 通过该判断判断是否为激活推送
            if (pushUrlPath.contains("down_type")) {
                pushUrlParams = settings.getString("Notify_UrlParams", "");
                pushUrlParams = pushUrlParams + "&at=" + System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Recomputes newApps and builds the whole screen in code: a black vertical root holding a
     * title row, a white list bound to AppListAdapter, and a row of two buttons. Any exception is
     * swallowed, so a failure leaves whatever content view was already set.
     */
    private void showNewApp() {
        try {
                // init preferences.
                downloadPrefs = getSharedPreferences("DownLoadSave", Context.MODE_PRIVATE);
                packageNamePrefs = getSharedPreferences("Package_Name", Context.MODE_PRIVATE);
                downloadEditor = downloadPrefs.edit();
                packageNameEditor = packageNamePrefs.edit();
                // 获取已安装应用包名
                installedPackageNames = packageNamePrefs.getString("Package_Names", "");
                // get PackageManager.
                packageManager = getPackageManager();
                // 查询装载新应用
                bindNewApp(packageManager);          
                // root layout.
                newAppLayout = new LinearLayout(this);
                newAppLayout.setOrientation(LinearLayout.VERTICAL);
                newAppLayout.setGravity(Gravity.CENTER);
                newAppLayout.setBackgroundColor(Color.BLACK);
                
                // title layout.
                RelativeLayout titleLayout = new RelativeLayout(this);
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT); 
                
                // title
                TextView newAppTitle = new TextView(this);
                newAppTitle.setText("新安装应用列表");
                newAppTitle.setTextSize(18f);
                newAppTitle.setTextColor(Color.WHITE);
                newAppTitle.setPadding(0, 10, 0, 10);
                // image icon.
                ImageView iconImg = new ImageView(this);
                iconImg.setImageResource(android.R.drawable.ic_dialog_email);
                // The id must be set before the RIGHT_OF rule reads it; this places the title text
                // to the right of the icon.
                iconImg.setId(2);
                iconImg.setPadding(10, 0, 10, 0);
                // add icon.
                params.addRule(RelativeLayout.RIGHT_OF, iconImg.getId());
                titleLayout.addView(iconImg);
                // add title.
                titleLayout.addView(newAppTitle, params);
                // button layout.
                LinearLayout buttonLayout = new LinearLayout(this);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                // ListView
                newAppListView = new ListView(this);
                Button btnConfirm = new Button(this);
                btnConfirm.setGravity(Gravity.CENTER_HORIZONTAL);
                btnConfirm.setText("确　定");
                btnConfirm.setTextSize(15);
                // Both buttons take weight 1 inside the horizontal row, so they split its width
                // evenly.
                btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                Button btnClose = new Button(this);
                
                btnClose.setGravity(Gravity.CENTER_HORIZONTAL);
                btnClose.setText("关　闭");
                btnClose.setTextSize(15);
                btnClose.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                
                // add button.   
                buttonLayout.addView(btnConfirm);
                buttonLayout.addView(btnClose);
                
                // adapter to listview
                newAppListView.setAdapter(new AppListAdapter(this, this, newApps));
                newAppListView.setOnItemClickListener(new AppItemClickListener(this));
                newAppListView.setBackgroundColor(Color.WHITE);
                
                // set layout.
                newAppLayout.addView(titleLayout);
                newAppLayout.addView(newAppListView);
                newAppLayout.addView(buttonLayout);
                
                // set contentview
                setContentView(newAppLayout);
                     
                // button click
                btnConfirm.setOnClickListener(new ConfirmClickListener(this));
                btnClose.setOnClickListener(new CloseClickListener(this));
             
        } catch (Exception e) {
        }
    }
    
    /**
     * Recomputes newApps, then launches the app at index i only when the preference
     * "package_tag"+i names that same package. For example, newApps[1] being com.x with
     * package_tag1 = com.x launches com.x, but a match stored under a different index is not
     * found. Launch failures are printed and the loop goes on.
     */
    private void showNotifyList(SharedPreferences settings) {
        // init preferences.
        downloadPrefs = getSharedPreferences("DownLoadSave", Context.MODE_PRIVATE);
        packageNamePrefs = getSharedPreferences("Package_Name", Context.MODE_PRIVATE);
        downloadEditor = downloadPrefs.edit();
        packageNameEditor = packageNamePrefs.edit();
        // 获取已安装应用包名
        installedPackageNames = packageNamePrefs.getString("Package_Names", "");
        // get PackageManager.
        packageManager = getPackageManager();
        // 查询装载新应用
        bindNewApp(packageManager);
        
        for (int i = 0; i < newApps.size(); i++) {
            ResolveInfo info = (ResolveInfo) newApps.get(i);
            String appPackageName = info.activityInfo.packageName;
            String packageName = settings.getString("package_tag" + i, "");  
            // 判断新应用
            if (packageName != null && !"".equals(packageName.trim()) && appPackageName.equals(packageName)) {
                try {  
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appPackageName);
                    this.startActivity(launchIntent); 
                  }catch (Exception e) {
                          e.printStackTrace();
                      }
            }
        }
           
    }
    
    /**
     * Reloads push data from "Notify" so the dialog's title and message match the stored
     * notification. The confirm button appears only when a push URL path exists; close is always
     * offered. Once shown, the push id is reported with status 1. Exceptions are swallowed.
     */
    private void showPushDialog() {

        try {
            // init preferences.
            notifyPrefs = getSharedPreferences("Notify", Context.MODE_PRIVATE);
            // get push tag
            initNotifyData(notifyPrefs);

            notifyEditor = notifyPrefs.edit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(pushTitle);
            builder.setMessage(pushContent);

            // 有呼吸框的地址 点击激活
            if (pushUrlPath != null && !"".equals(pushUrlPath.trim())) {
                builder.setPositiveButton("确定", new PushConfirmListener(this));     
            }
            builder.setNegativeButton("关闭", new PushCancelListener(this));

            builder.show();
            // 点击推送通知
            AppConnect.getInstanceNoConnect(this).notify_receiver(pushNotifyId, 1);

        } catch (Exception e) {

        }
    }

    /**
     * If installedNames is null or empty, every app is skipped, so before any snapshot exists
     * nothing counts as new. Otherwise an app is kept only when its package name is not a
     * substring of the joined names; for example, "com.b" is not new if the snapshot is
     * "com.acom.b".
     */
    public List getNewAppInfo(List apps, String installedNames) {
        List result = new ArrayList();
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = (ResolveInfo) apps.get(i);
            String packageName = info.activityInfo.packageName;
            if (installedNames == null || "".equals(installedNames)
                    || installedNames.contains(packageName))
                continue;
            result.add(info);
        }
        return result;
    }
    /**
     * Runs in stages: check the running task for a saved base activity, read extras and push data,
     * choose loadUrl, then build one of three screens. A tag other than "OffersWebView" leads
     * either to the new-app dialog (start tag present) or to the main activity named by
     * AppConnect. Otherwise the WebView screen is built. Only SecurityException is caught here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    try {
        // 判断头部进入的activity        
        // get Absolute activity name.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Index 0 is the top task; the short class name of its base activity is compared with the
        // one saved in "BaseActivity".
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
        currentActivityName = taskInfo.get(0).baseActivity.getShortClassName();
     
        // get base_activity
        SharedPreferences baseActivityPrefs = getSharedPreferences("BaseActivity", Context.MODE_PRIVATE);
        savedShortClassName = baseActivityPrefs.getString("short_className", "");
 
        // exception App launch from notifaction.
        if (savedShortClassName != null && !"".equals(savedShortClassName.trim()) && (!currentActivityName.contains("OffersWebView"))) {  
            isExternalLaunch = false;
        }
        AppLog.i("+++++", "name = " + currentActivityName + "-----short_className == " + savedShortClassName);

        // When the flag is set and a package and class are saved, and that class is not the given
        // literal, this finishes and launches the saved package. The rest of onCreate still runs
        // afterwards.
        if (isExternalLaunch) {
            String packageName = baseActivityPrefs.getString("packageName", "");
            String className = baseActivityPrefs.getString("className", "");
            
            if (!"".equals(packageName.trim()) && !"".equals(className.trim())) { 
                if (!className.equals("com.waps.OffersWebView")) {
                    // finish current activity.
                    OffersWebView.this.finish();
                    // start previous activity.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        this.startActivity(launchIntent);
                    }
                }
            }
        }
         
        // bundle
        Bundle bundle = getIntent().getExtras();
        // init
        initExtras(bundle);
        SharedPreferences settings = getSharedPreferences("Notify", Context.MODE_PRIVATE);
        initNotifyData(settings);
        
        // 激活反馈 处理(点击了呼吸框) 激活
        if ("feedback".equals(activityFlag)) {
            loadUrl = urlPath + "?" + urlParams;
        } else if (webviewTag != null && !"".equals(webviewTag)) { 
           if (offersUrl.indexOf("?") > -1) {
               loadUrl = offersUrl + urlParams;
           }else{
               loadUrl = offersUrl + "?a=1" + urlParams;
           }
            
        } else if (pushUrlPath.contains("down_type")) {
             // For an ad push, the user id and timestamp go onto the path. finishOnClose is forced
             // to "true" unless Notify_Show_detail asks for a detail page.
             if (notifyAdTag.equals("true")) {
                    webviewTag = pushWebviewTag;
                    loadUrl = pushUrlPath + "&publisher_user_id=" + userId + "&at=" + System.currentTimeMillis();
                    if (notifyShowDetail == null || "".equals(notifyShowDetail.trim())
                            || notifyShowDetail.equals("false")) {
                        finishOnClose = "true";
                    }
                    // 激活推送
                    AppConnect.getInstanceNoConnect(this).notify_receiver(pushNotifyId, 1);
                } else if (notifyAdTag.equals("false")) {
                    // 激活推送
                    AppConnect.getInstanceNoConnect(this).notify_receiver(pushNotifyId, 1);               
                    webviewTag = pushWebviewTag;             
                    loadUrl = pushUrlPath + "&" + pushUrlParams;
                    finishOnClose = "true";
                }
        } else {
            
            // 推送消息
            AppConnect.getInstanceNoConnect(this).notify_receiver(pushNotifyId, 1);           
            
            webviewTag = pushWebviewTag;
            // notifyId comes from the intent extras. pushUrlParams is filled only for down_type
            // paths, so on this branch it is normally empty.
            loadUrl = pushUrlPath + "?nyid=" + notifyId + pushUrlParams;           
        }
        // filter space string; an activation push whose ad tag is neither true nor false leaves
        // loadUrl null.
        if (loadUrl != null)
            loadUrl = loadUrl.replaceAll(" ", "%20");
        // Any tag other than exactly "OffersWebView", including an empty one, skips the WebView.
        if (!(webviewTag != null && !"".equals(webviewTag.trim()) && webviewTag.equals("OffersWebView"))) {

            // 区分是从主进入还是从通知栏进入
            SharedPreferences startTagPrefs = getSharedPreferences("Start_Tag", Context.MODE_PRIVATE);
            SharedPreferences.Editor startTagEditor = startTagPrefs.edit();
            
            String startTag = startTagPrefs.getString("notify_start_tag", "");
            // 判断从主界面进入，还是通知栏打开download
            if (startTag != null && !"".equals(startTag)) {
                
            // The theme is set before super.onCreate so it takes effect, and requestWindowFeature
            // runs before any setContentView.
            setTheme(android.R.style.Theme_Dialog);
            super.onCreate(savedInstanceState);
                    requestWindowFeature(Window.FEATURE_NO_TITLE);

                    // init StartupHelper.
                    startupHelper = new StartupHelper(this);
                    // When the client is disabled or not ready, nothing is shown and the start tag
                    // is not cleared.
                    if (!ClientConfig.clientEnabled || !AppConnect.appConnectReady){
                        // 未就绪时不显示
                    } else {
                        
                        // init preferences.
                        downloadPrefs = getSharedPreferences("DownLoadSave", Context.MODE_PRIVATE);
                        packageNamePrefs = getSharedPreferences("Package_Name", Context.MODE_PRIVATE);
                        downloadEditor = downloadPrefs.edit();
                        packageNameEditor = packageNamePrefs.edit();
                        
                        // filter downloaded apps, only need start downloaded.
                        if (downloadPrefs.getAll().size() == 1) {
                                // get PackageManager.
                                PackageManager packageManager = getPackageManager();
                                Intent launchIntent = null;
                                try {
                                    launchIntent = packageManager.getLaunchIntentForPackage(downloadPrefs.getString("0", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (launchIntent != null) {
                                    this.startActivity(launchIntent);
                                }
                                startupHelper.recordStatus(2);
                                // 清空标示
                                startTagEditor.clear();
                                startTagEditor.commit();
                                // finish activity.
                                this.finish();
                                
                        } else {
                            showNewApp();
                            // 清空标示
                            startTagEditor.clear();
                            startTagEditor.commit();
                        }
                      }
                
        } else {
            // Starts the component named by AppConnect.appConnectActivity and ignores any failure;
            // this activity itself is not finished here.
            super.onCreate(savedInstanceState);
            try{
                
            // 主界面的打开
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AppConnect.appConnectActivity.getPackageName(), 
                                                    AppConnect.appConnectActivity.getClassName()));
            this.startActivity(intent); 
                }catch (Exception e) {
                    }
            }
        } else {
            super.onCreate(savedInstanceState);           
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindowManager().getDefaultDisplay().getWidth();
            getWindowManager().getDefaultDisplay().getHeight();       
            RelativeLayout upRelativeLayout = new RelativeLayout(this);
            webView = new WebView(this);
            // 加载等待
            progressBar = new ProgressBar(this);
            progressBar.setEnabled(true);
            progressBar.setVisibility(View.VISIBLE);           
            WebSettings webSettings = webView.getSettings();
            // 区分激活通知与其他
            if (activityFlag != null && !"".equals(activityFlag.trim())) {
                RelativeLayout.LayoutParams buttonLayoutParams = null;
                RelativeLayout.LayoutParams webviewParams = null;
                // 通知栏呼出
                if ("notify".equals(activityFlag)) {
                    buttonLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    webviewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

                    // Reports the push with status 0, where the other calls in this class use 1.
                    if ("show".equals(showFlag)) {
                        // 显示次数
                        AppConnect.getInstanceNoConnect(this).notify_receiver(notifyId, 0);

                    }
                }
                if ("feedback".equals(activityFlag)) {
                    buttonLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    webviewParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    upRelativeLayout.setBackgroundColor(Color.WHITE);
                    // Feedback pages are locked to portrait on a white background.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Id 2 marks the web view; the ABOVE rule refers to id 1.
                webView.setId(2);
                webView.setLayoutParams(webviewParams);
                progressBar.setLayoutParams(progressParams);
                buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webviewParams.addRule(RelativeLayout.ABOVE, 1);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                upRelativeLayout.addView(webView, webviewParams);               
                upRelativeLayout.addView(progressBar, progressParams);
                setContentView(upRelativeLayout);
            } else {
            	
            	// With no flag, the web view fills a relative layout that is wrapped in a
            	// full-size vertical linear layout.
            	RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            	
            	 LinearLayout upLinearLayout = new LinearLayout(this);
                 upLinearLayout.setOrientation(LinearLayout.VERTICAL);
                 upLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                upRelativeLayout.setGravity(Gravity.CENTER);           
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                upRelativeLayout.addView(webView,  webviewParams);
                upRelativeLayout.addView(progressBar, progressParams);
                upLinearLayout.addView(upRelativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setContentView(upLinearLayout);
            }

            // The client and the JavaScript bridge, exposed to page scripts under the name
            // "SDKUtils", are attached before loadUrl so the first page already has them.
            webView.setWebViewClient(new OffersWebViewClient(this));
            webView.addJavascriptInterface(new SDKUtils(this), "SDKUtils");
            webSettings.setJavaScriptEnabled(true);
            WebView.enablePlatformNotifications();
            // 隐藏滚动条
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setVerticalScrollBarEnabled(false);

            if (finishOnClose != null && "true".equals(finishOnClose)) {
            }
            webView.loadUrl(loadUrl);

            // 添加 联网提示 下载 文件
             webView.setDownloadListener(new WebDownloadListener(this));

            SharedPreferences packageNamePrefs = getSharedPreferences("Package_Name", Context.MODE_PRIVATE);
            // The snapshot is taken only while no Package_Names entry exists; getString then
            // returns the very "" literal passed in, so the reference comparison holds.
            if (packageNamePrefs.getString("Package_Names", "") == "") {
                saveInstalledPackages(this);
            }
        }
        } catch (SecurityException e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the web view releases its resources along with the activity.
        if (webView != null) {
            webView.destroy();
        }
        this.finish();
        super.onDestroy();
    }
    
    /**
     * Position indexes newApps directly, the same list given to the adapter, and the launch uses
     * an explicit package and class component.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = (ResolveInfo) newApps.get(position);
        ComponentName component = new ComponentName(
                info.activityInfo.packageName, info.activityInfo.name);
        Intent intent = new Intent();
        intent.setComponent(component);
        this.startActivity(intent);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (webView != null) {

              // A back press while the task's base differs from the saved base activity sets the
              // static flag that the next onCreate checks.
              if ((keyCode == KeyEvent.KEYCODE_BACK) && !savedShortClassName.equals(currentActivityName)) {  
                    OffersWebView.isExternalLaunch = true;
                    AppLog.i("+++++", "onKeyDown :: name = " + currentActivityName + "-----short_className == " + savedShortClassName);
              }

              // Back is consumed only when the web view has history; otherwise the default
              // handling runs. StartupHelper.backHandled records that this happened.
              if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    if (!canFinish) {
                        this.finish();
                        canFinish = true;
                    }
                    webView.goBack();
                    StartupHelper.backHandled = true;
                    return true;               
               }          
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one right after onCreate, so the page is
        // loaded again each time the activity returns.
        if (loadUrl != null && webView != null) {
            webView.loadUrl(loadUrl);
        }
        super.onResume();
    }
}
