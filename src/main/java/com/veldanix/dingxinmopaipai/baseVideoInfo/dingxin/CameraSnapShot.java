/*
 * Background task that asks the camera to take a snapshot and shows a toast with the outcome.
 * doInBackground builds the command URL through CameraCommand and sends it off the main thread,
 * ignoring any URLs passed to execute. onPostExecute treats a null reply, which includes the case
 * where no URL could be built, or a reply equal to the exact text "709\n?" as failure, and any
 * other reply as success.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin;

import android.app.Activity;
import android.os.AsyncTask;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.CustomToast;

import java.net.URL;

 public class CameraSnapShot extends AsyncTask<URL, Integer, String> {
        private Activity activity;

        public CameraSnapShot(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(URL... params) {
            URL snapshotUrl = CameraCommand.commandCameraSnapshotUrl(activity);
            if (snapshotUrl != null) {
                return CameraCommand.sendRequest(snapshotUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && !result.equals("709\n?")) {
                CustomToast.showCustomToast(activity, activity.getResources().getString(R.string.message_command_succeed));
            } else {
                if (activity != null) {
                    CustomToast.showCustomToast(activity,activity.getResources().getString(R.string.message_command_failed));
                }
            }
            super.onPostExecute(result);
        }
    }
