/*
 * Callback pair delivering either a loaded ad view or an error message.
 */
package com.renranix;

import android.view.View;

/**
 * 使用此接口类用于广告内容到时候动态加载异步通知广告视图
 */
public interface DisplayAdNotifier
{
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
