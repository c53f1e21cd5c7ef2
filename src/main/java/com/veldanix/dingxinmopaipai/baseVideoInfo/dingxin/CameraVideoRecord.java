/*
 * Background task that sends the record command to the camera and, on success in "Videomode",
 * flips the activity's mRecordStatus between "Recording" and "Standby". The change is announced by
 * posting a message to mRecordStatusHandler. onPostExecute always ends by clearing the activity's
 * waiting state and re-enabling input; this task's own onPreExecute does not set the waiting
 * state.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.os.AsyncTask;
import android.widget.Toast;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BaseVideoActivity;
import com.veldanix.utils.CustomToast;

import java.net.URL;

 public class CameraVideoRecord extends AsyncTask<URL, Integer, String> {
        private BaseVideoActivity activity;

        public CameraVideoRecord(BaseVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            URL videoRecordUrl = CameraCommand.commandCameraRecordUrl(activity);
            if (videoRecordUrl != null) {
                return CameraCommand.sendRequest(videoRecordUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("709\n?")) {
            	CustomToast.showCustomToast(activity, activity.getResources().getString(R.string.message_command_succeed));
                // The new status is derived from the old one, not read back from the camera; in
                // any other mode a success only shows the toast.
                if (activity.mRecordmode.equals("Videomode")) {
                    if (activity.mRecordStatus.equals("Recording")) {
                        activity.mRecordStatus = "Standby";
                    } else {
                        activity.mRecordStatus = "Recording";
                    }
                    // The message carries no payload, so the handler has to read mRecordStatus
                    // from the activity itself.
                    activity.mRecordStatusHandler.sendMessage(activity.mRecordStatusHandler.obtainMessage());
                }
            } else {
                if (activity != null) {
                	Toast.makeText(activity, activity.getResources().getString(R.string.message_command_failed), Toast.LENGTH_SHORT).show();
                }
            }
            activity.setWaitingState(false);
            activity.setInputEnabled(true);
            super.onPostExecute(result);
        }
    }
