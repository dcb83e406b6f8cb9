/*
 * One list page of traffic notices: onCreateView hands the list view and this page's type to a
 * ListViewDataHelper and loads the first data. refreshData resets the helper to the first page and
 * loads again, so it may only run after onCreateView has created the helper.
 */
package com.fendavik.zhoushanapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendavik.zhoushanapp.helper.ListViewDataHelper;
import com.fendavik.zhoushanapp.task.AsyncListData;

/**
 * 交通通告的一页：按类别(DM)分页显示列表，滑到底部加载下一页
 */
public class TrafficInfoFragment extends Fragment {
	/**
	 * Passed to the helper only in onCreateView, so setType must be called before the view is
	 * created; it defaults to the empty string.
	 */
	private String type = "";
	private ListView newsList;
	private ListViewDataHelper listViewDataHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traffic_info_page, container, false);
		newsList = (ListView) view.findViewById(R.id.newsList);
		listViewDataHelper = new ListViewDataHelper(getActivity(), newsList, AsyncListData.TRAFFIC_INFO);
		listViewDataHelper.setType(type);
		listViewDataHelper.getData();
		return view;
	}

	/**
	 * 刷新：从第一页重新加载
	 */
	public void refreshData() {
		listViewDataHelper.resetPage();
		listViewDataHelper.getData();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
