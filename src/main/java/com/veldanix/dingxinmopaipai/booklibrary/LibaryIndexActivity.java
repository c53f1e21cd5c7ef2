/*
 * Shows the user's album summary: a local photo count, a local video count, and this month's
 * shooting progress. Each onResume clears both lists. It then starts one background read for
 * photos and two for videos (recorded and downloaded folders), draws the progress from the cached
 * user, and asks the server for fresh user data to redraw it. Background results return through
 * IThreadResult callbacks, which update the lists and labels. The list contents decide whether a
 * tap opens the photo or video list or only shows a toast.
 */
package com.veldanix.dingxinmopaipai.booklibrary;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.base.CBaseThread;
import com.veldanix.base.CustomProgressDialog;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.IRunThread;
import com.veldanix.base.IThreadResult;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 录库
 */
@ContentView(R.layout.libary_index_activity)
public class LibaryIndexActivity extends BaseActivity implements IHeader {

	/**
	 * Filled by the background reads; onClick checks them to decide whether to navigate.
	 */
	private List<Photo> listPhoto;
	private List<HistroyVideo> listVideo;

	@ViewInject(R.id.rpb_info)
	private RoundProgressBar rpb_info;
	@ViewInject(R.id.tv_photo)
	private TextView tv_photo;
	@ViewInject(R.id.tv_video)
	private TextView tv_video;
	@ViewInject(R.id.tv_unfinshed)
	private TextView tv_unfinshed;
	@ViewInject(R.id.tv_overFinished)
	private TextView tv_overFinished;
	@ViewInject(R.id.tv_mark)
	private TextView tv_mark;

