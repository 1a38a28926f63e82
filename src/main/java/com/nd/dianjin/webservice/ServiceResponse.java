package com.nd.dianjin.webservice;

/**
 * The header of a reply, as BusinessProcess.convertStreamToString reads it.
 */
public class ServiceResponse
{
  private byte encryptionMethod;
  private short act;
  private int responErrorCode;
  private int packageBodyLength;

  public byte getEncryptionMethod()
  {
    return encryptionMethod;
  }

  public void setEncryptionMethod(byte encryptionMethod)
  {
    this.encryptionMethod = encryptionMethod;
  }

  public short getAct()
  {
    return act;
  }

  public void setAct(short act)
  {
    this.act = act;
  }

  public int getResponErrorCode()
  {
    return responErrorCode;
  }

  public void setResponErrorCode(int responErrorCode)
  {
    this.responErrorCode = responErrorCode;
  }

  public int getPackageBodyLength()
  {
    return packageBodyLength;
  }

  public void setPackageBodyLength(int packageBodyLength)
  {
    this.packageBodyLength = packageBodyLength;
  }
}
