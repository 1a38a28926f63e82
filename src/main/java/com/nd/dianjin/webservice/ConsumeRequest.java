/*
 * Builds a consume request: the common parameters plus the order serial, the amount and the
 * current act as action. The result is serialised to JSON, encrypted with Des3Helper and Base64
 * encoded.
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

public class ConsumeRequest extends AbstractServiceRequest
{

  private String orderSerial;
  private float amount;

  public ConsumeRequest(Context context)
  {
    super(context);
  }

  /**
   * Adds the fields to the given object and returns its JSON text as bytes in the platform default
   * charset, or null if a put fails. amount is widened to double, so 0.1f is written as
   * 0.10000000149011612.
   */
  private byte[] toJsonBytes(JSONObject jsonObject)
  {
    byte[] bytes = null;
    try
    {
      jsonObject.put("order_serial", orderSerial);
      jsonObject.put("amount",amount);
      jsonObject.put("action", getAct());
      bytes = jsonObject.toString().getBytes();
    }
    catch (JSONException e)
    {
    	LogUtil.e("ConsumeRequest",e.toString());
    }
    return bytes;
  }

  public float getAmount() {
	return amount;
}

public byte[] getEncryptData() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // The steps run in this order: JSON bytes, then 3DES encryption, then Base64, then the Base64
    // text as bytes.
    return Base64Helper.encode(Des3Helper.Des3Encrypt(toJsonBytes(generateCommonParameters()))).getBytes();
  }

  public String getOrderSerial() {
	return orderSerial;
}

public void setAmount(float amount) {
	this.amount = amount;
}

public void setOrderSerial(String orderSerial) {
	this.orderSerial = orderSerial;
}

}
