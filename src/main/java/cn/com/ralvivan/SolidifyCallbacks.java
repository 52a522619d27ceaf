/*
 * Groups two listener interfaces for the solidify process. InstallListener receives status codes,
 * per-app results and log text, plus progress counts, and can be handed an AppCallback.
 * AppCallback covers adding and selecting apps, start, stop and pause, per-app results, steps and
 * final outcomes.
 */
package cn.com.ralvivan;

public final class SolidifyCallbacks {

    public interface InstallListener{
        void onStatus(int resultCode);
        void onAppStatus(int resultCode, AppBean appBean);
        void onAppMessage(int resultCode, AppBean appBean, String log);
        void setCallback(SolidifyCallbacks.AppCallback callback);
        void onProgress(int progress, int total);
    }

    public interface AppCallback {
        
        void onAppAdded(AppBean appBean);

        void onStart();

        void onStop();

        void onPause();

        void onComplete();

        void onAppSelected(AppBean appBean);
        
        boolean shouldSkip(AppBean appBean);

        void onAppResult(AppBean appBean, boolean isSuccess, String appResult);

        void onStep(int step);

        /**
         * Single-method nested interface, so a lambda or method reference can implement it.
         */
        public interface Finish {
            void run();
        }

        void onCancel();

        void onSuccess();

        void onFailure();

        void onRetry();
    }

    
}
