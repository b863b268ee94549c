/*
 * Shows one content item from a notification as a full-screen dialog and lets the user view, like,
 * comment on or buy it. The constructor stores the item and the caller's purchase listener.
 * onCreate inflates the layout and calls initialiseViews, which binds the views, wires the clicks
 * and then calls initContentInfo. initContentInfo picks a photo or video branch and then a free,
 * locked or unlocked cover from the item's coin price and purchase state. Clicks go through
 * onClick, the cover methods write the item's locked flag, and a successful purchase unhides the
 * cover and is passed on to the caller's listener.
 */
package com.nornetec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.nornetec.activity.YouTubeActivity;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.TouchImageView;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.models.sqlite.BucketContentsData;

/**
 * Implements ContentPurchaseResponse so it can hand itself to the paid-content dialog and receive
 * the purchase result before forwarding it.
 */
public class NotificationPreviewDialog extends Dialog implements View.OnClickListener, ContentPurchaseResponse {
    private Context context;
    private TouchImageView imageView;
    private ImageView ivLock, ivPlay, ivAlbum;
    private LinearLayout linearContentCost;
    private ProgressBar main_progress;
    private RelativeLayout relativePaidLock;
    private TextView tvLikeCount, tvCommentCount, tvDetailsPreview, tvContentCost, tv_duration, tvUnlockBtn;
    private BucketContentsData data;
    private ContentPurchaseResponse contentPurchaseResponse;
    private ReadMoreOption readMoreOption;
    /**
     * Analytics screen name; the three-argument constructor appends the item id, and the result is
     * used for screen tracking, events and the like request.
     */
    private String screenName = "Notification View Screen";

    /**
     * Leaves data and the purchase listener null, so initContentInfo binds no content.
     */
    public NotificationPreviewDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NotificationPreviewDialog(@NonNull Context context, BucketContentsData data, ContentPurchaseResponse contentPurchaseResponse) {
        super(context);
        this.context = context;
        this.data = data;
        this.contentPurchaseResponse = contentPurchaseResponse;
        // Reads data._id, so this constructor needs a non-null item.
        screenName = "Notification View Screen : " + data._id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(context);
        setContentView(R.layout.dialog_preview_notification);
        // A transparent window background plus a match-parent window size lets the layout itself
        // fill and paint the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views can only be looked up after setContentView; before it findViewById would find
        // nothing.
        initialiseViews();
    }

    private void initialiseViews() {
        // Built before initContentInfo, which uses it to make the name text collapsible.
        readMoreOption = new ReadMoreOption.Builder(context).build();
        imageView = findViewById(R.id.iv_preview);
        tvLikeCount = findViewById(R.id.tvLikeCount);
        tvCommentCount = findViewById(R.id.tvCommentCount);
        ivPlay = findViewById(R.id.ivPlayVideo);
        ivAlbum = findViewById(R.id.iv_album_icon);
        tvDetailsPreview = findViewById(R.id.tv_details_preview);
        main_progress = findViewById(R.id.pb_preview);
        relativePaidLock = findViewById(R.id.relative_paid_lock);
        linearContentCost = findViewById(R.id.linear_content_cost);
        tvContentCost = findViewById(R.id.tv_content_cost);
        tvUnlockBtn = findViewById(R.id.tv_unlock_btn);
        ivLock = findViewById(R.id.iv_lock);
        tv_duration = findViewById(R.id.tv_duration);
        // Listeners are attached before the content is bound; the content step only changes
        // visibility, icons and text on the same views.
        setListeners();
        initContentInfo();
    }

