package com.nd.dianjin.webservice;

import java.io.InputStream;

public abstract interface ConnectionWrapper$ConnectionInterface
{
  public abstract void onCancel();

  public abstract void onError(ConnectionWrapper$ErrorType errorType);

  public abstract void onResponse(InputStream inputStream);
}
