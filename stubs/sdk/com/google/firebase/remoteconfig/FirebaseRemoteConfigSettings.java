/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): never in developer
 * mode, so the app keeps its one-hour cache expiration.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
