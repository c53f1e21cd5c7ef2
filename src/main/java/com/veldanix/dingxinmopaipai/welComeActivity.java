/*
 * Entry router with no screen of its own. With no stored user it replaces itself with
 * LoginActivity; otherwise it opens MainActivity with isWelcome set to true.
 */
package com.veldanix.dingxinmopaipai;

import android.os.Bundle;

public class welComeActivity extends BaseActivity {


	@Override
	protected void loadData() {
		if (user == null) {
			jumpActivityFinished(LoginActivity.class);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isWelcome", true);
			jumpActivityFinished(bundle, MainActivity.class);
		}
	}
}
