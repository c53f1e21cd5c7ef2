/*
 * MediaController subclass that only passes its context to the platform class.
 */
package com.veldanix.dingxinmopaipai.video;

import android.content.Context;
import android.widget.MediaController;

public class MediaControllerInfo extends MediaController {

	public MediaControllerInfo(Context context) {
		super(context);
	}

}
