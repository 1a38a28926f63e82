package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the server. On the wire: 1-byte encryption method, 2-byte act, 4-byte act id,
 * 4-byte body length, the 32-byte session id, then getEncryptData().
 */
public abstract class AbstractServiceRequest
{
  protected Context context;
  private short act;
  private byte encryptionMethod;
  private int actId;
  /**
   * Set by cancelRequest and never cleared.
   */
  private boolean cancelled = false;

  public AbstractServiceRequest(Context context)
  {
    this.context = context;
  }

  public abstract byte[] getEncryptData() throws Exception;

  /** What every request tells the server: which app, which account, which package. */
  protected JSONObject generateCommonParameters()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("appid", GetSessionIdRequest.getAppId());
      jsonObject.put("account", DianJinPlatform.getAccount());
      jsonObject.put("package", context.getPackageName());
    }
    catch (JSONException e)
    {
    }
    return jsonObject;
  }

  final byte[] getRequestData() throws Exception
  {
    // The body is built first so its length can go into the header.
    byte[] body = getEncryptData();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // DataOutputStream writes big-endian; the header is 1 + 2 + 4 + 4 + 32 = 43 bytes, so a
    // 24-byte body makes 67 in all.
    out.writeByte(encryptionMethod);
    out.writeShort(act);
    out.writeInt(actId);
    out.writeInt(body.length);
    out.write(GetSessionIdRequest.getSessionId());
    out.write(body);
    return bytes.toByteArray();
  }

  public void cancelRequest()
  {
    cancelled = true;
  }

  boolean isCancelled()
  {
    return cancelled;
  }

  public short getAct()
  {
    return act;
  }

  public void setAct(short act)
  {
    this.act = act;
  }

  public void setEncryptionMethod(byte encryptionMethod)
  {
    this.encryptionMethod = encryptionMethod;
  }

  public void setActId(int actId)
  {
    this.actId = actId;
  }
}
