/*
 * Classifies the device's active connection and reports it through the IScanInfo callback as one
 * of the NetWorkFlag codes. judgeNetWorkType reads the active network from ConnectivityManager. On
 * mobile data it marks the application's shared LocalWIFI as remote and reports remote. On Wi-Fi
 * it hands off to judgeWIFI, which reports localtion when the SSID contains either WIFITAG entry
 * and remote otherwise. With no connection it can show a dialog whose buttons open network
 * settings or report cancelSet. It returns true whenever a connected mobile or Wi-Fi network was
 * found.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.veldanix.base.LogMgr;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.NetWorkTypeUtil;

public class JudgeLocalNetWork {
	private Context ctx;
	private IScanInfo scanInfo;
	private GApplication app;
	private int scannerCount = 0;
	private LocalWIFI localWifi;
	/**
	 * When false, the no-network branch returns false silently, with neither the dialog nor a
	 * callback; the two-argument constructor sets it to true.
	 */
	private boolean isPopSet;
	
	public JudgeLocalNetWork(Context ctx, IScanInfo scanInfo){
		this(ctx, scanInfo,true);
	}
	
	public JudgeLocalNetWork(Context ctx, IScanInfo scanInfo, boolean isPopSet){
		this.isPopSet = isPopSet;
		this.ctx = ctx;
		this.scanInfo = scanInfo;
		app = (GApplication) ctx.getApplicationContext();
		localWifi = app.getLocalWIFI();
	}
	
	public boolean judgeNetWorkType(){
		try{
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if(netinfo != null && netinfo.isConnected()
					&& netinfo.getType() == ConnectivityManager.TYPE_MOBILE){//流量网络
				// Only this branch writes the remote flag; the Wi-Fi outcomes leave the stored
				// value as it was.
				app.getLocalWIFI().setIsremote(true);
				scanInfo.scanResultInfo(NetWorkFlag.remote);
				return true;
			}else if(netinfo != null && netinfo.isConnected()
					&& netinfo.getType() == ConnectivityManager.TYPE_WIFI){//wifi网络
				judgeWIFI();
				return true;
			}else{//无网络
				if(isPopSet){
					handlePopTip();
					// closeNetWork is reported right after the dialog is shown, before the user
					// picks a button, so pressing no later produces a second callback with
					// cancelSet.
					scanInfo.scanResultInfo(NetWorkFlag.closeNetWork);
				}
				return false;
			}
		}catch(Exception ex){
			LogMgr.ex("judgeNetWorkType",ex);
		}
		return false;
	}
	
	private void judgeWIFI(){
		WifiManager wifiManager=(WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=wifiManager.getConnectionInfo();
		
		// The match is a substring test anywhere in the SSID, so an SSID containing either prefix
		// counts as local, wherever that prefix appears.
		if(wifiInfo.getSSID()!=null && wifiInfo.getSSID().length()>0
				&& (wifiInfo.getSSID().indexOf(LocalWIFI.WIFITAG[0]) > -1 || wifiInfo.getSSID().indexOf(LocalWIFI.WIFITAG[1]) > -1)){
			//局域网环境
			scanInfo();
		}else{
			scanInfo.scanResultInfo(NetWorkFlag.remote);
		}
	}
	
	private void scanInfo(){
		scanInfo.scanResultInfo(NetWorkFlag.localtion);
	}
	
	public void handlePopTip(){
		final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
		View v = LayoutInflater.from(ctx).inflate(R.layout.windows_pop, null);
		
		Button btn_yes = (Button)v.findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NetWorkTypeUtil.jumpNetWorkSetting(ctx);
			}
		});
		Button btn_no = (Button)v.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				scanInfo.scanResultInfo(NetWorkFlag.cancelSet);
			}
		});
		
		dialog.show();
		
		// The inflated layout is set on the window after show(), replacing the dialog's own
		// content with the custom view.
		Window window = dialog.getWindow();
		window.setContentView(v);
	}
	
}
