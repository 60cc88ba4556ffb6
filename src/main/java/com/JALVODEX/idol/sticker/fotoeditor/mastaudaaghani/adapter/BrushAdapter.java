/*
 * Shows brush images from a list of path strings in a RecyclerView and reports taps to an optional
 * listener. onCreateViewHolder inflates a row through createHolder, and onBindViewHolder hands
 * that row to bindBrush. bindBrush clears the old image and asks the Universal Image Loader
 * instance passed to the constructor to load the path. The list, context and loader all come from
 * the constructor, while the listener is set later through setListener; until then taps do
 * nothing.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Activity.MagicActivity;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.DebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrushAdapter extends RecyclerView.Adapter {

  /**
   * After the constructor runs this is the caller's own list object, not a copy, so any later
   * change the caller makes to it is seen here. The empty starting list is replaced.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;
  private OnItemClickListener listener;
  private ImageLoader imageLoader;

  public BrushAdapter(MagicActivity activity, ArrayList<String> brushPathList,
      ImageLoader imageLoader) {
    this.context = activity;
    this.paths = brushPathList;
    this.imageLoader = imageLoader;
  }

  @Override
  public int getItemCount() {
    return paths.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder is the only source of holders here and it always returns
    // a BrushHolder.
    bindBrush((BrushHolder) holder, position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindBrush(BrushHolder holder, int position) {

    String path = paths.get(position);
    System.out.println("emoji_path......................" + path.toString());
    try {
      // Clearing the resource and the bitmap first keeps a recycled row from showing the previous
      // brush while the new path loads. Any exception thrown while loading is only logged and the
      // row is left blank.
      holder.imageView.setImageResource(0);
      holder.imageView.setImageBitmap(null);
      // show the brush image from its path
      imageLoader.displayImage(paths.get(position), holder.imageView);
    } catch (Exception e) {
      DebugLog.log(e);
    }
  }

  public BrushHolder createHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_brush, parent, false);
    return new BrushHolder(v);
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

  public class BrushHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;

    /**
     * The row and its image both route clicks to onClick, so a tap on either one reports the same
     * position.
     */
    public BrushHolder(View view) {
      super(view);
      imageView = (ImageView) view.findViewById(R.id.iv_main_gallery);
      view.setTag(view);
      view.setOnClickListener(this);
      imageView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed or
      // its position is pending, and that value is passed on unchanged.
      if (listener != null) {
        // pass the position of this holder
        listener.onItemClick(v, getAdapterPosition());
      }
    }
  }
}
