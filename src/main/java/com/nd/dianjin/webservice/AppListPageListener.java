package com.nd.dianjin.webservice;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the app list: its apps go to the end of allAppInfoList, and the waiting listeners get
 * the server's total.
 */
class AppListPageListener implements WebServiceListener<String>
{
  /**
   * Shared with the gateway; cleared here once they have been told.
   */
  private List<WebServiceListener> listeners;

  AppListPageListener(List<WebServiceListener> listeners)
  {
    this.listeners = listeners;
  }

  public void onResponse(int code, String result)
  {
    // -1: a refresh cancelled this page and took its listeners over
    if (code == -1)
      return;
    Integer total = null;
    if (code == DianJinPlatform.DIANJIN_SUCCESS)
    {
      try
      {
        JSONObject json = new JSONObject(result);
        JSONArray apps = json.getJSONArray("apps");
        // Apps are appended in reply order.
        for (int i = 0; i < apps.length(); i++)
          GetAppListRequest.allAppInfoList.add(new AppInfo(apps.getJSONObject(i)));
        // Read after the apps: when total is missing, the apps stay added but the reply counts as
        // failed.
        total = json.getInt("total");
      }
      catch (Exception e)
      {
        LogUtil.e("AppListPageListener", "app list JSON Parse Error");
        code = DianJinPlatform.DIANJIN_ERROR;
      }
    }
    // Any failure, including a reply that does not parse, sets recordPageIndex to -1.
    if (code != DianJinPlatform.DIANJIN_SUCCESS)
      RequestAppListGateway.recordPageIndex = -1;
    // the listeners may ask for the next page at once
    WebServiceListener[] waiting = listeners.toArray(new WebServiceListener[0]);
    listeners.clear();
    // Reset before the listeners run, so one of them can start the next page.
    RequestAppListGateway.resetRequestState(0);
    for (WebServiceListener listener : waiting)
      listener.onResponse(code, total);
  }
}
