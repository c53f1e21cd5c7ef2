/*
 * Dialog that lets the user pick a date and a 24-hour time, then writes them as text into a
 * TextView supplied by HistoryPlayActivity. The constructor builds the view and sizes the window
 * from the app's screen size. The OK button writes the text and closes the dialog.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.veldanix.dingxinmopaipai.R;

public class SelectTimeDialog extends Dialog  implements View.OnClickListener {
   private HistoryPlayActivity ctx;   
   private TextView tv_info;
   private DatePicker dp_date;
   private TimePicker tp_time;
   private Button     btn_ok;
   /**
    * 构造方法
    * @param cxt
    */
   public SelectTimeDialog(HistoryPlayActivity cxt,TextView tv_info){
	   super(cxt,R.style.common_dialog);
	   dialogProperty();
	   this.tv_info = tv_info;
       View view = LayoutInflater.from(cxt).inflate(R.layout.dialog_select_time, null,false);
       dp_date    = (DatePicker)view.findViewById(R.id.dp_date);   
       tp_time    = (TimePicker)view.findViewById(R.id.tp_time);   
       tp_time.setIs24HourView(true);//设置24小时制
       btn_ok     = (Button)view.findViewById(R.id.btn_ok);    
       btn_ok.setOnClickListener(this);	  
       setContentView(view);
       // Runs after setContentView so the window gets its final size.
       setLayout(cxt);
   }
   
   
   
   protected void setLayout(HistoryPlayActivity ctx){
		int withValue = 0;
		int heightValue = 0;
		// Height is 60% and width 95% of the screen size held by the activity's app; a 1920 by
		// 1080 screen gives 1152 by 1026.
		heightValue  = (int)(ctx.app.getScreen().getHeidht()*0.60);
		withValue    = (int)(ctx.app.getScreen().getWidth()*0.95);
       getWindow().setLayout(withValue, heightValue);		
   }
   
   private void dialogProperty(){
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);  
   }
   
	@Override
	public void onClick(View v) {
		if(v.equals(btn_ok)){
			// getMonth is zero-based, hence the +1. Parts are not zero-padded, so month index 2
			// and day 5 end in "-3-5".
			String strdate = ""+new StringBuilder().append(dp_date.getYear()).append("-").append(dp_date.getMonth()+1).append("-").append(dp_date.getDayOfMonth());
			// Seconds are always "00" and there is no padding, so 9 hours 5 minutes shows as
			// "9:5:00".
			String strTime = ""+new StringBuilder().append(tp_time.getCurrentHour()).append(":").append(tp_time.getCurrentMinute()).append(":00");
			tv_info.setText(new StringBuilder().append(strdate).append(" ").append(strTime));
			this.dismiss();
		}		
	}   
}
