/*
 * Integer codes that JudgeLocalNetWork passes to IScanInfo.scanResultInfo to report which
 * connection mode applies.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

public class NetWorkFlag {
	//远程模式
	public static final int remote = 1;
	//局域网模式
	public static final int localtion = 2 ;
	//无网络
	public static final int closeNetWork = 3;
	//取消设置网络
	public static final int cancelSet = 4;
	
	
}
