package com.nd.dianjin.webservice;

public abstract interface BusinessProcess$ErrorResponseListener
{
  public abstract void onError();
}
