/*
 * Shows a paginated list of video cards in a RecyclerView, plus one footer row that either spins
 * while the next page loads or offers a retry when offline. A row whose item has an _id is
 * rendered as a video card. Cards are locked, blurred or plainly shown by checking local SQLite
 * purchase data against the item's commercial_type and coins. Liked state is also read from
 * SQLite. Pagination code outside the adapter drives the list through add, addAll,
 * addLoadingFooter, removeLoadingFooter and clear. Clicks go back to the ClickItemPosition
 * listener, start CommentsActivity, or post a like through Utils.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.sqlite.Likes;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentVideosAdapter extends RecyclerView.Adapter<FragmentVideosAdapter.ViewHolder> {

    private Context context;
    /**
     * Backing list for every row, including the footer placeholder. It is null only when the
     * single-argument constructor is used.
     */
    private ArrayList<BucketInnerContent> contentsList;
    private ClickItemPosition clickItemPosition;
    private PaginationAdapterCallback mCallback;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear; it tracks whether a
     * footer placeholder was appended.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Chooses how the footer row renders: a progress spinner when true, a tappable retry layout
     * when false. It is changed through updateNoInternet.
     */
    private boolean isInternet = true;

    /**
     * Pagination constructor. It starts with an empty list that callers fill via add/addAll, and
     * it enables stable ids so getItemId is consulted.
     */
    public FragmentVideosAdapter(PaginationAdapterCallback mCallback, Context context,
                                 ClickItemPosition clickItemPosition) {
        this.context = context;
        contentsList = new ArrayList<>();
        this.mCallback = mCallback;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
    }

    /**
     * Leaves contentsList and both callbacks null, so getItemCount reports 0 for this instance.
     */
    public FragmentVideosAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adopts the caller's list reference directly, so later add/remove calls change that same
     * list. mCallback stays unset and stable ids are not enabled here.
     */
    public FragmentVideosAdapter(Context context, ArrayList<BucketInnerContent> contentsList,
                                 ClickItemPosition clickItemPosition) {
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
    }

    /**
     * Every view type inflates the same layout. Card and footer rows differ only by which child
     * views are made visible in onBindViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frag_video_two, parent, false);
        return new ViewHolder(v1);
    }


    @Override
    public int getItemCount() {
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null entry skips all visibility setup but still reaches setClickListener below.
        final BucketInnerContent contentObj = contentsList.get(position);
        if (contentObj != null) {

            // A non-null _id marks a real content item. The footer and error views are hidden and
            // the card is shown before its fields are filled.
            if (contentObj._id != null) {

                holder.pb_footer.setVisibility(View.GONE);
                holder.loadmore_errorlayout.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);

                initialiseViewHolder(holder, position, contentObj);
            }
            else {
                // items without an id are the loading footer placeholder
                if (isInternet) {
                    holder.pb_footer.setVisibility(View.VISIBLE);
                    holder.loadmore_errorlayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);
                } else {
                    // Offline footer: hides the spinner and shows the error layout. Tapping it
                    // calls mCallback.retryPageLoad so the caller can fetch the page again.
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

        // Listeners are attached for footer rows too, so handlers read contentsList at click time
        // rather than relying on the card being visible.
        setClickListener(holder, contentObj, position);
    }

    private void initialiseViewHolder(ViewHolder holder, int position, BucketInnerContent contentObj) {

        // Locale.ENGLISH keeps the upper-casing independent of the device locale; for example, a
        // Turkish locale would otherwise map "i" to a dotted capital.
        ViewUtils.setText(holder.tv_videoName, contentObj.name != null ? contentObj.name.toUpperCase(Locale.ENGLISH) : "");
        if (!TextUtils.isEmpty(contentObj.type) || contentObj.type != "null" || contentObj.type != null)
        {
            // Thumbnail and lock state are only set for items carrying a video object. For other
            // items the image and lock views keep whatever they last showed.
            if (contentObj.video != null)
            {
                // check for purchased videos and images
                List<Purchases> list_purchases = SqliteDBHandler.getInstance().readAllData(2);
                if (list_purchases.size() > 0) {
                    String purchased_content_ids = list_purchases.get(0).getPurchase_content_ids();
                    if (purchased_content_ids != null && purchased_content_ids.length() > 0) {
                        // Purchased video and now need to show video thumbnail
                        if (purchased_content_ids.contains(contentObj._id)) {
                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                            holder.relative_paid_lock.setVisibility(View.GONE);
                            // Marks the model as unlocked in place, indexed by the holder's
                            // current adapter position. Code that later receives this object sees
                            // locked = "false".
                            contentsList.get(holder.getAdapterPosition()).locked = "false";
                        } else {
                            // If content not purchased by user
                            // check if content is paid
                            if(contentObj.commercial_type != null)
                            {
                                // The same commercial_type rules repeat below for the "no purchase
                                // ids" and "no purchase rows" cases. Only "paid" with a positive
                                // coin count locks the card; "free", any other value, and null all
                                // show the clear thumbnail.
                                switch (contentObj.commercial_type) {
                                    case "paid":
                                        // coins must parse as an int. With "25", the blurred image
                                        // and lock are shown and the text reads "Unlock premium
                                        // content for 25 coins." With "0", the card is treated as
                                        // free.
                                        if (contentObj.coins != null && Integer.parseInt(contentObj.coins) > 0) {
                                            // need to blur image and show lock image if content not purchased
                                            ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                            holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                            holder.tv_cost.setText("Unlock premium content for " + contentObj.coins + " coins.");
                                            // Records the lock on the model so click handling
                                            // elsewhere can tell that this item is still unpaid.
                                            contentsList.get(holder.getAdapterPosition()).locked = "true";
                                        } else {
                                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                            holder.relative_paid_lock.setVisibility(View.GONE);
                                            // Paid items with zero coins also hide the cost label,
                                            // which the free and default branches leave untouched.
                                            holder.tv_cost.setVisibility(View.GONE);
                                        }
                                        break;
                                    case "free":
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        break;
                                    default:
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        break;
                                }
                            }
                            else
                            {
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                            }
                        }
                    }
                    else
                    {
                        // A purchase row exists but its id string is null or empty, so nothing
                        // counts as owned and the item is judged only by commercial_type and
                        // coins.
                        if(contentObj.commercial_type != null)
                        {
                            switch (contentObj.commercial_type) {
                                case "paid":
                                    if (contentObj.coins != null && Integer.parseInt(contentObj.coins) > 0) {
                                        // need to blur image and show lock image if content not purchased
                                        ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                        holder.tv_cost.setText("Unlock premium content for " + contentObj.coins + " coins.");
                                        contentsList.get(holder.getAdapterPosition()).locked = "true";
                                    } else {
                                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                        holder.relative_paid_lock.setVisibility(View.GONE);
                                        holder.tv_cost.setVisibility(View.GONE);
                                    }
                                    break;
                                case "free":
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    break;
                                default:
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        else
                        {
                            ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                            holder.relative_paid_lock.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // No purchase rows at all, which is handled the same way as an empty id
                    // string.
                    if(contentObj.commercial_type != null)
                    {
                        switch (contentObj.commercial_type) {
                            case "paid":
                                if (contentObj.coins != null && Integer.parseInt(contentObj.coins) > 0) {
                                    // need to blur image and show lock image if content not purchased
                                    ImageUtils.loadYouTubeVideoBlurImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.VISIBLE);
                                    holder.tv_cost.setText("Unlock premium content for " + contentObj.coins + " coins.");
                                    contentsList.get(holder.getAdapterPosition()).locked = "true";
                                } else {
                                    ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                    holder.relative_paid_lock.setVisibility(View.GONE);
                                    holder.tv_cost.setVisibility(View.GONE);
                                }
                                break;
                            case "free":
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                                break;
                            default:
                                ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                                holder.relative_paid_lock.setVisibility(View.GONE);
                                break;
                        }
                    }
                    else
                    {
                        ImageUtils.loadYouTubeVideoImageCopy(holder.iv_videosThumbnail, contentObj.video.player_type, contentObj.video.cover != null ? contentObj.video.cover : "", contentObj.video.embed_code != null ? contentObj.video.embed_code : "", holder.main_progress);
                        holder.relative_paid_lock.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Counts go through String.valueOf and Long.parseLong, so any value that is not a whole
        // number throws. The catch only prints the trace and leaves both count labels unchanged.
        try {
            if (contentObj.stats != null) {
                ViewUtils.setText(holder.tvCommentCount, "" + Utils.format(Long.parseLong(String.valueOf(contentObj.stats.comments))));
                ViewUtils.setText(holder.tvLikeCount, "" + Utils.format(Long.parseLong(String.valueOf(contentObj.stats.likes))));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // date_diff_for_human is shown as given; a null value clears the label to an empty string.
        ViewUtils.setText(holder.tvDateTime, contentObj.date_diff_for_human != null ? contentObj.date_diff_for_human : "");

        // check for liked video and image content
        List<Likes> list_likes = SqliteDBHandler.getInstance().readAllData(1);
        if (list_likes.size() > 0) {
            String liked_content_ids = list_likes.get(0).getLike_content_ids();
            // When the first like row has a null or empty id string, neither branch runs and the
            // icon stays as previously set.
            if (liked_content_ids != null && liked_content_ids.length() > 0) {
                if (liked_content_ids.contains(contentObj._id)) {
                    holder.iv_like.setImageResource(R.drawable.red_like_icon);
                } else {
                    holder.iv_like.setImageResource(R.drawable.like_mylife);
                }
            }
        } else {
            // No like rows at all means nothing is liked, so the default outline icon is shown.
            holder.iv_like.setImageResource(R.drawable.like_mylife);
        }
    }

    /**
     * position is captured at bind time. The play, thumbnail and like handlers use it, while the
     * comment and share handlers look up holder.getAdapterPosition when clicked.
     */
    private void setClickListener(final ViewHolder holder, final BucketInnerContent contentObj,  final int position) {
        holder.ll_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play area and thumbnail report the same event to the host with action code 0,
                // the bound position and the bound item.
                clickItemPosition.clickOnItem(0, position, contentObj);
            }
        });
        holder.iv_videosThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItemPosition.clickOnItem(0, position, contentObj);
            }
        });

        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: network, then the double-click guard, then login.
                // Without a connection only a toast is shown and the double-click guard is never
                // consulted.
                if (Utils.isNetworkAvailable(context)) {
                    if (!Utils.isDoubleClick()) {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            // Logged-out taps send an analytics event tagged "Not Logged In" and
                            // open the login prompt dialog. The UI is not changed.
                            Utils.sendEventGA("ask", "Like : " + contentsList.get(position)._id, "Not Logged In");
                            Utils.AlertDialogTwoButton(context);
                        } else {
                            // The label is built from the stored count without adding this like. A
                            // count of 0 or 1 shows "1 Like". A count of 5 shows Utils.format(5)
                            // followed by " Likes". A missing stats object counts as 0.
                            Long likeCount = 0L;
                            if (contentsList.get(position).stats != null)
                                likeCount = Long.parseLong(String.valueOf(contentsList.get(position).stats.likes));
                            String show_like_count = "1 Like";
                            if (likeCount > 1) {
                                show_like_count = Utils.format(likeCount) + " Likes";
                            }
                            holder.tvLikeCount.setText(show_like_count);
                            holder.iv_like.setImageResource(R.drawable.red_like_icon);

                            // The like is saved locally and the icon turned red before createLike
                            // runs. The row therefore appears liked even though the callback shown
                            // only reports success to analytics.
                            Utils.saveLikeId(contentsList.get(position)._id);
                            Utils.createLike(contentsList.get(position)._id, "Ask Celeb Screen", true, new Utils.Callback() {
                                @Override
                                public void onTaskCompleted() {
                                    Utils.sendEventGA("Ask Celeb Screen", "Like : " + contentsList.get(position)._id, "Success");
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count reuses the icon's handler, so it goes through the same
                // network, double-click and login checks.
                holder.iv_like.callOnClick();
            }
        });

        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the double-click guard comes before the network check, the reverse of the
                // like handler.
                if (!Utils.isDoubleClick()) {

                    if (Utils.isNetworkAvailable(context)) {
                        // Passes the item's _id and bucket_id as the CONTENT_ID and BUCKET_ID
                        // extras, read from the row's adapter position at click time.
                        context.startActivity(new Intent(context, CommentsActivity.class)
                                .putExtra("CONTENT_ID", contentsList.get(holder.getAdapterPosition())._id)
                                .putExtra("BUCKET_ID", contentsList.get(holder.getAdapterPosition()).bucket_id));
                    } else {
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the item at the current adapter position has a video. It then
                // asks Utils for a share intent built from an empty string.
                if (!Utils.isDoubleClick()) {
                    if (contentsList.get(holder.getAdapterPosition()).video != null) {
                        Intent shareIntent = Utils.getShareIntent("");
                    }
                }
            }
        });
    }

    /**
     * Sets the footer mode and rebinds every row. This lets an existing footer switch between the
     * spinner and the retry layout.
     */
    public void updateNoInternet(boolean isInternet)
    {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }


    /**
     * Appends to the end and notifies a single insertion at the new last index. For example, a
     * list of 4 becomes 5, with an insert at index 4.
     */
    public void add(BucketInnerContent r) {
        contentsList.add(r);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * The parameter shadows the field: the loop iterates the argument, and each add() appends to
     * the adapter's own list with its own insertion notice.
     */
    public void addAll(ArrayList<BucketInnerContent> contentsList) {
        for (BucketInnerContent content : contentsList) {
            add(content);
        }
    }

    /**
     * indexOf uses equals and finds the first match only. An item not in the list is ignored
     * without notifying.
     */
    public void remove(BucketInnerContent r) {
        int position = contentsList.indexOf(r);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list one row at a time from the front, so each removal is notified separately.
     * It also resets the footer flag.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketInnerContent getItem(int position) {
        return contentsList.get(position);
    }

    /**
     * The footer is an empty BucketInnerContent appended last. onBindViewHolder renders it as the
     * footer when its _id is null.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new BucketInnerContent());
    }

    /**
     * Expects a non-empty list with the footer last. It removes whatever the last item is,
     * provided it is not null, and notifies that index.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = contentsList.size() - 1;
        if (getItem(position) != null) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Ids are just positions, so an item's id changes whenever rows before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder bound at one position is only reused for
     * that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the card and footer views of frag_video_two. It starts with the card and error layout
     * hidden, and onBindViewHolder decides which to show.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private LinearLayout ll_play_video;
        private ImageView iv_videosThumbnail;
        private TextView tvDateTime, tv_videoName, tvCommentCount, tvLikeCount;
        private ImageView iv_bookmark, iv_like, iv_comment, iv_share;
        private ProgressBar main_progress,pb_footer;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost;
        private LinearLayout loadmore_errorlayout;

        public ViewHolder(View v1) {
            super(v1);

            cardView = (CardView) v1.findViewById(R.id.card_view);
            pb_footer = (ProgressBar) v1.findViewById(R.id.loadmore_progress);
            // Hidden by default so a fresh holder shows nothing until binding picks the card or
            // footer state.
            cardView.setVisibility(View.GONE);
            loadmore_errorlayout = (LinearLayout) v1.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            ll_play_video = (LinearLayout) v1.findViewById(R.id.ll_play_video);
            iv_videosThumbnail = (ImageView) v1.findViewById(R.id.iv_videos_thumbnail);

            tvDateTime = (TextView) v1.findViewById(R.id.tvDateTime);
            tv_videoName = (TextView) v1.findViewById(R.id.tv_videoName);
            tvCommentCount = (TextView) v1.findViewById(R.id.tv_comment_count);
            tvLikeCount = (TextView) v1.findViewById(R.id.tv_like_count);



            iv_bookmark = (ImageView) v1.findViewById(R.id.iv_bookmark);
            // The bookmark icon is always hidden, and the like icon starts as the unliked outline
            // until the like lookup in binding changes it.
            iv_bookmark.setVisibility(View.GONE);
            iv_like = (ImageView) v1.findViewById(R.id.iv_like);
            iv_like.setImageResource(R.drawable.like_mylife);
            iv_comment = (ImageView) v1.findViewById(R.id.iv_comment);
            iv_share = (ImageView) v1.findViewById(R.id.iv_share);
            main_progress = (ProgressBar) v1.findViewById(R.id.main_progress);
            relative_paid_lock = (RelativeLayout) v1.findViewById(R.id.relative_paid_lock);
            tv_cost = (TextView) v1.findViewById(R.id.tv_content_cost);
        }
    }
}
