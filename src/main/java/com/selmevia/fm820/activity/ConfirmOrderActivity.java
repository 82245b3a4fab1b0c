/*
 * Lets the user buy a ticket: it reads a TicketEntity from the launching intent, shows its logo,
 * title and price, and collects quantity, contact details, region, an optional invoice and an
 * optional promo code. The quantity buttons change mNumber, and setTextOperatingStatus redraws the
 * count and total after each change. The two switches set the flags that verifyInfo and
 * createOrder read. The region window fills mProvince, mCity and mArea. Submit runs verifyInfo,
 * then createOrder sends the order and, on success, starts OrderPayDetailsActivity for a result.
 * An exit result from that flow closes this screen too.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderInfo;
import com.selmevia.fm820.Entity.ReceiptInfoEntity;
import com.selmevia.fm820.Entity.TicketEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.fragment.dialog.TicketInvoiceDialogFragment;
import com.selmevia.fm820.utils.NumberFormatUtils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.utils.view.province.OptionsWindow;
import com.selmevia.fm820.view.MButton;
import com.selmevia.fm820.view.SwitchView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpTicketImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller passes a Serializable TicketEntity;
	 * onReceiveArguments reads it, and the rest of the screen dereferences the result directly.
	 */
	public static final String PARAMS_TICKET = "params_ticket";
	/**
	 * Extra key for the OrderInfo that is handed to OrderPayDetailsActivity after an order is
	 * created.
	 */
	public static final String PARAMS_ORDER_INFO = "params_order_info";
	private TicketEntity mTicketEntity;

	private ImageView mImgGoods;
	private TextView mTxtGoodsTitle, mTxtGoodsNumber, mTxtGoodsUnitPrice;
	private TextView mTxtNumberReduce, mTxtNumberAdd, mTxtGoodsOperatingNubmer;
	private TextView mTxtGoodsPriceAmount, mTxtInvoiceHeadTitile, mTxtPromocodeTitle, mTxtHint,mTxtReceiptInfo;
	private EditText mTxtInvoiceHead, mTxtPromoCode;
	private EditText mTxtName, mTxtPhone, mTxtUnit;
	private SwitchView mSVInvoiceHead, mSVPromoCode;
	private MButton mBtnSubmitOrder;
	private LinearLayout mLLPromoCode, mLLInvoiceAddress, mLLInvoiceHead, mLlInvoiceView;
	private TextView mTxtDistrict, mTextInvoiceAddress;

	/**
	 * Ticket quantity. onClick keeps it between 1 and 10, and every change goes through
	 * setTextOperatingStatus so the labels and total stay in step.
	 */
	private int mNumber = 1;
	/**
	 * These mirror the two switches. verifyInfo uses them to decide which extra inputs are
	 * required, and createOrder sends them as "1"/"0" flags.
	 */
	private boolean mIsProvideInvoiceHead, mIsProvidePromoCode;
	private Context mContext = this;
	/** 接受回执信息 */
	private ReceiptInfoEntity mReceiptInfoEntity;

	/** 省 */
	private String mProvince = "";
	/** 市 */
	private String mCity = "";
	/** 区 */
	private String mArea = "";

	@Override
	protected void onReceiveArguments(Bundle extras) {
		mTicketEntity = (TicketEntity) extras.getSerializable(PARAMS_TICKET);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.act_confirm_order);
	}

	@Override
	protected void onInitilizeView() {
		// The loading indicator covers view setup; initilizeOrder dismisses it at its end.
		alertLoadingProgress();
		mImgGoods = (ImageView) findViewById(R.id.img_goods);
		mTxtGoodsTitle = (TextView) findViewById(R.id.goods_title);
		mTxtGoodsUnitPrice = (TextView) findViewById(R.id.txt_unit_price);
		mTxtGoodsNumber = (TextView) findViewById(R.id.txt_goods_number);
		mTxtNumberReduce = (TextView) findViewById(R.id.txt_number_reduce);
		mTxtNumberAdd = (TextView) findViewById(R.id.txt_number_add);
		mTxtGoodsOperatingNubmer = (TextView) findViewById(R.id.txt_number);
		mTxtGoodsPriceAmount = (TextView) findViewById(R.id.txt_price_amount);
		mTxtInvoiceHeadTitile = (TextView) findViewById(R.id.txt_invoice_head_title);
		mTxtPromocodeTitle = (TextView) findViewById(R.id.txt_promo_code_title);
		mTxtHint = (TextView) findViewById(R.id.txt_hint);
		mLLPromoCode = (LinearLayout) findViewById(R.id.ll_promo_code);
		mTxtName = (EditText) findViewById(R.id.txt_name);
		mTxtPhone = (EditText) findViewById(R.id.txt_phone);
		mTxtUnit = (EditText) findViewById(R.id.txt_unit);
		mSVInvoiceHead = (SwitchView) findViewById(R.id.sv_invoice_head);
		mSVPromoCode = (SwitchView) findViewById(R.id.sv_promo_code);
		mTxtInvoiceHead = (EditText) findViewById(R.id.txt_invoice_head);
		mTxtPromoCode = (EditText) findViewById(R.id.txt_promo_code);
		mBtnSubmitOrder = (MButton) findViewById(R.id.btn_sumbit);
		mTxtDistrict = (TextView) findViewById(R.id.txt_district);
		mTextInvoiceAddress = (TextView) findViewById(R.id.txt_invoice_address);
		mLlInvoiceView = (LinearLayout) findViewById(R.id.ll_invoice_view);

		// The switch listeners are fields initialised with the activity instance, so they already
		// exist when this runs.
		mSVInvoiceHead.setOnSwitchStateChangeListener(onInvoiceHeadSwitchListener);
		mSVPromoCode.setOnSwitchStateChangeListener(onPromoCodeSwitchListener);

		mTxtReceiptInfo = (TextView) findViewById(R.id.txt_receipt_info);
		
		mTxtNumberReduce.setOnClickListener(this);
		mTxtNumberAdd.setOnClickListener(this);
		mBtnSubmitOrder.setOnClickListener(this);
		findViewById(R.id.action_bar).setOnClickListener(this);
		findViewById(R.id.ll_district).setOnClickListener(this);

		// Must run after every findViewById above, because it writes into those views.
		initilizeOrder();
	}

	private void initilizeOrder() {
		
		String receiptInfo = getString(R.string.msg_ticket_receipt);
		SpannableString spannableString = new SpannableString(receiptInfo);
		// Colours the first five characters red, then the range from the first space up to, but
		// not including, the last character grey. The span end index is exclusive.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F14743")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), receiptInfo.indexOf(" "), receiptInfo.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTxtReceiptInfo.setText(spannableString);
		
		
		// The logo loads asynchronously, with the default goods drawable as placeholder.
		ImageLoader.getInstance().displayImage(mTicketEntity.logo, mImgGoods, ImageLoaderOptions.option(R.drawable.img_default_goods));

		mTxtGoodsTitle.setText(mTicketEntity.title);
		mTxtGoodsUnitPrice.setText(NumberFormatUtils.formatPointTwo(mTicketEntity.price));

		// Fills the hint resource's format argument with the ticket's service number.
		mTxtHint.setText(String.format(getString(R.string.msg_hint_confirm_order), mTicketEntity.service_number));

		if (mTicketEntity != null) {
			// Draws the count, total and minus-button colour for the starting quantity of 1.
			setTextOperatingStatus();
		}

		dismissLoadingDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the flow started from createOrder returns this result code, this screen finishes as
		// well. Any other result leaves it open.
		if (resultCode == BuyTicketSuccessActivity.RESULT_CODE_EXIT) {
			finish();
		}
	}

	/**
	 * Turning the switch on opens the invoice dialog prefilled with the last confirmed receipt
	 * info. Confirm stores the returned entity, and cancel flips the switch back off. Turning the
	 * switch off only greys the title and keeps mReceiptInfoEntity as it was.
	 */
	SwitchView.OnSwitchStateChangeListener onInvoiceHeadSwitchListener = new SwitchView.OnSwitchStateChangeListener() {

		@Override
		public void onSwitchStateChange(boolean isOn) {
			mIsProvideInvoiceHead = isOn;
			if (mIsProvideInvoiceHead) {
				mTxtInvoiceHeadTitile.setTextColor(getResources().getColor(R.color.c_black_33));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						TicketInvoiceDialogFragment ticketInvoiceDialogFragment = TicketInvoiceDialogFragment.newInstance(mReceiptInfoEntity);
						ticketInvoiceDialogFragment.setIDialogConfirmClickListener(new TicketInvoiceDialogFragment.IDialogConfirmClickListener() {

							@Override
							public void onConfirm(ReceiptInfoEntity receiptInfoEntity) {
								mReceiptInfoEntity = receiptInfoEntity;
							}

							@Override
							public void onCancel() {
								// Clears the flag as well as the switch, so verifyInfo and
								// createOrder no longer treat an invoice as requested.
								mIsProvideInvoiceHead = false;
								mSVInvoiceHead.setOn(false, true);
							}
						});
						ticketInvoiceDialogFragment.show(getSupportFragmentManager(), "");
					}
				});
			} else {
				mTxtInvoiceHeadTitile.setTextColor(getResources().getColor(R.color.c_gray_a9a9a9));
			}
		}
	};
	/**
	 * Shows or hides the promo input row. The code text is still read on submit, but it is only
	 * required and flagged while the switch is on.
	 */
	SwitchView.OnSwitchStateChangeListener onPromoCodeSwitchListener = new SwitchView.OnSwitchStateChangeListener() {

		@Override
		public void onSwitchStateChange(boolean isOn) {
			mIsProvidePromoCode = isOn;
			if (mIsProvidePromoCode) {
				mTxtPromocodeTitle.setTextColor(getResources().getColor(R.color.c_black_33));
				mLLPromoCode.setVisibility(View.VISIBLE);
			} else {
				mTxtPromocodeTitle.setTextColor(getResources().getColor(R.color.c_gray_a9a9a9));
				mLLPromoCode.setVisibility(View.GONE);
			}
		}
	};

	/** 显示选择省市区窗口 */
	private void showWindowProvince() {
		// The region fields stay empty until the user picks here, and verifyInfo refuses to submit
		// without all three. Each change overwrites all three fields and the district label.
		OptionsWindow optionsWindow = new OptionsWindow(this);
		optionsWindow.show();
		optionsWindow.setIOptionsWindowChangeListener(new OptionsWindow.IOptionsWindowChangeListener() {
			@Override
			public void onChange(String province, String city, String area) {
				mProvince = province;
				mCity = city;
				mArea = area;
				mTxtDistrict.setText(province + "  " + city + "  " + area);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_number_reduce:
			// The lower bound is 1: at 1 a tap on minus does nothing.
			if (mNumber > 1) {
				mNumber--;
				setTextOperatingStatus();
			}
			break;
		case R.id.txt_number_add:
			// Quantity only moves by one from 1, so this check caps it at 10. At 10, a tap on plus
			// is ignored.
			if (mNumber != 10) {
				mNumber++;
				setTextOperatingStatus();
			}
			break;
		case R.id.ll_district:
			showWindowProvince();
			break;
		case R.id.btn_sumbit:
			String user_name = mTxtName.getText().toString().trim();
			String phone = mTxtPhone.getText().toString().trim();
			String unit = mTxtUnit.getText().toString().trim();
			String promo_code = mTxtPromoCode.getText().toString().trim();
			String product_id = mTicketEntity.id;
			String price = NumberFormatUtils.formatPointTwo(mTicketEntity.price);
			String count = String.valueOf(mNumber);
			String receipt;
			String order_name = mTicketEntity.title;
			// On failure verifyInfo has already shown a toast for the first bad field, so nothing
			// more happens here.
			if (verifyInfo(user_name, phone, unit, promo_code)) {
				// With no invoice the dialog may never have been confirmed, so an empty entity is
				// created. createOrder reads many fields from mReceiptInfoEntity without a null
				// check.
				if (mReceiptInfoEntity == null) {
					mReceiptInfoEntity = new ReceiptInfoEntity();
				}
				receipt = mReceiptInfoEntity.company_name;
				String address = mReceiptInfoEntity.company_address;
				// Either createOrder callback dismisses this indicator.
				alertLoadingProgress();
				createOrder(product_id, price, promo_code, count, receipt, user_name, phone, unit, order_name, mProvince, mCity, mArea, address);
			}
			break;
		case R.id.left_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证信息
	 */
	private boolean verifyInfo(String user_name, String phone, String unit,
			String promo_code) {
		// Checks run in a fixed order and only the first failure is reported. For example, an
		// empty name together with a bad phone shows only the name toast. The phone format is
		// checked only after the region is set.
		boolean isVerify = false;
		if (TextUtils.isEmpty(user_name)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_order_user_name_empty), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_order_phone_empty), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(unit)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_order_unit_empty), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mCity) || TextUtils.isEmpty(mArea)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_order_address), Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isPhoneNumber(phone)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_order_phone), Toast.LENGTH_SHORT).show();
		} else if (mIsProvideInvoiceHead && mReceiptInfoEntity == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_receipt_info_empty), Toast.LENGTH_SHORT).show();
		} else if (mIsProvidePromoCode && TextUtils.isEmpty(promo_code)) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_promo_code_empty), Toast.LENGTH_SHORT).show();
		} else {
			isVerify = true;
		}
		return isVerify;
	}

	private void createOrder(String product_id, String price, String promo_code, String count, String receipt, String user_name, String phone, String unit, String order_name, String province, String city, String district, String address) {
		// Session values are read from static JHUserSession fields at submit time.
		String uid = JHUserSession.userId;
		String sid = JHUserSession.sid;
		// The category id is always sent as "1".
		String cate_id = "1";
		String noded_cate = mIsProvideInvoiceHead ? "1" : "0";
		String is_promo_code = mIsProvidePromoCode ? "1" : "0";

		// This relies on mReceiptInfoEntity being non-null, which onClick ensures before calling.
		String identify = mReceiptInfoEntity.identifier;
		String send_address = mReceiptInfoEntity.send_address;
		String company_phone = mReceiptInfoEntity.company_phone;
		String bank_name = mReceiptInfoEntity.bank_name;
		String acount_number = mReceiptInfoEntity.number;
		String remark = mReceiptInfoEntity.remark;
		// The numeric type is sent as its decimal string.
		String type = String.valueOf(mReceiptInfoEntity.type);

		OKHttpTicketImpl.newInstance(mContext).createOrder(uid, sid, cate_id, product_id, price, is_promo_code, promo_code, count, noded_cate, receipt, user_name, phone, unit, order_name, province, city, district, address, identify, send_address, company_phone, bank_name, acount_number, remark, type, new JHHttpSenderController.JHViewSenderCallback<OrderInfo>() {

			@Override
			public void onError(ErrorInfo errorInfo) {
				Trace.i("create order fail");
				dismissLoadingDialog();
				// For errno 99998 the server's own msg text is shown. Every other error shows the
				// generic creation-failure string.
				if (errorInfo.errno == 99998) {
					Toast.makeText(getApplicationContext(), errorInfo.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.smg_order_create_faile), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(OrderInfo response) {
				Trace.i("create order successful!");
				dismissLoadingDialog();
				Intent intent = new Intent(ConfirmOrderActivity.this, OrderPayDetailsActivity.class);
				intent.putExtra(PARAMS_ORDER_INFO, response);
				// The request code is 0. onActivityResult checks only the result code.
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Redraws every quantity-dependent view. The total is mNumber times the unit price, so 3
	 * tickets at 25.5 pass 76.5 to formatPointTwo, prefixed with the total label.
	 */
	private void setTextOperatingStatus() {
		mTxtGoodsNumber.setText(String.format(getString(R.string.msg_goods_number), String.valueOf(mNumber)));
		mTxtGoodsOperatingNubmer.setText(String.valueOf(mNumber));
		mTxtGoodsPriceAmount.setText("总金额: ¥" + NumberFormatUtils.formatPointTwo(mNumber * mTicketEntity.price));
		// The minus button uses one grey at the minimum quantity and another above it, matching
		// the guard in onClick.
		if (mNumber == 1) {
			mTxtNumberReduce.setTextColor(getResources().getColor(R.color.c_gray_D8D8D8));
		} else {
			mTxtNumberReduce.setTextColor(getResources().getColor(R.color.c_gray_99));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
