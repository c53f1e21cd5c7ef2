/*
 * Shows the name, address, city, phone number and postcode of a place from the extras of the
 * launching intent, and shows "无" for any field that is absent.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;

@ContentView(R.layout.activity_poi_search_detail)
public class PoiSearchDetailActivity extends BaseActivity {

	/**
	 * Requires an extras bundle on the intent. Each value is read with get(), so a value of any
	 * type is shown through toString().
	 */
	public void initControl() {
		TextView tv_poiName = (TextView) findViewById(R.id.tv_poiName);
		TextView tv_poiAddress = (TextView) findViewById(R.id.tv_poiAddress);
		TextView tv_poiCity = (TextView) findViewById(R.id.tv_poiCity);
		TextView tv_poiPhoneNumber = (TextView) findViewById(R.id.tv_poiPhoneNumber);
		TextView tv_poiPostCode = (TextView) findViewById(R.id.tv_poiPostCode);
		
		// For example, an intent without a "name" key gives null here, and the name row shows "无".
		if(this.getIntent().getExtras().get("name")==null)tv_poiName.setText("无");
		else tv_poiName.setText(this.getIntent().getExtras().get("name").toString());
		
		if(this.getIntent().getExtras().get("address")==null)tv_poiAddress.setText("无");
		else tv_poiAddress.setText(this.getIntent().getExtras().get("address").toString());
		
		if(this.getIntent().getExtras().get("city")==null)tv_poiCity.setText("无");
		else tv_poiCity.setText(this.getIntent().getExtras().get("city").toString());
		
		if(this.getIntent().getExtras().get("phoneNum")==null)tv_poiPhoneNumber.setText("无");
		else tv_poiPhoneNumber.setText(this.getIntent().getExtras().get("phoneNum").toString());
		
		if(this.getIntent().getExtras().get("postCode")==null)tv_poiPostCode.setText("无");
		else tv_poiPostCode.setText(this.getIntent().getExtras().get("postCode").toString());
		

	}

	/* (non-Javadoc)
	 * @see com.veldanix.dingxinmopaipai.BaseActivity#loadData()
	 */
	@Override
	protected void loadData() {
		// All of the screen's content comes from the intent, so binding the views is the only work
		// needed.
		this.initControl();

	}

}
