/*
 * Shows one content bucket as a paged vertical list, loading pages over the network and falling
 * back to locally cached rows when offline or when a request fails. The bucket id and code come in
 * through the fragment arguments. onCreateView builds the view once, then loadFirstPage requests
 * page 1 and replaces the adapter's rows. Scrolling near the end advances currentPage and posts
 * loadNextPage, which appends the next page. isLoading, isLastPage, currentPage and lastPageIndex
 * are shared by the scroll listener and both request callbacks. Item taps open previews, albums,
 * videos, image saving or a paid-content dialog, whose purchase result unlocks the row.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.nornetec.adapter.BehindTheSeenAdapterCopy;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.Notification;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.NotificationPreviewDialog;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.RunTimePermission;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class FragmentShutterUpCopy  extends Fragment implements PaginationAdapterCallback,ClickItemPosition, ContentPurchaseResponse {
    private final String TAG = "FragmentShutterUp";
    private Context context;
    private View view;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BehindTheSeenAdapterCopy adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView rcv_list;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private LinearLayout layoutNoInternet;
    private String BUCKET_ID,BUCKET_TYPE;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Total page count reported to the scroll listener; it keeps this starting value until the
     * first successful page-1 response overwrites it with paginate_data.last_page.
     */
    private int lastPageIndex = 5;
    private int ITEMS_PER_PAGE = 5;
    /**
     * 1-based number of the page last requested. It is advanced before a next-page request is sent
     * and rolled back when that request cannot be made or fails.
     */
    private int currentPage = 1;
    /**
     * Bound to the main looper, so the delayed runnable, and with it loadNextPage, runs on the UI
     * thread and can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadNextPage();
        }
    };
    private String screenName="Home   Screen";
    /**
     * Handed to the notification preview dialog so that a purchase made there reports back to
     * contentPurchaseResponse in this fragment.
     */
    private ContentPurchaseResponse contentPurchaseResponse= this;
    /**
     * Builds a new fragment rather than configuring this one. The two argument keys must match the
     * ones onCreateView reads back.
     */
    public Fragment getInstance(BucketDetails bucketDetails) {
        Fragment fragment = new FragmentShutterUpCopy();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts, database and adapter calls; it holds the hosting activity, so it is
        // null if the fragment is not yet attached.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read again on every call, but the screen name built here only reaches
        // the adapter when rows are next added.
        BUCKET_ID= getArguments().getString("BUCKET_ID");
        BUCKET_TYPE= getArguments().getString("BUCKET_TYPE");
        screenName="Home " + BUCKET_TYPE + " Screen";

        // The inflated view is cached in a field, so a recreated view hierarchy reuses the same
        // view and its state instead of reloading it.
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            intializeView(view);
        }
        return view;
    }


    private void intializeView(View view) {
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        btnRetry = view.findViewById(R.id.btn_error_retry);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        rcv_list.setNestedScrollingEnabled(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(layoutManager);


        // The adapter survives across calls, so already loaded rows are kept if this method ever
        // runs again.
        if (adapter == null) {
            adapter = new BehindTheSeenAdapterCopy(this,context, this);
        }
        rcv_list.setAdapter(adapter);
        setListener();
        // With currentPage still at its initial 1, the shimmer placeholder runs until the first
        // load either succeeds, fails or falls back to the local cache.
        if (currentPage == 1) {
            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            mShimmerViewContainer.setAngle(ShimmerFrameLayout.MaskAngle.CW_180); // Change the direction of the highlight.
            mShimmerViewContainer.setTilt(180); // Change the angle of the highlight.
            mShimmerViewContainer.setMaskShape(ShimmerFrameLayout.MaskShape.LINEAR); // Shadowing
            loadFirstPage();
        }
        // show a pending notification's content, if any
        if (!Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            if (Utils.isNetworkAvailable(context)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    /**
     * Fetches one notification's content and shows it in a preview dialog. Any response with a
     * body clears the pending deep link and id. A status other than 200, missing data or missing
     * content only shows the server's message as a toast.
     */
    private void callNotificationDetail(String id) {
        ApiClient.get().getNotificationDetail(id, "YOUR_API_KEY", "android", "1.3.2")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onResponseSuccess(Response<Notification> response) {
                        if (response.body() != null) {
                            Appconstants.DeepLink = "";
                            Appconstants.Field_Id = "NA";
                            if (response.body().status_code == 200) {
                                if (response.body().data != null) {
                                    if (response.body().data.content != null) {
                                        new NotificationPreviewDialog(context,
                                                Utils.getBucketDataObject(null,BUCKET_TYPE,"1",response.body().data.content),contentPurchaseResponse).show();
                                    } else {
                                        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a pull-to-refresh only stops the spinner and leaves the current
                // rows as they are.
                if (Utils.isNetworkAvailable(context)) {
                    loadFirstPage();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
            }
        });
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed post, so the listener asks for no further
                // page while this one is pending. currentPage is advanced here, so the runnable
                // requests the new number.
                isLoading = true;
                currentPage += 1;
                handler.postDelayed(runnable, 100);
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
     * Online, it requests page 1. Offline, it shows cached rows for this bucket or, if there are
     * none, the no-internet layout; the shimmer is hidden in both offline cases.
     */
    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(context)) {
            callShutterUpData();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (!addFromLocalDatabase()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only if the first database query yields at least one row and there are cached
     * rows for this bucket code. Those rows then replace everything in the adapter. Otherwise the
     * adapter is left untouched and the caller shows its own empty state.
     */
    private boolean addFromLocalDatabase() {
        if (SqliteDBHandler.getInstance().readAllData(5) != null && SqliteDBHandler.getInstance().readAllData(5).size() > 0) {
            if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                adapter.clear();
                adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                adapter.setScreenName(screenName);
                return true;
            }
        }
        return false;
    }


    /**
     * Loads the first page of this bucket's contents
     */
    private void callShutterUpData() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Every call restarts at page 1, whether it comes from the first load, a pull-to-refresh
        // or the retry button.
        currentPage = 1;
        ApiClient.get().getBucketContents("YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {
                        // The shimmer is hidden on any response, whatever its status or body.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        if (response.body() != null && response.body().status_code == 200) {

                            layoutNoInternet.setVisibility(View.GONE);
                            errorProgressBar.setVisibility(View.GONE);
                            // Stored before the list is checked, so the scroll listener's page
                            // count follows the server even when this page is empty.
                            lastPageIndex = response.body().data.paginate_data.last_page;
                            if (response.body().data.list != null) {
                                if (response.body().data.list.size() > 0) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    // On a refresh the old rows are dropped and isLastPage and
                                    // isLoading are reset, so scrolling can paginate again from
                                    // page 1.
                                    if (adapter.getItemCount() > 0) {
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                        isLastPage = false;
                                        isLoading = false;
                                    }

                                    // Cached rows for this bucket code are deleted only once fresh
                                    // rows are at hand, so an empty or failed response keeps the
                                    // offline copy.
                                    SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);

                                    for (BucketInnerContent content : response.body().data.list) {
                                        adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1", content));
                                    }
                                    if (adapter.getItemCount() > 0) {
                                        adapter.setScreenName(screenName);
                                    }
                                    // For example, with last_page 3 a footer is added after page 1
                                    // and paging goes on. With last_page 1 the list is marked
                                    // complete and no footer is shown.
                                    if (currentPage < response.body().data.paginate_data.last_page) {
                                        adapter.addLoadingFooter();
                                    } else {
                                        isLastPage = true;
                                    }

                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                                    Log.v(TAG, " CurrentPage: " + currentPage + " ITEMS_PER_PAGE : " + ITEMS_PER_PAGE);
                                } else {
                                    Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                                }

                            } else {
                                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, context.getString(R.string.str_something_wrong));
                            }
                        } else {
                            mSwipeRefreshLayout.setRefreshing(false);
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A failed first load shows cached rows if there are any; the error toast
                        // and the no-internet layout appear only when the cache is empty too.
                        if (!addFromLocalDatabase()) {
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }

                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);

                    }
                });


    }

    /**
     * Called from the delayed runnable and from retryPageLoad, in both cases after currentPage has
     * been advanced.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // Passing true to updateNoInternet precedes a request and false follows a lost
            // connection or a failed request.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            // currentPage goes back to the last loaded page; a retry or a later scroll advances to
            // the same page number again.
            adapter.updateNoInternet(false);
            currentPage -= 1;
            // Both flags are cleared so that the scroll listener can ask for the same page again
            // once the connection is back.
            isLoading = false;
            isLastPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Appends the page currentPage points at, using the same page size and bucket id as the first
     * load.
     */
    private void callNextPageData() {
        ApiClient.get().getBucketContents("YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {
                        // The footer is removed and isLoading cleared on any successful callback,
                        // even for a non-200 status. A non-200 response then adds no rows and sets
                        // no footer.
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        if (response.body() != null && response.body().status_code == 200) {
                            // A 200 response with an empty list adds nothing and leaves isLastPage
                            // false, so scrolling may request the next number again.
                            if (response.body().data.list.size() > 0) {
                                for (BucketInnerContent content : response.body().data.list) {
                                    adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1", content));
                                }
                                if (adapter.getItemCount() > 0) {
                                    adapter.setScreenName(screenName);
                                }
                                // For example, page 2 of 3 adds another footer; page 3 of 3 sets
                                // isLastPage and stops paging.
                                if (currentPage < response.body().data.paginate_data.last_page) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                            }

                        } else {
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        // isLoading stays true after a failure, so scrolling asks for nothing
                        // more. The failed page is rolled back; retryPageLoad advances to it again.
                        adapter.updateNoInternet(false);
                        // For example, if page 3 fails, currentPage drops to 2 and the event is
                        // logged under 2; a retry advances it back to 3.
                        currentPage -= 1;
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The screen view is reported only when the fragment is already visible, whatever the flag
        // passed in.
        if(isVisible()){
            Utils.setFirebaseAndGA(screenName);
        }
    }

    @Override
    public void clickOnItem(int type, int pos, Object object) {

        BucketContentsData bucketContentsData = ((List<BucketContentsData>) object).get(pos);
        switch (type) {
            case 0:
                // Only this branch is guarded against double taps; the video and save branches act
                // on every tap.
                if (!Utils.isDoubleClick()) {
                    // A locked row always opens the paid-content dialog, with this fragment as
                    // callback and the row position, and goes no further.
                    if(bucketContentsData.locked!=null && bucketContentsData.locked.equalsIgnoreCase("true")){
                        Utils.showDialogPaidContentCopy(context,bucketContentsData,pos,this);
                        return;
                    }
                    // Album rows open AlbumActivity with their own code and id as the parent.
                    // Other rows open a preview, whose analytics label uses the name or falls back
                    // to the id when there is no name.
                    if (bucketContentsData.is_album != null && bucketContentsData.is_album.equalsIgnoreCase("true")) {
                        Intent albumIntent = new Intent(context, AlbumActivity.class);
                        albumIntent.putExtra("TITLE_ALBUM", bucketContentsData.name);
                        albumIntent.putExtra("BUCKET_ID", BUCKET_ID);
                        albumIntent.putExtra("BUCKET_CODE", bucketContentsData.code);
                        albumIntent.putExtra("PARENT_ID", bucketContentsData._id);
                        startActivity(albumIntent);
                    } else {
                        Utils.showContentPreviewCopy(context, bucketContentsData);
                        if (bucketContentsData.name != null && bucketContentsData.name.length() > 0) {
                            Utils.sendEventGA(screenName, "View Photo : " + bucketContentsData.name, "Viewed");
                        } else {
                            Utils.sendEventGA(screenName, "View Photo : " + bucketContentsData._id, "Viewed");
                        }
                    }
                }
                break;
            case 1:
                if(bucketContentsData.locked!=null && bucketContentsData.locked.equals("true")){
                    Utils.showDialogPaidContentCopy(context,bucketContentsData,pos,this);
                }else
                    Utils.openifVideoCopy(context,bucketContentsData);
                break;
            case 2:
                // saving an image requires a logged-in user
                if (PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "").length() > 0) {

                    // If permission is not granted yet, nothing is saved and the user has to ask
                    // again after granting it.
                    if (RunTimePermission.askForPermission(getActivity())) {

                        // An item without a cover photo gets an error toast; a locked one with a
                        // cover gets the paid-content dialog instead of being saved.
                        if (bucketContentsData != null && bucketContentsData.photo_cover != null && bucketContentsData.photo_cover.length() > 0) {
                            if(bucketContentsData.locked!=null && bucketContentsData.locked.equals("true")){
                                Utils.showDialogPaidContentCopy(context,bucketContentsData,pos,this);
                            }else{
                                Toast.makeText(context, "Saving...", Toast.LENGTH_SHORT).show();
                                Utils.saveImageLocally(getActivity(), bucketContentsData.photo_cover);
                            }
                        }else{
                            Toast.makeText(context, context.getResources().getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Utils.AlertDialogTwoButton(context);
                }
                break;

        }
    }

    @Override
    public void retryPageLoad() {
        // Advances again to the page that the failed request had rolled back, so the same page
        // number is requested.
        currentPage += 1;
        loadNextPage();
    }

    @Override
    public void contentPurchaseResponse(boolean res, int clickedPosition) {
        if(res){
            adapter.getItem(clickedPosition).locked="false";

            adapter.notifyDataSetChanged();
        }
    }
}
