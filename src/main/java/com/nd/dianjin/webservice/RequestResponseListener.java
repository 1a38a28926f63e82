/*
 * Turns a parsed reply into a SUCCESS message for the request's handler, carrying act, error code
 * and body, unless the request was cancelled meanwhile.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

public class RequestResponseListener extends BusinessProcess.JSONObjectResponseListener
{
  private AbstractServiceRequest request;
  private Handler handler;

  RequestResponseListener(BusinessProcess.ErrorResponseListener errorListener, BusinessProcess.CancelRequestListener cancelListener, AbstractServiceRequest request, Handler handler)
  {
    super(errorListener, cancelListener);
    this.request = request;
    this.handler = handler;
  }

  public void onResponse(ServiceResponse response, String result)
  {
    // A cancelled request gets onCancel instead, so its handler never sees the reply.
    if (request.isCancelled())
    {
      onCancel();
      return;
    }
    // Message.obtain reuses a pooled message.
    Message message = Message.obtain();
    message.what = BusinessProcess.SUCCESS;
    message.arg1 = response.getAct();
    message.arg2 = response.getErrorCode();
    message.obj = result;
    BusinessProcess.sendSuccessMessage(handler, message);
  }
}
