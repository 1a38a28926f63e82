package com.nd.dianjin.webservice;

import android.content.Context;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Act 1. Hands the server the new 3DES key under the RSA public key kept in prefs "publickey";
 * with no key kept, the body is empty and the server replies 1001 with its public key.
 */
public class GetSessionIdRequest extends AbstractServiceRequest
{
  private static int appId;
  private static String appKey;
  /**
   * 32 bytes, the size the request header carries for it.
   */
  private static byte[] sessionId = new byte[32];

  public GetSessionIdRequest(Context context)
  {
    super(context);
  }

  public byte[] getEncryptData() throws Exception
  {
    // The empty default means no public key has been stored yet.
    String key = context.getSharedPreferences("publickey", Context.MODE_PRIVATE).getString("key", "");
    if (key.length() == 0)
      return new byte[0];
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    // The stored key is a Base64 X.509 public key.
    cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Helper.decode(key))));
    // Only the 3DES key goes under RSA; with PKCS#1 padding a 2048-bit key takes up to 245 bytes,
    // so 24 fit.
    return Base64Helper.encode(cipher.doFinal(Des3Helper.getKey())).getBytes();
  }

  /** The next request then gets reply code 2 and a new session. */
  public static void makeSessionInvalid()
  {
    sessionId = new byte[32];
  }

  public static byte[] getSessionId()
  {
    return sessionId;
  }

  public static void setSessionId(byte[] id)
  {
    // The given array is kept as it is.
    sessionId = id;
  }

  public static int getAppId()
  {
    return appId;
  }

  public static void setAppId(int id)
  {
    appId = id;
  }

  public static String getAppKey()
  {
    return appKey;
  }

  public static void setAppKey(String key)
  {
    appKey = key;
  }
}
