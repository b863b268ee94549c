/*
 * Binds video entries into card rows for a paged RecyclerView. An entry whose _id is null acts as
 * a footer row: it shows a spinner while online, or a tappable retry layout when offline. For real
 * entries, initialiseViewHolder fills the texts and counts, setVideoContent picks a free, unlocked
 * or locked cover from coins and purchase state, and setClickListener wires the like, comment,
 * share, likes-list and web-link taps. add, addAll, remove, clear and the footer methods change
 * the list and notify the view. updateNoInternet switches the footer mode and rebinds every row.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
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

import com.nornetec.R;
import com.nornetec.activity.CommentsActivity;
import com.nornetec.activity.SocialMediaLinkActivity;
import com.nornetec.activity.ViewLikesActivity;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.SquareRelativeLayout;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.VideoBucketContentsData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentVideosAdapterCopy extends RecyclerView.Adapter<FragmentVideosAdapterCopy.ViewHolder>{

    /**
     * isLoadingAdded is set by addLoadingFooter and reset by clear.
     */
    private boolean isLoadingAdded = false, retryPageLoad = false;
    /**
     * Chooses which view a footer row (null _id) shows: spinner when true, retry layout when
     * false; changed through updateNoInternet.
     */
    private boolean isInternet = true;
    /**
     * Label sent with every analytics event from the click handlers; setScreenName replaces it.
     */
    private String screenName = "Home Videos Screen";
    private Context context;
    /**
     * Set only by the paging constructor; the offline footer's retry tap calls it.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * With the one-argument constructor this stays null, and getItemCount reports zero rows.
     */
    private ArrayList<VideoBucketContentsData> contentsList;
    private ClickItemPosition clickItemPosition;

    public FragmentVideosAdapterCopy(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it are seen on the next
     * bind or notify.
     */
    public FragmentVideosAdapterCopy(Context context, ArrayList<VideoBucketContentsData> contentsList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Paging constructor: starts with an empty list and enables stable ids, which getItemId takes
     * from the position.
     */
    public FragmentVideosAdapterCopy(PaginationAdapterCallback callback, Context context, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = new ArrayList<>();
        this.mCallback = callback;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
    }

    @Override
    public FragmentVideosAdapterCopy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Footer and content rows inflate the same layout; onBindViewHolder chooses which parts of
        // it are visible.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_video_two, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return contentsList == null ? 0 : contentsList.size();
    }


    @Override
    public void onBindViewHolder(FragmentVideosAdapterCopy.ViewHolder holder, int pos) {
        // A null entry binds nothing, so the holder keeps whatever visibility and text it had
        // before.
        final VideoBucketContentsData contentObj = contentsList.get(pos);

        if (contentObj != null) {

            // A non-null _id marks a real item; the placeholder from addLoadingFooter is told
            // apart by its null _id.
            if (contentObj._id != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, pos, contentObj);

            } else {
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);

                } else {
                    holder.pb_footer.setVisibility(View.GONE);
                    holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                    holder.cardView.setVisibility(View.GONE);

                    // The tap asks the callback to load the page again; the row stays a footer
                    // until removeLoadingFooter or updateNoInternet changes it.
                    holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.retryPageLoad();
                        }
                    });
                }
            }

        }
    }


    private void initialiseViewHolder(ViewHolder holder, int pos, final VideoBucketContentsData contentObj) {

        holder.pb_footer.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps the upper-casing independent of the device locale; a null name
        // shows as empty text.
        ViewUtils.setText(holder.tv_videoName, (contentObj.name != null) ? contentObj.name.toUpperCase(Locale.ENGLISH) : "");

        // Load YouTube Video Cover
        setVideoContent(contentObj, holder);


        // Each count goes through String.valueOf and then Long.parseLong, so a null becomes "null"
        // and throws NumberFormatException, as does any non-numeric text. The exception is caught
        // and printed. If comment_count fails, the like count line is skipped as well, and both
        // views keep their earlier text.
        try {

            ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(contentObj.comment_count))));
            ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(contentObj.like_count))));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the text "false", in any case, hides the comment count and comment area; null,
        // empty or any other value shows them. INVISIBLE keeps their space in the row.
        if (contentObj.is_commentbox_enable != null && contentObj.is_commentbox_enable.length() > 0
                && contentObj.is_commentbox_enable.equalsIgnoreCase("false")) {
            holder.tvCommentCount.setVisibility(View.INVISIBLE);
            holder.ll_comment.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
        }

        // Set Date Diff
        ViewUtils.setText(holder.tvDateTime, (contentObj.date_diff_for_human != null) ? contentObj.date_diff_for_human : "");

        // Web Label
        if (contentObj.web_label != null && contentObj.web_label.length() > 0) {
            // A null or empty label removes the link view with GONE.
            holder.tvWebLink.setVisibility(View.VISIBLE);
            holder.tvWebLink.setText(contentObj.web_label);
        } else {
            holder.tvWebLink.setVisibility(View.GONE);
        }


        // Change Color Of Like Icon and Like Count
        if (Utils.isContentLiked(contentObj._id)) {
            // For an id in the locally saved likes, the shown count is like_count plus one,
            // overwriting the text set in the try block. For example, "41" shows format(42), and a
            // null or non-digit value counts as 0 and shows format(1).
            holder.iv_like.setImageResource(R.drawable.red_like_icon);
            long likeCount = contentObj.like_count != null && contentObj.like_count.matches("\\d+") ? Long.parseLong(contentObj.like_count) : 0;
            ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(likeCount + 1));
        } else {
            holder.iv_like.setImageResource(R.drawable.like_mylife);
        }

        // Set Click Listener for video Item
        setClickListener(holder, contentObj, pos);

    }


    /**
     * A coins value above zero, such as "50", makes the item paid, and the purchase check then
     * picks the unlocked or the locked cover. A null or zero value loads the free cover. A coins
     * value that is not an integer makes Integer.parseInt throw here, and it is not caught.
     */
    private void setVideoContent(VideoBucketContentsData videoDataModel, ViewHolder holder) {

        //1. Check content is paid or not
        if (videoDataModel.coins != null && Integer.parseInt(videoDataModel.coins) > 0) {    //paid
            //check if purchased or not
            if (Utils.isContentPurchased(videoDataModel._id)) {  //purchased
                showUnlockedVideoCover(videoDataModel, holder);
            } else { //not purchased
                showLockedVideoCover(videoDataModel, holder);
            }
        } else {  //free
            loadFreeVideoCover(videoDataModel, holder);
        }
    }

    private void showUnlockedVideoCover(VideoBucketContentsData videoDataModel, ViewHolder holder) {

        holder.relative_unlocked.setVisibility(View.VISIBLE);
        // Writes the lock state back into the list entry at the holder's current adapter position,
        // so later code reading that entry sees "false".
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        // Null fields fall back to defaults: player_type to "internal", and the cover and embed
        // code to empty strings.
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, (videoDataModel.player_type!=null)? videoDataModel.player_type:"internal", (videoDataModel.video_cover != null) ? videoDataModel.video_cover : "",
                (videoDataModel.embed_code != null) ? videoDataModel.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);
    }

    private void showLockedVideoCover(VideoBucketContentsData videoDataModel, ViewHolder holder) {

        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        // A locked item gets the blurred thumbnail under the visible lock overlay, and its entry
        // is marked "true".
        ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, (videoDataModel.player_type!=null)? videoDataModel.player_type:"internal", (videoDataModel.video_cover != null) ? videoDataModel.video_cover : "", (videoDataModel.embed_code != null) ? videoDataModel.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);

        // For example, coins "50" shows "Unlock premium content for 50 coins.".
        holder.tv_cost.setText("Unlock premium content for " + videoDataModel.coins + " coins.");
    }

    /**
     * Free items leave the entry's locked field as it was, and hide both the lock overlay and the
     * cost text.
     */
    private void loadFreeVideoCover(VideoBucketContentsData videoDataModel, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, (videoDataModel.player_type!=null)? videoDataModel.player_type:"internal", (videoDataModel.video_cover != null) ? videoDataModel.video_cover : "",
                (videoDataModel.embed_code != null) ? videoDataModel.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.tv_cost.setVisibility(View.GONE);
    }


    /**
     * Each listener captures the position from bind time. Some handlers read contentsList by that
     * captured position, while others read it by holder.getAdapterPosition() at the moment of the
     * tap.
     */
    private void setClickListener(final ViewHolder holder, final VideoBucketContentsData contentObj, final int position) {

        // Like Count View List
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //view like
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", contentObj._id);
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; CLEAR_TOP is
                // combined with it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //On Item Click Listener
        holder.ll_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play area and the thumbnail both report action code 0 with the bound
                // position and entry.
                clickItemPosition.clickOnItem(0, position, contentObj);
            }
        });

        // 1. On Image Click Listener
        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemPosition.clickOnItem(0, position, contentObj);
            }
        });

        // 2. On Like Item Click
        holder.linear_like_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, then the double-click guard, then login. Only
                // a logged-in user gets the like.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {

                        //check if user is logged in then give access to like
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.AlertDialogTwoButton(context);

                        } else {  //if user is logged in then like content
                            // The count is updated on screen before the server call. For example,
                            // "0" becomes 1 and shows "1 Like", and "41" becomes 42 and shows
                            // format(42). saveLikeId records the id locally, so a later bind shows
                            // the red icon and the +1 count through initialiseViewHolder.
                            Long likesCount = 0l;
                            if (contentsList.get(position).like_count != null && contentsList.get(position).like_count.matches("\\d+"))
                                likesCount = Long.parseLong(contentsList.get(position).like_count);

                            likesCount = likesCount + 1;

                            String count = "1 Like";
                            if (likesCount > 1) {
                                count = "" + Utils.format(likesCount);
                            }
                            holder.tvLikeCount.setText(count);
                            holder.iv_like.setImageResource(R.drawable.red_like_icon);
                            Utils.saveLikeId(contentsList.get(position)._id);
                            Utils.createLike(contentsList.get(position)._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    // The success event is sent only from the completion callback
                                    // of createLike.
                                    Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    // When offline, a toast is shown and the event is labelled with the name, or
                    // with _id when the name is null or empty.
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (contentObj.name != null && contentObj.name.length() > 0)
                        Utils.sendEventGA(screenName, "Like : " + contentObj.name, "No Internet");
                    else
                        Utils.sendEventGA(screenName, "Like : " + contentObj._id, "No Internet");
                }
            }
        });

        // 3. Comment click listener
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {

                    if (contentObj.name != null && contentObj.name.length() > 0)
                        Utils.sendEventGA(screenName, "Comment : " + contentObj.name, "Directed to Comment Screen");
                    else
                        Utils.sendEventGA(screenName, "Comment : " + contentObj._id, "Directed to Comment Screen");

                    // Passes CONTENT_ID and BUCKET_ID from the entry at the holder's current
                    // adapter position.
                    context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID",
                            contentsList.get(holder.getAdapterPosition())._id).putExtra("BUCKET_ID",
                            contentsList.get(holder.getAdapterPosition()).bucket_id));
                }
            }
        });

        // 4. On Share Item Click
        holder.linear_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {

                    if (contentObj.name != null && contentObj.name.length() > 0)
                        Utils.sendEventGA(screenName, "Share : " + contentObj.name, "Shared");
                    else
                        Utils.sendEventGA(screenName, "Share : " + contentObj._id, "Shared");

                    // A share link is built only when the entry has a video_cover; the link uses
                    // _id, or an empty string when _id is null.
                    if (contentsList.get(holder.getAdapterPosition()).video_cover != null) {
                        Utils.shareLongDynamicLink(context, "videos", (contentObj._id != null) ? contentObj._id : "");
                    }
                }
            }
        });

        // Web link
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty web_url shows the generic error toast instead of opening the
                // page.
                if (contentsList != null && contentsList.get(position).web_url != null
                        && contentsList.get(position).web_url.length() > 0) {

                    Intent intent = new Intent(context, SocialMediaLinkActivity.class);
                    intent.putExtra("url", contentsList.get(position).web_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * notifyDataSetChanged rebinds every row, so footer rows switch between the spinner and the
     * retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName){
        this.screenName = screenName;
    }


    /*
  *
  * Helpers
  _________________________________________________________________________________________________
   */

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when entries before it are inserted
        // or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    public void add(VideoBucketContentsData r) {
        contentsList.add(r);
        // Appends at the end and notifies only the new last index.
        notifyItemInserted(contentsList.size() - 1);
    }

    public void addAll(List<VideoBucketContentsData> list) {
        // Sends one insert notification per element, in list order.
        for (VideoBucketContentsData result : list) {
            add(result);
        }
    }

    public void remove(VideoBucketContentsData r) {
        // indexOf matches by equals and removes the first match; an entry not in the list is
        // ignored.
        int position = contentsList.indexOf(r);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list from the front one entry at a time, each with its own removal notification,
     * and resets isLoadingAdded.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public VideoBucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // Appends an empty entry as the placeholder; onBindViewHolder and removeLoadingFooter
        // treat an entry with a null _id as the footer.
        add(new VideoBucketContentsData());
    }

    public void removeLoadingFooter() {
        // Removes the last entry only when its _id is null. On an empty list, getItem(-1) throws
        // IndexOutOfBoundsException.
        int position = contentsList.size() - 1;
        VideoBucketContentsData item = getItem(position);

        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * Caches the row's views. A new holder starts with the card, error layout and bookmark hidden
     * and the default like icon, until it is bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_play_video;
        private ImageView iv_videosThumbnail;
        private TextView tv_videoName, tvLikeCount, tvCommentCount, tvDateTime, tvWebLink;
        private ProgressBar pb_footer, main_progress;
        private LinearLayout loadmore_errorlayout;
        private SquareRelativeLayout relative_unlocked;
        private ImageView iv_bookmark, iv_like, iv_unlocked, iv_comment, iv_share;
        private LinearLayout linear_like_video, linear_share_video, ll_comment;
        private CardView cardView;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_unlocked = (ImageView) itemView.findViewById(R.id.iv_unlocked);
            relative_unlocked = (SquareRelativeLayout) itemView.findViewById(R.id.relative_unlocked);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            ll_play_video = (LinearLayout) itemView.findViewById(R.id.ll_play_video);
            linear_like_video = (LinearLayout) itemView.findViewById(R.id.linear_like_video);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            linear_share_video = (LinearLayout) itemView.findViewById(R.id.linear_share_video);
            iv_videosThumbnail = (ImageView) itemView.findViewById(R.id.iv_videos_thumbnail);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tv_videoName = (TextView) itemView.findViewById(R.id.tv_videoName);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tvWebLink = (TextView) itemView.findViewById(R.id.tv_web_link);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
            iv_bookmark = (ImageView) itemView.findViewById(R.id.iv_bookmark);
            iv_bookmark.setVisibility(View.GONE);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_like.setImageResource(R.drawable.like_mylife);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            main_progress = (ProgressBar) itemView.findViewById(R.id.main_progress);
            relative_paid_lock = (RelativeLayout) itemView.findViewById(R.id.relative_paid_lock);
            tv_cost = (TextView) itemView.findViewById(R.id.tv_content_cost);

        }


    }


}
