package com.raldarix.werzmybus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.modal.NextRouteModal;

import java.util.ArrayList;

/**
 * Class to arrange data for all the routes for any given stopID.
 */

@SuppressLint("DefaultLocale")
public class RouteListAdapter extends BaseAdapter {

	/** Vaiable to hold the context of the respective window and class. */
	private Context mContext;

	/** For setting the custom font for OpenSens. */
	static Typeface openSenceBold, openSenceRegular;

	/** Variables for List items. */
	ArrayList<NextRouteModal> arrayNextRoute = new ArrayList<NextRouteModal>();

	/** Variable for list item view id. */
	ViewHolder holder;

	/**
	 * Constructor for RouteListAdapter
	 * 
	 * @param c
	 *            : context of the window
	 * @param arrayNextRoute
	 *            : list of the next routes
	 */

	public RouteListAdapter(Context c, ArrayList<NextRouteModal> arrayNextRoute) {
		this.mContext = c;
		this.arrayNextRoute = arrayNextRoute;

		// The fonts are static, so every instance shares them, and each new adapter reloads both
		// from assets.
		openSenceRegular = Global.setCustomFont(mContext, Global.OpenSansRegular);
		openSenceBold = Global.setCustomFont(mContext, Global.OpenSansBold);

	}

	@Override
	public int getCount() {
		return arrayNextRoute.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_route_list, parent, false);
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			convertView.setBackgroundResource(R.drawable.listroute_selector);

			/** Textview Route header and details. */
			holder.textRouteHead = (TextView) convertView.findViewById(R.id.textRouteHeading);
			holder.textRoutNumber = (TextView) convertView.findViewById(R.id.textNumber);
			holder.textNextBus = (TextView) convertView.findViewById(R.id.textNextBus);
			holder.textAfterBus = (TextView) convertView.findViewById(R.id.textAfterBus);

			/** Setting all the textviews with open sens custom font. */

			holder.textRouteHead.setTypeface(openSenceRegular);
			holder.textRoutNumber.setTypeface(openSenceBold);
			holder.textNextBus.setTypeface(openSenceRegular);
			holder.textAfterBus.setTypeface(openSenceRegular);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NextRouteModal nextRouteTemp = arrayNextRoute.get(position);
		holder.textRouteHead.setText("Towards " + nextRouteTemp.getRouteDirection());
		try {
			// Route ids are padded to three digits, so 7 becomes "007". If formatting fails, the
			// catch shows the id unchanged.
			String s = String.format("%03d", nextRouteTemp.getRouteID());
			holder.textRoutNumber.setText(s + "");
		} catch (Exception e) {
			e.printStackTrace();
			holder.textRoutNumber.setText(nextRouteTemp.getRouteID() + "");
		}
		try {
			double temp = nextRouteTemp.getNextBusMins1();
			// The cast drops the fraction, so 4.9 minutes shows as 4. Anything below one minute
			// shows as "now".
			long longVal = (long) temp;
			if (longVal == 0) {
				holder.textNextBus.setText("Next Bus in " + " now");
			} else {
				holder.textNextBus.setText("Next Bus in " + longVal + " minutes");
			}

		} catch (Exception e) {
			e.printStackTrace();
			holder.textNextBus.setText("Next Bus in " + nextRouteTemp.getNextBusMins1() + " minutes");
		}
		/*
		 * Text for the after bus textview will depending on the Next bus Mins 2*/
		if (nextRouteTemp.getNextBusMins2() == -1) {
			// A second departure of -1 means no later bus is known.
			holder.textAfterBus.setText(mContext.getResources().getString(R.string.text_after_no_bus));
			holder.textAfterBus.setTextColor(mContext.getResources().getColor(R.color.font_no_route));
		} else {
			// The colour is set in both branches because a recycled row may still carry the other
			// branch's colour.
			holder.textAfterBus.setTextColor(mContext.getResources().getColor(R.color.font_route_desc));
			try {
				double temp = nextRouteTemp.getNextBusMins2();
				// This truncates the same way but has no "now" case, so 0.5 reads as "0 minutes".
				long longVal = (long) temp;
				holder.textAfterBus.setText("After that in " + longVal + " minutes");
			} catch (Exception e) {
				e.printStackTrace();
				holder.textAfterBus.setText("After that in " + nextRouteTemp.getNextBusMins2() + " minutes");
			}

		}

		// The holder is kept as the tag so the else branch above can reuse it when this row is
		// recycled.
		convertView.setTag(holder);
		return convertView;
	}

	/** Class for the list item view holder. */
	class ViewHolder {
		TextView textRouteHead, textRoutNumber, textNextBus, textAfterBus;
	}

}
