/*
 * Runs one HTTP POST of the request's data on its own thread and reports through the
 * ConnectionInterface: the reply stream on status 200, a Server error on any other status, a
 * Network error on any exception.
 */
package com.nd.dianjin.webservice;

import com.nd.dianjin.utility.LogUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a request's bytes to the server and hands the reply's stream to the callback.
 */
class RequestThread extends Thread
{
  private String url;
  private AbstractServiceRequest request;
  private ConnectionWrapper.ConnectionInterface callback;

  RequestThread(String url, AbstractServiceRequest request, ConnectionWrapper.ConnectionInterface callback)
  {
    this.url = url;
    this.request = request;
    this.callback = callback;
  }

  public void run()
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      // Connect and read each give up after 15 seconds; a timeout throws and ends as a Network
      // error.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestMethod("POST");
      // setDoOutput must come before getOutputStream, which needs output enabled.
      connection.setDoOutput(true);
      OutputStream out = connection.getOutputStream();
      out.write(request.getRequestData());
      out.close();
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
        callback.onResponse(connection.getInputStream());
      else
        callback.onError(ConnectionWrapper.ErrorType.Server);
    }
    catch (Exception e)
    {
      LogUtil.e("RequestThread", e.toString());
      callback.onError(ConnectionWrapper.ErrorType.Network);
    }
  }
}
