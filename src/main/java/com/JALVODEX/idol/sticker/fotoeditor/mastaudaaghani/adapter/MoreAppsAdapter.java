/*
 * Shows AppInfo entries as a title over a square image in a RecyclerView and reports taps to an
 * optional listener. bindApp uses the thumb when it is a non-empty string and the icon in every
 * other case, loading both through Glide. Each holder sizes its image from the screen width so
 * that four fit across a row.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea.AppInfo;
import com.bumptech.glide.Glide;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter {

  private List<AppInfo> items;
  private Context context;
  private OnItemClickListener listener;

  public MoreAppsAdapter(Context applicationContext, List<AppInfo> items) {
    this.context = applicationContext;
    // The list is kept by reference, so the caller's changes are seen after it notifies this
    // adapter.
    this.items = items;
  }

  @Override
  public int getItemCount() {

    return items.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindApp((MoreAppsHolder) holder, position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindApp(MoreAppsHolder holder, int position) {

    AppInfo app = items.get(position);
    // The title is set before the try block, so it is shown even when the image choice fails.
    holder.titleView.setText(app.getTitle());
    String thumbUrl = app.getThumb();
    try {

      // An empty thumb falls back to the icon. A null thumb makes equals throw, and the catch
      // below then uses the icon too.
      if (thumbUrl.equals(""))
      {
        Glide.with(context)
            .load(app.getIcon()).into(holder.thumbView);
      }else{
        Glide.with(context)
            .load(app.getThumb()).into(holder.thumbView);

      }
    } catch (Exception e) {
      // Reached after a null thumb or any failure while starting the thumb load. The exception
      // text is printed and the icon is requested in place of the thumb.
      System.out.println(""+e.toString());
      Glide.with(context)
          .load(app.getIcon()).into(holder.thumbView);
    }
  }

  public MoreAppsHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moreapps, parent, false);
    return new MoreAppsHolder(v);
  }

  public class MoreAppsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView thumbView;
    public TextView titleView;
    private final int thumbSize;
    public MoreAppsHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.title);
      thumbView = (ImageView) view.findViewById(R.id.thumbnail);
      // Fits four cells and four paddings across the screen. With a width of 1080 px and a padding
      // of 12 px, the result is (1080 - 48) / 4 = 258 px per side, and integer division drops any
      // remainder.
      thumbSize = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 4) / 4;
      // The image's existing layout params are resized in place and then set back, so it lays out
      // again at the square size.
      ViewGroup.LayoutParams params = thumbView.getLayoutParams();
      params.height = thumbSize;
      params.width = thumbSize;
      thumbView.setLayoutParams(params);
      view.setTag(view);
      view.setOnClickListener(this);
      // The row, the title and the image each report clicks through the same handler, so all three
      // give the same position.
      titleView.setOnClickListener(this);
      thumbView.setOnClickListener(this);
    }

    /**
     * Taps are ignored until a listener is set. A row being removed reports
     * RecyclerView.NO_POSITION (-1).
     */
    @Override public void onClick(View v) {
      if (listener != null) {
        // pass the position of this holder
        listener.onItemClick(v, getAdapterPosition());
      }
    }
  }
  public interface OnItemClickListener {
    /**
     * Called when an item is clicked
     *
     * @param v view that is clicked
     * @param position position of the clicked item
     */
    void onItemClick(View v, int position);
  }
}
