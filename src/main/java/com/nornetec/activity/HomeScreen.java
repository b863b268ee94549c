/*
 * Runs the home screen: a navigation drawer with a bucket menu, a horizontal top-fans strip, a
 * live-status ripple button and a fragment container. onCreate binds views, wires the drawer and
 * fetches Firebase Remote Config, which can slide in a promotional banner with confetti and show a
 * web menu entry. It then calls the top-fans, artist-config, menu-bucket and profile endpoints.
 * Config is cached in a static field and in SingletonUserInfo, and stored timestamps decide
 * whether cached buckets are reused. screenNavigation picks the first fragment from a pending deep
 * link or the "social-life" bucket, and LoadFragment switches fragments by hiding and showing
 * them.
 */
package com.nornetec.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.login.LoginManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.adapter.NavigationMenuAdapter;
import com.nornetec.adapter.TopFanAdapterCopy;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.AsyncOperation;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.ParameterFirebase;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.customui.MontSerratTextView;
import com.nornetec.customui.RippleBackground;
import com.nornetec.customui.SpacesItemDecoration;
import com.nornetec.fragment.FragmentCustomViewPger;
import com.nornetec.fragment.FragmentMenu;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.ArtistConfig;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.FansList;
import com.nornetec.models.FansListResponse;
import com.nornetec.models.Likes;
import com.nornetec.models.Login;
import com.nornetec.models.MenuBucket2;
import com.nornetec.models.Reward;
import com.nornetec.models.TopFanBean;
import com.nornetec.models.UserData;
import com.nornetec.models.sqlite.TopFansLeaderboard;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.services.ChatHeadService;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.NoLivePreviewScreenDialog;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;
import com.nornetec.widget.progressbar.CustomProgressBar;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.AudioStreamingReceiver;
import dm.audiostreamer.AudioStreamingService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Serves as the click listener for the drawer entries, the top-fans link and the retry text, and
 * as the ClickItemPosition callback that NavigationMenuAdapter rows report to. The static
 * homeScreen field lets other classes reach the running instance through getInstance.
 */
public class HomeScreen extends RazrActivity implements View.OnClickListener, ClickItemPosition {
    private static final int REQUEST_INVITE = 0;
    /**
     * Request code passed with the overlay-permission settings screen that showChatHead opens.
     */
    private static final int CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE = 100;
    /**
     * Assigned at the start of initViewComponents, so getInstance returns null until the first
     * onCreate of this activity has reached that point.
     */
    public static HomeScreen homeScreen;
    /**
     * First bound to the content view in initViewComponents, then rebound to the drawer header's
     * view by every setUpUserDetails call; the logout helpers write to whichever view it holds at
     * that time.
     */
    public static CircleImageView imgUser;
    public static TextView tvUserName;
    /**
     * Holds the _id of the fan of the month from the latest successful top-fans response; it stays
     * unchanged when that entry is missing.
     */
    public static String topFanId;
    public static TextView tvXpCount;
    public static CircleImageView ivCelebLive;
    public static NavigationView navigationView;
    /**
     * Pixel height and width of the default display, captured in onCreate before any view is
     * bound.
     */
    public static int rootHeight;
    public static int rootWidth;
    /**
     * Static, so it outlives this activity instance within the process; callApi skips callConfig
     * when it is already set. setUserLastVisitedTime assigns it even when the response carried no
     * config, which leaves it null and makes the next callApi fetch again.
     */
    private static ArtistConfig artistConfig;
    /**
     * Set from a successful menu response and cleared in onDestroy; the retry handler in onClick
     * uses null to decide whether to fetch the buckets again.
     */
    private static ArrayList<BucketDetails> bucketList;
    /**
     * Guards the passive live check in onResume so that it runs only on the first resume of this
     * instance.
     */
    private boolean isCallOnce;
    private TextView tvLastVisit;
    public RippleBackground rippleBackground;
    private LinearLayout lastSeenLayout;
    private ProgressBar pbUserImage, progressBarCoins;
    private FragmentCustomViewPger fragmentPager;

    public DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    private Toolbar toolbar;
    private MontSerratTextView tv_LogIn, tv_Wallet, tv_Profile, tv_Home, tv_Gifts, tv_Support, tv_web_label;
    private TextView tv_LogOut, tv_version, tv_view_more_topfans, tvBannerLabel;
    private ImageView imgLogo, ivDialogGreet, ivDialogGreetDismiss;
    private RecyclerView recycle_view, rvTopFans;
    private Context context;
    private CustomProgressBar progressBar;
    private NavigationMenuAdapter navigationMenuAdapter;
    private LinearLayoutManager linearLayoutManager, layoutManager;
    private TopFanAdapterCopy mTopFanAdapter;
    /**
     * Auth token read from shared preferences; an empty string means no user is signed in. callApi
     * and the "music" menu row read its length, so initViewComponents must set it before either
     * runs.
     */
    private String TOKEN;
    private String USER_LOGIN_TYPE;
    private InterstitialAd mInterstitialAd;
    private String screenName = "HomeScreen";
    private boolean hover_shown;
    private FansListResponse fansListResponseData;
    private ArrayList<TopFansLeaderboard> fanListData;
    private RelativeLayout view_greet_back;
    private LinearLayout linearDialogGreetParent;
    private ProgressBar pbDialogGreet;
    private TextView tvDialogGreetTitle;
    private DisplayImageOptions options;
    private Typeface typeface;

    /**
     * Returns the instance last stored by initViewComponents; the activity is not destroyed or
     * recreated by this call.
     */
    public static HomeScreen getInstance() {
        return homeScreen;
    }

    private FragmentMenu fragmentMenu;
    /**
     * Set while a tap-triggered live check is running and cleared by mLiveHandler or by a tap with
     * no network. Further taps during that time show a toast instead of starting a second
     * AsyncOperation.
     */
    private boolean isLiveResponse;
    /**
     * The fragment currently shown in fragment_container; LoadFragment hides it before it adds or
     * shows another fragment.
     */
    private Fragment active;
    private TextView tvRetryMessage;

