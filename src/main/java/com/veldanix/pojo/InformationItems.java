/*
 * Holds one page of news with its page number and page count. A missing count reads as 0 and a
 * missing Data as null.
 */
package com.veldanix.pojo;

import java.util.List;

/**
 * One page of news (SearchInformation): {"PageIndex": n, "PageTotal": n, "Data": [Information, ...]}.
 */
public class InformationItems {

	private int PageIndex;
	private int PageTotal;
	private List<Information> Data;

	public InformationItems() {
		super();
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public int getPageTotal() {
		return PageTotal;
	}

	public List<Information> getData() {
		return Data;
	}
}
