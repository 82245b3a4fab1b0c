/*
 * Billing stand-in. It stands in for the payment SDK that OrderPayActivity.toPay hands the
 * order's ali_sign to. No payment service is reached: every payment answers unpaid, unless test
 * code sets paid to true.
 */
package com.selmevia.fm820.pay;

public class AlipayBilling {

    /** 支付结果；默认未支付，只有测试代码可以改为 true */
    public static boolean paid = false;

    /** 用订单签名支付，返回是否已支付 */
    public static boolean pay(String sign) {
        return paid;
    }
}
