package com.pelnenor.licensing.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each license by its name. The row layout is checkable, so the list view's multiple
 * choice mode marks the checked rows.
 */
final class LicenseListAdapter extends ArrayAdapter<License> {

	private final int mResource;

	LicenseListAdapter(final Context context, final int resource, final List<License> licenses) {
		super(context, resource, licenses);
		mResource = resource;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
		TextView text = (TextView) view.findViewById(R.id.list_item_license_text);
		text.setText(getItem(position).getName());
		return view;
	}
}
