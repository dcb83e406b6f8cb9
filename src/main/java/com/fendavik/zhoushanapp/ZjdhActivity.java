/*
 * Lets the user choose a start and an end place by typing into two fields and picking from a list
 * of point-of-interest hits, then passes both picked items to ZjdhResultActivity. A text change
 * sends an asynchronous PoiSearch, and the watcher records which field and list are current;
 * onPoiSearched later fills that list through the shared poiList and stationAdapter. Tapping a row
 * stores its PoiItem as startPoi or endPoi, and the query button only opens the result screen when
 * both are picked and each field's text still equals its item's title.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 舟山导航主界面
 */
public class ZjdhActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        View.OnFocusChangeListener, PoiSearch.OnPoiSearchListener {

    /**
     * Whichever field had focus at the last text change; null until the watcher first runs, and
     * onPoiSearched reads it.
     */
    private EditText startStation;
    private EditText endStation;
    private EditText currentStation;
    private ListView currentList;
    /**
     * Trimmed text of the last search sent or the last name picked; text equal to it sends no
     * search and only detaches the current list.
     */
    private String lastSearchStr = "";

    private RelativeLayout back_btn;
    private TextView top_title;

    private ListView startList;
    private ListView endList;

    private PoiResult poiResult; // poi返回的结果
    /**
     * Rows of stationAdapter for both lists; onItemClick takes the picked PoiItem from it by row
     * position, so it must still hold the hits on screen.
     */
    private List<PoiItem> poiList;

    private PoiSearch poiSearch;
    /**
     * Only the reply whose query equals this latest one is shown, so replies to earlier keystrokes
     * are dropped.
     */
    private PoiSearch.Query query;// Poi查询条件类


    private Button bt_query;

    /**
     * Set only by tapping a row; typing alone keeps the old item, which is why onClick also
     * compares titles.
     */
    private PoiItem startPoi;
    private PoiItem endPoi;

