/*
 * Lists apps found on the LAN, from SenterMarketActivity.lanApps. Tapping a row, or the all button
 * through LanAllListener, queues a download with MessageDb.queueDownload. Back clears
 * SenterMarketActivity.inLanMode before the normal back handling.
 */
package cn.com.ralvivan.market;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.Map;

public class LANModeActivity extends ListActivity {
    
    private Button allButton;

    /**
     * While true, a failed queueDownload shows no dialog.
     */
    boolean cancelled = false;

    /**
     * 添加选定应用至下载列表中
     * 
     * @param which 应用位置
     */
    final void downloadApp(int which){

        // Each call uses the current SenterMarketActivity.portEnd and then increments it, even
        // when queueing fails; portEnd 5 is passed as 5 and then becomes 6. The "size" string must
        // parse as an int.
        if(!MessageDb.queueDownload(SenterMarketActivity.portEnd ++,
            (String)((Map)SenterMarketActivity.lanApps.get(which)).get("label"), 
            (String)((Map)SenterMarketActivity.lanApps.get(which)).get("package"),
            Integer.parseInt((String)((Map)SenterMarketActivity.lanApps.get(which)).get("size")))){
            
            if(!cancelled){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.notice);
                builder.setMessage(R.string.msg_cannot_download);
                builder.setPositiveButton(getString(R.string.confirm), new LanDialogOkListener(this));
                builder.create().show();
            }
            
        }
    }

    @Override
    public void onBackPressed() {
        SenterMarketActivity.inLanMode = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanlist);

        allButton = (Button) findViewById(R.id.lanlist_all);
        allButton.setOnClickListener(new LanAllListener(this));

        setListAdapter(new LanListAdapter(this));
        getListView().setCacheColorHint(0);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        downloadApp(position);
    }

}
