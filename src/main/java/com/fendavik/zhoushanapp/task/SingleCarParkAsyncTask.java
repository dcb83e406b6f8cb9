/*
 * Looks up a single car park by the mc value given to the constructor, calling
 * PPHttpRequest.getSingelCarPark on a background thread. The response string goes to the listener
 * on the UI thread. A failure toast is posted through publishProgress so it appears on the UI
 * thread. A cancelled task, or one with a null listener, reports nothing.
 */
package com.fendavik.zhoushanapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendavik.zhoushanapp.net.PPHttpRequest;

public class SingleCarParkAsyncTask extends AsyncTask<Object, String, Void> {
	private Context mContext = null;

	private OnLoadCompleteListener mListener = null; // 设置异步加载完成事件。
	private String page;
	private String jsonString;
	private String mc;

	public SingleCarParkAsyncTask(Context context, String mc,
			OnLoadCompleteListener listener) {
		mContext = context;
		mListener = listener;
		// mc is stored so that doInBackground can pass it to the request later, on a worker
		// thread.
		this.mc = mc;
	}

	@Override
	protected Void doInBackground(Object... args) {
		if (!isCancelled()) {
			PPHttpRequest httpRequest = new PPHttpRequest();
			try {
				// On an exception jsonString stays null. The listener receives null after the
				// toast.
				jsonString = httpRequest.getSingelCarPark(mc);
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

	public interface OnLoadCompleteListener {
		void onloadComplete(String result);
	}
}
