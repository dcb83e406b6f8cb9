/*
 * Lets the user find bus lines by name while typing. Each edit of editLine either clears the list
 * or starts an asynchronous BusLineSearch, and onBusLineSearched fills lineList through
 * ListLineAdapter only when the reply matches the query still held in busLineQuery. busLineQuery
 * is the shared state that ties a reply to the latest edit. lineItems is set only by a matching
 * non-empty reply and backs both the adapter rows and onItemClick, which opens LineDetailActivity
 * for the chosen line. onCreateView must run first, since it creates the views and adapter that
 * the callbacks use.
 */
package com.fendavik.zhoushanapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.fendavik.zhoushanapp.LineDetailActivity;
import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.List;

public class LineSearchFragment extends Fragment implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener, BusLineSearch.OnBusLineSearchListener {

    private EditText editLine;
    private ListView lineList;
    /**
     * Stays null until the first matching non-empty reply. The adapter is attached only after this
     * is set, so getCount never runs while it is null.
     */
    private List<BusLineItem> lineItems=null;
    /**
     * One adapter instance serves every result and is reattached each time new lines arrive.
     */
    private ListLineAdapter lineAdapter;
    /**
     * Holds the query of the latest search. Replies are matched against it with equals, so
     * replacing it or setting it to null makes older replies miss.
     */
    private BusLineQuery busLineQuery;
    private BusLineSearch busLineSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_linesearch, container, false);

        editLine=(EditText)view.findViewById(R.id.editLine);
        // The watcher fires on every change, so typing "12" sends two searches, "1" and then "12",
        // and only the "12" reply can match.
        editLine.addTextChangedListener(new startTextWatcher()); //给输入框加上监听器
        lineAdapter=new ListLineAdapter();
        lineList=(ListView)view.findViewById(R.id.lineList);
        lineList.setOnItemClickListener(this);
        return view;
    }

    /**
     * Builds a fresh query on each call and stores it before the asynchronous request starts, so a
     * reply to an earlier key no longer equals busLineQuery. Only page 0 is requested, with at
     * most 10 lines; later pages are never fetched.
     */
    private void searchLine(String key) {
        int currentpage = 0;
        busLineQuery = new BusLineQuery(key, BusLineQuery.SearchType.BY_LINE_NAME, "0580");
        busLineQuery.setPageSize(10);// 设置每页返回多少条数据
        busLineQuery.setPageNumber(currentpage);// 设置查第一页
        // A new BusLineSearch is created per call with this fragment as listener, so the result
        // comes back through onBusLineSearched.
        busLineSearch = new BusLineSearch(getActivity(), busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();// 异步查询
    }

    /**
     * Row i shows lineItems.get(i). Both getItem and getItemId return the position itself.
     */
    public class ListLineAdapter extends BaseAdapter {     //自定义adapter
        @Override
        public int getCount() {
            return lineItems.size();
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
            // A layout is inflated only when no recycled view is supplied. The ViewHolder kept in
            // the tag lets later calls skip findViewById.
            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.zj_station_list, null);
                viewHolder = new ViewHolder();
                viewHolder.stationnameTextView = (TextView) convertView.findViewById(R.id.stationName);
                viewHolder.linearLayout=(LinearLayout)convertView.findViewById(R.id.change_color);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.stationnameTextView.setText("  "+lineItems.get(i).getBusLineName());
            // Rows alternate in colour: positions 0, 2 and 4 get itemcolor2, and positions 1 and 3
            // get itemcolor1.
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
    public void onBusLineSearched(BusLineResult busLineResult, int result) {
        if (result == 0) {
            if (busLineResult != null
                    && busLineResult.getQuery() != null
                    && busLineResult.getQuery().equals(busLineQuery)) {
                // A current but empty result empties the list and says so; a reply to an older
                // query is dropped.
                if (busLineResult.getPageCount() > 0
                        && busLineResult.getBusLines() != null
                        && busLineResult.getBusLines().size() > 0) {
                    lineItems = busLineResult.getBusLines();
                    // The adapter is set again because clearing the field detaches it.
                    // notifyDataSetChanged refreshes the rows when it was already attached.
                    lineList.setAdapter(lineAdapter);
                    lineAdapter.notifyDataSetChanged();
                } else {
                    lineList.setAdapter(null);
                    Toast.makeText(getActivity(), "\u6ca1\u6709\u67e5\u8be2\u5230\u7ebf\u8def", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (result == 27) {
            Toast.makeText(getActivity(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT)
                    .show();
        } else if (result == 32) {
            Toast.makeText(getActivity(), "key\u9519\u8bef", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "\u6ca1\u6709\u67e5\u8be2\u5230\u7ebf\u8def", Toast.LENGTH_SHORT).show();
        }
        WaitDialog.hideDialog(getActivity());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes lineItems directly, which matches the adapter rows because both
        // read the same list.
        BusLineItem lineItem = lineItems.get(i);
        Intent intent=new Intent(getActivity(),LineDetailActivity.class);
        // The extra is keyed "lineName" but carries getBusLineId(), so the receiving activity gets
        // the id.
        intent.putExtra("lineName",lineItem.getBusLineId());
        startActivity(intent);

    }


    class startTextWatcher implements TextWatcher {   //文本框监听器

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming makes whitespace-only input count as empty, so it clears the list instead
            // of searching.
            String newString = editLine.getText().toString().trim();
            if (newString == null || "".equals(newString.trim())) {
                // Only detaches the adapter; lineItems keeps the last result. A reply still on its
                // way no longer matches and is dropped.
                busLineQuery = null;
                lineList.setAdapter(null);
            }else {
                searchLine(newString);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


    }
}
