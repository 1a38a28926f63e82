/*
 * Passes each of the three outcomes (cancel, error or response stream) unchanged to the callback
 * it was built with.
 */
package com.nd.dianjin.webservice;

import java.io.InputStream;

/**
 * Hands RequestThread's outcome on to the connection's callback.
 */
class ConnectionCallbackWrapper implements ConnectionWrapper.ConnectionInterface
{
  private ConnectionWrapper.ConnectionInterface callback;

  ConnectionCallbackWrapper(ConnectionWrapper wrapper, ConnectionWrapper.ConnectionInterface callback)
  {
    this.callback = callback;
  }

  public void onCancel()
  {
    callback.onCancel();
  }

  public void onError(ConnectionWrapper.ErrorType errorType)
  {
    callback.onError(errorType);
  }

  /**
   * The stream is passed on unread, and the callback reads it.
   */
  public void onResponse(InputStream inputStream)
  {
    callback.onResponse(inputStream);
  }
}
