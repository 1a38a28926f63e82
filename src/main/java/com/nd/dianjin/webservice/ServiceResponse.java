/*
 * Plain holder for a reply header's four fields, filled by setters while the stream is read and
 * read back through getters, as RequestResponseListener does with act and error code.
 */
package com.nd.dianjin.webservice;

/**
 * The header of a reply, as BusinessProcess.convertStreamToString reads it.
 */
public class ServiceResponse
{
  private byte encryptionMethod;
  /**
   * act is a short, so RequestResponseListener widens it to int for Message.arg1.
   */
  private short act;
  private int errorCode;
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

  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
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
