/*
 * Runs the user profile screen. It shows the signed-in user's name, email, picture, fan badge,
 * badge list and coin balance, and it offers share buttons, wallet and coin-purchase links, logout
 * and a password change. Each onResume re-reads the auth token into TOKEN and calls callAPI, which
 * fills the views from the SingletonUserInfo cache or, when that cache is empty, from a server
 * fetch in callProfileDetails. Editing runs through profile_info_dialog: a camera or gallery pick
 * ends in onActivityResult, which previews the image and stores its file in destination, and
 * submitting sends the fields and that file to callUpDateProfile as a multipart update. TOKEN,
 * user_data, destination, bitmap and the dialog's views are shared fields, so the dialog must be
 * open before a picked image is previewed into imgUserDialog.
 */
package com.nornetec.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.imagetransitionlibrary.TransitionImageView;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nornetec.R;
import com.nornetec.activity.ActivityPurchaseCoins;
import com.nornetec.activity.DialogActivity;
import com.nornetec.activity.HomeScreen;
import com.nornetec.activity.ProfileActivity;
import com.nornetec.activity.WalletActivity;
import com.nornetec.adapter.FragmentBadgesListAdapter;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.models.Login;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.UserData;
import com.nornetec.models.coinpackages.Coins;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ResetPasswordDialog;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;
import com.nornetec.widget.progressbar.CustomProgressBar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class FragmentProfile extends Fragment implements OnClickListener
{
    private final String TAG = "FragmentProfile";
    private TextView txtWallet,txtBookMark,txtRateUs,txtLogOut,txtShare,txtRefer,
            txtChangePassword,tvCoins,tvUsername,tvMailId,tvFanLevel;
    private Context mContext;
    private LinearLayout ll_edit,ll_logOut,layoutBuyCoins,ll_wallet;
    /**
     * Edit-profile dialog built by profile_info_dialog; callUpDateProfile dismisses it after a
     * successful update, and both cancel controls dismiss it directly.
     */
    private AlertDialog dialog;

    /**
     * Views inside the edit dialog; profile_info_dialog binds them again each time the dialog
     * opens, so they refer to the most recently opened dialog.
     */
    private EditText ed_first_name,ed_last_name,ed_number,ed_email;
    private Button  btn_submit,btn_cancel_dialog;
    RadioButton radioSexButton;
    private TextView txtGender,tvTakeImg, tvChooseImg, tvCancel;
    private RadioButton rb_male,rb_female;
    private ImageView iv_edit_profile,ivCamera,ivSuperFan,iv_cancel_dialog,ivFanBadge;
    private CircleImageView imgUserDialog;

    private Typeface type;
    private ImageView img_facebook,img_twitter,img_gPlus,img_whatsapp;
    /**
     * Decoded copy of the picked or captured image; both dialog cancel controls recycle it and set
     * it to null when a cached picture exists to restore.
     */
    private Bitmap bitmap;
    private ProgressBar progress_bar_dialog;


    /**
     * Auth token from shared preferences, defaulting to an empty string, so an empty TOKEN means
     * no signed-in user; edit, wallet, buy coins and change password each check its length before
     * acting.
     */
    private  String TOKEN;
    /**
     * Screen name that onResume reports through Utils.setFirebaseAndGA.
     */
    private String screenName = "View Profile Screen";
    private ProgressBar progress_bar,pBCoin;
    /**
     * Universal Image Loader display options built by initImageDisplayLoader; the ImageLoader
     * calls that load the profile picture with progress use them.
     */
    private DisplayImageOptions options;
    private RecyclerView rcv_badges_list;
    private LinearLayoutManager layoutManager;
    private   FragmentBadgesListAdapter mbadgesListAdapter;
    private ArrayList<String> data;
    /**
     * Set by openCameraIntent to a FileProvider URI or by captureImage to a Utils URI;
     * previewCapturedImage reads its path only in the pre-Oreo branch.
     */
    private Uri fileUri; // file url to store image/video

    /**
     * imgPath and destination hold the picked image's file. destination stays null until a picture
     * is chosen in the open edit dialog and is what callUpDateProfile uploads.
     */
    private String imgPath=null;
    private File destination=null;

    /**
     * Reused map of form values: the submit handler clears it, fills first_name, last_name,
     * platform, mobile and gender, then passes it to callUpDateProfile, which reads four of those
     * keys back.
     */
    HashMap<String,String> updateUserHash=new HashMap<String, String>();
    /**
     * Last known profile. It is set from the singleton cache, from callProfileDetails or from a
     * successful update, and it is read by setUserData to pre-fill the dialog and by
     * callResetPasswordApi for the email.
     */
    private UserData user_data=null;
    /**
     * Blocking progress indicator shown when the edit form is submitted; each result branch of
     * callUpDateProfile dismisses it.
     */
    private CustomProgressBar progressBar;
    private Animation slide_down, slide_up;
    private TransitionImageView imgUserProfile;
    private InputStream inputStreamImg;
    /**
     * Starts false, so the first camera tap goes through askForPermission;
     * onRequestPermissionsResult sets it true when no requested permission is reported denied.
     */
    private boolean allowPermission;
    /**
     * Request codes; PICK_IMAGE_GALLERY is the one the gallery picker is started with and the one
     * onActivityResult matches for gallery results.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    /**
     * Change-password dialog created in onClick; callResetPasswordApi dismisses it when the
     * request finishes.
     */
    private ResetPasswordDialog dialogReset;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay and take no parameters.
     */
    public FragmentProfile()
    {
       //Empty Constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_profile_new, container, false);
        // mContext is the host activity; the logout branch of onClick casts it to ProfileActivity.
        mContext=getActivity();
        // Order matters: options must exist before any ImageLoader call, and setClickListener
        // needs the views that initializeView binds.
        initImageDisplayLoader();
        initializeView(view);
        setClickListener();
        return view;
    }

    private void initImageDisplayLoader() {
        // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 400x400 picture takes
        // 320,000 bytes instead of 640,000; images fade in over 100 ms, and EXIF orientation is
        // respected.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private void initializeView(View view)
    {
         // The empty-string default keeps TOKEN non-null, so the later length() checks need no
         // null test.
         TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        layoutBuyCoins=(LinearLayout)view.findViewById(R.id.layoutBuyCoins) ;
        img_facebook=(ImageView)view.findViewById(R.id.img_facebook) ;
        img_twitter=(ImageView)view.findViewById(R.id.img_twitter) ;
        img_gPlus=(ImageView)view.findViewById(R.id.img_gPlus) ;
        img_whatsapp=(ImageView)view.findViewById(R.id.img_whatsapp) ;
        iv_edit_profile=(ImageView)view.findViewById(R.id.iv_edit_profile) ;
        ivFanBadge = (ImageView)view.findViewById(R.id.ivFanBadge);

        imgUserProfile=(TransitionImageView)view.findViewById(R.id.imgUserProfile);

        tvCoins=(TextView)view.findViewById(R.id.tvCoins);
        tvUsername=(TextView)view.findViewById(R.id.tvUsername);
        tvFanLevel=(TextView)view.findViewById(R.id.tvFanLevel);
        txtWallet=(TextView) view.findViewById(R.id.txtWallet);
        ll_wallet=(LinearLayout)view.findViewById(R.id.ll_wallet) ;
        txtBookMark=(TextView) view.findViewById(R.id.txtBookMark);
        txtRateUs=(TextView) view.findViewById(R.id.txtRateUs);
        txtLogOut=(TextView) view.findViewById(R.id.txtLogOut);
        txtShare=(TextView) view.findViewById(R.id.txtShare);
        txtRefer=(TextView) view.findViewById(R.id.txtRefer);
        ll_edit=(LinearLayout)view.findViewById(R.id.ll_edit);
        ll_logOut=(LinearLayout)view.findViewById(R.id.ll_logOut) ;
        pBCoin=(ProgressBar)view.findViewById(R.id.progressBarCoin) ;
        progress_bar=(ProgressBar)view.findViewById(R.id.progress_bar);
        txtChangePassword=(TextView)view.findViewById(R.id.txtChangePassword);

        tvMailId=(TextView)view.findViewById(R.id.tvMailId);

        txtChangePassword.setOnClickListener(this);
        ll_wallet.setOnClickListener(this);
        rcv_badges_list = (RecyclerView) view.findViewById(R.id.rcv_badges_list);
        // The list's own size does not depend on its content, which lets RecyclerView skip a full
        // relayout when the adapter changes.
        rcv_badges_list.setHasFixedSize(true);
        // Badges scroll horizontally, in normal (not reversed) order.
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rcv_badges_list.setLayoutManager(layoutManager);

        layoutBuyCoins.setOnClickListener(this);
        txtBookMark.setOnClickListener(this);
        txtRateUs.setOnClickListener(this);
        txtShare.setOnClickListener(this);
        txtLogOut.setOnClickListener(this);
        txtRefer.setOnClickListener(this);

       // The logout row is visible only with a non-empty token; callAPI repeats this check on
       // every resume because the token can change while the fragment is stopped.
       if(TOKEN.length() > 0)
       {
           ll_logOut.setVisibility(View.VISIBLE);
       }
        else
       {
           ll_logOut.setVisibility(View.GONE);
       }

        // Replaces the process-wide StrictMode VM policy with one built from an empty builder, so
        // no VM-level StrictMode detections are active from here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        slide_down = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);
        slide_up= AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        setUpProgressDialog();
        addShowCaseTo();
    }

    private void addShowCaseTo()
    {
        // The flag defaults to true, so the walkthrough appears the first time this screen is
        // built and is then turned off.
        boolean showcase_profile=PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_profile",true);

        if (showcase_profile)
        {
            List<TapTarget> taps = new ArrayList<>();
            // The targets are shown in list order: buy coins, edit profile, then wallet.
            taps.add(Utils.getTargetView(layoutBuyCoins, getResources().getString(R.string.showcaseCoinsTitle), getResources().getString(R.string.showcaseCoinsDescription)));
            taps.add(Utils.getTargetView(ll_edit, getResources().getString(R.string.showcaseEditProfileTitle), getResources().getString(R.string.showcaseEditProfileDescription)));
            taps.add(Utils.getTargetView(txtWallet, getResources().getString(R.string.showcaseWalletTitle), getResources().getString(R.string.showcaseWalletDescription)));

            new TapTargetSequence(getActivity()).targets(taps).start();

            // The flag is cleared right after the sequence starts, not when it ends, so leaving
            // the walkthrough part-way still prevents it from showing again; apply() writes the
            // preference in the background.
            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_profile",false).apply();
        }
    }

    private void setUpProgressDialog() {
        // The spinner is created once with an empty message and reused for every profile update.
        progressBar = new CustomProgressBar(mContext, "");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void callAPI()
    {
        // Re-read here as well as in onResume so that the decision below uses the current login
        // state.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        if(TOKEN .length() > 0)
        {
            ll_logOut.setVisibility(View.VISIBLE);
            // With a token, the cached singleton profile is used; a null cache makes
            // callSingletoneUserData fall back to a server fetch.
            callSingletoneUserData(SingletonUserInfo.getInstance().getUserDetails());
        }
        else
        {
            ll_logOut.setVisibility(View.GONE);
            // Signed out: a null-data adapter replaces whatever badge list the previous user left
            // in the RecyclerView.
            mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
            rcv_badges_list.setAdapter(mbadgesListAdapter);
        }
    }

    /***
     * @param userData
     * set Singleton data in proper view
     */
    private void callSingletoneUserData(UserData userData)
    {
        // A null userData means nothing is cached yet, so the else branch loads the profile from
        // the server and this method does not touch the views.
        if(userData != null)
        {
            user_data = userData;
            // The adapter gets the full userData only when the badge list is non-null and
            // non-empty; null and empty lists both give an adapter built with null.
            if(userData.badges != null)
            {
                if (userData.badges.size() > 0)
                {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, userData);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);
                }
                else
                {
                    mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                    rcv_badges_list.setAdapter(mbadgesListAdapter);
                }
            }
            else
            {
                mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, null);
                rcv_badges_list.setAdapter(mbadgesListAdapter);
            }

            if(userData.picture != null)
            {
                // Picasso shows the user_profile drawable while loading and on error; with a null
                // picture URL the view keeps whatever it already showed.
                Picasso.with(mContext).load(userData.picture)
                        .placeholder(R.drawable.user_profile)   // optional
                        .error(R.drawable.user_profile)      // optional
                        .into(imgUserProfile);
            }

            //Show profile pic in full screen dialog
            imgUserProfile.setOnClickListener(new OnClickListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v)
                {
                    // The anonymous listener captures userData, so the full-screen view opens the
                    // picture URL of the profile bound when this method last ran.
                    Intent i = new Intent(getActivity(), DialogActivity.class).putExtra
                            ("image", userData.picture);
                    // Shared-element transitions exist from Lollipop; imgUserProfile is the shared
                    // view, matched through the transition name string resource, and older
                    // versions start the activity plainly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imgUserProfile, getString(R.string.transition_dialog));
                        startActivity(i, options.toBundle());
                    }
                    else
                    {
                        startActivity(i);
                    }
                }
            });

            if(userData.first_name != null)
            {
                // Null and empty first names both fall back to the literal "User Name".
                if(userData.first_name.length() > 0)
                {
                    ViewUtils.setText(tvUsername,userData.first_name);
                }
                else
                {
                    ViewUtils.setText(tvUsername,"User Name");
                }
            }
            else
            {
                ViewUtils.setText(tvUsername,"User Name");
            }

            // A null or empty email clears the field rather than keeping a previous user's
            // address.
            if(userData.email != null) {
                if(userData.email.length() > 0) {
                    ViewUtils.setText(tvMailId, ""+userData.email);
                }
                else
                {
                    ViewUtils.setText(tvMailId, "");
                }
            }
            else
            {
                ViewUtils.setText(tvMailId,"");
            }

            // The top-fan badge is shown only when HomeScreen.topFanId is set and equals this
            // user's _id; in every other case the super-fan icon is shown.
            if(HomeScreen.topFanId != null && HomeScreen.topFanId.length()>0)
            {
                if(userData._id.equals(HomeScreen.topFanId)){
                    ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.badge_top_fan);

                }
                else
                {
                    ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_super_fan_icon);

                }
            }
            else
            {
                ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_super_fan_icon);
            }
        }
        else
        {
            callProfileDetails();
        }
    }

    /**
     * get user profile and set data
     */
    private void callProfileDetails()
    {
        // Fetches the profile with the token and the fixed string argument "1.3.2" that every API
        // call in this class passes. A 200 response with a customer updates user_data and the
        // singleton cache, so later resumes use the cache instead of calling again.
        PostApiClient.get().getUserProfile(TOKEN, "1.3.2").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                 if(response.body() != null)
                 {
                     // A non-200 status inside a non-null body shows nothing to the user; only a
                     // null body brings up the error dialog.
                     if(response.body().status_code == 200)
                     {
                         if(response.body().data.customer != null)
                         {
                             user_data = response.body().data.customer;
                             SingletonUserInfo.getInstance().setUserDetails(user_data);
                         }
                         // The badge list is built from the response customer directly, rather
                         // than through the empty-list check that callSingletoneUserData applies.
                         setResponseData(response.body().data.customer);
                         mbadgesListAdapter = new FragmentBadgesListAdapter(mContext, response.body().data.customer);
                         rcv_badges_list.setAdapter(mbadgesListAdapter);
                     }
                 }
                 else
                 {
                     Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong),true);
                 }

            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                // Transport or server failures show only the message that RestCallBack supplies.
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void setResponseData(UserData response_data)
    {
        // Uses Universal Image Loader rather than Picasso so that progress_bar can follow the
        // download; a null picture URL skips the image load but still sets the name and badge.
        if(response_data.picture != null)
        {
            ImageLoader.getInstance().displayImage(response_data.picture, imgUserProfile, options, new SimpleImageLoadingListener()
            {
                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                            progress_bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            progress_bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            progress_bar.setVisibility(View.GONE);
                            imgUserProfile.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener()
                    {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total)
                        {
                            // The 100.0f factor makes the division floating point: 512 of 2048
                            // bytes gives 100*512/2048 = 25.0, rounded to 25, whereas integer
                            // division would give 512/2048 = 0.
                            progress_bar.setProgress(Math.round(100.0f * current / total));
                        }
                    }
            );
        }

        if(response_data.first_name != null)
        {
            if(response_data.first_name.length() > 0)
            {
                ViewUtils.setText(tvUsername,response_data.first_name);
            }
            else
            {
                ViewUtils.setText(tvUsername,"User Name");
            }
        }
        else
        {
            ViewUtils.setText(tvUsername,"User Name");
        }
        // Same top-fan rule as callSingletoneUserData: only an exact _id match with a non-empty
        // HomeScreen.topFanId shows the top-fan badge.
        if(HomeScreen.topFanId != null && HomeScreen.topFanId.length()>0)
        {
           if(response_data._id.equals(HomeScreen.topFanId))
           {
             ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.badge_top_fan);

           }
            else
           {
                ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_super_fan_icon);

           }
        }
        else
        {
               ImageUtils.loadDrawableImage(ivFanBadge,R.drawable.ic_super_fan_icon);
        }
    }

    private void setClickListener()
    {
        /*
        Edit profile Dialog
         */
        ll_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses TOKEN as last read by initializeView, onResume or other methods, not a
                // fresh preference read; signed-out users get the Utils.AlertDialogTwoButton
                // prompt instead of the dialog.
                if(TOKEN.length() > 0)
                {
                    profile_info_dialog();
                }
                else
                {
                    Utils.AlertDialogTwoButton(mContext);
                }

            }
        });

        /*
          Share icons
         */
        img_facebook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Utils.isDoubleClick filters rapid repeat taps so that one tap does not start two
                // share activities.
                if (!Utils.isDoubleClick())
                {
                    // The package check comes first; getShareIntent then looks for a text-sharing
                    // activity in that package, and a null result leaves the list empty so nothing
                    // starts.
                    if(appInstalledOrNot("com.facebook.katana"))
                    {
                        Intent shareIntent= null;
                        List<Intent> targetShareIntents=new ArrayList<Intent>();
                        shareIntent = getShareIntent("com.facebook.katana", "subject", "https://play.google.com/store/apps/details?id=com.nornetec&hl=en");
                        if(shareIntent!=null)
                        {
                            targetShareIntents.add(shareIntent);
                        }
                        try{
                            if (!targetShareIntents.isEmpty()) {

                                // The first intent in the list becomes the chooser's main target
                                // and the rest go into EXTRA_INITIAL_INTENTS; with one intent,
                                // that extra is an empty array.
                                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share with");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            }
                        }
                        catch(ActivityNotFoundException anf)
                        {
                            Toast.makeText(mContext, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();

                        }

                    }
                    else
                    {
                        Toast.makeText(mContext, "Please installed Facebook applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        img_gPlus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isDoubleClick())
                {
                    // The intent is pinned to one package with setPackage, so startActivity throws
                    // ActivityNotFoundException when that app is missing or cannot take
                    // text/plain; the catch turns that into a toast.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.nornetec&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.google.android.apps.plus");

                    try{
                        startActivity(shareIntent);
                    }
                    catch(ActivityNotFoundException anf)
                    {
                        Toast.makeText(mContext, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();

                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please installed Google+ applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        img_twitter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!Utils.isDoubleClick())
                {
                    // Same pattern as the Google+ button: a text/plain ACTION_SEND pinned to one
                    // package, with a toast when no activity in it can handle the intent.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.nornetec&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.twitter.android");

                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(mContext, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please installed Twitter applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            });
        img_whatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (!Utils.isDoubleClick())
                {
                    // Same pinned-package share as above; any exception, not only
                    // ActivityNotFoundException, ends in the same toast.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.nornetec&hl=en");
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");

                    try {
                        startActivity(shareIntent);

                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(mContext, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Please installed WhatsApp applications.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private boolean appInstalledOrNot(String packageName)
    {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // is the only case reported false; GET_ACTIVITIES just adds activity data that is not used
        // here.
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /*
      Select Image take from Camera/Gallery Dialog
     */
    private void getProfileImage()
    {
          // Builds the camera-or-gallery chooser dialog; it is not cancelable, so back presses and
          // outside taps do not close it and the Cancel item is the way out.
          final Dialog mDialog = new Dialog(getActivity(), R.style.DialogeTheme);
          mDialog.setCancelable(false);
          mDialog.setContentView(R.layout.choosemedia_popup);
          WindowManager.LayoutParams params = new WindowManager.LayoutParams();
          params.copyFrom(mDialog.getWindow().getAttributes());
          // The window is stretched to full width and sized to its content in height.
          params.width = WindowManager.LayoutParams.MATCH_PARENT;
          params.height = WindowManager.LayoutParams.WRAP_CONTENT;
          mDialog.getWindow().setAttributes(params);

          tvTakeImg = (TextView) mDialog.findViewById(R.id.tv_take_picture);
          tvChooseImg  = (TextView) mDialog.findViewById(R.id.tv_choose_picture);
          tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel_popup);

          //TAKE IMAGE
          tvTakeImg.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mDialog.dismiss();
                  // The camera path chosen here must match the SDK branch in previewCapturedImage:
                  // Oreo and later write to imageFilePath through FileProvider, and older versions
                  // write to fileUri.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                      openCameraIntent();
                  }else{
                      captureImage();
                  }

              }
          });
          //Choose Image
          tvChooseImg .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mDialog.dismiss();
                  // ACTION_PICK on the external images collection, limited to image types; the
                  // result comes back to onActivityResult under PICK_IMAGE_GALLERY.
                  Intent galleryIntent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
                  startActivityForResult(galleryIntent,PICK_IMAGE_GALLERY);
              }
          });
          //Cancel
          tvCancel.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mDialog.dismiss();
              }
          });
          // An exception from show() is logged and swallowed, so the tap does nothing instead of
          // crashing.
          try {
              mDialog.show();
          } catch (Exception e) {
              e.printStackTrace();
          }
    }

  /**
   * Absolute path of the latest temp file made by createImageFile; the Oreo branch of
   * previewCapturedImage decodes and displays from it.
   */
  private String imageFilePath = "";
  /**
   * Does nothing when no activity can handle ACTION_IMAGE_CAPTURE or when the temp file cannot be
   * created, so no camera result arrives in either case.
   */
  private void openCameraIntent() {
      Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      if(pictureIntent.resolveActivity(mContext.getPackageManager()) != null){
          //Create a file to store the image
          File photoFile = null;
          try {
              photoFile = createImageFile();
          } catch (IOException ex) {
              // Error occurred while creating the File
          }
          if (photoFile != null) {
              // The authority string must match a FileProvider declared in the app manifest,
              // otherwise getUriForFile throws; the content URI lets the camera app write into
              // this app's files directory.
              Uri photoURI = FileProvider.getUriForFile(mContext,
                      "com.nornetec.provider",
                      photoFile);
              pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
              fileUri = photoURI;
              // PICK_FROM_CAMERA is the code onActivityResult tests before calling
              // previewCapturedImage.
              startActivityForResult(pictureIntent, PICK_FROM_CAMERA);
          }
      }
  }

  private File createImageFile() throws IOException {
      // The name prefix is "IMG_", a local-time yyyyMMdd_HHmmss stamp and "_"; createTempFile
      // appends a generated part and ".jpg", so two captures in the same second still get distinct
      // files.
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
      String imageFileName = "IMG_" + timeStamp + "_";
      // App-specific external pictures directory; imageFilePath is updated only after the file has
      // been created.
      File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
      imageFilePath = imageFile.getAbsolutePath();
      return imageFile;
  }

    //UserProfile Dialog

    public void profile_info_dialog()
    {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // ContextThemeWrapper applies DialogeTheme to the dialog content inflated from
        // profile_edit_dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext,R.style.DialogeTheme));
        View v = inflater.inflate(R.layout.profile_edit_dialog, null);
        destination = null;
        final RadioGroup radioGroupSex=(RadioGroup)v.findViewById(R.id.radioSex);
        iv_cancel_dialog = (ImageView)v.findViewById(R.id.iv_cancel_dialog);
        ivCamera = (ImageView)v.findViewById(R.id.ivCamera);
        ed_first_name=(EditText)v.findViewById(R.id.ed_first_name);
        ed_last_name=(EditText)v.findViewById(R.id.ed_last_name);
        ed_number=(EditText)v.findViewById(R.id.ed_number);
        ed_email=(EditText)v.findViewById(R.id.ed_email);
        btn_submit = (Button) v.findViewById(R.id.btn_submit);
        btn_cancel_dialog = (Button) v.findViewById(R.id.btn_cancel_dialog);
        txtGender=(TextView)v.findViewById(R.id.txtGender);

        // Read from the group's checked id when the dialog is built; the submit handler reads the
        // checked button again, so a gender chosen afterwards is the one sent.
        radioSexButton = (RadioButton) v.findViewById(radioGroupSex.getCheckedRadioButtonId());
        rb_male=(RadioButton)v.findViewById(R.id.rb_male);
        rb_female=(RadioButton)v.findViewById(R.id.rb_female);
        imgUserDialog =(CircleImageView)v.findViewById(R.id.imgUser) ;
        progress_bar_dialog =(ProgressBar)v.findViewById(R.id.progress_bar_dialog) ;

        builder.setView(v);
        dialog = builder.create();
        dialog.show();
        // Cancelable is set after show(), so back presses and outside taps dismiss the dialog
        // without the picture restore that the two cancel controls perform.
        dialog.setCancelable(true);
        //GA, FireBase Event
        if(dialog.isShowing())
        {
            Utils.setFirebaseAndGA("Edit Profile Screen");
        }
        // Fills the fields from user_data before the font is applied; with user_data null the
        // fields keep their layout defaults.
        setUserData();
        // The typeface is loaded from the assets file each time the dialog opens and applied to
        // the inputs, the submit button and the gender controls.
        type = Typeface.createFromAsset(getActivity().getAssets(), "Montserrat-Regular.ttf");
        ed_first_name.setTypeface(type);
        ed_last_name.setTypeface(type);
        ed_email.setTypeface(type);
        ed_number.setTypeface(type);
        btn_submit.setTypeface(type);
        txtGender.setTypeface(type);
        rb_female.setTypeface(type);
        rb_male.setTypeface(type);

        iv_cancel_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Closing with the icon undoes the preview: a picked image may already have
                // replaced imgUserProfile, so the cached picture URL is loaded again, or the
                // default drawable is used when there is none.
                if(SingletonUserInfo.getInstance().getUserDetails().picture != null) {
                    ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserDetails().picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                else
                {
                    imgUserProfile.setImageResource(R.drawable.default_user);
                }
                dialog.dismiss();
            }
        });

        ivCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Until a permission result has set allowPermission, each tap checks and requests
                // permissions first; askForPermission opens the picker itself when nothing is
                // missing.
                if (!allowPermission)
                {
                    askForPermission();
                }
                else
                {
                    getProfileImage();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Order of checks: required names, then the double-tap guard, then network, then
                // token; a failure at any step sends nothing and leaves the dialog open.
                if(validate())
                {
                    if (!Utils.isDoubleClick()) // preventing double click
                    {
                        updateUserHash.clear();
                        updateUserHash.put("first_name", ed_first_name.getText().toString());
                        updateUserHash.put("last_name", ed_last_name.getText().toString());
                        updateUserHash.put("platform", "andorid");
                        updateUserHash.put("mobile", ed_number.getText().toString());
                        int selectedId = radioGroupSex.getCheckedRadioButtonId();
                        // find the radiobutton by returned id
                        radioSexButton = (RadioButton) v.findViewById(selectedId);
                        // The label text of the checked radio button is sent as the gender value.
                        updateUserHash.put("gender", "" + radioSexButton.getText());

                        // Without a network the dialog stays open with the user's edits and an
                        // info dialog explains why nothing was sent.
                        if (Utils.isNetworkAvailable(mContext))
                        {
                            if (TOKEN.length() > 0)
                            {
                                progressBar.show();
                                callUpDateProfile(updateUserHash);
                            }
                        }
                        else
                        {
                            Utils.DialogOneButton(getActivity(), getString(R.string.str_info), getString(R.string.str_network_not_available), true);
                        }
                    }
                }
            }
        });
        //Cancel Dialog
        btn_cancel_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same restore-and-dismiss steps as the close icon, so both cancel controls leave
                // the screen picture matching the cached profile.
                if(SingletonUserInfo.getInstance().getUserDetails().picture != null) {
                    ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserDetails().picture, imgUserProfile);
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                else
                {
                    imgUserProfile.setImageResource(R.drawable.default_user);
                }
                dialog.dismiss();
            }
        });
    }

    private boolean validate()
    {
        // Trimming before the check rejects names made only of spaces; the first name is checked
        // first, so only one toast appears at a time, and email and mobile are not checked.
        if(ed_first_name.getText().toString().trim().isEmpty())
        {
            Toast.makeText(mContext, "First Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(ed_last_name.getText().toString().trim().isEmpty())
        {
            Toast.makeText(mContext, "Last Name must not be empty", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            return true;
        }
    }

    private void setUserData()
    {
        // Pre-fills the edit dialog from user_data; a null field becomes "" so nothing from a
        // previous dialog's text is left behind.
        if(user_data != null)
        {
            if(user_data.first_name != null)
            {
                ed_first_name.setText(user_data.first_name);
            }
            else
            {
                ed_first_name.setText("");
            }
            if(user_data.last_name != null)
            {
                ed_last_name.setText(user_data.last_name);
            }
            else
            {
                ed_last_name.setText("");
            }
            if(user_data.email != null)
            {
                ed_email.setText(user_data.email);
            }
            else
            {
                ed_email.setText("");
            }
            if(user_data.mobile != null)
            {
                ed_number.setText(user_data.mobile);
            }
            else
            {
                ed_number.setText("");
            }
            // The null check is needed because switching on a null String throws; only the exact
            // strings "Male" and "Female" check a button, and any other value leaves the group as
            // the layout set it.
            if(user_data.gender != null)
            {
                switch (user_data.gender)
                {
                   case "Male":
                       rb_male.setChecked(true);
                       break;

                    case "Female":
                        rb_female.setChecked(true);
                        break;
                }
            }
            try {
                if (user_data.picture != null)
                {
                    // The dialog's own small progress bar follows this download, using the same
                    // percentage formula as setResponseData.
                    ImageLoader.getInstance().displayImage(user_data.picture, imgUserDialog, options, new SimpleImageLoadingListener()
                            {
                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                            progress_bar_dialog.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            progress_bar_dialog.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            progress_bar_dialog.setVisibility(View.GONE);
                            imgUserProfile.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener()
                            {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total)
                                {
                                    progress_bar_dialog.setProgress(Math.round(100.0f * current / total));
                                }
                            }
                    );
                }
                else
                {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void callUpDateProfile(HashMap<String, String> param)
    {
        MultipartBody.Part body = null;

        // destination is set only by a pick made in the currently open dialog, so a null here
        // sends the update with a null photo part.
        if(destination == null)
        {
            body = null;
        }
        else
        {
            // The picked file goes under the form field "photo" with its own file name as the
            // upload name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
            body = MultipartBody.Part.createFormData("photo", destination.getName(), requestFile);
        }
        // The four values come from the map the submit handler fills, which puts every key read
        // here; the platform part is built from its own literal rather than the map entry.
        RequestBody first_name = RequestBody.create(MediaType.parse("text/plain"), param.get("first_name"));
        RequestBody last_name = RequestBody.create(MediaType.parse("text/plain"), param.get("last_name"));
        RequestBody platform = RequestBody.create(MediaType.parse("text/plain"), "andorid");
        RequestBody mobile = RequestBody.create(MediaType.parse("text/plain"), param.get("mobile"));
        RequestBody gender = RequestBody.create(MediaType.parse("text/plain"), param.get("gender"));


        // The same update call carries the token, the text parts, the optional photo part and the
        // fixed "1.3.2" argument; each branch of both callbacks below dismisses progressBar.
        PostApiClient.get().updateUser(TOKEN,first_name, last_name, platform,mobile, gender, body,"1.3.2").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if(response.body() != null)
                {
                    if(response.body().status_code == 200)
                    {
                        if(response.body().data.customer != null)
                        {
                            progressBar.dismiss();
                            user_data = response.body().data.customer;
                            if(dialog != null)
                            {
                                dialog.dismiss();
                            }
                            // The field value is shown first, then replaced by the server's
                            // first_name, so the server value is what stays on screen.
                            if(ed_first_name.getText().toString().length() > 0)
                            {
                                tvUsername.setText(ed_first_name.getText().toString());
                            }
                            ViewUtils.setText(tvUsername,user_data.first_name);

                            // Updating the singleton means the next onResume shows the saved
                            // profile from the cache without another fetch.
                            SingletonUserInfo.getInstance().setUserDetails(response.body().data.customer);

                            //Update HomeScreen side menu user details
                            HomeScreen.getInstance().setUpUserDetails(user_data);

                            Toast.makeText(mContext, "Profile Updated Successfully", Toast.LENGTH_SHORT).show();
                            // The picture is reloaded from the server's URL, replacing the local
                            // preview that previewCapturedImage or onActivityResult placed in
                            // imgUserProfile.
                            if(response.body().data.customer.picture != null)
                            {
                                ImageLoader.getInstance().displayImage(response.body().data.customer.picture, imgUserProfile, options, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                progress_bar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                progress_bar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                progress_bar.setVisibility(View.GONE);
                                                imgUserProfile.setVisibility(View.VISIBLE);
                                            }
                                        }, new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                                progress_bar.setProgress(Math.round(100.0f * current / total));
                                            }
                                        }
                                );
                            }
                        }
                        else
                        {
                            // A 200 status without a customer counts as a server error; the dialog
                            // stays open so the user can submit again.
                            progressBar.dismiss();
                            Toast.makeText(getActivity(), "Server error", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        progressBar.dismiss();
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                }
                else
                {
                    progressBar.dismiss();
                    Utils.DialogOneButton(mContext, getString(R.string.str_info), getString(R.string.txt_something_wrong),true);
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                progressBar.dismiss();
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
     }

    private void setUpdateProfileData(final UserData userData)
    {
         // Updates the screen name and the navigation drawer header of HomeScreen through its
         // static navigationView, taking the first header view; any exception from that lookup or
         // the image load is logged and skipped.
         if(userData.first_name.length() > 0)
         {
             ViewUtils.setText(tvUsername,userData.first_name);
             try {
                 View headerView = HomeScreen.navigationView.getHeaderView(0);
                 TextView tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
                 final CircleImageView imgUser = (CircleImageView)headerView.findViewById(R.id.imgUser) ;
                 final ProgressBar pbUserImage = (ProgressBar)headerView.findViewById(R.id.pbUserImage) ;
                 ViewUtils.setText(tvUserName,userData.first_name);

                 ImageLoader.getInstance().displayImage(userData.picture, imgUser, options, new SimpleImageLoadingListener() {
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
                                 pbUserImage.setVisibility(View.GONE);
                                 imgUser.setVisibility(View.VISIBLE);
                             }
                         }, new ImageLoadingProgressListener() {
                             @Override
                             public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                 pbUserImage.setProgress(Math.round(100.0f * current / total));
                             }
                         }
                 );
                }
             catch (Exception e)
             {
                 e.printStackTrace();
             }
         }
         else
         {
             ViewUtils.setText(tvUsername,"User Name");
         }
    }

    /*
      Image Selection Code
     */

    private static final String IMAGE_DIRECTORY_NAME = "Fan App";
    /**
     * Request code shared by both camera paths; onActivityResult acts on it only with RESULT_OK.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    private Uri mImageCaptureUri;

    /*
     * Capturing Image from Camera
     */
    private void captureImage()
    {
        // Camera capture for versions before Oreo; the output URI is kept in fileUri so
        // previewCapturedImage can decode the file the camera wrote.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // start the image capture Intent
        fileUri = Utils.getOutputMediaFileUri(1, IMAGE_DIRECTORY_NAME);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /*
     * Display image from a path to ImageView
     */

    private void previewCapturedImage()
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes every eighth pixel in each direction, so a 4000x3000 photo
            // decodes to 500x375, one sixty-fourth of the pixels.
            options.inSampleSize = 8;
            // On Oreo and later the decode only tests whether the file is readable; Glide loads
            // the full path into both image views.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmap = BitmapFactory.decodeFile(imageFilePath, options);
                // destination is what callUpDateProfile uploads as the photo part. It is cleared
                // when the edit dialog opens, so a picture is sent only from the dialog it was
                // picked in.
                destination = new File(imageFilePath);
                // A failed decode shows the placeholder in the dialog, while the screen image is
                // still handed to Glide, and destination is already set.
                if(bitmap == null)
                {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }else{
                    Glide.with(this).load(imageFilePath).into(imgUserDialog);
                }
                Glide.with(this).load(imageFilePath).into(imgUserProfile);
            }else {
                // Before Oreo a null decode makes compress throw, which the NullPointerException
                // catch absorbs before destination is assigned, so an unreadable capture leaves
                // destination unchanged.
                bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
                destination = new File(fileUri.getPath());
                // The reduced copy from Utils.getResizedBitmap is shown in both views; the upload
                // uses the file itself, not this bitmap.
                bitmap = Utils.getResizedBitmap(bitmap, 400);
                if (bitmap != null) {
                    imgUserDialog.setImageBitmap(bitmap);
                    imgUserProfile.setImageBitmap(bitmap);
                } else {
                    imgUserDialog.setImageResource(R.drawable.user_profile);
                }
            }
        }
        catch (NullPointerException e)
        {
          e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The stream is reset on every result. A camera result is used only when a photo was taken;
        // a cancelled capture leaves the empty file unused.
        inputStreamImg=null;
        if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK)
        {
           try
            {
                previewCapturedImage();//set selected Camera image to imgUser
           }
           catch (Exception e)
           {
             e.printStackTrace();
           }
        }
        else if(requestCode == PICK_IMAGE_GALLERY)
        {
            // Gallery results are not filtered by resultCode; a null data intent is skipped here.
            if(data != null)
            {
                Uri imageUri = data.getData();
                try
                {
                    // The full image is decoded through the content resolver, while the upload
                    // file comes from the path that Utils.getRealPathFromURI resolves.
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), imageUri);
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);

                    imgPath = Utils.getRealPathFromURI(imageUri, mContext); //Get the path from the Uri
                    // A null path makes new File throw, which the catch below logs, so destination
                    // keeps its previous value in that case.
                    destination=new File(imgPath);
                    bitmap=Utils.getResizedBitmap(bitmap, 400);
                    imgUserDialog.setImageBitmap(bitmap);
                    imgUserProfile.setImageBitmap(bitmap);
                }
                catch(Exception e)
                {
                  e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so logins, logouts and profile changes made
        // elsewhere are picked up: the token is re-read, the profile and wallet are refreshed from
        // the cache, and the screen is reported to analytics.
        super.onResume();
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token","");
        callAPI();
        setWalletBalance();
        Utils.setFirebaseAndGA(screenName);
    }


    private void setWalletBalance()
    {
        // Only shows the cached balance from SingletonUserInfo without a network call; null and
        // empty balances both display "0".
        pBCoin.setVisibility(View.GONE);
        if(SingletonUserInfo.getInstance().getWalletBalance() != null) {
            if(SingletonUserInfo.getInstance().getWalletBalance().length() > 0) {
                ViewUtils.setText(tvCoins,SingletonUserInfo.getInstance().getWalletBalance());
            }
            else
            {
                ViewUtils.setText(tvCoins,"0");
            }
        }
        else
        {
            ViewUtils.setText(tvCoins,"0");
        }
    }

    private void callUpdateCoinsApi()
    {
        // Needs both a network connection and a fresh non-empty token before fetching coins;
        // otherwise it returns without any message.
        if(Utils.isNetworkAvailable(mContext))
        {
            TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
            if(TOKEN.length() > 0)
            {
                callUpdateCoins();
            }
        }
    }

    private void callUpdateCoins()
    {
        // Only a 200 response with non-null data and coins updates the shown balance and the
        // cached wallet balance; a non-200 status is ignored without a message.
        PostApiClient.get().getCoinsXp(TOKEN,"1.3.2").enqueue(new RestCallBack<Coins>() {
            @Override
            public void onResponseSuccess(Response<Coins> response) {
                if(response.body() != null)
                {
                    if(response.body().status_code == 200)
                    {
                        if(response.body().data != null)
                        {
                            if(response.body().data.coins != null)
                            {
                                ViewUtils.setText(tvCoins,response.body().data.coins!=null?response.body().data.coins:"");
                                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins);
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(mContext, getString(R.string.txt_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Lists every activity that accepts a text/plain ACTION_SEND and picks the first whose package
     * or class name, lowercased, contains shareTo, so shareTo must be lowercase to match; returns
     * null when none match.
     */
    private Intent getShareIntent(String shareTo, String subject, String shareBody)
    {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        boolean found = false;
        PackageManager pm = getActivity().getPackageManager();
        List activityList = pm.queryIntentActivities(share, 0);

        System.out.println("resinfo: " + activityList);

        if(!activityList.isEmpty())
        {
            for (Object anActivityList : activityList) {
                ResolveInfo ri = (ResolveInfo) anActivityList;
                // check if found sharing client
                if (ri.activityInfo.packageName.toLowerCase().contains(shareTo) ||
                        ri.activityInfo.name.toLowerCase().contains(shareTo)) {
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // Pinning the package makes the intent go straight to the matched app instead
                    // of offering every share target.
                    share.setPackage(ri.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found)
                return null;

            return share;
        }
        else
        {
            return null;
        }
    }
    @Override
    public void onClick(View v)
    {
        // Handles the views registered with this fragment in initializeView; the edit row and
        // share icons have their own listeners in setClickListener.
        switch (v.getId())
        {
            case R.id.ll_wallet:
                if(TOKEN.length() > 0) {
                    startActivity(new Intent(mContext, WalletActivity.class));
                }
                else
                {
                    Utils.AlertDialogTwoButton(mContext);
                }
                break;
            case R.id.layoutBuyCoins:
                if(TOKEN.length() > 0) {

                    // When the boolean resource is true, the coins row opens WalletActivity
                    // instead of ActivityPurchaseCoins.
                    if(mContext.getResources().getBoolean(R.bool.paytm_build)){
                        mContext.startActivity(new Intent(mContext,WalletActivity.class));
                    }else{
                        startActivity(new Intent(mContext,ActivityPurchaseCoins.class));
                    }


                }
                else
                {
                    Utils.AlertDialogTwoButton(mContext);
                }
                break;
            case R.id.txtBookMark:
                Toast.makeText(mContext, "Coming soon",Toast.LENGTH_SHORT).show();
                break;
            case R.id.txtRateUs:


                try {
                    // Tries the store app's market URI first and falls back to the web store page
                    // when no app handles that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+mContext.getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+mContext.getPackageName())));
                }
                break;
            case R.id.txtLogOut:
                // The token is re-read here, and the host must be ProfileActivity because mContext
                // is cast to it to show the logout confirmation.
                TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token","");
                if(TOKEN.length() > 0) {
                    ((ProfileActivity)mContext).AlertDialogLogOut(getActivity(), getString(R.string.str_logout_msg));
                }
                break;
            case R.id.txtShare:
                Utils.getShareIntent("");
                break;
            case R.id.txtChangePassword:
                if(TOKEN.length() > 0) {
                    // The dialog returns the old and new passwords through its callback, which
                    // starts callResetPasswordApi; dialogReset is kept so that call can dismiss
                    // it.
                    dialogReset = new ResetPasswordDialog(getActivity(), new ResetPasswordDialog.ResetPasswordCallback() {
                        @Override
                        public void onTaskCompleted(String oldPassword, String newPassword) {
                            callResetPasswordApi(oldPassword, newPassword);
                        }
                    });
                    dialogReset.show();
                }
                else
                {
                    Utils.AlertDialogTwoButton(mContext);
                }
                break;


        }
    }

    private void callResetPasswordApi(String oldPassword,String newPassword)
    {
        // A local spinner shadows the progressBar field, so a password change and a profile update
        // each keep their own indicator.
        final CustomProgressBar progressBar = new CustomProgressBar(mContext, "");
        progressBar.showProgressBar();
        // The email of the loaded profile goes with the request; with no profile loaded it is left
        // out. dialogReset is assigned in onClick before this callback can run.
        PostApiClient.get().resetPassword(TOKEN,user_data != null ? user_data.email : null,oldPassword,newPassword,"1.3.2").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response)
            {
                // Falls back to the generic error text unless the body carries a non-empty
                // message; success and failure both hide the spinner, close the dialog and show a
                // one-button message.
                String msg = mContext.getString(R.string.txt_something_wrong);

                if(response.body() != null)
                {
                    if(response.body().message != null)
                    {
                        if(response.body().message.length() > 0)
                        {
                            msg = response.body().message;
                        }
                    }
                }
                progressBar.hideProgressBar();
                dialogReset.dismiss();
                Utils.singleBtnMsgDialog(mContext,msg,null);
            }

            @Override
            public void onResponseFailure(int errorCode, String errorMessage) {
                progressBar.hideProgressBar();
                dialogReset.dismiss();
                Utils.singleBtnMsgDialog(mContext, errorMessage, null);
            }
        });
    }

    private void askForPermission()
    {
        // Runtime permissions apply above Lollipop MR1, that is from API 23; older versions go
        // straight to the picker.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            List<String> neededPermissions = new ArrayList<>();

            boolean permission_storage = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean permission_camera = getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            // Only permissions not yet granted are requested, so the request holds one or two
            // entries, and onRequestPermissionsResult handles both sizes.
            if (!permission_storage)
            {
                neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if(!permission_camera)
            {
                neededPermissions.add(Manifest.permission.CAMERA);
            }

            if (!neededPermissions.isEmpty())
            {
                // Request code 777 must match the case in onRequestPermissionsResult.
                requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 777);

            }
            else
            {
                getProfileImage();
            }
        }
        else
        {
            getProfileImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            case 777:

                // With two permissions requested, a denial of either one sends the user to the app
                // settings instead of opening the picker.
                if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                    Utils.openAppSettings(mContext);
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Utils.openAppSettings(mContext);
                } else
                {
                    allowPermission = true;
                    getProfileImage();
                }

                break;

            default:
                // Other request codes go to the default Fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }
}
