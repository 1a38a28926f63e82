package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

public class BusinessProcess$DefaultErrorListener
  implements BusinessProcess$ErrorResponseListener
{
  private Handler handler;

  public BusinessProcess$DefaultErrorListener(Handler handler)
  {
    this.handler = handler;
  }

  public void onError()
  {
    Message message = Message.obtain();
    message.what = BusinessProcess.ERROR;
    message.arg1 = 500;
    this.handler.sendMessage(message);
  }
}
