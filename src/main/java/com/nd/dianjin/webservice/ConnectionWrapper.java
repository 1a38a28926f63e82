/*
 * Sends a request's bytes to a URL by HTTP POST and reports the outcome to a ConnectionInterface.
 * When it has a ConnectivityManager, it first fails fast if no network is available. On a thread
 * with a Looper it hands the work to a RequestThread; otherwise it posts synchronously on the
 * calling thread.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ConnectionWrapper
{
  private ConnectivityManager connectivityManager;

  public ConnectionWrapper()
  {
    this.connectivityManager = null;
  }

  public ConnectionWrapper(Context context)
  {
    this.connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
  }

  /**
   * Returns false only when the network check fails. In the synchronous path it returns true even
   * after an error callback.
   */
  public boolean openURL(String url, ConnectionInterface callback, AbstractServiceRequest request)
  {
    if (this.connectivityManager != null)
    {
      NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
      if ((networkInfo == null) || (!networkInfo.isAvailable()))
      {
        callback.onError(ErrorType.Network);
        return false;
      }
    }
    
    // on a looper thread the request runs in a background thread
    if (Looper.myLooper() != null)
    {
      new RequestThread(url, request, new ConnectionCallbackWrapper(this, callback)).start();
    }
    else
    {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(url);
      try
      {
        // the same request bytes that RequestThread posts on a looper thread
        httpPost.setEntity(new ByteArrayEntity(request.getRequestData()));
        HttpResponse httpResponse = httpClient.execute(httpPost);
        // Only status 200 passes the content stream on. Any other status is a Server error, and
        // any exception, including one thrown by the callback, is a Network error.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
          callback.onResponse(httpResponse.getEntity().getContent());
        }
        else
          callback.onError(ErrorType.Server);
      }
      catch (Exception e)
      {
        callback.onError(ErrorType.Network);
      }
    }
    return true;
  }

  public interface ConnectionInterface
  {
    void onCancel();

    void onError(ErrorType errorType);

    void onResponse(InputStream inputStream);
  }

  public enum ErrorType
  {
    Network, Server
  }
}
