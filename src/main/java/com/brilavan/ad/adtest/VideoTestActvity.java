/*
 * Full-screen activity for the test rewarded video. onCreate sets the layout, then registerView
 * reads the ADParam from VideoParam and the logo bitmap from the "adlogo" intent extra. With a
 * param it reports the ad shown and wires close, skip and root click listeners; without one it
 * finishes at once. onDestroy clears VideoParam so a later open starts empty.
 */
package com.brilavan.ad.adtest;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

public class VideoTestActvity extends Activity {
	ImageView closeView;
	private ImageView logoView;
	private TextView sidText, typeText, positionText;
	ADParam adParam;
	private Bitmap adLogo;

	void initView() {
		setContentView(R.layout.video_test_ad);
		closeView = (ImageView) findViewById(R.id.video_test_close);
		logoView = (ImageView) findViewById(R.id.video_test_logo);
		positionText = (TextView) findViewById(R.id.adtest_adPosition);
		typeText = (TextView) findViewById(R.id.adtest_type);
		sidText = (TextView) findViewById(R.id.adtest_sid);
		View adLayout = findViewById(R.id.video_test_root);
		adLayout.setOnClickListener(new VideoRootClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// back is ignored while the test video is shown
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, since it writes into the views initView looks up.
		registerView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VideoParam.setADParam(null);
		LogUtil.i("VideoTestActvity", "--onDestroy--->" + adParam);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("VideoTestActvity", "--onPause--->");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("VideoTestActvity", "--onResume--->" + adParam.getParams());
	}

	public void registerView() {
		adParam = VideoParam.getADParam();
		// The logo is an optional Parcelable extra; when absent the logo view is left unchanged.
		adLogo = this.getIntent().getParcelableExtra("adlogo");
		if (adParam != null) {
			adParam.onADShow();
			if (adLogo != null) {
				logoView.setImageBitmap(adLogo);
			}
			positionText.setText(adParam.getPositionName());
			sidText.setText(adParam.getSid());
			typeText.setText(adParam.getType());
			closeView.setOnClickListener(new VideoCloseListener(this));
			View skipView = this.findViewById(R.id.video_test_skip);
			skipView.setOnClickListener(new VideoSkipListener(this));
		} else {
			// With no param there is nothing to show, so the activity closes without calling
			// onADShow.
			this.finish();
		}

	}

}
