/*
 * Feeds a RecyclerView with bucket contents, drawing each item as a poll card (type "poll", view
 * type 1) or as a social post card styled by its source. onBindViewHolder picks the binder by view
 * type. A post then runs its source setter, setLikeCountAndClick and setClick in that order, so
 * later steps overwrite like text and listeners set earlier. An item with a null _id is the
 * pagination footer: it shows a spinner or, after updateNoInternet(false), a retry row that calls
 * the host back. Likes shown on screen add one to the server count when the like is saved locally.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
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
import com.nornetec.activity.ExoplayerView;
import com.nornetec.activity.SocialMediaLinkActivity;
import com.nornetec.activity.ViewLikesActivity;
import com.nornetec.activity.YouTubeActivity;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every binder and every pagination method works on one shared item list; each change to it
 * notifies the RecyclerView at the affected position.
 */
public class SocialFeedsBucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items in display order, possibly ending with a footer placeholder whose _id is null; created
     * empty in the constructor and filled through add.
     */
    private List<BucketContentsData> contents;
    /**
     * Built once and applied to every caption right after its plain text is set, so all cards
     * share one read-more configuration.
     */
    private ReadMoreOption readMoreOption;
    /**
     * Starts true so a new footer shows the spinner; only updateNoInternet changes it, and only
     * footer rows read it.
     */
    private boolean isInternet = true;
    /**
     * Host notified when the user taps the retry row of a failed page.
     */
    private PaginationAdapterCallback mCallback;
    /**
     * BUCKET_ID goes with every comment-screen launch; TOKEN is read once in the constructor;
     * screenName labels every analytics event and stays null until setScreenName is called.
     */
    private String BUCKET_ID, TOKEN, screenName;
    /**
     * Used for resources, toasts and every startActivity in the listeners below.
     */
    private Context context;
    private BucketContentsData content;
    private Integer likeCount;
    /**
     * Overwritten by every caption that contains a link, so it only ever holds the most recently
     * built one.
     */
    SpannableString spannableString;

    /**
     * Reads the auth token with an empty-string default and replaces the app-wide Appconstants
     * preference handle and editor, so creating this adapter changes static state other code
     * reads.
     */
    public SocialFeedsBucketAdapter(PaginationAdapterCallback mCallback, Context context, String bucketId){
        this.context = context;
        contents = new ArrayList<>();
        this.mCallback = mCallback;
        BUCKET_ID = bucketId;
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token","");
        // Points the global preference handle at the private "MyPrefs" file; any later reader of
        // Appconstants.SHAREDPREFERENCE sees this instance.
        Appconstants.SHAREDPREFERENCE = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        readMoreOption = new ReadMoreOption.Builder(context).build();
        // Stable ids come from getItemId, which returns the position, so an item's id is its index
        // at that moment.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for polls; every other value, including 0 for
        // posts and footers, inflates the post layout, so the casts in onBindViewHolder always
        // match the holder built here.
        RecyclerView.ViewHolder vh;
        View v;

        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_poll, parent, false);
                vh = new PollViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.frag_mylife, parent, false);
                vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The view type is recomputed from the same position, so the cast to PollViewHolder or
        // ViewHolder agrees with what onCreateViewHolder built.
        if(contents != null) {
            final BucketContentsData content = contents.get(position);

            switch (getItemViewType(position)) {
                case 1:
                    bindPollData((PollViewHolder) holder, content);
                    break;
                default:
                    bindData((ViewHolder) holder, content);
            }
        }
    }

    /*
     *
     * FACEBOOK TWITTER INSTAGRAM CUSTOM LOGO VIEW
     *
     *
     * */
    private void bindData(final ViewHolder holder, final BucketContentsData content) {
        // Three states keyed on _id: real content, a loading footer, or a failed-page footer. Each
        // branch sets all three views, so a recycled holder never keeps the visibility of an
        // earlier state.
        if (content._id != null) {   // if content
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            initialiseViewHolder(holder, content);
        } else if (isInternet) {  // loading...
            holder.pb_footer.setVisibility(View.VISIBLE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
        } else {   // show error
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.cardView.setVisibility(View.GONE);
            // The retry listener is attached only in the error state; tapping it forwards to
            // retryPageLoad, and the row stays in error until updateNoInternet changes isInternet
            // and rebinds.
            holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /*
     *
     * POLL VIEW
     *
     *
     * */
    private void bindPollData(PollViewHolder holder, final BucketContentsData content) {
        // Same three states as bindData, but toggles the poll container instead of the card.
        if (content._id != null) {   // if content
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.pollView.setVisibility(View.VISIBLE);
            initialisePollData(holder, content);
        } else if (isInternet) {  // loading...
            holder.pb_footer.setVisibility(View.VISIBLE);
            holder.loadmore_errorlayout.setVisibility(View.GONE);
            holder.pollView.setVisibility(View.GONE);
        } else {   // show error
            holder.pb_footer.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setVisibility(View.VISIBLE);
            holder.pollView.setVisibility(View.GONE);
            holder.loadmore_errorlayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mCallback.retryPageLoad();
                }
            });
        }
    }

    /*
     *
     * POLL DATA
     *
     * */
    private void initialisePollData(final PollViewHolder holder, final BucketContentsData content){

        // The image comes from Utils.getPhotoFromContent; the text colour below reads the image
        // view's visibility as it stands after this call, so this load has to come first.
        ImageUtils.loadImage(holder.ivPollImage,
                Utils.getPhotoFromContent(content));

        // A null relative date leaves the timeline text untouched.
        if (content.date_diff_for_human != null)
            holder.tvPollTimeline.setText(content.date_diff_for_human);

        // Skips names that are null, empty or the literal text "null"; white body text goes over a
        // visible image and black text otherwise.
        if (content.name != null && (!content.name.equals("null") && content.name.length() > 0)){
            if (holder.ivPollImage.getVisibility() == View.VISIBLE){
                holder.tvPollBody.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                holder.tvPollBody.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.tvPollBody.setText(content.name);
        }

        // The label row shows only when there is label text; the click handler below checks
        // separately whether a URL exists.
        if (content.web_label != null && content.web_label.length() > 0){
            holder.tvWebLink.setVisibility(View.VISIBLE);
            holder.tvWebLink.setText(content.web_label);
        }else {
            holder.tvWebLink.setVisibility(View.GONE);
        }

        // Only an all-digit count is used. If this device has liked the item, one is added for the
        // local like: "4" liked gives "5 Likes", "0" liked gives "1 Like", "1" not liked gives "1
        // Like", "0" not liked gives "0 Like". A digit string beyond the long range makes
        // parseLong throw.
        if (content.like_count != null && content.like_count.matches("\\d+")) {
            Long lLikeCount;
            String likeText;
            if(Utils.isContentLiked(content._id)) {
                holder.ivLikesAction.setImageResource(R.drawable.red_like_icon);
                lLikeCount = Long.parseLong(content.like_count) + 1;
                if (lLikeCount > 1)
                    likeText = Utils.format(lLikeCount) + " Likes";
                else
                    likeText = Utils.format(lLikeCount) + " Like";
            }else {
                lLikeCount = Long.parseLong(content.like_count);
                if (lLikeCount > 1)
                    likeText = Utils.format(lLikeCount) + " Likes";
                else
                    likeText = Utils.format(lLikeCount) + " Like";

                // The unliked icon is set on this branch too, so a recycled holder that showed a
                // red heart is reset.
                holder.ivLikesAction.setImageResource(R.drawable.like_mylife);
            }
            holder.tvLikesCountPost.setText(likeText);
        }else{
            // A missing or non-numeric count shows "0 Like" and leaves the like icon as it was.
            holder.tvLikesCountPost.setText("0 Like");
        }

        // Same rule for comments: "1" gives "1 Comment", "12" gives "12 Comments" after
        // Utils.format; a missing or non-numeric count leaves the text unchanged.
        if (content.comment_count != null && content.comment_count.matches("\\d+")) {
            Long lCommentCount = Long.parseLong(content.comment_count);
            String commentText;
            if (lCommentCount > 1)
                commentText = Utils.format(lCommentCount) + " Comments";
            else
                commentText = Utils.format(lCommentCount) + " Comment";
            holder.tvCommentCountPost.setText(commentText);
        }

        // A new layout manager and option adapter are created on every bind, so the options always
        // reflect the database rows for this content id at bind time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.rcvPollOptionList.setLayoutManager(layoutManager);
        holder.rcvPollOptionList.setNestedScrollingEnabled(false);
        holder.rcvPollOptionList.setHasFixedSize(true);
        // Options come from the local SQLite table keyed by content id, not from the content
        // object; expiry flag, expiry time and total votes are handed to the option adapter before
        // it is attached.
        final PollOptionListAdapter pollAdapter = new PollOptionListAdapter(context, SqliteDBHandler.getInstance().
                getPollOptionList(content._id));
        pollAdapter.setExpire(content.is_expired);
        pollAdapter.setExpireTime(content.expired_at);
        pollAdapter.setTotalVotes(content.total_votes);
        holder.rcvPollOptionList.setAdapter(pollAdapter);
        // Schedules one extra full redraw of the options 1000 ms after binding, posted through the
        // list view's own message queue.
        holder.rcvPollOptionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollAdapter.notifyDataSetChanged();
            }
        }, 1000);


        // Guarded against double taps; a logged-out user gets an analytics event and a login
        // dialog instead of a like.
        holder.linearLikesAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                        Utils.sendEventGA(screenName, "Like : " + content._id, "Not Logged In");
                        Utils.AlertDialogTwoButton(context);
                    } else {
                        // The text set here is the stored count, not count plus one: "4" shows "4
                        // Likes", while "0", "1" or a missing count show "1 Like".
                        // notifyDataSetChanged only schedules a rebind, which runs after
                        // saveLikeId below, so the rebind's isContentLiked check decides the final
                        // text.
                        Long count = 0L;
                        String likeText = "1 Like";
                        if (content.like_count != null && content.like_count.matches("\\d+")) {
                            count = Long.parseLong(content.like_count);
                        }
                        if (count > 1)
                            likeText = Utils.format(count) + " Likes";

                        holder.tvLikesCountPost.setText(likeText);
                        holder.ivLikesAction.setImageResource(R.drawable.red_like_icon);
                        notifyDataSetChanged();
                        Utils.saveLikeId(content._id);
                        // The like is sent under screenName; the success event is logged only when
                        // the callback fires, and the local like id is already saved whatever the
                        // outcome.
                        Utils.createLike(content._id, screenName, true, new Utils.Callback() {
                            @Override
                            public void onTaskCompleted() {
                                Utils.sendEventGA(screenName, "Like : " + content._id, "Success");
                            }
                        });
                    }
                }
            }
        });

        // Opens CommentsActivity with this content and bucket id; the analytics label uses the
        // name when present, otherwise the id.
        holder.linearCommentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + content.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + content._id, "Directed to Comment Screen");

                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", content._id)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.ivCommentAction);
                }
            }
        });

        // Logs a share event and calls Utils.getShareIntent with an empty string; any exception is
        // printed and the pulse animation still runs.
        holder.linearShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + content.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + content._id, "Shared");

                    }
                    try {
                        Utils.getShareIntent("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.setAnimationPulse(holder.ivShareAction);
                }
            }
        });

        // Tapping the poll image logs a view event and opens Utils.showContentPreviewCopy with the
        // whole content object.
        holder.ivPollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "View Photo : " + content.name, "Viewed");
                    } else {
                        Utils.sendEventGA(screenName, "View Photo : " + content._id, "Viewed");

                    }
                    Utils.showContentPreviewCopy(context, content);
                }
            }
        });

        // when web_url in the poll is found.
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty web_url is opened in SocialMediaLinkActivity; otherwise a
                // generic error toast appears.
                if (content.web_url != null && content.web_url.length() > 0) {
                    Intent socialmedia = new Intent(context, SocialMediaLinkActivity.class);
                    socialmedia.putExtra("url", content.web_url);
                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the earlier value, so the intent carries only
                    // FLAG_ACTIVITY_NEW_TASK, which lets startActivity run from a context that is
                    // not an activity.
                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(socialmedia);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // send to viewlike screen
        holder.linearLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the likers list for this id on every tap, even when the shown count is
                // zero.
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", content._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /*
     *
     * COMMON INITIALISE METHOD
     *
     * */
    private void initialiseViewHolder(ViewHolder holder, final BucketContentsData content) {
        // Source matching uses contains, not equality, so a source naming several platforms runs
        // each matching setter in this order, and the last one's logo, colours and link styling
        // win. A null source sets no field and attaches no listener.
        if (content.source != null) {
            if (content.source.contains("facebook")) {
                setFacebookData(holder, content);
            }
            if (content.source.contains("twitter")) {
                setTwiterData(holder, content);
            }
            if (content.source.contains("instagram")) {
                setInstagramData(holder, content);
            }
            if (content.source.contains("custom")) {
                setCustomZeeData(holder, content);
            }
            // Set after the source setter, so the label behaves the same for every source.
            if (content.web_label != null && content.web_label.length() > 0) {
                holder.tvWebLink.setVisibility(View.VISIBLE);
                holder.tvWebLink.setText(content.web_label);
            } else {
                holder.tvWebLink.setVisibility(View.GONE);
            }
            // Must run after the source setter: each setter writes tvLikesCount from the raw
            // count, and this call overwrites it with the liked-adjusted text; setClick then
            // attaches the remaining listeners.
            setLikeCountAndClick(holder, content);
            setClick(holder, content);
        }
    }

    private void setLikeCountAndClick(final ViewHolder holder, final BucketContentsData content) {
        // Twitter posts are skipped because setTwiterData hides the like row; their like text
        // stays as that setter wrote it.
        if (!content.source.contains("twitter")) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeContent(holder, content);
                }
            };
            // Liked locally with like_count "4", count becomes 5 and the text is "5 Likes".
            String likeText = "1 Like";
            Long count = 0L;
            if (content.like_count != null && content.like_count.matches("\\d+")) {
                count = Long.parseLong(content.like_count);
            }
            // Once liked on this device the like row gets no listener, so a second like cannot be
            // sent from this card.
            if(Utils.isContentLiked(content._id)) {
                count++;
                holder.iv_like.setImageResource(R.drawable.red_like_icon);
                holder.ll_like.setOnClickListener(null);
            }else {
                holder.ll_like.setOnClickListener(onClickListener);
                holder.iv_like.setImageResource(R.drawable.like_mylife);
            }
            // Anything except exactly one is plural: 0 gives "0 Likes", 1 gives "1 Like", 2 gives
            // "2 Likes".
            if (count != 1)
                likeText = Utils.format(count) + " Likes";
            // This listener is set only for counts above zero, but setClick, called right after,
            // attaches a tvLikesCount listener for every post anyway.
            if (count > 0)
                holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ViewLikesActivity.class);
                        intent.putExtra("_id", content._id);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            holder.tvLikesCount.setText(likeText);
        }
    }

    private void likeContent(final ViewHolder holder, final BucketContentsData content) {
        // Updates the row before the network call: "4" becomes "5 Likes", a missing or non-numeric
        // count becomes "1 Like". The row's listener stays attached until the next bind, where the
        // isContentLiked check removes it.
        if (!Utils.isDoubleClick()) {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.sendEventGA(screenName, "Like : " + content._id, "Not Logged In");
                Utils.AlertDialogTwoButton(context);
            } else {
                Long lCount = 0L;
                if (content.like_count != null && content.like_count.matches("\\d+")) {
                    lCount = Long.parseLong(content.like_count);
                }
                lCount++;
                String likeText = "1 Like";
                if (lCount > 1)
                    likeText = Utils.format(lCount) + " Likes";

                holder.tvLikesCount.setText(likeText);
                holder.iv_like.setImageResource(R.drawable.red_like_icon);
                // saveLikeId runs before createLike, so any rebind from here on counts the like
                // locally, whatever the request returns.
                Utils.saveLikeId(content._id);
                Utils.createLike(content._id, screenName, true, new Utils.Callback() {
                    @Override
                    public void onTaskCompleted() {
                        Utils.sendEventGA(screenName, "Like : " + content._id, "Success");
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only an item whose type is exactly "poll" is view type 1; null items, footers without a
        // type and every other type get 0.
        if (contents.get(position) != null && contents.get(position).type != null
                && contents.get(position).type.equals("poll"))
            return 1;

        return 0;
    }

    @Override
    public int getItemCount() {
        // Always the full list size, footer included, because the footer is a real list element.
        return contents == null ? 0 : contents.size();
    }

    public void updateNoInternet(boolean isInternet) {
        // A full refresh is needed because the flag changes how every footer row binds, and the
        // footer's position is not tracked here.
        this.isInternet = isInternet;
        notifyDataSetChanged();
    }

    public void setScreenName(String screenName) {
        // Every analytics event sends this value, so events fired before this call carry a null
        // screen.
        this.screenName = screenName;
    }

    /**
     * Fills a post card for Facebook content: media by type, caption split into body and link,
     * singular or plural counts, then the Facebook logo and app_black text. It also shows the like
     * and comment rows, which undoes setTwiterData hiding the like row on a recycled holder.
     */
    public void setFacebookData(ViewHolder holder, final BucketContentsData content) {

        // The avatar is always the app icon, whatever the source.
        holder.imgUser.setImageResource(R.mipmap.ic_launcher_round);
        // Media rules: "photo" shows photo_cover; "video" shows video_cover with the play button;
        // any other, empty or null type hides both. mProgress is only changed on the branches that
        // load nothing.
        if (content.type != null && content.type.length() > 0) {
            switch (content.type) {
                case "photo":
                    holder.iv_play_video.setVisibility(View.GONE);

                    if (content.photo_cover != null && content.photo_cover.length() > 0) {
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.photo_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (content.video_cover != null && content.video_cover.length() > 0) {
                        holder.iv_play_video.setVisibility(View.VISIBLE);
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.video_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_play_video.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.iv_play_video.setVisibility(View.GONE);
                    holder.mProgress.setVisibility(View.GONE);
                    holder.iv_feedsimage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
            holder.iv_feedsimage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.tv_date, content.date_diff_for_human);

        if (content.name != null) {
            if (content.name.contains("http")) {
                holder.tvHttpLink.setVisibility(View.VISIBLE);
                final String[] sparts = content.name.split("http");
                // When the caption begins with "http", sparts[0] is empty and the body text is
                // blank. A caption with nothing after its only "http" has no link piece and shows
                // whole, with no link.
                if (sparts.length > 1) {
                    TextViewUtils.setText(holder.tv_content, sparts[0]);
                    // Read-more is applied to the same text just set, so body and trimmed text
                    // stay in step.
                    readMoreOption.addReadMoreTo(holder.tv_content, sparts[0]); // For read more text content in separate line

                    // The whole link piece is coloured blue and underlined; the tap is handled by
                    // the tvHttpLink listener in setClick, which opens this displayed text as the
                    // URL.
                    spannableString = new SpannableString("http" + sparts[1]);
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
                    spannableString.setSpan(fcsBlue, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);

                    holder.tvHttpLink.setText(spannableString);
                    holder.tvHttpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvHttpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.tvHttpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));

                } else {
                    holder.tvHttpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.tv_content, content.name);
                    readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
                }
            } else {
                holder.tvHttpLink.setVisibility(View.GONE);

                TextViewUtils.setText(holder.tv_content, content.name);
                readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
            }

        } else {
            // A null caption clears the body but leaves the link view as the previous bind left
            // it.
            TextViewUtils.setText(holder.tv_content, "");
        }

        // parseInt and parseLong throw on non-numeric or out-of-range counts; the catch prints and
        // stops, so a bad comment_count also leaves the like text unset. "0" and "1" are singular:
        // "0 Comment", "1 Comment", "7 Comments".
        try {
            if (content.comment_count != null) {
                if (Integer.parseInt(content.comment_count) == 0 || Integer.parseInt(content.comment_count) == 1) {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comment");
                } else {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comments");
                }
            }

            if (content.like_count != null) {
                if (Integer.parseInt(content.like_count) == 0 || Integer.parseInt(content.like_count) == 1) {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Like");
                } else {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Likes");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logo and colours come last; each source setter writes these same views, so a recycled
        // card takes on the new source's look.
        holder.iv_logo.setImageResource(R.drawable.facebook_logo);

        holder.ll_like.setVisibility(View.VISIBLE);
        holder.ll_comment.setVisibility(View.VISIBLE);
        holder.tv_date.setTextColor(holder.tv_date.getResources().getColor(R.color.app_black));
        holder.tv_content.setTextColor(holder.tv_content.getResources().getColor(R.color.app_black));
        holder.tv_name.setTextColor(holder.tv_name.getResources().getColor(R.color.app_black));

    }

    /**
     * Same media, caption and count handling as setFacebookData, then Twitter styling: black text,
     * the plain like icon and a hidden like row, which is why setLikeCountAndClick skips Twitter
     * posts.
     */
    public void setTwiterData(ViewHolder holder, final BucketContentsData content) {

        holder.imgUser.setImageResource(R.mipmap.ic_launcher_round);
        if (content.type != null && content.type.length() > 0) {
            switch (content.type) {
                case "photo":
                    holder.iv_play_video.setVisibility(View.GONE);

                    if (content.photo_cover != null && content.photo_cover.length() > 0) {
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.photo_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (content.video_cover != null && content.video_cover.length() > 0) {
                        holder.iv_play_video.setVisibility(View.VISIBLE);
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.video_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_play_video.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.iv_play_video.setVisibility(View.GONE);
                    holder.mProgress.setVisibility(View.GONE);
                    holder.iv_feedsimage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
            holder.iv_feedsimage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.tv_date, content.date_diff_for_human);

        if (content.name != null) {
            if (content.name.contains("http")) {
                holder.tvHttpLink.setVisibility(View.VISIBLE);
                final String[] sparts = content.name.split("http");
                if (sparts.length > 1) {

                    TextViewUtils.setText(holder.tv_content, sparts[0]);
                    readMoreOption.addReadMoreTo(holder.tv_content, sparts[0]); // For read more text content in separate line

                    spannableString = new SpannableString("http" + sparts[1]);
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
                    spannableString.setSpan(fcsBlue, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);

                    holder.tvHttpLink.setText(spannableString);
                    holder.tvHttpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvHttpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.tvHttpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.tvHttpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.tv_content, content.name);
                    readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
                }
            } else {
                holder.tvHttpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.tv_content, content.name);
                readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
            }

        } else {
            TextViewUtils.setText(holder.tv_content, "");
        }

        try {
            if (content.comment_count != null) {

                if (Integer.parseInt(content.comment_count) == 0 || Integer.parseInt(content.comment_count) == 1) {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comment");
                } else {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comments");
                }

            }

            if (content.like_count != null) {

                if (Integer.parseInt(content.like_count) == 0 || Integer.parseInt(content.like_count) == 1) {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Like");
                } else {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Likes");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.iv_logo.setImageResource(R.drawable.twitter);
        holder.tv_date.setTextColor(holder.tv_date.getResources().getColor(R.color.black));
        holder.tv_content.setTextColor(holder.tv_content.getResources().getColor(R.color.black));
        holder.tv_name.setTextColor(holder.tv_name.getResources().getColor(R.color.black));
        holder.iv_like.setImageResource(R.drawable.like_icon);
        // Hiding the like row also hides its listener, so Twitter posts cannot be liked from the
        // card.
        holder.ll_like.setVisibility(View.GONE);

    }

    /**
     * Same as setFacebookData except that the link view is hidden up front, the link colour is
     * app_white, and the comment and share icons are tinted black; only this setter applies those
     * tints.
     */
    public void setInstagramData(ViewHolder holder, final BucketContentsData content) {

        // Hidden first, so a null caption also leaves the link view hidden; the caption branch
        // below shows it again only when a link piece is split out.
        holder.tvHttpLink.setVisibility(View.GONE);
        holder.imgUser.setImageResource(R.mipmap.ic_launcher_round);
        if (content.type != null && content.type.length() > 0) {
            switch (content.type) {
                case "photo":
                    holder.iv_play_video.setVisibility(View.GONE);

                    if (content.photo_cover != null && content.photo_cover.length() > 0) {
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.photo_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (content.video_cover != null && content.video_cover.length() > 0) {
                        holder.iv_play_video.setVisibility(View.VISIBLE);
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.video_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_play_video.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.iv_play_video.setVisibility(View.GONE);
                    holder.mProgress.setVisibility(View.GONE);
                    holder.iv_feedsimage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
            holder.iv_feedsimage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.tv_date, content.date_diff_for_human);

        if (content.name != null) {
            if (content.name.contains("http")) {
                holder.tvHttpLink.setVisibility(View.VISIBLE);
                final String[] sparts = content.name.split("http");
                if (sparts.length > 1) {

                    TextViewUtils.setText(holder.tv_content, sparts[0]);
                    readMoreOption.addReadMoreTo(holder.tv_content, sparts[0]); // For read more text content in separate line

                    spannableString = new SpannableString("http" + sparts[1]);
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
                    spannableString.setSpan(fcsBlue, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);

                    holder.tvHttpLink.setText(spannableString);
                    holder.tvHttpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvHttpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.tvHttpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.app_white));

                } else {
                    holder.tvHttpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.tv_content, content.name);
                    readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
                }
            } else {
                holder.tvHttpLink.setVisibility(View.GONE);

                TextViewUtils.setText(holder.tv_content, content.name);
                readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
            }

        } else {
            TextViewUtils.setText(holder.tv_content, "");
        }

        try {
            if (content.comment_count != null) {

                if (Integer.parseInt(content.comment_count) == 0 || Integer.parseInt(content.comment_count) == 1) {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comment");
                } else {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comments");
                }
            }

            if (content.like_count != null) {

                if (Integer.parseInt(content.like_count) == 0 || Integer.parseInt(content.like_count) == 1) {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Like");
                } else {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Likes");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The like row is shown again for Instagram after a holder may have been used for a
        // Twitter post.
        holder.ll_like.setVisibility(View.VISIBLE);
        holder.iv_logo.setImageResource(R.drawable.iv_instagram);
        holder.tv_date.setTextColor(holder.tv_date.getResources().getColor(R.color.black));
        holder.tv_content.setTextColor(holder.tv_content.getResources().getColor(R.color.black));
        holder.tv_name.setTextColor(holder.tv_name.getResources().getColor(R.color.black));
        holder.iv_like.setImageResource(R.drawable.like_icon);
        holder.iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.black));
        holder.iv_share.setColorFilter(ContextCompat.getColor(context, R.color.black));

    }

    /**
     * Same as setFacebookData, plus it forces both count views visible before writing counts and
     * uses the app's custom logo.
     */
    public void setCustomZeeData(ViewHolder holder, final BucketContentsData content) {

        holder.imgUser.setImageResource(R.mipmap.ic_launcher_round);
        if (content.type != null && content.type.length() > 0) {
            switch (content.type) {
                case "photo":
                    holder.iv_play_video.setVisibility(View.GONE);

                    if (content.photo_cover != null && content.photo_cover.length() > 0) {
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.photo_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                case "video":
                    if (content.video_cover != null && content.video_cover.length() > 0) {
                        holder.iv_play_video.setVisibility(View.VISIBLE);
                        holder.iv_feedsimage.setVisibility(View.VISIBLE);

                        ImageUtils.loadImage(holder.iv_feedsimage,
                                content.video_cover);
                    } else {
                        holder.mProgress.setVisibility(View.GONE);
                        holder.iv_play_video.setVisibility(View.GONE);
                        holder.iv_feedsimage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    holder.iv_play_video.setVisibility(View.GONE);
                    holder.mProgress.setVisibility(View.GONE);
                    holder.iv_feedsimage.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.iv_play_video.setVisibility(View.GONE);
            holder.mProgress.setVisibility(View.GONE);
            holder.iv_feedsimage.setVisibility(View.GONE);
        }

        TextViewUtils.setText(holder.tv_date, content.date_diff_for_human);

        if (content.name != null) {
            if (content.name.contains("http")) {
                holder.tvHttpLink.setVisibility(View.VISIBLE);
                final String[] sparts = content.name.split("http");
                if (sparts.length > 1) {
                    TextViewUtils.setText(holder.tv_content, sparts[0]);
                    readMoreOption.addReadMoreTo(holder.tv_content, sparts[0]); // For read more text content in separate line

                    spannableString = new SpannableString("http" + sparts[1]);
                    ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
                    spannableString.setSpan(fcsBlue, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);

                    holder.tvHttpLink.setText(spannableString);
                    holder.tvHttpLink.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvHttpLink.setHighlightColor(Color.TRANSPARENT);
                    holder.tvHttpLink.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_color));
                } else {
                    holder.tvHttpLink.setVisibility(View.GONE);
                    TextViewUtils.setText(holder.tv_content, content.name);
                    readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
                }
            } else {
                holder.tvHttpLink.setVisibility(View.GONE);
                TextViewUtils.setText(holder.tv_content, content.name);
                readMoreOption.addReadMoreTo(holder.tv_content, content.name); // For read more text content in separate line
            }

        } else {
            TextViewUtils.setText(holder.tv_content, "");
        }

        // Forced visible here because only this setter touches the count views' visibility.
        holder.tvLikesCount.setVisibility(View.VISIBLE);
        holder.tv_comment_count.setVisibility(View.VISIBLE);

        try {
            if (content.comment_count != null) {

                if (Integer.parseInt(content.comment_count) == 0 || Integer.parseInt(content.comment_count) == 1) {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comment");
                } else {
                    ViewUtils.setText(holder.tv_comment_count, Utils.format(Long.parseLong(content.comment_count)) + " Comments");
                }
            }

            if (content.like_count != null) {

                if (Integer.parseInt(content.like_count) == 0 || Integer.parseInt(content.like_count) == 1) {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Like");
                } else {
                    ViewUtils.setText(holder.tvLikesCount, Utils.format(Long.parseLong(content.like_count)) + " Likes");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.ll_like.setVisibility(View.VISIBLE);
        holder.iv_logo.setImageResource(R.drawable.pp_custom_logo);
        holder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.app_black));
        holder.tv_date.setTextColor(holder.tv_date.getResources().getColor(R.color.app_black));
        holder.tv_content.setTextColor(holder.tv_content.getResources().getColor(R.color.app_black));
        holder.tv_name.setTextColor(holder.tv_name.getResources().getColor(R.color.app_black));
    }

    /**
     * Attaches every post-card listener except the like row, which setLikeCountAndClick owns. Each
     * listener captures this content, so only a rebind moves them to a new item.
     */
    public void setClick(final ViewHolder holder, final BucketContentsData content) {
        holder.tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens web_url when present, else shows the generic error toast; same rule as the
                // poll card's web link.
                if (content.web_url != null && content.web_url.length() > 0) {
                    Intent socialmedia = new Intent(context, SocialMediaLinkActivity.class);
                    socialmedia.putExtra("url", content.web_url);
                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(socialmedia);
                } else {
                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tvLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any listener setLikeCountAndClick set, so the likers screen opens for
                // every post, including those with no likes.
                Intent intent = new Intent(context, ViewLikesActivity.class);
                intent.putExtra("_id", content._id);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.tvHttpLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link view's whole displayed text as the URL, which is "http" plus the
                // caption text up to the next "http".
                Intent socialmedia = new Intent(context, SocialMediaLinkActivity.class);
                socialmedia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                socialmedia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                socialmedia.putExtra("url", holder.tvHttpLink.getText().toString());
                context.startActivity(socialmedia);
            }
        });

        // The comment row and the comment count below open the comment screen the same way and
        // pulse the same icon.
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + content.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + content._id, "Directed to Comment Screen");

                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", content._id)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.iv_comment);
                }
            }
        });

        holder.tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Comment : " + content.name, "Directed to Comment Screen");
                    } else {
                        Utils.sendEventGA(screenName, "Comment : " + content._id, "Directed to Comment Screen");

                    }
                    context.startActivity(new Intent(context, CommentsActivity.class)
                            .putExtra("CONTENT_ID", content._id)
                            .putExtra("BUCKET_ID", BUCKET_ID));
                    ImageUtils.setAnimationPulse(holder.iv_comment);
                }
            }
        });

        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a share event and calls Utils.getShareIntent with an empty string; a
                // failure is printed and the pulse still runs.
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "Share : " + content.name, "Shared");
                    } else {
                        Utils.sendEventGA(screenName, "Share : " + content._id, "Shared");

                    }
                    try {
                        Utils.getShareIntent("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageUtils.setAnimationPulse(holder.iv_share);
                }
            }
        });

        holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connection is checked first; with none only a toast appears. A null or empty
                // player_type does nothing at all.
                if (Utils.isNetworkAvailable(context)) {
                    if (content.player_type != null && content.player_type.length() > 0) {
                        switch (content.player_type) {
                            case "youtube":
                                // YouTube items prefer the embed code; without it the item's
                                // Facebook page is opened by appending facebook_id to the Facebook
                                // base URL, and with neither a toast is shown.
                                if (content.embed_code != null && !content.embed_code.isEmpty()) {
                                    Intent youTubeIntent = new Intent(context, YouTubeActivity.class);
                                    youTubeIntent.putExtra("embed", content.embed_code);
                                    context.startActivity(youTubeIntent);
                                } else if (content.facebook_id != null && content.facebook_id.length() > 0) {
                                    Intent socialmedia = new Intent(context, SocialMediaLinkActivity.class);
                                    socialmedia.putExtra("url", "https://www.facebook.com/" + content.facebook_id);
                                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    socialmedia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(socialmedia);
                                } else {
                                    Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                                }


                                break;
                            case "internal":
                                // Internal videos need video_url; cover and name ride along as
                                // extras and may be null.
                                Intent intent = new Intent(context, ExoplayerView.class);
                                if (content.video_url != null && content.video_url.length() > 0) {
                                    intent.putExtra("VIDEO_URL", content.video_url);
                                    intent.putExtra("COVER_IMG", content.video_cover);
                                    intent.putExtra("VIDEO_NAME", content.name);
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                // Any other player type shows the generic error toast.
                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } else {
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.iv_feedsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (content.name != null && content.name.length() > 0) {
                        Utils.sendEventGA(screenName, "View Photo : " + content.name, "Viewed");
                    } else {
                        Utils.sendEventGA(screenName, "View Photo : " + content._id, "Viewed");

                    }
                    // Videos reuse the play button's handler through callOnClick, so the
                    // connection and player_type rules apply; the view-photo event is still logged
                    // first.
                    if (content.type != null && content.type.equals("video")) {
                        holder.iv_play_video.callOnClick();
                    } else {

                        // source is not null here, because initialiseViewHolder calls setClick
                        // only for a non-null source. Facebook, custom and Instagram previews get
                        // the whole content; other sources get only photo_cover, or "" when it is
                        // absent.
                        if (content.source.contains("facebook") || content.source.contains("custom") || content.source.contains("instagram")) {
                            Utils.showContentPreviewCopy(context, content);
                        } else {
                            Utils.showContentPreview(context, content.photo_cover != null ? content.photo_cover : "", null);
                        }
                    }
                }
            }
        });
    }

    /*
     *
     * PAGINATION METHODS
     *
     *
     * */

    public void add(BucketContentsData bucketContents) {
        // Appends and notifies one insertion at the new last index: the fourth item is notified at
        // 3.
        contents.add(bucketContents);
        notifyItemInserted(contents.size() - 1);
    }

    public void addAll(List<BucketContentsData> results) {
        // Notifies one insert per item rather than a range; an empty list changes nothing.
        for (BucketContentsData result : results) {
            add(result);
        }
    }

    public void remove(BucketContentsData content) {
        // Finds the first element equal to the argument by the list's equals; an absent item is
        // ignored.
        int position = contents.indexOf(content);
        if (position > -1) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Removes from the front until empty, one notification each; indexOf on getItem(0) always
        // finds index 0.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public BucketContentsData getItem(int position) {
        return contents.get(position);
    }

    public void addLoadingFooter() {
        // The footer is a blank item; bindData and removeLoadingFooter recognise it by its null
        // _id, so it renders as the spinner or the retry row.
        add(new BucketContentsData());
    }

    public void removeLoadingFooter() {
        // Looks only at the last item and removes it if it has no _id. On an empty list
        // getItem(-1) throws, so this needs at least one item in the list.
        int position = contents.size() - 1;
        BucketContentsData result = getItem(position);

        if (result != null && result._id == null) {
            contents.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * Views of the post layout; the card and the error row start hidden and bindData decides which
     * one shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        // alternate view for pagination
        LinearLayout loadmore_errorlayout;
        ProgressBar pb_footer;

        RelativeLayout ll_mylife, rl_video;
        ImageView iv_logo, iv_feedsimage, iv_play_video, iv_like, iv_comment, iv_bookmark, iv_share, iv_thumbs_up, iv_red_like;
        TextView tv_name, tv_date, tv_content, tv_share, tv_comment, tv_like_count, tv_comment_count;
        LinearLayout ll_like_emojis, ll_like, ll_share, ll_comment;
        CircleImageView imgUser;
        TextView tvHttpLink, tvWebLink, tvLikesCount;
        ProgressBar mProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
            // Hidden until bindData finds real content, so a footer row never flashes an empty
            // card.
            cardView.setVisibility(View.GONE);
            // alternate view for pagination
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);

            mProgress = itemView.findViewById(R.id.feed_progress);
            ll_mylife = itemView.findViewById(R.id.ll_mylife);
            rl_video = itemView.findViewById(R.id.rl_video);

            iv_logo = itemView.findViewById(R.id.iv_logo);
            imgUser = itemView.findViewById(R.id.imgUser);
            iv_feedsimage = itemView.findViewById(R.id.iv_feedsimage);
            iv_play_video = itemView.findViewById(R.id.iv_play_video);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_comment = itemView.findViewById(R.id.tv_comment);

            tvHttpLink = itemView.findViewById(R.id.tvHttpLink);
            tvLikesCount = itemView.findViewById(R.id.tvLikesCount);
            // Hidden by default; only the caption branches that split out a link show it.
            tvHttpLink.setVisibility(View.GONE);

            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            iv_comment = itemView.findViewById(R.id.iv_comment);
            tv_comment_count = itemView.findViewById(R.id.tv_comment_count);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            iv_bookmark = itemView.findViewById(R.id.iv_bookmark);
            // The bookmark icon is hidden for every post and nothing here shows it again.
            iv_bookmark.setVisibility(View.GONE);
            iv_share = itemView.findViewById(R.id.iv_share);

            ll_like_emojis = itemView.findViewById(R.id.ll_like_emojis);
            iv_like = itemView.findViewById(R.id.iv_like);
            iv_red_like = itemView.findViewById(R.id.iv_red_like);
            iv_thumbs_up = itemView.findViewById(R.id.iv_thumbs_up);
            ll_like = itemView.findViewById(R.id.ll_like);
            ll_share = itemView.findViewById(R.id.ll_share);
            tvWebLink = itemView.findViewById(R.id.tv_web_link);
        }
    }

    /**
     * Views of the poll layout; the poll body and error row start hidden, while the spinner's
     * starting visibility comes from the layout.
     */
    class PollViewHolder extends RecyclerView.ViewHolder {
        CircleImageView ivPollProfilePic;
        ImageView ivPollImage;
        TextView tvPollTitle, tvPollTimeline, tvPollBody, tvWebLink;
        RecyclerView rcvPollOptionList;
        LinearLayout linearLikesCount;
        TextView tvLikesCountPost;
        LinearLayout linearCommentsCount;
        TextView tvCommentCountPost;
        View viewDiv;
        LinearLayout linearLikesAction;
        ImageView ivLikesAction;
        TextView tvLikesAction;
        LinearLayout linearCommentAction;
        ImageView ivCommentAction;
        TextView tvCommentAction;
        LinearLayout linearShareAction;
        ImageView ivShareAction;
        TextView tvShareAction;
        LinearLayout loadmore_errorlayout;
        LinearLayout pollView;
        ProgressBar pb_footer;

        public PollViewHolder(View itemView) {
            super(itemView);
            ivPollProfilePic = itemView.findViewById(R.id.iv_poll_profile_pic);
            ivPollImage = itemView.findViewById(R.id.iv_poll_image);
            tvPollTitle = itemView.findViewById(R.id.tv_poll_title);
            tvPollTimeline = itemView.findViewById(R.id.tv_poll_timeline);
            tvPollBody = itemView.findViewById(R.id.tv_poll_body);
            tvWebLink = itemView.findViewById(R.id.tv_web_link_poll);
            rcvPollOptionList = itemView.findViewById(R.id.rcv_poll_option_list);
            linearLikesCount = itemView.findViewById(R.id.linear_likes_count);
            tvLikesCountPost = itemView.findViewById(R.id.tv_likes_count_post);
            linearCommentsCount = itemView.findViewById(R.id.linear_comments_count);
            tvCommentCountPost = itemView.findViewById(R.id.tv_comment_count_post);
            viewDiv = itemView.findViewById(R.id.view_div);
            linearLikesAction = itemView.findViewById(R.id.linear_likes_action);
            ivLikesAction = itemView.findViewById(R.id.iv_likes_action);
            tvLikesAction = itemView.findViewById(R.id.tv_likes_action);
            linearCommentAction = itemView.findViewById(R.id.linear_comment_action);
            ivCommentAction = itemView.findViewById(R.id.iv_comment_action);
            tvCommentAction = itemView.findViewById(R.id.tv_comment_action);
            linearShareAction = itemView.findViewById(R.id.linear_share_action);
            ivShareAction = itemView.findViewById(R.id.iv_share_action);
            tvShareAction = itemView.findViewById(R.id.tv_share_action);
            // alternate view for pagination
            loadmore_errorlayout = itemView.findViewById(R.id.loadmore_errorlayout);
            loadmore_errorlayout.setVisibility(View.GONE);
            pollView = itemView.findViewById(R.id.linear_poll);
            pollView.setVisibility(View.GONE);
            pb_footer = itemView.findViewById(R.id.loadmore_progress);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so stable ids follow indexes, not items.
        return position;
    }

    private void setEmojiLayout(ViewHolder holder) {
        // Toggles the emoji row; when it opens, both emoji icons pulse through ImageUtils with the
        // values 310 and 320.
        if (holder.ll_like_emojis.getVisibility() == View.VISIBLE) {
            holder.ll_like_emojis.setVisibility(View.GONE);
        } else {
            holder.ll_like_emojis.setVisibility(View.VISIBLE);

            //red like animation
            ImageUtils.setAnimationPulseEmojis(holder.iv_red_like, 310);
            //thumbs up animation
            ImageUtils.setAnimationPulseEmojis(holder.iv_thumbs_up, 320);
        }
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The file goes under the app's external Pictures folder with a millisecond timestamp
            // in its name, so each call creates a new file; nothing here deletes old ones.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // The quality value 90 is ignored for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file Uri on success, or null when writing failed with an IOException.
        return bmpUri;
    }
}
