/*
 * Callback for reporting which video a cell has selected.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import com.veldanix.pojo.HistroyVideo;

/**
 * 选中视频cell
 */
public interface ISelectedCell {
	public void  setSelected(HistroyVideo obj);
}
