/*
 * Issues a GET request to one of several traffic-service endpoints chosen by an integer code,
 * shows a wait dialog while it runs, and passes the response body as a string to the listener.
 * getData picks the URL from objects[0], and getPrarms builds the request parameters from the
 * remaining positions, whose meaning depends on the code. On failure the dialog is hidden and a
 * toast is shown, but the listener is not called. The context must be an Activity, since it is
 * cast for every dialog call.
 */
package com.fendavik.zhoushanapp.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fendavik.zhoushanapp.net.HttpUtil;
import com.fendavik.zhoushanapp.utils.WaitDialog;
import com.fendavik.zhoushanapp.utils.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class AsyncListData {
	private Context mContext = null;

	private OnLoadCompleteListener mListener = null; // 设置异步加载完成事件。

	/**
	 * These request codes go in the first argument of getData. WZLK_MESSAGE shares the URL and
	 * parameters of TRAFFIC_MESSAGE.
	 */
	public static final int TRAFFIC_INFO = 1;
	public static final int PHONE_NUM = 2;
	public static final int ADVISE = 3;
	public static final int TRAFFIC_REPORT = 4;
	public static final int TRAFFIC_MESSAGE = 5;
	public static final int WZLK_MESSAGE = 6;

	private static final String URL_TRAFFIC_INFO = Constants.SERVER + "/ajaxFzjcAppJk_queryTraInfo.action";
	private static final String URL_PHONE_NUM = Constants.SERVER + "/ajaxFzjcAppJk_getBmdhList.action";
	private static final String URL_ADVISE = Constants.SERVER + "/ajaxFzjcAppJk_addYjjy.action";
	private static final String URL_TRAFFIC_REPORT = Constants.SERVER + "/ajaxFzjcAppJk_addLksb.action";
	private static final String URL_TRAFFIC_MESSAGE = Constants.SERVER + "/ajaxFzjcAppJk_queryLkxx.action?type=sslk";

	public AsyncListData(Context context, OnLoadCompleteListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void getData(Object... objects) {
		WaitDialog.showDialog((Activity) mContext, "正在请求数据...");
		String urlStr = "";
		// equals matches only a boxed Integer. Any other code leaves urlStr empty.
		if (objects[0].equals(TRAFFIC_INFO)) {
			urlStr = URL_TRAFFIC_INFO;
		} else if (objects[0].equals(PHONE_NUM)) {
			urlStr = URL_PHONE_NUM;
		} else if (objects[0].equals(ADVISE)) {
			urlStr = URL_ADVISE;
		} else if (objects[0].equals(TRAFFIC_REPORT)) {
			urlStr = URL_TRAFFIC_REPORT;
		} else if (objects[0].equals(TRAFFIC_MESSAGE)) {
			urlStr = URL_TRAFFIC_MESSAGE;
		} else if (objects[0].equals(WZLK_MESSAGE)) {
			urlStr = URL_TRAFFIC_MESSAGE;
		}
		RequestParams param = getPrarms(objects);
		HttpUtil.get(urlStr, param, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				WaitDialog.hideDialog((Activity) mContext);
				// new String(byte[]) decodes the body with the platform default charset.
				String responseStr = new String(responseBody);
				mListener.onloadComplete(responseStr);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "获取数据失败，请重试", 500).show();
				WaitDialog.hideDialog((Activity) mContext);
			}
		});
	}

	// 以下代码是设置一个接口，用来监听异步加载的完成事件
	public interface OnLoadCompleteListener {
		void onloadComplete(String result);
	}

	/**
	 * Maps positional arguments to query parameters according to the code. For example,
	 * TRAFFIC_INFO reads objects[1], objects[2] and objects[3] as type, pageSize and selectPage.
	 * Unknown codes return null parameters.
	 */
	private RequestParams getPrarms(Object... objects) {
		RequestParams param = new RequestParams();
		String paramStr1 = "";
		String paramStr2 = "";
		String paramStr3 = "";
		String paramStr4 = "";
		String paramStr5 = "";
		String paramStr6 = "";
		// The cast unboxes objects[0], so it must be an Integer; any other type throws
		// ClassCastException.
		switch ((int) objects[0]) {
		// PHONE_NUM skips objects[1], so callers still have to fill that position for pageSize to
		// land at index 2.
		case PHONE_NUM:
			param.put("pageSize", (String) objects[2]);
			param.put("selectPage", (String) objects[3]);
			break;
		case TRAFFIC_INFO:
			param.put("type", (String) objects[1]);
			param.put("pageSize", (String) objects[2]);
			param.put("selectPage", (String) objects[3]);
			break;
		case ADVISE:
			try {
				// Only UnsupportedEncodingException is caught here, so a null or non-String
				// argument throws out of getData.
				paramStr1 = java.net.URLEncoder.encode((String) objects[1],
						"gbk");
				paramStr2 = java.net.URLEncoder.encode((String) objects[2],
						"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			param.put("yj", paramStr1);
			param.put("lxfs", paramStr2);
			break;
		case TRAFFIC_REPORT:
			// Values are percent-encoded as GBK before they are added. Because the catch covers
			// any Exception, a failure stops encoding midway: with objects[3] null, yd and lk keep
			// their values while xq through wd are sent as empty strings.
			try {
				paramStr1 = URLEncoder.encode((String) objects[1], "gbk");
				paramStr2 = URLEncoder.encode((String) objects[2], "gbk");
				paramStr3 = URLEncoder.encode((String) objects[3], "gbk");
				paramStr4 = URLEncoder.encode((String) objects[4], "gbk");
				paramStr5 = URLEncoder.encode((String) objects[5], "gbk");
				paramStr6 = URLEncoder.encode((String) objects[6], "gbk");
			} catch (Exception e) {
				e.printStackTrace();
			}
			param.put("yd", paramStr1);
			param.put("lk", paramStr2);
			param.put("xq", paramStr3);
			param.put("sjh", paramStr4);
			// The jqm parameter is always sent as an empty string.
			param.put("jqm", "");
			param.put("jd", paramStr5);
			param.put("wd", paramStr6);
			break;
		case WZLK_MESSAGE:
		case TRAFFIC_MESSAGE:
			param.put("pageSize", (String) objects[2]);
			break;
		default:
			param = null;
			break;
		}
		return param;
	}
}
