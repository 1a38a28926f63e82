package com.nd.dianjin.webservice;

public enum ConnectionWrapper$ErrorType
{
  Network, Server
}
