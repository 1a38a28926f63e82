package com.renranix;

/** 客户端配置: clientEnabled is set once AppConnect has connected to the server. */
public class ClientConfig
{
	/**
	 * Only AppConnect's connect task sets it, and only to true.
	 */
	static boolean clientEnabled = false;
}
