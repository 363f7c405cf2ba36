package com.hk.raltemex;

/**
 * The value type of a stored preference, one constant per supported kind.
 */
public enum PreferencesType {

	/**
	 * 保存的值类型为boolean型
	 */
	BOOLEAN,
	/**
	 * 保存的值类型为float型
	 */
	FLOAT,
	/**
	 * 保存的值类型为integer型
	 */
	INTEGER,
	/**
	 * 保存的值类型为long型
	 */
	LONG,
	/**
	 * 保存的值类型为string型
	 */
	STRING
}
