/*
 * Loads the home data on a background thread through PPHttpRequest.getHome and gives the raw
 * string to the listener on the UI thread when it finishes. A thrown exception leaves the result
 * null and is routed through publishProgress so the toast runs on the UI thread. The listener
 * still receives that null unless the task was cancelled.
 */
package com.fendavik.zhoushanapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendavik.zhoushanapp.net.PPHttpRequest;

public class AsyncTestLoader extends AsyncTask<Object,String,Void>{
	private Context mContext = null;
	
	private OnLoadCompleteListener mListener = null; // 设置异步加载完成事件。
	private String page;
	private String jsonString;
	
	public AsyncTestLoader(Context context,OnLoadCompleteListener listener){
		mContext = context;
		mListener = listener;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		if (!isCancelled()) {
			PPHttpRequest httpRequest = new PPHttpRequest();
			try {
				jsonString = httpRequest.getHome();
			} catch (Exception e) {
				publishProgress("网络异常，请重试！");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// 当前线程成功执行并返回后被调用
	@Override
	protected void onPostExecute(Void result) {
		if (mListener != null && !isCancelled()) {
			mListener.onloadComplete(jsonString);
		}
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		if (!isCancelled()) {
			Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
		}
	}
	
	// 以下代码是设置一个接口，用来监听异步加载的完成事件
	public interface OnLoadCompleteListener {
		void onloadComplete(String result);
	}
}
