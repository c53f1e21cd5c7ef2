/*
 * Shows one information item passed in the launching intent under "obj": its image, title, body,
 * and a line with its author and time. It also lets the user share the content as a picture.
 * loadData fills the views once. The share icon passes ll_info to ImageUtil.ViewToImage and hands
 * the returned path to ShareUtil.
 */
package com.veldanix.dingxinmopaipai.seek;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.Information;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ImageUtil;
import com.veldanix.utils.ShareUtil;

/**
 * 资讯详情
 */
@ContentView(R.layout.seek_index_detail_activity)
public class SeekIndexDetailActivity extends BaseActivity implements IHeader
{

    @ViewInject(R.id.rl_info)
    private RelativeLayout rl_info;

    /**
     * The container that is passed to ViewToImage when sharing.
     */
    @ViewInject(R.id.ll_info)
    private LinearLayout ll_info;

    @ViewInject(R.id.img_logo)
    private ImageView img_logo;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.tv_smalltitle)
    private TextView tv_smalltitle;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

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
        header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.information_detail));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the views as laid out; the value must be an Information,
            // which is what SeekIndexActivity stores under this key.
            Information obj = (Information) intent.getSerializableExtra("obj");
            if (obj != null) {
                bitmapUtils.display(img_logo, obj.getFileName());
                tv_content.setText(obj.getContent());
                // Byline format: "By" followed by two spaces, then the creator, one space and the
                // creation time.
                tv_smalltitle.setText("By  " + obj.getCreatedBy() + " " + obj.getCreatedTime());
                tv_title.setText(obj.getTitle());
            }
        }
    }

    // 事件注解
    @OnClick({R.id.img_share})
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.img_share:
                shareInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 分享信息
     */
    private void shareInfo()
    {
        String strPath = ImageUtil.ViewToImage(ll_info);
        // An empty path from ViewToImage counts as failure and shows a toast instead of sharing.
        if (strPath.equals("")) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.share_fail));
        }
        else {
            ShareUtil.sharePicture(strPath, this);
        }
    }
}
