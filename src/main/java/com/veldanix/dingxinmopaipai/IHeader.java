/*
 * Callbacks that Header invokes when the title bar's left, right or middle part is clicked.
 */
package com.veldanix.dingxinmopaipai;

public interface IHeader {
	/**
	 * 左边
	 */
	void btnLeft();

	/**
	 * 右边
	 */
	void btnRight();

	/**
	 * 中间
	 */
	void middenEvent();

}
