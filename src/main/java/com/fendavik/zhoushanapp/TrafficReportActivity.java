/*
 * Builds a traffic report from the radio-group choices and a phone field, attaches a location fix,
 * and sends it. Pressing reportBtn only starts locating: initLoacation clears the coordinates,
 * requests "lbs" updates, shows a wait dialog and arms a 10-second timeout. Each AMap fix goes
 * through handler, which stores jdsrc and wdsrc, stops updates and calls report(). report() turns
 * the checked buttons into codes and passes them to getData, which validates them before
 * sendReport posts them through AsyncListData. The "result" field of the reply picks the toast,
 * and the timeout toasts a failure only while location is still null.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.task.AsyncListData;
import com.fendavik.zhoushanapp.utils.Constants;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficReportActivity extends Activity implements
		AMapLocationListener {

	private RelativeLayout back_btn;
	private TextView top_title;
	private LocationManagerProxy locationManager;
	/**
	 * The latest fix, or null when none has arrived since the last initLoacation; locationRunnable
	 * reads it to decide whether the fix timed out.
	 */
	private AMapLocation location;
	private RadioGroup jamRg, moodRb, eventRb1, eventRb2;
	// 经度 jdsrc, 纬度 wdsrc
	private String jdsrc = "", wdsrc = "";
	private Button reportBtn;
	private EditText yourPhone;
	private AsyncListData asyncListData;
	private TelephonyManager telephonyManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_report);
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout before stopping location keeps locationRunnable from
		// posting a failure toast after the activity is destroyed.
		timeoutHandler.removeCallbacks(locationRunnable);
		stopLocation();
	}

	private void initListener() {
		// 顶部
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("路况上报");

		ClickListener listener = new ClickListener();
		RadioButonListener rbListener = new RadioButonListener();

		jamRg = (RadioGroup) findViewById(R.id.jamRg);
		moodRb = (RadioGroup) findViewById(R.id.moodRb);
		eventRb1 = (RadioGroup) findViewById(R.id.eventRb1);
		eventRb2 = (RadioGroup) findViewById(R.id.eventRb2);
		reportBtn = (Button) findViewById(R.id.reportBtn);
		yourPhone = (EditText) findViewById(R.id.yourPhone);

		// Only the two event groups get this listener, because their buttons together form one
		// choice that spans two groups.
		eventRb1.setOnCheckedChangeListener(rbListener);
		eventRb2.setOnCheckedChangeListener(rbListener);

		back_btn.setOnClickListener(listener);
		reportBtn.setOnClickListener(listener);
	}

	private void report() {

		String yd = "";
		String lk = "";
		String xq = "";
		// An unchecked group returns -1, which matches no case and leaves the code empty, so
		// getData rejects the report.
		switch (jamRg.getCheckedRadioButtonId()) {
		case R.id.jamRb1:
			yd = "01";
			break;
		case R.id.jamRb2:
			yd = "02";
			break;
		case R.id.jamRb3:
			yd = "03";
			break;
		case R.id.jamRb4:
			yd = "04";
			break;
		case R.id.jamRb5:
			yd = "05";
			break;

		}

		// eventRb2 is read last, so if both event groups held a check its code would replace the
		// one from eventRb1; RadioButonListener normally keeps just one of them checked.
		if (eventRb1.getCheckedRadioButtonId() > 0) {
			switch (eventRb1.getCheckedRadioButtonId()) {
			case R.id.jamBtn:
				lk = "06";
				break;
			case R.id.accidentBtn:
				lk = "01";
				break;
			case R.id.workBtn:
				lk = "02";
				break;
			case R.id.controlBtn:
				lk = "08";
				break;
			}
		}

		if (eventRb2.getCheckedRadioButtonId() > 0) {
			switch (eventRb2.getCheckedRadioButtonId()) {
			case R.id.lawBtn:
				lk = "09";
				break;
			case R.id.waterBtn:
				lk = "10";
				break;
			}
		}

		switch (moodRb.getCheckedRadioButtonId()) {
		case R.id.happyBtn:
			xq = "01";
			break;
		case R.id.allRightBtn:
			xq = "02";
			break;
		case R.id.badBtn:
			xq = "03";
			break;

		}
		// 电话号码
		String sjh = yourPhone.getText().toString();
		// jdsrc and wdsrc were filled by handler just before it called report, so they carry the
		// fix that triggered this call.
		getData(yd, lk, xq, sjh, jdsrc, wdsrc);
	}

	public void getData(String yd, String lk, String xq, String sjh,
			String jd, String wd) {
		// The checks run in order: selections complete, then coordinates present, then network up.
		// Each failure shows a toast and sends nothing.
		if ("".equals(yd) || "".equals(lk) || "".equals(xq)) {
			Toast.makeText(TrafficReportActivity.this, "选择信息不完整！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// This tests the fields rather than jd and wd; from report they hold the same values.
		if (jdsrc.equals("") || wdsrc.equals("")) {
			Toast.makeText(TrafficReportActivity.this, "请重试，获取位置失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (Constants.isConnect(this)) {// 联网上报
			sendReport(yd, lk, xq, sjh, jd, wd);
		} else {
			Toast.makeText(TrafficReportActivity.this, "网络连接异常，请检查网络是否打开！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendReport(String yd, String lk, String xq, String sjh,
			String jd, String wd) {
		// The completion callback hides this dialog after parsing, whether parsing succeeded or
		// threw JSONException or NetworkException.
		WaitDialog.showDialog(this, "上报中...");
		asyncListData = new AsyncListData(this,
				new AsyncListData.OnLoadCompleteListener() {
					@Override
					public void onloadComplete(String jsonString) {
						try {
							parserJsonData(jsonString);
						} catch (JSONException e) {
							Toast.makeText(TrafficReportActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						} catch (NetworkException e) {
							Toast.makeText(TrafficReportActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}
						WaitDialog.hideDialog(TrafficReportActivity.this);
					}
				});
		asyncListData.getData(AsyncListData.TRAFFIC_REPORT, yd, lk, xq, sjh, jd, wd);
	}

	private void parserJsonData(String jsonString) throws JSONException,
			NetworkException {
		System.out.println("-----------------------" + jsonString);
		// A null or empty reply is turned into a JSONException, so the callback shows its message
		// as a toast.
		if (null == jsonString || jsonString.equals("")) {
			throw new JSONException("返回数据异常");
		}
		JSONObject jsonObject = new JSONObject(jsonString);

		// Only the string "true" counts as success; for example {"result":"false"} gives the
		// failure toast, and a missing key makes getString throw JSONException.
		if (jsonObject.getString("result").equals("true")) {
			Toast.makeText(TrafficReportActivity.this, "上报成功！",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(TrafficReportActivity.this, "上报失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This android.location overload is left empty; fixes arrive through the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Passing the fix as a Message hands it to handler, which does all state updates and
			// starts the report.
			Message msg = new Message();
			msg.obj = amapLocation;
			if (handler != null)
				handler.sendMessage(msg);
		}
	}

	private void initLoacation() {
		// Clearing the coordinates and location first stops an older fix from being reused and
		// lets the new timeout see "no fix yet".
		jdsrc = "";
		wdsrc = "";
		location = null;
		//gps/network/lbs
		locationManager = LocationManagerProxy.getInstance(this);
		// Provider "lbs", at most one update every 2000 ms and only after 10 m of movement.
		locationManager.requestLocationUpdates("lbs", 2000,
				10, this);
		timeoutHandler.postDelayed(locationRunnable, 10000);
		WaitDialog.showDialog(this,"正在获取当前位置...");
	}

	private void stopLocation() {
		// The null check lets both the timeout path and onDestroy call this, in either order.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
	}

	/**
	 * Each fix stores latitude in wdsrc and longitude in jdsrc, removes updates, hides the dialog
	 * and calls report immediately, so every fix delivered here starts one submission attempt.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			location = (AMapLocation) msg.obj;
			wdsrc = String.valueOf(location.getLatitude());

			jdsrc = String.valueOf(location.getLongitude());
			locationManager.removeUpdates(TrafficReportActivity.this);
			WaitDialog.hideDialog(TrafficReportActivity.this);

			report();
		};
	};

	private Handler timeoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 0 comes only from locationRunnable, after 10000 ms with no fix.
			case 0:
				WaitDialog.hideDialog(TrafficReportActivity.this);
				Toast.makeText(TrafficReportActivity.this, "定位失败", 500).show();
				stopLocation();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Failure is reported only while the location field is null; a fix sets that field and
	 * initLoacation resets it.
	 */
	private Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			// 定位失败
			if (location == null) {
				timeoutHandler.sendEmptyMessage(0);
			}
		}
	};

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// This only starts locating; the report itself is sent from handler once a fix
			// arrives.
			case R.id.reportBtn:
				initLoacation();
				break;
			}
		}
	}

	class RadioButonListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Checking one group clears the other with check(-1). Example: picking jamBtn while
			// lawBtn is checked clears eventRb2, so report yields lk "06" instead of "09".
			switch (checkedId) {
			case R.id.jamBtn:
			case R.id.accidentBtn:
			case R.id.workBtn:
			case R.id.controlBtn:
				eventRb2.check(-1);
				eventRb1.check(checkedId);
				break;
			case R.id.lawBtn:
			case R.id.waterBtn:
				eventRb1.check(-1);
				eventRb2.check(checkedId);
				break;

			}
		}
	}
}
