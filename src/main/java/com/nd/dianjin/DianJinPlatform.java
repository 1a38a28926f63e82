/*
 * Static entry point for the offer-wall service. initialize keeps the context in mContext, gives
 * the app ID and key to GetSessionIdRequest and starts PackageChangedService; destroy reuses
 * mContext to stop that service, clear the image memory cache and delete downloaded files, so it
 * needs initialize to have run first. getBalance and consume each build a request with an action
 * code and encryption method and pass it, with the caller's listener, to a new RequestHelper;
 * results reach the caller only through the listener as a code checked against the DIANJIN_
 * constants. The account field is shared state that switchAccount ties to session validity.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.norvania.dianjin.cache.ImageMemoryCache;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.AbstractServiceRequest;
import com.nd.dianjin.webservice.ConsumeRequest;
import com.nd.dianjin.webservice.GetBalanceRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

import java.util.UUID;

public class DianJinPlatform
{
	private static Context mContext;
	/***成功***/
	public static final int DIANJIN_SUCCESS = 0;
	/***错误***/
	public static final int DIANJIN_ERROR = -1;
	/***获取余额失败***/
	public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;
	
	/***余额不足***/
    public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH  = 6002;
	/***账号不存在***/
    public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST   = 6003;
	/***消耗请求失败***/
    public static final int DIANJIN_ERROR_REQUES_CONSUNE     = 6001;
	/***订单号重复***/
    public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
	/***消耗单笔超过最大金额***/
    public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
	/***返回信息，消耗ID记录不存在***/
    public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;
    
    public static final short APP_ACTIVATED_SUCESS = 0x07;
    
    public static final short APP_ACTIVATED_ERROR = 0x08;
    
    private static String account = "";

    public static String getAccount() {
		return account;
	}
    
    /**
	 * 初始化，使用前必须调用
	 * 
	 * @param context 当前调用该方法的上下文
	 * @param appid 应用ID
	 * @param appkey 应用Key
	 */
    public static void initialize( Context context, int appid, String appkey )
    {
        // Kept so destroy can stop the service and reach the download files without taking a
        // context itself.
        mContext = context;

        GetSessionIdRequest.setAppId( appid );
        GetSessionIdRequest.setAppKey( appkey );

        mContext.startService( new Intent( mContext,
                PackageChangedService.class ) );
    }
    
    /**
     * 设置监听接口
     * 
     * @param listener
     */
    public static void setAppActivatedListener( AppActivatedListener listener )
    {
        PackageChangedBroadcastReceiver.setListener( listener );
    }
    
    /**
	 * 销毁所有资源，当调用了initialize方法之后，在不使用积分墙时务必调用此方法
	 */
    public static void destroy()
    {
        // Uses the context saved by initialize; calling this first throws on the null mContext.
        mContext.stopService( new Intent( mContext,
                PackageChangedService.class ) );
        
        // Clears the process-wide memory cache, which other users of ImageMemoryCache share.
        ImageMemoryCache.getInstance().clear();
        FileUtil.deleteDownLoadFile(mContext);
    }

    /**
     * 开启积分墙页面
     * 
     * @param context
     * @param oriention
     */
    public static void showOfferWall( Context context, Oriention oriention )
    {
        Intent intent = new Intent( context, OfferAppActivity.class );

        // The orientation is sent as its enum ordinal, so LANDSCAPE arrives as 0, PORTRAIT as 1
        // and SENSOR as 2.
        intent.putExtra( "oriention", oriention.ordinal() );
        // Needed so a context that is not an Activity, such as the application context, can start
        // the offer wall.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }

    /**
     * 开启积分墙页面
     * 
     * @param context
     * @param oriention
     * @param style
     */
    public static void showOfferWall( Context context, Oriention oriention,
            TitleStyle style )
    {
        Intent intent = new Intent( context, OfferAppActivity.class );

        intent.putExtra( "oriention", oriention.ordinal() );
        // Style also travels as an ordinal, for example BROWN as 1.
        intent.putExtra( "style", style.ordinal() );
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity( intent );
    }

    /**
     * 设置积分墙显示状态监听，本接口是可选的
     * 
     * @param listener
     */
    public static void setOfferWallStateListener(
            OfferWallStateListener listener )
    {
    	// The listener is handed to OfferAppActivity, which reports the wall's state with the
    	// DIANJIN_OFFERWALL_ bytes defined below.
    	OfferAppActivity.setActivityListener( listener );
    }

    /**
     * 获取用户积分余额
     * 
     * @param context
     * @param getBalanceListener
     *            获取余额回调接口，再接口内处理结果。
     */
    public static void getBalance( Context context,
            final WebServiceListener<Float> getBalanceListener )
    {
        AbstractServiceRequest abstractServiceRequest = new GetBalanceRequest(
                context );

        abstractServiceRequest
                .setAct( (short) 5 );
        abstractServiceRequest
                .setEncryptionMethod( (byte) 2 );

        RequestHelper requestHelper = new RequestHelper();
        LogUtil.d( "threadid", "SDK中的getBalance--threadid--->"
                + Thread.currentThread().getId() );
        // The balance is not returned; it comes back as a Float through getBalanceListener.
        requestHelper.conditionalMonitor( context, abstractServiceRequest,
                getBalanceListener );
    }

    /**
     * 消耗用户的虚拟货币值
     * 
     * @param context
     * @param consumePoint
     *            消耗点数,由开发者指定
     * @param consumeListener
     *            消耗的调用回调接口，再接口内处理结果
     */
    public static void consume( Context context, float consumePoint,
            final WebServiceListener<Integer> consumeListener )
    {
        ConsumeRequest consumeRequest = new ConsumeRequest( context );

        // Each consume request carries its own order serial, and act ID 10000.
        consumeRequest.setOrderSerial( UUID.randomUUID().toString() );
        // The amount is passed on unchecked, so zero or negative values reach the request as
        // given.
        consumeRequest.setAmount( consumePoint );

        consumeRequest.setActId( 10000 );
        // 操作ID
        consumeRequest.setAct( (short) 6 );
        // 加密方式
        consumeRequest
                .setEncryptionMethod( (byte) 2 );

        // A fresh RequestHelper per call, as in getBalance; the outcome arrives only through
        // consumeListener.
        new RequestHelper().conditionalMonitor( context, consumeRequest,
                consumeListener );

    }

    /**
     * 切换账户，当用户切换账户时，调用此方法，内部会使当前会话失效
     * 
     * @param account 用户的唯一标识
     */
    public static void switchAccount( String account )
    {
        // Only a change of account invalidates the session; passing the current account again
        // keeps it.
        if ( !DianJinPlatform.account.equals( account ) )
        {
        	DianJinPlatform.account = account;
            GetSessionIdRequest.makeSessionInvalid();
        }
    }
    
    /**
     * Unlike switchAccount, this replaces the account without invalidating the session.
     */
    public static void setAccount( String accountParam )
    {
    	account = accountParam;
    }
    

    /**
     * Order matters: showOfferWall sends the ordinal, so reordering or inserting values changes
     * what the activity receives.
     */
    public enum Oriention
    {
        LANDSCAPE,
        PORTRAIT,
        SENSOR,
    }
    
    /**
     * Sent by ordinal as well, BLUE as 0 through BLACK as 5.
     */
    public enum TitleStyle
    {
        BLUE,
        BROWN,
        GREEN,
        ROSY,
        ORANGE,
        BLACK,
    }
    
    public static final byte DIANJIN_OFFERWALL_DESTROY = 0;
    
    public static final byte DIANJIN_OFFERWALL_START = 1;
}
