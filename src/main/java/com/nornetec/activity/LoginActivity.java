/*
 * Runs the sign-in screen, where a user logs in with email and password, a Facebook account, or a
 * Google account exchanged for a Firebase user. Each path clears and refills the shared loginHash
 * map, sets loginSource and the stored "login_type", then hands the map to callLogin. On a status
 * 200 reply, callLogin stores the auth token, sets the in-memory user, rewrites the local likes,
 * purchases and sticker rows through saveDataIntoDB, and opens HomeScreen. Google sign-in runs in
 * order: the button starts the sign-in intent, onActivityResult turns the account into a Firebase
 * credential, and the AuthStateListener added in onStart sees the signed-in user and sends the
 * request. Facebook results also arrive through onActivityResult, which forwards them to
 * callbackManager.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.nornetec.R;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.ParameterFirebase;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.fragment.FragmentRegister;
import com.nornetec.models.Login;
import com.nornetec.models.ResponseData;
import com.nornetec.models.sqlite.Likes;
import com.nornetec.models.sqlite.Purchases;
import com.nornetec.models.sqlite.Stickers;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ForgetPasswordDialog;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.Utils;
import com.nornetec.widget.progressbar.CustomProgressBar;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Fields hold the views, the request being built, and the sign-in clients that the asynchronous
 * callbacks share.
 */
public class LoginActivity extends RazrActivity{


    TextView txtAccountRegister;

    EditText edtEmail,edtPassword;


    private TextView tvForgetPassword;

    private Context context;

    /**
     * Keys of the login request map; each path fills only the keys it has, and FIRST_NAME,
     * LAST_NAME, GENDER and EMAIL double as field names read from the Facebook Graph JSON.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String PASSWORD = "password";
    public static final String IDENTITY = "identity";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String GOOGLE_ID = "google_id";
    public static final String DEVICE_ID = "device_id";
    public static final String SEGMENT_ID = "segment_id";
    public static final String FCM_ID = "fcm_id";
    public static final String PLATFORM = "platform";
    public static final String IMAGE_URL = "profile_pic_url";

    /**
     * One map reused by all three login paths; each path calls clear() before filling it, so a
     * Google request never carries a FACEBOOK_ID left from an earlier Facebook attempt.
     */
    private HashMap<String, String> loginHash = new HashMap<>();

    private CustomProgressBar progressBar;
    /**
     * username and password are written by checkValidation as trimmed field text; deviceId comes
     * from Utils.getDeviceId and is what requests send as DEVICE_ID.
     */
    private String username, password, deviceId;

    private Typeface type;
    /**
     * Argument for the next showHidePassword call: true means the next eye tap reveals the text.
     * Each real toggle flips it.
     */
    private boolean isPWShow = true;
    private Context appContext;
    private ImageView iv_bg;
    /**
     * Holds the ANDROID_ID read in initViewComponent; requests send deviceId, not this value.
     */
    private String device_id;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private boolean isEyeClick = false;
    private SignInButton gplus_button;
    /**
     * Static so that the static signOutForGooglePlus can reach the Google client; each new
     * LoginActivity replaces it in setListener, so it refers to the most recently created screen's
     * client.
     */
    private static GoogleApiClient mGoogleApiClient;
    private static FirebaseAuth mAuth;
    private static final String TAG = "LoginActivity";
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Request code that onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Public static, so these refer to the views of the most recently created LoginActivity.
     */
    public static TextView txtLoginWith,tv_title,txtSingWithEmail,textView;
    private Button btnSignIn;
    /**
     * Suffix for the "Login via " analytics label sent from callLogin; set just before each
     * callLogin call, e.g. "Google internal" gives "Login via Google internal".
     */
    private String loginSource="Email";
    private LinearLayout ll_iv_back;
    /**
     * Passed as the screen name to every analytics call in this class.
     */
    private String screenName="Login Screen";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        Utils.setStatusBarColor(context);

        // Created before setListener, because registerCallback on the Facebook button needs this
        // manager, and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_login);

