/*
 * Shows images from a list of path strings in a RecyclerView through Glide, with a default
 * placeholder and no click handling. Rows change only when setPaths replaces the whole list and
 * notifies the view.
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

   public class PhotoCarouselAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and empty at first, so nothing is shown until setPaths supplies paths.
     */
    private List<String> paths = new ArrayList<>();
    private Context context;

    public PhotoCarouselAdapter(Context context) {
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
        bindPhoto((PhotoCarouselHolder) holder, position);
    }

    public void bindPhoto(PhotoCarouselHolder holder, int position) {
        // While each path loads, Glide puts the app_image_default drawable in the image view.
        Glide.with(context)
                .load(paths.get(position))
                .placeholder(R.drawable.app_image_default)
                .into(holder.photoView);
    }

    /**
     * Clears the list and then copies the new paths into it, so the adapter never shares the
     * caller's list. If the argument is null, the call throws after the clear and no notify
     * happens.
     */
    public void setPaths(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        // refresh the list
        notifyDataSetChanged();
    }

    public PhotoCarouselHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_item, parent, false);
        return new PhotoCarouselHolder(v);
    }

    public class PhotoCarouselHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public PhotoCarouselHolder(View view) {
            super(view);
            photoView = (ImageView) view.findViewById(R.id.img);
        }
    }

}
