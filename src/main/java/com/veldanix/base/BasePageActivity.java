package com.veldanix.base;

import com.veldanix.dingxinmopaipai.BaseActivity;

/**
 * Base of the paged list screens.
 */
public abstract class BasePageActivity extends BaseActivity {
	/**
	 * Current page, 1-based.
	 */
	protected int PageIndex;
	/**
	 * Number of pages the server reported; 0 until the first reply.
	 */
	protected int PageTotal;
}
