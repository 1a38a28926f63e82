package com.nd.dianjin.secret;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES of the session: generateKey makes the key that GetSessionIdRequest hands the server under
 * its RSA public key; the other requests' bodies are encrypted with it.
 */
public class Des3Helper
{
  /**
   * Replaced by each generateKey; Des3Encrypt always uses the latest.
   */
  private static byte[] key;

  static
  {
    // a request sent before the first session still needs a key; the server answers it with 2
    generateKey(24);
  }

  public static byte[] generateKey(int length)
  {
    // 24 bytes: DESedeKeySpec needs at least 24 and uses only the first 24.
    key = new byte[length];
    new SecureRandom().nextBytes(key);
    return key;
  }

  public static byte[] getKey()
  {
    return key;
  }

  public static byte[] Des3Encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
      InvalidKeySpecException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
  {
    // PKCS5 padding fills to a multiple of 8 bytes: 20 bytes become 24, and 24 become 32.
    Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
    return cipher.doFinal(data);
  }
}
