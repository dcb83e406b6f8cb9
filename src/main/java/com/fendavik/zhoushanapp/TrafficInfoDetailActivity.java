/*
 * Detail page for one traffic notice: the title, text and optional image path come in as the
 * extras "titleName", "info" and "imagePath". When an image path is present, the image is fetched
 * from the server through HttpUtil and decoded into the image view; a failed request only shows a
 * toast. The back button and the back key both finish with the reverse slide animation.
 */
package com.fendavik.zhoushanapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.zhoushanapp.net.HttpUtil;
import com.fendavik.zhoushanapp.utils.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 交通通告详情：标题、内容，有图片路径时从服务器取图片显示
 */
public class TrafficInfoDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout back_btn;
	private TextView top_title;
	private TextView tv_info;
	private ImageView iv_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_info_detail);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		tv_info = (TextView) findViewById(R.id.tv_info);
		iv_image = (ImageView) findViewById(R.id.iv_image);

		Intent intent = getIntent();
		top_title.setText(intent.getStringExtra("titleName"));
		tv_info.setText(intent.getStringExtra("info"));
		String imagePath = intent.getStringExtra("imagePath");
		// A null or empty path means there is no image, so no request is made.
		if (imagePath != null && !imagePath.equals("")) {
			// The path is appended to SERVER directly, and SERVER has no trailing slash, so the
			// path has to start with one.
			getImage(Constants.SERVER + imagePath);
		}
	}

	// 从服务器获取图片
	private void getImage(String url) {
		HttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// If the bytes are not a decodable image, decodeByteArray returns null and the
				// view is left without a bitmap.
				iv_image.setImageBitmap(BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(TrafficInfoDetailActivity.this, "获取数据失败，请重试", 500).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
		return false;
	}
}
