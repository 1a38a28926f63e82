package com.nd.dianjin.webservice;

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
    if (code == 0)
      GetAppListRequest.allAppInfoList.clear();
    super.onResponse(code, result);
  }
}
