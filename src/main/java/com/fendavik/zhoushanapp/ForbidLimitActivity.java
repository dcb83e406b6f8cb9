/*
 * Builds a pager of list pages whose tab titles come from the server. onCreate calls
 * requestTitles, and its AsyncListData callback hands the JSON to parserJsonData. That method
 * fills titleList with DM/DMMC pairs that pass checkIsNeedTitle and then sends message 1 to
 * tHandler. The handler rebuilds tList and one OneWayStreetFragment per entry, installs a fresh
 * ForbidLimitAdapter and binds the tab indicator. The indicator's page listener keeps
 * currentPosition and the top title in step. Refresh reloads the current page, or repeats the
 * title request while no titles have arrived.
 */
package com.fendavik.zhoushanapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.task.AsyncListData;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 禁限ACTIVITY(联网获得控件标题)
 */
public class ForbidLimitActivity extends FragmentActivity implements View.OnClickListener{
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView refresh;
	
	private ViewPager pager;
	private TabPageIndicator indicator;
	/**
	 * One list object shared with the adapters; the handler clears and refills it in place.
	 */
	private ArrayList<Fragment> fragments;

	/**
	 * Every titleList entry has a non-empty DMMC, so tList and fragments end up the same length
	 * and aligned by index; getPageTitle depends on that.
	 */
	private List<String> tList;
	private FragmentPagerAdapter mAdapter;

	private AsyncListData asyncListData;
    /**
     * Set by onPageSelected; refresh uses it to pick the page to reload.
     */
    private int currentPosition = 0; //当前viewpager所在位置
    
