/*
 * Backs a list widget of font samples, each built from a ToggleValue whose label names a font file
 * in the assets and whose enabled flag shows a selection marker. setItems replaces the contents
 * and notifies the widget. getView reuses rows through a FontHolder stored in the row's tag and
 * draws "Aa" in each font.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleValue;

import java.util.ArrayList;

public final class FontAdapter extends BaseAdapter {
	private Activity activity;

	private ArrayList<ToggleValue> items = new ArrayList<ToggleValue>();
	private LayoutInflater inflater;
	private String simpleName = getClass().getSimpleName();

	public FontAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public ToggleValue getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Copies the entries into this adapter's own list. If the argument is null, addAll throws
	 * after the clear; the exception is logged, the adapter is left empty, and the widget is still
	 * notified.
	 */
	public void setItems(ArrayList<ToggleValue> arrayList) {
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
		// The position doubles as the id, so an id follows the slot and not the font.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FontHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_item_text, null);

			holder = new FontHolder();
			holder.fontView = (TextView) convertView
					.findViewById(R.id.txt_font_style);

			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.iv_selected);

			convertView.setTag(holder);
		} else {
			holder = (FontHolder) convertView.getTag();
		}

		try {
			// The sample text is set before the typeface, so it still shows when loading the font
			// fails.
			holder.fontView.setText("Aa");
			// The label is used as a path inside the assets. A missing file makes createFromAsset
			// throw, which is logged, and the selection marker for this row is then left as it
			// was.
			holder.fontView.setTypeface(Typeface.createFromAsset(activity.getAssets(), items.get(position).label));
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

	public class FontHolder {
		TextView fontView;
		ImageView selectedView;

	}
}
