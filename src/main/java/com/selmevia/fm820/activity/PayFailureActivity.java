package com.selmevia.fm820.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selmevia.fm820.R;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.MButton;

/**
 * Screen shown after a failed payment. Clicks from the action bar and the check-order button both
 * land in onClick; the check-order button and right_enter close the screen, back to the order.
 */
public class PayFailureActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ActionBar actionBar;
	private MButton mbtnCheckOrder;
	
	@Override
	protected void onReceiveArguments(Bundle bundle) {
		
	}
	@Override
	protected void onSetContentView() {
		mContext = this;
		setContentView(R.layout.act_pay_failure);
	}
	
	@Override
	protected void onInitilizeView() {
		actionBar = (ActionBar) findViewById(R.id.ab_pay_failure);
		mbtnCheckOrder = (MButton) findViewById(R.id.mbtn_check_order);

		actionBar.setOnClickListener(this);
		mbtnCheckOrder.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mbtn_check_order:
		case R.id.right_enter:
			PayFailureActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
}
