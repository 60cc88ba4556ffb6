/*
 * Backs a list widget of color swatches, each built from a NamedToggle whose label is a color
 * string and whose enabled flag shows a selection marker. setItems replaces the contents and
 * notifies the widget. getView reuses rows by keeping a ColorHolder in each row's tag, so the
 * child views are looked up once per row.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.NamedToggle;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {
	private Activity activity;

	private ArrayList<NamedToggle> items = new ArrayList<NamedToggle>();
	private LayoutInflater inflater;
	private String className = getClass().getSimpleName();

	public ColorAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public NamedToggle getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Copies the given entries into this adapter's own list, so later changes to the caller's list
	 * do not reach the swatches. A null argument throws inside addAll after the clear; the
	 * exception is logged, the adapter is left empty, and the notify still runs.
	 */
	public void setItems(ArrayList<NamedToggle> arrayList) {
		try {
			items.clear();
			items.addAll(arrayList);
		} catch (Exception e) {
			DebugLog.log(e);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an entry's id changes whenever it moves.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ColorHolder holder;

		if (convertView == null) {
			// The row is inflated with no parent, which the lint suppression above allows.
			convertView = inflater.inflate(R.layout.row_item_color, null);
			holder = new ColorHolder();

			holder.colorView = (ImageView) convertView
					.findViewById(R.id.iv_color);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ColorHolder) convertView.getTag();
		}

		try {

			// Color.parseColor accepts strings such as "#FF0000". An unparseable label throws,
			// which is logged, and the row then keeps whatever color and marker it had from its
			// last use.
			holder.colorView.setBackgroundColor(Color.parseColor(items
					.get(position).label));

			if (items.get(position).enabled) {
				holder.selectedView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedView.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			DebugLog.log(e);
		}

		return convertView;
	}

	public class ColorHolder {
		ImageView colorView;
		ImageView selectedView;
	}

}
