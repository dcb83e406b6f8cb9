/*
 * Builds a tabbed pager of traffic notices whose categories come from the server. onCreate
 * requests the category list through AsyncListData. The callback parses the JSON "dmList", keeps
 * only entries whose "DMMC" name is in NEED_TITLE, and posts message 1 to tHandler. The handler
 * then creates one TrafficInfoFragment per kept category, typed with its "DM" code, and attaches
 * them to the ViewPager and tab indicator, while the title bar follows the selected page. The
 * refresh button asks the fragment on the current page to reload.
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

import com.fendavik.zhoushanapp.task.AsyncListData;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficInfoActivity extends FragmentActivity implements
		View.OnClickListener {
	private RelativeLayout back_btn;
	private TextView top_title, refresh;

	private ViewPager pager;
	private TabPageIndicator indicator;
	private ArrayList<Fragment> fragments;
	private FragmentPagerAdapter mAdapter;

	private List<HashMap<String, String>> titleList;
	private List<String> tList;

	private AsyncListData asyncListData;

	private int currentPosition = 0;

	/**
	 * Category names listed here are the only ones turned into pages; any other name from the
	 * server is skipped.
	 */
	private static final String[] NEED_TITLE = { "交通管限公告" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_info);

		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		refresh = (TextView) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		top_title.setText("交通通告");

		titleList = new ArrayList<HashMap<String, String>>();

		tList = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();

		pager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);

		requestTitles(AsyncListData.TRAFFIC_INFO, "1", "1", "1");

	}

	private void requestTitles(int listType, String type, String eachNum, String pageNum) {
		asyncListData = new AsyncListData(this, new AsyncListData.OnLoadCompleteListener() {

			@Override
			public void onloadComplete(String data) {
				// Any exception while parsing is caught here, so a bad or empty reply leaves the
				// screen without pages.
				try {
					parserJsonData(data);
				} catch (Exception e) {
				}
			}

		});
		asyncListData.getData(listType, type, eachNum, pageNum);
	}

	/**
	 * 解析返回的代码列表(dmList)
	 */
	private void parserJsonData(String jsonString) throws Exception {
		System.out.println("-----------------------" + jsonString);

		// An empty reply is turned into a JSONException, so it follows the same path as malformed
		// JSON.
		if (jsonString == null || jsonString.equals("")) {
			throw new JSONException("服务器返回空");
		}
		JSONObject json = new JSONObject(jsonString);
		boolean result = json.getBoolean("result");
		// A false "result" flag or an empty "dmList" returns before titleList is cleared, so
		// earlier categories are kept.
		if (!result) {
			return;
		}
		JSONArray jarry = json.getJSONArray("dmList");
		if (jarry == null || jarry.length() <= 0) {
			return;
		}
		titleList.clear();
		for (int i = 0; i < jarry.length(); i++) {
			JSONObject nodeObj = jarry.getJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			// Missing or null fields are stored as empty strings, so later lookups never get null;
			// for example {"DM":"x"} gives DMMC "", which is then filtered out.
			map.put("DM", (nodeObj.isNull("DM") ? "" : nodeObj.getString("DM")));
			map.put("DMMC",
					(nodeObj.isNull("DMMC") ? "" : nodeObj.getString("DMMC")));

			if (checkIsNeedTitle(map.get("DMMC"))) {
				titleList.add(map);
			}
		}
		// The pages are built through tHandler, which was created on the main thread when the
		// activity was constructed, so the view changes happen on that thread.
		tHandler.sendEmptyMessage(1);
	}

	private Handler tHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (titleList.size() > 0) {
					tList.clear();
					fragments.clear();
					for (int i = 0; i < titleList.size(); i++) {
						HashMap<String, String> map = titleList.get(i);
						// checkIsNeedTitle has already dropped empty names, so tList and fragments
						// end up the same length and line up by index.
						if(!map.get("DMMC").equals("")){
							tList.add(map.get("DMMC"));
						}
					}

					for (int j = 0; j < titleList.size(); j++) {
						TrafficInfoFragment tFragment = new TrafficInfoFragment();
						if (titleList.size() > 0) {
							tFragment.setType(titleList.get(j).get("DM"));
							System.out.println("type===="
									+ tFragment.getType().toString());
						}

						fragments.add(tFragment);
					}
				}
				// Pages are attached only when at least one title exists, which is also the only
				// case in which mAdapter is set.
				if (tList.size() > 0) {
					top_title.setText(tList.get(0));
					mAdapter = new TrafficInfoAdapter(
							getSupportFragmentManager(), fragments);
					pager.setAdapter(mAdapter);
					indicator.setViewPager(pager);
					indicator.setCurrentItem(0);
					indicator.setOnPageChangeListener(pChangeListener);
				}
				break;
			default:
				break;
			}
		};
	};

	ViewPager.OnPageChangeListener pChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			if (tList.size() > 0) {
				top_title.setText(tList.get(position));
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	private boolean checkIsNeedTitle(String title) {
		boolean isNeed = false;
		for (int i = 0; i < NEED_TITLE.length; i++) {
			if (title.equals(NEED_TITLE[i])) {
				isNeed = true;
				break;
			} else {
				isNeed = false;
			}
		}
		return isNeed;
	}

	class TrafficInfoAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public TrafficInfoAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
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
			// The modulo keeps the index inside tList; with two titles, position 3 would map to 1.
			return tList.get(position % tList.size());
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				// Old fragments are removed and the transaction is run at once, so they are gone
				// from the manager before the new list is set.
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

		/**
		 * 刷新pagerAdapter数据
		 */
		private int mChildCount = 0;

		@Override
		public int getItemPosition(Object object) {
			// notifyDataSetChanged sets mChildCount to the page count, so the next that many calls
			// return POSITION_NONE and the pager rebuilds its pages instead of keeping cached
			// ones; with 2 pages, two calls return NONE and later calls use the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.refresh:
			// The tList check also guarantees that mAdapter was created, since both are filled in
			// the same handler step.
			if (tList != null && tList.size() > 0) {
				((TrafficInfoFragment) mAdapter.getItem(currentPosition))
						.refreshData();
			}
			break;
		default:
			break;
		}
	}

}
