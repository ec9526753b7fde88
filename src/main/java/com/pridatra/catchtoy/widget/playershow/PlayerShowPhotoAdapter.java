/*
 * Holds a list of local photo paths and shows one tile per path plus, while there are fewer than
 * MAX_PHOTOS, one trailing add tile. Binding tells the two apart by position: the index equal to
 * the list size is the add tile. Photo tiles load their file with Glide, and taps on either kind
 * go to the PhotoAddListener. Callers change the list through addPhotos and clearPhotos, or edit
 * it directly via getSelectedPhotos and then call refreshPhotos to redraw.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos chosen for a new player show, followed by an "add" tile while fewer than 9 are chosen.
 * The add tile opens the picker and a photo opens the preview, both through the listener.
 */
public class PlayerShowPhotoAdapter extends RecyclerView.Adapter<PlayerShowPhotoAdapter.PhotoViewHolder> {

    private static final int MAX_PHOTOS = 9;

    private Activity activity;
    private PhotoAddListener listener;
    private ArrayList<String> photos = new ArrayList<>();

    public PlayerShowPhotoAdapter(Activity activity, PhotoAddListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_playershow_photo, parent, false);
        return new PhotoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        if (position == photos.size()) {
            // Clearing cancels any Glide load left on this recycled view, so a photo that arrives
            // late cannot replace the add icon.
            Glide.with(activity).clear(holder.photo);
            holder.photo.setImageResource(R.drawable.social_photo_add);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openPhotoPicker();
                }
            });
        } else {
            Glide.with(activity).load(new File(photos.get(position))).into(holder.photo);
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Photo tiles come before the add tile, so the adapter position at tap time is
                    // also the index into photos.
                    listener.previewPhoto(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With 3 photos this is 4, the last being the add tile; with 9 it is 9 and the tile is
        // gone. addPhotos does not cap the list, so above 9 there is one tile per photo and no add
        // tile.
        return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
    }

    public void refreshPhotos() {
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list of photo paths.
     */
    public ArrayList<String> getSelectedPhotos() {
        return photos;
    }

    public void addPhotos(List<String> paths) {
        photos.addAll(paths);
        notifyDataSetChanged();
    }

    public void clearPhotos() {
        photos.clear();
        notifyDataSetChanged();
    }

    public interface PhotoAddListener {
        void openPhotoPicker();

        void previewPhoto(int position);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.send_playershow_photo);
        }
    }
}
