/*
 * String names for playback states; because they are strings, callers should compare them with
 * equals.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

public class PlayStateFlag {
	/** 播放状态. */
	public static final String IDLE = "IDLE";
	public static final String PREPARING = "PREPARING";
	public static final String PLAYING = "PLAYING";
	public static final String STOPPED = "STOPPED";
	public static final String TIMEOUT = "TIMEOUT";
	
}
