/*
 * Shows a paged feed of photo, video and other content cards in a RecyclerView, where each row is
 * either a real card or a placeholder row. Items whose _id is null act as placeholders:
 * addLoadingFooter appends one, onBindViewHolder shows it as a spinner or as a retry row depending
 * on the flag set by updateNoInternet, and removeLoadingFooter drops it. Real items go through
 * initialiseViewHolder, which picks a free, locked or unlocked cover from coins and purchase state
 * and fills in the text, counts and like state. setListener then routes taps to other activities,
 * to Utils like and share calls, or to the ClickItemPosition callback with codes 0 (photo), 1
 * (video) and 2 (download). Cover loaders also write a locked flag back into the shared
 * contentsList entry.
 */
package com.nornetec.adapter;

import android.app.Activity;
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
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.SquareRelativeLayout;
import com.nornetec.customui.doubletaplike.DoubleTapLikeView;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter whose rows all use one card layout; the same layout doubles as the loading footer and
 * the retry row for pagination.
 */
public class BehindTheSeenAdapterCopy extends RecyclerView.Adapter<BehindTheSeenAdapterCopy.ViewHolder> {

    /**
     * Backing list read by every bind and click handler; the second constructor stores the
     * caller's list reference here instead of a new list.
     */
    public List<BucketContentsData> contentsList;
    private Context context;
    private ClickItemPosition clickItemPosition;
    private PaginationAdapterCallback mCallback;
    /**
     * Chooses how a placeholder row is drawn: true shows the spinner, false shows the retry
     * layout.
     */
    private boolean isInternet = true;
    private String TOKEN;
    private ReadMoreOption readMoreOption;
    /**
     * Screen label passed as the first argument of every Utils.sendEventGA call; stays empty until
     * setScreenName is called.
     */
    public String screenName = "";
    private Integer likeCount;

    /**
     * Starts with an empty list that is filled through add and addAll, and stores the shared
     * preferences in the global Appconstants.SHAREDPREFERENCE as a side effect.
     */
    public BehindTheSeenAdapterCopy(PaginationAdapterCallback callback, Context context, ClickItemPosition clickItemPosition) {
        this.mCallback = callback;
        this.contentsList = new ArrayList<>();
        this.context = context;
        this.clickItemPosition = clickItemPosition;
        // Stable ids come from getItemId, which returns the position, so an item's id changes
        // whenever items before it are inserted or removed.
        setHasStableIds(true);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
    }

