// Stand-in fuer FirebaseMessaging (Firebase liefert kein hier erreichbares Register): ein Abo wird im Log
// festgehalten, ein Push-Dienst ist nicht dahinter.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANZ = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANZ;
    }

    /**
     * Only logs; no subscription reaches Firebase.
     */
    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "Thema abonniert: " + topic);
    }
}