    /**
     * Builds an endless raining-confetti stream over view_greet_back. The caller must keep the
     * returned manager and terminate it. Entries that are not exactly six characters, or that fail
     * to parse, leave their slot at 0, a fully transparent colour. For example,
     * "FF0000~00FF00~abc" gives opaque red, opaque green and 0.
     */
    protected ConfettiManager generateStream() {
        context.getResources();
        // Colours come from remote config as 6-digit hex values separated by '~'.
        final String hex = PoonamApplication.mFirebaseRemoteConfig.getString("holiday_offer_color_list");
        String[] hexColorsSplit = hex.split("~");
        int[] color = new int[hexColorsSplit.length];

        for (int x = 0; x < hexColorsSplit.length; x++) {
            try {
                // Only six-character RRGGBB values are parsed, with "#" added in front, so
                // eight-character ARGB entries are skipped and stay 0.
                if (hexColorsSplit[x].length() == 6) {
                    color[x] = Color.parseColor("#" + hexColorsSplit[x]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // infinite() keeps the confetti falling until terminate is called, which hideGreet and a
        // later successful remote-config fetch both do.
        return CommonConfetti.rainingConfetti(view_greet_back, color).infinite();
    }

    /**
     * Kept so that hideGreet and a new remote-config fetch can stop the endless stream that
     * generateStream started.
     */
    private ConfettiManager confettiManager;

    /**
     * Binds the promotional banner views and their click handlers. The banner starts offset
     * downward by its current height and is not clickable, so taps do nothing until showGreet's
     * slide-in animation ends.
     */
    private void initialiseGreetUi() {
        linearDialogGreetParent = (LinearLayout) findViewById(R.id.linear_dialog_greet_parent);
        ivDialogGreet = (ImageView) findViewById(R.id.iv_dialog_greet);
        pbDialogGreet = (ProgressBar) findViewById(R.id.pb_dialog_greet);
        tvDialogGreetTitle = (TextView) findViewById(R.id.tv_dialog_greet_title);
        tvBannerLabel = (TextView) findViewById(R.id.tvBannerLabel);
        ivDialogGreetDismiss = (ImageView) findViewById(R.id.iv_dialog_greet_dismiss);


        linearDialogGreetParent.setY(linearDialogGreetParent.getHeight());

        linearDialogGreetParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "banner_action_url" in remote config turns a tap on the banner into
                // opening that URL in SocialMediaLinkActivity. Without it, a tap dismisses the
                // banner.
                if (PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                    startActivity(new Intent(HomeScreen.this, SocialMediaLinkActivity.class).putExtra("url", PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url")).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    hideGreet();
                }
            }
        });

        // The label acts only when an action URL exists and never dismisses the banner; showGreet
        // shows the label only when both the URL and a button label are set.
        tvBannerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                    startActivity(new Intent(HomeScreen.this, SocialMediaLinkActivity.class).putExtra("url", PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url")).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        // The close icon always slides the banner away, whether or not an action URL is
        // configured.
        ivDialogGreetDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGreet();
            }
        });

        linearDialogGreetParent.setClickable(false);

    }

    /**
     * Loads the "holiday_offer_url" image with Glide, and the banner stays hidden until that image
     * is ready, so a failed load sets it to GONE and nothing slides in. Both listener methods
     * return false, so Glide still performs its default handling and puts the drawable into
     * ivDialogGreet.
     */
    private void showGreet() {
        Glide.with(context)
                .load(PoonamApplication.mFirebaseRemoteConfig.getString("holiday_offer_url"))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        linearDialogGreetParent.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        linearDialogGreetParent.setVisibility(View.VISIBLE);
                        ivDialogGreetDismiss.setVisibility(View.VISIBLE);
                        // Dims the full-screen layer behind the banner; hideGreet clears it again.
                        view_greet_back.setBackgroundResource(R.color.dim_background);

                        // The label is shown only when remote config holds both a non-empty action
                        // URL and a non-empty "banner_btn_lbl"; otherwise it keeps its layout
                        // visibility.
                        if (PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url") != null && PoonamApplication.mFirebaseRemoteConfig.getString("banner_action_url").length() > 0) {
                            if (PoonamApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl").length() > 0) {
                                tvBannerLabel.setVisibility(View.VISIBLE);
                                tvBannerLabel.setText(PoonamApplication.mFirebaseRemoteConfig.getString("banner_btn_lbl"));
                            }
                        }

                        // "is_claim_offer" chooses the title source: "claim_title" when true,
                        // "holiday_offer_msg" when false. If the chosen text is empty, the title
                        // view is hidden instead of leaving a blank line.
                        if (PoonamApplication.mFirebaseRemoteConfig.getBoolean("is_claim_offer")) {
                            tvDialogGreetTitle.setText(PoonamApplication.mFirebaseRemoteConfig.getString("claim_title"));

                            if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                tvDialogGreetTitle.setVisibility(View.GONE);
                            }
                        } else {
                            tvDialogGreetTitle.setText(PoonamApplication.mFirebaseRemoteConfig.getString("holiday_offer_msg"));

                            if (tvDialogGreetTitle.getText() != null && tvDialogGreetTitle.getText().toString().length() == 0) {
                                tvDialogGreetTitle.setVisibility(View.GONE);
                            }
                        }

                        // Slides the banner to y = 0 over 400 ms. The confetti and clickability
                        // start only in the end action, so taps while it is moving are ignored.
                        linearDialogGreetParent.animate().y(0).setDuration(400).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                confettiManager = generateStream();
                                linearDialogGreetParent.setClickable(true);
                            }
                        }).start();

                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(ivDialogGreet));
    }

    /**
     * Reverses showGreet. The banner slides down by its height, and only when the animation ends
     * does the code stop the confetti, remove the dim background, turn off clicks and make the
     * banner INVISIBLE. onBackPressed checks for VISIBLE, so once the banner is hidden, back
     * presses go on to the drawer and fragment checks.
     */
    private void hideGreet() {
        linearDialogGreetParent.animate().y(linearDialogGreetParent.getHeight()).setDuration(400).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (confettiManager != null) {
                    confettiManager.terminate();
                }
                view_greet_back.setBackgroundResource(0);
                linearDialogGreetParent.setClickable(false);
                linearDialogGreetParent.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Shows the drawer's web entry with the remote-config "web_label" text, or removes it from
     * layout when disabled. Both changes are posted to the view's queue, so they run on the UI
     * thread after any pending work already queued for that view.
     */
    private void showWebOption(boolean isWebEnabled) {

        if (isWebEnabled) {
            tv_web_label.post(new Runnable() {
                @Override
                public void run() {
                    tv_web_label.setVisibility(View.VISIBLE);
                    tv_web_label.setText(PoonamApplication.mFirebaseRemoteConfig.getString("web_label"));
                }
            });
        } else {

            tv_web_label.post(new Runnable() {
                @Override
                public void run() {
                    tv_web_label.setVisibility(View.GONE);
                }
            });

        }


    }

    /**
     * The order of steps matters. context is set first because later helpers use it, and
     * setContentView must precede every findViewById. initViewComponents must run before
     * setDrawerNavigationListener, which needs toolbar and drawerLayout, and before callApi, which
     * needs TOKEN and progressBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = HomeScreen.this;
        Utils.setStatusBarColor(context);
        // The platform requires requestWindowFeature to run before setContentView, so these two
        // lines cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initImageDisplayLoader();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        rootHeight = metrics.heightPixels;
        rootWidth = metrics.widthPixels;

        initViewComponents();
        setDrawerNavigationListener();
        firebaseRemoteConfig();
        callApi();

        // Re-sends the push token at most once an hour. The stored time is in milliseconds and
        // 60*60*1000 = 3,600,000. If the last send was 1,800,000 ms ago, nothing is sent. The
        // default of 0 means a first launch always sends.
        if (System.currentTimeMillis() - PPSharedPreference.getInstance().getSharedPreferences().getLong("last_login_time", 0) > 60 * 60 * 1000) {
            updateFCMId();
        }

        setUpInterestitialAd();
        // Runs after the views are bound, because the showcase targets the ripple button and the
        // "view more" link.
        addShowCaseTo();

    }

    /**
     * First-run tutorial that highlights the live ripple button and then the top-fans link.
     * "showcase_dashboard" defaults to true and is set to false right after the sequence starts,
     * so the tutorial appears once per preference store even if the user abandons it partway.
     */
    private void addShowCaseTo() {
        if (PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_dashboard", true)) {
            List<TapTarget> tapTargetList = new ArrayList<>();
            tapTargetList.add(Utils.getTargetView(rippleBackground, getResources().getString(R.string.showcaseliveTitle), getResources().getString(R.string.showcaseliveDescription)));
            tapTargetList.add(Utils.getTargetView(tv_view_more_topfans, getResources().getString(R.string.showcaseViewTopFanTitle), getResources().getString(R.string.showcaseViewTopFanDescription)));
            TapTargetSequence showcaseSequence = new TapTargetSequence(this)
                    .targets(tapTargetList);
            showcaseSequence.start();
            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_dashboard", false).apply();
        }
    }

    /**
     * Fetches remote config with a one-hour cache, or no cache in developer mode. On success it
     * activates the values, stops any running confetti, shows the banner if "is_promotion_enable"
     * is set and updates the web entry. The listener is tied to this activity, so it is removed if
     * the activity stops first. A failed fetch changes nothing on screen.
     */
    private void firebaseRemoteConfig() {

        try {
            long cacheExpiration = 3600; // 1 hour in seconds.

            if (PoonamApplication.mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            PoonamApplication.mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                PoonamApplication.mFirebaseRemoteConfig.activateFetched();

                                if (confettiManager != null) {
                                    confettiManager.terminate();
                                }
                                if (PoonamApplication.mFirebaseRemoteConfig.getBoolean("is_promotion_enable")) {

                                    showGreet();

                                }

                                showWebOption(PoonamApplication.mFirebaseRemoteConfig.getBoolean("isWebEnabled"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display options for the user photo in setUpUserDetails: memory and disk caching, EXIF
     * orientation applied, and a 100 ms fade-in. RGB_565 stores 2 bytes per pixel instead of the 4
     * of ARGB_8888, which halves decoded bitmap memory.
     */
    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Initialises Mobile Ads and starts loading an interstitial at once, so one may already be
     * loaded when the exit dialog calls showInterstitialAd. The listener only reacts to a close,
     * by requesting the next ad.
     */
    private void setUpInterestitialAd() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Preload the next ad once the current one is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


    }

    /**
     * Records the send time before the request goes out, so the hourly check in onCreate counts
     * from this attempt even if the request later fails. The auth token is read again from
     * preferences and can be an empty string. Any exception is printed and otherwise ignored.
     */
    public void updateFCMId() {
        try {
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            PPSharedPreference.getInstance().getSharedPreferences().edit().putLong("last_login_time", System.currentTimeMillis()).apply();
            if (TOKEN.length() > 0) {
                callUpdateDeviceToken(TOKEN);
            } else {
                callUpdateDeviceToken(TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current Firebase instance token and the segment ID in the Appconstants globals
     * before sending, because sendUpdateDeviceToken reads Appconstants.FCM_ID rather than taking
     * the token as a parameter.
     */
    private void callUpdateDeviceToken(String TOKEN) {
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));
        Log.d("sh", "fcm_id updated");
        sendUpdateDeviceToken(TOKEN);
    }

    /**
     * Posts the platform, device id, push token and the topic id resource, together with the auth
     * token and the fixed version string "1.3.2". The response does not change anything on screen
     * in either outcome.
     */
    private void sendUpdateDeviceToken(String token) {
        HashMap input = new HashMap<>();
        input.put("platform", "android");
        input.put("device_id", "" + Utils.getDeviceId());
        input.put("fcm_id", Appconstants.FCM_ID);
        input.put("topic_id", getString(R.string.topic_id));
        PostApiClient.get().updateDeviceToken(token, input, "1.3.2").enqueue(new RestCallBack<Likes>() {
            @Override
            public void onResponseSuccess(Response<Likes> response) {
                if (response.body() != null) {
                    int statusCode = response.body().status_code;
                }
            }

            @Override
            public void onResponseFailure(int code, String error) {
            }
        });
    }

    /**
     * Top fans are requested on every call. Config is fetched only when the static artistConfig is
     * null; otherwise the cached config drives navigation, the menu adapter and the header at
     * once. The profile is loaded only when TOKEN is non-empty, that is, when a user is signed in.
     */
    private void callApi() {

        callAPITopFan();

        if (artistConfig == null) {
            callConfig();
        } else {
            /*
            Config is already loaded, so reuse it.
             */
            screenNavigation();
            setAdapter();
            setUserLastVisitedTime(artistConfig);
        }
        if (TOKEN.length() > 0) {
            callProfileAPI();
        }
    }

    /*
   Here I initialize the component of the layout.
    */
    private void initViewComponents() {
        // Assigned before any other view work, so getInstance returns this activity from this
        // point on.
        homeScreen = this;
        fragmentMenu = new FragmentMenu();
        view_greet_back = (RelativeLayout) findViewById(R.id.view_greet_back);

        // view_greet_back must be bound first, because the banner code and generateStream use it.
        initialiseGreetUi();

        // One spinner instance is shared by callConfig, callBucketAPI, menuApiCall and setAdapter,
        // each of which shows or dismisses it.
        progressBar = new CustomProgressBar(context, "");
        tvRetryMessage = (TextView) findViewById(R.id.tvRetryMessage);
        tvRetryMessage.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        lastSeenLayout = (LinearLayout) findViewById(R.id.lastSeenLayout);

        imgUser = (CircleImageView) findViewById(R.id.imgUser);
        tv_view_more_topfans = (TextView) findViewById(R.id.tv_view_more_topfans);

        tv_LogOut = (TextView) findViewById(R.id.tv_LogOut);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_LogIn = (MontSerratTextView) findViewById(R.id.tv_LogIn);
        tv_LogIn.setVisibility(View.GONE);
        tv_Home = (MontSerratTextView) findViewById(R.id.tv_Home);
        tv_Profile = (MontSerratTextView) findViewById(R.id.tv_Profile);
        tv_Wallet = (MontSerratTextView) findViewById(R.id.tv_Wallet);
        tv_web_label = (MontSerratTextView) findViewById(R.id.tv_web_label);
        tv_Gifts = (MontSerratTextView) findViewById(R.id.tv_Gifts);
        tv_Support = (MontSerratTextView) findViewById(R.id.tv_Support);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        // The LogIn entry is made GONE and then VISIBLE during binding; the visibility that sticks
        // is set on each resume by setUpLoginLogOutOptions.
        tv_LogIn.setVisibility(View.VISIBLE);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        recycle_view.addItemDecoration(new SpacesItemDecoration(0));
        recycle_view.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycle_view.setLayoutManager(linearLayoutManager);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setUpNavigationOptionsMenu();

        // Read here so that callApi, which runs right after this method returns, can test
        // TOKEN.length().
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        //Top Fans Adapter
        rvTopFans = (RecyclerView) findViewById(R.id.rvTopFans);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvTopFans.setLayoutManager(layoutManager);

        rippleBackground = (RippleBackground) findViewById(R.id.liveRippleLayout);
        ivCelebLive = (CircleImageView) findViewById(R.id.ivCelebLive);
        // The app icon is shown until a live check result arrives; only the ripple animation, not
        // the image, reflects live status.
        ivCelebLive.setImageResource(R.mipmap.appicon);

        // Tap flow: double taps are ignored. With no network, a toast is shown and the in-flight
        // flag is cleared. A signed-out user gets the login prompt. When GoLivePubNub.isLiveEnd is
        // true, the live screen opens directly. Otherwise an AsyncOperation asks the server and
        // mLiveHandler opens the live screen or shows the "no live" dialog, with isLiveResponse
        // blocking overlapping requests.
        rippleBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick()) {
                    if (Utils.isNetworkAvailable(context)) {
                        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            if (GoLivePubNub.isLiveEnd) {
                                startActivity(new Intent(context, GoLivePubNub.class));
                            } else {

                                if (!isLiveResponse) {
                                    isLiveResponse = true;
                                    new AsyncOperation(context, mLiveHandler).execute();
                                } else {
                                    Toast.makeText(context, "Operation is in progress...", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Utils.AlertDialogTwoButton(HomeScreen.this);
                        }
                    } else {
                        isLiveResponse = false;
                        Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //OnClick
        tv_view_more_topfans.setOnClickListener(this);
        tv_LogIn.setOnClickListener(this);
        tv_LogOut.setOnClickListener(this);
        tv_Home.setOnClickListener(this);
        tv_Profile.setOnClickListener(this);
        tv_Wallet.setOnClickListener(this);
        tv_web_label.setOnClickListener(this);
        tv_Gifts.setOnClickListener(this);
        tv_Support.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the com.nornetec package. Any
     * exception, such as the package not being found, is dropped silently.
     */
    private void getKeyHash() {
        try {

            PackageInfo info = getPackageManager().getPackageInfo("com.nornetec", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {

                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                Log.d("vt", "keyhash" + " " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));

            }
        } catch (Exception e) {
        }
    }

    /*
    Opens the profile screen when the drawer header is tapped.
     */
    private void setUpNavigationOptionsMenu() {

        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer before launching the profile, so the drawer is shut when the
                // user returns.
                drawerLayout.closeDrawers();
                startActivity(ProfileActivity.makeIntent());
            }
        });
        Utils.englishLanguageSelected();
    }

    /*
    Here we check whether celeb is live or not.
     */
    private void checkCelebIsLiveNow() {
        // Resets the border to white, then starts a background live check whose result only
        // changes the ripple animation, through mLiveCheckHandler.
        ivCelebLive.setBorderColor(ContextCompat.getColor(context, R.color.app_white));
        new AsyncOperation(context, mLiveCheckHandler).execute();
    }

    /**
     * Handles the tap-triggered live check. Live means arg1 == 1 and a message object whose text
     * is "200". That opens GoLivePubNub and starts the ripple; any other result stops the ripple
     * and shows the "no live" dialog. isLiveResponse is cleared first, so the next tap is accepted
     * whatever the result. Created during construction, so it is bound to the main thread's
     * looper.
     */
    private Handler mLiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLiveResponse = false;
            if (msg.arg1 == 1 && msg.obj.toString().equals("200")) {
                startActivity(new Intent(context, GoLivePubNub.class));
                rippleBackground.startRippleAnimation();
            } else {
                rippleBackground.stopRippleAnimation();
                new NoLivePreviewScreenDialog(context).show();
            }
        }
    };

    /**
     * Handles the passive check from onResume. It uses the same arg1 == 1 and "200" test as
     * mLiveHandler but only starts or stops the ripple, never opening a screen or a dialog.
     */
    private Handler mLiveCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1 && msg.obj.toString().equals("200")) {
                rippleBackground.startRippleAnimation();
            } else {
                rippleBackground.stopRippleAnimation();
            }
        }
    };

    /**
     * Up to API 22, overlay permission comes with installation, so the chat-head service starts at
     * once. From API 23 it starts only if Settings.canDrawOverlays is true. Otherwise, when
     * message is true, the overlay settings screen opens for a result with
     * CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE; when it is false, nothing happens.
     */
    @SuppressLint("NewApi")
    private void showChatHead(Context context, boolean message) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent intent = new Intent(context.getApplicationContext(), ChatHeadService.class);
            ContextCompat.startForegroundService(context.getApplicationContext(), intent);
        } else {
            if (Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(context.getApplicationContext(), ChatHeadService.class);
                ContextCompat.startForegroundService(context.getApplicationContext(), intent);
            } else if (message) {
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(permissionIntent, CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Synchronous variant of the live check. The ripple is made unclickable while
     * Utils.checkIsLive runs and clickable again on either result. A live result opens
     * GoLivePubNub for signed-in users or the login prompt for others. Without a network only a
     * toast appears.
     */
    private void checkCelebIsLiveAvailable() {
        if (Utils.isNetworkAvailable(context)) {
            rippleBackground.setClickable(false);
            if (Utils.checkIsLive()) {
                rippleBackground.setClickable(true);
                rippleBackground.startRippleAnimation();
                if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                    startActivity(new Intent(context, GoLivePubNub.class));
                } else {
                    Utils.AlertDialogTwoButton(HomeScreen.this);
                }

            } else {
                rippleBackground.setClickable(true);
                new NoLivePreviewScreenDialog(context).show();
                rippleBackground.stopRippleAnimation();
            }
        } else {
            Toast.makeText(context, getString(R.string.str_network_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    Fetches the top fans list; falls back to the cached list on failure.
     */
    public void callAPITopFan() {
        try {
            // The request carries a fixed identifier, the platform and the version string "1.3.2",
            // the same values used by getConfig and getMenuBuckets.
            ApiClient.get().getFansClassification("598aa3d2af21a2355d686de2", "android", "1.3.2").enqueue(new RestCallBack<TopFanBean>() {
                @Override
                public void onResponseSuccess(Response<TopFanBean> response) {
                    // A null body produces no feedback. A non-200 status, or a 200 with null data,
                    // shows the server's message as a toast. Only a 200 with data replaces the
                    // cache and the strip through topFansInfo.
                    if (response.body() != null) {
                        if (response.body().status_code == 200) {
                            if (response.body().data != null) {
                                fansListResponseData = response.body().data;
                                topFansInfo();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // On failure, the strip is filled from the leaderboard rows that topFansInfo last
                // stored in table 12, but only if that list is non-empty; otherwise the strip
                // keeps its current adapter.
                @Override
                public void onResponseFailure(int code, String error) {
                    if (SqliteDBHandler.getInstance().getTopFanLeaderBoardList() != null && SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size() > 0) {
                        mTopFanAdapter = new TopFanAdapterCopy(context, SqliteDBHandler.getInstance().getTopFanLeaderBoardList());
                        rvTopFans.setAdapter(mTopFanAdapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the table 12 cache and the top-fans strip from fansListResponseData. The fan of the
     * month goes into the cache with the flag true but is not added to fanListData. So the failure
     * fallback in callAPITopFan, which reads the cache, shows that entry, while the strip built
     * here holds only leaderboard users.
     */
    private void topFansInfo() {


        // The table is emptied first so rows from an earlier fetch do not mix with this response.
        SqliteDBHandler.getInstance().deleteAllData(12);

        if (fansListResponseData.fan_of_the_month != null) {
            topFanId = fansListResponseData.fan_of_the_month._id;
            SqliteDBHandler.getInstance().insertData(12, new TopFansLeaderboard(fansListResponseData.fan_of_the_month.first_name,
                    fansListResponseData.fan_of_the_month.last_name,
                    fansListResponseData.fan_of_the_month.identity,
                    fansListResponseData.fan_of_the_month.picture,
                    fansListResponseData.fan_of_the_month.badge.icon,
                    true));
        }

        // An empty leaderboard leaves the strip's existing adapter in place rather than clearing
        // it.
        if (fansListResponseData.leader_board_users.size() > 0) {
            fanListData = new ArrayList<>();

            for (FansList fan : fansListResponseData.leader_board_users) {
                TopFansLeaderboard topFansLeaderboard = new TopFansLeaderboard();
                topFansLeaderboard.setFirst_name(fan.first_name);
                topFansLeaderboard.setLast_name(fan.last_name);
                topFansLeaderboard.setIdentity(fan.identity);
                topFansLeaderboard.setPicture(fan.picture);
                topFansLeaderboard.setIcon(fan.badge.icon);
                fanListData.add(topFansLeaderboard);

                SqliteDBHandler.getInstance().insertData(12, topFansLeaderboard);
            }

            if (fanListData.size() > 0) {
                mTopFanAdapter = new TopFanAdapterCopy(context, fanListData);
                rvTopFans.setAdapter(mTopFanAdapter);
            }
        }
    }

    /**
     * Builds the drawer menu from the singleton's bucket list only when it is non-empty. The
     * spinner is dismissed in every case, which ends the spinner that callConfig or callBucketAPI
     * started.
     */
    private void setAdapter() {
        if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
            navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
            recycle_view.setAdapter(navigationMenuAdapter);
        }
        progressBar.dismiss();
    }

    /**
     * If user details are already cached in the singleton, they are shown and a coin refresh is
     * started with TOKEN; otherwise the profile is fetched from the server.
     */
    public void callProfileAPI() {
        if (SingletonUserInfo.getInstance().getUserDetails() != null) {
            setUserLastVisited(SingletonUserInfo.getInstance().getUserDetails());
            Utils.callUpdateCoins(TOKEN);
        } else {
            callProfileDetails();
        }
    }


    /*
     Loads the artist config, then the menu buckets.
    */
    public void callConfig() {
        // Checks the static artistConfig again so that callers other than callApi do not refetch a
        // config that is already loaded.
        if (artistConfig == null) {
            progressBar.show();
            ApiClient.get().getConfig("598aa3d2af21a2355d686de2", "android", "1.3.2").enqueue(new RestCallBack<Login>() {
                @Override
                public void onResponseSuccess(Response<Login> response) {
                    progressBar.dismiss();
                    // When the body is null, nothing further runs here, so neither the buckets nor
                    // the initial fragment are loaded on that path.
                    if (response.body() != null) {
                        Log.d("HomeScreen", "" + response.body().data);
                        if (response.body().status_code == 200) {
                            if (response.body().data != null) {

                                if (response.body().data.artistconfig != null) {

                                    // Must run before setUserLastVisitedTime, because that method
                                    // overwrites the stored last_updated_* values that
                                    // checkConfigUpdated compares the new config against.
                                    checkConfigUpdated(response.body().data.artistconfig);

                                    setUserLastVisitedTime(response.body().data.artistconfig);
                                    // Shows the update dialog unless the server's version name
                                    // equals "1.3.2" and its version number equals 33. For
                                    // example, a server reporting "1.3.3" and 34 triggers it.
                                    // Because the test is inequality, a server reporting an older
                                    // version also triggers it.
                                    if (!response.body().data.artistconfig.android_version_name.equals("1.3.2") || response.body().data.artistconfig.android_version_no != 33) {
                                        Utils.appVersionDialog(context);
                                    }
                                } else {
                                    // With no artistconfig in the response, this sets the static
                                    // cache to null and only makes the last-seen layout visible.
                                    setUserLastVisitedTime(response.body().data.artistconfig);
                                }
                            }
                            // Buckets are requested after a 200 whether or not the config had
                            // data. A non-200 status also requests them and then shows the server
                            // message in an info dialog.
                            callBucketAPI();
                        } else {
                            callBucketAPI();
                            Utils.DialogOneButton(context, getString(R.string.str_info), response.body().message, true);
                        }
                    }
                }

                // On a network or HTTP failure, the spinner is dismissed and the buckets are still
                // requested. The header shows the last-seen text and version from the config the
                // singleton stored earlier, or hides the last-seen line when there is none.
                @Override
                public void onResponseFailure(int code, String error) {
                    progressBar.dismiss();
                    lastSeenLayout.setVisibility(View.VISIBLE);
                    View hView = navigationView.getHeaderView(0);
                    tvLastVisit = (TextView) hView.findViewById(R.id.tvLastVisit);
                    callBucketAPI();

                    //To display at last seen if we fall in onFailure
                    if (SingletonUserInfo.getInstance().getArtistConfig() != null) {

                        tvLastVisit.setVisibility(View.VISIBLE);
                        tvLastVisit.setText("Mira Last Seen: " + SingletonUserInfo.getInstance().getArtistConfig().artist.date_diff_for_human);


                        // Falls back to a bare "v" when the stored config has no version name.
                        tv_version.setText("v".concat(SingletonUserInfo.getInstance().getArtistConfig().android_version_name != null ? SingletonUserInfo.getInstance().getArtistConfig().android_version_name : ""));
                    } else {
                        tvLastVisit.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * For buckets, gifts and packages in turn, the check runs only when a timestamp from an
     * earlier config is stored. The flag becomes true when the new value is non-null and
     * different, and false otherwise. Example: stored "A" and new "B" gives true, while new null
     * gives false. With nothing stored, the flag keeps its previous value; callBucketAPI reads
     * "is_buckets_updated" with a default of false.
     */
    private void checkConfigUpdated(ArtistConfig data) {

        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", "").length() > 0) {

            if (data.last_updated_buckets != null && !data.last_updated_buckets.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_buckets", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_buckets_updated", false).apply();
            }

        }

        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", "").length() > 0) {

            if (data.last_updated_gifts != null && !data.last_updated_gifts.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_gifts", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_gift_updated", false).apply();
            }

        }


        if (PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", "").length() > 0) {

            if (data.last_updated_packages != null && !data.last_updated_packages.equals(PPSharedPreference.getInstance().getSharedPreferences().getString("last_updated_packages", ""))) {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", true).apply();
            } else {
                PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("is_pkg_updated", false).apply();
            }

        }


    }


    /*
    Fetches the user profile.
     */
    private void callProfileDetails() {
        // Uses the TOKEN field. A 200 response with a customer fills the drawer header. A null
        // body toasts the HTTP status message, and a failure toasts the error text.
        PostApiClient.get().getUserProfile(TOKEN, "1.3.2").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.customer != null) {
                            setUserLastVisited(response.body().data.customer);
                        }
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    Stores the artist config and shows when the artist was last seen.
     */
    private void setUserLastVisitedTime(ArtistConfig data) {
        // Assigned before the null check, so a null argument clears the static cache and makes
        // callApi fetch the config again next time.
        artistConfig = data;
        try {
            lastSeenLayout.setVisibility(View.VISIBLE);
            if (data != null) {

                // These stored timestamps are the baseline that the next checkConfigUpdated
                // compares against.
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_buckets", data.last_updated_buckets).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_gifts", data.last_updated_gifts).apply();
                PPSharedPreference.getInstance().getSharedPreferences().edit().putString("last_updated_packages", data.last_updated_packages).apply();
                SingletonUserInfo.getInstance().setArtistConfigDetails(data);

                View hView = navigationView.getHeaderView(0);
                tvLastVisit = (TextView) hView.findViewById(R.id.tvLastVisit);

                // The last-seen line is shown only when the server supplies a human-readable time
                // difference.
                if (data.artist.date_diff_for_human != null) {
                    tvLastVisit.setVisibility(View.VISIBLE);
                    tvLastVisit.setText("Mira Last Seen: " + data.artist.date_diff_for_human);
                } else {
                    tvLastVisit.setVisibility(View.GONE);
                }

                ViewUtils.setText(tv_version, "v" + data.android_version_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Stores the user image and shows the user's details in the drawer header.
     */
    private void setUserLastVisited(UserData userDetails) {
        lastSeenLayout.setVisibility(View.VISIBLE);
        // Stores the picture URL, which may be null, under "pref_user_image" before the header is
        // filled.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("pref_user_image", userDetails.picture).apply();
        setUpUserDetails(userDetails);
    }


    /**
     * Rebinds the static header views on each call, then loads the photo with the shared display
     * options and a progress spinner, falling back to a bundled drawable when there is no URL. The
     * wallet balance shows as-is when it parses to a value above 0 and as "0" when it is zero,
     * negative or null. A non-numeric balance throws inside the try, is printed, and leaves
     * tvXpCount unchanged. Since the balance is handled last, the photo and name are already set
     * by then.
     */
    public void setUpUserDetails(UserData userDetails) {
        try {
            View hView = navigationView.getHeaderView(0);
            imgUser = (CircleImageView) hView.findViewById(R.id.imgUser);
            tvUserName = (TextView) hView.findViewById(R.id.tvUserName);
            pbUserImage = (ProgressBar) hView.findViewById(R.id.pbUserImage);
            tvXpCount = (TextView) hView.findViewById(R.id.tvXpCount);
            progressBarCoins = (ProgressBar) hView.findViewById(R.id.progressBarCoins);

            if (userDetails.picture != null) {
                ImageLoader.getInstance().displayImage(userDetails.picture, imgUser, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pbUserImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pbUserImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (pbUserImage != null)
                            pbUserImage.setVisibility(View.GONE);
                        if (imgUser != null)
                            imgUser.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts bytes into a percentage: 512 of 2048 gives Math.round(25.0) =
                        // 25. When total is 0, the float division yields NaN or Infinity, which
                        // Math.round turns into 0 or Integer.MAX_VALUE, and setProgress clamps
                        // that to the bar's range.
                        pbUserImage.setProgress(Math.round(100.0f * current / total));
                    }
                });
            } else {
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
            }
            //Name
            if (userDetails.first_name != null) {
                ViewUtils.setText(tvUserName, userDetails.first_name);
            } else {
                // A missing first name clears the text rather than keeping the name shown before.
                tvUserName.setText("");
            }
            if (SingletonUserInfo.getInstance().getWalletBalance() != null) {
                if (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) > 0) {
                    ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
                } else {
                    ViewUtils.setText(tvXpCount, "0");
                }
            }else{
                ViewUtils.setText(tvXpCount, "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Uses the cached buckets unless they were updated on the server; otherwise fetches them again.
    */
    private void callBucketAPI() {
        // The spinner is shown first. The cached path dismisses it at once, and menuApiCall
        // dismisses it when its response arrives.
        progressBar.show();

        // With "is_buckets_updated" false or never set, a non-empty cached list drives the initial
        // fragment and the drawer menu without a network call. An empty cache, or the flag set
        // true by checkConfigUpdated, forces a fetch.
        if (!PPSharedPreference.getInstance().getSharedPreferences().getBoolean("is_buckets_updated", false)) {
            if (SingletonUserInfo.getInstance().getBucketDataList() != null && SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                if (progressBar != null)
                    progressBar.dismiss();
                screenNavigation();
                navigationMenuAdapter = new NavigationMenuAdapter(context, SingletonUserInfo.getInstance().getBucketDataList(), this);
                recycle_view.setAdapter(navigationMenuAdapter);
            } else {
                menuApiCall();
            }
        } else {
            menuApiCall();
        }

    }

    /*
   Here we can set the drawer navigation listener.
    */
    private void setDrawerNavigationListener() {
        // onDrawerOpened refreshes tvXpCount from the singleton's wallet balance each time the
        // drawer opens, so coin changes made since setUpUserDetails show up. An exception there is
        // ignored so the drawer still opens.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    if (SingletonUserInfo.getInstance().getWalletBalance() != null && SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                        ViewUtils.setText(tvXpCount, SingletonUserInfo.getInstance().getWalletBalance());
                    }
                } catch (Exception e) {
                }
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state once the
        // listener is attached.
        actionBarDrawerToggle.syncState();
        // Context.getColor(int) exists only from API 23, so older devices use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getColor(R.color.app_white));
        } else {
            actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.app_white));
        }
    }

    /**
     * A 200 response with a non-empty list stores it in the static bucketList and twice in the
     * singleton, then builds the menu. screenNavigation runs on any 200, even with an empty list,
     * in which case it shows "No Data Found." A failure also navigates with whatever the singleton
     * holds and toasts the error.
     */
    private void menuApiCall() {
        ApiClient.get().getMenuBuckets("598aa3d2af21a2355d686de2", "android", "1.3.2").enqueue(new RestCallBack<MenuBucket2>() {
            @Override
            public void onResponseSuccess(Response<MenuBucket2> response) {
                if (HomeScreen.this.progressBar != null)
                    HomeScreen.this.progressBar.dismiss();
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            bucketList = response.body().data.list;
                            SingletonUserInfo.getInstance().saveBucketDataList(bucketList);
                            SingletonUserInfo.getInstance().setBucketMenuList(response.body().data.list);
                            setAdapter();
                        }
                        screenNavigation();
                    }
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String error) {
                progressBar.dismiss();
                screenNavigation();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a short toast with the custom_toast layout, built on the application context; any
     * inflation error is printed and no toast appears.
     */
    private void showLiveNowToast() {
        try {
            View layoutview = getLayoutInflater().inflate(R.layout.custom_toast, null);
            Toast nToast = new Toast(getApplicationContext());
            nToast.setView(layoutview);
            nToast.setDuration(Toast.LENGTH_SHORT);
            nToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   Opens the screen requested by a deep link, or the default bucket page.
    */
    private void screenNavigation() {
        // The "top-fans", "ask" and "music" deep links each clear Appconstants.DeepLink before
        // acting, so a later call does not repeat the jump. Each also loads the pager at page 0
        // underneath the activity it launches.
        if (Appconstants.DeepLink.equalsIgnoreCase("top-fans")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPger(context, 0);
            LoadFragment(fragmentPager);
            startActivity(new Intent(HomeScreen.this, TopFanActivity.class));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("ask")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPger(context, 0);
            LoadFragment(fragmentPager);
            startActivity(new Intent(HomeScreen.this, AskPoonamActivity.class));
        } else if (Appconstants.DeepLink.equalsIgnoreCase("music")) {
            Appconstants.DeepLink = "";
            fragmentPager = new FragmentCustomViewPger(context, 0);
            LoadFragment(fragmentPager);
            Intent intent = new Intent(context, PodcastDetailViewActivity.class);
            intent.putExtra("TITLE_ALBUM", Appconstants.AlbumTitle);
            intent.putExtra("CAPTION_ALBUM", Appconstants.AlbumCaption);
            intent.putExtra("DATE_ALBUM", Appconstants.AlbumDate);
            intent.putExtra("COVER_ALBUM", Appconstants.AlbumCover);
            intent.putExtra("COUNT_ALBUM", Appconstants.AlbumCount);
            intent.putExtra("BUCKET_ID", Appconstants.Bucket_Id);
            intent.putExtra("BUCKET_CODE", Appconstants.DeepLink);
            intent.putExtra("PARENT_ID", Appconstants.Parent_Id);
            intent.putExtra("content_id", Appconstants.Content_Id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (SingletonUserInfo.getInstance().getBucketDataList() != null) {
            if (SingletonUserInfo.getInstance().getBucketDataList().size() > 0) {
                int itemPosition = 0;
                // Resolves the starting page. With no deep link, it loads the first "social-life"
                // bucket. A deep link that matches a bucket code loads that index. Otherwise the
                // loop remembers the last "social-life" index and loads it when it reaches the
                // last item, or index 0 if there is none. Example: buckets [photos, social-life,
                // videos] with link "videos" load 2, while link "xyz" loads 1 and stays set in
                // DeepLink.
                for (int i = 0; i <= SingletonUserInfo.getInstance().getBucketDataList().size() - 1; i++) {
                    if (Appconstants.DeepLink.length() == 0 && SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equalsIgnoreCase("social-life")) {
                        fragmentPager = new FragmentCustomViewPger(context, i);
                        LoadFragment(fragmentPager);
                        break;
                    } else if (Appconstants.DeepLink.equalsIgnoreCase(SingletonUserInfo.getInstance().getBucketDataList().get(i).code)) {
                        // A matched deep link also resets the live flags in Appconstants and in
                        // preferences, so the chosen page opens outside any live context.
                        Appconstants.Z_ISLIVE = false;
                        Appconstants.DeepLink = "";
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("from_live", false).apply();
                        fragmentPager = new FragmentCustomViewPger(context, i);
                        LoadFragment(fragmentPager);
                        break;
                    } else {
                        if (SingletonUserInfo.getInstance().getBucketDataList().get(i).code.equalsIgnoreCase("social-life")) {
                            itemPosition = i;
                        }
                        if (SingletonUserInfo.getInstance().getBucketDataList().size() - 1 == i) {
                            fragmentPager = new FragmentCustomViewPger(context, itemPosition);
                            LoadFragment(fragmentPager);
                            break;
                        }
                    }
                }
            } else {
                Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Field-initialised from the activity's support manager; every fragment change in this class
     * goes through it.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * The pager page to restore when an already-added pager fragment is shown again; set by
     * LoadPagerFragment, onBackPressed and the default case of clickOnItem.
     */
    private int pagerPosition = 0;

    /**
     * Fragments are tagged with their simple class name, so the container holds at most one
     * fragment per class. When a fragment of that class is already there, the existing instance is
     * shown instead of the one passed in. In every case the passed instance is recorded as active
     * afterwards.
     */
    public void LoadFragment(Fragment fragment) {
        try {
            // Fragments are added once and then only hidden/shown.
            String backStateName = fragment.getClass().getSimpleName();
            Fragment fragmentPopped = fm.findFragmentByTag(backStateName);
            if (fragmentPopped == null) {
                if (active != null) {
                    // commitAllowingStateLoss lets the change go through even after the state has
                    // been saved. executePendingTransactions below runs it at once, so the next
                    // findFragmentByTag already sees this fragment.
                    fm.beginTransaction().hide(active).add(R.id.fragment_container, fragment, backStateName).commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(R.id.fragment_container, fragment, backStateName).commitAllowingStateLoss();
                }
            } else {
                fm.beginTransaction().hide(active).show(fragmentPopped).commitAllowingStateLoss();
                if (fragment.getClass().getSimpleName().equals(fragmentPager.getClass().getSimpleName())) {
                    // When the pager is shown again, the page change is posted 300 ms later on the
                    // main thread instead of happening inside this transaction.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragmentPager.setCurrentPage(pagerPosition);
                        }
                    }, 300);
                }
            }
            fm.executePendingTransactions();
            active = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The pager is created only on the first call, with the given start page; later calls reuse it
     * and move it through pagerPosition. Example: a first call with 2 adds a pager on page 2, and
     * a later call with 0 shows it again and, after 300 ms, switches it to page 0.
     */
    public void LoadPagerFragment(int position) {
        if (fragmentPager == null) {
            fragmentPager = new FragmentCustomViewPger(context, position);
        }

        pagerPosition = position;

        LoadFragment(fragmentPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When remote config flags server maintenance, only the maintenance dialog is shown;
        // notification clearing, analytics, login-entry updates and the live check are all skipped
        // on that resume.
        if (PoonamApplication.mFirebaseRemoteConfig != null && PoonamApplication.mFirebaseRemoteConfig.getBoolean("isServerUnderMaintenance")) {
            Utils.showMaintenanceErrorDialog(HomeScreen.this, PoonamApplication.mFirebaseRemoteConfig.getString("serverMessage"));
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, on each resume that is not under
        // maintenance.
        notificationManager.cancelAll();//Cancel All Notification
        Utils.setFirebaseAndGA(screenName);
        setUpLoginLogOutOptions();
        if (!isCallOnce) {
            isCallOnce = true;
            checkCelebIsLiveNow();
        }
        // The feedback dialog appears on each resume for as long as Appconstants.feedback stays
        // true.
        if (Appconstants.feedback) {
            Utils.showFeedbackDialog(context);
        }

    }

    /**
     * Shows exactly one of LogIn and LogOut, based on the singleton's signed-in state.
     */
    private void setUpLoginLogOutOptions() {
        try {
            if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
                tv_LogIn.setVisibility(View.GONE);
                tv_LogOut.setVisibility(View.VISIBLE);
            } else {
                tv_LogIn.setVisibility(View.VISIBLE);
                tv_LogOut.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses are handled in priority order: a visible banner is slid away, then an open
     * drawer is closed. If the pager or menu fragment is visible, the exit dialog opens; otherwise
     * the pager is loaded again at page 0.
     */
    @Override
    public void onBackPressed() {
        if (linearDialogGreetParent.getVisibility() == View.VISIBLE) {
            hideGreet();
            return;
        }


        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        // Creates instances when none exist yet so isVisible can be called; a fragment that was
        // never added is not visible, so it leads to the pager being loaded.
        if (fragmentPager == null) {
            fragmentPager = new FragmentCustomViewPger(context, 0);
        }
        if (fragmentMenu == null) {
            fragmentMenu = new FragmentMenu();
        }
        if (fragmentPager.isVisible() || fragmentMenu.isVisible()) {
            dialogExitFromApp();
        } else {
            pagerPosition = 0;
            LoadPagerFragment(pagerPosition);
        }
    }

    /**
     * A null reward, or one with zero or fewer coins, shows nothing.
     */
    public void showRewardDialog(Reward data) {
        if (data != null) {
            if (data.coins > 0) {
                Utils.showRewardDialog(context, data.description);
            }
        }
    }


    /**
     * Builds the exit confirmation. "Yes" finishes every activity in this task's affinity and then
     * ends the process with System.exit(0), also after an exception. "Cancel" only dismisses. An
     * interstitial that has already loaded is shown right after the dialog.
     */
    private void dialogExitFromApp() {
        //AlertDialog with finish affinity
        LayoutInflater layoutInflater = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(HomeScreen.this, R.style.DialogeTheme));
        View view = layoutInflater.inflate(R.layout.alert_dialog_two, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        // The Montserrat font is loaded from assets each time the dialog is built and applied to
        // the title and both buttons.
        typeface = Typeface.createFromAsset(HomeScreen.this.getAssets(), "Montserrat-Regular.ttf");
        tvTitle.setTypeface(typeface);
        btn_yes.setTypeface(typeface);
        btn_cancle.setTypeface(typeface);
        alertDialogBuilder.setView(view);

        final AlertDialog dialog = alertDialogBuilder.create();
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    finishAffinity();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        showInterstitialAd();
    }

    private void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Any handled tap first closes an open drawer, so a new screen or fragment never opens
        // behind it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        }
        switch (v.getId()) {
            case R.id.tv_LogIn:
                startActivity(new Intent(context, LoginActivity.class));
                break;

            case R.id.tv_Home:

                if (fragmentMenu == null) {
                    fragmentMenu = new FragmentMenu();
                }
                LoadFragment(fragmentMenu);

                break;
            case R.id.tv_Profile:
                startActivity(ProfileActivity.makeIntent());
                break;
            case R.id.tv_Wallet:
                // Re-reads the token from preferences, so a sign-in completed after onCreate is
                // recognised here.
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
                if (TOKEN.length() > 0) {
                    startActivity(new Intent(context, WalletActivity.class));
                } else {
                    Utils.AlertDialogTwoButton(HomeScreen.this);
                }
                break;


            // The web entry opens remote config's "web_url" with "web_label" as the title; without
            // a config instance, a generic error toast is shown.
            case R.id.tv_web_label:
                if (PoonamApplication.mFirebaseRemoteConfig != null) {
                    startActivity(new Intent(context, SocialMediaLinkActivity.class).putExtra("url", PoonamApplication.mFirebaseRemoteConfig.getString("web_url")).putExtra("title", PoonamApplication.mFirebaseRemoteConfig.getString("web_label")).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_Gifts:
                Toast.makeText(context, "Coming soon!", Toast.LENGTH_SHORT).show();
                break;

            case R.id.tv_Support:
                startActivity(HelpSupportActivity.makeIntent());
                break;

            case R.id.tv_view_more_topfans:
                startActivity(new Intent(context, TopFanActivity.class));
                break;

            case R.id.tv_LogOut:
                Utils.AlertDialogLogOut(context, getString(R.string.str_logout_msg));
                break;

            // Retry works only with a network. A null static bucketList triggers a new bucket
            // load; otherwise the menu fragment is shown. An exception is printed and the tap is
            // ignored.
            case R.id.tvRetryMessage:
                try {
                    if (Utils.isNetworkAvailable(context)) {
                        if (bucketList == null) {
                            progressBar.show();
                            callBucketAPI();
                        } else {
                            if (fragmentMenu == null) {
                                fragmentMenu = new FragmentMenu();
                            }
                            LoadFragment(fragmentMenu);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /**
     * A result for request code 999 that is not RESULT_OK produces a toast; all other request
     * codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears the static bucket list so a new instance loads it again. Audio streaming is stopped:
     * callbacks unsubscribed, playback stopped, the player notification turned off and the
     * streaming service stopped. Any exception in these steps is printed, and super.onDestroy
     * still runs.
     */
    @Override
    protected void onDestroy() {
        bucketList = null;
        final AudioStreamingManager streamingManager = AudioStreamingManager.getInstance(context);
        if (streamingManager != null) {
            try {
                streamingManager.unSubscribeCallBack();
                streamingManager.onStop();
                streamingManager.setShowPlayerNotification(false);
                Intent intent = new Intent(context, AudioStreamingService.class);
                context.stopService(intent);
                getApplication().unregisterReceiver(new AudioStreamingReceiver());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();

    }


    /**
     * Only type 0, a drawer bucket row, is handled. "top-fans" and "ask" open their screens, the
     * latter with the bucket id. "music" needs a non-empty TOKEN or shows the login prompt. Any
     * other code shows the pager at the reported position, creating the pager first if needed.
     */
    @Override
    public void clickOnItem(int type, int position, Object object) {
        if (!Utils.isDoubleClick()) {
            if (type == 0) {
                BucketDetails data = (BucketDetails) object;
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                }
                switch (data.code) {
                    case "top-fans":
                        startActivity(new Intent(context, TopFanActivity.class));
                        break;

                    case "ask":
                        startActivity(new Intent(HomeScreen.this, AskPoonamActivity.class).putExtra("BUCKET_ID", data._id));
                        break;

                    case "music":
                        if (TOKEN.length() > 0) {
                            startActivity(new Intent(HomeScreen.this, PodcastListActivity.class).putExtra("BUCKET_ID", data._id).putExtra("BUCKET_TYPE", data.code).putExtra("Album_Name", data.caption));
                        } else {
                            Utils.AlertDialogTwoButton(HomeScreen.this);
                        }
                        break;

                    default:
                        if (fragmentPager == null) {
                            fragmentPager = new FragmentCustomViewPger(context, position);
                        }
                        pagerPosition = position;
                        LoadFragment(fragmentPager);
                        break;
                }
            }

        }

    }

    /**
     * Empties tables 1 to 11, 13 and 14, leaving table 12, the top-fans cache that topFansInfo
     * writes, in place. It then clears the cached user, resets the header, updates the login
     * entries, signs out of Firebase for Google sign-ins and logs out of Facebook in every case.
     */
    public void clearLocalUserData() {
        try {
            SqliteDBHandler.getInstance().deleteAllData(1);
            SqliteDBHandler.getInstance().deleteAllData(2);
            SqliteDBHandler.getInstance().deleteAllData(5);
            SqliteDBHandler.getInstance().deleteAllData(6);
            SqliteDBHandler.getInstance().deleteAllData(4);
            SqliteDBHandler.getInstance().deleteAllData(3);
            SqliteDBHandler.getInstance().deleteAllData(7);
            SqliteDBHandler.getInstance().deleteAllData(8);
            SqliteDBHandler.getInstance().deleteAllData(9);
            SqliteDBHandler.getInstance().deleteAllData(10);
            SqliteDBHandler.getInstance().deleteAllData(11);
            SqliteDBHandler.getInstance().deleteAllData(13);
            SqliteDBHandler.getInstance().deleteAllData(14);
            SingletonUserInfo.getInstance().clearUserDetails();
            if (tvUserName != null)
                tvUserName.setText("User Name");
            if (imgUser != null)
                ImageUtils.loadDrawableImage(imgUser, R.drawable.user_profile);

            setUpLoginLogOutOptions();
            String loginType = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");

            if (loginType.length() > 0 && loginType.equals("google")) {
                FirebaseAuth.getInstance().signOut();
            }

            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logout is handled locally: clearLogOutUserData clears the data and opens the login screen.
     */
    public void callLogOutAPI() {
        clearLogOutUserData();
    }

    /**
     * Reads the login type before clearLogInData runs. Every branch opens LoginActivity; the
     * Google branch first signs out of Firebase, and a failure there is printed and skips the
     * login screen.
     */
    private void clearLogOutUserData() {
        USER_LOGIN_TYPE = PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", "");
        clearLogInData();
        if (USER_LOGIN_TYPE.contains("facebook")) {
            Intent intentLogin = new Intent(context, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        } else if (USER_LOGIN_TYPE.contains("google")) {
            try {
                FirebaseAuth.getInstance().signOut();
                Intent intentLogin = new Intent(context, LoginActivity.class);
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLogin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intentLogin = new Intent(context, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentLogin);
        }
    }

    /**
     * Deletes the same table set as clearLocalUserData, so the top-fans cache in table 12
     * survives. It clears the cached user, updates the login entries, shows a success toast,
     * resets the header with the "user" drawable and logs out of Facebook.
     */
    private void clearLogInData() {
        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);
        SqliteDBHandler.getInstance().deleteAllData(5);
        SqliteDBHandler.getInstance().deleteAllData(6);
        SqliteDBHandler.getInstance().deleteAllData(4);
        SqliteDBHandler.getInstance().deleteAllData(3);
        SqliteDBHandler.getInstance().deleteAllData(7);
        SqliteDBHandler.getInstance().deleteAllData(8);
        SqliteDBHandler.getInstance().deleteAllData(9);
        SqliteDBHandler.getInstance().deleteAllData(10);
        SqliteDBHandler.getInstance().deleteAllData(11);
        SqliteDBHandler.getInstance().deleteAllData(13);
        SqliteDBHandler.getInstance().deleteAllData(14);
        SingletonUserInfo.getInstance().clearUserDetails();
        setUpLoginLogOutOptions();
        Toast.makeText(getBaseContext(), "Successfully logged out.", Toast.LENGTH_SHORT).show();
        if (tvUserName != null)
            tvUserName.setText("User Name");
        if (imgUser != null)
            ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
        LoginManager.getInstance().logOut();
    }


}
