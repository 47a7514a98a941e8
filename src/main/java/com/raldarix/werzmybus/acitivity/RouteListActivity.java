/*
 * Lists the departing routes for one bus stop and opens the details of a chosen route. The stop
 * and the route list come from the launching intent's extras; each tap on a row either replaces
 * the details fragment in the same screen, in landscape, or starts RouteDescription with the same
 * two extras. The orientation is fixed at creation from Global.displaymetrix, so the landscape
 * branches are reached only when that value is not 0. A banner ad is loaded once the views are
 * bound.
 */
package com.raldarix.werzmybus.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.adapter.RouteListAdapter;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.modal.BusstopModal;
import com.raldarix.werzmybus.modal.NextRouteModal;

import java.util.ArrayList;

public class RouteListActivity extends Activity implements View.OnClickListener {
    

    static Typeface openSenceRegular;
    static Typeface openSenceBold;
    ListView         listRoute;
    ArrayList<NextRouteModal> arrayNextRoute = new ArrayList<NextRouteModal>();
    /**
     * Public and static, so it outlives this activity and is overwritten by each new launch.
     */
    public static BusstopModal    mainBusStop    = new BusstopModal();
    RelativeLayout   layoutBack;
    TextView         textAllRoute,textHeading;
    ImageButton      btnBack;
    RouteListAdapter routeAdapter;
    LinearLayout    llContainer;
    private AdView mAdView;
    /**
     * Holds -1 and is not read here.
     */
    int selection = -1;

//Locks the orientation: portrait when displaymetrix is 0, landscape otherwise. There is no auto rotation on this screen.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the layout is inflated in the
        // locked orientation.
        if(Global.displaymetrix(RouteListActivity.this)==0){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routelist);
        // Slide-in animation on entry; the back handlers play the matching exit animation.
        overridePendingTransition(R.anim.right_to_left, R.anim.translate);
        init();
    }
    /*
    Initialized the layout and set click listeners on it.
    */
    private void init() {
        openSenceRegular = Global.setCustomFont(RouteListActivity.this,Global.OpenSansRegular);
        openSenceBold = Global.setCustomFont(RouteListActivity.this,Global.OpenSansBold);
        textHeading      = (TextView)findViewById(R.id.textHeading);
        textAllRoute     = (TextView)findViewById(R.id.textAvailable);
        layoutBack       = (RelativeLayout)findViewById(R.id.layoutBack);
        btnBack          = (ImageButton)findViewById(R.id.btnBack);
        listRoute        = (ListView)findViewById(R.id.listRoutes);
        textHeading.setTypeface(openSenceBold);
        textAllRoute.setTypeface(openSenceBold);
        layoutBack.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        llContainer = (LinearLayout)findViewById(R.id.container);
        mAdView = (AdView) findViewById(R.id.adView);
        // One ad request is built and loaded on creation; it is not refreshed here.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        setUpResList();
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.layoutBack:
                // Both back controls behave the same: close the activity, then play the slide-out
                // animation.
                onBackPressed();
                overridePendingTransition(R.anim.translate, R.anim.left_to_right);
                break;
            case R.id.btnBack:
                onBackPressed();
                overridePendingTransition(R.anim.translate, R.anim.left_to_right);
                break;
        }
    }

    private void setUpResList() {
        /*
        1.Getting the data passed in the intent extras.
        2.checking the orientation of the device and the screen details of the
        deivice,if the screen is large and orientation of the device is in landscape
        mode the route detail is displayed in the same layout.
        3.Otherwise a selected route is shown in the RouteDescription activity.
        */
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present, or the casts and get(0) below fail.
        arrayNextRoute = (ArrayList<NextRouteModal>)bundle.getSerializable(AppConstant.key_nextRoute);
        mainBusStop = (BusstopModal)bundle.getSerializable(AppConstant.key_busStop);
        // Only a displaymetrix value of 1 in landscape fills the detail pane at once, using the
        // first route, which assumes the list has at least one entry.
        if(Global.displaymetrix(RouteListActivity.this)==1 && getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            Bundle b = new Bundle();
            b.putSerializable(AppConstant.key_busStop, mainBusStop);
            // The fragment reads these same two keys through its setArguments override.
            b.putSerializable(AppConstant.key_nextRoute, arrayNextRoute.get(0));
            RouteDescriptionFragment details = new RouteDescriptionFragment();
            details.setArguments(b);
            getFragmentManager().beginTransaction().replace(R.id.container, details)
            .commit();
        }
        // The adapter receives the list from the intent, so row positions match arrayNextRoute
        // indexes used in the click handler.
        routeAdapter = new RouteListAdapter(RouteListActivity.this, arrayNextRoute);
        listRoute.setAdapter(routeAdapter);
        listRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
                // Landscape swaps the fragment in the container each time; replace keeps only one
                // details fragment there.
                if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstant.key_busStop, mainBusStop);
                    bundle.putSerializable(AppConstant.key_nextRoute, arrayNextRoute.get(position));
                    RouteDescriptionFragment details = new RouteDescriptionFragment();
                    details.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container, details)
                    .commit();
                }
                else{
                    // Portrait opens a separate screen and passes the stop and the chosen route as
                    // extras.
                    Intent intent = new Intent(RouteListActivity.this, RouteDescription.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstant.key_busStop, mainBusStop);
                    bundle.putSerializable(AppConstant.key_nextRoute, arrayNextRoute.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Only defers to the default back handling; the exit animation is set by the click
        // handlers.
        super.onBackPressed();
    }
}
