/*
 * Binds a list of image URL strings to a RecyclerView. Each row is inflated from
 * item_toy_additional_image, and Glide fills its image view using that view's own context. The
 * list given to the constructor is kept by reference and may be null, in which case no rows are
 * shown.
 */
package com.pridatra.catchtoy.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity host;
    private List<String> images;

    public ImageAdapter(BaseActivity host, ArrayList<String> images) {
        this.host = host;
        // The list is stored as given and not copied, so the caller's later changes show up once
        // the caller notifies this adapter.
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toy_additional_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imgHolder = (ImageViewHolder) holder;
        Glide.with(imgHolder.icon.getContext())
                .load(images.get(position))
                .into(imgHolder.icon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return images == null ? 0 : images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ImageViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
