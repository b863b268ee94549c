/*
 * Feeds a RecyclerView of video posts, each bound into one card layout that also holds a
 * pagination footer spinner and a retry layout. Items with a non-null _id are drawn as cards. An
 * item whose _id is null is the loading footer: a spinner while online, or after
 * updateNoInternet(false) a retry layout that calls back retryPageLoad. Binding picks the cover
 * style from coins and purchase state, adds locally stored likes to the server count, and wires
 * click handlers that open likes, comments or web pages, send likes and shares, and log analytics
 * under the current screen name. Callers page data in through add/addAll and the footer helpers,
 * which all work on the shared list.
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

public class VideosAdapterNew extends RecyclerView.Adapter<VideosAdapterNew.ViewHolder> {

    /**
     * Backing list shared by the whole adapter. The pagination helpers change it and notify,
     * binding and click handlers read it, and the unlocked and locked cover methods write each
     * item's locked flag into it.
     */
    private ArrayList<VideoBucketContentsData> contentsList;
    private Context context;
    private PaginationAdapterCallback mCallback;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Chooses how a footer item is drawn: true shows the spinner, false shows the retry layout. It
     * is changed only through updateNoInternet.
     */
    private boolean isInternet = true;
    private ClickItemPosition clickItemPosition;
    /**
     * Category for every analytics event sent from this adapter and the screen name passed to
     * createLike. Listeners read it at click time, so setScreenName affects later events as well.
     */
    private String screenName= "Home Videos Screen";

    /**
     * Leaves the list null, so getItemCount reports 0.
     */
    public VideosAdapterNew(Context context) {
        this.context = context;
    }


    /**
     * Uses the caller's list as the backing list, with no pagination callback.
     */
    public VideosAdapterNew(Context context, ArrayList<VideoBucketContentsData> contentsList, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Pagination constructor: starts with an empty list and enables stable ids, which getItemId
     * derives from the position.
     */
    public VideosAdapterNew(PaginationAdapterCallback mCallback, Context context, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = new ArrayList<>();
        this.mCallback = mCallback;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; each bind decides whether the card, the
        // spinner or the retry layout is visible.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_view_new, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The footer placeholder counts as an item too.
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoBucketContentsData contentObj = contentsList.get(position);

        if (contentObj != null) {
            // A null _id marks the loading footer appended by addLoadingFooter; only items with an
            // id reach initialiseViewHolder.
            if (contentObj._id != null) {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                initialiseViewHolder(holder, position, contentObj);
            } else if (isInternet) {
                holder.pb_footer.setVisibility(View.VISIBLE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            } else {
                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                holder.cardView.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.retryPageLoad();

                    }
                });
            }
        }
    }

    /*Binds the content data to the item views.*/
    private void initialiseViewHolder(final ViewHolder holder, final int position, final VideoBucketContentsData contentObj) {
        holder.pb_footer.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);

        /*Video Caption, can be name of video fetched from API*/
        if (contentObj.name != null && contentObj.name.length() > 0) {
            // The name wins over the caption; when both are null or empty, the title text is not
            // set during this bind.
            ViewUtils.setText(holder.tv_videoName, (contentObj.name != null ? contentObj.name : ""));
        } else {
            if (contentObj.caption != null && contentObj.caption.length() > 0) {
                ViewUtils.setText(holder.tv_videoName, (contentObj.caption != null ? contentObj.caption : ""));
            }
        }
        /*Video duration like (1:00,2:00...etc*/
        if (contentObj.duration != null && contentObj.duration.length() > 0) {
            // Without a duration, the label is hidden only if a caption exists; otherwise its
            // visibility is not changed here.
            holder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_duration, contentObj.duration);
        } else {
            if (contentObj.caption != null && contentObj.caption.length() > 0) {
                holder.tv_duration.setVisibility(View.GONE);
            }
        }
        /*Method sets the video thumbnail*/
        setVideoContent(contentObj, holder);

        // String.valueOf turns a null count into "null", which parseLong rejects. The exception is
        // caught and printed, and the remaining label in the block is skipped. For example,
        // comment_count 1500 becomes Utils.format(1500) + " comments".
        try {
            /*Video Comments count*/
            ViewUtils.setText(holder.tvCommentCount, Utils.format(Long.parseLong(String.valueOf(contentObj.comment_count))) + " comments");

            /*Video likes count*/
            ViewUtils.setText(holder.tvLikeCount, Utils.format(Long.parseLong(String.valueOf(contentObj.like_count))) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Video comments box dependent on is_commentbox_enable flag*/
        if (contentObj.is_commentbox_enable != null && contentObj.is_commentbox_enable.length() > 0 && contentObj.is_commentbox_enable.equalsIgnoreCase("false")) {//disable comments
            // Only an explicit "false" (any case) hides the comment controls; INVISIBLE keeps
            // their space, so the row does not shift. A null or empty flag keeps them visible.
            holder.tvCommentCount.setVisibility(View.INVISIBLE);
            holder.ll_comment.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);
        }
        /*Video timestamp represents when the video is posted*/
        ViewUtils.setText(holder.tvDateTime, (contentObj.date_diff_for_human != null ? contentObj.date_diff_for_human : ""));

        /*Web link label, shown only when present*/
        if (contentObj.web_label != null && contentObj.web_label.length() > 0) {
            holder.tvWebLink.setVisibility(View.VISIBLE);
            holder.tvWebLink.setText(contentObj.web_label);
        } else {
            holder.tvWebLink.setVisibility(View.GONE);
        }
        /*check whether video is already liked by the user if yes then change the heart emoji*/
        if (Utils.isContentLiked(contentObj._id)) {
            holder.iv_like.setImageResource(R.drawable.red_like_icon);
            long like_count = contentObj.like_count != null && contentObj.like_count.matches("\\d+") ? Long.parseLong(contentObj.like_count) : 0;
            like_count = like_count + 1;
            ViewUtils.setText(holder.tvLikeCount, Utils.format(like_count) + "");
        } else {
            holder.iv_like.setImageResource(R.drawable.like_mylife);
        }

        // Album badge and count appear only when is_album is "true" (any case); the count text is
        // set even while it is hidden.
        holder.ivAlbum.setVisibility(contentObj.is_album != null && contentObj.is_album.length() > 0 && contentObj.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        holder.tvAlbumCount.setVisibility(contentObj.is_album != null && contentObj.is_album.length() > 0 && contentObj.is_album.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        ViewUtils.setText(holder.tvAlbumCount, "" + contentObj.childrenCount);
        /*all click listeners come here*/
        setClickListener(holder, contentObj, position);
    }

    /*method to load thumbnail based upon paid flag*/
    private void setVideoContent(VideoBucketContentsData contentObj, ViewHolder holder) {
        /*Getting video cover image from responseobject and youtube videos thumbnail URL*/

        if (contentObj.coins != null && Integer.parseInt(contentObj.coins) > 0) {// if Coins is present, that means VIdeo is paid.
            // Paid content, meaning coins parse to more than 0. Coins "5" with no stored purchase
            // takes the locked branch and shows "Unlock with 5 hearts."; a stored purchase takes
            // the unlocked branch.
            if (Utils.isContentPurchased(contentObj._id)) { // if video is paid then which has been unlocked
                showUnlockedVideoCover(contentObj, holder);

            } else { // if video is paid then which has been locked
                showLockedVideoCover(contentObj, holder);

            }
        } else {// coins is absent, that means video is free.
            // Null coins, or a value of 0 or less, counts as free; the item's locked flag in the
            // list is left untouched.
            loadFreeVideoCover(contentObj, holder);
        }

    }

    /**
     * Marks the item unlocked in the shared list at the holder's current adapter position and
     * shows the plain cover with the unlocked layer. A missing player_type defaults to "internal",
     * and a missing cover or embed code to an empty string.
     */
    private void showUnlockedVideoCover(VideoBucketContentsData contentObj, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.player_type != null ? contentObj.player_type : "internal", contentObj.video_cover != null ? contentObj.video_cover : "", contentObj.embed_code != null ? contentObj.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);

    }

    /**
     * Records the item as locked in the shared list, loads a blurred cover, and shows the lock
     * overlay with the price.
     */
    private void showLockedVideoCover(VideoBucketContentsData contentObj, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, contentObj.player_type != null ? contentObj.player_type : "internal", contentObj.video_cover != null ? contentObj.video_cover : "", contentObj.embed_code != null ? contentObj.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        /*Show the unlock cost in hearts*/
        holder.tv_cost.setText("Unlock with " + contentObj.coins + " hearts.");
    }

    /**
     * Free items show the normal cover with neither the unlocked layer nor the lock overlay, and
     * the price label is hidden.
     */
    private void loadFreeVideoCover(VideoBucketContentsData contentObj, ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.player_type != null ? contentObj.player_type : "internal", contentObj.video_cover != null ? contentObj.video_cover : "", contentObj.embed_code != null ? contentObj.embed_code : "", holder.main_progress);
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.tv_cost.setVisibility(View.GONE);
    }

    /**
     * Each bind installs fresh listeners that replace those of the previous item on this recycled
     * holder. Some listeners index the list with the position captured at bind time, others with
     * holder.getAdapterPosition() at click time.
     */
    private void setClickListener(final ViewHolder holder, final VideoBucketContentsData contentObj, final int position) {

        // Tapping the like count opens the list of likers for this content id.
        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", contentObj._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // Thumbnail taps are passed on with action code 0, the bind-time position and the whole
        // list, so the listener decides what happens next.
        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Pass the clicked position to the listener.*/
                clickItemPosition.clickOnItem(0, position, contentsList);
            }
        });

        holder.linear_like_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: network, then the double-click guard, then login. An
                // offline tap only shows a toast and logs an event labelled by the content name,
                // or by its id when there is no name.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {// user has already logged in, so like count will be incremented for the corresponding content

                            // The like is shown before the request. For example, like_count "9"
                            // shows Utils.format(10) at once, while "0", null or non-digit text
                            // gives 1 and shows "1 Like". The id is saved locally so later binds
                            // show the raised count and red heart, then the like request is sent
                            // and success is logged in its callback.
                            Long like_count = (contentsList.get(position).like_count != null && contentsList.get(position).like_count.matches("\\d+") ? Long.parseLong(contentsList.get(position).like_count) : 0);

                            like_count = like_count + 1;


                            /*Formatting the value*/
                            String like = (like_count > 1 ) ? "" + Utils.format(like_count) : "1 Like";
                            /*Set the like count to the UI*/
                            holder.tvLikeCount.setText(like);
                            /*Set Heart like image beside the like count*/
                            holder.iv_like.setImageResource(R.drawable.red_like_icon);
                            /*Save the Content ID locally*/
                            Utils.saveLikeId(contentsList.get(position)._id);
                            /*Create like API to the corresponding content*/
                            Utils.createLike(contentsList.get(position)._id, screenName, true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Success");
                                }
                            });
                        } else {// user has not yet logged in,force the user to login to perform like
                            // A logged-out user gets an analytics event and a two-button dialog
                            // from Utils instead of a like.
                            Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.AlertDialogTwoButton(context);
                        }
                    }

                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    if (contentObj.name != null && contentObj.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Like : " + contentObj.name, "No Internet");
                    } else {
                        Utils.sendEventGA(screenName, "Like : " + contentObj._id, "No Internet");
                    }

                }
            }
        });

        // Opens comments with the content and bucket ids read at click time from the holder's
        // current position; the analytics label prefers the name over the id.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick())
                {
                    if (contentObj.name != null && contentObj.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + contentObj.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + contentObj._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));

                }
            }
        });


        // Does the same as tapping the comment button, so both entry points log and navigate the
        // same way.
        holder.tvCommentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick())
                {
                    if (contentObj.name != null && contentObj.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + contentObj.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + contentObj._id, "Directed to Comment Screen");
                    }

                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                            .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));


                }
            }
        });
        holder.linear_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Utils.isDoubleClick()) {

                    if (contentObj.name != null && contentObj.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + contentObj.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + contentObj._id, "Shared");
                    }

                    // A share link is built only when the current item has a cover. It uses the
                    // "videos" type and the content id, or an empty string when the id is null.
                    if (contentsList.get(holder.getAdapterPosition()).video_cover != null)
                        Utils.shareLongDynamicLink(context, "videos", contentObj._id != null ? contentObj._id : "");
                }
            }
        });
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the page in SocialMediaLinkActivity when the item at the bind-time
                // position has a non-empty web_url; otherwise a generic error toast appears.
                if (contentsList != null && contentsList.get(position).web_url != null && contentsList.get(position).web_url.length() > 0) {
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
     * Rebinds every row, so any footer switches between spinner and retry layout.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();

    }

     public void setScreenName(String screenName){
        this.screenName=screenName;
     }
    /*
    Helpers - Pagination
   _________________________________________________________________________________________________
*/

    public void add(VideoBucketContentsData item) {
        // Appends and notifies only the new last slot, so existing rows are not rebound.
        contentsList.add(item);
        notifyItemInserted(contentsList.size() - 1);
    }

    public void addAll(List<VideoBucketContentsData> items) {
        // Inserts items one at a time, each with its own insertion notice.
        for (VideoBucketContentsData item : items) {
            add(item);
        }
    }

    public void remove(VideoBucketContentsData item) {
        // indexOf uses equals, so only the first match is removed, and an item not in the list is
        // ignored.
        int position = contentsList.indexOf(item);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one item at a time, with a removal notice for each, until the
        // list is empty; the footer goes too.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }


    public VideoBucketContentsData getItem(int position) {
        // No bounds check; an out-of-range position throws from ArrayList.get.
        return contentsList.get(position);
    }

    /**
     * Add a footer to the adapter, Used show loading view at the end of recyclerview
     */
    public void addLoadingFooter() {
        // The footer is an empty VideoBucketContentsData that onBindViewHolder and
        // removeLoadingFooter recognise by its null _id.
        isLoadingAdded = true;
        add(new VideoBucketContentsData());
    }

    /**
     * Remove footer from the adapter
     * Used to hide loading view once the page has loaded with new data
     */
    public void removeLoadingFooter() {

        // Only the last item is checked, and it is removed only when its _id is null, so real
        // content at the end stays.
        int position = contentsList.size() - 1;
        VideoBucketContentsData item = getItem(position);
        if (item != null && item._id == null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linear_share_video;
        private LinearLayout linear_like_video;
        private ImageView iv_videosThumbnail;
        private TextView tv_videoName;
        private TextView tvCommentCount;
        private TextView tvDateTime;
        private TextView tvWebLink;
        private TextView tvAlbumCount;
        private TextView tvLikeCount;
        private ImageView iv_like;
        private ImageView iv_comment;
        private ImageView iv_share;
        private ProgressBar main_progress;
        private LinearLayout ll_comment;
        private ProgressBar pb_footer;
        private LinearLayout loadmore_errorlayout;
        private CardView cardView;
        private TextView tv_duration;
        private ImageView iv_unlocked;
        private ImageView ivAlbum;
        private SquareRelativeLayout relative_unlocked;
        private ImageView ivPlayVideo;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost;




        public ViewHolder(View view) {
            super(view);
            ivAlbum = view.findViewById(R.id.iv_is_album);
            ivPlayVideo = view.findViewById(R.id.ivPlayVideo);
            relative_paid_lock = view.findViewById(R.id.relative_paid_lock);
            tv_cost = view.findViewById(R.id.tv_content_cost);
            tvAlbumCount = view.findViewById(R.id.tv_album_count);
            cardView = view.findViewById(R.id.card_view);
            pb_footer = view.findViewById(R.id.loadmore_progress);
            // Card and retry layout start hidden; onBindViewHolder sets the final visibility for
            // content and footer rows.
            cardView.setVisibility(View.GONE);
            iv_unlocked = view.findViewById(R.id.iv_unlocked);
            relative_unlocked = view.findViewById(R.id.relative_unlocked);
            loadmore_errorlayout = view.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            linear_like_video = view.findViewById(R.id.linear_like_video);
            ll_comment = view.findViewById(R.id.ll_comment);
            linear_share_video = view.findViewById(R.id.linear_share_video);
            iv_videosThumbnail = view.findViewById(R.id.iv_videos_thumbnail);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tv_videoName = view.findViewById(R.id.tv_videoName);
            tvCommentCount = view.findViewById(R.id.tv_comment_count);
            tvWebLink = view.findViewById(R.id.tv_web_link);
            tvLikeCount = view.findViewById(R.id.tv_like_count);
            iv_like = view.findViewById(R.id.iv_like);
            // Default heart icon; initialiseViewHolder switches it to red for locally liked
            // content.
            iv_like.setImageResource(R.drawable.like_mylife);
            iv_comment = view.findViewById(R.id.iv_comment);
            iv_share = view.findViewById(R.id.iv_share);
            main_progress = view.findViewById(R.id.main_progress);
            tv_duration = view.findViewById(R.id.tv_duration);




        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
