/*
 * Shows one comment passed in the intent, a paged list of its replies, and a composer that posts
 * either typed text or a sticker as a reply. onCreate reads the parent comment, then initViews
 * binds the views, fills the header through setReplyData, wires listeners, loads the first reply
 * page and builds the sticker grid. Scrolling drives loadNextPage through
 * PaginationScrollListener, and the scroll listener and the request callbacks share currentPage,
 * isLoading and isLastPage. A sticker chosen in the grid comes back through onGiftSelected and is
 * posted through the same callAPI and callReplyComments path as text, with its thumb as the
 * comment. The sticker list and its price sit in static fields shared by every instance, so later
 * screens reuse them without a new request.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nornetec.R;
import com.nornetec.adapter.ReplyCommentsAdapter;
import com.nornetec.adapter.StickerPagerAdapter;
import com.nornetec.commonclasses.CircularTextView;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.customui.pagerindicator.CirclePageIndicator;
import com.nornetec.fragment.FragmentStickers;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.OnGiftSelectedTwo;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.Comment;
import com.nornetec.models.CommentList;
import com.nornetec.models.GridItemsCopy;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.gifts.GiftsAllPackages;
import com.nornetec.models.gifts.GiftsPackItem;
import com.nornetec.models.sqlite.CommentsListInfo;
import com.nornetec.models.sqlite.GoLiveGiftsItem;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the callback target for four interfaces: page retry from the reply adapter, sticker
 * picks from FragmentStickers, view clicks, and the result of a content purchase.
 */
public class ReplyCommentsActivity extends RazrActivity implements PaginationAdapterCallback, OnGiftSelectedTwo, View.OnClickListener, ContentPurchaseResponse {
    private final String TAG = "ReplyCommentActivity";
    private TextView send_comment, tvNoComments;
    private ImageView ivCommentSmiley, imgBack;
    private EditText ed_chat;
    private RecyclerView rcv_comment_list;
    private LinearLayoutManager layoutManager;
    private ReplyCommentsAdapter mCommentAdapter;
    private ProgressBar progressBar, progressBarReply;
    private LinearLayout errorLayout, coverNameInitial, giftsLikeComment;
    private Button btnRetry;
    private TextView txtError;
    private CircularTextView circularTextView, tv_replyView;
    private CircleImageView ivUser;
    private RelativeLayout ll_sendComment;
    private LinearLayout ll_comment;
    /**
     * commentText holds what the next reply will post. The send button sets it to the trimmed
     * typed text, and sendGift sets it to a sticker thumb.
     */
    private String contentId, commentText = "";
    /**
     * PARENT_ID is the _id of the comment shown in the header. It selects which replies are
     * fetched and is sent as parent_id when posting. TOKEN is the stored auth token, or "" when
     * none is stored.
     */
    private String PARENT_ID, TOKEN;
    private List<CommentList> commentsList = new ArrayList<>();
    private CommentsListInfo mCommentListObj;
    private Context mContext;
    /**
     * Reused for every reply post; callReplyComments clears it before filling it, so no key from
     * an earlier post is carried over.
     */
    private HashMap<String, String> commentHash = new HashMap<>();
    private CircleImageView ivChatUser;
    private TextView tvChatUserName, tvChatText;
    private ImageView ivChatImage;
    private TextView tvDateTime;
    private ReadMoreOption readMoreOption;
    private TextView tv_delay;
    private ProgressBar pb_delay;
    private RelativeLayout relativeStickersDelay;
    private TextView tvCoinsBalance;
    private CirclePageIndicator pagerIndicator;
    private ViewPager vpGiftGrid;
    private LinearLayout linearCoin, linearGrid;
    /**
     * Static, so the price from the last sticker response is still shown and passed to the
     * subscribe dialog after this screen is reopened. It stays "0" until a response sets it.
     */
    private static String stickerPrice = "0";
    /**
     * Static cache of the sticker list. When it is null or empty, callStickersApi goes to the
     * server. A list read from the database on failure is never put here.
     */
    private static List<GoLiveGiftsItem> goLiveGiftsItemList;
    /**
     * Index from which pagination starts.
     */
    private final int PAGE_START = 1;
    /**
     * Indicates if footer ProgressBar is shown (i.e. next page is loading)
     */
    private boolean isLoading = false;
    /**
     * If current page is the last page (Pagination will stop after this page load)
     */
    private boolean isLastPage = false;
    /**
     * total no. of pages to load.
     */
    private int TOTAL_PAGES = 5;
    /**
     * indicates the current page which Pagination is fetching.
     */
    private int currentPage = PAGE_START;

