package com.fendavik.zhoushanapp;

/**
 * 禁限的一页，与交通通告的页相同
 */
public class OneWayStreetFragment extends TrafficInfoFragment {

}
