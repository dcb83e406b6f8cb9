/*
 * Fetches the detail text for one station name off the UI thread through PPHttpRequest and passes
 * the resulting string to a listener on the UI thread. If the request throws, a toast is raised
 * through progress updates and the listener receives null. Once the task is cancelled, the request
 * is not started if it has not begun, and neither the toast nor the callback runs.
 */
package com.fendavik.zhoushanapp.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendavik.zhoushanapp.net.PPHttpRequest;

public class StationDetailAsyncLoader extends AsyncTask<Object, String, Void>{
	private Context mContext;
	private OnLoadCompleteListener mListener;
	private String stationName;
	private String jsonString;
	
	public StationDetailAsyncLoader(Context context, String stationName, OnLoadCompleteListener listener){
    	mContext = context;
    	mListener = listener;
    	this.stationName=stationName;
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		if(!isCancelled()){
			PPHttpRequest httpRequest = new PPHttpRequest();
			try {
				jsonString=httpRequest.getStationNameDetail(this.stationName);		
			} catch (Exception e) {
				// Toasts must run on the UI thread, so the error goes through publishProgress.
				// jsonString stays null, so the listener then receives null.
				publishProgress("网络异常，请重试！");
				e.printStackTrace();
			}
	        
		}
		return null;
	}
    
    @Override
	protected void onPostExecute(Void result) {
    	// The callback is skipped after cancellation even if the request already finished.
    	if(mListener != null && !isCancelled())
    		mListener.onloadComplete(jsonString);

	}
   
    @Override
    protected void onProgressUpdate(String ... values) {
        if(!isCancelled())
            Toast.makeText(mContext, values[0], Toast.LENGTH_SHORT).show();
    }
    
	public interface OnLoadCompleteListener{
		public void onloadComplete(String detailService);
	}
}
