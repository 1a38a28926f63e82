/*
 * Builds the app-list body from the common parameters plus start, pagesize and refresh, encrypted
 * with the session's 3DES key and Base64-encoded. The setters must be called before sending,
 * because getEncryptData reads the fields only then.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Act 2: pageSize apps from the start index start. allAppInfoList holds every app fetched so far.
 */
public class GetAppListRequest extends AbstractServiceRequest
{
  /**
   * Shared static state: AppListPageListener appends pages here, and AppManager and the install
   * receiver scan it.
   */
  public static List<AppInfo> allAppInfoList = new ArrayList<AppInfo>();
  private int start;
  private int pageSize;
  private boolean refresh;

  public GetAppListRequest(Context context)
  {
    super(context);
  }

  public byte[] getEncryptData() throws Exception
  {
    JSONObject json = generateCommonParameters().put("start", start).put("pagesize", pageSize).put("refresh", refresh);
    return Base64Helper.encode(Des3Helper.Des3Encrypt(json.toString().getBytes())).getBytes();
  }

  public void setStart(int start)
  {
    this.start = start;
  }

  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }

  public void setRefresh(boolean refresh)
  {
    this.refresh = refresh;
  }
}
