/*
 * Settings hub: shows the tv_out row labelled with the user's name or id, shows a "NEW" marker
 * when the server reports a newer version, and routes each row tap to its screen or action.
 * loadData sends the user to login when no user is cached; otherwise it fills in the label and
 * starts a version check. The header back button and the hardware back key both restart
 * MainActivity with CLEAR_TOP and NEW_TASK instead of simply closing this screen.
 */
package com.veldanix.dingxinmopaipai.set;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.BaseHttpPost;
import com.veldanix.business.UpdateBusiness;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.LoginActivity;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.PersonalCenter.UserInfoCenterActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraCommand;
import com.veldanix.dingxinmopaipai.common.WebViewActivity;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.utils.CustomToast;

import java.net.URL;
import java.util.Locale;

/**
 * 系统设置
 */
@ContentView(R.layout.set_index_activity)
public class SetIndexActivity extends BaseActivity implements IHeader
{
    private UpdateBusiness business;

    @ViewInject(R.id.tv_out)
    private TextView tv_out;

    @ViewInject(R.id.tv_updateInfo)
    private TextView tv_updateInfo;

    /**
     * Set at the start of loadData; within this class it hides any res field inherited from the
     * base class.
     */
    private Resources res;

    @Override
    protected void loadData()
    {
        res = getResources();
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.set));
        // Without a cached user it opens login, finishes this screen and skips the version check.
        if (user == null) {
            jumpActivityFinished(LoginActivity.class);
        }
        else {
            // The label falls back to the user id when the name is null or empty, giving the out
            // label followed by "(id)".
            if (user.getUserName() == null || user.getUserName().equals("")) {
                tv_out.setText(getStrInfo(R.string.out) + "(" + user.getUserID() + ")");
            }
            else {
                tv_out.setText(getStrInfo(R.string.out) + "(" + user.getUserName() + ")");
            }
            requestVersionInfo();
        }
    }

    /**
     * 请求更新版本信息
     */
    private void requestVersionInfo()
    {
        business = new UpdateBusiness(this, new UpdateBusiness.IUpdateVersion()
        {
            @Override
            public void updateVersionInfo(UpdateVersion version)
            {
                if (version != null) {
                    // "1" shows the NEW marker; any other value clears it.
                    if ("1".equals(version.getHaveNewVersion())) {
                        tv_updateInfo.setText("NEW");
                    }
                    else {
                        tv_updateInfo.setText("");
                    }
                }
            }

            @Override
            public void cancelResult()
            {
            }
        });
        // Posts with false, whereas OnLineUpdateActivity posts with true.
        business.updateVersionPost(false);
    }

    // 事件注解
    @OnClick({ R.id.tv_device, R.id.tv_remark, R.id.tv_update, R.id.rl_update, R.id.tv_connection, R.id.tv_updatepassword,
            R.id.tv_out, R.id.tv_updateWIFIpassword, R.id.tv_deviceManager, R.id.tv_language, R.id.tv_timesync,
            R.id.tv_userinfo })
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_userinfo:
                jumpActivity(UserInfoCenterActivity.class);
                break;
            case R.id.tv_update:
            // Both the text and its row open the update screen.
            case R.id.rl_update:
                jumpActivity(OnLineUpdateActivity.class);
                break;
            case R.id.tv_timesync: // 同步摄像头时间
                timeSync();
                break;
            case R.id.tv_updatepassword: // 修改密码
                jumpActivity(UpdatePasswordActivity.class);
                break;
            case R.id.tv_updateWIFIpassword: // 修改WIFI账号密码
                jumpActivity(CameraNetworkConfigActivity.class);
                break;
            case R.id.tv_language:
                jumpActivity(LanguageActivity.class);
                break;
            case R.id.tv_out: // 清理
                clearData();
                break;
            case R.id.tv_remark: // 使用说明
                jumpInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 设置摄像头时间
     */
    private void timeSync()
    {
        URL url = CameraCommand.commandCameraTimeSettingsUrl(this);
        // A null URL from CameraCommand shows a command-failed toast; otherwise SendRequest
        // executes it.
        if (url != null) {
            new CameraCommand.SendRequest().execute(url);
        }
        else {
            CustomToast.showCustomToast(this, getResources().getString(R.string.message_command_failed));
        }
    }

    //判断国内外
    private void jumpInfo()
    {
        Bundle bundle = new Bundle();
        // The guide page depends on the resource locale, not on the saved app language flag: a
        // language ending in zh with country hk or tw gets mmpguide_tw.htm, any other zh gets
        // mmpguide.htm, and everything else gets mmpguide_en.htm.
        Locale locale = getResources().getConfiguration().locale;
        if (locale.getLanguage().endsWith("zh")) {
            String country = locale.getCountry().toLowerCase();
            if ("hk".equals(country) || "tw".equals(country)) {
                bundle.putString("url", BaseHttpPost.serverUrl(this) + "mmpguide_tw.htm");
            }
            else {
                bundle.putString("url", BaseHttpPost.serverUrl(this) + "mmpguide.htm");
            }
        }
        else {
            bundle.putString("url", BaseHttpPost.serverUrl(this) + "mmpguide_en.htm");
        }
        bundle.putString("title", getStrInfo(R.string.soft_mark));
        jumpActivity(bundle, WebViewActivity.class);
    }

    @Override
    public void btnLeft()
    {
        // Makes MainActivity the top screen instead of returning to whatever was below this one.
        Intent it = new Intent(this, MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        this.finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The hardware back key reuses btnLeft, and the key-up is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按的是系统后退键
            btnLeft();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void btnRight()
    {
    }

    @Override
    public void middenEvent()
    {
    }

}
