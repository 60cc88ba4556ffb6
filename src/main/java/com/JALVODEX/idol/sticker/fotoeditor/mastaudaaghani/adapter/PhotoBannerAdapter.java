/*
 * Shows images from a list of path strings in a RecyclerView, using Glide with a default
 * placeholder, and handles no taps. Its contents change only through setPaths, which replaces the
 * list and redraws every row.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoBannerAdapter extends RecyclerView.Adapter {

  /**
   * This list is owned by the adapter and starts empty, so the count is 0 until setPaths is
   * called.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;

  public PhotoBannerAdapter(Context context) {
    this.context = context;
  }

  @Override
  public int getItemCount() {
    return paths.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindPhoto((PhotoBannerHolder) holder, position);
  }

  public void bindPhoto(PhotoBannerHolder holder, int position) {
    // Glide shows the app_image_default drawable in the row while the path loads.
    Glide.with(context)
        .load(paths.get(position))
        .placeholder(R.drawable.app_image_default)
        .into(holder.photoView);
  }

  /**
   * The paths are copied into this adapter's own list, so later changes to the caller's list do
   * not show. A null argument throws after the clear, leaving the list empty with no notify.
   */
  public void setPaths(ArrayList<String> paths) {
    this.paths.clear();
    this.paths.addAll(paths);
    // refresh the list
    notifyDataSetChanged();
  }

  public PhotoBannerHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
    return new PhotoBannerHolder(v);
  }

  public class PhotoBannerHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;

      public PhotoBannerHolder(View view) {
      super(view);
        photoView = (ImageView) view.findViewById(R.id.img);
    }
  }

}
