/*
 * Binds each remote FileNode to a history row, showing its name, time, formatted size and icons
 * chosen by its download state, and attaches two click handlers. The state button calls the
 * IActionFile callback, either to delete the local copy or to start a download. Tapping the row
 * opens the file in an external viewer: from local storage once it is downloaded, otherwise over
 * HTTP from the activity's mIp. Rows are recycled through a RemoteItemHolder stored as the view
 * tag.
 */
package com.veldanix.dingxinmopaipai.video.dingxin;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.veldanix.adapter.RemoteItemHolder;
import com.veldanix.adapter.defaultBaseAdapter;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;

public class HistroyFileAdapter extends defaultBaseAdapter<FileNode> {
	private HistroyRecordActivity act;
	private IActionFile actionFile;

	public HistroyFileAdapter(HistroyRecordActivity act, IActionFile actionFile) {
		super(act);
		this.act = act;
		this.actionFile = actionFile;
	}

	/**
	 * Divides by powers of 1024 and formats the result with two decimals in the default locale,
	 * then adds a unit suffix; for example 1536 gives "1.50 K" and 5242880 gives "5.00 M". Values
	 * below 1024 get only a trailing space, and values of 1024^5 or more match no branch and
	 * return the empty string.
	 */
	public String getSize(double filesize) {
		String showfilesize = "";
		if (filesize < 1024) {
			showfilesize = String.format("%.2f", filesize) + " ";
		} else if (filesize < 1024.0 * 1024) {
			filesize = filesize / (1024.0);
			showfilesize = String.format("%.2f", filesize) + " K";
		} else if (filesize < 1024.0 * 1024 * 1024) {
			filesize = filesize / (1024.0 * 1024);
			showfilesize = String.format("%.2f", filesize) + " M";
		} else if (filesize < 1024.0 * 1024 * 1024 * 1024) {
			filesize = filesize / (1024.0 * 1024 * 1024);
			showfilesize = String.format("%.2f", filesize) + " G";
		} else if (filesize < 1024.0 * 1024 * 1024 * 1024 * 1024) {
			filesize = filesize / (1024.0 * 1024 * 1024 * 1024);
			showfilesize = String.format("%.2f", filesize) + " T";
		}
		return showfilesize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileNode video = (FileNode) getItem(position);
		RemoteItemHolder holder = null;
		// A new row is inflated and its holder injected only when there is no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.histroy_record_items, null, false);
			holder = new RemoteItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (RemoteItemHolder) convertView.getTag();
		}
		if (video.mName != null) {
			// Keeps only the text after the last slash, so "/DCIM/a.mp4" shows "a.mp4"; with no
			// slash, lastIndexOf returns -1 and the whole name is kept.
			String filename = video.mName.substring(video.mName
					.lastIndexOf("/") + 1);
			holder.tv_name.setText(filename);
		}
		// States -2, 4 and 1 each set their own logo, state icon, info text and separator; any
		// other state leaves whatever the recycled row showed before.
		if (video.getDownState() == -2) {
			holder.img_logo.setImageResource(R.drawable.video_his_icon03);
			holder.tv_downInfo.setText("");
			
			holder.v_line.setVisibility(View.INVISIBLE);
			holder.img_state.setImageResource(R.drawable.video_his_icon05);
		} else if (video.getDownState() == 4) {
			holder.img_logo.setImageResource(R.drawable.video_his_icon02);
			holder.img_state.setImageResource(R.drawable.video_his_icon05);
			holder.v_line.setVisibility(View.VISIBLE);
			holder.tv_downInfo.setText(act.getStrInfo(R.string.downing));
		} else if (video.getDownState() == 1) {
			holder.img_logo.setImageResource(R.drawable.video_his_icon01);
			holder.tv_downInfo.setText(act.getStrInfo(R.string.downed));
			holder.img_state.setImageResource(R.drawable.video_his_icon04);
			// LayoutParams takes pixels here, so in this state the separator is set to full width
			// and 20 px high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 20);
			holder.v_line.setLayoutParams(params);
			holder.v_line.setVisibility(View.VISIBLE);
			
		}
		final RemoteItemHolder tempHolder = holder;
		// The listener is set again on every bind, so it always refers to the current item. In
		// state 1 it deletes the local file, in state 4 it ignores the tap, and in any other state
		// it starts a download with this row's holder.
		holder.img_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.getDownState() == 1) {
					actionFile.DeleteLocalFile(video);

				} else if (video.getDownState() != 4) {
					actionFile.downFile(video, tempHolder);

				}
			}
		});
		holder.ll_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = video.mName.toLowerCase();
				if (name.endsWith("mp4") || name.endsWith("mov") || name.endsWith("avi")) {
					if (video.getDownState() == 1) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(
								Uri.parse("file:///" + video.getFilePath()),
								"video/*");
						act.startActivity(intent);
					} else {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(
								Uri.parse("http://" + act.mIp + video.mName),
								"video/*");
						act.startActivity(intent);
					}
				} else {
					if (video.getDownState() == 1) {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(
								Uri.parse("file:///" + video.getFilePath()),
								"image/*");
						act.startActivity(intent);
					} else {
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(
								Uri.parse("http://" + act.mIp + video.mName),
								"image/*");
						act.startActivity(intent);
					}
				}

			}
		});
		holder.tv_videoTime.setText(video.mTime);
		holder.tv_packageInfo.setText(getSize(video.mSize));

		return super.getView(position, convertView, parent);
	}

}
