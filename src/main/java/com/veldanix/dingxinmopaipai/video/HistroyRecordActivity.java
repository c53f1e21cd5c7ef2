/*
 * Lists the files of the device at the Wi-Fi gateway and lets the user download them or delete
 * local copies. loadData fills in defaults through initInfo, builds the adapter with download and
 * delete actions, then requestData asks for the file list over HTTP, handing this activity to
 * DownloadFileListTask. readeVideo scans local files on a worker thread, and FileCompare marks the
 * listed entries that already have a local copy. One shared list from getList backs the adapter,
 * so edits to its entries show after notifyDataSetChanged.
 */
package com.veldanix.dingxinmopaipai.video;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.base.LogMgr;
import com.veldanix.business.RemoteHistroyRecordBusiness;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileBrowser;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.video.dingxin.DownloadFileListTask;
import com.veldanix.dingxinmopaipai.video.dingxin.HistroyFileAdapter;
import com.veldanix.dingxinmopaipai.video.dingxin.IActionFile;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.histroy_record_activity)
public class HistroyRecordActivity extends BaseActivity implements IHeader {
	@ViewInject(R.id.lv_data)
	public 	ListView lv_data;
	public 	HistroyFileAdapter  adapter;
	public	int fileCount;	
	private List<FileNode> list;
	
	/**
	 * The gateway address as text, or null when Wi-Fi gives none; requestData then stops before
	 * any request.
	 */
	public String mIp;
	public String mPath;///cgi-bin/Config.cgi
	public String mDirectory;//DCIM
	public int    mfrom;
	/** Counts the list loads; a page-fetching chain of an earlier load stops. */
	public int    mLoad;
	private final String KEY_IP = "ip";
	private final String KEY_PATH = "path";
	private final String KEY_DIRECTORY = "directory";
	public final  String DEFAULT_PATH = "/cgi-bin/Config.cgi";
	public final  String DEFAULT_DIR  = "DCIM";
	public int    mTotalFile;
	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
	
	}

	@Override
	public void middenEvent() {
	
	}

	@Override
	protected void loadData() {
		super.loadHeader();
		String title = this.getStrInfo(R.string.sdcard);
		header.setHeaderInfo(true, false, R.color.header_title, title);	
		// Runs before the adapter and requestData, because requestData needs mIp and mPath.
		initInfo();
		adapter = new  HistroyFileAdapter(this,new IActionFile(){
			@Override
			public void downFile(FileNode obj,RemoteItemHolder holder) {
				RemoteHistroyRecordBusiness business = new RemoteHistroyRecordBusiness(HistroyRecordActivity.this);
				business.judgeDownType(holder,obj);
			}

			@Override
			public void DeleteLocalFile(FileNode obj) {
				deleteFileInfo(obj);
			}});
		// The adapter gets the same list object that getList returns, so later edits to its
		// entries appear on redraw.
		adapter.setList(getList());
		lv_data.setAdapter(adapter);
		requestData();
	}
	
	public void setFileCount(int count){
		// A count of 12 gives the sdcard text followed by "(12)".
		String title = getStrInfo(R.string.sdcard) + "(" + count + ")";
		header.setMiddenTitle(title);
	}
	
	/**
	 * Only fills fields still null. mIp comes from the DHCP gateway; without Wi-Fi DHCP info or a
	 * gateway, it stays null. mDirectory is the folder handed in under "obj", else DEFAULT_DIR.
	 */
	private void initInfo(){	
		VideoFolder folder = (VideoFolder) getIntent().getSerializableExtra("obj");
		if(mDirectory == null && folder != null){
			// substring(1) drops the folder's first character, so "/DCIM" becomes "DCIM"; an empty
			// folder string would throw.
			mDirectory = folder.getFolder().substring(1);
		}
		if(mIp == null){
			WifiManager wifiManager = ((WifiManager)getSystemService(Context.WIFI_SERVICE));
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			if(dhcpInfo != null && dhcpInfo.gateway != 0){
				mIp = StringUtils.intToIp(dhcpInfo.gateway);
			}
		}
		if(mPath == null){
			mPath = DEFAULT_PATH;
		}
		if(mDirectory == null){
			mDirectory = DEFAULT_DIR;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void deleteFileInfo(FileNode video){
		try {
			// The file is deleted first, then the list entry with the same path is reset to not
			// downloaded with an empty path.
			FileUtil.deleteFile(video.getFilePath());
			for(FileNode obj : getList()){
				// Only the first match is reset; a deleted node with a null path matches no entry.
				if(video.getFilePath() != null &&  video.getFilePath().equals(obj.getFilePath())){
					obj.setDownState(-2);//未下载
					obj.setFilePath("");
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			LogMgr.ex("deleteFileInfo", ex);
		}
	}

	/**
	 * 根据路径异步读取本地文件，读取结果与列表数据比对。
	 */
	public void readeVideo(String strPath) {
		CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> List<FileNode> RunMethod() {
				// Runs on the CBaseThread; its list goes to handleResult below, where null is
				// treated as an empty list.
				return FileUtil.getListHistroyFileNode(strPath);
			}
		}, new IThreadResult() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void handleResult(T content) {
				try {
					List<FileNode> listDataVideo = (List<FileNode>) content;
					if (listDataVideo == null) {
						listDataVideo = new ArrayList<FileNode>();
					}
					FileCompare(listDataVideo);
				} catch (Exception ex) {
					LogMgr.ex("readeVideo", ex);
				}
			}
		}, 0, "readerVideoData");
		baseThread.start();
	}
	
	//数据反向查询.
	private void FileCompare(List<FileNode> listDataVideo) {
		if (list != null && list.size() > 0) {
			for (FileNode tempVideo : list) {
				for (FileNode video : listDataVideo) {
					// Compares the part of the listed name after the last '/' with the local
					// file's name; "/DCIM/A.MP4" matches a local "A.MP4", and a name with no '/'
					// is compared whole. The first match marks the entry downloaded at 100% with
					// the local path.
					if (tempVideo.mName.substring(tempVideo.mName.lastIndexOf("/") + 1).equals(video.mName)) {
						tempVideo.setDownState(1);//已下载
						tempVideo.setPercent(1.0);
						tempVideo.setFilePath(video.getFilePath());
						break;
					}
				}
				// Entries not at state 1 after the scan become -2; an entry already at 1 keeps
				// that state.
				if(tempVideo.getDownState() != 1){
					tempVideo.setDownState(-2); //未下载
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	private void requestData(){
		// Without a gateway there is no camera to ask.
		if(mIp == null){
			CustomToast.showCustomToast(this, getStrInfo(R.string.message_fail_get_info));
			return;
		}
		try {
			new DownloadFileListTask(this).execute(new FileBrowser(new URL("http://" + mIp + mPath),
					16));
		} catch (Exception ex) {			
			// A failure to build the URL or start the task is only printed, and the list stays
			// empty.
			ex.printStackTrace();
		}
	}

	public List<FileNode> getList() {
		// Creates the list on first use, so callers never get null and always share one instance.
		if(list == null){
			list = new ArrayList<FileNode>();
		}
		return list;
	}
}
