/*
 * Sends ticket requests: the user's ticket details, creating an order, and fetching one order's
 * details. Each method fills a new HashMap with its string arguments under fixed keys and wraps it
 * in a new POST RequestVo aimed at a RequestUrlUtils constant. It then hands the request and the
 * callback to the inherited submitRequest. No fields are kept, so these calls share no state and
 * need no particular order.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.utils.RequestUrlUtils;

import java.util.HashMap;

public class OKHttpTicketImpl extends BaseClientApi implements ITicket {

    /**
     * Returns a new instance on each call. The constructor is private, so this is the only way to
     * create one from outside the class.
     */
    public static OKHttpTicketImpl newInstance(Context context) {
        return new OKHttpTicketImpl(context);
    }

    private OKHttpTicketImpl(Context context) {
        super(context);
    }

    @Override
    public <T> void getTicketDetails(String user_id, String sid,
                                     final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Ticket details need only the user_id and sid pair.
        params.put("user_id", user_id);
        params.put("sid", sid);
        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.TICKET_DETAILS;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void createOrder(String user_id, String sid, String type_id, String product_id,
                                String origin_price, String is_discount, String discount_code,
                                String count, String is_receipt, String receipt_title,
                                String contact, String contact_number, String contact_organization,
                                String name, String province, String city, String district,
                                String address, String identify_number, String register_address,
                                String register_phone, String bank, String bank_account,
                                String receipt_comment, String receipt_type,
                                final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        // All twenty-five order fields are copied one to one into the map, with keys equal to the
        // parameter names. Nothing is computed here: origin_price "99.00" and count "2" go out as
        // those strings, and no total is derived on this side.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("type_id", type_id);
        params.put("product_id", product_id);
        params.put("origin_price", origin_price);
        // The flag keys is_discount and is_receipt are sent next to the fields they pair with.
        // This method drops no group of keys based on a flag value, so every key is present on
        // every order request.
        params.put("is_discount", is_discount);
        params.put("discount_code", discount_code);
        params.put("count", count);
        params.put("is_receipt", is_receipt);
        params.put("receipt_title", receipt_title);
        params.put("contact", contact);
        params.put("contact_number", contact_number);
        params.put("contact_organization", contact_organization);
        params.put("name", name);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("address", address);
        params.put("identify_number", identify_number);
        params.put("register_address", register_address);
        params.put("register_phone", register_phone);
        params.put("bank", bank);
        params.put("bank_account", bank_account);
        params.put("receipt_comment", receipt_comment);
        params.put("receipt_type", receipt_type);

        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.TICKET_CREATE_ORDER;
        submitRequest(requestVo, callback);
    }

    @Override
    public <T> void getOrderDetails(String user_id, String sid, String order_id,
                                    final JHHttpSenderController.JHViewSenderCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        // An order lookup sends order_id together with the same user_id and sid pair used by
        // getTicketDetails.
        params.put("user_id", user_id);
        params.put("sid", sid);
        params.put("order_id", order_id);

        RequestVo requestVo = new RequestVo();
        requestVo.requestParams = params;
        requestVo.requestType = RequestType.POST;
        requestVo.url = RequestUrlUtils.TICKET_ORDER_DETAILS;
        submitRequest(requestVo, callback);
    }

}
