/*
 * Lets the user change the account password. The three fields are checked only for emptiness, in
 * the order old, new, confirm, with a toast for the first empty one. All three values are then
 * posted with the user id to the server's "SetUserPassword" action. The screen closes only when
 * the response status is "Success" and its result reads "true"; any other outcome leaves it open
 * with no message.
 */
package com.veldanix.dingxinmopaipai.set;

import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改账号密码
 */
@ContentView(R.layout.update_password_activity)
public class UpdatePasswordActivity extends BaseActivity implements IHeader
{
    @ViewInject(R.id.tb_oldPassword)
    private EditText tb_oldPassword;

    @ViewInject(R.id.tb_password)
    private EditText tb_password;

    @ViewInject(R.id.tb_twoNewPassword)
    private EditText tb_twoNewPassword;

    // 事件注解
    @OnClick(R.id.btn_ok)
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_ok:
                updatePasswrod();
                break;
            default:
                break;
        }
    }

    @Override
    public void btnLeft()
    {
        finish();
    }

    @Override
    public void btnRight()
    {
    }

    @Override
    protected void loadData()
    {
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.update_user_password));
    }

    /**
     * 修改用户密码
     */
    private void updatePasswrod()
    {
        // Values are sent exactly as typed with no trimming, so a field holding only spaces counts
        // as filled.
        String oldPassword = tb_oldPassword.getText().toString();
        String newPassword = tb_password.getText().toString();
        String confirmPassword = tb_twoNewPassword.getText().toString();
        // Only the first empty field gets a toast, e.g. when old and confirm are both empty, only
        // the old-password tip is shown.
        if (oldPassword.equals("")) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.old_pass_tip));
        }
        else if (newPassword.equals("")) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.new_pass_tip));
        }
        else if (confirmPassword.equals("")) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.confirm_pass_tip));
        }
        else {
            HttpPostThread http = new HttpPostThread(this, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The user id comes from the user cached in the base class.
            params.add(new BasicNameValuePair("userID", user.getUserID()));
            params.add(new BasicNameValuePair("oldPassword", oldPassword));
            params.add(new BasicNameValuePair("newPassword", newPassword));
            params.add(new BasicNameValuePair("confirmPassword", confirmPassword));
            http.setParams(params);
            http.start_Thread("SetUserPassword", params, new HttpPostThread.PostUICallBack()
            {
                @Override
                public void postUICallBack(ResponseInfo obj)
                {
                    if (obj != null && "Success".equals(obj.getStatus())) {
                        // The result is compared as text, so only a result whose toString is
                        // exactly "true" counts as success; a "false" result shows nothing.
                        if ("true".equals(obj.getResult().toString())) {
                            CustomToast.showCustomToast(UpdatePasswordActivity.this, getStrInfo(R.string.update_sucess));
                            // Closing after the toast returns the user to the previous screen.
                            finish();
                        }
                    }
                }
            }, "提交数据");
        }
    }

    @Override
    public void middenEvent()
    {
    }
}
