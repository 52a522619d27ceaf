/*
 * Decodes drawable resources and joins them left to right into one bitmap or Drawable.
 * combineBitmaps decodes each id, adds up the widths and takes the tallest height through maxOf.
 * It then draws every image aligned to the top at a running x offset. combineDrawable wraps the
 * result and sets its bounds.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * 位图处理
 */

public class BitmapUtil {


    /**
     * 求最大值
     */
    private static int maxOf(int... nums) {
        // Throws on null or on no arguments. Otherwise it recurses on a copied tail: maxOf(3, 7,
        // 5) compares 3 with maxOf(7, 5) = 7 and returns 7.
        if (nums == null || nums.length == 0) throw new IllegalStateException();
        if (nums.length == 1) return nums[0];
        else if (nums.length == 2) return Math.max(nums[0], nums[1]);
        return Math.max(nums[0], maxOf(Arrays.copyOfRange(nums, 1, nums.length)));
    }


    /**
     * 解码位图
     */
    public static Bitmap decodeBitmap(Context context, int picId) {
        Resources resources = context.getResources();
        // 获取资源图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        return BitmapFactory.decodeResource(resources, picId, opts);
    }


    /**
     * 图片拼接
     */
    public static Bitmap combineBitmaps(Context context, int... picIds) {

        if (picIds == null || picIds.length == 0)
            throw new InvalidParameterException("can't find image resource id");

        Bitmap[] bitmaps = new Bitmap[picIds.length];
        int[] heights = new int[picIds.length];

        int totalW = 0;
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = decodeBitmap(context, picIds[i]);
            totalW += bitmaps[i].getWidth();
            heights[i] = bitmaps[i].getHeight();
        }
        int maxHeight = maxOf(heights);
        // Widths 40 and 60 with heights 20 and 30 give a 100×30 canvas. The second image starts at
        // x = 40, and the first leaves the area below its 20 rows unpainted.
        Bitmap combined = Bitmap.createBitmap(totalW, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);

        float x = 0;
        for (Bitmap bitmap : bitmaps) {
            canvas.drawBitmap(bitmap, x, 0, null);
            // 计算下次画图形的位置
            x += bitmap.getWidth();
        }

        return combined;
    }


    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }


    public static Drawable combineDrawable(Context context, int... picIds) {
        Drawable drawable = bitmapToDrawable(context, combineBitmaps(context, picIds));
        // A new BitmapDrawable has empty bounds, so they are set to its intrinsic size before
        // callers such as compound-drawable setters draw it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

}
