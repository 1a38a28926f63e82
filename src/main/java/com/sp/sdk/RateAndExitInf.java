package com.sp.sdk;

/** What the maker's dialogs call back into the game for. */
public interface RateAndExitInf {
	/**
	 * These are called from dialog button handlers on the main thread.
	 */
	void rateGame();

	void exitGame();

	void showExitDlg();
}
