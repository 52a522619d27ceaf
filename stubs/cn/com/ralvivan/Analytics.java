// Stand-in for the analytics SDK (not available here): the calls SenterMarketApplication makes; it records nothing.
package cn.com.ralvivan;

import android.content.Context;

public final class Analytics {

    public enum ScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, ScenarioType type) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void enableEncrypt(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }
}
