/*
 * Background task that reads the camera's recording status and mode and stores them on
 * BaseVideoActivity. onPreExecute puts the activity into its waiting state, and doInBackground
 * sends the status query built by CameraCommand. onPostExecute parses key=value text from the
 * reply into mRecordStatus and mRecordmode, then posts to mRecordStatusHandler. Both the normal
 * exit and the early exit clear the waiting state and re-enable input.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.os.AsyncTask;

import com.veldanix.dingxinmopaipai.baseVideoInfo.BaseVideoActivity;

import java.net.URL;

 public class GetRecordStatus extends AsyncTask<URL, Integer, String> {
        private BaseVideoActivity activity;

        public GetRecordStatus(BaseVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            activity.setWaitingState(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            URL recordStatusUrl = CameraCommand.commandRecordStatusUrl(activity);
            if (recordStatusUrl != null) {
                return CameraCommand.sendRequest(recordStatusUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
            	String[] lines_temp = result.split("Camera.Preview.MJPEG.status.record=");
            	// Without the record key, the status stays unchanged and the handler is not
            	// notified.
            	if(lines_temp == null || lines_temp.length < 2){
            		activity.setWaitingState(false);
            		activity.setInputEnabled(true);
            		return;
            	}
                String lines[] = lines_temp[1].split(System.getProperty("line.separator"));
                // The value runs up to the line end, so a reply containing
                // "status.record=Recording" followed by a newline stores "Recording".
                activity.mRecordStatus = lines[0];
                // A reply without the mode key keeps the previous mode.
                lines_temp = result.split("Camera.Preview.MJPEG.status.mode=");
                if (lines_temp.length > 1) {
                    activity.mRecordmode = lines_temp[1].split(System.getProperty("line.separator"))[0];
                }
                activity.mRecordStatusHandler.sendMessage(activity.mRecordStatusHandler.obtainMessage());
            }
            activity.setWaitingState(false);
            activity.setInputEnabled(true);
            super.onPostExecute(result);
        }
    }
