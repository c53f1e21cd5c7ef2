/*
 * Carries one pushed message: its title, its kind in PushType and its Content, whose meaning
 * depends on that kind. The setters let code build a message locally as well as through Gson.
 */
package com.veldanix.pojo;

/**
 * A message pushed to the user (SearchPushMessage). PushType is "图片" (picture, Content is its
 * URL), "报警" (alarm) or "资讯" (news).
 */
public class PushMessage {

	private String Content;
	private String PushType;
	private String Title;

	public PushMessage() {
		super();
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPushType() {
		return PushType;
	}

	public void setPushType(String pushType) {
		PushType = pushType;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
