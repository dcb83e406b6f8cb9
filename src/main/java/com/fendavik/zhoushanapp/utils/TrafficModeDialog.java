/*
 * Dialog offering bus, car and walking modes, each shown as a row holding an icon button and a
 * label. Every row, icon and label forwards its click to the one ModeDialogListener, so the caller
 * tells the choice apart by the clicked view's id. setBus, setCar and setWalk highlight one mode
 * by swapping icon backgrounds to their highlighted drawables and colouring that label while the
 * other two turn black. They use views looked up in onCreate, so they must be called only after
 * the dialog has been created, for example after show.
 */
package com.fendavik.zhoushanapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.zhoushanapp.R;

public class TrafficModeDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private ModeDialogListener listener;
	private LinearLayout ll_bus;
	private LinearLayout ll_car;
	private LinearLayout ll_walk;
	private ImageButton ib_bus;
	private ImageButton ib_car;
	private ImageButton ib_walk;
	private TextView tv_bus;
	private TextView tv_car;
	private TextView tv_walk;
	
	public TrafficModeDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public TrafficModeDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	
	/**
	 * Only this constructor stores a listener; onClick calls it without a null check, so dialogs
	 * built through the other two constructors need one before any click.
	 */
	public TrafficModeDialog(Context context, int theme, ModeDialogListener listener){
		super(context, theme);
		this.context=context;
		this.listener=listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups, since findViewById searches the content view;
		// until onCreate runs every view field is null.
		setContentView(R.layout.layout_dialog);
		ll_bus = (LinearLayout)findViewById(R.id.ll_bus);
		ll_car = (LinearLayout)findViewById(R.id.ll_car);
		ll_walk = (LinearLayout)findViewById(R.id.ll_walk);
		ib_bus = (ImageButton)findViewById(R.id.im_bus);
		ib_car = (ImageButton)findViewById(R.id.im_car);
		ib_walk = (ImageButton)findViewById(R.id.im_walk);
		tv_bus = (TextView)findViewById(R.id.tv_bus);
		tv_car = (TextView)findViewById(R.id.tv_car);
		tv_walk = (TextView)findViewById(R.id.tv_walk);
		ll_bus.setOnClickListener(this);
		ll_car.setOnClickListener(this);
		ll_walk.setOnClickListener(this);		
		ib_bus.setOnClickListener(this);
		ib_car.setOnClickListener(this);
		ib_walk.setOnClickListener(this);
		tv_bus.setOnClickListener(this);
		tv_car.setOnClickListener(this);
		tv_walk.setOnClickListener(this);
	}
	
	/**
	 * Highlights bus with the colour 224, 136, 112 and resets car and walk to black.
	 */
	public void setBus(){
		ib_bus.setBackgroundResource(R.drawable.tb_bus_h);	
		ib_car.setBackgroundResource(R.drawable.tb_car_n);
		ib_walk.setBackgroundResource(R.drawable.tb_walk_n);
		Color color=new Color();
		tv_bus.setTextColor(color.rgb(224, 136, 112));
		tv_car.setTextColor(color.rgb(0, 0, 0));
		tv_walk.setTextColor(color.rgb(0, 0, 0));
	}
	
	/**
	 * Highlights car with the colour 157, 199, 100 and resets bus and walk to black.
	 */
	public void setCar(){
		ib_bus.setBackgroundResource(R.drawable.tb_bus_n);	
		ib_car.setBackgroundResource(R.drawable.tb_car_h);
		ib_walk.setBackgroundResource(R.drawable.tb_walk_n);
		Color color=new Color();
		tv_bus.setTextColor(color.rgb(0, 0, 0));
		tv_car.setTextColor(color.rgb(157, 199, 100));
		tv_walk.setTextColor(color.rgb(0, 0, 0));
	}
	
	/**
	 * Highlights walk with the colour 45, 169, 234 and resets bus and car to black.
	 */
	public void setWalk(){
		ib_bus.setBackgroundResource(R.drawable.tb_bus_n);	
		ib_car.setBackgroundResource(R.drawable.tb_car_n);
		ib_walk.setBackgroundResource(R.drawable.tb_walk_h);		
		Color color=new Color();
		tv_bus.setTextColor(color.rgb(0, 0, 0));
		tv_car.setTextColor(color.rgb(0, 0, 0));
		tv_walk.setTextColor(color.rgb(45, 169, 234));
	}
	
	/**
	 * Clicks on all nine views arrive here and are passed on unchanged.
	 */
	public void onClick(View v) {
		listener.onClick(v);
	}
	
	public interface ModeDialogListener{
		public void onClick(View v);
	}
}
