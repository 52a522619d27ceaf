/*
 * Shows the text passed in the intent's "message" extra and skips Activity's default Back
 * handling, so pressing Back does not close this screen.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class NotFoundActivity extends Activity {

	TextView messageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_found);
		messageView = findViewById(R.id.not_found);
		messageView.setText(this.getIntent().getStringExtra("message"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return KeyEvent.KEYCODE_BACK == keyCode ? false : super.onKeyDown(keyCode, event);
	}
}
