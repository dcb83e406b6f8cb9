/*
 * Lets the user find bus stations by name while typing. Each edit of editStation either clears the
 * list or starts an asynchronous BusStationSearch. onBusStationSearched stores the stations in
 * listItems and shows them through ListStationAdapter, but only when the reply belongs to the
 * query held in busStationQuery. Tapping a row opens StationDetailActivity with the station's
 * shown name and its bus lines as a parcelable list. onCreateView must run before any search,
 * since the callbacks use the views and adapter it creates.
 */
package com.fendavik.zhoushanapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.StationDetailActivity;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class StationSearchFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener, BusStationSearch.OnBusStationSearchListener {

    private EditText editStation;
    private ListView stationList;
    /**
     * Null until the first accepted non-empty reply. The adapter is attached only after this is
     * set, so getCount never reads it while null.
     */
    private List<BusStationItem> listItems;
    private ListStationAdapter stationAdapter;         //自定义adapter用于处理数据
    /**
     * The latest query, compared by equals in onBusStationSearched. It is set to null when the
     * field is emptied, so any pending reply fails the match.
     */
    private BusStationQuery busStationQuery;
    private BusStationSearch busStationSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_stationsearch, container, false);

        editStation = (EditText) view.findViewById(R.id.editStation);
        editStation.addTextChangedListener(new startTextWatcher());  //为输入框加上监听器
        // A single adapter is created here and reattached for every accepted result.
        stationAdapter = new ListStationAdapter();
        stationList = (ListView) view.findViewById(R.id.stationList);
        // Only item clicks are wired up here. Row positions index listItems in onItemClick.
        stationList.setOnItemClickListener(this);
        return view;
    }


    /**
     * Replaces busStationQuery before the request starts, which is what lets the callback tell
     * stale replies apart. Only page 0 is fetched, with up to 100 stations.
     */
    private void searchStation(String key) {
        int currentpage = 0;
        busStationQuery = new BusStationQuery(key, "\u821f\u5c71");
        busStationQuery.setPageSize(100);
        busStationQuery.setPageNumber(currentpage);
        busStationSearch = new BusStationSearch(getActivity(), busStationQuery);
        // The reply arrives asynchronously in onBusStationSearched on this fragment.
        busStationSearch.setOnBusStationSearchListener(this);
        busStationSearch.searchBusStationAsyn();
    }


    /**
     * Row i shows listItems.get(i), and getItem and getItemId both return the position.
     */
    public class ListStationAdapter extends BaseAdapter {  //自定义adapter
        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Inflates only when there is no recycled view, keeping the looked-up children in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.zj_station_list, null);
                viewHolder = new ViewHolder();
                viewHolder.stationnameTextView = (TextView) convertView.findViewById(R.id.stationName);
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.change_color);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Two spaces are put before the name. onItemClick trims them off again when it reads
            // the row text.
            viewHolder.stationnameTextView.setText("  "+listItems.get(i).getBusStationName());
            // Alternates row colours: even positions use itemcolor2 and odd ones use itemcolor1,
            // so rows 0, 1, 2 get itemcolor2, itemcolor1, itemcolor2.
            if (i%2==0){
                viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
            }else{
                viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
            }
            return convertView;
        }

        class ViewHolder {
            TextView stationnameTextView;
            LinearLayout linearLayout;
        }
    }


    @Override
    public void onBusStationSearched(BusStationResult busStationResult, int result) {
        // Only a reply to the current busStationQuery replaces the list; one to an earlier key,
        // or to a field since cleared, is dropped.
        if (busStationResult != null && !busStationResult.getQuery().equals(busStationQuery)) {
            // Returning here skips WaitDialog.hideDialog, so only a reply to the current query
            // hides the dialog.
            return;
        }
        if (result == 0) {
            // A null result with code 0 falls to the else branch and shows the empty message.
            if (busStationResult != null
                    && busStationResult.getPageCount() > 0
                    && busStationResult.getBusStations() != null
                    && busStationResult.getBusStations().size() > 0) {
                listItems = busStationResult.getBusStations();

                stationList.setAdapter(stationAdapter);
                stationAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "\u6ca1\u6709\u67e5\u8be2\u5230\u7ad9\u70b9", Toast.LENGTH_SHORT).show();
            }
        } else if (result == 27) {
            Toast.makeText(getActivity(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT)
                    .show();
        } else if (result == 32) {
            Toast.makeText(getActivity(), "key\u9519\u8bef", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "\u6ca1\u6709\u67e5\u8be2\u5230\u7ad9\u70b9", Toast.LENGTH_SHORT).show();
        }
        WaitDialog.hideDialog(getActivity());
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The name is read back from the row's TextView and trimmed, so "  Foo" set in getView is
        // passed on as "Foo".
        TextView itemname=(TextView)((LinearLayout)view).findViewById(R.id.stationName);
        String stationname=itemname.getText().toString().trim();
        BusStationItem stationItem = listItems.get(i);
        // The raw cast lets the station's line list go into putParcelableArrayListExtra. The list
        // returned at runtime has to be an ArrayList for this to succeed.
        ArrayList<? extends Parcelable> lineItems = (ArrayList) stationItem.getBusLineItems();
        Intent intent=new Intent(getActivity(), StationDetailActivity.class);
        intent.putExtra("stationName",stationname);
        intent.putParcelableArrayListExtra("lineItems",lineItems);
        startActivity(intent);
    }



    class startTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace-only input is treated as empty after trimming.
            String newString = editStation.getText().toString().trim();
            if (newString == null || "".equals(newString.trim())) {
                busStationQuery = null;
                // Only the adapter is detached. listItems still holds the last stations until a
                // new accepted reply replaces it.
                stationList.setAdapter(null);
            }else {
                searchStation(newString);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
