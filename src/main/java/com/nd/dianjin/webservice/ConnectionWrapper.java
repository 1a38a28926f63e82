package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.InputStream;

import org.apache.http.HttpResponse;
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
    this.connectivityManager = ((ConnectivityManager)context.getSystemService("connectivity"));
  }

  public boolean openURL(String url, ConnectionInterface connection, final AbstractServiceRequest request)
  {
    if (this.connectivityManager != null)
    {
      NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
      if ((networkInfo == null) || (!networkInfo.isAvailable()))
      {
        connection.onError(ErrorType.Network);
        return false;
      }
    }
    
    // on a looper thread the request runs in a background thread
    if (Looper.myLooper() != null)
    {
      final ConnectionInterface conn = connection;
     
      ConnectionCallbackWrapper wrapper =new ConnectionCallbackWrapper(this,conn);

      new RequestThread(url, request,wrapper).start();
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
        if (httpResponse.getStatusLine().getStatusCode() == 200)
        {
          connection.onResponse(httpResponse.getEntity().getContent());
        }
        else
          connection.onError(ErrorType.Server);
      }
      catch (Exception e)
      {
        connection.onError(ErrorType.Network);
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
