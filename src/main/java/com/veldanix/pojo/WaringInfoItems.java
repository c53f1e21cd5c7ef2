/*
 * Holds one page of alarms with its page number and page count. A missing count reads as 0 and a
 * missing list as null.
 */
package com.veldanix.pojo;

import java.util.List;

/**
 * One page of alarms (SearchAlertWarm): {"PageIndex": n, "PageTotal": n, "Data": [WaringInfo, ...]}.
 */
public class WaringInfoItems {

	private int PageIndex;
	private int PageTotal;
	private List<WaringInfo> Data;

	public WaringInfoItems() {
		super();
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public List<WaringInfo> getData() {
		return Data;
	}
}
