package com.veldanix.dingxinmopaipai.baseVideoInfo;

/**
 * Receives the network check's outcome from JudgeLocalNetWork.
 */
public interface IScanInfo {
	/**
	 * @param netWorkFlag a NetWorkFlag value: 1 remote, 2 camera Wi-Fi, 3 no network, 4 cancelled
	 */
	void scanResultInfo(int netWorkFlag);
}
