package com.nd.dianjin.webservice;

public abstract class BusinessProcess$ResponseListener
{
  private BusinessProcess$CancelRequestListener cancelListener;
  private BusinessProcess$ErrorResponseListener errorListener;

  BusinessProcess$ResponseListener(BusinessProcess$ErrorResponseListener errorResponseListener, BusinessProcess$CancelRequestListener cancelRequestListener)
  {
    this.errorListener = errorResponseListener;
    this.cancelListener = cancelRequestListener;
  }

  public BusinessProcess$CancelRequestListener getCancelRequestListener()
  {
    return this.cancelListener;
  }

  public void onCancel()
  {
    this.cancelListener.onCancel();
  }

  public void onError()
  {
    this.errorListener.onError();
  }

  public boolean wasRequestCancelled()
  {
    if (this.cancelListener != null)
      return this.cancelListener.wasRequestCancelled();
    return false;
  }
}
