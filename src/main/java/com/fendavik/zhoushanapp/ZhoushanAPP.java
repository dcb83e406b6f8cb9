/*
 * Application subclass that keeps a static reference to itself and one BusDal created at startup.
 * The BusDal is reachable through getBusDal and is closed in onTerminate.
 */
package com.fendavik.zhoushanapp;

import android.app.Application;

import com.fendavik.zhoushanapp.sqlite.BusDal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用级相关操作
 */
public class ZhoushanAPP extends Application {
	/**
	 * This is set in onCreate, so it stays null until the application has been created.
	 */
	public static ZhoushanAPP mApp;
	
	private List<Map<String,Object>> ARlist;

	@Override
	public void onCreate() {
		mApp = this;
		super.onCreate();
		busdal=new BusDal(this);
			
			
		ARlist=new ArrayList<Map<String,Object>>();
	}

	/**
	 * 退出应用
	 */
	public void exit(){
		// This kills the process at once, so onTerminate and its BusDal close are not reached on
		// this path.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private BusDal busdal;
	
	@Override
	public void onTerminate() {
		if(busdal!=null){
			busdal.close();
		}
		super.onTerminate();
	}
	
	public BusDal getBusDal(){
		return busdal;
	}

	
}
