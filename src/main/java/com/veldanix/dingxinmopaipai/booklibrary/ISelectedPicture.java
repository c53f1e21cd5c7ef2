/*
 * Callback for reporting which photo a cell has selected.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import com.veldanix.pojo.Photo;

/**
 * 选中图片cell
 */
public interface ISelectedPicture {
	public void  setSelected(Photo obj);
}
