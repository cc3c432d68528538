/*
 * Static configuration for the billing flow: contact and app-name constants, the recharge type
 * indexes, and the Billing holder that ChinaMobileSDK fills once per billing point. The
 * RECHARGE_TYPE values 0 to 6 line up with the indexes of ChinaMobileSDK.billing, so
 * recharge(index) picks the entry built for that type.
 */
package com.nordanix.smallstree.chinamobile;

public class ChinaMobileData {

    //////////////////////////////////////// start modify ////////////////////////////////////////
    public static final String cpName    = "Example Studio";
    public static final String cpTel     = "010-00000000";

    public static final String appName   = "口袋商业街";

    public static final boolean isRepeated  = true;

    // 是否有短信功能
    public static final boolean isSMS       = true;

    // recharge type in game
    public final static byte RECHARGE_TYPE_GAME     = 0;
    /**
     * Example: RECHARGE_TYPE_48CREDIT = 2 selects billing[2], which has code 002, price 800 and 48
     * credits granted.
     */
    public final static byte RECHARGE_TYPE_16CREDIT = 1;
    public final static byte RECHARGE_TYPE_48CREDIT = 2;
    public final static byte RECHARGE_TYPE_180CREDIT = 3;
    public final static byte RECHARGE_TYPE_16000COIN  = 4;
    public final static byte RECHARGE_TYPE_48000COIN  = 5;
    public final static byte RECHARGE_TYPE_180000COIN  = 6;

    ////////////////////////////////////////  end modify  ////////////////////////////////////////

    public static String billingIndex = "";

    // 计费管理
    public static class Billing{

        /**
         * Values stored in billing_type; its default of -1 means setBilling has not run yet.
         */
        public final static byte MONEY_TYPE_CREDIT  = 0;
        public final static byte MONEY_TYPE_COIN    = 1;
        public final static byte MONEY_TYPE_GAME	  = 2;

        private String billing_code = "";		// 计费点编号
        private int billing_price = 0;			// 价格
        private int billing_money = 0;			// 充值金钱
        private String billing_name = "";			// 计费件名称
        private byte billing_type = -1;		// 金钱类型

        /**
         * 设置计费信息
         * @param code 计费点编号
         */
        public void setBilling(String code, int price, int money, String name, byte type)
        {
            // Overwrites every field with no checks; ChinaMobileSDK calls this once per entry in
            // its constructor.
            billing_code = code;
            billing_price = price;
            billing_money = money;
            billing_name = name;
            billing_type = type;
        }

        public int getBillingPrice()
        {
            return billing_price;
        }

        public String getBillingCode()
        {
            return billing_code;
        }

        public String getBillingName()
        {
            return billing_name;
        }

        public byte getBillingType()
        {
            return billing_type;
        }

        public int getBillingMoney()
        {
            return billing_money;
        }
    }
}
