/*
 * Shows a web page: the launching Intent supplies "title" for the header and "url" for
 * BaseWebView, which does all of the loading. The header's left button closes the activity, and
 * the right and middle buttons do nothing.
 */
package com.veldanix.dingxinmopaipai.common;

import android.content.Intent;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;

@ContentView(R.layout.webview_activity)
public class WebViewActivity extends BaseActivity implements IHeader{
	
	@ViewInject(R.id.wv_data)
	private WebView wv_data;

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		String title="";
		String url="";
		if(intent!=null)
		{
			// When an extra is absent, getStringExtra returns null and replaces the empty default.
			title=intent.getStringExtra("title");
			url=intent.getStringExtra("url");
		}
		super.loadHeader();
		header.setHeaderInfo(true,false,R.color.header_title,title);
		
		BaseWebView wv=new BaseWebView(this, wv_data,url);
		wv.loadWebView();
	}

	@Override
	public void btnLeft() {
		this.finish();
	}

	@Override
	public void btnRight() {
		
	}

	@Override
	public void middenEvent() {
		
	}

}
