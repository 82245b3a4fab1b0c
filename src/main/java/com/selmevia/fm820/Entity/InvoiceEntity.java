/*
 * Ten string fields describing one order's invoice, all set to empty strings by the constructor.
 */
package com.selmevia.fm820.Entity;

/**
 * 发票信息实体
 */
public class InvoiceEntity extends BaseEntity {
    public String order_id;             //订单 ID
    public String receipt_type;         //	发票类型(0 个人，1 公司)
    public String receipt_title;        // 发票抬头
    public String identify_number;      //最新发票纳税人识别号
    public String bank;                 //开户银行
    public String bank_account;         //银行账号
    public String address;              //公司地址
    public String register_address;     //	注册地址
    public String register_phone;       //注册电话
    public String receipt_comment;      //	其他备注




    /**
     * Sets every field to an empty string, so reading any field of a new instance never yields
     * null.
     */
    public InvoiceEntity(){
        order_id = "";
        receipt_type = "";
        receipt_title = "";
        identify_number = "";
        bank = "";
        bank_account = "";
        address = "";
        register_address = "";
        register_phone = "";
        receipt_comment = "";
    }
}
