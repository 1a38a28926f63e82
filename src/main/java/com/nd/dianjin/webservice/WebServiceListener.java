package com.nd.dianjin.webservice;

/**
 * code is 0 on success, else the server's error code, 500 when the server cannot be reached, -1
 * when the request was cancelled.
 */
public interface WebServiceListener<T>
{
  /**
   * ResponseHandler passes a null result on any failure.
   */
  void onResponse(int code, T result);
}
