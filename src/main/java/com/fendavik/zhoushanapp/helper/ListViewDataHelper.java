/*
 * Drives paged loading for one list: the constructor adds a scroll listener that calls getData
 * when the list comes to rest with its last row visible. getData checks connectivity and hands the
 * page request to AsyncListData, and the async callback passes the JSON reply to parserJsonData.
 * The parser turns the reply into PhoneNum or TrafficInfo beans according to theListType and hands
 * them to the shared ListViewHelper, which appends them to the visible list. pageNum is the shared
 * state: it advances only when a page is accepted, and resetPage sets it back to 1 while clearing
 * the rows.
 */
package com.fendavik.zhoushanapp.helper;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.fendavik.zhoushanapp.bean.PhoneNum;
import com.fendavik.zhoushanapp.bean.TrafficInfo;
import com.fendavik.zhoushanapp.task.AsyncListData;
import com.fendavik.zhoushanapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewDataHelper {

	/**
	 * Owns the rows and adapters; every parsed batch is appended through it.
	 */
	private ListViewHelper listViewHelper;

	private Context context;
	private AsyncListData asyncListData;
	/**
	 * Sent unchanged with every request; setType changes it without touching pageNum.
	 */
	private String type = "";
	private int theListType = -1;
	/**
	 * Page the next request asks for, starting at 1; parserJsonData increments it only after the
	 * reply for that page is accepted, so a failed or rejected reply leaves it as it was and the
	 * next scroll asks for the same page again.
	 */
	private int pageNum = 1 ;
	/**
	 * Rows requested per page, sent as the string "20".
	 */
	private static final int ITEM_NUM = 20;

	public ListViewDataHelper(Context context , final ListView listView, int layoutType){
		this.context = context;
		this.theListType = layoutType;
		this.listViewHelper = new ListViewHelper(context, listView ,layoutType);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 判断是否滚动到底部
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// Fires only when scrolling stops, and only if the last row index is visible;
					// for example, 20 rows need position 19 on screen.
					getData();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void getData() {
		// Without a connection nothing is requested and pageNum stays as it was.
		if(Constants.isConnect(context)){
			requestPage(theListType,type,String.valueOf(ITEM_NUM),String.valueOf(pageNum));
		}else{
			Toast.makeText(context,"网络连接异常，请检查网络是否打开！",Toast.LENGTH_SHORT).show();
		}
	}

	private void requestPage(int listType, String type,String eachNum,String pageNum) {
		// A new task and listener are created for each request; the listener runs parserJsonData
		// on the reply and shows the message of any exception it throws, JSON errors included, as
		// a toast.
		asyncListData = new AsyncListData(context, new AsyncListData.OnLoadCompleteListener() {

			@Override
			public void onloadComplete(String jsonString) {
				try {
					parserJsonData(jsonString);
				} catch (Exception e1) {
					Toast.makeText(context,
							e1.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}); 

		// 执行异步任务
		asyncListData.getData(listType,type,eachNum,pageNum);
	}

	

	/**
	 * Rejects a null or empty reply, then acts only when the top-level "result" string is "true";
	 * any other result is ignored with no message, and a missing "result" or array key throws
	 * JSONException.
	 */
	private void parserJsonData(String jsonString) throws Exception {

		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("服务器返回空");
		} else{
			JSONObject json = new JSONObject(jsonString);  
			if(json.getString("result").equals("true")){

				if(theListType == AsyncListData.PHONE_NUM){
					// The reply's selectPage must equal the page that was asked for; for example,
					// pageNum 3 accepts only "3". Any other value counts as past the end, so
					// nothing is appended.
					if(json.getString("selectPage").equals(String.valueOf(pageNum))){
						pageNum ++ ;
						JSONArray jarry = json.getJSONArray("bmdhlist");
						List<PhoneNum> phoneList = new ArrayList<PhoneNum>();
						for (int i = 0; i < jarry.length(); i++) {   
							JSONObject nodeObj = jarry.getJSONObject(i);   
							PhoneNum phonedata = new PhoneNum();  
							// Null fields become "" so these bean fields are not left null.
							phonedata.setXh(nodeObj.isNull("XH")?"":nodeObj.getString("XH"));
							phonedata.setMc(nodeObj.isNull("MC")?"":nodeObj.getString("MC"));
							phonedata.setDhhm(nodeObj.isNull("DHHM")?"":nodeObj.getString("DHHM"));
							phonedata.setLx(nodeObj.isNull("LX")?"":nodeObj.getString("LX"));
							//将列表中的数据存入列表
							phoneList.add(phonedata); 
						}
						listViewHelper.initPhoneList(phoneList);

					}else{
						Toast.makeText(context, "没有数据了-_-", Toast.LENGTH_SHORT).show();
					}
				}else if(theListType == AsyncListData.TRAFFIC_INFO){
					if(json.getString("selectPage").equals(String.valueOf(pageNum))){
						pageNum ++ ;
						JSONArray jarry = json.getJSONArray("poList");

						List<TrafficInfo> trafficInfoList = new ArrayList<TrafficInfo>();
						for (int i = 0; i < jarry.length(); i++) {   
							JSONObject nodeObj = jarry.getJSONObject(i);   
							TrafficInfo trafficInfoData = new TrafficInfo();  
							trafficInfoData.setXh(nodeObj.isNull("XH")?"":nodeObj.getString("XH"));
							trafficInfoData.setSj(nodeObj.isNull("SJ")?"":nodeObj.getString("SJ"));
							trafficInfoData.setBt(nodeObj.isNull("BT")?"":nodeObj.getString("BT"));
							trafficInfoData.setNr(nodeObj.isNull("NR")?"":nodeObj.getString("NR"));
							trafficInfoData.setRksj(nodeObj.isNull("RKSJ")?"":nodeObj.getString("RKSJ"));
							trafficInfoData.setShzt(nodeObj.isNull("SHZT")?"":nodeObj.getString("SHZT"));
							trafficInfoData.setLx(nodeObj.isNull("LX")?"":nodeObj.getString("LX"));
							trafficInfoData.setTp(nodeObj.isNull("TP")?"":nodeObj.getString("TP"));
							//将列表中的数据存入列表
							trafficInfoList.add(trafficInfoData); 
						}
						listViewHelper.initTrafficInfo(trafficInfoList);

					}else{
						Toast.makeText(context, "没有数据了-_-", Toast.LENGTH_SHORT).show();
					}

				}else if(theListType == AsyncListData.TRAFFIC_MESSAGE){
					// Only the first page is accepted for this type, whatever selectPage says;
					// once pageNum has moved to 2, every later scroll shows the no-more-data toast
					// until resetPage.
					if("1".equals(String.valueOf(pageNum ))){
						pageNum ++ ;
						JSONArray jarry = json.getJSONArray("poList");

						List<PhoneNum> phoneList = new ArrayList<PhoneNum>();
						for (int i = 0 ; i < jarry.length(); i++) {   
							JSONObject nodeObj = jarry.getJSONObject(i);   
							PhoneNum phonedata = new PhoneNum();  
							// Only BBNR is kept, stored in the Mc field that initJtlkMagList
							// displays.
							phonedata.setMc(nodeObj.isNull("BBNR")?"":nodeObj.getString("BBNR"));
							//将列表中的数据存入列表
							phoneList.add(phonedata); 
						}
						listViewHelper.initJtlkMagList(phoneList);

					}else{
						Toast.makeText(context, "没有数据了-_-", Toast.LENGTH_SHORT).show();
					}
				}else if(theListType == AsyncListData.WZLK_MESSAGE){
					if("1".equals(String.valueOf(pageNum ))){
						pageNum ++ ;
						JSONArray jarry = json.getJSONArray("poList");

						List<PhoneNum> phoneList = new ArrayList<PhoneNum>();
						for (int i = 0 ; i < jarry.length(); i++) {   
							JSONObject nodeObj = jarry.getJSONObject(i);   
							PhoneNum phonedata = new PhoneNum();  
							// Unlike the other types, a missing RECIVETIME or BBNR throws here;
							// the exception reaches the listener in requestPage and its message is
							// shown as a toast.
							String info = nodeObj.getString("RECIVETIME")+"  "+nodeObj.getString("BBNR");
							phonedata.setMc(info);
							//将列表中的数据存入列表
							phoneList.add(phonedata); 
						}
						listViewHelper.initJtlkMagList(phoneList);

					}else{
						Toast.makeText(context, "没有数据了-_-", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

	} 



	public String getType() {
		return type;
	}



	public void setType(String type) {
		this.type = type;
	}



	/**
	 * Clears the displayed rows before paging restarts at 1, so the next getData rebuilds the list
	 * from the first page instead of appending to old rows.
	 */
	public void resetPage() {
		this.listViewHelper.resetListAdapter();
		this.pageNum = 1;
	}
}
