/*
 * Supplies the five pages of a fragment pager, building one fragment of each kind once in the
 * constructor and keeping them in a list in the same order as TITLES, so position n shows fragment
 * n under title n.
 */
package com.fendavik.zhoushanapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendavik.zhoushanapp.fragment.BusTimeTableFragment;
import com.fendavik.zhoushanapp.fragment.ChangeLineFragment;
import com.fendavik.zhoushanapp.fragment.LineSearchFragment;
import com.fendavik.zhoushanapp.fragment.RealTimeLineFragment;
import com.fendavik.zhoushanapp.fragment.StationSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义适配器
 */
public class BusQueryAdapter extends FragmentPagerAdapter {

    /**
     * 标题
     */
    private static final String[] TITLES = new String[]{" 换乘   ", "实时公交", " 线路   ", "  站点   ", " 公交时刻表"};

    /**
     * Order here must match TITLES, as getItem and getPageTitle index both by the same position.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();//Fragment Arraylist

    private ChangeLineFragment changeLineFragment = new ChangeLineFragment();
    private RealTimeLineFragment realTimeLineFragment ;
    private LineSearchFragment lineSearchFragment;
    private StationSearchFragment stationSearchFragment;
    private BusTimeTableFragment busTimeTableFragment;

    public BusQueryAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(changeLineFragment);
        realTimeLineFragment = new RealTimeLineFragment();
        fragments.add(realTimeLineFragment);
        lineSearchFragment =new LineSearchFragment();
        fragments.add(lineSearchFragment);
        stationSearchFragment = new StationSearchFragment();
        fragments.add(stationSearchFragment);
        busTimeTableFragment = new BusTimeTableFragment();
        fragments.add(busTimeTableFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from TITLES, so the list must hold as many fragments as there are
        // titles, five here, or getItem reads past its end.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position in range; with five titles, position 7 gives title 2.
        return TITLES[position % TITLES.length] ;
    }
}
