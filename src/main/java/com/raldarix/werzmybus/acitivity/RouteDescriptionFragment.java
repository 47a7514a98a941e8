/*
 * Shows one route's upcoming departures at a stop and schedules a local reminder alarm for it. The
 * hosting activity passes the stop and route in through setArguments; onCreateView binds the views
 * and setUpView turns "minutes until bus" values into 12-hour clock strings. The date and time
 * buttons open pickers whose callbacks fill dateForReminder, timeForReminder and isDateSelect, and
 * the time picker stays disabled until a date is chosen. The set-reminder button spends one of the
 * reminder count kept in preferences and registers a broadcast alarm with LocalPushReceiver
 * carrying a message built from the displayed route, stop and next departure.
 */
package com.raldarix.werzmybus.acitivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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

/**
 * Class will provide the detail of the user selection route , and provide a facility to set the reminder.
 */
@SuppressLint("NewApi")
public class RouteDescriptionFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Shared by every instance because they are static, and reloaded each time a view is created.
     */
    static Typeface   openSenceRegular;
    static Typeface   openSenceBold;
    RelativeLayout layoutBack;
    TextView       textNumber,textBusStop,textRouteName,textRouteNext,textRouteAfter,textRemainingReminder,textHeading;
    ImageButton    btnBack;
    Button         btnTime,btnSetReminder,btnDate;
    /**
     * Filled first from the current clock when a picker opens, then by the picker callbacks; month
     * holds the 1-based value after onDateSet.
     */
    int year,month,day,hour,minute;
    /**
     * Raw strings that setReminder joins and parses with originalFormat; they stay empty until the
     * user picks a date and a time.
     */
    String dateForReminder="",timeForReminder="";
    /**
     * Set by updateDisplay and reset in setUpView; the time picker opens only when it is true.
     */
    Boolean isDateSelect=false;
    NextRouteModal    nextRoute       = new NextRouteModal();
    BusstopModal      selectedStop    = new BusstopModal();
    private PendingIntent pendingIntent;
    Bundle            bundle;
    /**
     * The next departure's display minute, 12-hour value and AM/PM, kept from setUpView so
     * setReminder can reuse them in the notification text.
     */
    String strMinutesNextRoute;
    int hourNextRoute=0;
    String AMPMNext;
    /**
     * Shared by getCurrentDate, compareTimeIsGreater and setReminder, so every reminder time is
     * compared in one format and the default time zone.
     */
    SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //Locks the orientation: portrait when displaymetrix is 0, landscape otherwise. There is no auto rotation on this screen.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Global.displaymetrix(getActivity())==0){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setUpView runs inside this method, so the arguments must already be set when the view is
        // created.
        View v = inflater.inflate(R.layout.activity_route_detail_fragment, container,false);
        openSenceRegular = Global.setCustomFont(getActivity(),Global.OpenSansRegular);
        openSenceBold = Global.setCustomFont(getActivity(),Global.OpenSansBold);
        textNumber           = (TextView)v.findViewById(R.id.textNumber);
        textBusStop          = (TextView)v.findViewById(R.id.textBusStop);
        textRouteName        = (TextView)v.findViewById(R.id.textRouteName);
        textRouteNext        = (TextView)v.findViewById(R.id.textRouteNext);
        textRouteAfter       = (TextView)v.findViewById(R.id.textRouteAfter);
        textRemainingReminder= (TextView)v.findViewById(R.id.textRemainingReminder);
        btnTime              = (Button)v.findViewById(R.id.btnTime);
        btnSetReminder       = (Button)v.findViewById(R.id.btnSetReminder);
        btnDate              = (Button)v.findViewById(R.id.btnDate);
        textNumber.setTypeface(openSenceBold);
        textBusStop.setTypeface(openSenceRegular);
        textRouteNext.setTypeface(openSenceRegular);
        textRouteName.setTypeface(openSenceRegular);
        textRouteAfter.setTypeface(openSenceRegular);
        textRemainingReminder.setTypeface(openSenceRegular);
        btnSetReminder.setTypeface(openSenceRegular);
        btnDate.setTypeface(openSenceRegular);
        btnTime.setTypeface(openSenceRegular);
        btnDate.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        btnSetReminder.setOnClickListener(this);
        setUpView();

        return v;
    }

    private void setUpView() {
        /*
        1.getting the bundle from the calling activity.
        2.setting the values to the textview.
        */
        isDateSelect=false;
        // Reads the bundle saved by setArguments; it throws if no arguments were given.
        nextRoute = (NextRouteModal)bundle.getSerializable(AppConstant.key_nextRoute);
        selectedStop = (BusstopModal)bundle.getSerializable(AppConstant.key_busStop);
        Calendar c = Calendar.getInstance();
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        String strBusStop = "<font color='#000000'>Stop # </font><font color='#227606'><b>"+selectedStop.getStopId()+"</b></font>";
        // Minutes since midnight for the bus, e.g. now 23:50 with 15 minutes to go gives
        // 1430+15=1445, hour (1445/60)%24=0, minute 5, shown below as "12:05 AM".
        int minutesNextRoute = (hour*60) + minutes + (int)nextRoute.getNextBusMins1();
        int minutesAfterRoute = (hour*60) + minutes + (int)nextRoute.getNextBusMins2();
        hourNextRoute = (minutesNextRoute/60)%24;
        int hourAfterRoute = (minutesAfterRoute/60)%24;
        minutesNextRoute = minutesNextRoute%60;
        minutesAfterRoute = minutesAfterRoute%60;
        String AMPMAfter;
        // AM/PM and the 12-hour shift follow the bus's own hour of the day; hour 0 shows as 12.
        if (hourNextRoute>=12){
            AMPMNext = "PM";
            hourNextRoute = hourNextRoute - 12;
        }
        else{
            AMPMNext = "AM";
        }
        if (hourNextRoute==0){
            hourNextRoute = 12;
        }
        if (hourAfterRoute>=12){
            AMPMAfter = "PM";
            hourAfterRoute = hourAfterRoute - 12;
        }
        else{
            AMPMAfter = "AM";
        }
        if (hourAfterRoute==0){
            hourAfterRoute = 12;
        }
        // Pads minutes to two digits, so 5 becomes "05".
        if(minutesNextRoute<=9){
            strMinutesNextRoute = "0"+minutesNextRoute;
        }
        else{
            strMinutesNextRoute = ""+minutesNextRoute;
        }
        String strMinuteAfterRoute;
        if(minutesAfterRoute<=9){
            strMinuteAfterRoute = "0"+minutesAfterRoute;
        }
        else{
            strMinuteAfterRoute = ""+minutesAfterRoute;
        }
        String strRouteNext  = "<font color='#49837A'>Next bus at : </font><font color='#000000'>"+hourNextRoute+":"+strMinutesNextRoute+" "+AMPMNext+"</font>";
        String strRouteAfter;
        // A second-bus value of -1 means there is no later bus; the clock text computed from it is
        // then never shown.
        if(nextRoute.getNextBusMins2()==-1){
            strRouteAfter  = "<font color='#C05565'>After that no bus found.</font>";
        }
        else {
            strRouteAfter = "<font color='#49837A'>After that at : </font><font color='#000000'>"+hourAfterRoute+":"+strMinuteAfterRoute+" "+AMPMAfter+"</font>";
        }
        try {
            // Pads the route number to three digits, e.g. 7 becomes "007"; the catch falls back to
            // the plain value.
            String formatted = String.format("%03d", nextRoute.getRouteID());
            textNumber.setText(formatted+"");
        } catch(Exception e) {
            e.printStackTrace();
            textNumber.setText(nextRoute.getRouteID()+"");
        }
        textRouteName.setText("Towards "+nextRoute.getRouteDirection());
        // Shows the reminder count from preferences; setReminder lowers it by one for each alarm
        // it sets.
        textRemainingReminder.setText(Global.getPreference(getActivity(), AppConstant.key_Reminder)+" Reminders Available");
        textBusStop.setText(Html.fromHtml(strBusStop));
        textRouteNext.setText(Html.fromHtml(strRouteNext));
        textRouteAfter.setText(Html.fromHtml(strRouteAfter));
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    //retrieving data.

    @Override
    public void setArguments(Bundle args) {
        // Keeps its own reference to the arguments, which setUpView reads when the view is built.
        super.setArguments(args);
        bundle = args;
    }
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {

        // One calendar read on each click supplies both picker defaults and the date picker's
        // lower bound.
        Calendar cal = Calendar.getInstance();
        switch(v.getId()){
        /*
        - open date picker dialog.
        */
            case R.id.btnDate:
                year  = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day   = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                        year,month,day);
                dialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    // The lower bound is now, so past days cannot be picked; the call is skipped
                    // on platforms older than Honeycomb.
                    dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                }
                dialog.show();
                break;
            /*
            - Open a time picker dialog.
            - And will not allow users to select the past time of the current date.
            */
            case R.id.btnTime:
                hour   = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
                //2 minutes after the current time.
                int totalMinhours = hour*60+minute+2;
                // Earliest allowed time is now plus 2 minutes, wrapped past midnight; e.g. 23:59
                // gives 1441 minutes, hour 0, minute 1.
                int minhour = (totalMinhours/60)%24;
                int minminute = totalMinhours%60;
                int totalMinutes = hour*60+minute;
                // The picker opens 10 minutes before the next bus when it is more than 10 minutes
                // away, otherwise 2 minutes from now.
                if(nextRoute.getNextBusMins1()>10){
                    totalMinutes = totalMinutes+(int)nextRoute.getNextBusMins1()-10;
                    hour = (totalMinutes/60)%24;
                    minute = totalMinutes%60;
                }
                else{
                    totalMinutes = totalMinutes+2;
                    hour = (totalMinutes/60)%24;
                    minute = totalMinutes%60;
                }
                if(isDateSelect){
                    BoundTimePickerDialog timeDialog = new BoundTimePickerDialog(getActivity(), this,
                            hour, minute,true);
                    timeDialog.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
                    // The minimum only applies when the chosen date is not later than today; for a
                    // future day any time may be picked.
                    if(!compareDateIsGreater(btnDate.getText().toString())){
                        timeDialog.setMin(minhour,minminute);
                    }
                    timeDialog.show();
                }
                else{
                    Global.showToast(getActivity(), "Select date first to set reminder.");
                }
                break;
            /*first checking the number of reminders available.
              if reminders available then set the reminder.
            */
            case R.id.btnSetReminder:
                // A count of zero blocks new reminders; any other value lets setReminder run.
                if(Global.getPreference(getActivity(), AppConstant.key_Reminder)!=0){
                    setReminder();
                }
                else{
                    Global.showToast(getActivity(), "No reminder available to set");
                }
                break;
        }
    }

    // time set listener method
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String hour;
        if(hourOfDay<=9){
            hour = "0"+hourOfDay;
        }
        else{
            hour=hourOfDay+"";
        }
        String min;
        if(minute<=9){
            min = "0"+minute;
        }
        else{
            min=minute+"";
        }
        String time = hour + ":" + min;
        btnTime.setText(time);
        // Stored without zero padding and with seconds fixed at 00, e.g. 9:5 becomes "9:5:00",
        // which originalFormat still parses.
        timeForReminder = hourOfDay+":"+minute+ ":00";

    }
    // calling method for getting  the current date and time;
    private String getCurrentDate() {
        // The time is 2 minutes after now; setReminder rejects any reminder that is not later than
        // this.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 2);
        //date will return the time 2 minutes after the current date-time.
        TimeZone tz = TimeZone.getDefault();
        originalFormat.setTimeZone(tz);
        String currentDate = originalFormat.format(c.getTime());
        return currentDate;
    }


    //Date set listener Method

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        this.year    = year;
        // DatePicker months start at 0, so 1 is added before storing and display.
        this.month   = monthOfYear+1;
        this.day     = dayOfMonth;
        updateDisplay(year,(monthOfYear+1),dayOfMonth);
    }

    // updating the date on the view

    private void updateDisplay(int year, int monthOfYear, int dayOfmonth) {

        String month;
        if(monthOfYear<=9){
            month = "0"+monthOfYear;
        }
        else{
            month=monthOfYear+"";
        }
        String day;
        if(dayOfmonth<=9){
            day = "0"+dayOfmonth;
        }
        else{
            day=dayOfmonth+"";
        }
        String date = day + "-" + month + "-" + year;
        // Stored unpadded as year-month-day to match originalFormat, while the button shows the
        // padded day-month-year form that compareDateIsGreater parses.
        dateForReminder = year + "-" + monthOfYear + "-" + dayOfmonth;
        btnDate.setText(date);
        isDateSelect = true;
    }
    //method to compare date and time.

    private Boolean compareTimeIsGreater(String lastDate,String curentDate){
        Date dateCur = null;
        Date datePrev = null;
        try {
            dateCur = originalFormat.parse(curentDate);
            datePrev    = originalFormat.parse(lastDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when lastDate is strictly later; an equal or earlier time gives false.
        return (datePrev.compareTo(dateCur) > 0) ? true:(datePrev.compareTo(dateCur) < 0) ? false:false;
    }
    // method to compare dates only
    private Boolean compareDateIsGreater(String lastDate){
        Date dateCur = null;
        Date datePrev = null;
        // Both dates are parsed at day level, so times of day do not affect the result; the stored
        // text is the btnDate label set by updateDisplay.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy"); 
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        String curentDate = dateFormat.format(c.getTime());
        try {
            dateCur = dateFormat.parse(curentDate);
            datePrev    = dateFormat.parse(lastDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only for a day after today; today itself gives false, so the time lower bound still
        // applies.
        return (datePrev.compareTo(dateCur) > 0) ? true:(datePrev.compareTo(dateCur) < 0) ? false:false;
    }
    //Auto generate the 6 digit number which will be used as the identifier of the reminder.
    public static int generatePin() throws Exception{
        Random generator = new Random();
        //check if pin has at least 6 digit
        int i = 0;
        generator.setSeed(System.currentTimeMillis());
        // nextInt(99999) gives 0 to 99998, so i ranges from 99999 to 199997; only a draw of 0
        // falls below 100000 and triggers the single retry.
        i = generator.nextInt(99999) + 99999;
        if (i < 100000 || i > 999999) {
            i = generator.nextInt(99999) + 99999;
            if (i < 100000 || i > 999999) {
                throw new Exception("Unable to generate PIN at this time..");
            }
        }
        return i;

    }
    /*
    auto push notification text with the use of LOCAL NOTIFICATION BROADCASTRECIEVER.
    */
    private void setReminder() {
        // Built from the route on screen and the next-departure fields from setUpView, not from
        // the chosen reminder time.
        String reminderMessage = "Bus for Route : "+textNumber.getText().toString()+" at stop : "+selectedStop.getStopId()+" leaves at "+hourNextRoute+":"+strMinutesNextRoute+" "+AMPMNext;
		Date date =null;
		try {
			 // Parse fails and leaves date null when either part is still empty, which the else
			 // branch reports.
			 date = originalFormat.parse(dateForReminder+" "+timeForReminder);
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(date!=null){
                
            // The reminder must be strictly later than now plus 2 minutes.
            if(compareTimeIsGreater(dateForReminder+" "+timeForReminder,getCurrentDate())){
                long reminderTime = date.getTime() ;
                try {
                    // The random value is the PendingIntent request code, so separate reminders
                    // get separate broadcasts and do not replace one another.
                    int random = generatePin();
                    Intent myIntent = new Intent(getActivity(), LocalPushReceiver.class);
                    myIntent.putExtra("item_name", reminderMessage);
                    pendingIntent = PendingIntent.getBroadcast(getActivity(), random, myIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP fires at the chosen wall-clock time and wakes the device.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, reminderTime, pendingIntent);
                    // The count is lowered only after the alarm is registered; if an exception is
                    // thrown first, the count stays the same.
                    Global.setPreference(getActivity(), (Global.getPreference(getActivity(), AppConstant.key_Reminder)-1), AppConstant.key_Reminder);
                    textRemainingReminder.setText(Global.getPreference(getActivity(), AppConstant.key_Reminder)+" Reminders Available");
                    showAlertDialog(getActivity(), "Reminder has been set");
                } catch (Exception e) {

                    e.printStackTrace();
                }
                
            }
            else{
                Global.showToast(getActivity(), "Reminder set too early, Please choose another time");
            }
                
		}
        else{
            // Reports which of the two fields is still empty, checking both first.
            if(dateForReminder.trim().length()==0 && timeForReminder.trim().length()==0){
                Global.showToast(getActivity(), "Select date and time for setting reminder.");
            }
            else if(dateForReminder.trim().length()==0){
                Global.showToast(getActivity(), "Select date to set reminder.");
            }
            else if(timeForReminder.trim().length()==0){
                Global.showToast(getActivity(), "Select time to set reminder.");
            }
        }
    }
    // show the user for reminder is set or not.
    public void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setTitle("Werzmybus")
                .setIcon(getResources().getDrawable(R.drawable.ic_launcher))
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        // builder.show() creates and shows the dialog; its message view can only be found after
        // this.
        AlertDialog alert = builder.show();

        // The message view is looked up to center the text.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alert.show();
    }

}
