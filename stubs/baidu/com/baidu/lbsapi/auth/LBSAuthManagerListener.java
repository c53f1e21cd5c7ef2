// Stand-in for com.baidu.lbsapi.auth.LBSAuthManagerListener of the Baidu SDK's key check.
package com.baidu.lbsapi.auth;

/**
 * Receives the result of the app key check: status 0 means the key is valid.
 */
public interface LBSAuthManagerListener {

	void onAuthResult(int status, String message);
}
