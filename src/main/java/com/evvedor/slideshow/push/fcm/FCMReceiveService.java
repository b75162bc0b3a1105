package com.evvedor.slideshow.push.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Every override calls the FirebaseMessagingService implementation first.
 */
public class FCMReceiveService extends FirebaseMessagingService {

    @Override
    public void p() {
        super.p();
    }

    @Override
    public void q(@NonNull RemoteMessage remoteMessage) {
        super.q(remoteMessage);

        // e() can return null, so it is checked before either call.
        if (remoteMessage.e() != null) {
            remoteMessage.e().c();
            remoteMessage.e().a();
        }
    }

    @Override
    public void r(@NonNull String s) {
        super.r(s);
    }

    @Override
    public void s(@NonNull String s) {
        super.s(s);
    }

}
