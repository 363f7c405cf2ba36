package com.hk.torranor;

/**
 * Global constants: the preference file name, the server roots and the page-mode codes.
 */
public class ConfigData {
	public final static String SHAREDPREFERENCES_NAME = "first_pref";
	// goldlc.host and goldlc.web point the app at another server, such as the stand-in on loopback.
	public static final String HOST = System.getProperty("goldlc.host", "https://api.finance-app.example");
	public static final String WEB = System.getProperty("goldlc.web", "https://wap.finance-app.example");
	public static final String USER_AGENT_STR =" WYWL/";


	public static final String salt="SALT_PLACEHOLDER";
	public static final int PAGE_NUM_ONE = 10101;
	// 多页
	public static final int PAGE_NUM_ONE_MORE = 10102;
}
