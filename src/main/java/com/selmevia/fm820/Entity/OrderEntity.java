/*
 * One order as listed: ids, status, amounts and contact data as strings, plus receipt and payment
 * flags. The constructor blanks every string field.
 */
package com.selmevia.fm820.Entity;

public class OrderEntity extends BaseEntity {

    /**
     * Compare is_receipt against these constants. A new entity has is_receipt 0, so it equals
     * APPLY_RECEIPT.
     */
    public static final int APPLY_RECEIPT = 0;      //申请发票的状态
    public static final int CHECK_RECEIPT = 1;      //查看发票的状态

    public String order_id;
    public String ticket_id;
    public int is_receipt;  //0申请发票 1查看发票
    public String title;
    public String name;
    public String number;
    public int order_status; //订单状态
    public boolean allow_pay;
    public String total_amount;
    public String origin_total_amount;
    public String count;
    public String contact;
    public String contact_number;
    public String contact_organization;
    public int number_gift;
    public String receipt_title;
    public String create_time;  //订单创建时间
    public String order_number; //订单号
    public String pay_deadline; //最后支付时间
    public String cb_url;
    public String ali_sign;
    public String service_number;
    public String start_time;
    public String finish_time;
    public String address;
    public boolean is_signed;
    public String area;



    /**
     * Sets each string field to empty so none is null. is_signed is set to false explicitly, while
     * is_receipt, order_status, number_gift and allow_pay keep Java's defaults of 0 and false.
     */
    public OrderEntity(){
        order_id = "";
        ticket_id = "";
        title = "";
        name = "";
        number = "";
        total_amount = "";
        origin_total_amount = "";
        count = "";
        contact = "";
        contact_number = "";
        contact_organization = "";
        receipt_title = "";
        create_time = "";
        order_number = "";
        pay_deadline = "";
        cb_url = "";
        ali_sign = "";
        service_number = "";
        start_time = "";
        finish_time = "";
        address = "";
        is_signed = false;
        area = "";
    }
}
