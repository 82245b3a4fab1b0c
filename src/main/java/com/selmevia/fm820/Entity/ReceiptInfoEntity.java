/*
 * Nine invoice fields with empty defaults and a type of 1, a factory that fills all of them, and a
 * text form.
 */
package com.selmevia.fm820.Entity;

/**
 * 门票发票信息
 */
public class ReceiptInfoEntity extends BaseEntity {

    public String company_name = "";
    public String identifier = "";
    public String company_address = "";
    public String company_phone= "";
    public String bank_name = "";
    public String number = "";
    public String send_address = "";
    public String remark = "";
    /**
     * Defaults to 1, the company value per the note beside it, so an entity made with new keeps
     * that type until changed.
     */
    public  int type = 1;       //发票类型 个人0  ； 企业/个体工商户 1


    /***
     * @param company_name      发票抬头
     * @param identifier        税号
     * @param company_address   公司地址
     * @param company_phone     公司电话
     * @param bank_name         开户银行
     * @param number            银行账号
     * @param send_address      派送地址
     * @param remark            备注
     * @param type              发票类型
     * @return 新的发票信息对象
     */
    public static ReceiptInfoEntity copyObject(String company_name, String identifier, String company_address, String company_phone, String bank_name, String number, String send_address, String remark,int type) {
        // Overwrites every field from the arguments, so none of the defaults above survives; a
        // null argument leaves that field null.
        ReceiptInfoEntity receiptInfoEntity = new ReceiptInfoEntity();
        receiptInfoEntity.company_name = company_name;
        receiptInfoEntity.identifier = identifier;
        receiptInfoEntity.company_address = company_address;
        receiptInfoEntity.company_phone = company_phone;
        receiptInfoEntity.bank_name = bank_name;
        receiptInfoEntity.number = number;
        receiptInfoEntity.send_address = send_address;
        receiptInfoEntity.remark = remark;
        receiptInfoEntity.type = type;
        return receiptInfoEntity;
    }

    /**
     * Lists eight of the nine fields and leaves out type, so two entities that differ only in type
     * print the same text.
     */
    @Override
    public String toString() {
        return "ReceiptInfoEntity{" +
                "company_name='" + company_name + '\'' +
                ", identifier='" + identifier + '\'' +
                ", company_address='" + company_address + '\'' +
                ", company_phone='" + company_phone + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", number='" + number + '\'' +
                ", send_address='" + send_address + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
