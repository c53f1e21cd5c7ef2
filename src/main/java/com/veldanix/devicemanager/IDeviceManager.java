package com.veldanix.devicemanager;

import com.veldanix.dingxinmopaipai.baseVideoInfo.LocalWIFI2;

/**
 * 设备管理
 *
 */
public interface IDeviceManager {

	/**
	 * 更新
	 * @param obj
	 */
	public void checkResult(LocalWIFI2 obj);
}
