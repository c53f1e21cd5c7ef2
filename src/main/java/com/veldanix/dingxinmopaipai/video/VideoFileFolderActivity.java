/*
 * Shows the folder list fetched from the device reached over the local Wi-Fi link. loadData first
 * binds the adapter to an empty list, then requestData fetches the video folder list and rebinds
 * the adapter with the parsed result. getList keeps list non-null for both steps.
 */
package com.veldanix.dingxinmopaipai.video;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.VideoFileFolderAdapter;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.ResponseInfo2;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 视频文件夹列表
 */
@ContentView(R.layout.video_file_folder_activity)
public class VideoFileFolderActivity extends BaseActivity implements
		IHeader {

	@ViewInject(R.id.lv_data)
	private CustomListView lv_data;
	private VideoFileFolderAdapter adapter;
	private List<VideoFolder> list;

	@Override
	protected void loadData() {
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, "SD卡");
		// The list is filled only by requestData, not by pull gestures.
		lv_data.setPullLoadEnable(false);
		lv_data.setPullRefreshEnable(false);
		adapter = new VideoFileFolderAdapter(this);
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
		requestData();
	}

	private void requestData() {
		// The query lives entirely in the URL; RequestHttpUtils gets an empty parameter list plus
		// the user name and password from the same Wi-Fi profile.
		String url = app.getLocalWIFI().getHttpIp()
				+ "/param.cgi?action=list&group=videodir&fmt=link&pipe=0&type=0";
		ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		new RequestHttpUtils(VideoFileFolderActivity.this, new RequestHttpUtils.CallBackInfo() {
			@Override
			public void responseResult(ResponseInfo2 response) {
				// An empty body gives an empty list; any other body is parsed as a JSON array of
				// VideoFolder. If parsing yields null, getList replaces it before the adapter sees
				// it.
				if (!"".equals(response.getStrResult())) {
					Gson gson = new Gson();
					list = gson.fromJson(response.getStrResult(),
							new TypeToken<List<VideoFolder>>() {
							}.getType());
				} else {
					list = new ArrayList<VideoFolder>();
				}
				adapter.setList(getList());
				lv_data.setAdapter(adapter);
			}
		}, paramsList, url,
				app.getLocalWIFI().getUserName(), app.getLocalWIFI().getUserPassword());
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

	/**
	 * Lazily swaps a null list for an empty one, so the adapter never receives null.
	 */
	public List<VideoFolder> getList() {
		if (list == null) {
			list = new ArrayList<VideoFolder>();
		}
		return list;
	}
}
