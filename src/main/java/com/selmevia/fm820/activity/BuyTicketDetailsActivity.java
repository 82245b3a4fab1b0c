/*
 * Loads one ticket's details from the server for the session user and fills the poster, title,
 * date range with address, price and content. The buy button is enabled only when the ticket is on
 * sale. Tapping buy sends a logged-out user to LoginActivity; otherwise it opens
 * ConfirmOrderActivity with the loaded ticket, so the button must stay disabled until
 * mTicketEntity is set.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.TicketEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.dto.TicketDTO;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.NumberFormatUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.MButton;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpTicketImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购票详情：显示票务海报、介绍、价格、时间和地点；购买时未登录先去登录，已登录进入确认订单。
 */
public class BuyTicketDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private ActionBar actionBar;
	private ImageView mImgPoster;
	private TextView mTxtTitle;
	private TextView mTxtTimeAddress;
	private TextView mTxtPrice;
	private TextView mTxtContent;
	private MButton mBtnBuy;

	/**
	 * Set only after a successful load and null until then; the buy click reads it.
	 */
	private TicketEntity mTicketEntity;

	@Override
	protected void onReceiveArguments(Bundle bundle) {
	}

	@Override
	protected void onSetContentView() {
		mContext = this;
		setContentView(R.layout.act_buy_ticket_details);
	}

	@Override
	protected void onInitilizeView() {
		actionBar = (ActionBar) findViewById(R.id.ab_buy_ticket_details);
		mImgPoster = (ImageView) findViewById(R.id.iv_ticket_details_poster);
		mTxtTitle = (TextView) findViewById(R.id.tv_ticket_details_title);
		mTxtTimeAddress = (TextView) findViewById(R.id.tv_ticket_details_time_address);
		mTxtPrice = (TextView) findViewById(R.id.tv_ticket_details_price);
		mTxtContent = (TextView) findViewById(R.id.tv_ticket_details_content);
		mBtnBuy = (MButton) findViewById(R.id.btn_ticket_details_buy);

		actionBar.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		// 票务信息加载完成前不能购买
		mBtnBuy.setEnabled(false);

		alertLoadingProgress();
		getTicketDetails();
	}

	/**
	 * 从网络获取票务详情
	 */
	private void getTicketDetails() {
		// The loading dialog shown before this call is closed on every outcome: success, empty
		// response or network error.
		OKHttpTicketImpl.newInstance(mContext).getTicketDetails(JHUserSession.userId, JHUserSession.sid,
				new JHHttpSenderController.JHViewSenderCallback<TicketDTO>() {
					@Override
					public void onError(ErrorInfo error) {
						dismissLoadingDialog();
						Toast.makeText(mContext, getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(TicketDTO response) {
						dismissLoadingDialog();
						// A reply without a ticket gets the same message as a network error and
						// leaves the page and the disabled button as they were.
						if (response == null || response.list == null) {
							Toast.makeText(mContext, getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
						} else {
							mTicketEntity = response.list;
							initLayout(mTicketEntity);
						}
					}
				});
	}

	private void initLayout(TicketEntity ticket) {
		ImageLoader.getInstance().displayImage(ticket.poster, mImgPoster, ImageLoaderOptions.option(R.drawable.img_default_article));
		mTxtTitle.setText(ticket.title);
		// 活动起止时间及地点
		mTxtTimeAddress.setText(String.format(getString(R.string.educate_day_date_and_address),
				DateUtil.getFormatDate(DateUtil.parseDate(ticket.start_time).getTime(), "yyyy.MM.dd") + "-"
						+ DateUtil.getFormatDate(DateUtil.parseDate(ticket.finish_time).getTime(), "yyyy.MM.dd"),
				" · " + ticket.address));
		mTxtPrice.setText(String.format(getString(R.string.acts_ticket_price), NumberFormatUtils.formatPointTwo(ticket.price)));
		mTxtContent.setText(ticket.content);

		// allow_buy 为售票状态，只有售票中可以购买
		if (ticket.allow_buy == TicketEntity.ITicketStatus.START) {
			mBtnBuy.setEnabled(true);
		} else if (ticket.allow_buy == TicketEntity.ITicketStatus.NO_START) {
			mBtnBuy.setText(getString(R.string.acts_ticket_not_start));
		} else {
			mBtnBuy.setText(getString(R.string.acts_ticket_end));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_back:
				finish();
				break;
			case R.id.btn_ticket_details_buy:
				if (!JHUserSession.isLogin()) {
					// launchScreen does not finish this page, so it stays open underneath the
					// login screen.
					launchScreen(LoginActivity.class);
				} else {
					Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
					intent.putExtra(ConfirmOrderActivity.PARAMS_TICKET, mTicketEntity);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
