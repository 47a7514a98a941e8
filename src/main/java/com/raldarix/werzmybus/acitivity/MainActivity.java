/*
 * Shows every bus stop from a bundled JSON asset as a map marker and lets the user pick one by
 * tapping its marker or choosing it from a search list. Picking a stop sends an arrivals request
 * whose address starts with a decrypted base read from the database; the reply comes back through
 * getResponse or getError and rewrites that stop's marker title. Tapping the info window then
 * opens RouteListActivity with the chosen stop and the parsed routes. The handlers share
 * selectedBusStop, arrayNextRoute and the two marker maps, and init runs on every resume while the
 * markers are built only once.
 */
package com.raldarix.werzmybus.acitivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.adapter.CustomRouteNameAdapter;
import com.raldarix.werzmybus.database.DatabaseAdapter;
import com.raldarix.werzmybus.helper.AppConstant;
import com.raldarix.werzmybus.helper.CustomUIConstants;
import com.raldarix.werzmybus.helper.EncryptDecrypt;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.modal.BusstopModal;
import com.raldarix.werzmybus.modal.NextRouteModal;
import com.raldarix.werzmybus.webservice.Webservices;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends FragmentActivity implements View.OnClickListener, Webservices.webserviceAsync {

    RelativeLayout mapLayout,layoutSearch;
    MapView mapView;
    LocationManager locationManager;
    LocationListener locationListener;
    EditText editSerach;
    ImageView ivNext;
    ListView listSearch;
    Button btnCancel;
    BusstopModal selectedBusStop;
    /**
     * flagForList is true while the search panel is open; isFirstTime lets only the first location
     * fix after onCreate move the camera.
     */
    Boolean flagForList,isFirstTime=false;
    int selectedImage=0;
    /**
     * Stops parsed from the asset, in file order; the search list, the markers and the stop
     * lookups all read from it.
     */
    ArrayList<BusstopModal> arrayRouteName=new ArrayList<BusstopModal>();
    CustomRouteNameAdapter routeAdapter;
    /**
     * Maps each marker back to its stop, for callBusStop.
     */
    HashMap<Marker, BusstopModal> listStoreData=new HashMap<Marker,BusstopModal>();
    /**
     * Maps a stop id, written as a decimal string, to its marker, so a reply can find the marker
     * of selectedBusStop.
     */
    HashMap<String, Marker> listInfoData=new HashMap<String,Marker>();
    /**
     * Routes from the latest successful reply; it is cleared whenever a stop is picked so an older
     * stop's routes are not passed on.
     */
    ArrayList<NextRouteModal> arrayNextRoute=new ArrayList<NextRouteModal>();
    /**
     * The latest arrivals request, cancelled when another stop is picked so that its reply can't
     * land on that stop.
     */
    Webservices serivce;
    /**
     * Key passed to DatabaseAdapter.getWebService to fetch the encrypted base address for arrivals
     * requests.
     */
    private static int CALLID=1;
    private static int CALLIDHOST=2;
	Double latitude,longitude;
	private GoogleMap mMap;
	private AdView mAdView;

	/**
	 * Static so the info window adapter can use the fonts that init loads.
	 */
	static Typeface openSenceRegular,openSenceBold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is fixed: portrait when Global.displaymetrix returns 0, landscape for any
		// other value.
		if(Global.displaymetrix(this)==0)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.activity_main);
		// Set here and not in init, so a later resume does not recenter the map on the user again.
		isFirstTime=true;
		
		overridePendingTransition(R.anim.right_to_left, R.anim.translate);

	}


	/**
	 * Runs from onResume, so each resume reloads fonts and the stop list, re-attaches listeners,
	 * registers location updates again and requests a new ad. The stop list must be filled before
	 * setUpMapView builds markers and setUpResList wraps it in the adapter.
	 */
	private void init() {
		
		openSenceRegular = Global.setCustomFont(this,Global.OpenSansRegular);
		openSenceBold = Global.setCustomFont(this,Global.OpenSansBold);

		listSearch=(ListView)findViewById(R.id.listSearch);

		layoutSearch=(RelativeLayout)findViewById(R.id.layoutSearch);
		btnCancel=(Button) findViewById(R.id.btnCancel);
		editSerach=(EditText) findViewById(R.id.editSerach);
		editSerach.setTypeface(openSenceRegular);

		editSerach.setHint(getResources().getString(R.string.hint_search_bus));
		ViewGroup.LayoutParams lp = editSerach.getLayoutParams();
		lp.width =	ViewGroup.LayoutParams.MATCH_PARENT;
		editSerach.setLayoutParams(lp);
		editSerach.setTypeface(openSenceRegular);

		btnCancel.setTypeface(openSenceRegular);

		btnCancel.setVisibility(View.INVISIBLE);
		btnCancel.setOnClickListener(this);
		flagForList=false;
		setMainBusstopArray();
		setUpSearchListner();

		setUpMapView();


		setLocationListner();
		setUpResList();
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	/**
	 * Rebuilds arrayRouteName from the asset; a JSON error stops the loop and keeps the stops read
	 * up to that point.
	 */
	private void setMainBusstopArray()
	{
		arrayRouteName.clear();
		try {
			JSONArray objArray=new JSONArray(loadJSONFromAsset());
			for (int i = 0; i < objArray.length(); i++) {
				arrayRouteName.add(new BusstopModal().getObjectFromJson(objArray.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setUpResList() {
		routeAdapter=new CustomRouteNameAdapter(this, arrayRouteName);
		listSearch.setAdapter(routeAdapter);
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {

				ViewGroup.LayoutParams lp = editSerach.getLayoutParams();
				lp.width =	ViewGroup.LayoutParams.MATCH_PARENT;
				editSerach.setLayoutParams(lp);
				editSerach.setText("");

				InputMethodManager imm = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editSerach.getWindowToken(), 0);

				listSearch.setVisibility(View.GONE);
				btnCancel.setVisibility(View.INVISIBLE);
				layoutSearch.setBackgroundColor(Color.TRANSPARENT);

				// The row's view id is treated as a stop id, so the adapter must give each row the
				// id of its stop.
				int busId=view.getId();

				// If no stop matches, the first stop in the list is used.
				int selectedIndex=0;

				for (int i = 0; i < arrayRouteName.size(); i++) {
					if(busId==arrayRouteName.get(i).getStopId())
					{
						selectedIndex=i;
						break;
					}
				}			

				selectedBusStop=arrayRouteName.get(selectedIndex);
				arrayNextRoute.clear();

				LatLng latLong = new LatLng(arrayRouteName.get(selectedIndex).getLatitude(), arrayRouteName.get(selectedIndex).getLongitude());
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 16));
				// Uses the same decimal-string key that setUpMap stored.
				Marker marker=listInfoData.get(arrayRouteName.get(selectedIndex).getStopId()+"");

				DatabaseAdapter mDbHelper=new DatabaseAdapter(MainActivity.this);
				mDbHelper.open();
				if(CustomUIConstants.checkInternet(MainActivity.this))
				{
					marker.setTitle(selectedBusStop.getStopId()+"\n"+ getResources().getString(R.string.text_route_loading));
					marker.showInfoWindow();
					// Cancelling the earlier request first keeps its reply from being applied to
					// the newly picked stop.
					if (serivce != null) {
						serivce.cancel(true);
					}
					// The URL is the decrypted base, then the stop id, then
					// AppConstant.RESPONSE_FORMAT.
					serivce=new Webservices(MainActivity.this, EncryptDecrypt.decryptIt(mDbHelper.getWebService(CALLID))+arrayRouteName.get(selectedIndex).getStopId()+AppConstant.RESPONSE_FORMAT);
					serivce.execute();
				}
				else
				{
					Global.showToast(MainActivity.this, getResources().getString(R.string.no_network));
					marker.setTitle(selectedBusStop.getStopId()+"\nNo Connections Available...");
					marker.showInfoWindow();
				}
				mDbHelper.close();



			}
		});
	}

	private void setUpSearchListner() {
		editSerach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text only resets the flag; the panel stays open until a row or
				// Cancel is tapped.
				if (s.length()==0) {
					flagForList=false;
				}
				else{
					// The first non-empty text opens the panel once; each later change only
					// refilters the list.
					if (!flagForList) {
						ViewGroup.LayoutParams lp = editSerach.getLayoutParams();
						lp.width =	ViewGroup.LayoutParams.WRAP_CONTENT;
						editSerach.setLayoutParams(lp);
						btnCancel.setVisibility(View.VISIBLE);
						listSearch.setVisibility(View.VISIBLE);
						layoutSearch.setBackgroundColor(Color.WHITE);
						flagForList=true;
					}
					routeAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setLocationListner() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Define a listener that responds to location updates
		locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// Called when a new location is found by the network
				// location provider.
				
				latitude=location.getLatitude();
				longitude=location.getLongitude();

				if (isFirstTime) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 17));
					isFirstTime=false;
				}

			}

			public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}
		};
		// Updates come from the network provider at most every 5000 ms and only after a move of at
		// least 10 m.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5*1000, 10, locationListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// init registers the listener again on the next resume.
		locationManager.removeUpdates(locationListener);
	}

	private void setUpMapView() {
		// The null check means markers and map listeners are set up once per activity instance,
		// even though init calls this on every resume.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView))
					.getMap();                      
			// getMap returns null when the map is not available; then nothing is set up and the
			// next resume tries again.
			if (mMap != null) {

				mMap.setMyLocationEnabled(true);
				mMap.getUiSettings().setCompassEnabled(true);
				mMap.getUiSettings().setRotateGesturesEnabled(true);
				mMap.getUiSettings().setZoomControlsEnabled(true);

				listStoreData.clear();
				listInfoData.clear();
				for (int i = 0; i < arrayRouteName.size(); i++) {
					BusstopModal modal=arrayRouteName.get(i);

					setUpMap(modal,i);

				}
			}
		}
	}

	/**
	 * Adds one marker for a stop and records it in both maps; the marker's title and snippet both
	 * start as the stop id.
	 */
	private void setUpMap(BusstopModal modal, int i) {

		MarkerOptions maropt=new MarkerOptions()
		.position(new LatLng(modal.getLatitude(), modal.getLongitude()))
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
		.snippet(modal.getStopId()+"")
		.title(modal.getStopId()+"");

		Marker mrkr=mMap.addMarker(maropt);
		listStoreData.put(mrkr, modal);
		listInfoData.put(modal.getStopId()+"", mrkr);

		// The stop whose id is 1000 sets the starting camera position, at zoom 16.
		if (modal.getStopId()==1000) {

			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(modal.getLatitude(), modal.getLongitude()), 16));
		}

		// Each call replaces the previous listener, and so do the two setters below; all copies
		// behave the same, so the one set with the last stop stays in effect.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				for (int i = 0; i < arrayRouteName.size(); i++) {
					// The snippet keeps the stop id while the title is overwritten with status
					// text, so the stop is matched through the snippet. If nothing matches,
					// selectedBusStop keeps its previous value.
					if(Global.validateInteger(marker.getSnippet())==arrayRouteName.get(i).getStopId())
					{
						selectedBusStop=arrayRouteName.get(i);
						break;
					}
				}

				arrayNextRoute.clear();

				DatabaseAdapter mDbHelper=new DatabaseAdapter(MainActivity.this);
				mDbHelper.open();
				if(CustomUIConstants.checkInternet(MainActivity.this))
				{
					marker.setTitle(selectedBusStop.getStopId()+"\n"+
							getResources().getString(R.string.text_route_loading));
					marker.showInfoWindow();

					if (serivce != null) {
						serivce.cancel(true);
					}
					serivce=new Webservices(MainActivity.this,
							EncryptDecrypt.decryptIt(mDbHelper.getWebService(CALLID))+
							selectedBusStop.getStopId()+
							AppConstant.RESPONSE_FORMAT);
					serivce.execute();	
				}
				else
				{
					marker.setTitle(selectedBusStop.getStopId()+"\nNo Connections Available...");
					marker.showInfoWindow();
					Global.showToast(MainActivity.this, getResources().getString(R.string.no_network));
				}
				mDbHelper.close();

				// Returning false keeps the map's default behavior, which centers the marker and
				// opens its info window.
				return false;// true - disabled info window codes / false - enabled info window codes
			}
		});

		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null makes the map draw its default frame around the contents built
				// below.
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			public View getInfoContents(Marker marker) {

				View v=getLayoutInflater().inflate(
						R.layout.info_window_layout, null);
				TextView title=(TextView) v.findViewById(R.id.textTitle);
				// ivNext holds the badge from the window inflated most recently; getResponse makes
				// it visible.
				ivNext = (ImageView) v.findViewById(R.id.badge);

				// Only titles set from a reply that yielded a time contain this phrase, so the
				// badge marks a stop with a known next bus.
				if (marker.getTitle().contains("Next Bus in")) {
					ivNext.setVisibility(View.VISIBLE);
				}
				else {
					ivNext.setVisibility(View.GONE);
				}
				title.setTypeface(openSenceRegular);
				title.setText(marker.getTitle());
				return v;
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				final Marker mark = marker;
				try {

					// The 150 ms delay runs callBusStop on the main thread after the click has
					// been handled.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							if(CustomUIConstants.checkInternet(MainActivity.this)) {
								callBusStop(mark);
							} else {
								Toast.makeText(MainActivity.this, "No Connections Available...", Toast.LENGTH_LONG).show();
							}

						}
					}, 150);

				} catch (Exception e) {
					Log.e("ArrayIndexOutOfBoundsException", " Occured");
				}
			}
		});

	}

	/**
	 * Opens the route list only when the marker maps to a stop with a non-zero id and the reply
	 * for the stop picked last gave at least one route. It passes selectedBusStop and
	 * arrayNextRoute as they stand.
	 */
	private void callBusStop(Marker marker) {
		BusstopModal modal=new BusstopModal();

		if (listStoreData.get(marker)!=null) {

			modal=listStoreData.get(marker);

		}

		if (modal.getStopId()!=0) {

			if (arrayNextRoute.size()>0) {
				marker.hideInfoWindow();
				Intent intent=new Intent(MainActivity.this,RouteListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(AppConstant.key_busStop, selectedBusStop);
				bundle.putSerializable(AppConstant.key_nextRoute,arrayNextRoute);
				intent.putExtras(bundle); 
				startActivity(intent);
			}

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnCancel: 
			// close search layout.
			ViewGroup.LayoutParams lp = editSerach.getLayoutParams();
			lp.width =	ViewGroup.LayoutParams.MATCH_PARENT;
			editSerach.setLayoutParams(lp);
			editSerach.setText("");
			// Resetting the flag lets the next typed character open the panel again.
			flagForList=false;
			btnCancel.setVisibility(View.INVISIBLE);

			InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editSerach.getWindowToken(), 0);

			listSearch.setVisibility(View.GONE);
			layoutSearch.setBackgroundColor(Color.TRANSPARENT);

			break;

		default:
			break;
		}

	}



	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; returns
	 * null if opening or reading throws.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("BusStops.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}


	/**
	 * Called by Webservices for the latest request; when status is false, neither the title nor
	 * arrayNextRoute changes.
	 */
	@Override
	public void getResponse(Boolean status, JSONArray response) {
		ivNext.setVisibility(View.VISIBLE);
		if (status) {

			arrayNextRoute.clear();

			if (response.length()>0) {

				// An entry that fails to parse is skipped, so arrayNextRoute can hold fewer items
				// than the reply.
				for (int i = 0; i < response.length(); i++) {
					try {
						arrayNextRoute.add(new NextRouteModal().getObjectFromJson(response.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				try {
					double dMins=arrayNextRoute.get(0).getNextBusMins1();
					// The cast drops the fraction: 4.7 becomes 4 and shows "Next Bus in 4 min",
					// and any value below 1 becomes 0 and shows "now".
					long lMins=(long) dMins;

					if(lMins==0){
						listInfoData.get(selectedBusStop.getStopId()+"").
						setTitle(selectedBusStop.getStopId()+"\n"+"Next Bus in"+" "+"now");
					}else {
						listInfoData.get(selectedBusStop.getStopId()+"").
						setTitle(selectedBusStop.getStopId()+"\n"+"Next Bus in"+" "+lMins+" min");
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Falls back to the raw double, for example "4.7 min", or to the not-found text when
					// no entry could be read.
					listInfoData.get(selectedBusStop.getStopId()+"").
					setTitle(selectedBusStop.getStopId()+"\n"+(arrayNextRoute.isEmpty() ? getResources().getString(R.string.text_route_notfound) : "Next Bus in"+" "+arrayNextRoute.get(0).getNextBusMins1()+" min"));
				}

			}else {
				// An empty reply leaves arrayNextRoute empty, so tapping the info window then
				// opens nothing.
				listInfoData.get(selectedBusStop.getStopId()+"").
				setTitle(selectedBusStop.getStopId()+"\n"+getResources().getString(R.string.text_route_notfound));
			}

			// Showing the window again makes the map inflate it with the new title.
			listInfoData.get(selectedBusStop.getStopId()+"").showInfoWindow();
		}
	}

	@Override
	public void getError(String description) {
		try {
			
			Toast.makeText(MainActivity.this, "No Connections Available...", Toast.LENGTH_LONG).show();
			listInfoData.get(selectedBusStop.getStopId()+"").
			setTitle(selectedBusStop.getStopId()+"\n"+"Please chek your internet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
