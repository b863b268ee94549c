/*
 * Shows a paged list of audio episodes in a RecyclerView: each MediaMetaData row gets its title,
 * album text, age, artwork, a play-state icon, a coin lock badge and like and comment counts. A
 * row whose mediaId is null is drawn instead as the pagination footer, either a spinner or a retry
 * layout depending on isInternet. The host fills the list through refresh, add and addAll and
 * brackets page loads with addLoadingFooter and removeLoadingFooter. It pushes playback changes
 * through notifyPlayState. Album-level values used by the comment and share actions come from the
 * first map in shareContentList.
 */
package com.nornetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nornetec.R;
import com.nornetec.activity.CommentsActivity;
import com.nornetec.activity.ViewLikesActivity;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.MontSerratTextView;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import dm.audiostreamer.MediaMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PodcastDetailViewAdapter extends RecyclerView.Adapter
        <PodcastDetailViewAdapter.ViewHolder> {
    /**
     * Album-level values keyed by names such as BUCKET_ID and COVER_ALBUM; only the map at index 0
     * is read, by the comment and share handlers.
     */
    ArrayList<HashMap<String, String>> shareContentList;
    /**
     * Use to Declare List Item listener
     */
    public ListItemListener listItemListener;
    private PaginationAdapterCallback mCallback;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Picks which footer a null-mediaId row shows: true gives the spinner, false gives the retry
     * layout. Set through updateNoInternet.
     */
    private boolean isInternet = true;
    /**
     * Sent as the screen label with the analytics events fired by the like handler.
     */
    public String screenName = "";
    /**
     * Backing list for every position. It is created here and never reassigned, so the null checks
     * elsewhere do not trigger.
     */
    private List<MediaMetaData> musicList;
    private Context context;
    private DisplayImageOptions options;
    private ColorStateList colorPlay;
    private ColorStateList colorPause;

    /**
     * Besides storing its arguments, this sets the shared Appconstants.SHAREDPREFERENCE to the
     * private "MyPrefs" preferences as a side effect. It also resolves the white and blue-grey
     * tints once, so each bind reuses the same ColorStateList objects.
     */
    public PodcastDetailViewAdapter(PaginationAdapterCallback callback, Context context, ArrayList<HashMap<String, String>> shareContentList) {
        mCallback = callback;
        musicList = new ArrayList<>();
        this.context = context;
        this.shareContentList = shareContentList;
        setHasStableIds(true);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        colorPlay = ColorStateList.valueOf(context.getResources().getColor(R.color.white));
        colorPause = ColorStateList.valueOf(context.getResources().getColor(R.color.md_blue_grey_500));
    }

    @Override
    public PodcastDetailViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_list_item, parent, false);
        return new PodcastDetailViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PodcastDetailViewAdapter.ViewHolder holder, int position) {
        // Each row first checks the item. A real episode (non-null mediaId) hides both footer
        // views before its content is bound. Both are reset because a holder may have shown a
        // footer before.
        final MediaMetaData result = musicList.get(position);

        if (result != null) {
            if (result.mediaId != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                initialiseViewHolder(holder, position, result);
            } else {
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                } else {
                    holder.pb_footer.setVisibility(View.GONE);
                    holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry click only asks the host to reload the page. The host is
                            // expected to call updateNoInternet(true) so the row switches back to
                            // the spinner.
                            mCallback.retryPageLoad();
                        }
                    });
                }
            }
        }
    }

    /**
     * This method is used to refresh the all value of the list.
     *
     * @param itemList
     */
    public void refresh(List<MediaMetaData> itemList) {

        // Clears and copies rather than keeping itemList, so the caller's list and this adapter do
        // not share later changes.
        if (musicList != null)
            musicList.clear();

        musicList.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * This method is used for notify play state
     */
    public void notifyPlayState(MediaMetaData item) {
        if (musicList != null && item != null) {
            // First looks the item up with equals. If that fails, it falls back to a
            // case-insensitive mediaId match, so a fresh object for the same episode still
            // replaces the stored one. The whole list is then redrawn so the previously playing
            // row also loses its icon.
            int index = musicList.indexOf(item);
            if (index == -1) {
                for (int i = 0; i < musicList.size(); i++) {
                    if (item.mediaId.equalsIgnoreCase(musicList.get(i).mediaId)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0 && index < musicList.size()) {
                musicList.set(index, item);
            }
        }
        notifyDataSetChanged();
    }


    private void initialiseViewHolder(final PodcastDetailViewAdapter.ViewHolder holder, final int position, MediaMetaData item) {


        // Null text fields become empty strings. Setting every view on each bind matters because
        // holders are reused.
        ViewUtils.setText(holder.tv_videoName, item.mediaName != null ? item.mediaName : "");
        ViewUtils.setText(holder.tv_videoCaption, item.mediaAlbum != null ? item.mediaAlbum : "");
        ViewUtils.setText(holder.tvDateTime, item.mediaDateDifference != null ? item.mediaDateDifference : "");
        ImageUtils.loadImage2(holder.iv_videos_thumbnail, item.mediaArt != null ? item.mediaArt : "", holder.main_progress);

        // getDrawableByState also toggles the per-row progress spinner as a side effect.
        holder.img_playState.setImageDrawable(getDrawableByState(context, item.getPlayState(), holder));
        // Paid content is any positive coin count. For example, coins "5" with the id in the
        // purchased set shows the unlock icon and marks islocked "false". The same coins
        // unpurchased shows the lock icon and "true". A null or "0" count hides the badge. The
        // islocked string written here is stored back on the shared item.
        if ((item.coins != null) && (Integer.parseInt(item.coins) > 0)) {
            if (Utils.isContentPurchased(item.mediaId)) {
                holder.layoutBuyCoins.setVisibility(View.VISIBLE);
                ImageUtils.loadDrawableImage(holder.iv_unlocked, R.drawable.ic_unlock_white);
                item.islocked = "false";
            } else {
                holder.layoutBuyCoins.setVisibility(View.VISIBLE);
                ImageUtils.loadDrawableImage(holder.iv_unlocked, R.drawable.contentlock);
                item.islocked = "true";
            }
        } else {
            holder.layoutBuyCoins.setVisibility(View.GONE);
            item.islocked = "false";
        }
        // Counts are turned into strings and parsed as longs. A value that does not parse is
        // caught and printed, and that view keeps whatever text it had.
        try {
            ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(item.mediaCommentCount))));
            ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(item.mediaLikeCount))));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The like icon comes from the locally saved like ids, which the like handler adds to.
        if (Utils.isContentLiked(item.mediaId)) {
            holder.ivLike.setImageResource(R.drawable.red_like_icon);
        } else {
            holder.ivLike.setImageResource(R.drawable.like_mylife);
        }

        setListener(holder, position);
    }

    /**
     * This method is used to set the listener of views
     *
     * @param holder
     * @param position
     */
    private void setListener(final PodcastDetailViewAdapter.ViewHolder holder, final int position) {
        // The click handlers capture the position given at bind time and read
        // musicList.get(position) when clicked.
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listItemListener != null) {
                    listItemListener.onItemClickListener(musicList.get(position), position);
                }
            }
        });
        holder.linearLikeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: network, then double-tap guard, then login. A guest
                // gets an analytics event and the two-button dialog, and no like is sent.
                if (Utils.isNetworkAvailable(context)) {
                    if (Utils.isDoubleClick() == false) {
                        if (SingletonUserInfo.getInstance().isUserLoggedIn() == false) {
                            Utils.sendEventGA(screenName, "Like : " + musicList.get(position).mediaId, "Not Logged In");
                            Utils.AlertDialogTwoButton(context);
                        } else {
                            Long totalLikeCount = 0l;
                            // The count is raised optimistically before the server call. For
                            // example, mediaLikeCount 0 becomes 1 and shows "1 Like", while 4
                            // becomes 5 and shows Utils.format(5). Only the view changes; the
                            // stored mediaLikeCount is not incremented.
                            totalLikeCount = Long.valueOf(Long.parseLong(String.valueOf(musicList.get(position).mediaLikeCount))) + 1;

                            String likeCount = (totalLikeCount).longValue() > 1 ? "" + Utils.format((totalLikeCount)) : "1 Like";

                            holder.tvLikeCount.setText(likeCount);

                            holder.ivLike.setImageResource(R.drawable.red_like_icon);
                            // Saving the id locally makes later binds show the red icon through
                            // isContentLiked. The analytics success event fires only in the
                            // createLike callback.
                            Utils.saveLikeId(musicList.get(position).mediaId);
                            Utils.createLike(musicList.get(position).mediaId, screenName, true, new Utils.Callback() {

                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + musicList.get(position).mediaId, "Success");
                                }

                            });
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler applies the double-tap guard before the network check, the reverse
                // of the like handler. It reads the holder's current adapter position rather than
                // the bound one.
                if (Utils.isDoubleClick() == false) {
                    if (Utils.isNetworkAvailable(context)) {
                        // The episode's id as CONTENT_ID, the album's bucket as BUCKET_ID.
                        context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", musicList.get(holder.getAdapterPosition()).mediaId)
                                .putExtra("BUCKET_ID", shareContentList.get(0).get("BUCKET_ID")));
                    } else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isDoubleClick() == false) {
                    // Needs the context passed to the constructor to be an Activity, because of
                    // the cast below. All album fields come from the first shareContentList map,
                    // and only the content id comes from the tapped row.
                    if (shareContentList != null) {
                        String CAPTION_ALBUM = shareContentList.get(0).get("CAPTION_ALBUM");
                        String TITLE_ALBUM = shareContentList.get(0).get("TITLE_ALBUM");
                        String DATE_ALBUM = shareContentList.get(0).get("DATE_ALBUM");
                        String COVER_ALBUM = shareContentList.get(0).get("COVER_ALBUM");
                        String COUNT_ALBUM = shareContentList.get(0).get("COUNT_ALBUM");
                        String BUCKET_CODE = shareContentList.get(0).get("BUCKET_CODE");
                        String PARENT_ID = shareContentList.get(0).get("PARENT_ID");
                        String BUCKET_ID = shareContentList.get(0).get("BUCKET_ID");
                        String CONTENT_ID = musicList.get(position).mediaId;
                        Utils.shareAudioDynamicLink(((Activity) context), CAPTION_ALBUM, TITLE_ALBUM, DATE_ALBUM, COVER_ALBUM, COUNT_ALBUM, BUCKET_CODE, PARENT_ID, BUCKET_ID, CONTENT_ID);
                    }
                }

            }
        });
        // Opens the list of users who liked this episode, keyed by its mediaId under "_id".
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", musicList.get(position).mediaId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * This method is used to notify the inconsistency of internet connection adapter.
     *
     * @param isInternet
     */
    public void updateNoInternet(boolean isInternet) {

        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    /**
     * This method is used to notify the name of current screen to adapter.
     *
     * @param screenName
     */
    public void setScreenName(String screenName) {

        this.screenName = screenName;
    }

    /**
     * Item ids are the positions themselves. With stable ids on, an id follows the slot and not
     * the episode.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position reports its own view type, so RecyclerView only recycles a holder into the
     * same index it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
     /*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(MediaMetaData item) {
        // Appends at the end and notifies a single insertion. The footer helpers and addAll build
        // on this.
        musicList.add(item);
        notifyItemInserted(musicList.size() - 1);
    }

    public void addAll(List<MediaMetaData> items) {
        for (MediaMetaData item : items) {
            add(item);
        }
    }

    public void remove(MediaMetaData item) {
        // Removes by equals lookup; an item not in the list is ignored.
        int position = musicList.indexOf(item);
        if (position > -1) {
            musicList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list one row at a time from the front, notifying each removal, and resets the
     * footer flag.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public MediaMetaData getItem(int position) {
        return musicList.get(position);
    }

    /**
     * If we need to use pagination in list then this method is used to add footer in list
     */
    public void addLoadingFooter() {
        // Appends an empty MediaMetaData as a placeholder. onBindViewHolder shows the spinner or
        // retry layout for any row whose mediaId is null.
        isLoadingAdded = true;
        add(new MediaMetaData());
    }

    /**
     * Removes whatever is last, without checking that it is the placeholder. Precondition: the
     * list is not empty, since get(-1) would throw.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = musicList.size() - 1;
        MediaMetaData item = getItem(position);

        if (item != null) {
            musicList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Maps a PlaybackStateCompat state to the row icon. STATE_NONE gives a white play icon. Paused
     * gives the equalizer tinted blue-grey. Playing gives the white equalizer and starts its
     * animation, which requires that drawable to be an AnimationDrawable. Any other state, such as
     * buffering, gives the play icon and shows the row's progress spinner.
     */
    private Drawable getDrawableByState(Context context, int state, final PodcastDetailViewAdapter.ViewHolder holder) {
        Drawable stateDrawable;
        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
                holder.main_progress.setVisibility(View.GONE);

                stateDrawable = ContextCompat.getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(stateDrawable, colorPlay);

                break;
            case PlaybackStateCompat.STATE_PAUSED: {
                holder.main_progress.setVisibility(View.GONE);
                stateDrawable = ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(stateDrawable, colorPause);

                break;
            }
            case PlaybackStateCompat.STATE_PLAYING:
                holder.main_progress.setVisibility(View.GONE);

                stateDrawable = ContextCompat.getDrawable(context, R.drawable.equalizer);
                DrawableCompat.setTintList(stateDrawable, colorPlay);
                ((AnimationDrawable) stateDrawable).start();

                break;
            default:
                holder.main_progress.setVisibility(View.VISIBLE);

                stateDrawable = ContextCompat.getDrawable(context, R.drawable.exo_controls_play);
                DrawableCompat.setTintList(stateDrawable, colorPlay);
        }
        return stateDrawable;
    }

    /**
     * Set List item listener to communicate with view controller.
     *
     * @param listItemListener Instance of ListItemListener.
     */
    public void setListItemListener(ListItemListener listItemListener) {

        this.listItemListener = listItemListener;
    }

    /**
     * Interface used to communicate with view controller.
     */
    public interface ListItemListener {

        /**
         * This method is used to return the selected item and
         * position of item in list on which user has clicked.
         */
        void onItemClickListener(MediaMetaData item, int pos);
    }


    /**
     * Caches every child view of music_list_item once per holder, so a bind only updates values
     * and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_main;
        private ImageView iv_videos_thumbnail;
        private ImageView img_playState;
        private TextView tv_videoName;
        private TextView tv_videoCaption;
        private TextView tvDateTime;
        private LinearLayout linearLikeVideo;
        private ImageView ivLike;
        private MontSerratTextView tvLikeCount;
        private LinearLayout llComment;
        private ImageView ivComment;
        private MontSerratTextView tvCommentCount;
        private LinearLayout linearShareVideo;
        private ImageView ivShare;
        private ProgressBar main_progress;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private LinearLayout layoutBuyCoins;
        private ImageView iv_unlocked;

        public ViewHolder(View view) {
            super(view);
            rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
            iv_videos_thumbnail = (ImageView) view.findViewById(R.id.iv_videos_thumbnail);
            img_playState = (ImageView) view.findViewById(R.id.img_playState);
            tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
            tv_videoCaption = (TextView) view.findViewById(R.id.tv_videoCaption);
            tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
            linearLikeVideo = (LinearLayout) view.findViewById(R.id.linear_like_video);
            ivLike = (ImageView) view.findViewById(R.id.iv_like);
            tvLikeCount = (MontSerratTextView) view.findViewById(R.id.tv_like_count);
            llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ivComment = (ImageView) view.findViewById(R.id.iv_comment);
            tvCommentCount = (MontSerratTextView) view.findViewById(R.id.tv_comment_count);
            linearShareVideo = (LinearLayout) view.findViewById(R.id.linear_share_video);
            ivShare = (ImageView) view.findViewById(R.id.iv_share);
            main_progress = (ProgressBar) view.findViewById(R.id.main_progress);
            // The footer spinner and retry layout live in the same layout as the episode views;
            // binding shows one set or the other.
            pb_footer = (ProgressBar) view.findViewById(R.id.loadmore_progress);
            loadmore_errorlayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            layoutBuyCoins = (LinearLayout) view.findViewById(R.id.layoutBuyCoins);
            iv_unlocked = (ImageView) view.findViewById(R.id.iv_unlocked);
        }
    }
}
