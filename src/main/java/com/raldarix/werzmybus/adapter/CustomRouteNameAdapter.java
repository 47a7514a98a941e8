/*
 * Shows bus stops as "id : name" rows and filters them by a case-insensitive substring match.
 * getCount and getView read arrayMain, while mDisplayedValues keeps the full list that every
 * filter pass searches. Both start as the list passed to the constructor. A filter run builds a
 * result list, and publishResults swaps it into arrayMain and redraws the rows.
 */
package com.raldarix.werzmybus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.raldarix.werzmybus.R;
import com.raldarix.werzmybus.helper.Global;
import com.raldarix.werzmybus.modal.BusstopModal;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class CustomRouteNameAdapter extends BaseAdapter {
	/** For setting the custom font for OpenSans. */
	static Typeface openSenceBold, openSenceRegular;

	/** Variables for List items. */
	ArrayList<BusstopModal> arrayMain;

	/** Variable for list item view id. */
	ViewHolder holder;

	/** Variable for storing list result for search. */
	ArrayList<BusstopModal> mDisplayedValues;

	/**
	 * Constructor for CustomRouteNameAdapter
	 * 
	 * @param c
	 *            : context of the window
	 * @param tmp
	 *            : array list of items
	 */
	public CustomRouteNameAdapter(Context c, ArrayList<BusstopModal> tmp) {

		arrayMain = tmp;
		mDisplayedValues = tmp;
		mContext = c;
		// The fonts are static fields, so creating another adapter replaces them for all
		// instances.
		openSenceRegular = Global.setCustomFont(mContext, Global.OpenSansRegular);
		openSenceBold = Global.setCustomFont(mContext, Global.OpenSansBold);

	}

	/** Convert the context to variable mContext. */
	private Context mContext;

	@Override
	public int getCount() {
		// After filtering, arrayMain is the filtered list, so the count shrinks or grows with the
		// search.
		return arrayMain.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_route_name, parent, false);
			holder.textMain = (TextView) convertView.findViewById(R.id.textMain);
			holder.textMain.setTypeface(openSenceRegular);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row view's id carries the stop id of the item at this position.
		convertView.setId(arrayMain.get(position).getStopId());
		holder.textMain.setText(arrayMain.get(position).getStopId() + " : " + arrayMain.get(position).getStopName());
		// The holder is stored in the tag so that a recycled view can skip the findViewById
		// lookup.
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		TextView textMain;
	}

	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// results.values is either the full mDisplayedValues list or a new filtered list
				// built in performFiltering.
				arrayMain = (ArrayList<BusstopModal>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<BusstopModal> FilteredArrList = new ArrayList<BusstopModal>();
				if (mDisplayedValues == null) {
					// saves the original data in mDisplayedValues
					mDisplayedValues = new ArrayList<BusstopModal>(arrayMain);
				}
				// An empty search hands back the full list, which restores every row.
				if (constraint.length() == 0) {
					results.count = mDisplayedValues.size();
					results.values = mDisplayedValues;
				} else {
					constraint = constraint.toString().toLowerCase(Locale.FRENCH);
					for (int i = 0; i < mDisplayedValues.size(); i++) {
						// The text matches the row label, so the search checks what the user sees.
						// For example, "12" matches "125 : Main St".
						String data = mDisplayedValues.get(i).getStopId() + " : " + mDisplayedValues.get(i).getStopName();
						// Both sides are lowercased with the same locale, so "main" also matches
						// "Main St".
						if (data.toLowerCase(Locale.FRENCH).contains(constraint.toString())) {
							FilteredArrList.add(mDisplayedValues.get(i));
						}
					}

					results.count = FilteredArrList.size();
					results.values = FilteredArrList;

				}
				return results;
			}
		};
		return filter;
	}

}
