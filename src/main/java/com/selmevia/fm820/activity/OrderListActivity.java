/*
 * Lists the session user's orders from the server in OrderListAdapter, drawing a QR code for each
 * order through a callback and showing the empty view when there are none. The invoice button
 * opens InvoiceEditActivity for a result when the order still needs an invoice, and
 * InvoiceDetailActivity otherwise. A returned order replaces the one at the remembered list
 * position.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.OrderEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.OrderListAdapter;
import com.selmevia.fm820.dto.OrderListDTO;
import com.selmevia.fm820.utils.QRCodeUtil;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

/**
 * 我的订单列表：每个订单显示二维码，可申请或查看发票。
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches for the invoice editor.
	 */
	private static final int REQUEST_CODE_INVOICE = 1;

	private Context mContext;
	private ActionBar actionBar;
	private ListView mListView;
	private OrderListAdapter<OrderEntity> mAdapter;
	/** 正在申请发票的订单位置 */
	private int mInvoicePosition;

	@Override
	protected void onReceiveArguments(Bundle bundle) {
	}

	@Override
	protected void onSetContentView() {
		mContext = this;
		setContentView(R.layout.act_order_list);
	}

	@Override
	protected void onInitilizeView() {
		actionBar = (ActionBar) findViewById(R.id.ab_order_list);
		mListView = (ListView) findViewById(R.id.lv_order_list);
		mListView.setEmptyView(findViewById(R.id.tv_order_list_empty));
		actionBar.setOnClickListener(this);

		mAdapter = new OrderListAdapter<OrderEntity>(mContext);
		mAdapter.setIQRChangeListener(new OrderListAdapter.IQRChangeListener() {
			@Override
			public void onChange(ImageView iv, String qrcodeContent) {
				// The adapter hands over the image view and the content, and the bitmap is built
				// here at 160 by 160.
				iv.setImageBitmap(QRCodeUtil.createQRImage(qrcodeContent, 160, 160, null));
			}
		});
		mAdapter.setOnInvoiceListener(new OrderListAdapter.OnInvoiceListener() {
			@Override
			public void onInvoice(OrderEntity orderEntity, int position) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", orderEntity);
				// APPLY_RECEIPT selects the editor; every other is_receipt value opens the detail
				// page.
				if (orderEntity.is_receipt == OrderEntity.APPLY_RECEIPT) {
					// 申请发票，成功后带回更新过的订单
					mInvoicePosition = position;
					Intent intent = new Intent(mContext, InvoiceEditActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE_INVOICE);
				} else {
					launchScreen(InvoiceDetailActivity.class, bundle);
				}
			}
		});
		mListView.setAdapter(mAdapter);

		alertLoadingProgress();
		loadOrderListFromServer();
	}

	/**
	 * 请求订单列表
	 */
	private void loadOrderListFromServer() {
		OKHttpMeCenterImpl.newInstance(mContext).getTicketList(JHUserSession.userId, JHUserSession.sid,
				new JHHttpSenderController.JHViewSenderCallback<OrderListDTO>() {
					@Override
					public void onError(ErrorInfo errorInfo) {
						dismissLoadingDialog();
						Toast.makeText(mContext, getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(OrderListDTO orderListDTO) {
						dismissLoadingDialog();
						// The list is cleared on every response, so a null response shows the
						// empty view rather than old orders.
						mAdapter.cleanList();
						if (orderListDTO != null) {
							mAdapter.modifyList(orderListDTO.list);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_INVOICE && resultCode == RESULT_OK && data != null) {
			OrderEntity orderEntity = (OrderEntity) data.getSerializableExtra("order");
			// Relies on the list being unchanged since the editor opened, so the saved position
			// still points at the same order.
			mAdapter.getList().set(mInvoicePosition, orderEntity);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_back:
				finish();
				break;
			default:
				break;
		}
	}
}