        // Must run before setListener: the listeners attach to the views found here and use mAuth
        // and appContext set here.
        initViewComponent();
        setListener();

    }


    /* initialize view component */
    private void initViewComponent() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("  Log In");
        txtLoginWith = (TextView)findViewById(R.id.txtLoginWith);
        textView = (TextView)findViewById(R.id.textView);
        txtSingWithEmail = (TextView)findViewById(R.id.txtSingWithEmail);
        // Shared busy indicator; every path shows it before a network call and dismisses it on
        // each outcome.
        progressBar = new CustomProgressBar(this, "");
        btnSignIn = (Button)findViewById(R.id.btnSignIn);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        edtEmail = (EditText)findViewById(R.id.edtEmail);
        edtPassword = (EditText)findViewById(R.id.edtPassword);
        txtAccountRegister = (TextView)findViewById(R.id.txtAccountRegister);
        gplus_button = (SignInButton)findViewById(R.id.gplus_button);
        iv_bg = (ImageView)findViewById(R.id.iv_bg);
        ll_iv_back = (LinearLayout)findViewById(R.id.ll_iv_back);


        appContext = getApplicationContext();
        context = this;
        // Reads the platform ANDROID_ID through the application context's content resolver.
        device_id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        loginButton = (LoginButton)findViewById(R.id.fb_button);
        // Replaces the Facebook button's own look with the app drawable and removes its built-in
        // icon.
        loginButton.setBackgroundResource(R.drawable.fb_login);
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        gplus_button.setSize(SignInButton.SIZE_STANDARD);

        // Publishes the "MyPrefs" preferences and an editor through the global Appconstants fields
        // for other code to use.
        Appconstants.SHAREDPREFERENCE = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Appconstants.SHAREDPREFERENCE_EDITOR = Appconstants.SHAREDPREFERENCE.edit();
        // Assigned here so that onStart, which runs after onCreate, can add the auth listener to a
        // non-null instance.
        mAuth = FirebaseAuth.getInstance();
        deviceId = Utils.getDeviceId();

        // Read again in onResume; the request uses whatever value Appconstants holds when a login
        // starts.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();



    }

    @Override
    protected void onResume() {
        tv_title.setText("  Log In");

        // Token and segment are refreshed on every resume because the login handlers copy
        // Appconstants.FCM_ID and SEGMENT_ID into the request at the moment they run.
        Appconstants.FCM_ID = FirebaseInstanceId.getInstance().getToken();
        Appconstants.SEGMENT_ID = String.valueOf(ParameterFirebase.getSegmentID(getApplicationContext()));

        // Reports this screen view to the analytics helpers each time the screen returns to the
        // foreground.
        Utils.setFirebaseAndGA(screenName);



        super.onResume();
    }

    /* this method is set when click on eye on password  */
    private void showHidePassword(boolean isShow) {
        isEyeClick = true;

        if (edtPassword!= null) {
            // With an empty field nothing changes, not even isPWShow, so the eye icon and mode
            // stay as they were.
            if (edtPassword.getText().toString().length() > 0) {
                if (isShow) {
                    //Show Password
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.length());
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(appContext, R.mipmap.login_eye_open), null);

                    // Next tap will hide the text again.
                    isPWShow = false;

                } else {

                    isPWShow = true;
                    //Hide Password
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.length());
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(appContext, R.mipmap.login_eye_icon), null);
                }
            }
        }
    }

    private void setListener() {
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hint is cleared while the field has focus and restored when focus leaves.
                if(hasFocus){
                    edtEmail.setHint("");
                }else{
                    edtEmail.setHint("Email");
                }
            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edtPassword.setHint("");
                }else{
                    edtPassword.setHint("Password");
                }
            }
        });

        // Treats a touch release on the right-hand drawable as a tap on the eye icon.
        edtPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try{
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right drawable. Example: right
                        // edge 1000 and icon width 60 give taps at raw x 940 or more. With no
                        // right drawable, getBounds throws, and the catch below logs the error.
                        if (event.getRawX() >= (edtPassword.getRight() - edtPassword.getCompoundDrawables()[2].getBounds().width())) {
                            showHidePassword(isPWShow);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working.
                return false;
            }
        });

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset so a failed social attempt does not mislabel this email login in
                // analytics.
                loginSource="Email";
                // checkValidation also stores the trimmed email and password read here.
                if (checkValidation()) {
                    loginHash.clear();
                    loginHash.put(EMAIL, username);
                    loginHash.put(PASSWORD, password);
                    loginHash.put(IDENTITY, "email");
                    loginHash.put(DEVICE_ID,deviceId);
                    loginHash.put(SEGMENT_ID,Appconstants.SEGMENT_ID);
                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                    loginHash.put(PLATFORM, "android");

                    if (Utils.isNetworkAvailable(context)) {
                        // The progress bar is shown only while the activity is not finishing, to
                        // avoid showing a dialog over a closing window.
                        if(!isFinishing()) {
                            progressBar.show();
                        }


                        // The login type is saved before the request, so it is stored even if the
                        // request fails.
                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type","email").apply();
                        callLogin(loginHash);
                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Utils.sendEventGA(screenName,"Login via Email","No Internet");
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordDialog dialog = new ForgetPasswordDialog(context);
                dialog.show();


            }
        });

        // Asks Facebook for the basic profile and email permissions; the email may still be
        // absent, which the Graph callback handles.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                Log.d("vt", "fb result received");
                // The Graph "me" request runs asynchronously; onCompleted later receives the JSON
                // for the fields set just below.
                GraphRequest request = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject object, GraphResponse response) {

                                if (object != null) {

                                    Log.d("sh", "json of fb " + response);

                                    loginHash.clear();

                                    // Without an email from Facebook, build one from the first name and id
                                    if (object.has(EMAIL) && (object.optString("email") != null) && !object.optString("email").equals("null")) {
                                        loginHash.put(EMAIL, object.optString("email"));
                                    } else {
                                        String firstName = object.optString("first_name");
                                        String id = object.optString("id");
                                        loginHash.put(EMAIL,firstName.concat(id).concat("@facebook.com"));
                                    }
                                    loginHash.put(FIRST_NAME, object.optString("first_name"));
                                    loginHash.put(LAST_NAME, object.optString("last_name"));
                                    loginHash.put(GENDER, object.optString("gender"));
                                    // Social logins send an empty password; IDENTITY tells the
                                    // server which provider the ids belong to.
                                    loginHash.put(PASSWORD, "");
                                    loginHash.put(IDENTITY, "facebook");
                                    loginHash.put(FACEBOOK_ID, object.optString("id"));
                                    loginHash.put(DEVICE_ID,deviceId);
                                    loginHash.put(SEGMENT_ID,Appconstants.SEGMENT_ID);
                                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                                    loginHash.put(PLATFORM, "android");

                                    if (Utils.isNetworkAvailable(context)) {
                                        if(!isFinishing()) {
                                            progressBar.show();
                                        }


                                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type","facebook").apply();
                                        loginSource="Facebook internal";
                                        callLogin(loginHash);
                                    } else {
                                        if (progressBar != null) {
                                            progressBar.dismiss();

                                        }
                                        Utils.sendEventGA(screenName,"Lgin via Facebook","Error : No Internet");
                                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                // Fields requested from the Graph API, matching the keys read in onCompleted.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();

                Log.d("vt", "Success result "+result);
            }
            @Override
            public void onCancel() {
                Utils.sendEventGA(screenName,"Lgin via Facebook","Cancelled");
                Toast.makeText(getApplicationContext(),"Cancel",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Utils.sendEventGA(screenName,"Lgin via Facebook","Error : "+e.getMessage());
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                Log.d("vt", "fb error 2 "+ e.getMessage());
                e.printStackTrace();
            }
        });


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    }
                } /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        mGoogleApiClient.connect();

        // Called whenever the Firebase auth state changes while registered between onStart and
        // onStop, and also right after registration. A Firebase user still signed in from before
        // therefore starts a backend login as soon as the screen starts.
        mAuthListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();

                if (user != null) {
                    String fname = user.getDisplayName();
                    String email = user.getEmail();
                    Uri profilePicUrl = user.getPhotoUrl();

                    // Dismisses the bar shown in onActivityResult, then shows it again below if
                    // the network is up.
                    if(!isFinishing()) {
                        progressBar.dismiss();
                    }

                    Log.d("uj", "onAuthStateChanged:signed_in:" + fname+"/"+email+"/"+profilePicUrl);

                    loginHash.clear();

                    loginHash.put(EMAIL, email);
                    loginHash.put(PASSWORD, "");
                    loginHash.put(FIRST_NAME, fname);
                    loginHash.put(LAST_NAME, "");
                    loginHash.put(GENDER, "");
                    loginHash.put(IDENTITY, "google");
                    // With no photo, String.valueOf of a null Uri sends the text "null".
                    loginHash.put(IMAGE_URL, String.valueOf(profilePicUrl));
                    // The Firebase user id, not the Google account id, is sent as GOOGLE_ID.
                    loginHash.put(GOOGLE_ID, user.getUid());
                    loginHash.put(DEVICE_ID,deviceId);
                    loginHash.put(SEGMENT_ID,Appconstants.SEGMENT_ID);
                    loginHash.put(FCM_ID, Appconstants.FCM_ID);
                    loginHash.put(PLATFORM, "android");

                    if (Utils.isNetworkAvailable(context)) {
                        if(!isFinishing()) {
                            progressBar.show();
                        }

                        PPSharedPreference.getInstance().getSharedPreferences().edit().putString("login_type","google").apply();
                        loginSource="Google internal";
                        callLogin(loginHash);
                    } else {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };


        gplus_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isNetworkAvailable(context)) {
                    // Signing out first drops the previously chosen account, so the account
                    // chooser appears again instead of reusing the last one.
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                    }
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The result comes back to onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                else {

                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    Utils.sendEventGA(screenName,"Lgin via Google","Error : No Internet");
                    Toast.makeText(context, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The whole word "Register" becomes a link; expandTemplate puts it into the sign_up_text
        // template in place of its ^1 placeholder.
        SpannableString spanString = new SpannableString("Register");
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The register fragment is added over R.id.content and put on the back stack, so
                // onBackPressed can pop it. commitAllowingStateLoss lets the commit go through
                // after the state has been saved.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).
                        add(R.id.content, FragmentRegister.newInstance()).addToBackStack(null).commitAllowingStateLoss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the app's blue with an underline instead of the default link
                // style.
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.blue_color));
                ds.setUnderlineText(true);
            }
        }, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAccountRegister.setText(TextUtils.expandTemplate(getText(R.string.sign_up_text), spanString));
        // Without LinkMovementMethod the ClickableSpan would not receive clicks.
        txtAccountRegister.setMovementMethod(LinkMovementMethod.getInstance());

        ll_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


    /**
     * ## Check email and password validation..
     */
    private boolean checkValidation() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        username = edtEmail.getText().toString().trim();
        password = edtPassword.getText().toString().trim();

        // Checks run in order: empty email, malformed email, empty password. Only the first
        // failure is marked before returning false; on success the error marks on both fields are
        // cleared.
        if (TextUtils.isEmpty(username)) {
            TextViewUtils.setErrorText(edtEmail,context.getResources().getString(R.string.msg_enter_email_address), true);
            return false;
        } else if (!Utils.isValidEmail(username)) {
            TextViewUtils.setErrorText(edtEmail,context.getResources().getString(R.string.msg_invalid_email), true);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            TextViewUtils.setErrorText(edtPassword,context.getResources().getString(R.string.msg_enter_password), true);
            return false;
        } else {
            TextViewUtils.setErrorText(edtPassword, null, true);
            TextViewUtils.setErrorText(edtEmail, null, true);
        }
        return true;
    }

    private void callLogin(final HashMap<String,String> hashMap) {
        // Asynchronous call; the loginHash entries become the request parameters, and the replies
        // arrive on the RestCallBack methods below.
        PostApiClient.get().login(hashMap,"1.3.2").enqueue(new RestCallBack<Login>() {
            @Override
            public void onResponseSuccess(Response<Login> response) {
                if(response.body()!=null){
                    // An error reply shows only the first server message in a one-button dialog.
                    if(response.body().error){
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        Utils.singleBtnMsgDialog(LoginActivity.this,response.body().error_messages[0]);
                    }else{
                        // Only status 200 goes on to store the session and leave the screen.
                        if (response.body().status_code == 200) {

                            Utils.sendEventGA(screenName,"Login via "+loginSource,"Success");
                            if (progressBar != null) {
                                progressBar.dismiss();
                            }

                            // Token and first-login flag are stored before moving on, so
                            // HomeScreen can read them.
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putString("auth_token", response.body().data.token).apply();
                            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("login_first_time", true).apply();
                            SingletonUserInfo.getInstance().setUserDetails(response.body().data.customer);
                            saveDataIntoDB(response.body().data);
                            // The listener is removed before leaving, so later Firebase state
                            // changes cannot start a second login from this screen.
                            try {
                                if(mAuthListener!=null) {
                                    mAuth.removeAuthStateListener(mAuthListener);
                                }
                            }catch ( Exception e ){
                                e.printStackTrace();
                            }


                            Intent intent=new Intent(LoginActivity.this, HomeScreen.class);
                            // CLEAR_TOP with NEW_TASK, plus finish(), keeps this login screen off
                            // the back stack behind HomeScreen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();

                        }
                    }
                }else{
                    // A reply with no body is only logged to analytics and ends the busy state,
                    // with no message shown.
                    Utils.sendEventGA(screenName,"Login via "+loginSource,"Error : "+response.message());
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                }

            }

            @Override
            public void onResponseFailure(int code, String message) {
                Utils.sendEventGA(screenName,"Login via "+loginSource,"Error : "+message);
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                try {
                    // Logs out of Facebook after a failed request, so the next Facebook tap starts
                    // a fresh session.
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the cached meta ids: tables 1, 2 and 14 are each emptied and then given one new
     * row. Like and purchase ids are stored as Gson JSON text, so a collection of ids 4 and 9
     * becomes "[4,9]".
     */
    private void saveDataIntoDB(ResponseData responseData) {
        Gson gson = new Gson();
        String like_content_ids =gson.toJson(responseData.metaids.like_content_ids);
        String purchase_content_ids =gson.toJson(responseData.metaids.purchase_content_ids);


        SqliteDBHandler.getInstance().deleteAllData(1);
        SqliteDBHandler.getInstance().deleteAllData(2);

        Likes likes=new Likes();
        likes.setLike_content_ids(like_content_ids);
        SqliteDBHandler.getInstance().insertData(1, likes);
        Purchases purchases=new Purchases();
        purchases.setPurchase_content_ids(purchase_content_ids);
        SqliteDBHandler.getInstance().insertData(2, purchases);


        SqliteDBHandler.getInstance().deleteAllData(14);
        // Purchased stickers are stored exactly as received, with no JSON conversion.
        String purchase_stickers =responseData.metaids.purchase_stickers;
        SqliteDBHandler.getInstance().insertData(14, new Stickers(purchase_stickers));

        // The wallet balance is updated only when the reply has a coins block, with the number
        // converted to text.
        if (responseData.coinsxp != null) {
            SingletonUserInfo.getInstance().setUpWalletBalance(""+responseData.coinsxp.coins);
        }
    }


    /**
     * Paired with onStop: the auth listener is active only while the screen is visible.
     */
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. A success is not handled here: the
     * AuthStateListener sees the new user and sends the backend login. A failure gets a toast, and
     * the progress bar is dismissed in both cases.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d("uj", "signInWithCredential:onComplete:" + task.isSuccessful());

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName,"Login via Google","Authentication failed");
                        }
                        if(!isFinishing()) {
                            progressBar.dismiss();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook callback manager, which acts only on
        // Facebook's own request codes; Google sign-in is handled below.
        callbackManager.onActivityResult(requestCode, resultCode, data);



        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result != null && result.isSuccess()) {
                Utils.sendEventGA(screenName,"Login via Google","Success");

                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                    // The bar is shown after sign-in starts; the Firebase completion or the auth
                    // listener dismisses it.
                    if(!isFinishing()) {
                        progressBar.show();
                    }
                } else {
                    Utils.sendEventGA(screenName,"Login via Google","Error : Authentication failed");
                    Toast.makeText(this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }

            } else {
                // A cancelled or failed Google sign-in gives a generic message and sends no
                // analytics event.
                Toast.makeText(this, R.string.str_something_wrong ,Toast.LENGTH_SHORT ).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // When the register fragment is on the back stack, back closes it and restores the title
        // instead of leaving the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            tv_title.setText("Log In");
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }



    /**
     * Signs out of Facebook, Firebase and Google in one call; the Google sign-out uses the static
     * client of the most recently created LoginActivity.
     */
    public static void signOutForGooglePlus(FirebaseAuth firebaseAuth){

        LoginManager.getInstance().logOut();
        // Firebase sign out
        firebaseAuth.signOut();

        // Google sign out
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);

    }

}
