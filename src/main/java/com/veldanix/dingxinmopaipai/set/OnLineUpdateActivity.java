/*
 * Shows the installed version name and asks UpdateBusiness for the latest version. When the server
 * reports a newer one, the tag text becomes tappable and passes that version back to
 * UpdateBusiness to handle. loadData fills in the current version first, then creates business and
 * posts the check with true. The UpdateVersion is stored as the tag of tv_lastTag, and that tag is
 * the only state linking the check result to the click.
 */
package com.veldanix.dingxinmopaipai.set;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.business.UpdateBusiness;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.UpdateVersion;

/**
 * app在线升级
 */
@ContentView(R.layout.online_update_activity)
public class OnLineUpdateActivity extends BaseActivity implements IHeader
{
    @ViewInject(R.id.tv_current)
    private TextView tv_current;

    @ViewInject(R.id.tv_lastTag)
    private TextView tv_lastTag;

    @ViewInject(R.id.tv_lastinfo)
    private TextView tv_lastinfo;

    /**
     * Set in requestVersionInfo; the click handler uses it only when a tag is present, and only
     * this object's callback sets the tag, so business is non-null by then.
     */
    private UpdateBusiness business;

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
    public void middenEvent()
    {
    }

    @Override
    protected void loadData()
    {
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.online_upgrade));
        loadInfo();
        requestVersionInfo();
    }

    /**
     * 加载版本信息
     */
    private void loadInfo()
    {
        PackageManager pm = this.getPackageManager();
        // Any failure reading the package info leaves tv_current unchanged.
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = pi.versionName;// 当前版本
            // Shows the label text followed directly by versionName.
            tv_current.setText(getStrInfo(R.string.current_version) + versionName);
        } catch (Exception e) {
        }
    }

    // 事件注解
    @OnClick(R.id.tv_lastTag)
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_lastTag:
                // The tag is set only when a newer version was reported; otherwise it is null and
                // the tap does nothing.
                Object obj = tv_lastTag.getTag();
                if (obj != null) {
                    UpdateVersion version = (UpdateVersion) obj;
                    business.handleUpdateVersion(version);
                }
                break;
            default:
                break;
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
                    // "1" in haveNewVersion means a newer version exists; any other value,
                    // including null, counts as up to date.
                    if ("1".equals(version.getHaveNewVersion())) {
                        tv_lastTag.setText(getStrInfo(R.string.upgrade_last_version));
                        tv_lastinfo.setText("(" + getStrInfo(R.string.last_version) + version.getVersionName() + ")");
                        tv_lastTag.setTag(version);
                    }
                    else {
                        tv_lastTag.setText(getStrInfo(R.string.islatestversion));
                        tv_lastinfo.setText("");
                        // Clearing the tag turns off the upgrade action on tap.
                        tv_lastTag.setTag(null);
                    }
                }
            }

            @Override
            public void cancelResult()
            {
            }
        });
        business.updateVersionPost(true);
    }

}
