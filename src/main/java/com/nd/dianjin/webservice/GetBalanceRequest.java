/*
 * Its body is only the common parameters (app id, account and package), encrypted with the
 * session's 3DES key and Base64-encoded.
 */
package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;

public class GetBalanceRequest extends AbstractServiceRequest
{
  public GetBalanceRequest(Context context)
  {
    super(context);
  }

  public byte[] getEncryptData() throws Exception
  {
    return Base64Helper.encode(Des3Helper.Des3Encrypt(generateCommonParameters().toString().getBytes())).getBytes();
  }
}
