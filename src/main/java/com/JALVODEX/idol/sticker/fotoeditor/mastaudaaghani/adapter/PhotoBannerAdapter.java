package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.c.a.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own copy of the photo paths, and setPaths is the only way to change them.
 */
public class PhotoBannerAdapter extends RecyclerView.a {

  private List<String> paths = new ArrayList<>();
  private Context context;

  public PhotoBannerAdapter(Context context) {
    this.context = context;
  }

  @Override
  public int a() {
    return paths.size();
  }

  @Override public RecyclerView.w a(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void a(RecyclerView.w holder, int position) {
    bindPhoto((PhotoBannerHolder) holder, position);
  }

  public void bindPhoto(PhotoBannerHolder holder, int position) {
    g_2.b(context)
        .a(paths.get(position))
        .a(R.drawable.app_image_default)
        .a(holder.photoView);
  }

  /**
   * Clears before copying, so a null list throws with the banner already empty.
   */
  public void setPaths(ArrayList<String> paths) {
    this.paths.clear();
    this.paths.addAll(paths);
    // refresh the list
    c();
  }

  public PhotoBannerHolder createHolder(ViewGroup parent, int viewType) {
    // Inflated against the parent without attaching, so the row's layout params suit the parent.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
    return new PhotoBannerHolder(v);
  }

  public class PhotoBannerHolder extends RecyclerView.w {
    public ImageView photoView;

      public PhotoBannerHolder(View view) {
      super(view);
        photoView = (ImageView) view.findViewById(R.id.img);
    }
  }

}
