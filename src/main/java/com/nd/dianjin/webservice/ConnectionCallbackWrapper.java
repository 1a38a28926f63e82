package com.nd.dianjin.webservice;

import java.io.InputStream;

/**
 * Hands RequestThread's outcome on to the connection's callback.
 */
class ConnectionCallbackWrapper implements ConnectionWrapper.ConnectionInterface
{
  private ConnectionWrapper.ConnectionInterface connection;

  ConnectionCallbackWrapper(ConnectionWrapper wrapper, ConnectionWrapper.ConnectionInterface connection)
  {
    this.connection = connection;
  }

  public void onCancel()
  {
    connection.onCancel();
  }

  public void onError(ConnectionWrapper.ErrorType errorType)
  {
    connection.onError(errorType);
  }

  public void onResponse(InputStream inputStream)
  {
    connection.onResponse(inputStream);
  }
}
