// Stand-in for the analytics SDK's page tracking (not available here): HomeActivity's enter/leave calls; it records nothing.
package cn.com.ralvivan;

import android.content.Context;

public final class ActivityTracker {

    public static void enter(Context context) {
    }

    public static void leave(Context context) {
    }
}
