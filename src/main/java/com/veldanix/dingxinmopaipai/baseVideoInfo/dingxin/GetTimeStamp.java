/*
 * Background task that reads the camera's clock and records it on BaseVideoActivity together with
 * the device uptime at which it arrived. onPreExecute sets the waiting state, and doInBackground
 * sends the timestamp query from CameraCommand. onPostExecute pulls six numeric fields out of the
 * reply, formats them as "yyyy-MM-dd HH:mm:ss" and parses the result into mCameraTime.
 * mCameraUptimeMills is stamped whenever any reply arrived, even if parsing failed, so it can be
 * newer than mCameraTime.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BaseVideoActivity;
import com.veldanix.utils.CustomToast;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GetTimeStamp extends AsyncTask<URL, Integer, String> {
    private BaseVideoActivity activity;

    public GetTimeStamp(BaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.setWaitingState(true);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(URL... params) {
        URL timeStampUrl = CameraCommand.commandTimeStampUrl(activity);
        if (timeStampUrl != null) {
            return CameraCommand.sendRequest(timeStampUrl);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        if (result != null) {
        	// Only the year key is checked here; a missing later key or a non-numeric value ends in
        	// the catch below with the same toast.
        	String[] lines_temp = result.split("Camera.Preview.MJPEG.TimeStamp.year=");
        	if(lines_temp == null || lines_temp.length < 2){
        		CustomToast.showCustomToast(activity, activity.getResources().getString(R.string.message_fail_get_info));
        		activity.setWaitingState(false);
        		activity.setInputEnabled(true);
        		return;
        	}
            try {
                // Each field is the text after its key up to the line end, for example "hour=7\n"
                // gives 7.
                String lines[] = lines_temp[1].split(System.getProperty("line.separator"));
                int year = Integer.valueOf(lines[0]);
                lines = result.split("Camera.Preview.MJPEG.TimeStamp.month=")[1].split(System.getProperty("line.separator"));
                int month = Integer.valueOf(lines[0]);
                lines = result.split("Camera.Preview.MJPEG.TimeStamp.day=")[1].split(System.getProperty("line.separator"));
                int day = Integer.valueOf(lines[0]);
                lines = result.split("Camera.Preview.MJPEG.TimeStamp.hour=")[1].split(System.getProperty("line.separator"));
                int hour = Integer.valueOf(lines[0]);
                lines = result.split("Camera.Preview.MJPEG.TimeStamp.minute=")[1].split(System.getProperty("line.separator"));
                int minute = Integer.valueOf(lines[0]);
                lines = result.split("Camera.Preview.MJPEG.TimeStamp.second=")[1].split(System.getProperty("line.separator"));
                int second = Integer.valueOf(lines[0]);
                // SimpleDateFormat parses in the device's default time zone, so the camera's
                // fields are read as local time. It is lenient by default, so out-of-range fields
                // roll over; for example, month 13 becomes January of the following year.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                // Zero padding turns hour 7 and minute 3 into "07:03", matching the two-digit
                // pattern the parser expects.
                String cameraTimeStr = String.format(
                        "%04d-%02d-%02d %02d:%02d:%02d",
                        year, month, day, hour, minute, second);
                activity.mCameraTime = format.parse(cameraTimeStr);
                Log.i("GetTimeStamp", cameraTimeStr);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                CustomToast.showCustomToast(activity, activity.getResources().getString(R.string.message_fail_get_info));
            }
            // uptimeMillis is unaffected by changes to the device's wall clock, but it does not
            // advance while the device is in deep sleep.
            activity.mCameraUptimeMills = SystemClock.uptimeMillis();
        } else {
            if (activity != null) {
                CustomToast.showCustomToast(activity, activity.getResources().getString(R.string.message_fail_get_info));
            }
        }
        // Reached on every path that does not return early, including a null reply, which undoes
        // the waiting state set in onPreExecute.
        activity.setWaitingState(false);
        activity.setInputEnabled(true);
        super.onPostExecute(result);
    }
}
