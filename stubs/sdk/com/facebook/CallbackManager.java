/*
 * Stand-in for the Facebook SDK's CallbackManager, which no registry here serves. The stand-in
 * LoginButton answers at once, so no activity result ever carries a Facebook login.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
