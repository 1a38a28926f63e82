package com.nd.dianjin.webservice;

public abstract class BusinessProcess$JSONObjectResponseListener extends BusinessProcess$ResponseListener
{
  BusinessProcess$JSONObjectResponseListener(BusinessProcess$ErrorResponseListener errorResponseListener, BusinessProcess$CancelRequestListener cancelRequestListener)
  {
    super(errorResponseListener, cancelRequestListener);
  }

  /** result is the reply's body, or its error code when the body is empty. */
  public abstract void onResponse(ServiceResponse response, String result);
}
