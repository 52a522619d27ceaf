/*
 * Declares a badge contract: configuration setters that each return a BadgeHandle, a hide call,
 * and a nested callback that reports drag-state changes.
 */
package cn.com.ralvivan;

import android.view.View;

/**
 * The badge that QBadgeView's calls return, so that they can be chained.
 */
public interface BadgeHandle {

    BadgeHandle bindTarget(View targetView);

    BadgeHandle setBadgeNumber(int badgeNumber);

    BadgeHandle setBadgeText(String badgeText);

    BadgeHandle setBadgeGravity(int gravity);

    /**
     * Each size or offset setter carries a flag saying whether its value is in dp or sp units.
     */
    BadgeHandle setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    BadgeHandle setBadgePadding(float padding, boolean isDpValue);

    BadgeHandle setBadgeTextSize(float size, boolean isSpValue);

    BadgeHandle setOnDragStateChangedListener(DragStateListener listener);

    void hide(boolean animate);

    interface DragStateListener {
        /**
         * The callback gets the new drag state, the badge and the view it is bound to.
         */
        void onDragStateChanged(int dragState, BadgeHandle badge, View targetView);
    }
}
