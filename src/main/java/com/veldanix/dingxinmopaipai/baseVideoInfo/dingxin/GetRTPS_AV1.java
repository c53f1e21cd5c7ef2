/*
 * Background task that chooses the live-stream URL for the camera and opens the matching screen.
 * onPreExecute shows a progress dialog, and doInBackground queries the camera's av1 setting
 * through CameraCommand. onPostExecute closes the dialog, takes the camera address from the Wi-Fi
 * DHCP gateway and starts VideoIndexActivity with either an MJPEG or an RTSP URL. When the reply
 * is missing or cannot be parsed, jumpWindow uses isJumpRemote to choose between
 * PhotoRemoteActivity and the video screen. No screen opens if DHCP reports no gateway.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.app.Activity;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.veldanix.base.CustomProgressDialog;
import com.veldanix.dingxinmopaipai.photo.PhotoRemoteActivity;
import com.veldanix.dingxinmopaipai.video.VideoIndexActivity;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.net.URL;

 public class GetRTPS_AV1 extends AsyncTask<URL, Integer, String> {
        private Activity activity;
        private CustomProgressDialog dialog;
        private String title;
        private boolean isJumpRemote;
        
        public GetRTPS_AV1(Activity activity,boolean isJumpRemote,String title) {
            this.activity = activity;
            this.isJumpRemote = isJumpRemote;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            dialog =new CustomProgressDialog();
            dialog.show(activity);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            URL url = CameraCommand.commandQueryAV1Url(activity);
            if (url != null) {
                return CameraCommand.sendRequest(url);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	dialog.close();
        	WifiManager wifiManager = (WifiManager) activity.getSystemService(activity.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // A gateway of 0 gives no address to connect to, so the task stops after a toast
            // asking the user to check DHCP settings; this return also skips super.onPostExecute.
            if(dhcpInfo == null || dhcpInfo.gateway == 0){
            	CustomToast.showCustomToast(activity, "请检查DHCP设定");
            	return;
            }
            // The camera is addressed through the gateway, converted from DhcpInfo's int form into
            // dotted text by StringUtils.intToIp.
            String gatewayIp = StringUtils.intToIp(dhcpInfo.gateway);
            // MJPEG is the default and is replaced only when the reply parses to av1 equal to 1.
            String mediaUrl = "http://" + gatewayIp +"/cgi-bin/liveMJPEG";
            if (result != null) {
            	try {
            		// The value is the text after the key up to the line end, so a reply
            		// containing "Camera.Preview.RTSP.av1=1" followed by a newline gives 1 and the
            		// RTSP URL. A missing key throws ArrayIndexOutOfBoundsException and a
            		// non-number throws NumberFormatException, and both are caught below.
            		String tempstr=result.split("Camera.Preview.RTSP.av1=")[1];
            		tempstr = tempstr.split(System.getProperty("line.separator"))[0];
            		int av1Type = Integer.valueOf(tempstr);
                    
                    // Any other number, such as 0, keeps the MJPEG URL and still opens the video
                    // screen directly, without consulting isJumpRemote.
                    if (av1Type == 1) {
                    	mediaUrl = "rtsp://" + gatewayIp +"/liveRTSP/av1";
                    }
                    
                    Intent intent = new Intent();
                    intent.putExtra("mediaUrl", mediaUrl);
                    intent.putExtra("title", title);
                    intent.setClass(activity, VideoIndexActivity.class);
                    activity.startActivity(intent);
            	} catch (Exception e) {
            		 // A parse failure falls back to jumpWindow with the MJPEG URL.
            		 jumpWindow(mediaUrl);
				}
            } else {
            	jumpWindow(mediaUrl);
            }

            super.onPostExecute(result);
        }
        
        private void jumpWindow(String mediaUrl){
        	// isJumpRemote only matters on the fallback paths; a successful parse always opens
        	// VideoIndexActivity.
        	if (isJumpRemote) {
        		Intent intent2 = new Intent();
        		intent2.setClass(activity, PhotoRemoteActivity.class);
        		activity.startActivity(intent2);
        	} else {
        		  Intent intent = new Intent();
        		  intent.putExtra("mediaUrl", mediaUrl);
                  intent.putExtra("title", title);
                  intent.setClass(activity, VideoIndexActivity.class);
                  activity.startActivity(intent);
        	}
        }
    }
