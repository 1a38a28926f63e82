/*
 * Loads pages of the app list and refreshes it, allowing one request at a time through shared
 * static state. requestState is 0 when idle, 1 while a refresh runs and 2 while a page load runs.
 * recordPageIndex holds the last requested start, so the same page is not asked for twice.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RequestAppListGateway
{
  private static GetAppListRequest appListRequest;
  public static int recordPageIndex = -1;
  static int requestState = 0;
  static List<WebServiceListener> listeners = new ArrayList();

  /**
   * Returns the state to idle, which unblocks the next page load or refresh.
   */
  static void resetRequestState(int state)
  {
    requestState = 0;
  }

  public static void getAppList(Context context, int start, int pageSize, WebServiceListener listener)
  {
    // The listener is added even when no request follows, for example on a repeat call for the
    // page already requested.
    listeners.add(listener);
    if (recordPageIndex != start)
    {
      if (appListRequest == null)
      {
        appListRequest = new GetAppListRequest(context);
      }
      else if ((requestState == 1) || (requestState == 2))
      {
        return;
      }
      LogUtil.d("RequestAppListGateway","request方法");
      requestState = 2;
      appListRequest.setAct((short)2);
      appListRequest.setEncryptionMethod((byte)2);
      appListRequest.setStart(start);
      appListRequest.setPageSize(pageSize);
      recordPageIndex = start;
      new RequestHelper().conditionalMonitor(context, appListRequest, new AppListPageListener(listeners));
    }
  }

  public static void refreshAppList(Context context, int pageSize, WebServiceListener listener)
  {
    listeners.clear();
    listeners.add(listener);
    if (appListRequest == null)
    {
      appListRequest = new GetAppListRequest(context);
    }
    else if (requestState == 1)
    {
      return;
    }
    else if (requestState == 2)
    {
      appListRequest.cancelRequest();
      appListRequest = new GetAppListRequest(context);
    }

    requestState = 1;
    appListRequest.setAct((short)2);
    appListRequest.setEncryptionMethod((byte)2);
    appListRequest.setStart(0);
    appListRequest.setRefresh(true);
    appListRequest.setPageSize(pageSize);
    recordPageIndex = 0;
    LogUtil.d("refresh","RequestAppListGateway中的refresh方法");
    new RequestHelper().conditionalMonitor(context, appListRequest, new RefreshAppListListener());
  }
}
