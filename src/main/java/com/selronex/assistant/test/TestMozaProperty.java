/*
 * Runs an Android test that builds a MozaProperty from one fixed hex string, and passes whenever
 * the constructor returns without throwing.
 */
package com.selronex.assistant.test;

import android.test.AndroidTestCase;

import com.selronex.assistant.globalparams.MozaProperty;

public class TestMozaProperty extends AndroidTestCase {

	/**
	 * <p>
	 * Title: testInit
	 * </p>
	 * <p>
	 * Description: 测试解析
	 * </p>
	 */
	public void testInit() {
		String property = "0016061478000e0e060ca5000e16041491010e640000d3ff2d0001030a00dbff5a0001031900a6ff5a0001031901640001000006ee0f00000002050003040000001900d3071b030102ff010000010000000102030000060102037805e80390060b28141e001e0a0a0a01000000000000000000000000000000000000000000000000000100";
		// The new object is thrown away and nothing is asserted, so only an exception from the
		// constructor can fail this test.
		new MozaProperty(property);
	}
}
