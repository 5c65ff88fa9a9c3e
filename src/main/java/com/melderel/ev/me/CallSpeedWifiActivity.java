/*
 * The Wi-Fi counterpart of the 3G rate picker: it shows eight fixed rates, marks the one passed in
 * the launch intent and closes with the user's choice. A row click saves the label under
 * "callrate_wifi" in the "settings" preferences, applies the numeric value through the app
 * service's setBandwidth, and returns the label as "callspeed_wifi" with RESULT_OK.
 * CallSpeedActivity starts it for a result and reads that extra back. The back icon and the back
 * key skip saving and applying, and return the incoming value unchanged.
 */
package com.melderel.ev.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melderel.ev.App;
import com.melderel.ev.BaseActivity;
import com.melderel.ev.R;
import com.melderel.ev.utils.ScreenUtil;

public class CallSpeedWifiActivity extends BaseActivity {

	/**
	 * Container for the back arrow; its click handler mirrors onKeyDown.
	 */
	private LinearLayout backImage;
	/**
	 * Tappable rows; the handler for row n saves, applies and returns the n-th rate.
	 */
	private RelativeLayout re_one;
	private RelativeLayout re_two;
	private RelativeLayout re_three;
	private RelativeLayout re_four;
	private RelativeLayout re_five;
	private RelativeLayout re_six;
	private RelativeLayout re_seven;
	private RelativeLayout re_eight;
	
	
	/**
	 * Row labels, read only to decide which one to colour.
	 */
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private TextView tv_seven;
	private TextView tv_eight;
	
	/**
	 * Written by the row handlers; CallSpeedActivity reads the same "callrate_wifi" key in its
	 * next onCreate.
	 */
	private SharedPreferences sp;
	/**
	 * Plain startActivity delivers no result; CallSpeedActivity uses startActivityForResult
	 * instead, and that is how the chosen rate reaches it.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context,CallSpeedWifiActivity.class);
		context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ScreenUtil.initStatusBar(this);
		setContentView(R.layout.callspeed_wifi);
		sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// The launch intent may carry "callspeed_wifi"; CallSpeedActivity passes its displayed
		// text here.
		String wifi = getIntent().getStringExtra("callspeed_wifi");
		backImage = (LinearLayout) findViewById(R.id.back_icon);

		re_one = (RelativeLayout) findViewById(R.id.re_callspeed_one);
		re_two = (RelativeLayout) findViewById(R.id.re_callspeed_two);
		re_three = (RelativeLayout) findViewById(R.id.re_callspeed_three);
		re_four = (RelativeLayout) findViewById(R.id.re_callspeed_four);
		re_five = (RelativeLayout) findViewById(R.id.re_callspeed_five);
		re_six = (RelativeLayout) findViewById(R.id.re_callspeed_six);
		re_seven = (RelativeLayout) findViewById(R.id.re_callspeed_seven);
		re_eight = (RelativeLayout) findViewById(R.id.re_callspeed_eight);
		
		
		tv_one = (TextView) findViewById(R.id.tv_callspeed_one);
		tv_two = (TextView) findViewById(R.id.tv_callspeed_two);
		tv_three = (TextView) findViewById(R.id.tv_callspeed_three);
		tv_four = (TextView) findViewById(R.id.tv_callspeed_four);
		tv_five = (TextView) findViewById(R.id.tv_callspeed_five);
		tv_six = (TextView) findViewById(R.id.tv_callspeed_six);
		tv_seven = (TextView) findViewById(R.id.tv_callspeed_seven);
		tv_eight = (TextView) findViewById(R.id.tv_callspeed_eight);
		
		// highlight the currently selected rate
		if(tv_one.getText().toString().equalsIgnoreCase(wifi)){
			tv_one.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_two.getText().toString().equalsIgnoreCase(wifi)){
			tv_two.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_three.getText().toString().equalsIgnoreCase(wifi)){
			tv_three.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_four.getText().toString().equalsIgnoreCase(wifi)){
			tv_four.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_five.getText().toString().equalsIgnoreCase(wifi)){
			tv_five.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_six.getText().toString().equalsIgnoreCase(wifi)){
			tv_six.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_seven.getText().toString().equalsIgnoreCase(wifi)){
			tv_seven.setTextColor(Color.parseColor("#f04848"));
		}else if(tv_eight.getText().toString().equalsIgnoreCase(wifi)){
			tv_eight.setTextColor(Color.parseColor("#f04848"));
		}


		
		
		// Every handler keeps the same order: persist, apply the bandwidth, set the result,
		// finish. The label and the integer are separate literals, so changing a rate means
		// editing the preference value, the setBandwidth argument and the extra together.
		re_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit is synchronous and its result is ignored, so setBandwidth still runs if
				// the write fails.
				sp.edit().putString("callrate_wifi","128 Kbps").commit();
				// Receives the number taken from the row's label, for example 128 for "128 Kbps";
				// the stored label and this number must stay in step.
				App.getInstance().getAppService().setBandwidth(128);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "128 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","256 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(256);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "256 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","384 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(384);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "384 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","512 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(512);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "512 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi",
                        "768 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(768);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "768 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","1024 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(1024);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "1024 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_seven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","1536 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(1536);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "1536 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		re_eight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sp.edit().putString("callrate_wifi","2048 Kbps").commit();
				App.getInstance().getAppService().setBandwidth(2048);
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", "2048 Kbps");
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

		
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Re-reads the launch extra. If it was absent, the result carries null, which
				// CallSpeedActivity treats as no change.
				String callspeed_wifi = getIntent().getStringExtra("callspeed_wifi");
				Intent intent = new Intent();
			 	intent.putExtra("callspeed_wifi", callspeed_wifi);
			 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Consumes the back key, so leaving by back returns RESULT_OK with the incoming rate
        // instead of the default finish with RESULT_CANCELED and no data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	String callspeed_wifi = getIntent().getStringExtra("callspeed_wifi");
        	Intent intent = new Intent();
		 	intent.putExtra("callspeed_wifi", callspeed_wifi);
		 	CallSpeedWifiActivity.this.setResult(RESULT_OK, intent);
			finish();
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
}
