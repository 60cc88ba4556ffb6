/*
 * Shows images from a list of path strings in a RecyclerView through Glide, with a default
 * placeholder and no tap handling. setPaths is the only way to change the rows; it swaps in a new
 * set of paths and refreshes them all.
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

public class PhotoGridAdapter extends RecyclerView.Adapter {

  /**
   * Held only by this adapter and empty until setPaths fills it, so the count starts at 0.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;

  public PhotoGridAdapter(Context context) {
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
    bindPhoto((PhotoGridHolder) holder, position);
  }

  public void bindPhoto(PhotoGridHolder holder, int position) {
    // The app_image_default drawable fills the row while Glide loads the path.
    Glide.with(context)
        .load(paths.get(position))
        .placeholder(R.drawable.app_image_default)
        .into(holder.photoView);
  }

  /**
   * Copies the paths rather than keeping the caller's list. A null argument throws once the list
   * is already cleared, and the view is not notified.
   */
  public void setPaths(ArrayList<String> paths) {
    this.paths.clear();
    this.paths.addAll(paths);
    // refresh the list
    notifyDataSetChanged();
  }

  public PhotoGridHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
    return new PhotoGridHolder(v);
  }


  public class PhotoGridHolder extends RecyclerView.ViewHolder {
    public ImageView photoView;

    public PhotoGridHolder(View view) {
      super(view);
      photoView = (ImageView) view.findViewById(R.id.img);
    }
  }

}