    /**
     * Same as the first constructor, but binds straight to the given list, so later changes made
     * through this adapter also appear in the caller's list.
     */
    public BehindTheSeenAdapterCopy(PaginationAdapterCallback callback, Context context, List<BucketContentsData> contentsList, ClickItemPosition clickItemPosition) {
        this.mCallback = callback;
        this.context = context;
        this.contentsList = contentsList;
        this.clickItemPosition = clickItemPosition;
        setHasStableIds(true);
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        readMoreOption = new ReadMoreOption.Builder(context)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.view_card_details_two, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A null entry is skipped, so the holder keeps whatever visibility it had from its last
        // bind.
        BucketContentsData data = contentsList.get(position);
        if (data != null) {

            // A non-null _id marks real content. Entries added by addLoadingFooter have a null _id
            // and fall through to the placeholder branches.
            if (data._id != null) {

                viewHolder.pb_footer.setVisibility(View.GONE);
                viewHolder.loadmore_errorlayout.setVisibility(View.GONE);
                viewHolder.cardView.setVisibility(View.VISIBLE);

                initialiseViewHolder(viewHolder, position, data);

            } else if (isInternet) {

                // Placeholder while online: only the footer spinner shows and the card stays
                // hidden.
                viewHolder.pb_footer.setVisibility(View.VISIBLE);
                viewHolder.loadmore_errorlayout.setVisibility(View.GONE);
                viewHolder.cardView.setVisibility(View.GONE);

            } else {

                // Placeholder while offline: the error layout replaces the spinner, and tapping it
                // asks the callback to load the page again.
                viewHolder.pb_footer.setVisibility(View.GONE);
                viewHolder.loadmore_errorlayout.setVisibility(View.VISIBLE);
                viewHolder.cardView.setVisibility(View.GONE);
                viewHolder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallback.retryPageLoad();

                    }
                });

            }

        }
    }

    /**
     * Fills one content card. The type switch, name, caption, web label and album fields are
     * inside a try block; the date, comment and like counts after it are not.
     */
    private void initialiseViewHolder(final ViewHolder holder, final int position, BucketContentsData data) {

        // Any exception here, such as a null is_album or a non-numeric coins value, skips the rest
        // of this block and shows the launcher icon as the photo.
        try {

            if (data.type != null) {
                // The type string selects the cover loader. Any other type hides the play,
                // download, progress and album overlays.
                switch (data.type) {
                    case "photo":
                        holder.ivPlayVideo.setVisibility(View.GONE);
                        setPhotoContent(data, holder);
                        break;
                    case "video":
                        holder.ivDownload.setVisibility(View.GONE);

                        holder.ivPlayVideo.setVisibility(View.VISIBLE);
                        setVideoContent(data, holder);
                        break;

                    default:
                        holder.ivDownload.setVisibility(View.GONE);
                        holder.ivPlayVideo.setVisibility(View.GONE);
                        holder.main_progress.setVisibility(View.GONE);
                        holder.iv_is_album.setVisibility(View.GONE);
                        break;
                }
            }

            if (data.name != null && data.name.length() > 0) {
                holder.tv_country_name.setVisibility(View.VISIBLE);
                // Upper-casing with Locale.ENGLISH gives the same result on every device locale,
                // for example on Turkish locales, where the default rules would map "i" to a
                // dotted capital.
                ViewUtils.setText(holder.tv_country_name, data.name.toUpperCase(Locale.ENGLISH));
            } else {
                holder.tv_country_name.setVisibility(View.GONE);
            }

            if (data.caption != null && data.caption.length() > 0) {
                holder.tv_caption.setVisibility(View.VISIBLE);
                ViewUtils.setText(holder.tv_caption, data.caption);
                // The plain text is set first, then ReadMoreOption applies its read-more handling
                // to the same caption.
                readMoreOption.addReadMoreTo(holder.tv_caption, data.caption);
            } else {
                holder.tv_caption.setVisibility(View.GONE);
            }

            if (data.web_label != null && data.web_label.length() > 0) {
                holder.tvWebLink.setVisibility(View.VISIBLE);
                holder.tvWebLink.setText(data.web_label);
            } else {
                holder.tvWebLink.setVisibility(View.GONE);
            }

            // is_album is a string flag compared case-insensitively, so "TRUE" and "true" both
            // show the album icon and count.
            if (data.is_album.equalsIgnoreCase("true")) {
                holder.iv_is_album.setVisibility(View.VISIBLE);
                holder.tvAlbumCount.setVisibility(View.VISIBLE);
            } else {
                holder.iv_is_album.setVisibility(View.GONE);
                holder.tvAlbumCount.setVisibility(View.GONE);
            }

            // The count string is shown as is. A null count clears any text left from a previous
            // bind.
            if (data.count != null) {
                holder.tvAlbumCount.setText(data.count);
            } else {
                holder.tvAlbumCount.setText("");
            }
        } catch (Exception e) {

            e.printStackTrace();
            holder.iv_country_photo.setImageResource(R.mipmap.ic_launcher);
        }

        // This and the count parsing below run outside the try block. comment_count must be a
        // decimal integer string, or onBindViewHolder throws; a null or non-digit like_count counts
        // as 0.
        ViewUtils.setText(holder.tvDateTime, (data.date_diff_for_human != null) ? data.date_diff_for_human : "");

// for comment count

        if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0) {

            // Only "false", in any case, hides comments. INVISIBLE keeps the row's space so the
            // layout does not shift.
            if (data.is_commentbox_enable.equalsIgnoreCase("false")) {

                holder.tvCommentCount.setVisibility(View.INVISIBLE);
                holder.ll_comment.setVisibility(View.INVISIBLE);
            } else {

                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.ll_comment.setVisibility(View.VISIBLE);

                // Singular for 0 or 1 and plural otherwise, so "1" gives "1 Comment" and "5" gives
                // "5 Comments".
                if (Integer.parseInt(data.comment_count) == 0 || Integer.parseInt(data.comment_count) == 1) {
                    ViewUtils.setText(holder.tvCommentCount, Utils.format(Long.parseLong(data.comment_count)) + " Comment");
                } else {
                    ViewUtils.setText(holder.tvCommentCount, Utils.format(Long.parseLong(data.comment_count)) + " Comments");
                }

            }
        } else {
            // A missing or empty is_commentbox_enable is treated as enabled.
            holder.tvCommentCount.setVisibility(View.VISIBLE);
            holder.ll_comment.setVisibility(View.VISIBLE);

            if (Integer.parseInt(data.comment_count) == 0 || Integer.parseInt(data.comment_count) == 1) {
                ViewUtils.setText(holder.tvCommentCount, Utils.format(Long.parseLong(data.comment_count)) + " Comment");
            } else {
                ViewUtils.setText(holder.tvCommentCount, Utils.format(Long.parseLong(data.comment_count)) + " Comments");
            }
        }