    /**
     * Label sent with every analytics event and screen report from this activity.
     */
    private String screenName = "Reply On Comment Screen";
    /**
     * Read once when the activity is constructed. After that, only contentPurchaseResponse changes
     * it, setting it to true.
     */
    private boolean isSubscribed = Utils.isSubscribeStickers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_reply_comment_two);
        mContext = ReplyCommentsActivity.this;
        if (getIntent() != null) {
            // contentId and PARENT_ID are both read from this parcelable. Every later request
            // depends on them.
            mCommentListObj = getIntent().getParcelableExtra("CHAT_OBJECT");
            contentId = mCommentListObj.contentId;
            PARENT_ID = mCommentListObj._id;
            Log.v(TAG, " ContentId: " + contentId);
            Log.v(TAG, " ContentId: " + PARENT_ID);
        }
        // Must run after setContentView, because it looks up every view by id in that layout.
        initViews();
    }

    private void initViews() {
        readMoreOption = new ReadMoreOption.Builder(mContext).build();
        // An empty string stands for no saved login. onResume and the coin banner click test its
        // length.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        ivChatUser = findViewById(R.id.imgUser);
        ivUser = findViewById(R.id.imgUserReply);
        tvChatUserName = findViewById(R.id.txtUserName);
        tvChatText = findViewById(R.id.chat_text);
        ivChatImage = findViewById(R.id.iv_chat_image_reply);
        tvDateTime = findViewById(R.id.tvDateTime);

        progressBar = findViewById(R.id.main_progress);
        progressBarReply = findViewById(R.id.progressBarReply);
        errorLayout = findViewById(R.id.error_layout);
        coverNameInitial = findViewById(R.id.edit_comment);
        ll_sendComment = findViewById(R.id.ll_sendComment);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);
        circularTextView = findViewById(R.id.circularTextView);
        tv_replyView = findViewById(R.id.tv_replyView);
        ll_comment = findViewById(R.id.ll_comment);
        rcv_comment_list = findViewById(R.id.recycle_newsComment);
        imgBack = findViewById(R.id.imgBack);
        send_comment = findViewById(R.id.send_comment);
        tvNoComments = findViewById(R.id.tvNoComments);
        ed_chat = findViewById(R.id.ed_chat);
        tv_replyView = findViewById(R.id.tv_replyView);
        circularTextView = findViewById(R.id.circularTextView);
        ed_chat.setText("");
        ivCommentSmiley = findViewById(R.id.iv_comment_smiley);
        giftsLikeComment = findViewById(R.id.gifts_like_comment);
        giftsLikeComment.setOnClickListener(this);
        ed_chat.setText("");
        tv_delay = findViewById(R.id.tv_delay);
        tv_delay.setOnClickListener(this);
        pb_delay = findViewById(R.id.pb_delay);
        linearCoin = findViewById(R.id.linear_coin);
        // The coin banner is hidden only for a logged-in subscriber. For anyone else it stays
        // visible and its click opens the subscribe or login dialog.
        if (isSubscribed && SingletonUserInfo.getInstance().isUserLoggedIn()) {
            linearCoin.setVisibility(View.GONE);
        } else {
            linearCoin.setVisibility(View.VISIBLE);
            linearCoin.setOnClickListener(this);
        }
        relativeStickersDelay = findViewById(R.id.relative_stickers_delay);
        tvCoinsBalance = findViewById(R.id.tvCoinsBalance);
        pagerIndicator = findViewById(R.id.pagerIndicator);
        vpGiftGrid = findViewById(R.id.vp_gift_grid);

        rcv_comment_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_comment_list.setLayoutManager(layoutManager);
        /** init adapter object */
        mCommentAdapter = new ReplyCommentsAdapter(ReplyCommentsActivity.this);
        /** init list. */
        rcv_comment_list.setAdapter(mCommentAdapter);
        /** init listeners */
        setReplyData();
        // setListeners builds the PaginationScrollListener with layoutManager, so the layout
        // manager has to be set first.
        setListeners();

        // When offline at start, no first page is requested and only a toast is shown.
        if (Utils.isNetworkAvailable(mContext)) {
            /** init pagination call */
            loadFirstPage();
        } else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }


        // Runs whether or not the network is up. callStickersApi falls back to stored stickers or
        // the retry view when the request fails.
        callStickersApi();
    }

    /**
     * Splits the stickers into pages of at most 12 and builds one FragmentStickers per page. For
     * example, 30 stickers give pages of 12, 12 and 6. An empty list gives no pages, so the
     * indicator is hidden.
     */
    private void initializeDBGiftGridViewPager(Context context, List<GoLiveGiftsItem> list) {
        tv_delay.setVisibility(View.GONE);
        List<FragmentStickers> fragments = new ArrayList<>();
        Iterator<GoLiveGiftsItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            ArrayList<GridItemsCopy> items = new ArrayList<>();
            // hasNext is checked on every step, so the last page can be short; j is the slot
            // within the page, from 0 to 11.
            for (int j = 0; j < 12; j++) {
                if (iterator.hasNext()) {
                    items.add(new GridItemsCopy(j, iterator.next()));
                }
            }
            GridItemsCopy[] itemsArray = items.toArray(new GridItemsCopy[0]);
            // Callers pass mContext, which is this activity, so the cast succeeds and sticker
            // picks come back to onGiftSelected.
            fragments.add(new FragmentStickers(itemsArray, this, (OnGiftSelectedTwo) context));
        }

        vpGiftGrid.setAdapter(new StickerPagerAdapter(getSupportFragmentManager(), fragments));
        // The dot indicator is attached only when there is more than one page to swipe through.
        if (vpGiftGrid.getAdapter().getCount() > 1) {
            pagerIndicator.setViewPager(vpGiftGrid);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    private void callStickersApi() {
        // Cached stickers skip the request, and the banner shows the price stored with them.
        if (goLiveGiftsItemList != null && goLiveGiftsItemList.size() > 0) {
            initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
            tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
        } else {
            ApiClient.get().postGiftData("ARTIST_ID_PLACEHOLDER", "android", "free", "stickers", "1.3.2").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onResponseSuccess(Response<GiftsAllPackages> response) {
                    if (response.body() != null) {
                        if (response.body().data != null) {
                            // The price is updated even when the response carries no sticker list.
                            stickerPrice = response.body().data.stickers_price;
                            tvCoinsBalance.setText("Premium stickers - " + stickerPrice);
                            if (response.body().data.list != null && response.body().data.list.size() > 0) {
                                // The stored stickers are replaced with the fresh list, so a later
                                // failed request falls back to the last set that loaded.
                                SqliteDBHandler.getInstance().deleteGiftByType("stickers");
                                goLiveGiftsItemList = new ArrayList<>();
                                for (GiftsPackItem packItem : response.body().data.list) {
                                    GoLiveGiftsItem goLiveGiftsItem = new GoLiveGiftsItem();
                                    goLiveGiftsItem._id = packItem._id;
                                    goLiveGiftsItem.thumb = packItem.photo.thumb;
                                    goLiveGiftsItem.coins = packItem.coins;
                                    goLiveGiftsItem.type = packItem.type;
                                    goLiveGiftsItemList.add(goLiveGiftsItem);
                                    // Each sticker is copied into the static cache and written to
                                    // the database in the same pass.
                                    SqliteDBHandler.getInstance().insertData(4, goLiveGiftsItem);
                                }

                                if (goLiveGiftsItemList.size() > 0) {
                                    initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
                                }
                            }

                            // Runs for any response that has data, including one with an empty
                            // list, so the loading overlay always fades out.
                            causeDelay();
                        }
                    }
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    // On failure, the stickers stored by the last successful response are shown.
                    // They are not copied into the static cache, so the next call still asks the
                    // server.
                    if (SqliteDBHandler.getInstance().getGiftByType("stickers") != null
                            && SqliteDBHandler.getInstance().getGiftByType("stickers").size() > 0) {
                        initializeDBGiftGridViewPager(mContext, SqliteDBHandler.getInstance().getGiftByType("stickers"));
                    } else {
                        // Nothing is stored, so the retry text appears. Tapping it calls
                        // callStickersApi again.
                        showRetry();
                    }

                    Log.d("Call Gift", "onResponseFailure: " + message);
                }
            });
        }
    }

    /**
     * Posts the gift id and quantity with the auth token. Only a logged-in user gets as far as the
     * request.
     */
    private void callSendLiveGiftApi(GoLiveGiftsItem goGiftsItem, String quantity) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("gift_id", goGiftsItem._id);
            mHashMap.put("total_quantity", quantity);
            PostApiClient.get().postSendGift(TOKEN, mHashMap, "1.3.2").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onResponseSuccess(Response<GiftsAllPackages> response) {
                    if (response.body() != null) {
                        if (response.body().data != null) {
                            if (response.body().status_code == 200) {
                                // Uses the balance the server returns. When that is null, it
                                // subtracts the gift's coins from the stored balance; for example,
                                // a balance of "100" and a gift of 30 coins give "70".
                                String walletBalanceResponse = response.body().data.coins_after_purchase != null ? response.body().data.coins_after_purchase :
                                        (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - goGiftsItem.coins.intValue()) + "";
                                SingletonUserInfo.getInstance().setUpWalletBalance(walletBalanceResponse);
                            } else {
                                // A body without status 200 shows the server's message, and the
                                // balance is left as it was.
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(mContext, "Please Login first", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * set Reply content data
     */
    private void setReplyData() {
        // Fills the header with the parent comment. The view that is shown depends on the comment
        // type.
        if (mCommentListObj != null) {
            if (mCommentListObj.comment != null) {
                if (mCommentListObj.type != null) {
                    if (mCommentListObj.type.length() > 0) {
                        // "stickers" treats the comment as an image address loaded by Glide, with
                        // no border. "text" shows it with read-more and a border. Any other
                        // non-empty type leaves the views as the layout set them.
                        switch (mCommentListObj.type) {
                            case "stickers":
                                tvChatText.setVisibility(View.GONE);
                                ivChatImage.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(mCommentListObj.comment).into(ivChatImage);
                                ll_comment.setBackground(null);
                                break;
                            case "text":
                                tvChatText.setVisibility(View.VISIBLE);
                                ivChatImage.setVisibility(View.GONE);
                                TextViewUtils.setText(tvChatText, mCommentListObj.comment);
                                readMoreOption.addReadMoreTo(tvChatText, mCommentListObj.comment);
                                ll_comment.setBackground(mContext.getResources().getDrawable(R.drawable.linear_border_comment));
                                break;
                        }
                    }
                } else {
                    // A comment with no type is shown as text, but visibility and background are
                    // left unchanged.
                    TextViewUtils.setText(tvChatText, mCommentListObj.comment);
                    readMoreOption.addReadMoreTo(tvChatText, mCommentListObj.comment);
                }

            } else {
                // A missing comment shows "NA" in the text view.
                TextViewUtils.setText(tvChatText, "NA");
            }
            ViewUtils.setText(tvDateTime, mCommentListObj.date_diff_for_human != null ? mCommentListObj.date_diff_for_human : " ");
            if (mCommentListObj.first_name != null && mCommentListObj.first_name.length() > 0) {
                ViewUtils.setText(tvChatUserName, mCommentListObj.first_name);
            } else {
                ViewUtils.setText(tvChatUserName, "Anonymous");
            }
            // With a picture, the photo is shown. Without one, a red circle shows the initial
            // worked out below.
            if (mCommentListObj.picture != null && mCommentListObj.picture.length() > 0) {
                circularTextView.setVisibility(View.GONE);
                ivChatUser.setVisibility(View.VISIBLE);
                ImageUtils.loadImage(ivChatUser, mCommentListObj.picture);
            } else {
                ivChatUser.setVisibility(View.GONE);
                circularTextView.setVisibility(View.VISIBLE);
                // initial of the name, or of "Anonymous" when there is none
                String name = mCommentListObj.first_name != null && mCommentListObj.first_name.length() > 0
                        ? (String) mCommentListObj.first_name.subSequence(0, 1) : "A";
                circularTextView.setStrokeWidth(1);
                circularTextView.setStrokeColor("#e30613");
                circularTextView.setText(name);
                circularTextView.setSolidColor("#e30613");

            }
            // The send area is made clickable once the header is filled; callAPI makes it not
            // clickable again when a post starts.
            ll_sendComment.setClickable(true);
        }
    }

    /**
     * get API comment data.
     */
    private void loadFirstPage() {
        // Requests page currentPage, which is 1 here, and passes TOTAL_PAGES as the next argument.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get().getReplyForNode("ARTIST_ID_PLACEHOLDER", "android", PARENT_ID, currentPage, TOTAL_PAGES, "1.3.2").enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> response) {
                progressBar.setVisibility(View.GONE);
                // A missing body, missing data or an empty list all show the no-comments text
                // instead of the list.
                if (response.body() != null && response.body().data != null && response.body().data.list.size() > 0) {
                    tvNoComments.setVisibility(View.GONE);
                    commentsList = response.body().data.list;
                    mCommentAdapter.addAll(response.body().data.list);
                    // On this first load currentPage is 1 and TOTAL_PAGES is 5, so the test is
                    // false and paging stays open.
                    if (currentPage > TOTAL_PAGES) {
                        isLastPage = true;
                    }
                    Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);
                } else {
                    tvNoComments.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                // A failed first load shows the no-comments text only when the adapter has nothing
                // to show.
                if (mCommentAdapter.getItemCount() == 0) {
                    tvNoComments.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    private void hideErrorView() {
        // Swaps the error layout for the progress bar, but only when the error layout is showing.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        coverNameInitial.setOnClickListener(this);
        send_comment.setOnClickListener(this);
        ivCommentSmiley.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // The overrides below hand the activity's paging fields to the listener. Its decision
        // whether to load more rests on isLoading and isLastPage.
        rcv_comment_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number advances so that further scroll events
                // don't start another request while this one runs. loadNextPage clears it when the
                // page loads, and on a failure or offline also moves the page number back, so a
                // later scroll asks again.
                isLoading = true;
                currentPage++;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                // Always reports the fixed value 5. The real end of paging is found in
                // loadNextPage from the server's total.
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        ed_chat.setOnClickListener(this);

        // Any non-empty text, spaces included, swaps the smiley for the send button. Clearing the
        // box swaps them back.
        TextWatcher textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    ivCommentSmiley.setVisibility(View.GONE);
                    send_comment.setVisibility(View.VISIBLE);
                } else {
                    ivCommentSmiley.setVisibility(View.VISIBLE);
                    send_comment.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        };
        ed_chat.addTextChangedListener(textWatcher);
        // Focusing the input closes an open sticker panel, so the panel and the keyboard are never
        // shown together.
        ed_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && giftsLikeComment.getVisibility() == View.VISIBLE) {
                    giftsLikeComment.setVisibility(View.GONE);
                }
            }
        });
    }


    private void sendStickers() {
        // commentText is the sticker thumb here. A blank value shows a toast, a guest gets the
        // login dialog, and a null contentId sends nothing.
        if (commentText.trim().isEmpty()) {
            Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
        } else {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.AlertDialogTwoButton(mContext);
            } else if (contentId != null) {
                callAPI("stickers");
            }
        }

    }


    private void showGifts() {
        // Toggles the sticker panel. The keyboard is hidden before the panel opens so the two do
        // not overlap.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            giftsLikeComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Load the next page of replies.
     */
    private void loadNextPage() {
        // Callers have already advanced currentPage, so this asks for the new page.
        if (Utils.isNetworkAvailable(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.get().getReplyForNode("ARTIST_ID_PLACEHOLDER", "android",
                    PARENT_ID, currentPage,
                    TOTAL_PAGES, "1.3.2").enqueue(new RestCallBack<Comment>() {
                @Override
                public void onResponseSuccess(Response<Comment> response) {
                    progressBar.setVisibility(View.GONE);
                    isLoading = false;
                    // Each loaded page is appended to the adapter, and commentsList holds only the
                    // latest page.
                    if (response.body() != null && response.body().data != null && response.body().data.list.size() > 0) {
                        tvNoComments.setVisibility(View.GONE);
                        mCommentAdapter.addAll(response.body().data.list);
                        commentsList = response.body().data.list;
                        // Paging ends when the page just loaded equals the server's total. For
                        // example, with a total of 3, loading page 3 sets isLastPage.
                        if (currentPage == response.body().data.paginate_data.total) {
                            isLastPage = true;
                        }
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);
                    } else {
                        // A missing body or an empty page also ends paging, so scrolling sends no
                        // further requests.
                        isLastPage = true;
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    if (mCommentAdapter.getItemCount() == 0) {
                        tvNoComments.setVisibility(View.VISIBLE);
                    }
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    isLoading = false;
                    currentPage--;
                }
            });
        } else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            isLoading = false;
            currentPage--;
        }

    }

    /**
     * Call the reply API if the network is available.
     *
     * @param type "text" or "stickers"
     */
    private void callAPI(String type) {
        // Offline, nothing is sent and the typed text stays in the box.
        if (Utils.isNetworkAvailable(mContext)) {
            // The send area stays not clickable after this; only setReplyData sets it clickable.
            ll_sendComment.setClickable(false);
            callReplyComments(type);
        } else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * create the reply data.
     *
     * @param type "text" or "stickers"
     */
    private void callReplyComments(final String type) {
        // Only a text send (smiley hidden) swaps the send button for the progress bar. The success
        // and failure callbacks hide a shown progress bar and show the button if there is text.
        if (ivCommentSmiley.getVisibility() != View.VISIBLE) {
            progressBarReply.setVisibility(View.VISIBLE);
            send_comment.setVisibility(View.GONE);
        }
        // The token is read again before each post, so a login made after the screen opened is
        // used.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        commentHash.clear();
        commentHash.put("parent_id", PARENT_ID);
        commentHash.put("content_id", contentId);
        commentHash.put("comment", commentText);
        // Held in a final local, so the reply shown on success is the text that was posted, even
        // if commentText changes before the response arrives.
        final String comment = commentText;
        commentHash.put("type", type);
        PostApiClient.get().replyComment(TOKEN, commentHash, "1.3.2").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                if (progressBarReply.getVisibility() == View.VISIBLE) {
                    progressBarReply.setVisibility(View.GONE);
                    send_comment.setVisibility(ed_chat.length() > 0 ? View.VISIBLE : View.GONE);
                }

            if (response.body() != null) {
                if (response.body().status_code == 200) {
                    ed_chat.getText().clear();
                    tvNoComments.setVisibility(View.GONE);
                    // The reply is shown at once from local data, with the user's first name,
                    // "just now" and the type, and is not read back from the server.
                    CommentList commentList = new CommentList();
                    commentList.customer_name = SingletonUserInfo.getInstance().getUserDetails().first_name;
                    commentList.comment = comment;
                    commentList.date_diff_for_human = "just now";
                    commentList.type = type;
                    mCommentAdapter.add(commentList);
                    mCommentAdapter.notifyDataSetChanged();
                    // Scrolls to the reply just appended at the end of the list.
                    rcv_comment_list.scrollToPosition(mCommentAdapter.getItemCount() - 1);

                    // Fills the box with "@", the parent author's first name and a space, and puts
                    // the cursor at the end so the next reply continues from there.
                    ed_chat.setText("@" + mCommentListObj.first_name + " ");
                    ed_chat.setSelection(ed_chat.getText().toString().length());
                    hideKeyboard();
                } else {
                    Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
            }

            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                if (progressBarReply.getVisibility() == View.VISIBLE) {
                    progressBarReply.setVisibility(View.GONE);
                    send_comment.setVisibility(ed_chat.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // A failure also hides the list's progress bar, as well as the send spinner
                // handled above.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void retryPageLoad() {
        // Retries the page after currentPage, which a failure moved back to the last page loaded.
        isLoading = true;
        currentPage++;
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open sticker panel. Only a back press with the panel
        // closed leaves the screen.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            super.onBackPressed();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any open panel is closed when the screen comes back, for example from ProfileActivity.
        if (giftsLikeComment.getVisibility() == View.VISIBLE)
            giftsLikeComment.setVisibility(View.GONE);

        Utils.setFirebaseAndGA(screenName);
        // A non-empty token is taken to mean the user is logged in. Without a picture, the initial of
        // first_name is shown, or "A" when there is none.
        if (TOKEN.length() > 0) {
            if (SingletonUserInfo.getInstance().getUserDetails().picture != null) {
                tv_replyView.setVisibility(View.GONE);
                ivUser.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserDetails().picture, ivUser);
            } else {
                ivUser.setVisibility(View.GONE);
                tv_replyView.setVisibility(View.VISIBLE);
                String first_name = SingletonUserInfo.getInstance().getUserDetails().first_name;
                String name = first_name != null && first_name.length() > 0 ? (String) first_name.subSequence(0, 1) : "A";
                tv_replyView.setStrokeWidth(1);
                tv_replyView.setStrokeColor("#e30613");
                tv_replyView.setText(name);
                tv_replyView.setSolidColor("#e30613");
            }
        } else {
            // With no token, the composer avatar shows the default user drawable.
            ImageUtils.loadDrawableImage(ivUser, R.drawable.user);
        }
    }

    private void hideKeyboard() {
        // Only a focused view has a window token to hide the keyboard from; without focus, nothing
        // is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comment_smiley:
                showGifts();
                break;
            case R.id.send_comment:
                // Text made of spaces passes this length check but is empty after trimming. For
                // example, "   " trims to "", which shows "Please enter proper message.".
                if (ed_chat.getText().toString().length() > 0) {
                    commentText = ed_chat.getText().toString().trim();

                    if (commentText.trim().isEmpty()) {
                        Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.AlertDialogTwoButton(mContext);
                        } else if (contentId != null) {
                            // A null contentId sends nothing and shows no message.
                            callAPI("text");
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Please write comment...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            // The edit_comment view, held in coverNameInitial, opens the profile screen.
            case R.id.edit_comment:
                startActivity(new Intent(ReplyCommentsActivity.this, ProfileActivity.class));
                break;
            case R.id.gifts_like_comment:
                giftsLikeComment.setVisibility(View.GONE);
                break;
            case R.id.ed_chat:
                giftsLikeComment.setVisibility(View.GONE);
                break;
            case R.id.tv_delay:
                // The retry text reloads stickers, from the cache if present, otherwise from the
                // server.
                callStickersApi();
                break;
            case R.id.linear_coin:
                // With a token, the subscribe dialog opens with the current sticker price. Without
                // one, the login dialog opens.
                if (TOKEN.length() > 0) {
                    Utils.showDialogSubscribe(mContext, stickerPrice);
                } else {
                    Utils.AlertDialogTwoButton(mContext);
                }
                break;
        }
    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem goGiftsItem) {
        // A network check comes first, and a null pick shows the select-a-sticker message.
        if (Utils.isNetworkAvailable(mContext)) {
            if (goGiftsItem != null) {
                sendGift(goGiftsItem);
            } else {
                Toast.makeText(mContext, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendGift(GoLiveGiftsItem goGiftsItem) {
        // Subscribers post the sticker's thumb as a "stickers" reply. Anyone else gets the
        // subscribe dialog with the current price.
        if (isSubscribed) {
            if (goGiftsItem != null && goGiftsItem.thumb != null && goGiftsItem.thumb.length() > 0) {
                commentText = goGiftsItem.thumb;
                hideKeyboard();
                sendStickers();
                // Shows the overlay again and fades it out after the post has started.
                causeDelay();
            } else {
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            Utils.showDialogSubscribe(mContext, stickerPrice);
        }
    }

    private void showRetry() {
        // Shows the overlay fully opaque and clickable, with the retry text and no spinner.
        tv_delay.setVisibility(View.VISIBLE);
        pb_delay.setVisibility(View.GONE);
        relativeStickersDelay.setAlpha(1f);
        relativeStickersDelay.setClickable(true);
    }

    private void causeDelay() {
        // The overlay shows a spinner at half opacity and takes taps while it is clickable. After
        // a 1000 ms wait it fades to 0 over 1000 ms, so it disappears 2 s after this call.
        relativeStickersDelay.setClickable(true);
        tv_delay.setVisibility(View.GONE);
        pb_delay.setVisibility(View.VISIBLE);
        relativeStickersDelay.setAlpha(0.5f);
        relativeStickersDelay.animate().alpha(0f).setDuration(1000).setStartDelay(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Runs only when the fade ends, so the faded overlay stops taking clicks.
                relativeStickersDelay.setClickable(false);
            }
        }).start();
    }

    @Override
    public void contentPurchaseResponse(boolean isSuccess, int coins) {
        // Hides the coin banner and lets sticker picks post; isSuccess and coins are not read here.
        isSubscribed = true;
        // The coin banner is hidden now that isSubscribed is true.
        linearCoin.setVisibility(View.GONE);
    }
}