    //不在viewpager表头需要显示的标题
    private static final String[] NO_NEED_TITLE = new String[] { "交通管限公告",
    		"速度限制", "车种限制" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forbidlimit);
		back_btn =(RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		top_title=(TextView) findViewById(R.id.top_title);
		refresh=(TextView) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		top_title.setText("禁限");
		
		fragments = new ArrayList<Fragment>();
		pager =(ViewPager)findViewById(R.id.viewpager);
		indicator = (TabPageIndicator)findViewById(R.id.indicator);
		
		// This first adapter wraps an empty list and is never attached to the pager; tHandler
		// replaces it once titles arrive.
		mAdapter = new ForbidLimitAdapter(getSupportFragmentManager(),fragments);
				
		tList = new ArrayList<String>();
		titleList = new ArrayList<HashMap<String, String>>();		
		
		 //请求数据 获得标题数据
		requestTitles(AsyncListData.TRAFFIC_INFO, "1", "1", "1");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		onBackPressed();
		break;
		case R.id.refresh:
			// tList is filled only after the handler built the pages, so getItem(currentPosition)
			// returns a OneWayStreetFragment from the current list.
			if (tList != null && tList.size() > 0) {
				 //请求数据 刷新数据
				 ((OneWayStreetFragment) mAdapter.getItem(currentPosition)).refreshData();	
			} else { //如果title没获取到 刷新现重新获得title
				requestTitles(AsyncListData.TRAFFIC_INFO, "1", "1", "1");
			}
			break;
		default:
			break;
		}
	}
	
	private List<HashMap<String, String>> titleList;
	/**
	 * 请求服务器获得title
	 * @param listType
	 * @param type
	 * @param eachNum
	 * @param pageNum
	 */
	private void requestTitles(int listType, String type, String eachNum, String pageNum) {
		// Parse failures, including an empty reply, are printed and swallowed, so the pages
		// already shown stay.
		asyncListData = new AsyncListData(this,
				new AsyncListData.OnLoadCompleteListener() {

					@Override
					public void onloadComplete(String jsonString) {
						try {
							parserJsonData(jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		asyncListData.getData(listType, type, eachNum, pageNum);
	}

	/**
	 * 解析处理返回的原始数据
	 * 
	 * @param jsonString
	 * @throws JSONException
	 * @throws NetworkException
	 */
	private void parserJsonData(String jsonString) throws JSONException,
			NetworkException {
		System.out.println("-----------------------" + jsonString);
		// This is caught and printed by the callback in requestTitles.
		if (jsonString == null || jsonString.equals("")) {
			// 服务器无返回结果
			throw new JSONException("服务器返回空");
		}
		
		JSONObject json = new JSONObject(jsonString);
		// A missing "result" key throws. A false result leaves titleList and the pages unchanged.
		boolean result = json.getBoolean("result");
		if (result) { // 返回有效数据
			JSONArray jarry = json.getJSONArray("dmList");
			if (jarry != null && jarry.length() > 0) {
				// The old titles are cleared only when the new array has entries, so an empty
				// reply keeps them.
				titleList.clear();
				for (int i = 0; i < jarry.length(); i++) {
					JSONObject nodeObj = jarry.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Null fields become "", so later equals calls on DM and DMMC never get null.
					map.put("DM", (nodeObj.isNull("DM")) ? "" : nodeObj
							.getString("DM"));
					map.put("DMMC",
							(nodeObj.isNull("DMMC")) ? "" : nodeObj
									.getString("DMMC"));
					//判断标题是否需要显示
					if(checkIsNeedTitle(map.get("DMMC"))){
						titleList.add(map);
					}
				}
				// The views are rebuilt in tHandler, not in this method.
				tHandler.sendEmptyMessage(1);
			} //end if check
		}// end if result
	}

	private Runnable r = new Runnable() {
		@Override
		public void run() {
			requestTitles(AsyncListData.TRAFFIC_INFO,"1","1","1");
			tHandler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * 判断标题是否需要显示
	 * @param title
	 * @return
	 */
	private boolean checkIsNeedTitle(String title){
		// True only when the title is not empty and matches none of NO_NEED_TITLE. For example,
		// "速度限制" and "" give false: a page with no title would have no tab.
		boolean isNeed = false;
		for (int i = 0; i < NO_NEED_TITLE.length; i++) {
			if (title.equals(NO_NEED_TITLE[i])) { //属于没有加载的显示标题
				isNeed = false;
				break;
			} else {
				isNeed = true;
			}
		}
		// The empty check is needed because "" matches no entry and would leave isNeed true.
		return isNeed && !title.equals("");
	}
	
	
	private Handler tHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// With no titles, the pages are not rebuilt and any earlier tList stays.
				if (titleList.size() > 0) {
					tList.clear();
					fragments.clear();
					for(int i = 0; i < titleList.size(); i++){
						HashMap<String, String> map = titleList.get(i);
						if(!map.get("DMMC").equals("")){
							tList.add(map.get("DMMC"));
						}
					}
					for (int j = 0; j < titleList.size(); j++) {
						OneWayStreetFragment tFragment = new OneWayStreetFragment();
						if (titleList.size() > 0) {
							// Each page gets the DM code of its entry, in the same order as the
							// titles.
							tFragment.setType(titleList.get(j).get("DM"));
						}
						fragments.add(tFragment);
					}
				}
				if (tList.size() > 0) {
					// The top title starts at page 0 to match setCurrentItem(0).
					top_title.setText(tList.get(0));
					mAdapter = new ForbidLimitAdapter(
							getSupportFragmentManager(), fragments);
					pager.setAdapter(mAdapter);
					indicator.setViewPager(pager);
					indicator.setCurrentItem(0);
					indicator.setOnPageChangeListener(pChangeListener);
				}
				break;
			}
		}
	};

	// ViewPagerIndicator的监听事件
	ViewPager.OnPageChangeListener pChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int index) {
			// Kept so the refresh button reloads the page that is showing.
			currentPosition = index;
			if (tList.size() > 0) {
				top_title.setText(tList.get(index));
			}
		}//end method
	};

	/**
	 * Pages come from the shared fragments list, and titles come from the outer tList at the same
	 * index.
	 */
	class ForbidLimitAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public ForbidLimitAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
        @Override
        public CharSequence getPageTitle(int position) {
    		return tList.get(position);
        }

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the next mChildCount calls return POSITION_NONE, so the
			// pager rebuilds those pages. For example, with 3 pages the first 3 calls force a
			// rebuild and later calls fall back to super.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// The count is set before super runs, because the pager asks getItemPosition during
			// that call.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		private int mChildCount = 0;
	}
}