// for like count
        String likeCount = data.like_count != null && data.like_count.matches("\\d+") ? data.like_count : "0";
        // Same singular and plural rule as comments: "1" gives "1 Like", "12" gives "12 Likes",
        // and a sanitised "0" gives "0 Like".
        if (Integer.parseInt(likeCount) == 0 || Integer.parseInt(likeCount) == 1) {
            ViewUtils.setText(holder.tvTotalLikes, Utils.format(Long.parseLong(likeCount)) + " Like");
        } else {
            ViewUtils.setText(holder.tvTotalLikes, Utils.format(Long.parseLong(likeCount)) + " Likes");
        }

        // When Utils.isContentLiked reports this id, the label shows the stored count plus one and
        // replaces the text set above. For example, "0" becomes "1 Like" and "4" becomes "5
        // Likes".
        if (Utils.isContentLiked(data._id)) {
            holder.iv_like.setImageResource(R.drawable.red_like_icon);
            long totalLikes = Long.parseLong(likeCount);
            if (totalLikes == 0) {
                ViewUtils.setText(holder.tvTotalLikes, Utils.format(totalLikes + 1) + " Like");
            } else {
                ViewUtils.setText(holder.tvTotalLikes, Utils.format(totalLikes + 1) + " Likes");
            }

        } else {
            holder.iv_like.setImageResource(R.drawable.like_mylife);
        }

        holder.tv_country_name.setBackgroundColor(holder.tv_country_name.getResources().getColor(R.color.black_light_shade));
        // The position passed here is fixed when the listeners are built. Handlers that use it
        // read that fixed index, while handlers that call holder.getAdapterPosition() read the
        // current one when tapped.
        setListener(holder, holder.getAdapterPosition());

    }

    /**
     * Replaces all click listeners on each bind, so a recycled holder never keeps handlers that
     * point at an earlier item.
     */
    private void setListener(final ViewHolder holder, final int position) {

        // Opens the likes list for the item at the bind-time position, passing its _id as the
        // "_id" extra.
        holder.tvTotalLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", contentsList.get(position)._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link screen only when the item has a non-empty web_url; otherwise a
                // generic error toast is shown.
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
        // getAdapterPosition() returns -1 (RecyclerView.NO_POSITION) when the holder is no longer
        // bound, so the download callback only fires for a live row.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() > -1) {
                    clickItemPosition.clickOnItem(2, holder.getAdapterPosition(), contentsList);
                }
            }
        });
        // Tapping the cover sends code 0 for photos and 1 for videos to the callback. Other types,
        // or a null type, do nothing.
        holder.iv_country_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > -1) {
                    if (contentsList.get(holder.getAdapterPosition()).type != null) {
                        switch (contentsList.get(holder.getAdapterPosition()).type) {
                            case "photo":
                                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                break;
                            case "video":
                                clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                break;
                        }
                    }
                }

            }
        });

        // Runs only when Utils.isDoubleClick returns false. Logged-out users get an analytics
        // event and a dialog, and no like is recorded.
        holder.linear_like_inner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Not Logged In");
                        Utils.AlertDialogTwoButton(context);
                    } else {
                        // Optimistic update: a null or non-numeric like_count counts as 0, so "7"
                        // shows "8 Likes" and null shows "1 Like". The list entry's like_count is
                        // not changed, so repeated taps keep showing the stored count plus one.
                        Long totalLikes = 0L;
                        if (contentsList.get(position).like_count != null) {
                            if (contentsList.get(position).like_count.matches("\\d+")) {
                                totalLikes = Long.parseLong(contentsList.get(position).like_count);
                            }
                        }
                        totalLikes = totalLikes + 1L;
                        String totalLike;
                        if (totalLikes > 1L) {
                            totalLike = Utils.format(totalLikes) + " Likes";
                        } else {
                            totalLike = "1 Like";
                        }
                        holder.tvTotalLikes.setText(totalLike);
                        holder.iv_like.setImageResource(R.drawable.red_like_icon);
                        // The id is passed to Utils.saveLikeId before the request, and the success
                        // analytics event is only sent from the createLike callback.
                        Utils.saveLikeId(contentsList.get(position)._id);

                        Utils.createLike(contentsList.get(position)._id, screenName, true, new Utils.Callback() {
                            @Override
                            public void onTaskCompleted() {
                                Utils.sendEventGA(screenName, "Like : " + contentsList.get(position)._id, "Success");
                            }
                        });
                    }
                }
            }
        });
        // The analytics label uses the item name when present and the _id otherwise.
        // CommentsActivity receives the content and bucket ids from the bind-time position.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    BucketContentsData data = contentsList.get(holder.getAdapterPosition());
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + data.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + data._id, "Directed to Comment Screen");
                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", contentsList.get(position)._id)
                            .putExtra("BUCKET_ID", contentsList.get(position).bucket_id));
                }
            }
        });
        // Same double-click guard and analytics labelling as comments. Photos and videos both
        // share a dynamic link built from code and _id, with null values sent as empty strings;
        // other types send nothing.
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    BucketContentsData data = contentsList.get(holder.getAdapterPosition());
                    if (data.name != null && data.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + data.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + data._id, "Shared");
                    }

                    // Exceptions from building or sending the share link are printed and the tap
                    // is ignored.
                    try {

                        if (contentsList.get(position).type != null) {
                            switch (contentsList.get(position).type) {
                                case "photo":
                                    Utils.shareLongDynamicLink(context, contentsList.get(position).code != null ? contentsList.get(position).code : "", contentsList.get(position)._id != null ? contentsList.get(position)._id : "");

                                    break;

                                case "video":
                                    Utils.shareLongDynamicLink(context, contentsList.get(position).code != null ? contentsList.get(position).code : "", contentsList.get(position)._id != null ? contentsList.get(position)._id : "");
                                    break;
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // A double tap triggers the like row's click, so it goes through the same guard, login
        // check and optimistic update as a direct tap.
        holder.mDoubleTapLikeView.setOnTapListener(new DoubleTapLikeView.OnTapListener() {

            @Override
            public void onDoubleTap(View view) {
                holder.linear_like_inner.performClick();
            }

            @Override
            public void onTap() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.getAdapterPosition() > -1) {
                            if (contentsList.get(holder.getAdapterPosition()).type != null) {
                                switch (contentsList.get(holder.getAdapterPosition()).type) {

                                    case "photo":
                                        clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), contentsList);
                                        break;
                                    case "video":
                                        // Videos open only when a video_url is present; otherwise
                                        // the error toast is shown instead of calling the
                                        // callback.
                                        if (contentsList.get(holder.getAdapterPosition()).video_url != null) {

                                            clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), contentsList);
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }


                            }

                        }
                    }
                });
            }
        });

    }

    /**
     * Duration shows when present. When it is empty and a caption exists it is hidden; when both
     * are empty its visibility is left as the previous bind set it.
     */
    private void setVideoContent(BucketContentsData data, final ViewHolder holder) {
        if (data.duration != null && data.duration.length() > 0) {
            holder.tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(holder.tv_duration, data.duration);
        } else {
            if (data.caption != null && data.caption.length() > 0) {
                holder.tv_duration.setVisibility(View.GONE);
            }
        }
        // Null or non-positive coins mean free content. For example, "0" loads the free cover and
        // "25" shows the locked cover unless Utils.isContentPurchased reports the id. A
        // non-numeric value throws, and the try block in initialiseViewHolder catches it.
        if (data.coins == null || Integer.parseInt(data.coins) <= 0) {
            loadFreeVideoCover(data, holder);
        } else {
            boolean isContentPurchased = Utils.isContentPurchased(data._id);
            if (isContentPurchased) {
                showUnlockedVideoCover(data, holder);
            } else {
                showLockedVideoCover(data, holder);
            }
        }
    }

    /**
     * Same free, locked or unlocked decision as for videos, but with the image loaders.
     */
    private void setPhotoContent(BucketContentsData data, final ViewHolder holder) {
        if (data.coins == null || Integer.parseInt(data.coins) <= 0) {
            loadFreeImageCover(data, holder);
        } else {
            boolean isContentPurchased = Utils.isContentPurchased(data._id);
            if (isContentPurchased) {
                showUnlockedImageCover(data, holder);
            } else {
                showLockedImageCover(data, holder);
            }
        }
    }

    /**
     * Marks the list entry at the holder's current position as unlocked and loads the normal video
     * image, with player_type defaulting to "internal".
     */
    private void showUnlockedVideoCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, (data.player_type != null ? data.player_type : "internal"), (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        holder.relative_paid_lock.setVisibility(View.GONE);
    }

    /**
     * Shows the lock overlay with a blurred video image. The cost label reads "Unlock with 25
     * hearts." when coins is "25".
     */
    private void showLockedVideoCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadYouTubeVideoBlurImage(holder.iv_country_photo, (data.player_type != null ? data.player_type : "internal"), (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock with " + data.coins + " hearts.");
    }

    /**
     * Free video: both lock overlays and the cost label are hidden, and the entry's locked field
     * is left unchanged.
     */
    private void loadFreeVideoCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        ImageUtils.loadYouTubeVideoImage(holder.iv_country_photo, (data.player_type != null ? data.player_type : "internal"), (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.tv_cost.setVisibility(View.GONE);
    }

    /**
     * Free image: both overlays are hidden and the image loads with the row's progress bar; the
     * cost label and the locked field are not changed.
     */
    private void loadFreeImageCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.GONE);
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }

    /**
     * Locked image: shows the cost overlay, marks the entry locked and loads a blurred image.
     */
    private void showLockedImageCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_unlocked.setVisibility(View.INVISIBLE);
        holder.relative_paid_lock.setVisibility(View.VISIBLE);
        holder.tv_cost.setText("Unlock with " + data.coins + " hearts.");
        contentsList.get(holder.getAdapterPosition()).locked = "true";
        ImageUtils.loadBlurImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }

    /**
     * Purchased image: shows the unlocked badge, marks the entry unlocked and loads the full
     * image.
     */
    private void showUnlockedImageCover(BucketContentsData data, final ViewHolder holder) {
        holder.relative_paid_lock.setVisibility(View.GONE);
        holder.relative_unlocked.setVisibility(View.VISIBLE);
        contentsList.get(holder.getAdapterPosition()).locked = "false";
        ImageUtils.loadImage2(holder.iv_country_photo, Utils.getPhotoFromContent(data), holder.main_progress);
    }

    @Override
    public int getItemCount() {
        // A null list, possible through the second constructor, reports zero rows.
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A full refresh so that every placeholder row redraws as a spinner or a retry row under the
     * new flag.
     */
    public void updateNoInternet(boolean isInternet) {
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Appends the item and reports the insertion at the new last index, so a list of 3 reports
     * index 3.
     */
    public void add(BucketContentsData item) {
        contentsList.add(item);
        notifyItemInserted(contentsList.size() - 1);
    }

    /**
     * Each item goes through add, so the adapter receives one insertion event per item rather than
     * one range event.
     */
    public void addAll(List<BucketContentsData> items) {
        for (BucketContentsData item : items) {
            add(item);
        }
    }

    /**
     * indexOf compares with equals and finds the first match only. An item that is not in the list
     * is ignored.
     */
    public void remove(BucketContentsData item) {
        int position = contentsList.indexOf(item);
        if (position > -1) {
            contentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes the head repeatedly, sending one removal at index 0 per item until the list is
     * empty.
     */
    public void clear() {
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return contentsList.get(position);
    }

    //Helpers
    public void addLoadingFooter() {
        // Appends an empty item whose null _id makes onBindViewHolder draw it as a placeholder
        // row.
        add(new BucketContentsData());
    }

    public void removeLoadingFooter() {
        // Only the last entry is checked, and it is removed only if its _id is null. On an empty
        // list, getItem(-1) throws.
        int position = contentsList.size() - 1;
        BucketContentsData item = getItem(position);

        if (item != null) {
            if (item._id == null) {
                contentsList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Finds every child view once per holder. The card and error layout start hidden, so a new row
     * shows nothing until it is bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_country_photo, iv_is_album, ivDownload;
        private ProgressBar main_progress;
        private ImageView ivPlayVideo;
        private LinearLayout loadmore_errorlayout, linear_like_inner, ll_comment;
        private ProgressBar pb_footer;
        private CardView cardView;
        private TextView tv_duration, tv_caption, tv_country_name;
        private ImageView iv_unlocked;
        private SquareRelativeLayout relative_unlocked;
        private RelativeLayout relative_paid_lock;
        private TextView tv_cost;
        private TextView tvLikeCount, tvAlbumCount, tvCommentCount, tvTotalLikes, tvDateTime, tvWebLink;
        private ImageView iv_like, iv_share;
        private DoubleTapLikeView mDoubleTapLikeView;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_unlocked = (ImageView) itemView.findViewById(R.id.iv_unlocked);
            relative_unlocked = (SquareRelativeLayout) itemView.findViewById(R.id.relative_unlocked);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            pb_footer = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            cardView.setVisibility(View.GONE);

            loadmore_errorlayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            loadmore_errorlayout.setVisibility(View.GONE);

            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);

            mDoubleTapLikeView = (DoubleTapLikeView) itemView.findViewById(R.id.layout_double_tap_like);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            linear_like_inner = (LinearLayout) itemView.findViewById(R.id.linear_like_inner);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_like);
            iv_is_album = (ImageView) itemView.findViewById(R.id.iv_is_album);
            iv_share = (ImageView) itemView.findViewById(R.id.iv_share);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            tv_country_name = (TextView) itemView.findViewById(R.id.tv_country_name);
            tv_caption = (TextView) itemView.findViewById(R.id.tv_caption);

            tvWebLink = (TextView) itemView.findViewById(R.id.tv_web_link);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            tvTotalLikes = (TextView) itemView.findViewById(R.id.tv_total_likes);
            tvAlbumCount = (TextView) itemView.findViewById(R.id.tv_album_count);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);


            iv_country_photo = (ImageView) itemView.findViewById(R.id.iv_country_photo);
            main_progress = (ProgressBar) itemView.findViewById(R.id.main_progress);
            ivPlayVideo = (ImageView) itemView.findViewById(R.id.ivPlayVideo);
            relative_paid_lock = (RelativeLayout) itemView.findViewById(R.id.relative_paid_lock);
            tv_cost = (TextView) itemView.findViewById(R.id.tv_content_cost);

            ivDownload = (ImageView) itemView.findViewById(R.id.iv_download);

        }
    }


}
