/*
 * Server endpoint paths, plus a few local keys, kept as constants. Each path starts with a slash
 * and carries no host; most sit under /joy/, while PUBLIC_TRACK sits under /public/. Several
 * endpoints are shared, with an action query choosing the operation, as list.json does with
 * action=hold or action=repaid. ID and USER_INFO_KEY are plain keys rather than paths, and
 * GET_INVEST_DETAIL_URL and INVEST_DETAIL hold the same string.
 */
package com.hk.raltemex;

/**
 * Paths that already contain a query string, such as SEND_CODE, need any further parameters joined
 * with & rather than ?, because a second ? does not start a new parameter.
 */
public class URLConstants {

	// -----------------------公共版-----------------------------------
	public static final String COMMON_TIME = "/joy/common/time.json";
	// 获取用户信息
	public static final String GET_USER_DETAIL_URL = "/joy/user/index.json";

	// 登录接口
	public static final String LOGIN_BYCODE_URL = "/joy/login.json";

	// 退出登录接口
	public static final String LOGIN_OUT_URL = "/joy/user/logout.json";

	// 注册接口
	public static final String REGISTER_ON_URL = "/joy/register.json";

	// 发送验证码
	public static final String SEND_CODE = "/joy/register.json?action=code";

	// 熟人邀请码
	public static final String WITH_SOURCELINK_START = "/joy/sourceLink/start.json";

	// 获取热门项目
	public static final String GET_SUBJECT_INDEX_URL = "/joy/subject/index.json";

	// 获取引流列表
	public static final String GET_INDEX_AD_URL = "/joy/sourceLink/index.json";

	// 获取引流站内信列表
	public static final String GET_INDEX_NOTICE_URL = "/joy/sourceLink/notice.json";

	// 发现标的列表
	public static final String GET_FIND_URL = "/joy/sourceLink/find.json";

	// 发现标的列表站内信列表
	public static final String GET_FIND_NOTICE_URL = "/joy/sourceLink/find.json?action=notice";

	// 获取引流自媒体列表
	public static final String GET_MEDIA_URL = "/joy/sourceLink/media.json";

	// 获取引流引荐人列表
	public static final String GET_INDEX_INTRO_URL = "/joy/sourceLink/intro.json";

	// 跳转公众号
	public static final String PUBLIC_TRACK = "/public/track/tt.json?action=track";

	// 获取推荐
	public static final String GET_INVEST_URL = "/joy/sourceLink/invest.json";

	// 获取投资详情
	public static final String GET_INVEST_DETAIL_URL = "/joy/user/invest/detail.json";

	// 查询标的详情
	public static final String PROJECT_DETAIL = "/joy/subject/detail.json";

	// 查询标的列表
	public static final String PROJECT_LIST = "/joy/subject/list.json";
	// 查询已还款标的列表
	public static final String PROJECT_LIST_REPAID = "/joy/subject/list.json?action=repaid";

	// 查询流标列表
	public static final String PROJECT_LIST_SELLOUT = "/joy/subject/list.json?action=sellOut";

	// 查询持有列表
	public static final String SUBJECT_LIST_HOLD = "/joy/subject/invest.json";

	// ------------------------注册版---------------------------------

	// 获取待还项目
	public static final String MY_INVEST_LIST_HOLD = "/joy/user/invest/list.json?action=hold";
	// 查询回款
	public static final String MY_INVEST_LIST_REPAID = "/joy/user/invest/list.json?action=repaid";
	// 充值列表
	public static final String MY_RECHARGE_LIST_HOLD = "/joy/user/account/charge.json?action=list";
	// 提现列表
	public static final String MY_TIXIAN_CASH_LIST_HOLD = "/joy/user/account/cash.json?action=list";
	// 投标接口
	public static final String INVEST_TENDER = "/joy/user/invest/tender.json";
	// 查询投标详情
	public static final String INVEST_DETAIL = "/joy/user/invest/detail.json";

	// -------------------------登录版---------------------------

	public static final String GET_INDEXE_URL = "/joy/act/index.json?action=ad";
	// 忘记密码
	public static final String GET_PASSWORD_FORGETPWD = "/joy/forgetPwd.json";
	// 发送短信验证码
	public static final String SEND_CODE_FORGETPWD = "/joy/forgetPwd.json?action=code";
	// 发送交易码短信验证码
	public static final String SEND_PAY_CODE_FORGETPWD = "/joy/user/forgetBizPwd.json?action=code";

	/**
	 * Same path as SEND_PAY_CODE_FORGETPWD without its action=code query, so the code request and
	 * this plain request reach one endpoint.
	 */
	public static final String GET_PAY_PASSWORD_FORGETPWD = "/joy/user/forgetBizPwd.json";
	// 交易码设置
	public static final String SET_PAY_PWD_FOR_CEKNUM = "/joy/user/setBizPwd.json";
	// 充值
	public static final String BANK_RECHARE = "/joy/user/account/charge.json?action=charge";
	/**
	 * 获取验证码定时器的标
	 */
	public static final String ID = "_ID";
	// -----------------------充值版--------------------
	// 获取用户银行卡
	public static final String BANK_INFO = "/joy/user/account/bank.json?action=info";

	// 修改登录密码
	public static final String CHANGE_PASSWORD_URL = "/joy/user/updatePwd.json";
	// 修改交易码
	public static final String CHANGE_PAY_PASSWORD_URL = "/joy/user/updateBizPwd.json";
	// 提现申请
	public static final String WITH_DRAWALS_CASH = "/joy/user/account/cash.json?action=apply";

	// -----------------------整合版--------------------------
	public static final String COMMON_RELEASE = "/joy/common/release.json";
	/**
	 * A plain path with no query, like COMMON_TIME and COMMON_RELEASE, so the first parameter
	 * appended to it must start with ?.
	 */
	public static final String COMMON_BANK = "/joy/common/bank/list.json";

	// ----------------------用户信息协议------------------
	public static final String COMMON_PACT = "/joy/subject/detail.json?action=pic";

	// ----------------------本地存储key------------
	public static final String USER_INFO_KEY = "wywl_user_info_key";

	// ----------------------查询绑卡信息----------------
	public static final String ACCOUNT_BANK = "/joy/user/account/bank.json?action=bind";

	/**
	 * Coupon listing reuses the account coupon.json endpoint with action=list, the same action
	 * name used by the charge and cash lists.
	 */
	public static final String ORDER_SHOW_COUPON = "/joy/user/account/coupon.json?action=list";
	/**
	 * Shares /joy/act/index.json with GET_INDEXE_URL and differs only in action=times versus
	 * action=ad.
	 */
	public static final String GET_ACT_TIMES = "/joy/act/index.json?action=times";

}
