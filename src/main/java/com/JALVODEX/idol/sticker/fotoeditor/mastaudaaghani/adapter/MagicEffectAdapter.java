/*
 * Lists effect previews in a RecyclerView, with a marker on each enabled entry, and reports taps
 * to an optional listener. Each ToggleEntry's label is the name of a drawable in the app's
 * package, and bindEffect looks that name up to get a resource id. The list and context come from
 * the constructor, and the listener comes from setListener.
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
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.toggle.ToggleEntry;

import java.util.ArrayList;
import java.util.List;

public class MagicEffectAdapter extends RecyclerView.Adapter {

  private List<ToggleEntry> effects = new ArrayList<>();
  private Context context;
  private OnItemClickListener listener;

  public MagicEffectAdapter(MagicActivity activity,
      ArrayList<ToggleEntry> effectList) {
    this.context = activity;
    // The caller's list object is stored directly, so the caller can flip enabled flags in place
    // and then notify this adapter.
    this.effects = effectList;
  }

  @Override
  public int getItemCount() {
    return effects.size();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindEffect((EffectHolder) holder, position);
  }

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void bindEffect(EffectHolder holder, int position) {

    ToggleEntry effect = effects.get(position);
    System.out.println("emoji_path......................" + effect.toString());
    try {
      // Clearing the resource and bitmap first keeps a recycled row from showing the previous
      // effect. If the name lookup below finds no drawable it returns 0, and the row stays blank.
      holder.imageView.setImageResource(0);
      holder.imageView.setImageBitmap(null);
      // look up the drawable by its resource name
      holder.imageView.setImageResource(context.getResources().getIdentifier(effects.get(position).label,"drawable", context.getPackageName()));

      // The marker follows the enabled flag on every bind, so a recycled row never keeps a stale
      // selection.
      if (effects.get(position).enabled) {
        holder.selectedView.setVisibility(View.VISIBLE);
      } else {
        holder.selectedView.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      DebugLog.log(e);
    }
  }

  public EffectHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_effect, parent, false);
    return new EffectHolder(v);
  }


  public class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;
    public ImageView selectedView;

    public EffectHolder(View view) {
      super(view);
      imageView = (ImageView) view.findViewById(R.id.iv_main_gallery);
      // The selection marker is fetched once per holder and shown or hidden on each bind.
      selectedView = (ImageView) view.findViewById(R.id.iv_selected);
      view.setTag(view);
      view.setOnClickListener(this);
      // Only the row and the main image are given click handling; the marker is not.
      imageView.setOnClickListener(this);
    }

    /**
     * A null listener means taps do nothing. Rows being removed report RecyclerView.NO_POSITION
     * (-1).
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
