/*
 * Sends service requests while keeping a session id valid. Requests other than act 1 wait in
 * pendingRequests while the session is not ready, and are replayed in insertion order once a
 * session id arrives; act 1 is the session id request itself. handleResponse turns a reply Message
 * into a typed result for the listener and, on status 2, queues the request and asks for a new
 * session. All flags and the queue are static and so shared by every helper, while retryCount
 * belongs to one instance.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RequestHelper
{
  static boolean busy = false;
  /**
   * Keyed by request, so queuing the same request twice keeps one entry with the latest listener.
   * LinkedHashMap keeps the replay order.
   */
  static HashMap pendingRequests = new LinkedHashMap();
  static boolean sessionKeyRequested = false;
  static boolean sessionReady = true;
  byte retryCount = 0;

  /**
   * arg2 is the status: 0 means success, 1001 means a new public key, and anything else is a
   * failure passed to every queued listener.
   */
  static void handleSessionIdResponse(RequestHelper helper, Context context, Message message, AbstractServiceRequest request)
  {
    try
    {
      if (message.arg2 != 1001)
      {
        if (message.arg2 == 0)
        {
          sessionReady = true;
          JSONObject jsonObject = new JSONObject((String) message.obj);
          // The session id is copied into a zero-padded 32-byte buffer. An id longer than 32 bytes
          // throws, which the outer catch logs, and the queue stays as it was.
          byte[] sessionIdBytes = new byte[32];
          String sessionId = jsonObject.optString("sessionid");
          System.arraycopy(sessionId.getBytes(), 0, sessionIdBytes, 0, sessionId.getBytes().length);
          GetSessionIdRequest.setSessionId(sessionIdBytes);
          for (Map.Entry entry : (Set<Map.Entry>) pendingRequests.entrySet())
          {
            // sendRequest bypasses conditionalMonitor, so replayed requests cannot be queued again
            // here.
            helper.sendRequest(context, (AbstractServiceRequest) entry.getKey(), (WebServiceListener) entry.getValue());
          }
          pendingRequests.clear();
          return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingRequests.entrySet())
        {
          ((WebServiceListener) entry.getValue()).onResponse(message.arg2, null);
        }
        pendingRequests.clear();
        return;
      }
      // store the returned public key and ask for a session id again, at most three times
      if (helper.retryCount < 3)
      {
        try
        {
          JSONObject jsonObject = new JSONObject((String) message.obj);
          SharedPreferences.Editor editor = context.getSharedPreferences("publickey", Context.MODE_PRIVATE).edit();
          editor.putString("key", jsonObject.optString("publickey"));
          editor.commit();
        }
        catch (Exception e)
        {
          LogUtil.e("RequestHelper", "savePublicKey JSON Parse Error");
        }
        // conditionalMonitor only sends this if sessionKeyRequested has been cleared by then.
        helper.requestSessionId(context);
        helper.retryCount++;
      }
      else
      {
        helper.retryCount = 0;
      }
    }
    catch (Exception e)
    {
      LogUtil.e("RequestHelper", "handleSessionIdResponse Exception");
    }
  }

  /**
   * On status 0, arg1 picks how obj is converted: 2 passes it as is, and 3, 4 and 7 parse an
   * Integer. Case 5 reads balance and case 6 reads action from JSON, giving null on parse errors.
   * Other arg1 values call no listener. A non-numeric string in cases 3, 4 and 7 throws
   * NumberFormatException out of this method.
   */
  static void handleResponse(RequestHelper helper, Context context, AbstractServiceRequest request, WebServiceListener listener, Message message)
  {
    Integer action = null;
    if (message.arg2 == 0)
    {
      if (message.obj == null || message.obj.equals(""))
      {
        listener.onResponse(0, null);
      }
      else
      {
        switch (message.arg1)
        {
          case 2:
            listener.onResponse(0, message.obj);
            break;
          case 3:
          {
            listener.onResponse(0, Integer.valueOf((String) message.obj));
            break;
          }
          case 4:
          {
            listener.onResponse(0, Integer.valueOf((String) message.obj));
            break;
          }
          case 5:
          {
            Float balance;
            try
            {
              String value = new JSONObject((String) message.obj).optString("balance");
              balance = new Float(value);
            }
            catch (Exception e)
            {
              LogUtil.e("RequestHelper", "getBalance JSON Parse Error");
              balance = null;
            }
            listener.onResponse(0, balance);
            break;
          }
          case 6:
            try
            {
              String value = new JSONObject((String) message.obj).optString("action");
              action = new Integer(value);
            }
            catch (Exception e)
            {
              LogUtil.e("RequestHelper", "Consumption JSON Parse Error");
            }
            listener.onResponse(0, action);
            break;
          case 7:
          {
            listener.onResponse(0, Integer.valueOf((String) message.obj));
            break;
          }
          default:
            break;
        }
      }
    }
    else if (message.arg2 == 2)
    {
      // session expired: queue the request and fetch a new session id
      sessionReady = false;
      pendingRequests.put(request, listener);
      helper.requestSessionId(context);
    }
    else if (listener != null)
    {
      listener.onResponse(message.arg2, null);
    }
    else
    {
      LogUtil.e("RequestHelper", "Except GET_SESSIONID handle");
    }
  }

  static void resetSessionKeyRequested(boolean requested)
  {
    sessionKeyRequested = false;
  }

  public void conditionalMonitor(Context context, AbstractServiceRequest serviceRequest, WebServiceListener listener)
  {
    // For example, with sessionReady false and busy false, an act 2 request is only queued, while
    // a session id request still goes out.
    if ((serviceRequest.getAct() != 1) && (!busy) && (!sessionReady))
    {
      LogUtil.d("RequestHelper", "终于知道什么时候运行到这个else啦啦啦");
      pendingRequests.put(serviceRequest, listener);
    }
    else if (serviceRequest.getAct() == 1)
    {
      // The session id request is sent at most once until resetSessionKeyRequested clears the
      // flag, and a fresh key is generated just before it.
      if (!sessionKeyRequested)
      {
        Des3Helper.generateKey(24);
        sendRequest(context, serviceRequest, listener);
        sessionKeyRequested = true;
      }
    }
    else
    {
      LogUtil.d("threadid", "conditionalMonitor--threadid--->" + Thread.currentThread().getId() + "act=" + serviceRequest.getAct());

      sendRequest(context, serviceRequest, listener);
    }
  }

  final void requestSessionId(Context context)
  {
    // The request has act 1, encryption method 0 and no listener, so it takes the session branch
    // of conditionalMonitor.
    AbstractServiceRequest serviceRequest = new GetSessionIdRequest(context);
    serviceRequest.setAct((short)1);
    serviceRequest.setEncryptionMethod((byte)0);
    conditionalMonitor(context, serviceRequest, null);
  }

  final void sendRequest(Context context, AbstractServiceRequest request, WebServiceListener listener)
  {
    LogUtil.d("threadid", "requestServer--threadid--->" + Thread.currentThread().getId() + "act=" + request.getAct());
    // The reply comes back as a Message to a ResponseHandler that holds this helper, the context,
    // the request and the listener.
    DataModel.request(context, request, new ResponseHandler(this, context, request, listener));
  }
}
