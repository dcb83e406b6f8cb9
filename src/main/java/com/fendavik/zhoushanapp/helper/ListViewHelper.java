/*
 * Keeps one growing list of row maps for a ListView and binds it through a SimpleAdapter subclass.
 * Each init method turns a batch of beans into maps keyed by the adapter's from-names and appends
 * them to listItem. The first call creates the adapter, sets it on the list and installs a click
 * listener; later calls only notify it. Clicks highlight the tapped row through the adapter's
 * itemPosition and, depending on layoutType, either start a phone call or open the traffic detail
 * screen, while resetListAdapter empties the shared list so paging can restart.
 */
package com.fendavik.zhoushanapp.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.TrafficInfoDetailActivity;
import com.fendavik.zhoushanapp.bean.PhoneNum;
import com.fendavik.zhoushanapp.bean.TrafficInfo;
import com.fendavik.zhoushanapp.task.AsyncListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewHelper {

	private Context context;
	private ListView listView;
	/**
	 * Decides click handling and reset behaviour; it does not pick the layout, which each init
	 * method chooses itself.
	 */
	private int layoutType;
	/**
	 * Used by both the phone list and the message list, so whichever of those init methods runs
	 * first fixes its layout and keys.
	 */
	private MyAdapter phoneListAdapter;

	/**
	 * Single backing list for both adapters; they hold this same object, so appending to it and
	 * then notifying is enough to show new rows.
	 */
	private List<HashMap<String, Object>> listItem;
	private MyAdapter infoListAdapter;


	public ListViewHelper(Context context, ListView listView, int layoutType) {
		this.context = context;
		this.listView = listView;
		this.layoutType = layoutType;
		listItem = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Maps Mc to itemName and Dhhm to itemValue; itemValue is later read back from the row view as
	 * the number to dial.
	 */
	public void initPhoneList(List<PhoneNum> list) {
		for(int i =0;i<list.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("itemName", list.get(i).getMc());
			map.put("itemValue", list.get(i).getDhhm());
			listItem.add(map); 
		}

		if(phoneListAdapter != null){
			phoneListAdapter.notifyDataSetChanged();
		}else{
			phoneListAdapter = new MyAdapter(context,listItem ,
					R.xml.phone_item,
					new String[] {"itemName","itemValue"}, new int[] {R.id.itemName,R.id.itemValue});                 
			listView.setAdapter(phoneListAdapter); 
			listView.setOnItemClickListener(new ListItemListener());
		}

	}

	public void initJtlkMagList(List<PhoneNum> list) {
		for(int i =0;i<list.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			// Numbers rows from 1 within each batch; for example, a batch of three gets the
			// prefixes "1 . ", "2 . " and "3 . ".
			map.put("jtlk_msg_item", (i+1)+" . "+list.get(i).getMc());
			listItem.add(map); 
		}

		if(phoneListAdapter != null){
			phoneListAdapter.notifyDataSetChanged();
		}else{
			phoneListAdapter = new MyAdapter(context,listItem ,
					R.layout.activity_jtlk_msg,
					new String[] {"jtlk_msg_item"}, new int[] {R.id.jtlk_msg_item});                 
			listView.setAdapter(phoneListAdapter); 
			listView.setOnItemClickListener(new ListItemListener());
		}
	}

	public void initTrafficInfo(List<TrafficInfo> list){
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(); 
			// Tp is stored as the itemImage value, which the click handler passes on as imagePath.
			map.put("itemImage", list.get(i).getTp());
			map.put("itemName", list.get(i).getBt());
			map.put("itemValue", list.get(i).getNr());
			map.put("itemTime", list.get(i).getSj());
			listItem.add(map); 
		}
		if(infoListAdapter != null){
			infoListAdapter.notifyDataSetChanged();
		}else{
			infoListAdapter = new MyAdapter(context,listItem ,
					R.xml.news_item,
					new String[] { "itemImage","itemName","itemValue","itemTime"}, new int[] {R.id.itemImage,R.id.itemName,R.id.itemValue,R.id.itemTime });                 
			listView.setAdapter(infoListAdapter); 
			listView.setOnItemClickListener(new ListItemListener());
		}
	}

	class ListItemListener implements AdapterView.OnItemClickListener {

		private TextView itemValue;
		/**
		 * Created once per listener and reused for each click.
		 */
		private Intent intent = new Intent();

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(layoutType == AsyncListData.PHONE_NUM){
				// Highlights the tapped row: after the notify, getView compares each position with
				// itemPosition and repaints.
				phoneListAdapter.setPosition(arg2);
				phoneListAdapter.notifyDataSetChanged();


				// Reads the number from the clicked row's view rather than from listItem, then
				// dials it directly with ACTION_CALL.
				itemValue = (TextView)arg1.findViewById(R.id.itemValue);
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+itemValue.getText().toString()));
				context.startActivity(intent);
			}else if(layoutType == AsyncListData.TRAFFIC_INFO){
				infoListAdapter.setPosition(arg2);
				infoListAdapter.notifyDataSetChanged();
				itemValue = (TextView)arg1.findViewById(R.id.itemValue);
				// Image path and title come from the backing map at the clicked position, while
				// the body text is taken from the row's itemValue view.
				String imagePath = (String) listItem.get(arg2).get("itemImage");
				String titleName = (String) listItem.get(arg2).get("itemName");
				intent.putExtra("info", itemValue.getText().toString());
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("titleName", titleName);
				intent.setClass(context, TrafficInfoDetailActivity.class);
				context.startActivity(intent); 
			}

		}

	}

	class MyAdapter extends SimpleAdapter{

		private LayoutInflater mInflater;  
		private int resource;
		private ImageView phoneImage;
		private ImageView intoImage;
		/**
		 * Position of the last clicked row; it is -1 until a click, so no row starts highlighted.
		 */
		private int itemPosition;
		public void setPosition(int position){
			this.itemPosition = position;
		}
		private List<? extends Map<String, ?>> data;  

		public MyAdapter(Context context,  
				List<? extends Map<String, ?>> data,  
				int resource,   
				String[] from, int[] to) { 

			super(context, data, resource, from, to);  
			this.data = data;  
			this.resource = resource;  
			mInflater = LayoutInflater.from(context);  
			this.itemPosition = -1;
		}  

		@Override  
		public int getCount() {  
			// Counts the shared list directly, so rows appended to it appear after the next
			// notify.
			return data.size();  
		}  

		@Override  
		public Object getItem(int position) {  
			return position;  
		}  

		@Override  
		public long getItemId(int position) {  
			return position;  
		}  

		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {  

			// Rows are inflated from the stored resource here or reuse a recycled view; the super
			// call below then binds the mapped values into this same view, and its own return
			// value is discarded.
			if (convertView == null) {  
				convertView = mInflater.inflate(resource, null);  
			} 
			// 被点击的条目高亮显示
			if(position == this.itemPosition){
				convertView.setBackgroundColor(Color.parseColor("#E9F6FE"));
			}else{
				// Unselected rows get white in the phone layout and a light blue tint in every
				// other layout, so every branch sets a colour and a recycled view drops any
				// earlier highlight.
				if(resource == R.xml.phone_item){
					
					convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				else{
					convertView.setBackgroundColor(Color.parseColor("#F6FBFF"));
				}
				
			}

			super.getView(position, convertView, parent); 
			return convertView;
		}
	}


	/**
	 * Only TRAFFIC_INFO and PHONE_NUM have an adapter notified here; for any other type the
	 * list is cleared without a notify.
	 */
	public void resetListAdapter() {
		this.listItem.clear();
		switch (layoutType) {
		case AsyncListData.TRAFFIC_INFO:
			if (infoListAdapter != null) {
				infoListAdapter.notifyDataSetChanged();
			}
			break;
		case AsyncListData.PHONE_NUM:
			if (phoneListAdapter != null) {
				phoneListAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
