/*
 * Shared string keys and int codes; the three int codes 1120, 1123 and 1124 are distinct, so
 * results carrying them can be told apart.
 */
package com.hk.raltemex;

public class Constants {

	public final static String SHOP_CAR_SHOW = "shopcarshow";

	public final static String SHOP_CAR_HIDE = "shopcarhide";

	// 密码重置成功
	public final static String PWD_RESET_SUCCESS = "pwdResetSuccess";

	public final static String USE_COUPON_LISTENER = "useCouponListener";


	public final static int COUPON_RESULT_CODE = 1120;

	public final static int PROJECT_RESULT_CODE = 1123;
	// 绑定银行卡
	public final static int PROJECT_BANK_CODE = 1124;

}
