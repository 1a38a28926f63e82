package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

public class BusinessProcess$DefaultCancelRequestListener extends BusinessProcess$CancelRequestListener
{
  private Handler handler;

  public BusinessProcess$DefaultCancelRequestListener(Handler handler)
  {
    this.handler = handler;
  }

  public void onCancel()
  {
    Message message = Message.obtain();
    message.what = BusinessProcess.CANCELLED;
    message.arg1 = -1;
    this.handler.sendMessage(message);
  }
}
