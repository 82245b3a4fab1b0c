/*
 * Order details: ids, signature, amounts as doubles, status, event, address and contact data. Only
 * my_order, ticket_left, logo, province, city and district default to empty; the other strings
 * start as null.
 */
package com.selmevia.fm820.Entity;

public class OrderInfo extends BaseEntity {

    public String order_id;

    public String product_id;

    public String ali_sign;

    public String order_number;//订单号

    public int order_status;

    /**
     * Kept as a double here, whereas OrderEntity keeps total_amount as a string.
     */
    public double total_amount;//订单总额

    public double origin_total_amount;//订单原总额

    public int is_discount;//订单是否优惠

    public String my_order = "";

    public String ticket_left = "";

    public String logo = "";

    public String poster;

    public String title;

    public String name;

    public String address;

    public String service_number;

    public String finish_time;

    public String start_time;

    public String province = "";

    public String city = "";

    public String district = "";

    public String receipt_address;

    public String receipt_title;

    public String create_time;

    public int count;

    public int is_receipt;

    public String contact;

    public String contact_number;

    public String contact_organization;

    public String pay_deadline;
}
