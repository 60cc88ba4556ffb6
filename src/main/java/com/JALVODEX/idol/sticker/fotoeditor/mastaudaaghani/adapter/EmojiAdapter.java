/*
 * Lays out emoji images from the app's assets in a RecyclerView and reports taps. Each
 * ToggleItem's title is read as a path under the asset folder, and Glide loads it into a square
 * cell. The cell's side is worked out from the screen width when each holder is made. The listener
 * is optional; without it taps are ignored.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.R;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {

  private List<ToggleItem> items = new ArrayList<>();
  private Context context;
  private OnItemClickListener listener;

  public EmojiAdapter(Activity activity, ArrayList<ToggleItem> items) {
    this.context = activity;
    // The caller's list is kept by reference, so changes made to it later show up after the caller
    // notifies this adapter.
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
    bindEmoji((EmojiHolder) holder, position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindEmoji(EmojiHolder holder, int position) {

    ToggleItem item = items.get(position);
    System.out.println("emoji_path......................"+item.title);
    Glide.with(context)
        .load(Uri.parse("file:///android_asset/" + item.title))
        .into(holder.imageView);
  }

  public EmojiHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emojie, parent, false);
    return new EmojiHolder(v);
  }


  public class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;
    private final int itemSize;

    public EmojiHolder(View view) {
      super(view);
        imageView = (ImageView) view.findViewById(R.id.imageview);
      // Fits two cells and three paddings across the screen. With a width of 1080 px and a padding
      // of 12 px, the result is (1080 - 36) / 2 = 522 px per side, and integer division drops any
      // remainder.
      itemSize = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.inline_padding) * 3) / 2;
      // The inflated layout params are edited in place and then set back, so the image lays out
      // again at the square size.
      ViewGroup.LayoutParams params = imageView.getLayoutParams();
      params.height = itemSize;
      params.width = itemSize;
      imageView.setLayoutParams(params);
      view.setTag(view);
      view.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    /**
     * getAdapterPosition may return RecyclerView.NO_POSITION (-1) for a row being removed, and the
     * listener receives that value unchanged.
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