    private void setListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvLikeCount.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        relativePaidLock.setOnClickListener(this);
    }

    private void initContentInfo() {
        if (data != null) {
            // The name is set as plain text first (an empty string when null), and then
            // readMoreOption may replace it with collapsible text.
            ViewUtils.setText(tvDetailsPreview, (data.name != null ? data.name : ""));
            if (data.name != null) readMoreOption.addReadMoreTo(tvDetailsPreview, data.name);
            if (data.type != null)
                switch (data.type) {
                    case "photo":
                        ivPlay.setVisibility(View.GONE);
                        // Any casing of "true" marks an album and shows the album badge.
                        if (data.is_album.equalsIgnoreCase("true")) {
                            ivAlbum.setVisibility(View.VISIBLE);
                        } else ivAlbum.setVisibility(View.GONE);
                        // Without a photo cover no image is loaded, so the preview stays empty.
                        if (data.photo_cover != null) setPhotoContent();
                        break;
                    case "video":
                        ivPlay.setVisibility(View.VISIBLE);
                        ivAlbum.setVisibility(View.GONE);
                        setVideoContent();
                        break;
                    // Types other than photo and video hide both badges and load no cover.
                    default:
                        ivAlbum.setVisibility(View.GONE);
                        ivPlay.setVisibility(View.GONE);
                        break;
                }
            // If the liked lookup throws, the error is only logged and the like icon keeps
            // whatever the layout gave it.
            try {
                if (Utils.isContentLiked(data._id)) {
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_like_icon, 0, 0, 0);
                } else {
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_white_empty_likes, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null or empty counts leave the layout's text in place; otherwise the number is
            // parsed as a long and shown through Utils.format.
            if (data.like_count != null && data.like_count.length() > 0)
                ViewUtils.setText(tvLikeCount, Utils.format(Long.parseLong(data.like_count)));
            if (data.comment_count != null && data.comment_count.length() > 0)
                ViewUtils.setText(tvCommentCount, Utils.format(Long.parseLong(data.comment_count)));
            // INVISIBLE keeps the comment count's space in the layout; any value other than
            // "false", including null or empty, shows it.
            if (data.is_commentbox_enable != null && data.is_commentbox_enable.length() > 0 && data.is_commentbox_enable.equalsIgnoreCase("false")) {
                tvCommentCount.setVisibility(View.INVISIBLE);
            } else tvCommentCount.setVisibility(View.VISIBLE);
        }
    }

    private void setVideoContent() {
        // Duration is shown when present; when it is absent but a caption exists the label is
        // hidden; when both are absent its visibility is left as it was.
        if (data.duration != null && data.duration.length() > 0) {
            tv_duration.setVisibility(View.VISIBLE);
            ViewUtils.setText(tv_duration, data.duration);
        } else if (data.caption != null && data.caption.length() > 0) {
            tv_duration.setVisibility(View.GONE);
        }
        // A positive coin price makes the item paid: "5" and not purchased gives the locked cover,
        // "5" and purchased the unlocked one; a null or "0" price takes the free path.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id)) {
                showUnlockedVideoCover();
            } else showLockedVideoCover();//Locked State
        } else {//Free State
            loadFreeVideoCover();
        }
    }

    private void setPhotoContent() {
        // Same price rule as for video: a null or zero coin price means free.
        if (data.coins != null && Integer.parseInt(data.coins) > 0) {
            if (Utils.isContentPurchased(data._id))
                showUnlockedImageCover();
            else showLockedImageCover();//Locked State
        } else {//Free State
            loadFreeImageCover();
        }
    }

    private void loadFreeImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    /**
     * Locked photo: shows the lock overlay and the price text, for example "Unlock premium content
     * for 5 coins.", and loads a blurred image.
     */
    private void showLockedImageCover() {
        relativePaidLock.setVisibility(View.VISIBLE);
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
        // The flag is written onto the shared item object, which is later handed to the
        // paid-content dialog.
        data.locked = "true";
        ImageUtils.loadBlurImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showUnlockedImageCover() {
        relativePaidLock.setVisibility(View.GONE);
        data.locked = "false";
        ImageUtils.loadImage2(imageView, Utils.getPhotoFromContent(data), main_progress);
    }

    private void showUnlockedVideoCover() {
        data.locked = "false";
        // Null cover or embed code is passed as an empty string.
        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        relativePaidLock.setVisibility(View.GONE);
    }

    private void showLockedVideoCover() {
        data.locked = "true";
        ImageUtils.loadYouTubeVideoBlurImage(imageView, data.player_type, (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        relativePaidLock.setVisibility(View.VISIBLE);
        tvContentCost.setText("Unlock premium content for " + data.coins + " coins.");
    }

    /**
     * The free video path also hides the cost text; the free photo path leaves the cost text
     * alone.
     */
    private void loadFreeVideoCover() {
        ImageUtils.loadYouTubeVideoImage(imageView, data.player_type, (data.video_cover != null ? data.video_cover : ""), (data.embed_code != null ? data.embed_code : ""));
        relativePaidLock.setVisibility(View.GONE);
        tvContentCost.setVisibility(View.GONE);
    }

    private void contentActionComment() {
        try {
            // Opens comments only when the double-click check passes and a network is available,
            // passing the content and bucket ids; any exception is logged.
            if (!Utils.isDoubleClick()) {
                if (Utils.isNetworkAvailable(context))
                    context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", data._id).putExtra("BUCKET_ID", data.bucket_id));
                else
                    Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a network it only logs an event and shows a toast. With a network and after the
     * double-click check, a user who is not logged in gets an event and an alert. A logged-in user
     * gets an immediate local update, then the like request is sent, and a success event is logged
     * when the request completes.
     */
    private void contentActionLike() {
        if (Utils.isNetworkAvailable(context)) {
            if (!Utils.isDoubleClick()) {
                if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    Utils.sendEventGA(screenName, "Like : " + data._id, "Not Logged In");
                    Utils.AlertDialogTwoButton(context);
                } else {
                    // Only an all-digit count is parsed, so null, empty or text such as "abc"
                    // counts as 0; "12" becomes 13 and is shown through Utils.format.
                    long like_count = data.like_count != null && data.like_count.matches("\\d+") ? Long.parseLong(data.like_count) : 0;
                    like_count = like_count + 1;
                    // A resulting count of 1 is shown as the literal "1" rather than through
                    // Utils.format.
                    tvLikeCount.setText(like_count > 1 ? Utils.format(like_count) : "1");
                    tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_like_icon, 0, 0, 0);
                    // The like id is stored locally before the request, so the liked check in
                    // initContentInfo will see it next time.
                    Utils.saveLikeId(data._id);
                    Utils.createLike(data._id, screenName, true, new Utils.Callback() {
                        @Override
                        public void onTaskCompleted() {
                            Utils.sendEventGA(screenName, "Like : " + data._id, "Success");
                        }
                    });
                }
            }
        } else {
            // The offline event is labelled with the name when there is one, otherwise with the
            // id.
            if (data.name != null && data.name.length() > 0)
                Utils.sendEventGA(screenName, "Like : " + data.name, "No Internet");
            else Utils.sendEventGA(screenName, "Like : " + data._id, "No Internet");
            Toast.makeText(context, context.getString(R.string.msg_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void clickVideoContent() {
        // Both video_url and player_type must be non-null even for YouTube, which itself plays
        // from embed_code; player types other than the two below do nothing.
        if (data.video_url != null && data.player_type != null)
            switch (data.player_type) {
                case "youtube":
                    if (data.embed_code != null) {
                        Intent intent = new Intent(context, YouTubeActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The embed code is sent under both extra keys.
                        intent.putExtra("video_url", data.embed_code);
                        intent.putExtra("embed", data.embed_code);
                        context.startActivity(intent);
                    } else
                        Toast.makeText(context, "Currently this video is not available.", Toast.LENGTH_SHORT).show();
                    break;
                case "internal": {
                    if (data.video_url != null) {
                        // The internal player gets the URL plus a cover and a name, with empty
                        // strings standing in for nulls.
                        Intent intent = new Intent(context, ExoplayerView.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("VIDEO_URL", data.video_url);
                        intent.putExtra("COVER_IMG", (data.video_cover != null ? data.video_cover : ""));
                        intent.putExtra("VIDEO_NAME", (data.name != null ? data.name : ""));
                        context.startActivity(intent);
                    } else
                        Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlayVideo:
                clickVideoContent();
                break;
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.relative_paid_lock:
                // Passes this dialog as the listener so the result comes back to
                // contentPurchaseResponse; the position is always 0 here.
                Utils.showDialogPaidContentCopy(context, data, 0, this);
                break;
            case R.id.tvCommentCount:
                contentActionComment();
                break;
            case R.id.tvLikeCount:
                contentActionLike();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The screen is tracked every time the dialog is shown, after the window is up.
        Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void contentPurchaseResponse(boolean status, int position) {
        // Only a successful purchase changes anything: it loads photo_cover unblurred, hides the
        // lock and forwards true with the same position; a failure is ignored.
        if (status) {
            ImageUtils.loadImage2(imageView, data.photo_cover, main_progress);
            relativePaidLock.setVisibility(View.GONE);
            contentPurchaseResponse.contentPurchaseResponse(true, position);
        }
    }
}
