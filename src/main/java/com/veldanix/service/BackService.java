/*
 * Polls the server for the logged-in user and turns the results into system notifications.
 * sendCommand checks the network first, and only a remote result triggers both the stored
 * remote-picture downloads and the push-message query. Picture outcomes pass through
 * NoticePictrue, which builds a text message, and every message ends in sendNotice, which picks
 * the target screen and notification id. The id counters are instance state shared by these
 * callbacks, which is why sendNotice is synchronized.
 */
package com.veldanix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.baidu.navisdk.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.veldanix.base.HttpPostThreadService;
import com.veldanix.base.RequestPicture;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.baseVideoInfo.IScanInfo;
import com.veldanix.dingxinmopaipai.baseVideoInfo.JudgeLocalNetWork;
import com.veldanix.dingxinmopaipai.baseVideoInfo.NetWorkFlag;
import com.veldanix.dingxinmopaipai.seek.SeekIndexActivity;
import com.veldanix.dingxinmopaipai.waring.WaringIndexActivity;
import com.veldanix.pojo.ListPushMessage;
import com.veldanix.pojo.PushMessage;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.pojo.User;
import com.veldanix.utils.DBConfigUtil;
import com.veldanix.utils.DownPictureState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackService {
	private Context ctx;
	/**
	 * Read once from GApplication at construction; if it is null then, sendCommand does nothing
	 * for the life of this instance.
	 */
	private User user;
	/**
	 * Per-kind notification id bases that sendNotice advances; each new BackService starts
	 * counting again from these values.
	 */
	private int messageNoticeNews = 0;
	private int messageNoticePic = 100;
	private int messageNoticeWaring = 200;
	private int messageNoticeId;

	public BackService(Context ctx) {
		this.ctx = ctx;
		GApplication app = (GApplication) ctx.getApplicationContext();
		user = app.getCurrentUser();
	}

	public void sendCommand() {
		if (user == null) {

		} else {
			JudgeLocalNetWork netWork = new JudgeLocalNetWork(ctx, new IScanInfo() {

				@Override
				public void scanResultInfo(int netWorkFlag) {
					switch (netWorkFlag) {
					// Any other network flag leaves both requests unsent.
					case NetWorkFlag.remote:
						requestPictureData();
						requestData();
						break;
					default:
						break;
					}
				}
			}, false);
			netWork.judgeNetWorkType();

		}
	}

	private void requestPictureData() {
		try {
			DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(ctx));
			db.configAllowTransaction(true);
			db.configDebug(true);
			try {
				// Each stored RomtePicture row for this user is requested again by wrapping its
				// Url as the content of a PushMessage.
				List<RomtePicture> list = db.findAll(Selector.from(RomtePicture.class).where("UserID", "=", user.getUserID()));
				if (list == null || list.size() == 0) {

				} else {
					for (RomtePicture obj : list) {
						PushMessage message = new PushMessage();
						message.setContent(obj.getUrl());
						RequestPicture request = new RequestPicture();
						request.RequestData(message, ctx, false, new IPictureInfo() {

							@Override
							public void pictureInfo(DownPictureState obj) {
								NoticePictrue(obj);
							}
						});
					}
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			} finally {

				// Closes the database after the loop has handed out every request, whether or not
				// the lookup threw.
				db.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void requestData() {
		HttpPostThreadService http = new HttpPostThreadService(ctx, false);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks the server for this user's push messages under the method name SearchPushMessage.
		params.add(new BasicNameValuePair("userID", user.getUserID()));
		http.setParams(params);
		http.start_Thread("SearchPushMessage", params, new HttpPostThreadService.PostUICallBack() {

			@Override
			public void postUICallBack(ResponseInfo obj) {
				// A null response, a status other than Success, or an empty list ends quietly
				// without any notification.
				if (obj != null && "Success".equals(obj.getStatus())) {
					ListPushMessage putObj = (ListPushMessage) obj.getObject(ListPushMessage.class);
					if (putObj != null && putObj.getData() != null && putObj.getData().size() > 0) {
						for (PushMessage message : putObj.getData()) {
							customNotification(message);
						}
					} else {
						return;
					}
				} else {
					return;
				}
			}
		}, "正在请求数据");

	}

	@SuppressLint("NewApi")
	public void customNotification(PushMessage obj) {
		// A picture push is downloaded first and only its outcome is shown; every other type is
		// shown directly.
		if ("图片".equals(obj.getPushType().trim())) {
			RequestPicture request = new RequestPicture();
			request.RequestData(obj, ctx, true, new IPictureInfo() {

				@Override
				public void pictureInfo(DownPictureState obj) {
					NoticePictrue(obj);
				}
			});
		} else {
			sendNotice(obj);
		}

	}

	private void NoticePictrue(DownPictureState obj) {
		PushMessage temObj = new PushMessage();
		temObj.setPushType("图片");
		temObj.setTitle("陌陌拍远程拍照");
		// Maps the download status to text: 0 is success with the file name, 1 an IO error, 2 a
		// missing file and 3 a network failure; null or any other code gives the generic failure
		// text.
		if (obj != null && obj.getStatus() == 0) {
			temObj.setContent("图片已下载:" + obj.getFileName());
		} else if (obj != null && obj.getStatus() == 2) {
			temObj.setContent("下载图片失败，文件不存在");
		} else if (obj != null && obj.getStatus() == 1) {
			temObj.setContent("下载图片失败，IO异常");
		} else if (obj != null && obj.getStatus() == 3) {
			temObj.setContent("下载失败，请检查网络");
		} else {
			temObj.setContent("下载图片失败");
		}
		sendNotice(temObj);
	}

	@SuppressLint("NewApi")
	private synchronized void sendNotice(PushMessage obj) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		String content = obj.getContent();
		// Text longer than 25 characters keeps its first 25 and gains "...", so a 30-character
		// message shows as 28 characters.
		if (content != null && content.length() > 25) {
			content = content.substring(0, 25) + "...";
		}
		Intent intent;
		if ("报警".equals(obj.getPushType().trim())) {
			intent = new Intent(ctx, WaringIndexActivity.class);
			// Trace: the first alarm turns 200 into 201, 1000 becomes 1001, and 1001 wraps back to
			// 200, so alarm ids cycle through 200 to 1001.
			messageNoticeWaring = messageNoticeWaring > 1000 ? 200 : messageNoticeWaring + 1;
			messageNoticeId = messageNoticeWaring;
		} else if ("资讯".equals(obj.getPushType().trim())) {
			intent = new Intent(ctx, SeekIndexActivity.class);
			// News always reuses id 0, so a newer news notification replaces the one still
			// showing.
			messageNoticeId = messageNoticeNews;
		} else {
			intent = new Intent();
			// Pictures and any other type cycle 101 to 200, then wrap to 100, and they carry an
			// empty Intent.
			messageNoticePic = messageNoticePic > 199 ? 100 : messageNoticePic + 1;
			messageNoticeId = messageNoticePic;
		}
		// Each notification id is its own request code, so FLAG_ONE_SHOT spends only this
		// notification's PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, messageNoticeId, intent, PendingIntent.FLAG_ONE_SHOT);
		Notification.Builder builder = new Notification.Builder(ctx);
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.nsdk_drawable_rg_assist_narrow_right);
		builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.nsdk_drawable_rg_assist_narrow_right));
		builder.setWhen(System.currentTimeMillis()).setTicker("陌陌拍");
		// Auto-cancel removes the notification when it is tapped, and the default sound plays on
		// the default stream.
		builder.setAutoCancel(true);
		builder.setContentTitle(obj.getTitle());
		builder.setContentText(content);
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		manager.notify(messageNoticeId, notification);
	}

}
