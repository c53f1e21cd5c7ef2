/*
 * Shows a paged list of alarm records for the user's first device, fetched from the
 * "SearchAlertWarm" endpoint one page at a time. Pull-to-refresh steps back one page and load-more
 * steps forward one page. Both go through a single request method, whose callback replaces the
 * list with the returned page and takes PageIndex and PageTotal from the server. The footer
 * switches to a no-more-data tip on the last page.
 */
package com.veldanix.dingxinmopaipai.waring;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.WaringIndexAdapter;
import com.veldanix.base.BasePageActivity;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.WaringInfo;
import com.veldanix.pojo.WaringInfoItems;
import com.veldanix.utils.CustomToast;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 监控历史报警视频界面
 */
@ContentView(R.layout.waring_index_activity)
public class WaringIndexActivity extends BasePageActivity implements IHeader {
	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	private WaringIndexAdapter adapter;
	private List<WaringInfo> list;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getStrInfo(R.string.warning));
		adapter = new WaringIndexAdapter(this);
		adapter.setList(getList());
		lv_data.setPullRefreshEnable(true);
		lv_data.setPullLoadEnable(true);
		lv_data.setAdapter(adapter);
		lv_data.setXListViewListener(new CustomListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				requestData(true);
			}

			@Override
			public void onLoadMore() {
				requestData(false);
			}
		}, "waring");
		// The first request asks for page 1; PageTotal is only ever set from a successful
		// response.
		PageIndex = 1;
		requestData();
	}

	@Override
	public void middenEvent() {

	}

	@Override
	public void btnLeft() {
		finish();

	}

	@Override
	public void btnRight() {

	}

	private void requestData(boolean isUpdate) {
		// Load-more stops unless PageTotal is greater than PageIndex; for example, PageTotal 3
		// with PageIndex 3 shows the last-page toast and the no-data footer.
		if (!isUpdate && (PageTotal < PageIndex || PageTotal == PageIndex)) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.listview_last));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			lv_data.getmFooterView().setNoDataTip();
			return;
		}
		// Refreshing on page 1 has no earlier page to show, so it only shows a toast and stops the
		// spinners.
		if (isUpdate && PageIndex == 1) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.listview_first));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			return;
		}
		// Forward steps never go past PageTotal. Backward steps subtract one, except that a value
		// below 1 is reset to 1.
		if (!isUpdate) {
			if (PageTotal > PageIndex) {
				PageIndex += 1;
			}
		} else {
			if (PageIndex < 1) {
				PageIndex = 1;
			} else {
				PageIndex -= 1;
			}
		}
		requestData();
	}

	private void requestData() {
		// A logged-in user with at least one device is required, and only the first device's ID is
		// sent.
		if (user == null) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.againlogin));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			return;
		}else if (user.getDevices().size() == 0) {
			CustomToast.showCustomToast(this, getStrInfo(R.string.noterminal_equipment));
			lv_data.stopLoadMore();
			lv_data.stopRefresh();
			return;
		}
		HttpPostThread http = new HttpPostThread(this, true);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceID", user.getDevices().get(0)
				.getDeviceID()));
		params.add(new BasicNameValuePair("pageIndex", "" + PageIndex));
		http.setParams(params);
		http.start_Thread("SearchAlertWarm", params, new HttpPostThread.PostUICallBack() {
			@Override
			public void postUICallBack(ResponseInfo obj) {
				if (obj != null && "Success".equals(obj.getStatus())) {
					WaringInfoItems items = (WaringInfoItems) obj
							.getObject(WaringInfoItems.class);
					if (items != null) {
						// The server's page values replace the ones stepped locally before the
						// request.
						PageTotal = items.getPageTotal();
						PageIndex = items.getPageIndex();
						// The returned page replaces the list instead of being appended, which is
						// why the adapter is given getList() again below.
						list = items.getData();
					}
					lv_data.setVisibility(View.VISIBLE);
					lv_data.stopLoadMore();
					lv_data.stopRefresh();
					adapter.setList(getList());
					adapter.notifyDataSetChanged();
					lv_data.setAdapter(adapter);
					// A total of 0 is handled the same way as reaching the last page.
					if (PageTotal == PageIndex || PageTotal == 0) {
						lv_data.getmFooterView().setNoDataTip();
					} else {
						lv_data.getmFooterView().setDataTip();
					}
				} else {
					lv_data.setVisibility(View.INVISIBLE);
				}

			}
		}, "正在加载数据", true);
	}

	/**
	 * Creates the list on first use so the adapter never gets null, even before any response or
	 * after a response whose data was null.
	 */
	public List<WaringInfo> getList() {
		if (list == null) {
			list = new ArrayList<WaringInfo>();
		}
		return list;
	}

}
