package com.nornetec;

import android.app.Application;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the process: keeps the application context for the classes that have none of their
 * own, sets up remote config with the app's defaults and initialises Universal Image Loader.
 */
public class PoonamApplication extends Application {

    private static Context poonamAppContext;

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        poonamAppContext = getApplicationContext();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getPoonamAppContext() {
        return poonamAppContext;
    }
}
