/*
 * Reloads the first page of the app list, emptying GetAppListRequest.allAppInfoList on success
 * before the parent adds the new page.
 */
package com.nd.dianjin.webservice;

import com.nd.dianjin.DianJinPlatform;

/**
 * The first page again: it replaces allAppInfoList.
 */
class RefreshAppListListener extends AppListPageListener
{
  RefreshAppListListener()
  {
    super(RequestAppListGateway.listeners);
  }

  public void onResponse(int code, String result)
  {
    if (code == DianJinPlatform.DIANJIN_SUCCESS)
      GetAppListRequest.allAppInfoList.clear();
    super.onResponse(code, result);
  }
}
