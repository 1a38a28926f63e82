/*
 * Sends a service request to the server, parses the binary reply header and body, and reports
 * errors and cancellation to the UI as Handler messages. requestJSONObject opens the connection
 * through ConnectionWrapper with a ConnectionCallback. That callback passes errors to the listener
 * only when the request was not cancelled, and hands a successful reply stream to a
 * ResponseRunnable on a new thread. convertStreamToString reads a fixed header into a
 * ServiceResponse and returns the body text, or the error code when the body is empty. context,
 * showErrors and showProgress are static, so each new BusinessProcess replaces them for every
 * instance.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class BusinessProcess{

	/**
	 * Message.what codes used by the send helpers and the default listeners: 0 success, 1 error, 2
	 * cancelled.
	 */
	public static int SUCCESS = 0;
	public static int ERROR = 1;
	public static int CANCELLED = 2;
	private Handler handler = null;
	private static Context context = null;
	private static boolean showErrors;
	private static boolean showProgress;

	public BusinessProcess(boolean showprogress, boolean showerrors,
			String errorTitle, Context context, Handler uiHandler) {
		BusinessProcess.showProgress = showprogress;
		BusinessProcess.showErrors = showerrors;
		// Showing progress or errors needs a context; a null one throws before the static context
		// is replaced.
		if (showProgress || showErrors) {

			if (context == null)
			{
				throw new RuntimeException("有错误, 上下文不能为空必须定义上下文来显示错误信息或者进度提示");
			}
		}
		BusinessProcess.context = context;
		if (showErrors) {
			if (errorTitle == null) {
				throw new RuntimeException("有错误，必须定义错误信息标题");
			}
			if (uiHandler == null) {
				throw new RuntimeException("有错误，必须定义uiHandler来显示错误信息");
			}
		}
		handler =uiHandler;
	}

	public boolean requestJSONObject(Map urlParams,
			JSONObjectResponseListener listener,
			AbstractServiceRequest request) {
		// Without a context the wrapper has no ConnectivityManager and skips the network check.
		ConnectionWrapper wrapper = null;
		if (context != null)
			wrapper = new ConnectionWrapper(context);
		else
			wrapper = new ConnectionWrapper();
		// The server address comes from the dianjin.server system property, with a fixed default.
		// The boolean is openURL's result, which is false only when the network check fails.
		return wrapper.openURL(System.getProperty("dianjin.server", "http://api.example/index.php/server"),
				new ConnectionCallback(this, ResponseType.JSONObject, listener, handler),request);
	}

	/**
	 * The header is read big-endian through DataInputStream: 1 byte encryption method, a 2-byte
	 * act, a 4-byte error code and a 4-byte body length, then 21 skipped bytes, 32 bytes in all.
	 * Returns null for a null stream or any read failure. With a zero body length it returns the
	 * error code as text, so code 3 gives "3".
	 */
	public static String convertStreamToString(InputStream is,
			ServiceResponse response) {
		String result = null;
		if (is != null) {
			BufferedReader reader = null;
			// DataInputStream does not buffer, so after the header the body is read on from the
			// same position of is.
			DataInputStream in = new DataInputStream(is);
			try {
				response.setEncryptionMethod(in.readByte());
				response.setAct(in.readShort());
				response.setErrorCode(in.readInt());
				response.setPackageBodyLength(in.readInt());
				// skip the remaining header bytes
				in.skipBytes(21);
				LogUtil.d("BusinessProcess","response act-->"+ response.getAct());
				LogUtil.d("BusinessProcess","response encryption-->"+ response.getEncryptionMethod());
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
			if (response.getPackageBodyLength() == 0) {
				result = String.valueOf(response.getErrorCode());
			} else {
				// Method 1 means a gzip body; any other value is read as plain text.
				if (response.getEncryptionMethod()==1)
				{
					GZIPInputStream gzin = null;
					try {
						gzin = new GZIPInputStream(is);
					} catch (IOException e) {
						LogUtil.e("BusinessProcess", "read GZIPInputStream error");					
					}
					
					// When the gzip header cannot be read, the stream is closed and null is
					// returned.
					if (gzin == null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

					// InputStreamReader here uses the platform default charset.
					reader = new BufferedReader(
							new InputStreamReader(gzin));
					
				}else
				{
					reader = new BufferedReader(
							new InputStreamReader(is));
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {
					// Reads to the end of the stream rather than to the body length, and adds a
					// newline after every line, so a body "ok" becomes "ok\n".
					while ((line = reader.readLine()) != null) {
						sb.append(line+ "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				result = sb.toString();
			}
		}
		return result;
	}

	/**
	 * The message's what and args are sent exactly as the caller set them.
	 */
	public static void sendSuccessMessage(Handler uiHandler, Message message) {
		uiHandler.sendMessage(message);
	}

	/**
	 * what is ERROR and arg1 is 500, the same pair DefaultErrorListener sends.
	 */
	static void sendErrorMessage(Handler uiHandler) {
		Message msg = Message.obtain();
		msg.what = ERROR;
		msg.arg1 = 500;
		uiHandler.sendMessage(msg);
	}

	/**
	 * what is CANCELLED and arg1 is -1, the same pair DefaultCancelRequestListener sends.
	 */
	static void sendCancelMessage(Handler uiHandler) {
		Message msg = Message.obtain();
		msg.what = CANCELLED;
		msg.arg1 = -1;
		uiHandler.sendMessage(msg);
	}

	public enum ResponseType
	{
		JSONObject
	}

	public interface ErrorResponseListener
	{
		void onError();
	}

	public static abstract class CancelRequestListener
	{
		private boolean cancelled = false;

		public abstract void onCancel();

		public boolean wasRequestCancelled()
		{
			return false;
		}
	}

	public static class DefaultCancelRequestListener extends CancelRequestListener
	{
		private Handler handler;

		public DefaultCancelRequestListener(Handler handler)
		{
			this.handler = handler;
		}

		public void onCancel()
		{
			Message message = Message.obtain();
			message.what = BusinessProcess.CANCELLED;
			message.arg1 = -1;
			this.handler.sendMessage(message);
		}
	}

	public static class DefaultErrorListener
		implements ErrorResponseListener
	{
		private Handler handler;

		public DefaultErrorListener(Handler handler)
		{
			this.handler = handler;
		}

		public void onError()
		{
			Message message = Message.obtain();
			message.what = BusinessProcess.ERROR;
			message.arg1 = 500;
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Pairs an error listener with a cancel listener. onCancel and onError forward to them, and
	 * wasRequestCancelled gives false when no cancel listener is set.
	 */
	public static abstract class ResponseListener
	{
		private CancelRequestListener cancelListener;
		private ErrorResponseListener errorListener;

		ResponseListener(ErrorResponseListener errorResponseListener, CancelRequestListener cancelRequestListener)
		{
			this.errorListener = errorResponseListener;
			this.cancelListener = cancelRequestListener;
		}

		public CancelRequestListener getCancelRequestListener()
		{
			return this.cancelListener;
		}

		public void onCancel()
		{
			this.cancelListener.onCancel();
		}

		public void onError()
		{
			this.errorListener.onError();
		}

		public boolean wasRequestCancelled()
		{
			if (this.cancelListener != null)
				return this.cancelListener.wasRequestCancelled();
			return false;
		}
	}

	public static abstract class JSONObjectResponseListener extends ResponseListener
	{
		JSONObjectResponseListener(ErrorResponseListener errorResponseListener, CancelRequestListener cancelRequestListener)
		{
			super(errorResponseListener, cancelRequestListener);
		}

		/** result is the reply's body, or its error code when the body is empty. */
		public abstract void onResponse(ServiceResponse response, String result);
	}

	/**
	 * Routes connection callbacks to a ResponseListener. Errors are dropped when the listener
	 * reports the request as cancelled.
	 */
	public static class ConnectionCallback
		implements ConnectionWrapper.ConnectionInterface
	{
		Handler handler;
		ResponseListener listener;
		ResponseType responseType;

		ConnectionCallback(BusinessProcess process, ResponseType responseType, ResponseListener responseListener, Handler handler)
		{
			this.listener = responseListener;
			this.responseType = responseType;
			this.handler = handler;
		}

		public void onCancel()
		{
			LogUtil.d("11111","businessprocess里面的cancel");
			this.listener.onCancel();
		}

		public void onError(ConnectionWrapper.ErrorType errorType)
		{
			if (!this.listener.wasRequestCancelled())
			{
				LogUtil.d("mShowErrors","mShowErrors运行鸟");
				this.listener.onError();
			}
		}

		public void onResponse(InputStream inputStream)
		{
			// The stream is processed on its own thread, so openURL's caller is not held while the
			// body is read.
			new Thread(new ResponseRunnable(this, inputStream)).start();
		}
	}
}
