/*
 * Shows one message in one of two modes chosen by the "isPushMsg" extra. In feedback mode it reads
 * SenterMarketActivity.feedbackMessages at "checknow" and shows the user's message above the
 * reply, if there is one. In push mode it reads MessagesActivity.messages, hides the user section
 * and shows only the content. A hide/restore button in push mode is handled by HideMsgListener,
 * which receives this activity and its fields.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

public class CheckMsgActivity extends Activity {

    /* 控件 */
    private TextView hereTitleText;
    private TextView hereText;

    private TextView thereTitleText;
    private TextView thereText;

    private ScrollView hereScroll;

    private Button hideButton;

    /**
     * Index into MessagesActivity.messages, set only in push mode.
     */
    int checkIndex;

    /**
     * Id of the shown push message, set only in push mode.
     */
    String msgId;

    private boolean isPushMsg;
    /**
     * When the "isShowHideMsg" extra is true, the button label becomes "restore" instead of the
     * layout's default.
     */
    boolean showHideMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_msg);

        /* 取得控件 */
        hereScroll = (ScrollView)findViewById(R.id.checkmsg_here_scroll);

        hereTitleText = (TextView)findViewById(R.id.checkmsg_here_title);
        hereText = (TextView)findViewById(R.id.checkmsg_here);

        thereTitleText = (TextView)findViewById(R.id.checkmsg_there_title);
        thereText = (TextView)findViewById(R.id.checkmsg_there);

        hideButton = (Button)findViewById(R.id.checkmsg_there_hide_button);

        isPushMsg = getIntent().getBooleanExtra("isPushMsg", false);
        if(!isPushMsg){
            Map msg = (Map) SenterMarketActivity.feedbackMessages
                .get(getIntent().getIntExtra("checknow", 0));

            hereTitleText.setText(String.format(getString( R.string.msg_check_msg_here ),
                msg.get("msgdate"), msg.get("msgtype")));
            hereText.setText((CharSequence) msg.get("msg"));

            // A negative "times" means no reply yet. For example, "-1" shows the not-replied title
            // and hides the reply text, while "0" or above shows the reply date and text. A
            // non-numeric value throws here.
            if(Integer.parseInt((String) msg.get("times")) < 0){
                thereTitleText.setText(getString( R.string.msg_not_reply ));
                thereText.setVisibility(View.GONE);
            }
            else{
                thereText.setVisibility(View.VISIBLE);
                thereTitleText.setText(String.format(getString( R.string.msg_check_msg_there ),
                    msg.get("replydate")));
                thereText.setText((CharSequence) msg.get("reply"));
            }
        }
        else{
            // Push mode hides the whole user-message scroll area and shows the hide button.
            hereScroll.setVisibility(View.GONE);
            thereText.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);

            checkIndex = getIntent().getIntExtra("checknow", 0);

            showHideMsg = getIntent().getBooleanExtra("isShowHideMsg", false);

            Map msg = (Map) MessagesActivity.messages.get(checkIndex);
            msgId = (String) msg.get("id");

            thereTitleText.setText(String.format(getString( R.string.msg_check_msg_there ),
                msg.get("date")));
            thereText.setText((CharSequence) msg.get("content"));

            if(showHideMsg){
                hideButton.setText(R.string.restore);
            }

            hideButton.setOnClickListener(new HideMsgListener(this));
        }
    }
}
