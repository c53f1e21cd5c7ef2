package com.veldanix;

import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.LoginActivity;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.User;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs J1-J10: start and account. */
public class AccountJobsTest extends AppTest {

	@Test
	public void loginStoresUserAndDevicesAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, PASSWORD);
		click(login, R.id.btn_ok);
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		User user = ((GApplication) app()).getUser_2();
		assertEquals(USER, user.getUserID());
		assertEquals(1, user.getDevices().size());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, "bad");
		click(login, R.id.btn_ok);
		waitUntil(() -> toast() != null);
		assertEquals("密码错误", toast());
		assertNull(((GApplication) app()).getUser_2());
	}
}
