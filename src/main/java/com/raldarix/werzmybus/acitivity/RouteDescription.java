/*
 * Shows when the next two buses on one route leave a chosen stop, and lets the user schedule a
 * local reminder for that departure. onCreate fixes the orientation and inflates the layout. init
 * wires the views, fonts, click handling and the banner ad. setUpView turns the route and stop
 * from the launching intent into clock times. The user must pick a date before the time picker
 * opens, and the choices are kept as text in dateForReminder and timeForReminder. setReminder
 * parses them, requires them to be more than two minutes ahead, schedules a broadcast through
 * AlarmManager, and uses up one reminder from a count stored in preferences under key_Reminder.
 */
package com.raldarix.werzmybus.acitivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldarix.werzmybus.LocalPushReceiver;
import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.helper.BoundTimePickerDialog;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.modal.BusstopModal;
import com.raldarix.werzmybus.modal.NextRouteModal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class RouteDescription extends Activity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{
	RelativeLayout layoutBack;
	TextView textHeading,textNumber,textBusStop,textRouteName,textRouteNext,textRouteAfter,textRemainingReminder;
	Button btnSetReminder,btnDate,btnTime;
	static Typeface openSenceBold,openSenceRegular;
	ImageButton btnBack;
	/**
	 * Picker state. The btnDate branch of onClick fills these from the clock with a 0-based month,
	 * and onDateSet overwrites them with the picked date and a 1-based month. The btnTime branch
	 * reuses hour and minute for the time the picker starts at.
	 */
	int hour,minute,day,month,year;
	/**
	 * These stay empty until a picker sets them. An empty value makes the parse in setReminder
	 * fail, and that method then checks which part is still missing.
	 */
	String dateForReminder = "",timeForReminder = "";
	/**
	 * updateDisplay sets this and setUpView clears it. The time picker opens only while it is
	 * true.
	 */
	Boolean isDateSelect= false;
	NextRouteModal nextRoute = new NextRouteModal();
	BusstopModal selectedStop = new BusstopModal();
	/**
	 * These are kept from setUpView so setReminder's message quotes the same next-bus time the
	 * screen shows.
	 */
	String strMinutesNextRoute,AMPMNext;
	int hourNextRoute = 0;
	private PendingIntent pendingIntent;
	/**
	 * SimpleDateFormat parses numbers by value rather than width, so unpadded text such as month 3
	 * or minute 5 built by updateDisplay and onTimeSet still parses with this pattern.
	 */
	SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If Global.displaymetrix returns 0, the screen is locked to portrait; any other value
		// locks it to landscape.
		if(Global.displaymetrix(RouteDescription.this)==0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		setContentView(R.layout.activity_route_detail);
		overridePendingTransition(R.anim.right_to_left,
						R.anim.translate); 
		
		init();
	}
	private void init() {
	
		openSenceRegular = Global.setCustomFont(RouteDescription.this, Global.OpenSansRegular);
		openSenceBold = Global.setCustomFont(RouteDescription.this, Global.OpenSansBold);
		
		textHeading = (TextView)findViewById(R.id.textHeading);
		textNumber = (TextView)findViewById(R.id.textNumber);
		textBusStop = (TextView)findViewById(R.id.textBusStop);
		textRouteName = (TextView)findViewById(R.id.textRouteName);
		textRouteNext = (TextView)findViewById(R.id.textRouteNext);
		textRouteAfter = (TextView)findViewById(R.id.textRouteAfter);
		textRemainingReminder = (TextView)findViewById(R.id.textRemainingReminder);
		
		layoutBack = (RelativeLayout)findViewById(R.id.layoutBack);
		btnTime = (Button)findViewById(R.id.btnTime);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnSetReminder = (Button)findViewById(R.id.btnSetReminder);
		btnDate = (Button)findViewById(R.id.btnDate);
		
		textHeading.setTypeface(openSenceBold);
		textNumber.setTypeface(openSenceBold);
		
		textBusStop.setTypeface(openSenceRegular);
		textRouteNext.setTypeface(openSenceRegular);
		textRouteName.setTypeface(openSenceRegular);
		textRouteAfter.setTypeface(openSenceRegular);
		textRemainingReminder.setTypeface(openSenceRegular);
		
		btnSetReminder.setTypeface(openSenceRegular);
		btnDate.setTypeface(openSenceRegular);
		btnTime.setTypeface(openSenceRegular);
		
		
		layoutBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		btnSetReminder.setOnClickListener(this);	

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// This call comes last because it writes into the views looked up above.
		setUpView();
	}
	
	/**
	 *To set view data
	 */
	private void setUpView() {
		isDateSelect = false;
		// The launching intent must carry both the route and the stop as serializable extras;
		// nothing here checks for a missing bundle or extra.
		Bundle bundle = getIntent().getExtras();
		nextRoute = (NextRouteModal) bundle.getSerializable(AppConstant.key_nextRoute);
		selectedStop = (BusstopModal) bundle.getSerializable(AppConstant.key_busStop);
		Calendar c = Calendar.getInstance();
		int minutes = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		String strBusStop = "<font color='#000000'>Stop # </font><font color='#227606'><b>"+selectedStop.getStopId()+"</b></font>"; 
		
		// Each bus time is the current minute of the day plus the minutes until that bus. At 14:50
		// with 25 minutes to go, 890 + 25 = 915 gives hour 15 and minute 15.
		int minutesNextRoute = ((hour*60) + (minutes) + (int)nextRoute.getNextBusMins1());
		int minutesAfterRoute = ((hour*60) + (minutes) + (int)nextRoute.getNextBusMins2());
		
		// The modulo 24 wraps departures past midnight. At 23:50 plus 20 minutes, 1450 / 60 = 24
		// becomes hour 0, which the code below shows as 12 AM.
		hourNextRoute = (minutesNextRoute/60)%24;
		int hourAfterRoute = (minutesAfterRoute/60)%24;
		minutesNextRoute = minutesNextRoute%60;
		minutesAfterRoute = minutesAfterRoute%60;
		String AMPMAfter;
		
		// AM/PM and the 12-hour shift follow the bus's own hour of the day, so the 15:15 example
		// shows as 3:15 PM, and hour 0 shows as 12.
		if(hourNextRoute >= 12){
			AMPMNext = "PM";
			hourNextRoute -=12;
		}else{
			AMPMNext = "AM";
		}
		if(hourNextRoute == 0){
			hourNextRoute = 12;
		}
		
		if(hourAfterRoute >= 12){
			AMPMAfter = "PM";
			hourAfterRoute -=12;
		}else{
			AMPMAfter = "AM";
		}
		if(hourAfterRoute == 0){
			hourAfterRoute = 12;
		}
		
		if(minutesNextRoute<=9){
			strMinutesNextRoute = "0"+minutesNextRoute;
		}else{
			strMinutesNextRoute = minutesNextRoute + "";
		}
		
		String strMinuteAfterRoute;
		
		if(minutesAfterRoute<=9){
			strMinuteAfterRoute = "0"+minutesAfterRoute;
		}else{
			strMinuteAfterRoute = minutesAfterRoute + "";
		}
		
		String strRouteNext = "<font color='#49837A'>Next bus at : </font><font color='#000000'>"+hourNextRoute+":"+strMinutesNextRoute+" "+AMPMNext+"</font>";
		
		String strRouteAfter;
		// A value of -1 for the second bus means there is no later departure, so the after-time
		// computed above is not shown.
		if(nextRoute.getNextBusMins2()==-1){
			strRouteAfter = "<font color='#C05565'>After that no bus found.</font>";
		}else{
			strRouteAfter = "<font color='#49837A'>After that at : </font><font color='#000000'>"+hourAfterRoute+":"+strMinuteAfterRoute+" "+AMPMAfter+"</font>";
		}
		
		try {
			// Route IDs are zero-padded to three digits (7 becomes "007"). If formatting fails, the
			// raw ID is shown instead.
			String formatted = String.format("%03d", nextRoute.getRouteID());
			textNumber.setText(""+formatted);
		} catch (Exception e) {
			e.printStackTrace();
			textNumber.setText(""+nextRoute.getRouteID());
		}
		
		
		textRouteName.setText("Towards "+nextRoute.getRouteDirection());
		// The label reads the remaining reminder count straight from preferences, and setReminder
		// and onResume rewrite it the same way.
		textRemainingReminder.setText(""+Global.getPreference(RouteDescription.this, AppConstant.key_Reminder)+" Reminders Available");
		textBusStop.setText(Html.fromHtml(strBusStop));
		textRouteNext.setText(Html.fromHtml(strRouteNext));
		textRouteAfter.setText(Html.fromHtml(strRouteAfter));
		
		
	}
	@SuppressLint("NewApi")
	
	@Override
	public void onClick(View v) {
		
		// One reading of the clock serves as "now" for whichever picker branch runs.
		Calendar cal = Calendar.getInstance();
		switch (v.getId()) {
			case R.id.layoutBack:				
					onBackPressed();
					overridePendingTransition(R.anim.translate,
							R.anim.left_to_right);
				break;
			case R.id.btnBack:				
					onBackPressed();
					overridePendingTransition(R.anim.translate,
							R.anim.left_to_right);
				break;
			case R.id.btnDate:
					year = cal.get(Calendar.YEAR);
					month = cal.get(Calendar.MONTH);
					day = cal.get(Calendar.DAY_OF_MONTH);
					DatePickerDialog dialog = new DatePickerDialog(RouteDescription.this,this, year, month, day); 
					
					dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
					// getDatePicker exists only from Honeycomb on. Setting the minimum to now
					// keeps past days out of the calendar.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
					}
					dialog.show();
		        	break;
			case R.id.btnTime: 
					hour = cal.get(Calendar.HOUR_OF_DAY);
					minute = cal.get(Calendar.MINUTE);
					
					// This is the earliest time allowed on the current day, two minutes from now.
					// At 23:59, 1441 wraps to hour 0, minute 1.
					int totalMinhours = ((hour*60) + (minute) + 2);
					int minhour = ((totalMinhours)/60)%24;
					int minminute = (totalMinhours)%60;
					
						int totalMinutes = ((hour*60) + (minute));
					
						// The picker starts ten minutes before the next bus when that bus is more
						// than ten minutes away. At 14:50 with 25 minutes to go, 890 + 25 - 10 =
						// 905 gives 15:05. Otherwise it starts two minutes from now.
						if(nextRoute.getNextBusMins1()>10){
							totalMinutes = totalMinutes+(int)nextRoute.getNextBusMins1();
							totalMinutes = totalMinutes - 10;
							hour = (totalMinutes/60)%24;
							minute = totalMinutes%60;	
						}else{
							totalMinutes = totalMinutes+2;
							hour = (totalMinutes/60)%24;
							minute = totalMinutes%60;
						}
						
						
						if(isDateSelect){
							BoundTimePickerDialog timeDialog = new BoundTimePickerDialog(RouteDescription.this, RouteDescription.this, hour, minute, true);
							timeDialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));	
							// btnDate holds the dd-MM-yyyy text written by updateDisplay. The
							// picker blocks earlier days, so a result of false means today, and
							// only then are times earlier than two minutes from now blocked.
							if(!compareDateIsGreater(btnDate.getText().toString())){
								timeDialog.setMin(minhour, minminute);
							}
							timeDialog.show();
						}else{
							Global.showToast(RouteDescription.this, "Select date first to set reminder.");
						}
					
		        	break;
			case R.id.btnSetReminder:
				
				// A stored count of 0 blocks setting a reminder; each successful setReminder
				// lowers it by one.
				if(Global.getPreference(RouteDescription.this, AppConstant.key_Reminder)==0){
					Global.showToast(RouteDescription.this, "No reminder available to set");
				}else{
					setReminder();
				}
				break;
			default:
				break;
		}	
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
	}
	/**
	 *Setting alarm manager for push notification reminder 
	 */
	@SuppressLint("SimpleDateFormat")
	private void setReminder() {
		
		String reminderMessage = "Bus for Route : "+textNumber.getText().toString()+" at stop : "+selectedStop.getStopId()+" leaves at "+hourNextRoute+":"+strMinutesNextRoute+" "+AMPMNext;
		
		Date date = null;		
		try {
			// This joins the picked date and time, for example "Y-3-5 9:5:00". If either part is
			// still empty the parse throws, date stays null, and the branches below say which part
			// is missing.
			date = originalFormat.parse(dateForReminder + " "+ timeForReminder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(date != null){
											
			// getCurrentDate returns now plus two minutes, so the reminder must be strictly later
			// than that; an equal time is rejected.
			if(compareTimeIsGreater(dateForReminder + " "+ timeForReminder,getCurrentDate())){
				long reminderTime = date.getTime();
				
				try {
								
					// A fresh request code per reminder keeps each PendingIntent separate. With
					// equal codes, Intent matching ignores extras, so the earlier PendingIntent
					// and its alarm would be reused and replaced.
					int random = generatePin();
					
					Intent myIntent = new Intent(RouteDescription.this, LocalPushReceiver.class);
					myIntent.putExtra("item_name", reminderMessage);
					pendingIntent = PendingIntent.getBroadcast(RouteDescription.this, random, myIntent, 0);
					
					AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);			
					// RTC_WAKEUP fires at wall-clock time and wakes a sleeping device.
					alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, pendingIntent);
					
					// The count drops only after the alarm was set without an exception, then the
					// label is refreshed from the stored value.
					Global.setPreference(RouteDescription.this, Global.getPreference(RouteDescription.this, AppConstant.key_Reminder)-1, AppConstant.key_Reminder);
					textRemainingReminder.setText(""+Global.getPreference(RouteDescription.this, AppConstant.key_Reminder)+" Reminders Available");
					showAlertDialog(RouteDescription.this, "Reminder has been set");
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}else{
				Global.showToast(RouteDescription.this, "Reminder set too early, Please choose another time");
			}
		}else if(dateForReminder.trim().length()==0 && timeForReminder.trim().length()==0){
			Global.showToast(RouteDescription.this, "Select date and time for setting reminder.");
		}else if(dateForReminder.trim().length()==0){
			Global.showToast(RouteDescription.this, "Select date to set reminder.");
		}else if(timeForReminder.trim().length()==0){
			Global.showToast(RouteDescription.this, "Select time to set reminder.");
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		textRemainingReminder.setText(""+Global.getPreference(RouteDescription.this, AppConstant.key_Reminder)+" Reminders Available");
	}
	
	/**
	 *To show alert dialog
	 */
	public void showAlertDialog(Context context,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
				.setMessage(message)
				.setTitle("Werzmybus")
				.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// builder.show() creates and shows the dialog, and the message view can only be looked up
		// on a shown dialog, which is why centering comes after it.
		AlertDialog alert = builder.show();
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		alert.show();
	} 
	

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) { 
		/**
		 * set time on button
		 */
		String hour = "";
		if(hourOfDay<=9){
			hour = "0"+hourOfDay;
		}else{
			hour = hourOfDay+"";
		}
		String min = "";
		if(minute<=9){
			min = "0"+minute;
		}else{
			min = minute+"";
		}
		String time = hour+":"+min;
		btnTime.setText(time);
		
		// The button gets zero-padded text, while this value is unpadded, for example 9:5:00;
		// originalFormat parses both forms.
		timeForReminder = hourOfDay+":"+minute+":00";
		
	}

	public void setArguments(Bundle args) {
			
	}
	/**
	 *Returns the current date and time plus two minutes, formatted
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		// Adding two minutes here is the safety margin behind the "set too early" check in
		// setReminder.
		c.add(Calendar.MINUTE, +2);
		TimeZone tz = TimeZone.getDefault();
		originalFormat.setTimeZone(tz);
		String formattedDate = originalFormat .format(c.getTime());
		return formattedDate;
		
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		// DatePicker months are 0-based, so 1 is added before the month is stored or shown.
		this.month = monthOfYear+1;
		this.day = dayOfMonth;
		/**
		 * set date on button
		 */
		updateDisplay(year, monthOfYear+1, dayOfMonth);

		
	}
	private void updateDisplay(int year, int monthOfYear, int dayOfmonth){
		String month= "";
		if(monthOfYear<=9){
			month = "0"+monthOfYear;
		}else{
			month = monthOfYear+"";
		}
		String day = "";
		if(dayOfmonth<=9){
			day = "0"+dayOfmonth;
		}else{
			day = dayOfmonth+"";
		}
		String date = day+"-"+month+"-"+year;
		// This is the year-first form that setReminder parses with originalFormat. The button text
		// above is day-first and is read back by compareDateIsGreater.
		dateForReminder = year+"-"+monthOfYear+"-"+dayOfmonth;
		btnDate.setText(date);
		isDateSelect = true;
	}
	/**
	 *To compare time  
	 */
	@SuppressLint("NewApi")
	private Boolean compareTimeIsGreater(String lastDate,String curentDate){		
		Date dateCur = null,datePrev = null;
		try {
			dateCur = originalFormat.parse(curentDate);
			datePrev = originalFormat.parse(lastDate);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// The result is true only when lastDate is strictly later than curentDate; earlier or
		// equal gives false.
		return datePrev.compareTo(dateCur) > 0 ? true : datePrev.compareTo(
				dateCur) < 0 ? false : false;
	} 
	
	/**
	 *To compare date  
	 */
	@SuppressLint("NewApi")
	private Boolean compareDateIsGreater(String lastDate){		
		Date dateCur = null,datePrev = null;
		String curentDate;
		// Formatting today as dd-MM-yyyy and parsing it back drops the time of day, so only
		// calendar days are compared with the button's date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Calendar c = Calendar.getInstance();
		TimeZone tz = TimeZone.getDefault();
		dateFormat.setTimeZone(tz);
		curentDate = dateFormat.format(c.getTime());
		try {
			dateCur = dateFormat.parse(curentDate);
			datePrev = dateFormat.parse(lastDate);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// The result is true only for a day after today. Because past days cannot be picked, false
		// means the chosen day is today.
		return datePrev.compareTo(dateCur) > 0 ? true : datePrev.compareTo(
				dateCur) < 0 ? false : false;
	} 	
	/***
	 * To generate random pin for push notification
	 */
	public static int generatePin() throws Exception {
		int num = 0;
		Random generator = new Random();
		generator.setSeed(System.currentTimeMillis());
		// nextInt(99999) gives 0 to 99998, so num lies between 99999 and 199997. Only a draw of 0
		// falls below 100000; that leads to one redraw, and a second such draw throws.
		num = generator.nextInt(99999) + 99999;
		if (num < 100000 || num > 999999) {
			num = generator.nextInt(99999) + 99999;
			if (num < 100000 || num > 999999) {
				throw new Exception("Unable to generate PIN at this time..");
			}
		}
		return num;
	}
	
}
