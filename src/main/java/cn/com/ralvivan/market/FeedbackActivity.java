/*
 * Feedback form. The user picks one of three types (view, recommend, error), types a message and a
 * phone number prefilled from settings, and FeedbackSubmitListener sends it. FeedbackHandler
 * receives messages from worker threads. The spinner, focus, text-watcher, submit and history
 * listeners all receive this activity and use its package-visible fields, such as selectedType,
 * phoneNumber and typeNames.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.util.AppContext;
import app.common.util.SettingsHelper;

public class FeedbackActivity extends Activity {

    /* 控件 */
    ScrollView scrollView;

    TextView infoText;

    Spinner typeSpinner;
    String[] typeNames;
    /**
     * Index into typeNames; 0 (view) is preselected.
     */
    int selectedType = 0;

    EditText messageEdit;

    EditText phoneEdit;
    String phoneNumber = null;

    private Button submitButton;
    private ArrayAdapter typeAdapter;
    private Button historyButton;

    private TextWatcher messageWatcher = new MessageTextWatcher(this);

    /* Handler用以接收线程消息并进行处理 */
    Handler handler = new FeedbackHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        /* 取得控件 */
        scrollView = (ScrollView)findViewById(R.id.feedback_scrollview);

        infoText = (TextView)findViewById(R.id.feedback_infos);

        typeSpinner = (Spinner)findViewById(R.id.feedback_spinner);
        messageEdit = (EditText)findViewById(R.id.feedback_message);
        phoneEdit = (EditText)findViewById(R.id.feedback_phone_number);
        submitButton = (Button)findViewById(R.id.feedback_submit);
        historyButton = (Button) findViewById(R.id.feedback_history);

        // Settings must be initialised before the phone number is read below.
        SettingsHelper.init(FeedbackActivity.this, null);

        /* 初始化spinner列表 */
        typeNames = new String[]{
            getString(R.string.view), getString(R.string.recommand),
            getString(R.string.error)};
        typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
            typeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(selectedType);
        typeSpinner.setOnItemSelectedListener(//
            new TypeSpinnerListener(this));

        /* 消息输入框焦点变化监听 */
        messageEdit.setOnFocusChangeListener(new PhoneFocusListener(this));

        /* 监听消息输入内容变化 */
        messageEdit.addTextChangedListener(messageWatcher);

        // An empty field is shown when no phone number has been saved.
        phoneEdit.setText(SettingsHelper.getSetting(R.string.key_phone_no, ""));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener2(this));

        /* 设置投递按钮监听器 */
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));

        historyButton.setOnClickListener(new FeedbackHistoryListener(this));
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared loading dialog held by AppContext.
        AppContext.loadingDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* Override back key */
        switch(keyCode){
            // Returning false without calling super means the back key doesn't run the default
            // handling, so it doesn't close this screen.
            case KeyEvent.KEYCODE_BACK:
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
