package com.nornetec.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The chat head service that HomeScreen's showChatHead starts; it offers no binding.
 */
public class ChatHeadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
