/*
 * Shows the imageshower layout and closes on any touch event, returning true to consume it.
 */
package cn.com.ralvivan.market.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.com.ralvivan.market.R;

public class ImageShowerActivity extends Activity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.imageshower);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
