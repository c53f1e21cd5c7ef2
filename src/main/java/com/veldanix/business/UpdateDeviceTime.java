/*
 * Sets a device's clock to the phone's current local time: it writes the date and zero-padded
 * hour, minute and second into a request URL and passes it to RequestHttpUtils with the stored
 * Wi-Fi credentials, and the response is only logged with empty text.
 */
package com.veldanix.business;

import android.content.Context;
import android.util.Log;

import com.veldanix.base.RequestHttpUtils;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.pojo.ResponseInfo2;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;

public class UpdateDeviceTime {
	private Context ctx;
	private GApplication app;
	public UpdateDeviceTime(Context ctx){
		this.ctx=ctx;
		app=(GApplication)ctx.getApplicationContext();
	}
	/**更新设备时间
	 * */
	public void updateTime(){
		Calendar calendar=Calendar.getInstance();
		int year=calendar.get(calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month=calendar.get(calendar.MONTH)+1;
		int date=calendar.get(calendar.DATE);
		int hours=calendar.get(calendar.HOUR_OF_DAY);
		int minute=calendar.get(calendar.MINUTE);
		int second=calendar.get(calendar.SECOND);
		String url=app.getLocalWIFI().getHttpIp()+"//SkyEye/ctrlServerConfig.ncgi?doAction=write&"+"Date=";
		String strDate=year+"";
		// Each field is padded to two digits; March 5 gives "0305", and 9:07:02 gives Hour=09,
		// Minute=07 and Second=02.
		if(month<10){
			strDate+="0"+month;
		}else{
			strDate+=month;
		}
		if(date<10){
			strDate+="0"+date;
		}else{
			strDate+=date;
		}
		url+=strDate+"&Hour=";
		if(hours<10){
			url+="0"+hours;
		}else{
			url+=hours;
		}
		url+="&Minute=";
		if(minute<10){
			url+="0"+minute;
		}else{
			url+=minute;
		}
		url+="&Second=";
		if(second<10){
			url+="0"+second;
		}else{
			url+=second;
		}
		// The time zone is this fixed string whatever the phone's own zone is.
		url+="&SetNow=1&TimeZone=GMT-1:00";
		// The parameter list stays empty because every value is carried in the URL.
		ArrayList<NameValuePair> nameValuePairArrayList=new ArrayList<NameValuePair>();
		new RequestHttpUtils(ctx,new RequestHttpUtils.CallBackInfo() {
			@Override
			public void responseResult(ResponseInfo2 obj) {
				Log.d("","");
			}
		},nameValuePairArrayList,url,app.getLocalWIFI().getUserName(),app.getLocalWIFI().getUserPassword(),false);
	}
}
