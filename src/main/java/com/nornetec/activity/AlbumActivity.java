/*
 * Shows one album as a paged vertical list of bucket contents fetched from ApiClient 15 items per
 * request, plus a full-screen ViewPager over the item that was tapped. onCreate reads the intent
 * extras into albumHash, bucketCode and parent_id, then calls loadFirstPage. After that, the
 * scroll listener drives loadNextPage and callNextPageData, and these share currentPage,
 * isLoading, isLastPage and TOTAL_PAGES. When the device is offline or the first request fails,
 * the list is filled from database rows that match bucketCode and parent_id. Adapter clicks arrive
 * in clickOnItem, and pageChangeListener fills the like, comment and caption views for the pager
 * item being shown.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.BehindTheSeenAdapterCopy;
import com.nornetec.adapter.FragmentSwipeAdapterCopy;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.RunTimePermission;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;
import com.nornetec.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity is its own pagination callback (retryPageLoad), item click target (clickOnItem),
 * purchase result target (contentPurchaseResponse) and click listener for every view registered in
 * setListener.
 */
public class AlbumActivity extends RazrActivity implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse, View.OnClickListener {
    /**
     * The first page number sent to the server. callFirstPageData resets currentPage to it on
     * every first-page load, including a pull-to-refresh.
     */
    private final int PAGE_START = 1;
    private ImageView imgBack, iv_like, iv_comment;
    private LinearLayout ll_like_album, ll_comment_album;
    private TextView tvImageCaption, tv_album_title, tvLikeCount, tvCommentCount, tvOption;
    private RecyclerView rcv_list;
    private BehindTheSeenAdapterCopy adapter;
    /**
     * Read by the scroll listener through isLoading(). It is set true just before a next-page
     * request and cleared when that request answers or fails, or when the device is offline.
     */
    private boolean isLoading = false;
    /**
     * Read by the scroll listener through isLastPage(). It is set when the server's last_page is
     * reached or a page comes back empty, and cleared on a first-page reload that replaces
     * existing items.
     */
    private boolean isLastPage = false;
    /**
     * Starts at 15 and is overwritten with paginate_data.last_page on every successful first page.
     */
    private int TOTAL_PAGES = 15;
    private int currentPage = PAGE_START;
    private String TAG = "AlbumActivity";
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar errorProgressBar;
    /**
     * Holds the keys "bucket_id" and "parent_id", which are sent as request parameters.
     * loadFirstPage treats an empty map as "no album to load".
     */
    private HashMap<String, String> albumHash = new HashMap<>();
    private CustomProgressBar progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Always holds the most recent request, because every load replaces it. This lets
     * onBackPressed cancel whatever is still pending.
     */
    private Call<MenuBucket> bucketsCall;
    private LinearLayout layoutNoInternet, ll_vp_album, ll_image_info;
    private String bucketCode;
    private String parent_id;
    private Button btnRetry;
    private ViewPager vp_album;
    private FragmentSwipeAdapterCopy swipe_adapter;
    private Context context;
    /**
     * The full caption of the pager item being shown. tvImageCaption switches between this text
     * and its first 150 characters followed by "... more".
     */
    private String caption = "";
    /**
     * screenName is built from the initial albumName, giving "Album Screen : No ALbum Name".
     * onCreate replaces it only when the resolved album name is non-empty.
     */
    private String TOKEN = "", albumName = "No ALbum Name", screenName = "Album Screen : " + albumName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before Utils.setStatusBarColor and before initView, because initView
        // builds the CustomProgressBar from it.
        context = this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_album);
        // Uses an empty string when no token is stored. clickOnItem case 2 reads the token again
        // into its own local variable instead of using this field.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        initView();
        if (getIntent() != null) {
            // Each missing extra falls back to "", so albumHash always ends up with both keys and
            // size 2. With a non-null intent, loadFirstPage therefore always sends a request when
            // online.
            initAlbumHash(getIntent().getStringExtra("BUCKET_ID") != null ? getIntent().getStringExtra("BUCKET_ID") : "",
                    getIntent().getStringExtra("PARENT_ID") != null ? getIntent().getStringExtra("PARENT_ID") : "",
                    getIntent().getStringExtra("BUCKET_CODE") != null ? getIntent().getStringExtra("BUCKET_CODE") : "");
            // Without ALBUM_NAME, the parent id becomes the name. For example, PARENT_ID "42" and
            // BUCKET_CODE "ph" give "Album Screen : ph : 42". When both are empty, the length
            // check keeps the default screenName.
            albumName = getIntent().getStringExtra("ALBUM_NAME") != null ? getIntent().getStringExtra("ALBUM_NAME") : albumHash.get("parent_id");
            if (albumName.length() > 0) {
                screenName = "Album Screen : " + bucketCode + " : " + albumName;
            }
        } else {
            // On this path albumHash stays empty, so loadFirstPage makes no request when online.
            Utils.DialogOneButton(context, getString(R.string.str_oops), getString(R.string.str_something_went_wrong), true);
        }
        // Listeners are attached before the first load, so pull-to-refresh and retry work while
        // page one is still loading.
        setListener();
        loadFirstPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen name is reported again each time the user returns to
        // this screen.
        Utils.setFirebaseAndGA(screenName);
    }

    private void initView() {
        tv_album_title = (TextView) findViewById(R.id.tv_album_title);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("TITLE_ALBUM") != null) {
                // When TITLE_ALBUM is present it is shown with a trailing space appended.
                // Otherwise the str_album resource is shown.
                tv_album_title.setText(getIntent().getStringExtra("TITLE_ALBUM") + " ");
            } else {
                tv_album_title.setText(R.string.str_album);
            }
        } else {
            tv_album_title.setText(R.string.str_album);
        }
        imgBack = (ImageView) findViewById(R.id.imgBack);
        ll_image_info = (LinearLayout) findViewById(R.id.ll_image_info);
        // Depends on context having been set in onCreate, because this is a field read and not the
        // activity reference passed directly.
        progressBar = new CustomProgressBar(context, "");
        btnRetry = (Button) findViewById(R.id.btn_error_retry);
        errorProgressBar = (ProgressBar) findViewById(R.id.errorProgressBar);
        layoutNoInternet = (LinearLayout) findViewById(R.id.layoutNoInternet);
        // The no-internet layout starts hidden. It is shown only when a load finds neither server
        // data nor database rows.
        layoutNoInternet.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red_razr_color));
        rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        rcv_list.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(linearLayoutManager);
        // The activity is passed as both the first and third constructor argument, alongside the
        // context.
        adapter = new BehindTheSeenAdapterCopy(this, context, this);
        rcv_list.setAdapter(adapter);
        ll_vp_album = (LinearLayout) findViewById(R.id.ll_vp_album);
        iv_like = (ImageView) findViewById(R.id.iv_like_album);
        iv_comment = (ImageView) findViewById(R.id.iv_comment_album);
        ll_like_album = (LinearLayout) findViewById(R.id.ll_like_album);
        ll_comment_album = (LinearLayout) findViewById(R.id.ll_comment_album);
        vp_album = (ViewPager) findViewById(R.id.vp_album);
        tvLikeCount = (TextView) findViewById(R.id.tvLikeCount);
        tvCommentCount = (TextView) findViewById(R.id.tvCommentCount);
        tvImageCaption = (TextView) findViewById(R.id.tvImageCaption);
        tvOption = (TextView) findViewById(R.id.tv_option);
    }

    /**
     * Clears the map first, so a repeated call replaces the previous album instead of merging with
     * it. It also keeps bucketCode and parent_id in fields for the database queries.
     */
    private void initAlbumHash(String bucketId, String parent_id, String bucketCode) {
        albumHash.clear();
        albumHash.put("bucket_id", bucketId);
        albumHash.put("parent_id", parent_id);
        this.bucketCode = bucketCode;
        this.parent_id = parent_id;
    }

    private void setListener() {
        // Pull-to-refresh reloads page one only when the network is up. Offline, it just stops the
        // spinner and shows a toast.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(context)) {
                    loadFirstPage();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // loadMoreItems raises isLoading and advances currentPage before loadNextPage, so the
        // request asks for the following page. For example, after page 1 it sends page 2.
        rcv_list.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage++;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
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
        vp_album.setOnPageChangeListener(pageChangeListener);
        btnRetry.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvImageCaption.setOnClickListener(this);
        ll_like_album.setOnClickListener(this);
        ll_comment_album.setOnClickListener(this);
        tvOption.setOnClickListener(this);
        findViewById(R.id.iv_back_album).setOnClickListener(this);
    }

    /**
     * Starts or restarts the album at page one. Online it sends the request; offline it falls back
     * to the database.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(context)) {
            // albumHash is filled only by initAlbumHash. If that never ran, no request is made.
            if (albumHash.size() > 0) {
                callFirstPageData();
            }
        } else {
            // Offline, the progress indicators are stopped first. The no-internet layout appears
            // only if the database has no rows for this album.
            progressBar.dismiss();
            mSwipeRefreshLayout.setRefreshing(false);
            if (!addFromLocalDatabase())
                layoutNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when readAllData(5) is non-null, getRowCount(5) is above zero, and rows
     * exist for this bucketCode and parent_id. Those rows then replace the adapter contents and
     * the screen name is passed on.
     */
    private boolean addFromLocalDatabase() {
        if (SqliteDBHandler.getInstance().readAllData(5) != null && SqliteDBHandler.getInstance().getRowCount(5) > 0L) {
            if (SqliteDBHandler.getInstance().getContentListByBucketCodeAndParentId(bucketCode, parent_id).size() > 0) {
                adapter.clear();
                // The same query runs twice: once above to test the size, and again here to fill
                // the adapter.
                adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCodeAndParentId(bucketCode, parent_id));
                adapter.setScreenName(screenName);
                return true;
            }
            return false;
        }
        return false;
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // Passes true when online and false when offline. An offline call also rolls back the
            // page state below.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            adapter.updateNoInternet(false);
            // Offline, isLoading and isLastPage are reset and currentPage, already advanced in
            // loadMoreItems, is moved back, so a later scroll or retry can request the same page.
            isLoading = false;
            isLastPage = false;
            currentPage--;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void callFirstPageData() {
        progressBar.show();
        errorProgressBar.setVisibility(View.VISIBLE);
        // Resetting the page here means a refresh after scrolling to page 4 starts again at page 1
        // and sends 1 as the page parameter.
        currentPage = PAGE_START;
        // Sends the album's bucket_id and parent_id with the page number and a page size of 15.
        // The returned call is kept in bucketsCall.
        bucketsCall = ApiClient.get().getSecondLevelBucketContents("YOUR_CLIENT_ID", "android", albumHash.get("bucket_id"), albumHash.get("parent_id"), currentPage, 15, "1.3.2");
        bucketsCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                progressBar.dismiss();
                // Success needs both a non-null body and status_code 200. A reply that reaches the
                // server but fails this check still shows the no-internet layout.
                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // From here on getTotalPageCount reports the server's last_page.
                    TOTAL_PAGES = response.body().data.paginate_data.last_page;
                    if (response.body().data.list.size() > 0) {
                        // Old items are cleared only when the new list is non-empty. A refresh
                        // that returns an empty list keeps the previous items and also shows the
                        // no-internet layout.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                        }
                        // Stored rows for this bucketCode and parent_id are deleted before the
                        // fresh page is added.
                        SqliteDBHandler.getInstance().deleteDataByCodeAndParentId(bucketCode, parent_id);
                        for (BucketInnerContent content : response.body().data.list) {
                            adapter.add(Utils.getBucketDataObject(context, bucketCode, parent_id, content));
                        }
                        if (adapter.getItemCount() > 0) {
                            adapter.setScreenName(screenName);
                        }
                        // Worked example: with last_page 3, currentPage 1 is less than 3, so a
                        // loading footer is added. With last_page 1, isLastPage becomes true and
                        // no footer is added.
                        if (currentPage < TOTAL_PAGES)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);
                    } else {
                        layoutNoInternet.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                    }
                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            // Network failures fall back to the database. The toast and the failure event happen
            // only when no stored rows exist.
            @Override
            public void onResponseFailure(int code, String message) {
                progressBar.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                if (!addFromLocalDatabase()) {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                }
            }
        });
    }

    /**
     * Uses currentPage after it has already been advanced by loadMoreItems or retryPageLoad, so it
     * must not increment it again.
     */
    private void callNextPageData() {
        bucketsCall = ApiClient.get().getSecondLevelBucketContents("YOUR_CLIENT_ID", "android", albumHash.get("bucket_id"), albumHash.get("parent_id"), currentPage, 15, "1.3.2");
        bucketsCall.enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                // The footer is removed and isLoading cleared for any reply that reaches this
                // method, before the status is checked.
                adapter.removeLoadingFooter();
                isLoading = false;
                if (response.body() != null && response.body().status_code == 200) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.body().data.list.size() > 0) {
                        for (BucketInnerContent content : response.body().data.list) {
                            adapter.add(Utils.getBucketDataObject(context, bucketCode, parent_id, content));
                        }
                        if (adapter.getItemCount() > 0) {
                            adapter.setScreenName(screenName);
                        }
                        // Later pages stop on paginate_data.last_page, as the first page does. Paging
                        // ends only when the page just loaded equals that value; any other value
                        // adds the footer again.
                        if (currentPage != response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.last_page);
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                    } else {
                        // An empty page ends paging even if last_page is larger.
                        isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                    }
                } else {
                    // A non-200 or null body shows a one-button dialog. The loading footer has
                    // already been removed above.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utils.DialogOneButton(context, getString(R.string.str_info), "Error : Null or not 200", true);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int code, String message) {
                // On failure, currentPage goes back by one and isLoading is cleared. For example,
                // if page 3 fails, currentPage drops to 2 and retryPageLoad requests page 3 again.
                adapter.updateNoInternet(false);
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                isLoading = false;
                currentPage--;
            }
        });
    }


    /**
     * Builds a new swipe adapter over the list handed in by the adapter click, on every call.
     * Nothing happens when the list is null or empty.
     */
    private void showViewPager(final int position, ArrayList<BucketContentsData> list) {
        if (list != null && list.size() > 0) {
            swipe_adapter = new FragmentSwipeAdapterCopy(context, list, this);
            vp_album.setAdapter(swipe_adapter);//Adding adapter to pager

            // Jumps straight to the tapped item with no smooth scroll, then shows the pager layer
            // and switches the window to full screen.
            vp_album.setCurrentItem(position, false);
            ll_vp_album.setVisibility(View.VISIBLE);

            toggleFullScreen(true);

            // Posted so it runs after the pager has taken the new adapter and position. The like,
            // comment and caption views are then filled for the first item shown.
            vp_album.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(position);
                }
            });
        }
    }


    /**
     * Guarded in order by the double-click check, then network availability, then login. The count
     * and the icon are updated on screen before the like request is sent.
     */
    private void likeContent(final BucketContentsData content) {
        if (!Utils.isDoubleClick()) {
            if (Utils.isNetworkAvailable(context)) {
                if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    Utils.sendEventGA(screenName, "Like : " + content._id, "Not Logged In");
                    Utils.AlertDialogTwoButton(context);
                } else {

                    Long count = 0L;
                    // Only all-digit counts are parsed. For example, "12" becomes 13 after the
                    // increment, while null or a non-digit value such as "1.2K" is treated as 0
                    // and then becomes 1.
                    count = content.like_count != null && content.like_count.matches("\\d+") ? Long.parseLong(content.like_count) : 0;
                    count = count + 1;
                    // A count above 1 goes through Utils.format; a count of exactly 1 is written
                    // as the literal "1 ". Both keep a trailing space.
                    String like = count > 1 ? Utils.format(count) + " " : 1 + " ";
                    tvLikeCount.setText(like);
                    iv_like.setImageResource(R.drawable.red_like_icon);

                    if (content._id != null) {
                        // The id is saved locally before createLike is called, and the success
                        // event is sent only from createLike's completion callback.
                        Utils.saveLikeId(content._id);
                        Utils.createLike(content._id, screenName, true, new Utils.Callback() {
                            @Override
                            public void onTaskCompleted() {
                                Utils.sendEventGA(screenName, "Like : " + content._id, "Success");
                            }
                        });
                    } else
                        Toast.makeText(context, "Oops something went wrong", Toast.LENGTH_SHORT).show();
                }
            } else {
                Utils.sendEventGA(screenName, "Like : " + content._id, "No Internet");
                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // When the pager layer is open, Back only closes it and restores the normal window. The
        // activity finishes only on a Back press while the list is showing.
        if (ll_vp_album.getVisibility() == View.VISIBLE) {
            toggleFullScreen(false);
            ll_vp_album.setVisibility(View.GONE);
        } else {
            if (bucketsCall != null) {
                // Any pending page request is cancelled before the activity finishes.
                bucketsCall.cancel();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void clickOnItem(int type, int position, Object data) {
        // The data object is cast to ArrayList of BucketContentsData without a check.
        ArrayList<BucketContentsData> list = (ArrayList<BucketContentsData>) data;
        // Type 0 opens the pager, type 1 calls Utils.openifVideoCopy, type 2 saves photo_cover,
        // and type 3 toggles the info overlay. Locked items go to the paid-content dialog instead.
        switch (type) {
            case 0:
                if (!Utils.isDoubleClick())
                    if (list != null && list.size() > position && list.get(position) != null && list.get(position).locked != null) {
                        if (list.get(position).locked.equals("true")) {
                            Utils.showDialogPaidContentCopy(context, list.get(position), position, this);
                        } else {
                            showViewPager(position, list);
                        }
                    } else {
                        showViewPager(position, list);
                    }
                break;
            case 1:
                if (list != null && list.size() > position && list.get(position) != null && list.get(position).locked != null) {
                    if (list.get(position).locked.equals("true")) {
                        Utils.showDialogPaidContentCopy(context, list.get(position), position, this);
                    } else {
                        Utils.openifVideoCopy(context, list.get(position));
                    }
                } else {
                    Utils.openifVideoCopy(context, list.get(position));
                }
                break;

            case 2:
                // This local TOKEN shadows the field and reads the preference fresh, so a login
                // that happened after onCreate is honoured.
                String TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0) {
                    // The save path continues only when RunTimePermission.askForPermission returns
                    // true.
                    if (RunTimePermission.askForPermission(AlbumActivity.this)) {
                        if (list != null && list.size() > position && list.get(position) != null && list.get(position).photo_cover != null && list.get(position).photo_cover.length() > 0) {
                            if (list.get(position).locked != null && list.get(position).locked.equals("true")) {
                                Utils.showDialogPaidContentCopy(context, list.get(position), position, this);
                            } else {
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageLocally(this, list.get(position).photo_cover);
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    Utils.AlertDialogTwoButton(context);
                }
                break;
            case 3:
                // The info overlay is treated as shown only when its alpha is exactly 1f. Any
                // other alpha, for example during a fade, leads to showInfo.
                if (ll_image_info.getAlpha() == 1f) {
                    hideInfo();
                } else {
                    showInfo();
                }
                break;
        }
    }

    private void hideInfo() {
        ViewUtils.FadeOut(ll_image_info);
        ViewUtils.FadeOut(imgBack);
    }

    private void showInfo() {
        ViewUtils.FadeIn(ll_image_info);
        ViewUtils.FadeIn(imgBack);
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int position) {
        if (isPurchased) {
            // After a purchase, the item at this position is marked "false" in the list adapter.
            // The pager adapter is then set again and moved to the same position.
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
            vp_album.setAdapter(swipe_adapter);//Adding adapter to pager
            vp_album.setCurrentItem(position);
        }
    }

    @Override
    public void retryPageLoad() {
        // As a scroll does: currentPage, moved back after the failure, is advanced again, so the page
        // that failed is requested again.
        isLoading = true;
        currentPage++;
        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_error_retry:
                // Retry always restarts from page one, not from the page that failed.
                loadFirstPage();
                break;
            case R.id.imgBack:
            case R.id.iv_back_album:
                onBackPressed();
                break;
            case R.id.ll_comment_album:
                if (!Utils.isDoubleClick()) {
                    try {
                        if (swipe_adapter != null) {
                            // Targets the pager item currently shown. Any exception in this block
                            // is caught and printed.
                            BucketContentsData content = swipe_adapter.getItem(vp_album.getCurrentItem());
                            if (Utils.isNetworkAvailable(context)) {
                                if (content.name != null && content.name.length() > 0) {
                                    Utils.sendEventGA(screenName, "Comment : " + content.name, "Directed to Comment Screen");
                                } else {
                                    Utils.sendEventGA(screenName, "Comment : " + content._id, "Directed to Comment Screen");
                                }
                                context.startActivity(new Intent(context, CommentsActivity.class).putExtra("CONTENT_ID", content._id).putExtra("BUCKET_ID", content.bucket_id));
                            } else {
                                Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_like_album:
                if (swipe_adapter != null) {
                    likeContent(swipe_adapter.getItem(vp_album.getCurrentItem()));
                }
                break;
            case R.id.tvImageCaption:
                // The caption is treated as shortened when its text contains "... more". For
                // example, a 200-character caption first shows 150 characters plus the suffix, a
                // tap shows all 200, and another tap cuts it back. Captions of 150 characters or
                // fewer are left unchanged.
                if (tvImageCaption.getText().toString().trim().contains("... more")) {
                    tvImageCaption.setText(caption);
                } else {
                    if (tvImageCaption.getText().toString().trim().length() > 150) {
                        tvImageCaption.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                    }
                }
                break;

            case R.id.tv_option:
                // Builds the popup from options_download on each tap. Download is refused with a
                // toast when the current pager item is locked; otherwise photo_cover is passed to
                // Utils.openAction.
                PopupMenu popup = new PopupMenu(context, tvOption);
                popup.inflate(R.menu.options_download);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.menu_download:
                                if (swipe_adapter != null) {
                                    BucketContentsData content = swipe_adapter.getItem(vp_album.getCurrentItem());
                                    if (content.locked != null && content.locked.equals("true")) {
                                        Toast.makeText(context, "Please unlock the content before download", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Utils.openAction(context, content.photo_cover);
                                    }
                                }
                                break;
                        }
                        // The listener returns false after handling the menu item.
                        return false;
                    }
                });
                popup.show();//showing popup menu
                break;

        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The event label uses the item's name when it is non-empty, and its _id otherwise.
            if (swipe_adapter.getItem(position).name != null && swipe_adapter.getItem(position).name.length() > 0) {
                Utils.sendEventGA(screenName, "View " + swipe_adapter.getItem(position).type + " : " + swipe_adapter.getItem(position).name, "Viewed");
            } else {
                Utils.sendEventGA(screenName, "View " + swipe_adapter.getItem(position).type + " : " + swipe_adapter.getItem(position)._id, "Viewed");
            }
            showInfo();
            // The count parsing can throw on non-numeric like_count or comment_count. The catch
            // stops the remaining updates, so the comment visibility and caption views can keep
            // the previous item's values.
            try {

                //like
                if (Utils.isContentLiked(swipe_adapter.getItem(position)._id)) {
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.red_like_icon));
                } else {
                    iv_like.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_empty_likes));
                }

                if (swipe_adapter.getItem(position).like_count != null) {
                    ViewUtils.setText(tvLikeCount, "" + Utils.format(Long.parseLong(swipe_adapter.getItem(position).like_count)));
                }
                //comment
                if (swipe_adapter.getItem(position).comment_count != null) {
                    ViewUtils.setText(tvCommentCount, "" + Utils.format(Long.parseLong(swipe_adapter.getItem(position).comment_count)));
                }
                BucketContentsData content = swipe_adapter.getItem(position);

                // The comment count and icon are hidden only when is_commentbox_enable is "false"
                // in any letter case. A null or empty value keeps them visible.
                if (content.is_commentbox_enable != null && content.is_commentbox_enable.length() > 0 && content.is_commentbox_enable.equalsIgnoreCase("false")) {
                    tvCommentCount.setVisibility(View.INVISIBLE);
                    iv_comment.setVisibility(View.INVISIBLE);
                } else {
                    tvCommentCount.setVisibility(View.VISIBLE);
                    iv_comment.setVisibility(View.VISIBLE);
                }

                if (swipe_adapter.getItem(position).caption != null) {
                    tvImageCaption.setVisibility(View.VISIBLE);
                    caption = swipe_adapter.getItem(position).caption;
                    if (caption.length() > 0) {
                        // Captions longer than 150 characters show their first 150 characters plus
                        // "... more", which the caption click handler can expand again.
                        if (caption.length() > 150) {
                            tvImageCaption.setText(caption.substring(0, Math.min(caption.length(), 150)) + "... more");
                        } else {
                            tvImageCaption.setText(caption);
                        }
                    } else {
                        tvImageCaption.setText(caption);
                    }
                } else {
                    tvImageCaption.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Each branch adds one window flag and clears the opposite one, so FLAG_FULLSCREEN and
     * FLAG_FORCE_NOT_FULLSCREEN are never left set together by this method.
     */
    private void toggleFullScreen(boolean isFullscreen) {
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
