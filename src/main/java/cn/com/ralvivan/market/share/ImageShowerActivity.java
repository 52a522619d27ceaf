package cn.com.ralvivan.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class ImageShowerActivity extends Activity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.imageshower);
    }

    /**
     * Any touch, including the first down event, closes the screen and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