    /**
     * One adapter shared by both lists; it is attached only when results arrive in onPoiSearched.
     */
    private ListStationAdapter stationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjdh);

        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("自驾导航");
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        poiList = new ArrayList<PoiItem>();
        startStation = (EditText) findViewById(R.id.startStation);
        startStation.setOnFocusChangeListener(this);
        // Both fields use the same watcher class; it finds the changed field by focus, not by
        // which instance fired.
        startStation.addTextChangedListener(new startTextWatcher());
        endStation = (EditText) findViewById(R.id.endStation);
        endStation.setOnFocusChangeListener(this);
        endStation.addTextChangedListener(new startTextWatcher());

        bt_query = (Button) this.findViewById(R.id.bt_query);
        bt_query.setOnClickListener(this);

        stationAdapter = new ListStationAdapter();
        startList = (ListView) findViewById(R.id.startList);
        startList.setOnItemClickListener(this);
        endList = (ListView) findViewById(R.id.endList);
        endList.setOnItemClickListener(this);
    }

    /*
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_query:
                // Checks run in order: both fields non-empty, both items picked, then exact title
                // match on the untrimmed text. For example, picking a place titled 'A' and then
                // typing 'A1' keeps startPoi but fails the title check, so the 输入站点不存在 toast is
                // shown.
                if(!"".equals(startStation.getText().toString()) && !"".equals(endStation.getText().toString())){
                    if(startPoi != null && endPoi != null){
                        if(startPoi.getTitle().equals(startStation.getText().toString()) && endPoi.getTitle().equals(endStation.getText().toString())){
                            Intent intent = new Intent(ZjdhActivity.this, ZjdhResultActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("startPoi", startPoi);
                            bundle.putParcelable("endPoi", endPoi);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            Toast.makeText(ZjdhActivity.this, "输入站点不存在！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ZjdhActivity.this, "必须点击选择站点！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ZjdhActivity.this, "输入信息不完整！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back_btn: //返回按钮
                finish();
                break;
        }
    }

    /**
     * 界面焦点变化监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        endStation.setSelection(endStation.getText().length());
        startStation.setSelection(startStation.getText().length());
        switch (v.getId()) {
            case R.id.startStation:
                // The listener also fires on losing focus; only the field now holding focus
                // detaches the other field's list.
                if (startStation.hasFocus()) {
                    endList.setAdapter(null);
                }
                break;
            case R.id.endStation:
                if (endStation.hasFocus()) {
                    startList.setAdapter(null);
                }
                break;
        }

    }

    /**
     * 列表项的点击 listview -- OnItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are inflated from zj_station_list by getView, so the row root is cast to
        // LinearLayout to reach stationName.
        LinearLayout ll = (LinearLayout) view;
        TextView tv = (TextView) ll.findViewById(R.id.stationName);
        // The picked name counts as searched, so setting it starts no new search.
        lastSearchStr = tv.getText().toString().trim();
        switch (parent.getId()) {
            case R.id.startList:
                // setText fires the watcher's onTextChanged at once, which sees text equal to
                // lastSearchStr and so detaches the list instead of searching.
                startStation.setText(tv.getText().toString().trim());
                startStation.setSelection(startStation.getText().length());
                startPoi = poiList.get(position);
                startList.setAdapter(null);
                break;
            case R.id.endList:
                endStation.setText(tv.getText().toString().trim());
                endStation.setSelection(endStation.getText().length());
                endPoi = poiList.get(position);
                endList.setAdapter(null);
                break;
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }

    /**
     * Poi查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Zero is the only code whose results are used; other codes just show a toast, and the
        // wait dialog is hidden in every case.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(query)) {// 是否是同一条

                    // A reply for an older query skips everything in this block without any
                    // message.
                    poiResult = result;
                    // 取得搜索到的poiitems
                    List<PoiItem> poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        // poiList is emptied and the list attached and refreshed first, so if the
                        // field was cleared while the search ran the list shows no rows.
                        poiList.clear();
                        currentList.setAdapter(stationAdapter);
                        stationAdapter.notifyDataSetChanged();
                        if (!currentStation.getText().toString()
                                .equals("")) {
                            // The adapter reads the poiList field on every call, so pointing the
                            // field at the new hits is enough for the next refresh to show them.
                            poiList = poiItems;
                            stationAdapter.notifyDataSetChanged();
                        }
                    } else if (suggestionCities != null) {
                        suggestionCities.size();
                    }
                }
            } else {
                Toast.makeText(this, "返回数据异常", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (rCode == 27) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else if (rCode == 32) {
            Toast.makeText(this, "key错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "其他错误", Toast.LENGTH_SHORT).show();
        }
        WaitDialog.hideDialog(this);
    }

    /**
     * 自定义起点终点输入Text Watcher
     *
     */
    class startTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Focus picks the field: when the start field lacks focus the end field is taken as
            // current.
            if (startStation.isFocused()) {
                currentStation = startStation;
                currentList = startList;
            } else {
                currentStation = endStation;
                currentList = endList;
            }

            String currentStr = currentStation.getText().toString().trim();
            // Example: typing 'ab' searches 'ab', deleting to 'a' searches 'a', and clearing the
            // field detaches the list but leaves lastSearchStr at 'a', so typing 'a' again sends
            // nothing.
            if (currentStr == null || "".equals(currentStr.trim())
                    || lastSearchStr.equals(currentStr)) {
                currentList.setAdapter(null);
            } else {
                // Recorded before the reply arrives, so repeating the same text does not send a
                // duplicate search.
                lastSearchStr = currentStr;
                query = new PoiSearch.Query(currentStr, "", "舟山");// 第一个参数表示搜索字符串，第二个参数代表poi搜索类型，第三个代表所在城市
                // A new PoiSearch is made per change; only the query field decides which reply is
                // kept.
                poiSearch = new PoiSearch(ZjdhActivity.this, query);
                poiSearch.setOnPoiSearchListener(ZjdhActivity.this);
                poiSearch.searchPOIAsyn();// 异步搜索
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /*
     * 站点列表适配器
     */
    class ListStationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; onItemClick takes the PoiItem from poiList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;//目的是加快getView执行的效率
            // Row views are recycled: a new one is inflated only when none is passed in, and its
            // holder rides in the view's tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.zj_station_list, null);
                //当控件很多的情况，这里写代码会很长，所以把所有控件保存到viewHolder当中
                //findViewById()是很耗效率的
                viewHolder = new ViewHolder();
                viewHolder.stationnameTextView = (TextView) convertView.findViewById(R.id.stationName);
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.change_color);
                convertView.setTag(viewHolder);//存入converntView这个view中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.stationnameTextView.setText(poiList.get(position).getTitle());
            // Rows alternate colour by position: rows 0, 2, 4 use itemcolor2 and rows 1, 3 use
            // itemcolor1.
            if ((position % 2 == 0)) {
                viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor2));
            } else {
                viewHolder.linearLayout.setBackgroundColor(getResources().getColor(R.color.itemcolor1));
            }

            return convertView;

        }

        class ViewHolder {
            TextView stationnameTextView;
            LinearLayout linearLayout;
        }

    }

}
