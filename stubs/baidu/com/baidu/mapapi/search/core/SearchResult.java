// Stand-in for com.baidu.mapapi.search.core.SearchResult of the Baidu search SDK.
package com.baidu.mapapi.search.core;

/**
 * Base of the search server's answers: whether the search found anything.
 */
public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		/**
		 * The SDK has more codes.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}
}
