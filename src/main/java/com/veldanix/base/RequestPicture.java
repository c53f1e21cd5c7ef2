/*
 * Downloads a picture whose URL arrives as a push message's content, on a CBaseThread, optionally
 * recording it in the database first. RequestData checks the URL and the current user, then starts
 * the thread, which calls RunMethod. RunMethod saves a RomtePicture row keyed by URL and user ID
 * when isSave is set. It then downloads through ImageUtil.savePicture, deletes that row when the
 * returned status is 0, and reports the state to IPictureInfo.
 */
package com.veldanix.base;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.pojo.PushMessage;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.pojo.User;
import com.veldanix.service.IPictureInfo;
import com.veldanix.utils.DBConfigUtil;
import com.veldanix.utils.DownPictureState;
import com.veldanix.utils.ImageUtil;

public class RequestPicture implements IRunThread{
	/** 
	* @Field: ctx 全局Context对象
	*/ 
	private Context ctx;
	/** 
	* @Field: thread 线程类
	*/ 
	private CBaseThread thread;
	/** 
	* @Field: isSave 是否需要保存到数据库中
	*/ 
	private boolean isSave;
	/** 
	* @Field: pictureInfo 下载图片状态
	*/
	private IPictureInfo pictureInfo;
	/** 
	* @Field: user 登陆用户详细信息
	*/ 
	private User user;
	private String strUrl;
	/**
	 * pictureInfo and isSave are set before the checks, but on a null or empty URL or a missing
	 * user the method returns early and the listener is never called.
	 */
	public void RequestData(PushMessage message, Context ctx, boolean isSave, IPictureInfo iPictureInfo){
		this.pictureInfo = iPictureInfo;
		this.isSave = isSave;
		strUrl = message.getContent();
		if(strUrl == null || strUrl.equals("")){
			return;
		}
		this.ctx = ctx;
		GApplication app = (GApplication) this.ctx.getApplicationContext();
		if(app == null || app.getCurrentUser() == null){
			return;
		}
		user = app.getCurrentUser();
		// The result handler is empty; the outcome reaches the caller only through pictureInfo in
		// RunMethod.
		thread = new CBaseThread(this, new IThreadResult() {
			@Override
			public <T> void handleResult(T c) {
			}
		}, 0, "pictue");
		thread.start();
	}
	@Override
	public <T> Object RunMethod() {
		if(isSave){
			saveData();
		}
		DownPictureState downPicState = ImageUtil.savePicture(strUrl, ctx);
        // A null state or any status other than 0 leaves the row saved above in place.
        if (downPicState != null && downPicState.getStatus() == 0) {
            deleteData();
        }
        // The listener receives the state even when it is null, on the CBaseThread rather than a
        // UI thread.
        pictureInfo.pictureInfo(downPicState);
		return null;
	}

    /**
     * 删除数据库信息
     */
    private void deleteData() {
        try {
            RomtePicture picture = new RomtePicture();
            picture.setUrl(strUrl);
            picture.setUserID(user.getUserID());
            DbUtils dbUtils = DbUtils.create(DBConfigUtil.getDaoConfig(ctx));
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
            try {
                // Matches rows by the same url and UserID pair that saveData writes.
                dbUtils.delete(RomtePicture.class,
                        WhereBuilder.b("url", "=", strUrl).
                                and("UserID", "=", user.getUserID()));
            } catch (Exception e) {
                e.printStackTrace();
                LogMgr.ex("deleteData", e);
            } finally {
                // The inner finally closes the connection whether or not the delete failed; the
                // outer catch covers failures while creating it.
                dbUtils.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据信息
     */
    private void saveData() {
        try {
            RomtePicture picture = new RomtePicture();
            picture.setUrl(strUrl);
            picture.setUserID(user.getUserID());
            DbUtils dbUtils = DbUtils.create(DBConfigUtil.getDaoConfig(ctx));
            dbUtils.configAllowTransaction(true);
            dbUtils.configDebug(true);
            try {
                // Failures here are printed and swallowed, so RunMethod still goes on to the
                // download.
                dbUtils.saveOrUpdate(picture);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbUtils.close();
            }

        } catch (Exception e) {
            LogMgr.ex("saveData", e);
            e.printStackTrace();
        }
    }
}
