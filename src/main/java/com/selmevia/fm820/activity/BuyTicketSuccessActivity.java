/*
 * Shows the result of a ticket order. While its views are set up it shows a loading indicator and
 * requests the order details over HTTP, and only the success callback fills the text fields, opens
 * the share dialog and starts the QR code. The QR bitmap is built on a background thread and
 * handed to a Handler, which sets it on the image view. mOrderInfo stays null until a non-null
 * response arrives, so the share action in onClick does nothing until then. Both back paths set
 * RESULT_CODE_EXIT before finishing.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderInfo;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.fragment.dialog.ShareDialogFragment;
import com.selmevia.fm820.utils.BaseEncryptUtils;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.QRCodeUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpTicketImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BuyTicketSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Result code handed back to the caller by the left_back click and by onBackPressed.
	 */
	public static final int RESULT_CODE_EXIT = 1;

	private ActionBar actionBar;

	// ui
	private TextView tveducateDayTitle;// 标题
	private TextView tvUserName;
	private TextView tvBuyTicketNumber;
	private TextView tvUserPhoneNumber;
	private TextView tvOrganization;
	private TextView tvTicketDateAddress;
	private TextView tvOrderCreateTime;
	private TextView tvOrderNumber;
	private TextView tvOrderCustomerServicePhone;

	private ImageView ivERcode;
	private ImageView ivEducateDayOrderLogo;

	private RelativeLayout mRlContent;
	/**
	 * Order id from the launch arguments; it is an empty string when "params_order_id" is absent,
	 * and it is sent unchanged in the details request.
	 */
	private String mOrderId;
	/**
	 * Assigned by every response, null or not, and read by both share paths; it stays null until a
	 * non-null response arrives.
	 */
	private OrderInfo mOrderInfo;
	private ShareWindow shareWindow;

	private Context mContext;

	@Override
	protected void onReceiveArguments(Bundle arguments) {
		mOrderId = arguments.getString("params_order_id", "");
	}

	@Override
	protected void onSetContentView() {
		// mContext is set here because onInitilizeView uses it for the details request, the logo
		// size and the share window.
		mContext = this;
		setContentView(R.layout.act_buy_ticket_success);
	}

	@Override
	protected void onInitilizeView() {
		actionBar = (ActionBar) findViewById(R.id.ab_ticket_success);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		tveducateDayTitle = (TextView) findViewById(R.id.tv_educate_day_title);
		ivEducateDayOrderLogo = (ImageView) findViewById(R.id.iv_educate_day_order_logo);

		tvTicketDateAddress = (TextView) findViewById(R.id.tv_ticket_date_address);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvBuyTicketNumber = (TextView) findViewById(R.id.tv_buy_ticket_number);
		tvUserPhoneNumber = (TextView) findViewById(R.id.tv_user_phone_number);
		tvOrganization = (TextView) findViewById(R.id.tv_organization);

		ivERcode = (ImageView) findViewById(R.id.iv_code);
		tvOrderCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
		tvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		tvOrderCustomerServicePhone = (TextView) findViewById(R.id.tv_order_customer_service_phone);
		findViewById(R.id.rl_content).setOnClickListener(this);

		// 从网络获取订单详情
		alertLoadingProgress();
		// The request is asynchronous, so the loading indicator stays up until one of its
		// callbacks dismisses it.
		getOrderDetails();

		ImageLoader.getInstance().displayImage("", ivEducateDayOrderLogo,
				ImageLoaderOptions.option(R.drawable.icon_order_heard_logo));

		// 防止图片失真，取图片的宽高比
		ViewGroup.LayoutParams layoutParams = ivEducateDayOrderLogo.getLayoutParams();
		// The logo keeps a 23:13 ratio over the screen width minus twice this margin. For example,
		// on a 1080px screen with a 30px margin, width = 1020 and height = (int)(1020 * 13) / 23 =
		// 13260 / 23 = 576 by integer division.
		float dimension = mContext.getResources().getDimension(
				R.dimen.dimen_30px);
		// 宽度
		float width = ScreenWindowUtil.getScreenWidth(mContext) - dimension * 2;
		// 高度
		layoutParams.height = (int) (width * 13) / 23;
		ivEducateDayOrderLogo.setLayoutParams(layoutParams);

		// 隐藏底部分割线
		actionBar.setBottomLineVisibility(View.GONE);
		actionBar.setOnClickListener(this);

		// Made once and reused; share() only replaces its callback on each click.
		shareWindow = new ShareWindow(this);
		shareWindow.init();
	}

	/**
	 * 初始化布局
	 * 
	 * @param orderEntity
	 */
	private void initLayout(final OrderInfo orderEntity) {
		// Each field fills a localized format string with one order value. The last three lines
		// also pass through StringUtils.highlight so the inserted value is colored c_black_33.
		tveducateDayTitle.setText(orderEntity.title);

		tvUserName.setText(String.format(
				getString(R.string.msg_order_fill_user_name),
				orderEntity.contact));

		tvBuyTicketNumber
				.setText(String.format(
						getString(R.string.msg_order_fill_buy_number),
						String.valueOf(orderEntity.count)));
		tvUserPhoneNumber.setText(String.format(
				getString(R.string.msg_order_fill_phone),
				orderEntity.contact_number));

		tvOrganization.setText(String.format(
				getString(R.string.msg_order_fill_unit),
				orderEntity.contact_organization));

		// 活动时间起止时间及地点
		tvTicketDateAddress.setText(String.format(
				getString(R.string.educate_day_date_and_address),
				DateUtil.getFormatDate(
						DateUtil.parseDate(orderEntity.start_time).getTime(),
						"yyyy.MM.dd")
						+ "-"
						+ DateUtil.getFormatDate(
								DateUtil.parseDate(orderEntity.finish_time)
										.getTime(), "yyyy.MM.dd"), "·"
						+ orderEntity.address));

		// ④订单创建时间
		StringUtils.highlight(tvOrderCreateTime, String.format(mContext
				.getResources().getString(R.string.order_create_time),
				orderEntity.create_time),
				new StringUtils.HighLightString[] { new StringUtils.HighLightString(
						orderEntity.create_time, mContext.getResources()
								.getColor(R.color.c_black_33)), });
		// ⑤订单编号
		StringUtils.highlight(tvOrderNumber, String.format(mContext
				.getResources().getString(R.string.order_number),
				orderEntity.order_number),
				new StringUtils.HighLightString[] { new StringUtils.HighLightString(
						orderEntity.order_number, mContext.getResources()
								.getColor(R.color.c_black_33)), });

		// ⑥客服电话
		StringUtils
				.highlight(tvOrderCustomerServicePhone, String.format(mContext
						.getResources().getString(
								R.string.order_customer_service_phone),
						orderEntity.service_number),
						new StringUtils.HighLightString[] { new StringUtils.HighLightString(
								orderEntity.service_number, mContext
										.getResources().getColor(
												R.color.c_black_33)), });
	}

	/**
	 * 分享弹窗
	 * 
	 * @param orderNumber
	 */
	private void showShareDialog(final String orderNumber) {

		// The title, link, image path and product id come from mOrderInfo, so it must already be
		// set; orderNumber itself only goes to the dialog fragment.
		final String titleTemp = String.format(
				getString(R.string.msg_ticket_share_title), mOrderInfo.my_order);
		final String descTemp = getString(R.string.msg_ticket_share_content);
		// The image file name is the hash of the logo URL, the same scheme share() uses, so both
		// paths point at the same file.
		final String path = FileUtil.getImageFolder() + "/"
				+ mOrderInfo.logo.hashCode();
		final String webPage = String
				.format(RequestUrlUtils.SHARE_H5_TICKET,
						JHUserSession.userId, mOrderInfo.my_order,
						JHUserSession.nickName, JHUserSession.avatar);
		final String product_id = mOrderInfo.product_id;

		final ShareDialogFragment shareDialogFragment = ShareDialogFragment
				.newInstatnce(orderNumber);
		// The listener is attached right after show(), before the user can pick a target.
		shareDialogFragment.show(getSupportFragmentManager(), "");
		shareDialogFragment
				.setIShareListener(new ShareDialogFragment.IShareListener() {

					@Override
					public void onShareFriends() {
						// Each option dismisses the dialog, shares the page to its platform and
						// records a share event with the product id.
						shareDialogFragment.dismissAllowingStateLoss();
						ShareUtils
								.getInstance(BuyTicketSuccessActivity.this.mContext)
								.sharePage(ShareUtils.SendToPlatformType.TO_FRIEND,
										webPage, path, titleTemp, descTemp);
						StatisticsUtils.setShareEvent(
								StatisticsUtils.ShareType.FLAG_TICKET, product_id);
					}

					@Override
					public void onShareFriendsCirlce() {
						shareDialogFragment.dismissAllowingStateLoss();
						ShareUtils
								.getInstance(BuyTicketSuccessActivity.this.mContext)
								.sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE,
										webPage, path, titleTemp, descTemp);
						StatisticsUtils.setShareEvent(
								StatisticsUtils.ShareType.FLAG_TICKET, product_id);
					}
				});
	}

	private void getOrderDetails() {
		// Session values are read when the request is made, so they must already be set before the
		// view is initialized.
		final String userId = JHUserSession.userId;
		final String sid = JHUserSession.sid;
		final String orderId = mOrderId;
		OKHttpTicketImpl.newInstance(mContext).getOrderDetails(userId, sid,
				orderId, new JHHttpSenderController.JHViewSenderCallback<OrderInfo>() {

					@Override
					public void onError(final ErrorInfo error) {
						// On failure the indicator is hidden and a toast shown; mOrderInfo is left
						// as it was, which is null on this screen's first request.
						dismissLoadingDialog();
						Toast.makeText(mContext,
								getString(R.string.net_error_message_without_code),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(OrderInfo response) {
						dismissLoadingDialog();
						// Assigned before the null check, so a null response leaves mOrderInfo
						// null and the share action in onClick stays inert.
						mOrderInfo = response;
						if (response == null) {
							Toast.makeText(mContext,
									getString(R.string.net_error_message_without_code),
									Toast.LENGTH_SHORT).show();
						} else {
							initLayout(response);

							// The share dialog opens as soon as the details load, without any user
							// action.
							showShareDialog(response.my_order);
							// The QR code encodes order_number, while the share link and title use
							// my_order.
							createQRCode(response.order_number);
						}
					}
				});
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			this.setResult(RESULT_CODE_EXIT);
			finish();
			break;
		case R.id.right_enter:
			// Before the order details arrive, or after they failed, there is nothing to share.
			if (mOrderInfo == null) {
				break;
			}
			final String userId = JHUserSession.userId;
			final String nickName = JHUserSession.nickName;
			final String avatar = JHUserSession.avatar;
			// The same link and title that showShareDialog builds, taken from the current
			// mOrderInfo.
			final String url = String
					.format(RequestUrlUtils.SHARE_H5_TICKET,
							userId, mOrderInfo.my_order, nickName, avatar);
			final String title = String.format(
					getString(R.string.msg_ticket_share_title),
					mOrderInfo.my_order);
			final String content = getString(R.string.msg_ticket_share_content);

			// Here the event is recorded when the popup opens; in the dialog path it is recorded
			// only after a platform is chosen.
			StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_TICKET,
					mOrderInfo.product_id);
			share(v, url, title, content, mOrderInfo.logo);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CODE_EXIT);
		finish();
		super.onBackPressed();
	}

	private void share(View v, final String pageUrl, final String title,
			final String desc, String imgUrl) {

		// Same hash-based file path as in showShareDialog, derived from the image URL that is
		// passed in.
		final String path = FileUtil.getImageFolder() + "/"
				+ imgUrl.hashCode();
		// The callback is replaced on every call, so the popup always shares the values from the
		// latest click.
		shareWindow.setCallBack(new ShareWindow.ShareCallBack() {

			@Override
			public void shareFriend() {
				ShareUtils
				.getInstance(BuyTicketSuccessActivity.this.mContext)
				.sharePage(ShareUtils.SendToPlatformType.TO_FRIEND,
						pageUrl, path, title, desc);
			}

			@Override
			public void shareCircle() {
				ShareUtils
						.getInstance(BuyTicketSuccessActivity.this.mContext)
						.sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE,
								pageUrl, path, title, desc);
			}
		});

		// The clicked view is the anchor for the popup.
		shareWindow.showMoreWindow(v);
	}

	// 二维码的内容
	private String content;
	/**
	 * Created when the activity is built, so handleMessage runs on that thread's looper; msg.obj
	 * must be a Bitmap, as createQRCode sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ivERcode.setImageBitmap((Bitmap) msg.obj);
		}
	};

	private void createQRCode(String orderNumber) {
		// The payload is layered: the order number and the user id are each Base64-encoded, joined
		// with "+", and the joined string is encoded once more.
		String orderNumber64 = BaseEncryptUtils
				.getEncodeResultBase64(orderNumber);
		String uid = BaseEncryptUtils.getEncodeResultBase64(JHUserSession.userId);
		String orderString = orderNumber64 + "+" + uid;
		String orderStringEncode = BaseEncryptUtils
				.getEncodeResultBase64(orderString);
		// Stored in a field that the worker thread reads; a second call before the thread runs
		// would make it read the newer value.
		content = orderStringEncode;
		Log.e("===", "===String:" + orderNumber + "+" + JHUserSession.userId);
		Log.e("===", "===content" + content);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A 160 by 160 bitmap; when creation returns null no message is sent, and the
				// image view keeps whatever it showed.
				Bitmap bitmap = QRCodeUtil.createQRImage(content, 160, 160,
						null);
				if (bitmap != null) {
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}
}
