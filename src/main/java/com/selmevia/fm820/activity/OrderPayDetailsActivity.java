/*
 * Shows the payment details of one order and starts payment for it. The order arrives as a
 * serialized OrderInfo under "params_order_info". onInitilizeView binds every view and then fills
 * them from that order, so without it all views keep their layout content. The pay button passes
 * the order's ali_sign to toPay in OrderPayActivity. On success the success screen opens with the
 * order id and the order, and an exit result from that screen closes this one as well.
 */
package com.selmevia.fm820.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.Entity.OrderInfo;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.NumberFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @desc 订单支付详情
 */
public class OrderPayDetailsActivity extends OrderPayActivity implements View.OnClickListener {

	/**
	 * Extra key under which onPaySuceess passes the order id to the success screen.
	 */
	public static final String PARAMS_ORDER_ID = "params_order_id";

	private TextView mTxtGoodsTitle;
	private TextView mTxtGoodsNumber;
	private TextView mTxtPrice;
	private TextView mTxtCostPrice;

	private TextView mTxtUserName;
	private TextView mTxtPhone;
	private TextView mTxtUnit;
	private TextView mInvoicehead;
	private TextView mTxtOrderCreate;

	private TextView mTxtPayPrice;
	private TextView mTxtTotalPrice;
	private TextView mTxtOrderNumber;
	private TextView mTxtArea;
	private TextView mTxtAddress;
	private ImageView mImgGoods;

	private OrderInfo mOrderInfo;

	@Override
	protected void onReceiveArguments(Bundle bundle) {
		// The same key is used when the order is forwarded to the success screen.
		// Bundle.getSerializable returns null when the key is absent, which leaves mOrderInfo
		// null; fillOrderInfo and the pay button then do nothing.
		mOrderInfo = (OrderInfo) bundle.getSerializable("params_order_info");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.act_order_pay_details);
	}

	private void fillOrderInfo() {

		// With no order, every view keeps whatever the layout gave it.
		if (mOrderInfo != null) {
			mTxtGoodsTitle.setText(mOrderInfo.name);
			mTxtGoodsNumber.setText("数量: " + String.valueOf(mOrderInfo.count));

			// The discount price, the pay amount and the total all come from total_amount; only
			// the struck-through original price uses origin_total_amount.
			mTxtPrice.setText("折扣价 : " + NumberFormatUtils.formatPointTwo(mOrderInfo.total_amount));
			mTxtCostPrice.setText("原价 : " + NumberFormatUtils.formatPointTwo(mOrderInfo.origin_total_amount));
			// setFlags replaces all paint flags with the strike-through flag alone, which clears
			// anti-aliasing, so the next line turns it back on.
			mTxtCostPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
			mTxtCostPrice.getPaint().setAntiAlias(true);

			mTxtPayPrice.setText(NumberFormatUtils.formatPointTwo(mOrderInfo.total_amount));
			mTxtTotalPrice.setText("总金额: " + NumberFormatUtils.formatPointTwo(mOrderInfo.total_amount));

			// Province, city and district are joined with no separator.
			mTxtArea.setText("地区: " + mOrderInfo.province + mOrderInfo.city + mOrderInfo.district);
			mTxtAddress.setText("发票寄送: " + mOrderInfo.receipt_address);
			mTxtOrderNumber.setText(mOrderInfo.order_number);

			// Each string resource is a format pattern whose placeholder is filled with the
			// matching order field.
			mTxtUserName.setText(String.format(getString(R.string.msg_order_fill_user_name), mOrderInfo.contact));
			mTxtPhone.setText(String.format(getString(R.string.msg_order_fill_phone), mOrderInfo.contact_number));
			mTxtUnit.setText(String.format(getString(R.string.msg_order_fill_unit), mOrderInfo.contact_organization));
			// An is_receipt of 0 hides the invoice heading and the mailing address. Any other
			// value shows both and fills the heading from receipt_title. The address text is set
			// above in either case.
			if (mOrderInfo.is_receipt == 0) {
				mInvoicehead.setVisibility(View.GONE);
				mTxtAddress.setVisibility(View.GONE);
			} else {
				mInvoicehead.setVisibility(View.VISIBLE);
				mTxtAddress.setVisibility(View.VISIBLE);
				mInvoicehead.setText(String.format(getString(R.string.msg_order_fill_invoice_head), mOrderInfo.receipt_title));
			}

			// Universal Image Loader fetches the logo URL asynchronously into the goods image,
			// with options built around the icon_goods_order drawable.
			ImageLoader.getInstance().displayImage(mOrderInfo.logo, mImgGoods,
					ImageLoaderOptions.option(R.drawable.icon_goods_order));
			mTxtOrderCreate.setText(mOrderInfo.create_time);
		}

	}

	@Override
	protected void onInitilizeView() {
		mImgGoods = (ImageView) findViewById(R.id.img_goods);
		mTxtGoodsTitle = (TextView) findViewById(R.id.goods_title);
		mTxtGoodsNumber = (TextView) findViewById(R.id.txt_goods_number);
		mTxtPrice = (TextView) findViewById(R.id.txt_goods_price);
		mTxtCostPrice = (TextView) findViewById(R.id.txt_cost_price);

		mTxtUserName = (TextView) findViewById(R.id.txt_name);
		mTxtPhone = (TextView) findViewById(R.id.txt_pone);
		mTxtUnit = (TextView) findViewById(R.id.txt_unit);
		mInvoicehead = (TextView) findViewById(R.id.txt_invoice_head);
		mTxtOrderCreate = (TextView) findViewById(R.id.txt_create_time);

		mTxtPayPrice = (TextView) findViewById(R.id.txt_pay_price);
		mTxtTotalPrice = (TextView) findViewById(R.id.txt_price_amount);
		mTxtOrderNumber = (TextView) findViewById(R.id.txt_order_number);
		mTxtArea = (TextView) findViewById(R.id.txt_area);
		mTxtAddress = (TextView) findViewById(R.id.txt_invoice_address);

		findViewById(R.id.action_bar).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);

		// Runs only after every view above is bound, since fillOrderInfo writes to all of them.
		fillOrderInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_CODE_EXIT from the success screen is passed up to this screen's caller, then this
		// screen closes. Any other code leaves it open.
		if (resultCode == BuyTicketSuccessActivity.RESULT_CODE_EXIT) {
			setResult(BuyTicketSuccessActivity.RESULT_CODE_EXIT);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:
				if (mOrderInfo != null) {
					// The signed payment string goes unchanged to toPay; a successful payment
					// comes back through onPaySuceess.
					toPay(mOrderInfo.ali_sign);
				}
				break;
			case R.id.left_back:
				// 订单返回
				finish();
				break;
		}

	}

	// 支付成功回调

	@Override
	protected void onPaySuceess() {

		// 订单支付成功
		Intent it = new Intent(OrderPayDetailsActivity.this, BuyTicketSuccessActivity.class);
		it.putExtra(PARAMS_ORDER_ID, mOrderInfo.order_id);
		it.putExtra("params_order_info", mOrderInfo);
		// Started for a result so that RESULT_CODE_EXIT coming back reaches onActivityResult and
		// closes this screen too.
		startActivityForResult(it, 0);

	}
}
