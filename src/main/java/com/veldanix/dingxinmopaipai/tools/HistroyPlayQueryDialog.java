/*
 * Builds the track-query dialog for HistoryPlayActivity, sized from the screen dimensions. Six
 * preset buttons query a window that ends now and reaches back 2, 4, 6, 8, 12 or 24 hours. The
 * custom path reads the start and end texts, parses them as yyyy-MM-dd HH:mm:ss and requires the
 * start to come before the end. Both paths send times as yyyyMMddHHmmss along with the number
 * field's text, and whenever a check fails the dialog stays open.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.User;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 历史轨迹回放弹出窗
 * Lets the user pick a preset or custom range, then hands it to HistoryPlayActivity.queryInfo
 * and closes.
 */
public class HistroyPlayQueryDialog extends Dialog implements View.OnClickListener {
	private String		TAG	= "HistroyPopupWindowQuery";
	private TextView	tv_2hours, tv_4hours, tv_6hours, tv_8hours,
			tv_12hours, tv_24hours;// 时间选择
	/**
	 * Handed to SelectTimeDialog on tap; their text is what the custom query parses.
	 */
	public TextView		tv_startTime, tv_endTime;// 开始时间 ,截止时间
	private TextView	tv_ok;// 查询
	private EditText	et_simNumber;														// 车牌号码
	/**
	 * Supplies the current user and the screen size through its app field, and receives queryInfo.
	 */
	private HistoryPlayActivity	ctx;												// 这个弹出窗是主UiActivity中的
	/**
	 * Read again from the text field on every click.
	 */
	private String				simNumber;											// 车牌号码
	private User				user;

	public HistroyPlayQueryDialog(HistoryPlayActivity ctx) {
		super(ctx, R.style.common_dialog);
		this.ctx = ctx;
		// The user must be loaded before initControl runs, because initControl reads its ID.
		user = ctx.app.getCurrentUser();
		initControl();
		initData();
	}

	@SuppressLint("ResourceAsColor")
    public void initControl() {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_history_play_query, null, false);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		et_simNumber = (EditText) view.findViewById(R.id.et_simNumber);
		tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) view.findViewById(R.id.tv_endTime);
		tv_2hours = (TextView) view.findViewById(R.id.tv_2hours);
		tv_4hours = (TextView) view.findViewById(R.id.tv_4hours);
		tv_6hours = (TextView) view.findViewById(R.id.tv_6hours);
		tv_8hours = (TextView) view.findViewById(R.id.tv_8hours);
		tv_12hours = (TextView) view.findViewById(R.id.tv_12hours);
		tv_24hours = (TextView) view.findViewById(R.id.tv_24hours);

		tv_ok.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_2hours.setOnClickListener(this);
		tv_4hours.setOnClickListener(this);
		tv_6hours.setOnClickListener(this);
		tv_8hours.setOnClickListener(this);
		tv_12hours.setOnClickListener(this);
		tv_24hours.setOnClickListener(this);

		// A user with a non-empty ID gets that ID filled in, with the field greyed out and typing
		// blocked by removing its key listener. Other users type the number themselves.
		if (!StringUtils.isEmpty(user.getUserID())) {
			et_simNumber.setKeyListener(null);
			et_simNumber.setTextColor(ctx.getResources().getColor(R.color.gray));
			et_simNumber.setText(user.getUserID());
		}
		setContentView(view);
		// For example, a 1920 by 1080 screen gives a dialog 1152 high and 1026 wide.
		int dialogHeight = (int) (ctx.app.getScreen().getHeidht() * 0.6);
		int dialogWidth = (int) (ctx.app.getScreen().getWidth() * 0.95);
		getWindow().setLayout(dialogWidth, dialogHeight); // 使用代码设置大小
	}

	public void initData() {
		// Back or a tap outside closes the dialog without querying.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// The query key is what the text field shows: the user's ID when there is one, else the
		// number typed in.
		simNumber = et_simNumber.getText().toString().trim();
		try {
			if (v.equals(tv_ok)) {// 自定义时间方式查询
				String strStarttime = tv_startTime.getText().toString().trim();
				String strEndtime = tv_endTime.getText().toString().trim();
				if (strStarttime.equals("")) {
					CustomToast.showCustomToast(ctx,
							ctx.getString(R.string.select_start_time));
				}
				if (strEndtime.equals("")) {
					CustomToast.showCustomToast(ctx,
							ctx.getString(R.string.select_end_time));
				}
				Date startTime = DateUtil.getDateByFormat(strStarttime,
						"yyyy-MM-dd HH:mm:ss");
				Date endTime = DateUtil.getDateByFormat(strEndtime,
						"yyyy-MM-dd HH:mm:ss");
				// Each failed check only shows a toast and skips dismiss, so the user can correct
				// the times. An equal start and end is rejected as well.
				if (startTime == null) {
					CustomToast.showCustomToast(ctx,
							ctx.getString(R.string.select_right_time));
				} else if (endTime == null) {
					CustomToast.showCustomToast(ctx,
							ctx.getString(R.string.select_right_time));
				} else if (startTime.compareTo(endTime) >= 0) {
					CustomToast.showCustomToast(ctx,
							ctx.getString(R.string.end_Larger_than_start));
				} else {
					// Only the separators change: a text ending 08:05:09 is sent ending 080509.
					ctx.queryInfo(
							DateUtil.getStringByFormat(startTime,
									"yyyyMMddHHmmss"),
							DateUtil.getStringByFormat(endTime,
									"yyyyMMddHHmmss"), simNumber);
					dismiss();
				}
			} else if (v.equals(tv_startTime)) {
				// Opens a picker bound to this field.
				SelectTimeDialog dialog = new SelectTimeDialog(ctx,
						tv_startTime);
				dialog.show();
			} else if (v.equals(tv_endTime)) {
				SelectTimeDialog dialog = new SelectTimeDialog(ctx, tv_endTime);
				dialog.show();
			} else if (v.equals(tv_2hours)) {// 最近2小时
				// Both ends come from one clock read. At 14:30:00 this gives 12:30:00 to 14:30:00,
				// while the 24-hour button gives the same clock time on the previous day.
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -2);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			} else if (v.equals(tv_4hours)) {// 最近4小时

				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -4);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			} else if (v.equals(tv_6hours)) {// 最近6小时
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -6);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			} else if (v.equals(tv_8hours)) {// 最近8小时
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -8);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			} else if (v.equals(tv_12hours)) {// 最近12小时
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -12);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			} else if (v.equals(tv_24hours)) {// 最近24小时
				Date endTime = new Date();
				Date startTime = DateUtil.getDateByOffset(endTime,
						Calendar.HOUR_OF_DAY, -24);
				ctx.queryInfo(
						DateUtil.getStringByFormat(startTime,
								"yyyyMMddHHmmss"),
						DateUtil.getStringByFormat(endTime,
								"yyyyMMddHHmmss"), simNumber);
				dismiss();
			}
		} catch (Exception e) {
		}
	}

}
