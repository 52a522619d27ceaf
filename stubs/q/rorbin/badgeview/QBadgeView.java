// Stand-in for q.rorbin:badgeview (not served here): a red badge drawn over its target view, in the overlay of the
// target's root view, with the chain calls that HomeActivity and AppManagerFragment make.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.ralvivan.BadgeHandle;

public class QBadgeView extends View implements BadgeHandle, ViewTreeObserver.OnGlobalLayoutListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private ViewGroup root;
    private String text = "";
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX, offsetY, padding;

    public QBadgeView(Context context) {
        super(context);
        padding = dp(5);
        paint.setTextSize(dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public BadgeHandle bindTarget(View targetView) {
        hide(false);
        target = targetView;
        root = (ViewGroup) targetView.getRootView();
        root.getOverlay().add(this);
        target.getViewTreeObserver().addOnGlobalLayoutListener(this);
        onGlobalLayout();
        return this;
    }

    /** Follows the root's size; the badge is placed on the target when drawn. */
    @Override
    public void onGlobalLayout() {
        layout(0, 0, root.getWidth(), root.getHeight());
        invalidate();
    }

    /** 0 hides the badge, a negative number shows a plain dot. */
    @Override
    public BadgeHandle setBadgeNumber(int badgeNumber) {
        text = badgeNumber == 0 ? null : badgeNumber < 0 ? "" : String.valueOf(badgeNumber);
        invalidate();
        return this;
    }

    /** The text drawn, "" for a plain dot, null when hidden. */
    public String getBadgeText() {
        return text;
    }

    @Override
    public BadgeHandle setBadgeText(String badgeText) {
        text = badgeText;
        invalidate();
        return this;
    }

    @Override
    public BadgeHandle setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public BadgeHandle setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public BadgeHandle setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public BadgeHandle setBadgeTextSize(float size, boolean isSpValue) {
        paint.setTextSize(isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size);
        invalidate();
        return this;
    }

    /** This badge cannot be dragged, so the listener is never called. */
    @Override
    public BadgeHandle setOnDragStateChangedListener(DragStateListener listener) {
        return this;
    }

    /** Takes the badge off its target. */
    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored in this stub and the badge goes at once, whereas the
        // library's QBadgeView can play an exploding animation when asked to animate.
        if (target != null) {
            target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            root.getOverlay().remove(this);
            target = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || text == null || !target.isShown()) {
            return;
        }
        int[] at = new int[2], rootAt = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        Rect bounds = new Rect(at[0] - rootAt[0], at[1] - rootAt[1], 0, 0);
        bounds.right = bounds.left + target.getWidth();
        bounds.bottom = bounds.top + target.getHeight();
        float height = text.isEmpty() ? padding * 2 : paint.getTextSize() + padding * 2;
        float width = Math.max(height, paint.measureText(text) + padding * 2);
        Rect badge = new Rect();
        Gravity.apply(gravity, (int) width, (int) height, bounds, (int) offsetX, (int) offsetY, badge,
                target.getLayoutDirection());
        paint.setColor(Color.RED);
        canvas.drawRoundRect(new RectF(badge), height / 2, height / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, badge.exactCenterX(), badge.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
