/*
 * Real-time bus screen: every change to the line field starts a LineDetailAsyncLoader request for
 * the trimmed text. The reply is parsed into stationNames, the list behind the adapter of the
 * station ListView. Each change starts its own request, and each reply replaces the whole list
 * when it arrives. Clearing the field empties the list without asking the server.
 */
package com.fendavik.zhoushanapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fendavik.zhoushanapp.R;
import com.fendavik.zhoushanapp.task.LineDetailAsyncLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交：输入线路名称，从服务器获取该线路的站点并列出站点名
 */
public class RealTimeLineFragment extends Fragment {

    private EditText editLine;
    private ListView lineList;
    /**
     * Shared with stationAdapter, which wraps this same list, so any change to it needs
     * notifyDataSetChanged to reach the ListView.
     */
    private List<String> stationNames = new ArrayList<String>();
    private ArrayAdapter<String> stationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_linesearch, container, false);
        editLine = (EditText) view.findViewById(R.id.editLine);
        editLine.addTextChangedListener(new startTextWatcher()); //给输入框加上监听器
        stationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.zj_station_list, R.id.stationName, stationNames);
        lineList = (ListView) view.findViewById(R.id.lineList);
        lineList.setAdapter(stationAdapter);
        return view;
    }

    /**
     * 从服务器获取线路的站点
     */
    private void searchLine(String lineName) {
        new LineDetailAsyncLoader(getActivity(), lineName, new LineDetailAsyncLoader.OnLoadCompleteListener() {
            @Override
            public void onloadComplete(String result) {
                try {
                    parserJsonData(result);
                } catch (JSONException e) {
                    // A reply with result false arrives here as a JSONException whose message is
                    // 没有查询到线路, so that text is what the toast shows.
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * 解析站点列表；请求失败(null)时加载器已提示
     */
    private void parserJsonData(String jsonString) throws JSONException {
        // Cleared before any check, so a failed or unmatched reply leaves the list empty instead
        // of showing the previous line's stations.
        stationNames.clear();
        stationAdapter.notifyDataSetChanged();
        if (jsonString == null) {
            return;
        }
        JSONObject json = new JSONObject(jsonString);
        if (!json.getBoolean("result")) {
            throw new JSONException("没有查询到线路");
        }
        // For example, poList [{"STATIONNAME":"解放路"},{"STATIONNAME":"东管庙"}] yields the rows 解放路
        // and 东管庙 in that order; an entry without that key throws JSONException.
        JSONArray jarry = json.getJSONArray("poList");
        for (int i = 0; i < jarry.length(); i++) {
            stationNames.add(jarry.getJSONObject(i).getString("STATIONNAME"));
        }
        stationAdapter.notifyDataSetChanged();
    }

    class startTextWatcher implements TextWatcher {   //文本框监听器

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field rather than s; both hold the same text here, and trimming makes
            // spaces alone count as empty.
            String newString = editLine.getText().toString().trim();
            if ("".equals(newString)) {
                stationNames.clear();
                stationAdapter.notifyDataSetChanged();
            } else {
                searchLine(newString);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
