/*
 * Subclasses call toPay with an order's payment signature; a true result from AlipayBilling.pay
 * calls onPaySuceess, and anything else opens PayFailureActivity.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.pay.AlipayBilling;

/**
 * 订单支付基类：toPay 用订单签名支付，成功回调 onPaySuceess，失败进入支付失败页。
 */
public abstract class OrderPayActivity extends BaseActivity {

	/**
	 * 支付订单
	 *
	 * @param sign 订单的支付签名
	 */
	protected void toPay(String sign) {
		if (AlipayBilling.pay(sign)) {
			onPaySuceess();
		} else {
			launchScreen(PayFailureActivity.class);
		}
	}

	/** 支付成功回调 */
	protected abstract void onPaySuceess();
}
