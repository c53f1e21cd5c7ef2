/*
 * Lets the user choose a keyword, either by tapping one of 47 preset text views or by typing into
 * a field and pressing search. Each choice opens SearchResultActivity with that keyword and the
 * coordinates from the launching intent. loadData binds and registers the views, then initData
 * copies the label and the lat/lon floats from the extras. onClick sends both kinds of choice to
 * startNearsearch, which forwards the values under its own keys.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.BaseUtil;

@ContentView(R.layout.activity_search_content)
public class SearchContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The 47 preset views are stored only so they can be registered. onClick recognises them by
     * their type, not by these fields.
     */
    private TextView tv_searchKey_1;
    private TextView tv_searchKey_2;
    private TextView tv_searchKey_3;
    private TextView tv_searchKey_4;
    private TextView tv_searchKey_5;
    private TextView tv_searchKey_6;
    private TextView tv_searchKey_7;
    private TextView tv_searchKey_8;
    private TextView tv_searchKey_9;
    private TextView tv_searchKey_10;
    private TextView tv_searchKey_11;
    private TextView tv_searchKey_12;
    private TextView tv_searchKey_13;
    private TextView tv_searchKey_14;
    private TextView tv_searchKey_15;
    private TextView tv_searchKey_16;
    private TextView tv_searchKey_17;
    private TextView tv_searchKey_18;
    private TextView tv_searchKey_19;
    private TextView tv_searchKey_20;
    private TextView tv_searchKey_21;
    private TextView tv_searchKey_22;
    private TextView tv_searchKey_23;
    private TextView tv_searchKey_24;
    private TextView tv_searchKey_25;
    private TextView tv_searchKey_26;
    private TextView tv_searchKey_27;
    private TextView tv_searchKey_28;
    private TextView tv_searchKey_29;
    private TextView tv_searchKey_30;
    private TextView tv_searchKey_31;
    private TextView tv_searchKey_32;
    private TextView tv_searchKey_33;
    private TextView tv_searchKey_34;
    private TextView tv_searchKey_35;
    private TextView tv_searchKey_36;
    private TextView tv_searchKey_37;
    private TextView tv_searchKey_38;
    private TextView tv_searchKey_39;
    private TextView tv_searchKey_40;
    private TextView tv_searchKey_41;
    private TextView tv_searchKey_42;
    private TextView tv_searchKey_43;
    private TextView tv_searchKey_44;
    private TextView tv_searchKey_45;
    private TextView tv_searchKey_46;
    private TextView tv_searchKey_47;
    /**
     * Shows the location label from the intent. It has no click listener, so it never reaches the
     * TextView branch of onClick.
     */
    private TextView tv_location;

    /**
     * Tapping this area closes the screen.
     */
    private LinearLayout ll_left;

    private EditText et_searchcontent;
    private Button btnSearch;
    private String locationstr;
    /**
     * Both stay 0 until initData copies the floats from the extras.
     */
    private float latValue;
    private float lonValue;

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Exceptions thrown in any branch are swallowed.
        try {
            if (v.equals(this.ll_left)) {
                this.finish();
            } else if (v.equals(this.btnSearch)) {
                // Trimming makes input of only spaces count as empty. For example, "  " becomes ""
                // and shows the toast, while "  gas " is sent as "gas".
                String searchKey = this.et_searchcontent.getText().toString().trim();
                if ("".equalsIgnoreCase(searchKey)) {
                    BaseUtil.showToast(this, "请输入搜索内容");
                } else {
                    this.startNearsearch(searchKey);
                }
            } else if (v instanceof TextView) {
                TextView text = (TextView) v;
                String strContent = text.getText().toString();
                // Copying the preset into the field keeps it visible on return and lets the search
                // button repeat it. Unlike typed input, it is sent untrimmed.
                this.et_searchcontent.setText(strContent);

                this.startNearsearch(strContent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before initData, which writes into the tv_location found here. Only the presets,
     * ll_left and btnSearch get this activity as their listener.
     */
    public void initControl() {

        this.tv_searchKey_1 = (TextView) findViewById(R.id.tv_searchKey_1);
        this.tv_searchKey_2 = (TextView) findViewById(R.id.tv_searchKey_2);
        this.tv_searchKey_3 = (TextView) findViewById(R.id.tv_searchKey_3);
        this.tv_searchKey_4 = (TextView) findViewById(R.id.tv_searchKey_4);
        this.tv_searchKey_5 = (TextView) findViewById(R.id.tv_searchKey_5);
        this.tv_searchKey_6 = (TextView) findViewById(R.id.tv_searchKey_6);
        this.tv_searchKey_7 = (TextView) findViewById(R.id.tv_searchKey_7);
        this.tv_searchKey_8 = (TextView) findViewById(R.id.tv_searchKey_8);
        this.tv_searchKey_9 = (TextView) findViewById(R.id.tv_searchKey_9);
        this.tv_searchKey_10 = (TextView) findViewById(R.id.tv_searchKey_10);
        this.tv_searchKey_11 = (TextView) findViewById(R.id.tv_searchKey_11);
        this.tv_searchKey_12 = (TextView) findViewById(R.id.tv_searchKey_12);
        this.tv_searchKey_13 = (TextView) findViewById(R.id.tv_searchKey_13);
        this.tv_searchKey_14 = (TextView) findViewById(R.id.tv_searchKey_14);
        this.tv_searchKey_15 = (TextView) findViewById(R.id.tv_searchKey_15);
        this.tv_searchKey_16 = (TextView) findViewById(R.id.tv_searchKey_16);
        this.tv_searchKey_17 = (TextView) findViewById(R.id.tv_searchKey_17);
        this.tv_searchKey_18 = (TextView) findViewById(R.id.tv_searchKey_18);
        this.tv_searchKey_19 = (TextView) findViewById(R.id.tv_searchKey_19);
        this.tv_searchKey_20 = (TextView) findViewById(R.id.tv_searchKey_20);
        this.tv_searchKey_21 = (TextView) findViewById(R.id.tv_searchKey_21);
        this.tv_searchKey_22 = (TextView) findViewById(R.id.tv_searchKey_22);
        this.tv_searchKey_23 = (TextView) findViewById(R.id.tv_searchKey_23);
        this.tv_searchKey_24 = (TextView) findViewById(R.id.tv_searchKey_24);
        this.tv_searchKey_25 = (TextView) findViewById(R.id.tv_searchKey_25);
        this.tv_searchKey_26 = (TextView) findViewById(R.id.tv_searchKey_26);
        this.tv_searchKey_27 = (TextView) findViewById(R.id.tv_searchKey_27);
        this.tv_searchKey_28 = (TextView) findViewById(R.id.tv_searchKey_28);
        this.tv_searchKey_29 = (TextView) findViewById(R.id.tv_searchKey_29);
        this.tv_searchKey_30 = (TextView) findViewById(R.id.tv_searchKey_30);
        this.tv_searchKey_31 = (TextView) findViewById(R.id.tv_searchKey_31);
        this.tv_searchKey_32 = (TextView) findViewById(R.id.tv_searchKey_32);
        this.tv_searchKey_33 = (TextView) findViewById(R.id.tv_searchKey_33);
        this.tv_searchKey_34 = (TextView) findViewById(R.id.tv_searchKey_34);
        this.tv_searchKey_35 = (TextView) findViewById(R.id.tv_searchKey_35);
        this.tv_searchKey_36 = (TextView) findViewById(R.id.tv_searchKey_36);
        this.tv_searchKey_37 = (TextView) findViewById(R.id.tv_searchKey_37);
        this.tv_searchKey_38 = (TextView) findViewById(R.id.tv_searchKey_38);
        this.tv_searchKey_39 = (TextView) findViewById(R.id.tv_searchKey_39);
        this.tv_searchKey_40 = (TextView) findViewById(R.id.tv_searchKey_40);
        this.tv_searchKey_41 = (TextView) findViewById(R.id.tv_searchKey_41);
        this.tv_searchKey_42 = (TextView) findViewById(R.id.tv_searchKey_42);
        this.tv_searchKey_43 = (TextView) findViewById(R.id.tv_searchKey_43);
        this.tv_searchKey_44 = (TextView) findViewById(R.id.tv_searchKey_44);
        this.tv_searchKey_45 = (TextView) findViewById(R.id.tv_searchKey_45);
        this.tv_searchKey_46 = (TextView) findViewById(R.id.tv_searchKey_46);
        this.tv_searchKey_47 = (TextView) findViewById(R.id.tv_searchKey_47);

        this.ll_left = (LinearLayout) findViewById(R.id.ll_left);

        this.et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);
        this.btnSearch = (Button) findViewById(R.id.btnSearch);
        this.tv_location = (TextView) findViewById(R.id.tv_location);

        // Without these registrations a preset tap would not reach onClick, and nothing would
        // happen.
        this.tv_searchKey_1.setOnClickListener(this);
        this.tv_searchKey_2.setOnClickListener(this);
        this.tv_searchKey_3.setOnClickListener(this);
        this.tv_searchKey_4.setOnClickListener(this);
        this.tv_searchKey_5.setOnClickListener(this);
        this.tv_searchKey_6.setOnClickListener(this);
        this.tv_searchKey_7.setOnClickListener(this);
        this.tv_searchKey_8.setOnClickListener(this);
        this.tv_searchKey_9.setOnClickListener(this);
        this.tv_searchKey_10.setOnClickListener(this);
        this.tv_searchKey_11.setOnClickListener(this);
        this.tv_searchKey_12.setOnClickListener(this);
        this.tv_searchKey_13.setOnClickListener(this);
        this.tv_searchKey_14.setOnClickListener(this);
        this.tv_searchKey_15.setOnClickListener(this);
        this.tv_searchKey_16.setOnClickListener(this);
        this.tv_searchKey_17.setOnClickListener(this);
        this.tv_searchKey_18.setOnClickListener(this);
        this.tv_searchKey_19.setOnClickListener(this);
        this.tv_searchKey_20.setOnClickListener(this);
        this.tv_searchKey_21.setOnClickListener(this);
        this.tv_searchKey_22.setOnClickListener(this);
        this.tv_searchKey_23.setOnClickListener(this);
        this.tv_searchKey_24.setOnClickListener(this);
        this.tv_searchKey_25.setOnClickListener(this);
        this.tv_searchKey_26.setOnClickListener(this);
        this.tv_searchKey_27.setOnClickListener(this);
        this.tv_searchKey_28.setOnClickListener(this);
        this.tv_searchKey_29.setOnClickListener(this);
        this.tv_searchKey_30.setOnClickListener(this);
        this.tv_searchKey_31.setOnClickListener(this);
        this.tv_searchKey_32.setOnClickListener(this);
        this.tv_searchKey_33.setOnClickListener(this);
        this.tv_searchKey_34.setOnClickListener(this);
        this.tv_searchKey_35.setOnClickListener(this);
        this.tv_searchKey_36.setOnClickListener(this);
        this.tv_searchKey_37.setOnClickListener(this);
        this.tv_searchKey_38.setOnClickListener(this);
        this.tv_searchKey_39.setOnClickListener(this);
        this.tv_searchKey_40.setOnClickListener(this);
        this.tv_searchKey_41.setOnClickListener(this);
        this.tv_searchKey_42.setOnClickListener(this);
        this.tv_searchKey_43.setOnClickListener(this);
        this.tv_searchKey_44.setOnClickListener(this);
        this.tv_searchKey_45.setOnClickListener(this);
        this.tv_searchKey_46.setOnClickListener(this);
        this.tv_searchKey_47.setOnClickListener(this);
        this.ll_left.setOnClickListener(this);
        this.btnSearch.setOnClickListener(this);
    }

    /**
     * Expects extras holding "locationType" as a String and "lat" and "lon" as floats.
     * Bundle.getFloat returns 0.0 for a missing key, so a missing coordinate is sent on as 0.
     */
    public void initData() {
        Intent intent = this.getIntent();
        Bundle data = intent.getExtras();
        this.tv_location.setText(data.getString("locationType"));
        this.latValue = data.getFloat("lat");
        this.lonValue = data.getFloat("lon");
    }

    /**
     * The coordinates are put as floats under "latvalue" and "lonvalue", which differ from the
     * incoming "lat" and "lon" keys. Each call starts a new SearchResultActivity and leaves this
     * screen open beneath it.
     */
    public void startNearsearch(String content) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("latvalue", this.latValue);
        intent.putExtra("lonvalue", this.lonValue);
        intent.putExtra("searchKey", content);
        this.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veldanix.dingxinmopaipai.BaseActivity#loadData()
     */
    @Override
    protected void loadData() {
        // initControl runs first because initData writes into tv_location.
        this.initControl();
        this.initData();
    }

}
