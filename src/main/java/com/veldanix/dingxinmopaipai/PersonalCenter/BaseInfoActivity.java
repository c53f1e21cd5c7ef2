/*
 * Template for single-field edit screens. loadData sets the shared layout and header, binds the
 * input, remark and submit views, then applies the title, hint and remark visibility that each
 * subclass supplies. The submit button calls eventClick, which subclasses override so they can act
 * on the checked text. The three header callbacks do nothing here, so each subclass chooses which
 * ones to handle.
 */
package com.veldanix.dingxinmopaipai.PersonalCenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.CustomToast;

@SuppressWarnings("deprecation")
public abstract class BaseInfoActivity extends BaseActivity implements IHeader {
	/** info输入框 */
	protected EditText et_info;
	/** 提示框 */
	protected TextView tv_remark;
	/** 提交按钮 */
	protected TextView btn_ok;

	protected void setInfoHint(String hint) {
		et_info.setHint(hint);
	}

	protected void setInfo(String text) {
		et_info.setText(text);
	}

	protected void setRemark(String text) {
		tv_remark.setText(text);
	}

	protected String eventClick() {
		String strInfo = et_info.getText().toString().trim();
		// Text that is empty after trimming shows a toast built from the field's hint plus "不能为空"
		// and returns null, so callers treat null as a failed check.
		if (strInfo == null || "".equals(strInfo)) {
			CustomToast.showCustomToast(this,
					et_info.getHint().toString() + "不能为空");
			strInfo = null;
		}

		return strInfo;
	}

	@Override
	public void btnLeft() {
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {
	}

	@Override
	protected void loadData() {
		// The layout is set here rather than by annotation, and it must be set before the
		// findViewById calls below can find any view.
		setContentView(R.layout.base_info_activity);
		super.loadHeader();
		// The header title comes from the subclass through getTitleInfo.
		header.setHeaderInfo(true, false, R.color.header_title, getTitleInfo());

		et_info = (EditText) findViewById(R.id.et_info);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		btn_ok = (TextView) findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventClick();
			}
		});
		// Visibility and hint are applied after binding; subclasses that call super.loadData first
		// can then fill or lock et_info.
		tv_remark.setVisibility(getRemarkVisibility());
		setInfoHint(getInfoHint());
	}

	/**
	 * 获取标题
	 * 
	 * @return
	 */
	protected abstract String getTitleInfo();

	/**
	 * 获取info的提示语句
	 * 
	 * @return
	 */
	protected abstract String getInfoHint();

	/**
	 * 获取remark是否可见性
	 * 
	 * @return
	 */
	protected abstract int getRemarkVisibility();

}
