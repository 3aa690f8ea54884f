/*
 * Shows a dialog for picking a date plus an hour and minute, and turns the wheel positions back
 * into one "yyyy-MM-dd HH:mm" string. Either show overload builds the dialog, hands the date
 * wheels to a DateWheelAdapter and fills the hour and minute wheels with numeric adapters.
 * getResult then reads all of them back. getResult reads fields that only show assigns, so it must
 * come after show. The caller's listener is attached to the confirm button, and the cancel button
 * closes the dialog.
 */
package com.dk.mp.core.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.wheel.widget.DateWheelAdapter;
import com.dk.mp.core.view.wheel.widget.NumericWheelAdapter;
import com.dk.mp.core.view.wheel.widget.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WheelDateAndTime {
	private Button cancel,sure;
	/**
	 * Drives the date wheels inside timePicker1 and supplies the chosen date text through getTime.
	 */
	private DateWheelAdapter wheelMain;

	private WheelView hours,mins;
	private TextView title;
    private View timePicker1;
    private Context context;
    private Dialog dlg;

	/**
	 * Preset time as hour:minute text, read by initWheelView; an empty value means the current
	 * clock time is used instead.
	 */
	private String time;

	public WheelDateAndTime(Context context){
	    this.context=context;
    }


	/**
	 * Opens the picker with date and time given separately; a non-empty date also shows "date
	 * time" in the title.
	 */
	public void show(String date,String time,View.OnClickListener click){
        this.time=time;
        dlg = new Dialog(context,R.style.MyDialog);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.core_wheel_5);

        timePicker1 = window.findViewById(R.id.timePicker1);
        title = (TextView) window.findViewById(R.id.title);
        hours = (WheelView)window. findViewById(R.id.wheel5_4);
        mins = (WheelView)window.findViewById(R.id.wheel5_5);
        wheelMain = new DateWheelAdapter(timePicker1);
        wheelMain.initDateTimePicker(date);

        sure = (Button) window.findViewById(R.id.buttonsure);
        cancel = (Button) window.findViewById(R.id.buttoncancle);

        if(StringUtils.isNotEmpty(date)){
            title.setText(date+" "+time);
            title.setVisibility(View.VISIBLE);
        }
        sure.setOnClickListener(click);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        initWheelView();
    }

	/**
	 * Works like the other overload but takes one string and splits it at the spaces, so "date
	 * 14:30" yields the date part and "14:30"; without a space, reading temp[1] throws.
	 */
	public void show(String dateTime,View.OnClickListener click){
        String[] temp=dateTime.split(" ");
        String date=temp[0];
        this.time=temp[1];

        dlg = new Dialog(context,R.style.MyDialog);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.core_wheel_5);

        timePicker1 = window.findViewById(R.id.timePicker1);
        title = (TextView) window.findViewById(R.id.title);
        hours = (WheelView)window. findViewById(R.id.wheel5_4);
        mins = (WheelView)window.findViewById(R.id.wheel5_5);
        wheelMain = new DateWheelAdapter(timePicker1);
        wheelMain.initDateTimePicker(date);

        sure = (Button) window.findViewById(R.id.buttonsure);
        cancel = (Button) window.findViewById(R.id.buttoncancle);

        if(StringUtils.isNotEmpty(date)){
            title.setText(date+" "+time);
            title.setVisibility(View.VISIBLE);
        }
		sure.setOnClickListener(click);
		cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
		initWheelView();
	}

	/**
	 * Both ranges start at 0, so a wheel index equals its value and setCurrentItem(14) selects
	 * hour 14. Minutes are padded to two digits and wrap around cyclically; hours do not wrap.
	 */
	private void initWheelView() {
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel("时");
		
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel("分");
		mins.setCyclic(true);
		// With no preset time, both wheels start at the device's current hour and minute.
		if(!StringUtils.isNotEmpty(time)){
			Calendar calendar = Calendar.getInstance();
			int curHours = calendar.get(Calendar.HOUR_OF_DAY);
			int curMinutes = calendar.get(Calendar.MINUTE);

			hours.setCurrentItem(curHours);
			mins.setCurrentItem(curMinutes);
        }else{
            // "9:05" splits into 9 and 5, selecting item 9 on hours and item 5 on minutes; text
            // without a colon or with non-digits throws here.
            String[] temp=time.split(":");
            int curHours=Integer.parseInt(temp[0]);
            int curMinutes=Integer.parseInt(temp[1]);
            hours.setCurrentItem(curHours);
            mins.setCurrentItem(curMinutes);
        }
	}
	/**
	 * Builds raw text such as "9:5" from the wheel indexes, which formatTime turns into "09:05",
	 * then prefixes the date reformatted as yyyy-MM-dd.
	 */
	public String getResult(){
		  StringBuffer sb = new StringBuffer();  
		  sb.append(( hours.getCurrentItem())).append(":")  
          .append((mins.getCurrentItem()));
		  String time=formatTime(sb.toString());
          return  formatDate(wheelMain.getTime())+" "+time;
	}
	
	/**
	 * Does nothing if show has not yet created the dialog.
	 */
	public void cancel(){
		if(null != dlg){
			dlg.cancel();
		}
	}
	/**
	 * Round-trips the wheel's date text through SimpleDateFormat, so month and day come back
	 * zero-padded; a parse failure is only logged.
	 */
	private String formatDate(String time) {
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			Logger.error("格式化日期",e);
		}
		return sf.format(date);
	}
	/**
	 * Parses "H:m" text and reformats it as "HH:mm", so "9:5" becomes "09:05".
	 */
	private String formatTime(String time) {
		SimpleDateFormat sf=new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			date = sf.parse(time);
		} catch (ParseException e) {
			Logger.error("格式化日期",e);
		}
		return sf.format(date);
	}
}