	@Override
	protected void loadData() {
		// The header must be loaded before header can be configured on the next line.
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getStrInfo(R.string.album));
		// Styles whatever text tv_video has before any count is known.
		justFontSize(tv_video,25);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume makes the counts include files added while another screen was
		// open.
		loadDataInfo();

	}

	private void loadDataInfo() {

		// Fresh empty lists drop the previous counts, so a tap made before the callbacks arrive
		// gets the toast instead of a list screen.
		listPhoto = new ArrayList<Photo>();
		listVideo = new ArrayList<HistroyVideo>();
		readerPicture();
		// The two folder reads run on separate threads and each merges into listVideo when it
		// finishes, in whichever order they complete.
		readeVideo(CommonUtils.getVideoPath(user.getUserID()));
		readeVideo(CommonUtils.getDownVideoPath(user.getUserID()));
		loadPhotoData();
		requestUserInfo();
	}

	/**
	 * Each count string is parsed after removing ".0", and a null or empty string counts as 0,
	 * e.g. "12.0" becomes 12. Nothing is drawn when user is null.
	 */
	private void loadPhotoData() {
		if (user != null) {
			int currentMonthTakePhoto = 0;
			if (user.getCurrentMonthTakePhoto() != null
					&& !"".equals(user.getCurrentMonthTakePhoto())) {
				currentMonthTakePhoto = Integer.valueOf(user
						.getCurrentMonthTakePhoto().replace(".0", ""));
			}

			int currentMonthAll = 0;
			if (user.getCurrentMonthAll() != null
					&& !"".equals(user.getCurrentMonthAll())) {
				currentMonthAll = Integer.valueOf(user.getCurrentMonthAll()
						.replace(".0", ""));
			}

			int noFinishCount = 0;
			if (user.getNoFinishCount() != null
					&& !"".equals(user.getNoFinishCount())) {
				noFinishCount = Integer
						.valueOf(user.getNoFinishCount().replace(".0", ""));
			}

			int noTakePhoto = 0;
			if (user.getNoTakePhoto() != null
					&& !"".equals(user.getNoTakePhoto())) {
				noTakePhoto = Integer.valueOf(user.getNoTakePhoto().replace(
						".0", ""));
			}

			// The bar's maximum is the month's total and its progress is the number taken, e.g.
			// max 20 and progress 12 with the label "12/20" plus the unit string.
			rpb_info.setMax(currentMonthAll);
			rpb_info.setProgress(currentMonthTakePhoto);
			rpb_info.setInfo(currentMonthTakePhoto + "/" + currentMonthAll
					+ getStrInfo(R.string.lib_photo_cell));

			tv_unfinshed.setText(getStrInfo(R.string.unfinished)
					+ noFinishCount + getStrInfo(R.string.lib_photo_cell));

			tv_overFinished.setText(getStrInfo(R.string.remaining)
					+ noTakePhoto + getStrInfo(R.string.lib_photo_cell)); 
		}
	}

	private void readeVideo(final String strPath) {

		// Each call opens its own dialog, so two are shown during a load and each closes in its
		// own callback.
		final CustomProgressDialog dialog = new CustomProgressDialog();
		dialog.show(this);
		final CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> List<HistroyVideo> RunMethod() {
				return FileUtil.getListHistroyVideo(strPath);
			}
		}, new IThreadResult() {

			@Override
			public <T> void handleResult(T result) {
				dialog.close();
				videoDataMerge((List<HistroyVideo>) result);
			}
		}, 0, "readerVideoData");
		baseThread.start();

	}

	/**
	 * 合并视频数据
	 * 
	 * @param templistVideo
	 */
	private void videoDataMerge(List<HistroyVideo> templistVideo) {
		// 合并视频数据
		if (listVideo == null || listVideo.size() == 0) {
			// The first result to arrive replaces the empty list, even when it is null; later
			// results are appended. For example, 3 recorded plus 2 downloaded videos gives a count
			// of 5.
			listVideo = templistVideo;
		} else {
			if (templistVideo != null) {
				for (HistroyVideo obj : templistVideo) {
					this.getListVideo().add(obj);
				}
			}
		}

		int count = 0;
		if (listVideo != null) {
			count = listVideo.size();
		}
		tv_video.setText(count + getStrInfo(R.string.lib_video_cell));
		justFontSize(tv_video,25);
	}

	private void requestUserInfo() {
		// The callback runs on the UI thread after the server answers, so loadPhotoData first
		// draws the cached values and then redraws.
		final HttpPostThread http = new HttpPostThread(this, false, false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server looks the user up by the cached user's ID.
		params.add(new BasicNameValuePair("userID", user.getUserID()));

		http.setParams(params);
		http.start_Thread("GetUserByUserID", params,
				new HttpPostThread.PostUICallBack() {

					@Override
					public void postUICallBack(ResponseInfo obj) {
						if (obj != null && "Success".equals(obj.getStatus())) {
							User user = (User) obj.getObject(User.class);
							// 保存数据
							if (user != null) {
								// The fetched user takes the current record's id before it is
								// saved and replaces the cached user.
								user.setId(LibaryIndexActivity.this.user
										.getId());
								saveData(user);
								// Redraws the counts from the user just fetched.
								LibaryIndexActivity.this.user = user;
								loadPhotoData();
							}
						}
					}
				}, "录库", false);
	}

	/**
	 * 得到图片
	 */
	private void readerPicture() {

		// Unlike readeVideo, no progress dialog is shown while the photo folder is scanned.
		final CBaseThread baseThread = new CBaseThread(new IRunThread() {
			@Override
			public <T> Object RunMethod() {
				return FileUtil.getListPhoto(CommonUtils
						.getPhotoPath(user.getUserID()));
			}
		}, new IThreadResult() {
			@Override
			public <T> void handleResult(T result) {
				// The list is replaced rather than merged, because only one photo read is started
				// per load.
				listPhoto = (List<Photo>) result;
				int count = 0;
				if (listPhoto != null) {
					count = listPhoto.size();
				}
				tv_photo.setText(count + getStrInfo(R.string.lib_photo_cell));
				justFontSize(tv_photo,25);
			}
		}, 0, "readerData");
		baseThread.start();
	}

	
	/**
	 * 字体大小设置
	 * @param tv
	 * @param size
	 */
	private void justFontSize(TextView tv, int size) {
		
		// In English only tv_mark is aligned left and tv keeps its plain text; otherwise the last
		// character of tv is drawn red at size 25 px, e.g. "5张" gets the span over index 1 to 2.
		String language = CommonUtils.getLanaguage(this);
		
		if ("en".equals(language)) {
			tv_mark.setGravity(Gravity.LEFT);
		} else {
			String text = tv.getText().toString();
			// Empty text is skipped because the span start would be -1.
			if (!text.equals("")) {

				ColorStateList redColors = ColorStateList.valueOf(Color.RED);
				int textLength = text.length();
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
						text);
				spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, size,
						redColors, null), textLength - 1, textLength,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv.setText(spanBuilder);
			}
		}
	}


	@Override
	public void btnLeft() {
		// The header's left button closes the screen.
		this.finish();
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {
	}

	@OnClick({ R.id.ll_video, R.id.ll_photo })
	public void onClick(View view) {

		// Each branch opens its list screen only when the matching list holds at least one item.
		int id = view.getId();
		switch (id) {
		case R.id.ll_video:
			if ((listVideo == null || listVideo.size() == 0)) {
				CustomToast.showCustomToast(LibaryIndexActivity.this,
						getStrInfo(R.string.lib_video_mark));
			} else {
				jumpActivity(VideoListActivity.class);
			}
			break;
		case R.id.ll_photo:
			if ((listPhoto == null || listPhoto.size() == 0)) {
				CustomToast.showCustomToast(LibaryIndexActivity.this,
						getStrInfo(R.string.lib_photo_mark));
			} else {
				jumpActivity(PhotoListActivity.class);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Creates the list on first use so that appending never hits null.
	 */
	private List<HistroyVideo> getListVideo() {

		if (listVideo == null) {
			listVideo = new ArrayList<HistroyVideo>();
		}

		return listVideo;
	}

}
