/*
 * Shows a paged, pull-to-refresh list of one bucket's video contents fetched from the server, and
 * copies each fetched item into a local SQLite table so those rows can be shown when a first-page
 * request fails. onCreateView reads the bucket id and type from the arguments that getInstance
 * sets, then intializeView wires the views and listeners and starts loading page one; scrolling
 * near the end calls loadNextPage through PaginationScrollListener. The fields currentPage,
 * isLoading, isLastPage and lastPageIndex are shared by the scroll listener and both sets of
 * network callbacks, so each callback must leave them consistent. Item clicks open an album, a
 * player or a paid-content dialog, and the dialog's result comes back through
 * contentPurchaseResponse to unlock that row.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nornetec.R;
import com.nornetec.activity.AlbumActivity;
import com.nornetec.adapter.VideosAdapterNew;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.Notification;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.models.sqlite.VideoBucketContentsData;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.NotificationPreviewDialog;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FragmentVideosCopy extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {
    private final String TAG = "FragmentVideos";
    private VideosAdapterNew adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView rcv_list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar errorProgressBar;
    private LinearLayout layoutNoInternet;
    private ShimmerFrameLayout mShimmerViewContainer;
    private Button btnRetry;
    private Context mContext;
    private View view;
    /**
     * True while a next-page request is in flight; loadMoreItems sets it and the callbacks or the
     * offline branch clear it, and the scroll listener reads it so it does not fire a second
     * request.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Only a starting value: the first successful page-one response overwrites it with
     * paginate_data.last_page, which the scroll listener reports as the total page count.
     */
    private int lastPageIndex = 5;
    private int ITEMS_PER_PAGE = 5;
    /**
     * One-based page number sent to the server; it is raised before a next-page request and
     * lowered again when that request fails or the device is offline, so it always names the last
     * page that loaded.
     */
    private int currentPage = 1;
    private String BUCKET_ID;
    private String BUCKET_TYPE;
    private String screenName = "Home Videos Screen";
    /**
     * Held in a field so the anonymous callback in callNotificationDetail can pass this fragment
     * as the purchase listener, because inside that callback "this" refers to the callback itself.
     */
    private ContentPurchaseResponse contentPurchaseResponse = this;
    private List<VideoBucketContentsData> contentsDataList = null;

    /**
     * Builds a new fragment whose arguments carry the bucket's _id and code under the two keys
     * that onCreateView reads back; it is an instance method, so a caller needs some existing
     * instance to call it.
     */
    public Fragment getInstance(BucketDetails data) {
        Fragment fragment = new FragmentVideosCopy();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", data._id);
        bundle.putString("BUCKET_TYPE", data.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept as the context for toasts, dialogs, intents and network
        // checks in every callback below.
        this.mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the arguments that getInstance sets, and screenName is rebuilt on every call;
        // for example, a type of VIDEO gives "Home VIDEO Screen".
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";
        // The inflated view is kept and returned again on later calls, so intializeView runs once
        // and does not reload page one or add a second set of listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_recycleview_video, container, false);
            intializeView(view);
        }
        return view;
    }

    private void intializeView(View view) {
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        btnRetry = view.findViewById(R.id.btn_error_retry);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mContext);
        rcv_list.setLayoutManager(layoutManager);
        if (adapter == null)
            adapter = new VideosAdapterNew(this, mContext, this);
        rcv_list.setAdapter(adapter);
        setListener();
        // The shimmer placeholder runs only while page one is still due; the first response,
        // success or failure, stops and hides it.
        if (currentPage == 1) {
            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
            mShimmerViewContainer.setTilt(180.0F);
            mShimmerViewContainer.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR);
            loadFirstPage();
        }
        // Appconstants.Field_Id holds a pending notification id, with "NA" meaning none; it is
        // reset only when the network is up, so an id that arrives while offline is kept for a
        // later attempt.
        if (!Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            if (Utils.isNetworkAvailable(mContext)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page one; when offline it only stops the spinner and
                // leaves the current rows in place.
                if (Utils.isNetworkAvailable(mContext)) {
                    currentPage = 1;
                    loadFirstPage();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads using the current value of currentPage, which is not reset here.
                loadFirstPage();
            }
        });
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number moves, so the listener cannot trigger a
                // second load until a callback clears it.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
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
    }

    /**
     * Fetches the notification's content and, when the response is 200 and carries content, opens
     * a preview dialog built as an item of this bucket's type; any other outcome shows the
     * server's message. A non-null body clears DeepLink and Field_Id, so the same notification is
     * not handled twice.
     */
    private void callNotificationDetail(String notification_id) {
        ApiClient.get().getNotificationDetail(notification_id,
                "YOUR_APP_ID", "android", "1.3.2").enqueue(new RestCallBack<Notification>() {
            @Override
            public void onResponseSuccess(Response<Notification> response) {
                if (response.body() != null) {
                    Appconstants.DeepLink = "";
                    Appconstants.Field_Id = "NA";
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.content != null) {
                                new NotificationPreviewDialog(mContext, Utils.getBucketDataObject(null, BUCKET_TYPE, "1", response.body().data.content), contentPurchaseResponse).show();
                            } else {
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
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
    }

    /**
     * Shows the progress bar and refresh spinner, then asks for page currentPage with
     * ITEMS_PER_PAGE (5) items; a non-empty success replaces both the adapter rows and the local
     * table with that page.
     */
    private void loadFirstPage() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        ApiClient.get().getBucketContents("YOUR_APP_ID", "android", BUCKET_ID, currentPage,
                ITEMS_PER_PAGE, "1.3.2").enqueue(new RestCallBack<MenuBucket>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket> response) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().status_code == 200) {
                    layoutNoInternet.setVisibility(View.GONE);
                    errorProgressBar.setVisibility(View.GONE);
                    // lastPageIndex is updated even when the returned list is empty.
                    lastPageIndex = response.body().data.paginate_data.last_page;
                    ArrayList<BucketInnerContent> contents = response.body().data.list;
                    if (contents.size() > 0) {
                        // Old rows are cleared only after a non-empty page 1 arrives, so a failed
                        // or empty refresh leaves the current list on screen. isLastPage and
                        // isLoading are reset so scrolling can page again.
                        if (adapter.getItemCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            isLastPage = false;
                            isLoading = false;
                        }
                        // 6 is the local video bucket table
                        SqliteDBHandler.getInstance().deleteAllData(6);
                        for (BucketInnerContent content : contents) {
                            VideoBucketContentsData model = Utils.getVideoBucketDataObject(content);
                            adapter.add(model);
                            SqliteDBHandler.getInstance().insertData(6, model);
                        }
                        adapter.setScreenName(screenName);
                        // For example, with currentPage 1 and last_page 3 a loading footer is
                        // added so scrolling fetches page 2; with last_page 1 the list is marked
                        // complete and scrolling stops loading.
                        if (currentPage < response.body().data.paginate_data.last_page)
                            adapter.addLoadingFooter();
                        else
                            isLastPage = true;
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                    } else {
                        Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                    }
                } else {
                    // A null body or a status other than 200 shows the no-internet layout, whose
                    // retry button calls loadFirstPage again.
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                }
            }

            @Override
            public void onResponseFailure(int statusCode, String message) {
                mShimmerViewContainer.stopShimmerAnimation();
                mShimmerViewContainer.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // Falls back to the rows cached by earlier successful loads; each readAllData call
                // reads the table again, up to three times here.
                if (SqliteDBHandler.getInstance().readAllData(6) != null && SqliteDBHandler.getInstance().readAllData(6).size() > 0) {
                    adapter.clear();
                    adapter.addAll(SqliteDBHandler.getInstance().readAllData(6));
                    adapter.setScreenName(screenName);
                } else {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    layoutNoInternet.setVisibility(View.VISIBLE);
                }
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
            }
        });
    }

    /**
     * Checks connectivity before sending anything, so an offline scroll makes no request and only
     * rolls the paging state back.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            // Called with true here, the opposite of the value used in the offline and failure
            // branches.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            ApiClient.get().getBucketContents("YOUR_APP_ID", "android", BUCKET_ID, currentPage,
                    ITEMS_PER_PAGE, "1.3.2").enqueue(new RestCallBack<MenuBucket>() {
                @Override
                public void onResponseSuccess(Response<MenuBucket> response) {
                    // The footer is removed and isLoading cleared before the body is checked, so
                    // neither stays set after the request returns.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    if (response.body() != null && response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            for (BucketInnerContent content : response.body().data.list) {
                                VideoBucketContentsData model = Utils.getVideoBucketDataObject(content);
                                adapter.add(model);
                                // Rows are appended to the local table without clearing it first,
                                // so the cache grows with every loaded page until the next
                                // non-empty page-one load wipes it.
                                SqliteDBHandler.getInstance().insertData(6, model);
                            }
                            adapter.setScreenName(screenName);
                            if (currentPage < response.body().data.paginate_data.last_page)
                                adapter.addLoadingFooter();
                            else
                                isLastPage = true;
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");

                        } else {
                            Toast.makeText(mContext, "No Data Found", Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No Data Found");
                        }
                    } else {
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                    }
                }

                @Override
                public void onResponseFailure(int statusCode, String message) {
                    adapter.updateNoInternet(false);
                    // Rolled back so that retryPageLoad's increment asks for the same page again;
                    // for example, page 3 fails, currentPage becomes 2, and a retry sets it back
                    // to 3.
                    currentPage -= 1;
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                }
            });
        } else {
            // Offline, currentPage goes back to the last loaded page and both paging flags are
            // cleared so a later scroll can trigger loading again. The adapter is told to show its
            // no-internet state.
            adapter.updateNoInternet(false);
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    /**
     * Logs screenName to analytics only when isVisible() is true; the isVisibleToUser argument is
     * not consulted.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisible())
            Utils.setFirebaseAndGA(screenName);
    }

    @Override
    public void clickOnItem(int type, int position, Object data) {
        // data is cast to the adapter's list of VideoBucketContentsData and indexed by position; a
        // quick second tap is dropped by Utils.isDoubleClick.
        ArrayList<VideoBucketContentsData> contentsList = (ArrayList<VideoBucketContentsData>) data;
        if (!Utils.isDoubleClick())
            if (Utils.isNetworkAvailable(mContext)) {
                // A locked item sends only its id and coins to the paid-content dialog, which
                // reports back through contentPurchaseResponse with the same position.
                if (contentsList.get(position).locked != null && contentsList.get(position).locked.equals("true")) {
                    BucketContentsData model = new BucketContentsData();
                    model._id = contentsList.get(position)._id;
                    model.coins = contentsList.get(position).coins;
                    Utils.showDialogPaidContentCopy(mContext, model, position, this);
                } else {
                    BucketContentsData model = new BucketContentsData();
                    model._id = contentsList.get(position)._id;
                    model.video_url = contentsList.get(position).video_url;
                    model.video_cover = contentsList.get(position).video_cover;
                    model.embed_code = contentsList.get(position).embed_code;
                    model.player_type = contentsList.get(position).player_type;
                    // The title falls back from name to caption to an empty string; for example,
                    // an empty name with caption "Intro" gives "Intro".
                    model.name = (contentsList.get(position).name != null && contentsList.get(position).name.length() > 0) ?
                            contentsList.get(position).name : (contentsList.get(position).caption != null &&
                            contentsList.get(position).caption.length() > 0) ? contentsList.get(position).caption : "";                    model.coins = contentsList.get(position).coins;
                    // is_album equal to "true" in any letter case opens AlbumActivity with this
                    // bucket and with the item's id as the parent; any other value goes to the
                    // video opener with the whole list and the position.
                    if (contentsList.get(position).is_album != null && contentsList.get(position).is_album.equalsIgnoreCase("true")) {
                        Intent albumIntent = new Intent(mContext, AlbumActivity.class);
                        albumIntent.putExtra("TITLE_ALBUM", model.name);
                        albumIntent.putExtra("BUCKET_ID", BUCKET_ID);
                        albumIntent.putExtra("BUCKET_CODE", BUCKET_TYPE);
                        albumIntent.putExtra("PARENT_ID", model._id);
                        startActivity(albumIntent);
                    } else {
                        Utils.openifVideoContent(mContext, model, contentsList, position);
                    }
                }
            } else {
                Toast.makeText(mContext, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Adapter-driven retry; the increment undoes the decrement made when the page failed.
     */
    @Override
    public void retryPageLoad() {
        currentPage += 1;
        loadNextPage();
    }

    /**
     * Only a successful purchase unlocks the row, by setting locked to "false" and redrawing the
     * whole list; a failed purchase leaves it locked.
     */
    @Override
    public void contentPurchaseResponse(boolean status, int position) {
        if (status) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}
