package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * 票务相关接口：票务详情、创建订单、订单详情
 */
public interface ITicket {

	/** 票务详情 */
	public <T> void getTicketDetails(String user_id, String sid, JHViewSenderCallback<T> callback);

	/** 创建订单 */
	public <T> void createOrder(String user_id, String sid, String type_id, String product_id,
								String origin_price, String is_discount, String discount_code,
								String count, String is_receipt, String receipt_title,
								String contact, String contact_number, String contact_organization,
								String name, String province, String city, String district,
								String address, String identify_number, String register_address,
								String register_phone, String bank, String bank_account,
								String receipt_comment, String receipt_type,
								JHViewSenderCallback<T> callback);

	/** 订单详情 */
	public <T> void getOrderDetails(String user_id, String sid, String order_id,
									JHViewSenderCallback<T> callback);
}
