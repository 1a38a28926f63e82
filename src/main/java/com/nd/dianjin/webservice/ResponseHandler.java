/*
 * Delivers a request's outcome on the main looper: failures go straight to the listener with the
 * act, act 1 replies go to RequestHelper.handleSessionIdResponse, and others go to
 * RequestHelper.handleResponse.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes a request's reply to the main thread: arg1 is the act, arg2 the error code, obj the body.
 */
class ResponseHandler extends Handler
{
  private RequestHelper helper;
  private Context context;
  private AbstractServiceRequest request;
  private WebServiceListener listener;

  ResponseHandler(RequestHelper helper, Context context, AbstractServiceRequest request, WebServiceListener listener)
  {
    super(Looper.getMainLooper());
    this.helper = helper;
    this.context = context;
    this.request = request;
    this.listener = listener;
  }

  public void handleMessage(Message message)
  {
    // For an act-1 request the session-key flag is reset on every outcome, before any branch runs.
    if (request.getAct() == 1)
      RequestHelper.resetSessionKeyRequested(false);
    if (message.what != BusinessProcess.SUCCESS)
    {
      // With no listener a failure is dropped; on failure the result passed is null.
      if (listener != null)
        listener.onResponse(message.arg1, null);
    }
    else if (message.arg1 == 1)
      RequestHelper.handleSessionIdResponse(helper, context, message, request);
    else
      RequestHelper.handleResponse(helper, context, request, listener, message);
  }
}
