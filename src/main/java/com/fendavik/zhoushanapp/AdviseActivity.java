/*
 * Collects feedback text and a contact value from two input fields and sends them through
 * AsyncListData, reporting the outcome in toasts. A tap on the send button runs getData, which
 * checks the input and the connection, then sendAdvice, which shows a wait dialog and starts the
 * request. The completion callback passes the reply to parserJsonData and then hides the dialog.
 * The back button just finishes the activity.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.zhoushanapp.exception.NetworkException;
import com.fendavik.zhoushanapp.task.AsyncListData;
import com.fendavik.zhoushanapp.utils.Constants;
import com.fendavik.zhoushanapp.utils.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviseActivity extends Activity {
	private RelativeLayout back_btn;
	private EditText adviseEdit;
	private EditText yourPhone;
	private Button sendBtn;
	private TextView top_title;
	private AsyncListData asyncListData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		initListener();
	}
	private void initListener() {
		adviseEdit=(EditText) findViewById(R.id.adviseEdit);
		yourPhone=(EditText) findViewById(R.id.yourPhone);
		back_btn=(RelativeLayout) findViewById(R.id.back_btn);
		sendBtn=(Button) findViewById(R.id.sendBtn);
		top_title=(TextView) findViewById(R.id.top_title);
		top_title.setText("意见建议");
		ClickListener listener=new ClickListener();
		back_btn.setOnClickListener(listener);
		sendBtn.setOnClickListener(listener);
	}
	/**
	 * Both values come from EditText.getText().toString(), so they are never null. Only completely
	 * empty fields are rejected; a field holding just spaces passes. No request starts unless
	 * Constants.isConnect returns true.
	 */
	public void getData(String yj,String lxfs){
		if("".equals(yj)||"".equals(lxfs)){
			Toast.makeText(this, "输入信息不完整！", Toast.LENGTH_SHORT).show();
		}else{
			boolean isNetWorkAvalible=Constants.isConnect(AdviseActivity.this);
			if(isNetWorkAvalible){
				sendAdvice(yj,lxfs);
			}else{
				Toast.makeText(AdviseActivity.this, "网络连接异常，请检查网络是否打开！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void sendAdvice(String yj,String lxfs) {
		WaitDialog.showDialog(AdviseActivity.this, "玩命加载中...");
		// Each send builds a new AsyncListData and replaces the earlier one in the field. The
		// listener receives the raw reply string.
		asyncListData=new AsyncListData(this, new AsyncListData.OnLoadCompleteListener() {
			@Override
			public void onloadComplete(String jsonString) {
				try {
					parserJsonData(jsonString);
				} catch (JSONException e) {
					Toast.makeText(AdviseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} catch (NetworkException e) {
					Toast.makeText(AdviseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// This runs after a parsed reply and after a caught JSONException or
				// NetworkException, so in those cases the dialog shown in sendAdvice is closed.
				WaitDialog.hideDialog(AdviseActivity.this);
			}
		});
		asyncListData.getData(AsyncListData.ADVISE, yj, lxfs);
	}
	private void parserJsonData(String jsonString) throws JSONException,NetworkException {
		System.out.println("-----------------------"+jsonString);
		if(jsonString==null||jsonString.equals("")){
			throw new JSONException("返回数据异常");
		}else{
			JSONObject object=new JSONObject(jsonString);
			// Android's JSONObject.getString converts non-string values, so both a boolean true
			// and the text "true" count as success. A missing result key throws JSONException,
			// which the callback shows as a toast.
			if(object.getString("result").equals("true")){
				Toast.makeText(AdviseActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(AdviseActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				AdviseActivity.this.finish();
				break;
			case R.id.sendBtn:
				getData(adviseEdit.getText().toString(),yourPhone.getText().toString());
				break;
			}
		}
	}
}
