/*
 * Holds a static cookie store and session id string.
 */
package com.hk.ui.Account;

import org.apache.http.client.CookieStore;

public class MyCookieStore {
	public static CookieStore cookieStore;
	public static String SESSIONID = null;
}
