/*
 * Builds the earn request: the common parameters plus the package key and the activation time,
 * with action fixed at 1. The result is turned into JSON, 3DES-encrypted and Base64 encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EarnMMoneyRequest extends AbstractServiceRequest
{

  private long activatingTime;
  private String uniquePackage;

  public EarnMMoneyRequest(Context context)
  {
    super(context);
  }

  /**
   * action is always 1 here rather than the request's act, and activetime is written as a JSON
   * number. Returns null if any put fails, and the encryption step then receives that null.
   */
  private byte[] toJsonBytes(JSONObject jsonObject)
  {
    byte[] bytes = null;
    try
    {
      jsonObject.put("key", uniquePackage).put("activetime", activatingTime).put("action", 1);
      bytes = jsonObject.toString().getBytes();
    }
    catch (JSONException e)
    {
    	LogUtil.e("EarnMMoneyRequest",e.toString());
    }
    return bytes;
  }

  public long getActivatingTime() {
    return this.activatingTime;
  }

  public byte[] getEncryptData() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Encrypts whatever toJsonBytes returns, including null after a JSON error. The Base64 text is
    // turned into bytes in the default charset.
    return Base64Helper.encode(Des3Helper.Des3Encrypt(toJsonBytes(generateCommonParameters()))).getBytes();
  }

  public String getUniquePackage() {
    return this.uniquePackage;
  }

  public void setActivatingTime(long activatingTime) {
    this.activatingTime = activatingTime;
    LogUtil.d("EarnMMoneyRequest", "activatingTime="+activatingTime);
  }

  public void setUniquePackage(String uniquePackage) {
    this.uniquePackage = uniquePackage;
  }

}
