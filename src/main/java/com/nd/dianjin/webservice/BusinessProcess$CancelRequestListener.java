package com.nd.dianjin.webservice;

public abstract class BusinessProcess$CancelRequestListener
{
  private boolean cancelled = false;

  public abstract void onCancel();

  public boolean wasRequestCancelled()
  {
    return false;
  }
}
