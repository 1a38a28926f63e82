package com.nd.dianjin.r;

/**
 * Shared state of the offer wall; each successful page or refresh reply sets TOTAL_APP_NUM.
 */
public class DianjinConst {
	/** Number of apps on the server, -1 until a reply tells it. */
	public static int TOTAL_APP_NUM = -1;
}
