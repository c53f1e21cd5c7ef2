/*
 * Callback pair for the two choices of a drop-down window.
 */
package com.veldanix.dingxinmopaipai.video;

/**
 * 下拉框事件
 *
 */
public interface IPopupWindowInfo {
    public void eventInfo1();
    public void eventInfo2();
}
