package com.nd.dianjin.webservice;

import android.os.Handler;

import com.nd.dianjin.utility.LogUtil;

import java.io.InputStream;

public class BusinessProcess$ConnectionCallback
  implements ConnectionWrapper$ConnectionInterface
{
  Handler handler;
  BusinessProcess$ResponseListener listener;
  BusinessProcess$ResponseType responseType;

  BusinessProcess$ConnectionCallback(BusinessProcess process, BusinessProcess$ResponseType responseType, BusinessProcess$ResponseListener responseListener, Handler handler)
  {
    this.listener = responseListener;
    this.responseType = responseType;
    this.handler = handler;
  }

  public void onCancel()
  {
	  LogUtil.d("11111","businessprocess里面的cancel");
    this.listener.onCancel();
  }

  public void onError(ConnectionWrapper$ErrorType errorType)
  {
    if (!this.listener.wasRequestCancelled())
    {
    	LogUtil.d("mShowErrors","mShowErrors运行鸟");
      this.listener.onError();
    }
  }

  public void onResponse(InputStream inputStream)
  {
    new Thread(new ResponseRunnable(this, inputStream)).start();
  }
}
