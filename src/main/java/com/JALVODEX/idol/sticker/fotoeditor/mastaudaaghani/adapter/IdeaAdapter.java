/*
 * Shows AppInfo entries as a title with an image in a RecyclerView and reports taps on the row,
 * its title or its image. For each entry bindIdea sets the title and then picks the image: the
 * thumb when it is a non-empty string, otherwise the icon. Both images are loaded with Glide using
 * the context given to the constructor.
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

public class IdeaAdapter extends RecyclerView.Adapter {

  private List<AppInfo> items;
  private Context context;
  private OnItemClickListener listener;

  public IdeaAdapter(Context applicationContext, List<AppInfo> items) {
    this.context = applicationContext;
    // The list is kept by reference, so the caller's later changes to it are seen here.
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
    bindIdea((IdeaHolder) holder, position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindIdea(IdeaHolder holder, int position) {

    AppInfo app = items.get(position);
    // The title is set outside the try block, so it is applied even when choosing the image fails.
    holder.titleView.setText(app.getTitle());
    String thumbUrl = app.getThumb();
    try {

      // An empty thumb such as "" loads getIcon() instead, while any other text is loaded as the
      // thumb.
      if (thumbUrl.equals(""))
      {
        Glide.with(context)
            .load(app.getIcon()).into(holder.thumbView);
      }else{
        Glide.with(context)
            .load(app.getThumb()).into(holder.thumbView);

      }
    } catch (Exception e) {
      // On any exception, such as a null thumb, the icon is used.
      System.out.println(""+e.toString());
      Glide.with(context)
          .load(app.getIcon()).into(holder.thumbView);
    }
  }

  public IdeaHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fmoreapp, parent, false);
    return new IdeaHolder(v);
  }


  public class IdeaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView thumbView;
    public TextView titleView;

    public IdeaHolder(View view) {
      super(view);
      titleView = (TextView) view.findViewById(R.id.title);
      thumbView = (ImageView) view.findViewById(R.id.thumbnail);
      view.setTag(view);
      view.setOnClickListener(this);
      // All three views send clicks to the same handler, so each of them reports the same
      // position.
      titleView.setOnClickListener(this);
      thumbView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // Without a listener taps are ignored. getAdapterPosition gives -1 (NO_POSITION) for a row
      // that is being removed.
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
