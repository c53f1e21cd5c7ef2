/*
 * Shows a paged list of information items fetched from the server's "SearchInformation" action,
 * and shows the first item of the current page as a header image and title that open its detail
 * screen. loadData sets up the header, adapter and pull listeners, sets PageIndex to 1 and
 * fetches. Pull-down and pull-up go through requestData(boolean), which moves PageIndex one page
 * back or forward and then calls the no-argument requestData. The response callback overwrites
 * PageIndex and PageTotal with the server's values and replaces list with that page's items, so
 * only one page is held at a time. PageIndex, PageTotal, user, header and bitmapUtils come from
 * the base class.
 */
package com.veldanix.dingxinmopaipai.seek;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.SeekIndexAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.Information;
import com.veldanix.pojo.InformationItems;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯列表
 */
@ContentView(R.layout.seek_index_activity)
public class SeekIndexActivity extends BasePageActivity implements IHeader
{
    private SeekIndexAdapter adapter;

    /**
     * Items of the page last loaded; getList creates it on first use, and each successful response
     * replaces it with a new list.
     */
    private List<Information> list;

    /**
     * First item of the current page; it stays null until a non-empty page arrives, so until then
     * a logo tap does nothing.
     */
    private Information firstObj;

    @ViewInject(R.id.lv_data)
    private CustomListView lv_data;

    @ViewInject(R.id.img_logo)
    private ImageView img_logo;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void loadData()
    {
        super.loadHeader();
        header.setHeaderInfo(true, false, R.color.header_title, getStrInfo(R.string.information));

        adapter = new SeekIndexAdapter(this);
        // Binds an empty list first so the list view has an adapter before any response arrives.
        adapter.setList(getList());

        lv_data.setAdapter(adapter);
        lv_data.setPullRefreshEnable(true);
        lv_data.setPullLoadEnable(true);
        // Pull-down maps to requestData(true) and pull-up to requestData(false); the "seek" string
        // is passed through to the list view.
        lv_data.setXListViewListener(new CustomListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                requestData(true);
            }

            @Override
            public void onLoadMore()
            {
                requestData(false);
            }
        }, "seek");

        // The first load always starts at page 1 and skips the paging guards in
        // requestData(boolean).
        PageIndex = 1;
        requestData();
    }

    // 事件注解
    @OnClick(R.id.img_logo)
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.img_logo:
                if (firstObj != null) {
                    Bundle bundle = new Bundle();
                    // The detail screen reads this Serializable back under the same "obj" key.
                    bundle.putSerializable("obj", firstObj);
                    jumpActivity(bundle, SeekIndexDetailActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * isUpdate true means pull-down refresh and false means load-more; when no page exists in that
     * direction it only stops the pull animation and shows a toast.
     */
    private void requestData(boolean isUpdate)
    {
        // Load-more at or past the last page stops here, e.g. PageTotal 3 and PageIndex 3 shows
        // the last-page toast and sends no request.
        if (!isUpdate && (PageTotal < PageIndex || PageTotal == PageIndex)) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.listview_last));
            lv_data.stopLoadMore();
            lv_data.stopRefresh();
            lv_data.getmFooterView().setNoDataTip();
        }
        else if (isUpdate && PageIndex == 1) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.listview_first));
            lv_data.stopLoadMore();
            lv_data.stopRefresh();
        }
        else {
            if (!isUpdate) {
                // Since the first branch did not match, PageTotal already exceeds PageIndex here,
                // so load-more goes to the next page, e.g. from 2 to 3.
                if (PageTotal > PageIndex) {
                    PageIndex++;
                }
            }
            else {
                // Refresh steps back one page, e.g. from 3 to 2; a PageIndex below 1 is reset to 1
                // instead.
                if (PageIndex < 1) {
                    PageIndex = 1;
                }
                else {
                    PageIndex--;
                }
            }
            requestData();
        }
    }

    /**
     * 请求资讯列表数据
     */
    private void requestData()
    {
        // Without a logged-in user only a toast is shown and no request is sent, so the list keeps
        // its current contents.
        if (user == null) {
            CustomToast.showCustomToast(this, getStrInfo(R.string.againlogin));
        }
        else {
            HttpPostThread http = new HttpPostThread(this, true);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userID", user.getUserID()));
            // Sends the PageIndex that the caller has already adjusted.
            params.add(new BasicNameValuePair("pageIndex", String.valueOf(PageIndex)));
            http.setParams(params);
            http.start_Thread("SearchInformation", params, new HttpPostThread.PostUICallBack()
            {
                @Override
                public void postUICallBack(ResponseInfo obj)
                {
                    if (obj != null && "Success".equals(obj.getStatus())) {
                        InformationItems items = (InformationItems) obj.getObject(InformationItems.class);
                        // If the payload does not yield InformationItems, the previous list and
                        // page numbers are kept, but the list view is still refreshed below.
                        if (items != null) {
                            PageTotal = items.getPageTotal();
                            PageIndex = items.getPageIndex();
                            list = items.getData();
                            loadFirstData();
                        }
                        lv_data.setVisibility(View.VISIBLE);
                        lv_data.stopLoadMore();
                        lv_data.stopRefresh();
                        // Hands the adapter the list just assigned from the response, then resets
                        // it on the list view.
                        adapter.setList(getList());
                        adapter.notifyDataSetChanged();
                        lv_data.setAdapter(adapter);
                        // The footer shows the no-more-data tip on the last page or when the
                        // server reports zero pages, e.g. PageIndex 2 of PageTotal 2.
                        if (PageTotal == PageIndex || PageTotal == 0) {
                            lv_data.getmFooterView().setNoDataTip();
                        }
                        else {
                            lv_data.getmFooterView().setDataTip();
                        }
                    }
                    else if (obj != null && ("Fail".equals(obj.getStatus()) || "Cancel".equals(obj.getStatus()))) {
                        lv_data.setPullLoadEnable(false);
                        lv_data.setVisibility(View.INVISIBLE);
                    }
                }
            }, "正在加载数据", true);
        }
    }

    /**
     * 加载第一条数据
     */
    private void loadFirstData()
    {
        // A null or empty page leaves the previous firstObj, image and title unchanged.
        if (list != null && list.size() > 0) {
            firstObj = list.get(0);
            bitmapUtils.display(img_logo, firstObj.getFileName());
            tv_title.setText(firstObj.getTitle());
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
    public void middenEvent()
    {
    }

    public List<Information> getList()
    {
        // Creates the list on first use, so callers never receive null.
        if (list == null) {
            list = new ArrayList<Information>();
        }
        return list;
    }
}
