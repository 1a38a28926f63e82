/*
 * Sends one service request through a new BusinessProcess with progress and error display off.
 * Errors and cancellation become messages to the given handler, which also goes to the response
 * listener.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class DataModel
{
  public static final String TAG = "DataModel";
  public static BusinessProcess.DefaultCancelRequestListener cancelRequest;

  public static void request(Context context, AbstractServiceRequest serviceRequest, Handler handler)
  {
    Map urlParams = new HashMap();
    new BusinessProcess(false, false, "OfferWall", context, handler).requestJSONObject(urlParams, new RequestResponseListener(new BusinessProcess.DefaultErrorListener(handler), new BusinessProcess.DefaultCancelRequestListener(handler), serviceRequest, handler), serviceRequest);
  }
}
