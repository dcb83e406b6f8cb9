/*
 * Runs a bus route search between two stations passed in the launching Intent and lists the
 * itineraries it returns. onCreate wires the views and shows a wait dialog, and init reads the
 * "startItem" and "endItem" extras and starts the asynchronous search. onBusRouteSearched stores
 * the result, copies its paths into bpList and builds the list through updateUI. ChangeLineAdapter
 * draws one row per path with its lines and transfer count, and tapping a row opens
 * ChangeLineResultActivity with the whole result and the row's index. Only the bus callback acts
 * on results.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;

public class ChangeLineResultListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,
	RouteSearch.OnRouteSearchListener{
	/**
	 * Both must arrive as extras; init reads their coordinates without a null check.
	 */
	private BusStationItem startItem,endItem;
	private WalkRouteResult walkRouteResult;
	private BusRouteResult busRouteResult;
	private DriveRouteResult driveRouteResult;
	private RouteSearch routeSearch;
	private ListView listview;
	private RelativeLayout rl_back;
	private TextView tv_stationname, tv_stationNum;
	/**
	 * The Jd fields hold longitudes and the Wd fields latitudes, filled from the station
	 * coordinates in init.
	 */
	private double startJd, startWd, endJd, endWd;
	private static final int BUS_TYPE = 1;
	private static final int DRIVE_TYPE = 2;
	private static final int WALK_TYPE = 3;
	/**
	 * Selects which query searchRouteResult sends; it starts as BUS_TYPE and no shown code changes
	 * it.
	 */
	private int myRouteType = BUS_TYPE;
	/**
	 * Holds the result's paths in the same order, so a row index is also an index into
	 * busRouteResult.getPaths().
	 */
	private ArrayList<BusPath> bpList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeline_resultlist);
		tv_stationname = (TextView) findViewById(R.id.stationName);
		tv_stationNum = (TextView) findViewById(R.id.stationNum);
		rl_back = (RelativeLayout) findViewById(R.id.back_btn);
		rl_back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.clList);
		listview.setOnItemClickListener(this);
		WaitDialog.showDialog(this, "正在获取规划路径...");
		init();
	}
	
	private void init(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle.getParcelable("startItem") != null) {
			startItem = (BusStationItem) bundle.getParcelable("startItem");
		}
		if (bundle.getParcelable("endItem") != null) {
			endItem = (BusStationItem) bundle.getParcelable("endItem");
		}
		startJd = startItem.getLatLonPoint().getLongitude();
		startWd = startItem.getLatLonPoint().getLatitude();
		endJd = endItem.getLatLonPoint().getLongitude();
		endWd = endItem.getLatLonPoint().getLatitude();
		tv_stationname.setText(startItem.getBusStationName() + " - " + endItem.getBusStationName());
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		bpList = new ArrayList<BusPath>();
		
		// LatLonPoint takes latitude first, hence the Wd value is passed before the Jd value.
		searchRouteResult(new LatLonPoint(startWd, startJd), new LatLonPoint(endWd, endJd));
	}
	
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The dialog stays up until onBusRouteSearched hides it, which that callback does in every
		// branch.
		WaitDialog.showDialog(this, "正在获取规划路径...");
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		if (myRouteType == BUS_TYPE) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,
					RouteSearch.BusDefault, "舟山", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			// The query returns at once; the result arrives later through onBusRouteSearched,
			// because init registered this activity as the search listener.
			routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (myRouteType == DRIVE_TYPE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null,
					null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (myRouteType == WALK_TYPE) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
			routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ChangeLineResultActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the full result plus the row index and picks the path itself
		// with getPaths().get(position); this lines up because bpList keeps the same order.
		bundle.putParcelable("busRouteResult", busRouteResult);
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 公交线路查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Only rCode 0 with at least one path fills the list. A null or empty result, or any other
		// code, only shows a toast; codes 27 and 32 get their own messages, and everything else
		// gets the generic "not found" text.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				busRouteResult = result;
				Log.d("1234", "busRouteResult=" + busRouteResult.getPaths().size());
				// Appends rather than replaces, so bpList grows with each successful callback.
				for (int i = 0; i < busRouteResult.getPaths().size(); i++) {
					bpList.add(busRouteResult.getPaths().get(i));
				}
				updateUI();
			} else {//未查询到
				Toast.makeText(this, "没有查询到线路", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "没有查询到线路", Toast.LENGTH_SHORT).show();
		}
		WaitDialog.hideDialog(this);
	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		
	}
	
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		
	}
	
	private void updateUI(){
		tv_stationNum.setText("" + bpList.size());
		// A new adapter is attached on each call, and it reads bpList directly.
		listview.setAdapter(new ChangeLineAdapter());
	}
	
	/**
	 * 换乘线路Adapter
	 */
	private class ChangeLineAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bpList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated once and its views are cached in a ViewHolder on the tag, so
			// recycled rows skip findViewById.
			ViewHolder viewHolder = null;
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.changeline_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_xl = (TextView)convertView.findViewById(R.id.tv_xl);
				viewHolder.tv_hccs = (TextView)convertView.findViewById(R.id.tv_hccs);
				viewHolder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.change_color);
				convertView.setTag(viewHolder);
			}else {
				viewHolder  = (ViewHolder)convertView.getTag();
			}
			// Walks the path's steps, counting those with a bus line in hccs and joining their
			// trimmed names with arrows. For a path of walk, ride, walk, ride whose line strings
			// start with "3路" and "7路", the row reads "3路 → 7路" and the transfer text is "换乘1次",
			// because transfers are one fewer than rides.
			if (bpList.get(position).getSteps() != null && bpList.get(position).getSteps().size() > 0) {
				String linestr = "";
				int hccs = 0;
				for (int i = 0; i < bpList.get(position).getSteps().size(); i++) {
					if(bpList.get(position).getSteps().get(i).getBusLine()!=null){
						hccs++;
						// Same separator rule as the detail screen: "号" for names containing
						// "快速公交", "路" otherwise. The text before the first separator is kept, and
						// the first ride takes no arrow even after a walk.
						if(bpList.get(position).getSteps().get(i).getBusLine().toString().contains("快速公交")){
							String lineNameParts[] = bpList.get(position).getSteps().get(i).getBusLine().toString().split("号");
							if(lineNameParts!=null&&lineNameParts.length>0){
								if(hccs==1){
									linestr = lineNameParts[0] + "号";
								}else{
									linestr = linestr + " → " + lineNameParts[0] + "号";
								}
							}
						}else{
							String lineNameParts[] = bpList.get(position).getSteps().get(i).getBusLine().toString().split("路");
							if(lineNameParts!=null&&lineNameParts.length>0){
								if(hccs==1){
									linestr = lineNameParts[0] + "路";
								}else{
									linestr = linestr + " → " + lineNameParts[0] + "路";
								}
							}
						}
					}
				}
				viewHolder.tv_xl.setText(linestr);
				viewHolder.tv_hccs.setText("换乘" + (hccs - 1) + "次");
			}
			// Uses the same striping as the detail screen, with itemcolor2 for even rows and
			// itemcolor1 for odd rows. The colour is set on the row layout every time because
			// views are reused.
			if (position % 2 == 0) {
				viewHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
			} else {
				viewHolder.rowLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_xl;
			TextView tv_hccs;
			RelativeLayout rowLayout;
		}
		
	}
}
