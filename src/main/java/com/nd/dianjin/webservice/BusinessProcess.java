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
		BusinessProcess$LoadingDialogType loadingDialogType = BusinessProcess$LoadingDialogType.Generic;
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
			BusinessProcess$JSONObjectResponseListener listener,
			AbstractServiceRequest request) {
		BusinessProcess$ResponseType responseType = BusinessProcess$ResponseType.JSONObject;
		ConnectionWrapper wrapper = null;
		if (context != null)
			wrapper = new ConnectionWrapper(context);
		else
			wrapper = new ConnectionWrapper();
		return wrapper.openURL(System.getProperty("dianjin.server", "http://api.example/index.php/server"),
				new BusinessProcess$ConnectionCallback(this, responseType, listener, handler),request);
	}

	public static String convertStreamToString(InputStream is,
			ServiceResponse response) {
		String result = null;
		if (is != null) {
			BufferedReader reader = null;
			DataInputStream in = null;
			in = new DataInputStream(is);
			try {
				response.setEncryptionMethod(in.readByte());
				response.setAct(in.readShort());
				response.setResponErrorCode(in.readInt());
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
				result = String.valueOf(response.getResponErrorCode());
			} else {
				if (response.getEncryptionMethod()==1)
				{
					GZIPInputStream gzin = null;
					try {
						gzin = new GZIPInputStream(is);
					} catch (IOException e) {
						LogUtil.e("BusinessProcess", "read GZIPInputStream error");					
					}
					
					if (gzin == null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						return null;
					}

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

	public static void sendSuccessMessage(Handler uiHandler, Message message) {
		uiHandler.sendMessage(message);
	}

	static void sendErrorMessage(Handler uiHandler) {
		Message msg = Message.obtain();
		msg.what = ERROR;
		msg.arg1 = 500;
		uiHandler.sendMessage(msg);
	}

	static void sendCancelMessage(Handler uiHandler) {
		Message msg = Message.obtain();
		msg.what = CANCELLED;
		msg.arg1 = -1;
		uiHandler.sendMessage(msg);
	}

}
