/*
 * Binds each PlayerShowEntity in its list to an inflated item_player_show row, loading the avatar
 * and each photo with Glide and building one TextView per comment. Pages come in through addItems
 * and are dropped by clear, each followed by a full refresh. Taps on a row or a comment pass
 * through notifyClick to whichever of the two listeners the constructor was given. A like tap
 * calls AppApi.praisePlayerShow and, on success, edits the entity in place and redraws its row.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.AppApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Player-show feed rows: poster, text, photos, likes and comments. A tap on the row or on a comment
 * goes to the listener with the comment (null for the row); the like button goes to the server.
 */
public class PlayerShowAdapter extends RecyclerView.Adapter<PlayerShowAdapter.ShowViewHolder> {

    /**
     * Used for Glide loads, inflating photos and comments, formatting strings and showing toasts.
     */
    private Activity activity;
    private OnReplyClickListener replyClickListener;
    private OnItemActionListener itemActionListener;
    /**
     * The adapter's own list; positions in it are the row positions, and the like callback finds a
     * show's row again by looking it up here.
     */
    private List<PlayerShowEntity> shows = new ArrayList<>();

    public PlayerShowAdapter(Activity activity, OnReplyClickListener listener) {
        this.activity = activity;
        this.replyClickListener = listener;
    }

    public PlayerShowAdapter(Activity activity, OnItemActionListener listener) {
        this.activity = activity;
        this.itemActionListener = listener;
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_show, parent, false);
        return new ShowViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ShowViewHolder holder, int position) {
        final PlayerShowEntity show = shows.get(position);
        Glide.with(activity).load(show.getAvatar()).into(holder.avatar);
        holder.nickname.setText(show.getNickname());
        holder.time.setText(show.getCreated_at());
        holder.content.setText(show.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time with getAdapterPosition rather than captured at
                // bind, so it follows the row if items move; it is RecyclerView.NO_POSITION if the
                // row has since been removed.
                notifyClick(v, show, holder.getAdapterPosition(), null);
            }
        });

        // Photos and comments are rebuilt on every bind, so a recycled row shows only this show's.
        holder.photos.removeAllViews();
        if (show.getImages() != null) {
            for (String url : show.getImages()) {
                ImageView photo = (ImageView) LayoutInflater.from(activity)
                        .inflate(R.layout.item_player_show_photo, holder.photos, false);
                Glide.with(activity).load(url).into(photo);
                holder.photos.addView(photo);
            }
        }
        holder.comments.removeAllViews();
        if (show.getComment() != null) {
            for (final PlayerShowCommitEntity comment : show.getComment()) {
                TextView commentView = (TextView) LayoutInflater.from(activity)
                        .inflate(R.layout.item_player_show_comment, holder.comments, false);
                // A comment with a non-empty reply nickname uses the three-argument reply format
                // (nickname, reply nickname, content); a null or empty one uses the two-argument
                // plain format.
                if (TextUtils.isEmpty(comment.getReply_nickname())) {
                    commentView.setText(activity.getString(R.string.playershow_comment_format,
                            comment.getNickname(), comment.getContent()));
                } else {
                    commentView.setText(activity.getString(R.string.playershow_comment_reply_format,
                            comment.getNickname(), comment.getReply_nickname(), comment.getContent()));
                }
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The show and the tapped comment are captured for each view, so the
                        // listener gets the comment that was tapped, not the last one in the loop.
                        notifyClick(v, show, holder.getAdapterPosition(), comment);
                    }
                });
                holder.comments.addView(commentView);
            }
        }

        holder.praise.setText(activity.getString(R.string.playershow_praise_format, show.getPraise_num()));
        // A show the user has already liked keeps its button selected and takes no second like.
        holder.praise.setSelected(show.getIs_praise() == 1);
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time against the entity, which the success callback
                // updates, so a row that has not been redrawn yet still refuses a second like.
                if (show.getIs_praise() == 1) {
                    return;
                }
                AppApi.praisePlayerShow(show.getId(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // The entity is updated in place: with praise_num 4, success leaves
                        // is_praise 1 and praise_num 5, and the redraw shows 5 with the button
                        // selected.
                        show.setIs_praise(1);
                        show.setPraise_num(show.getPraise_num() + 1);
                        // The row is looked up again in the list rather than taken from the bind
                        // position, since the list may have changed while the request ran; after
                        // clear the show is gone, indexOf gives -1 and nothing is redrawn.
                        int index = shows.indexOf(show);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // No toast once the activity is finishing, and none for a null or empty
                        // message.
                        if (activity.isFinishing() || TextUtils.isEmpty(message)) {
                            return;
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Calls each listener that is set; since each constructor sets just one of them, only that
     * listener is told.
     */
    private void notifyClick(View v, PlayerShowEntity show, int position, PlayerShowCommitEntity comment) {
        if (replyClickListener != null) {
            replyClickListener.onReplyClick(v, show, position, comment);
        }
        if (itemActionListener != null) {
            itemActionListener.onItemClick(v, show, position, comment);
        }
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    /**
     * Appends one page; a null page adds nothing.
     */
    public void addItems(List<PlayerShowEntity> items) {
        if (items == null) {
            return;
        }
        // New items go after the existing ones, so rows appear in arrival order; the whole list is
        // then redrawn rather than just the new range.
        shows.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the list and redraws; a like that succeeds after this finds no row to update.
        shows.clear();
        notifyDataSetChanged();
    }

    /**
     * Row or comment taps in the feed screen; reply is null for a tap on the row.
     */
    public interface OnReplyClickListener {
        void onReplyClick(View v, PlayerShowEntity entity, int position, PlayerShowCommitEntity reply);
    }

    /**
     * Row or comment taps in the play screen's dialog; reply is null for a tap on the row.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, PlayerShowEntity entity, int position, PlayerShowCommitEntity reply);
    }

    static class ShowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView content;
        LinearLayout photos;
        LinearLayout comments;
        TextView praise;

        /**
         * Views are looked up once per holder and reused across binds.
         */
        ShowViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.player_show_avatar);
            nickname = (TextView) itemView.findViewById(R.id.player_show_nickname);
            time = (TextView) itemView.findViewById(R.id.player_show_time);
            content = (TextView) itemView.findViewById(R.id.player_show_content);
            photos = (LinearLayout) itemView.findViewById(R.id.player_show_photos);
            comments = (LinearLayout) itemView.findViewById(R.id.player_show_comments);
            praise = (TextView) itemView.findViewById(R.id.player_show_praise);
        }
    }
}
