/*
 * Shows the device's MEID read-only and lets the user pick a batch from
 * SenterMarketActivity.batches. Each batch's spinner label and details text are built up front
 * into two arrays with the same index. MeidBatchSelectListener shows batchDetails for the picked
 * index in the read-only details box. The fix and cancel buttons have their own listeners, and
 * MeidHandler receives thread results.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Map;

import app.common.util.AppContext;

public class MEIDToolActivity extends Activity {
    
    private EditText codeEdit;

    Spinner batchSpinner;
    EditText detailsEdit;

    /**
     * Shares indexes with the spinner items: entry i describes batches entry i.
     */
    String[] batchDetails;

    private Button fixButton;
    private Button cancelButton;

    Handler handler = new MeidHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meid_tool);

        /* 取控件 */
        codeEdit = (EditText) findViewById(R.id.meid_edit_code);
        batchSpinner = (Spinner) findViewById(R.id.meid_spinner_batch);
        detailsEdit = (EditText) findViewById(R.id.meid_edit_details);

        fixButton = (Button) findViewById(R.id.meid_button_add_fix);
        cancelButton = (Button) findViewById(R.id.meid_button_cancel);

        codeEdit.setText(AppContext.getMeid());
        codeEdit.setEnabled(false);
        detailsEdit.setEnabled(false);

        String[] items = new String[SenterMarketActivity.batches.size()];
        batchDetails = new String[items.length];

        int selected = 0;
        Map m;

        for(int i = 0; i < items.length; i++){
            m = (Map)SenterMarketActivity.batches.get(i);

            // The label joins batch, local and foo with dots; "3", "A" and "X" give "3.A.X".
            items[i] = new StringBuilder(String.valueOf((String)m.get("batch"))).append(".")
                .append((String)m.get("local")).append(".")
                .append((String)m.get("foo")).toString();
            // Four lines: batch time, company, version, then foo and spec joined by " - ".
            batchDetails[i] = new StringBuilder(String.valueOf(getString(R.string.bat_time))).append((String)m.get("time"))
                .append("\n").append(getString(R.string.corp_name)).append((String)m.get("corp"))
                .append("\n").append(getString(R.string.senter_ver)).append((String)m.get("ver"))
                .append("\n").append(getString(R.string.senter_foo)).append((String)m.get("foo"))
                .append(" - ").append((String)m.get("spec")).toString();

            // A batch whose "target" is "true" becomes the initial selection and turns the button
            // text to "fix". With several such batches the last one wins; with none, index 0 is
            // selected.
            if(((String)m.get("target")).equals("true")){
                fixButton.setText(getString(R.string.fix));
                selected = i;
            }
        }

        ArrayAdapter adpater = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adpater.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        batchSpinner.setAdapter(adpater);
        batchSpinner.setSelection(selected);
        detailsEdit.setText(batchDetails[selected]);
        batchSpinner.setOnItemSelectedListener(new MeidBatchSelectListener(this));

        fixButton.setOnClickListener(new MeidFixListener(this));
        cancelButton.setOnClickListener(new MeidCancelListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(KeyEvent.KEYCODE_BACK == keyCode){
            // Back clears SenterMarketActivity.inMeidTool and then falls through to the default
            // key handling.
            SenterMarketActivity.inMeidTool = false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
