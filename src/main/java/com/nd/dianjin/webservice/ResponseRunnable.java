package com.nd.dianjin.webservice;

import java.io.InputStream;

/**
 * Reads a reply off the main thread and hands it to the callback's listener.
 */
class ResponseRunnable implements Runnable
{
  private BusinessProcess.ConnectionCallback callback;
  private InputStream inputStream;

  ResponseRunnable(BusinessProcess.ConnectionCallback callback, InputStream inputStream)
  {
    this.callback = callback;
    this.inputStream = inputStream;
  }

  /**
   * This runs off the main thread. callback.listener must be a JSONObjectResponseListener or the
   * cast throws.
   */
  public void run()
  {
    // convertStreamToString fills this header while it reads the body.
    ServiceResponse response = new ServiceResponse();
    String result = BusinessProcess.convertStreamToString(inputStream, response);
    // a reply that could not be read in full is a network error
    if (result == null)
      callback.onError(ConnectionWrapper.ErrorType.Network);
    else
      ((BusinessProcess.JSONObjectResponseListener) callback.listener).onResponse(response, result);
  }
}
