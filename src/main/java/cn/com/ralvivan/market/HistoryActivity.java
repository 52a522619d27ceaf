/*
 * Lists the user's feedback history, copied from SenterMarketActivity.feedbackMessages. It
 * refreshes through SenterMarketActivity.scheduleRefresh with HistoryHandler and can export the
 * history as an HTML file. onCreate builds historyList, shows a tip and schedules a refresh after
 * 300000 ms. Opening an item shows CheckMsgActivity, marks that message read and schedules a
 * refresh after 500 ms. The flags refreshing, exporting, refreshRequested and firstLoad are
 * package-visible so the handler and listeners can share them.
 */
package cn.com.ralvivan.market;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.AppContext;
import app.common.util.DeviceManager;
import app.common.util.DeviceModel;

public class HistoryActivity extends ListActivity {
    
    /**
     * Static, so each new instance's onCreate replaces it. It holds maps keyed "times", "date",
     * "type" and "content".
     */
    protected static List historyList;
    
    private Button refreshButton;
    private Button exportButton;

    HistoryAdapter historyAdapter;

    long lastRefreshTime = 0;
    boolean refreshRequested = false;
    boolean refreshing = false;
    boolean exporting = false;
    
    boolean firstLoad = true;

    Handler handler = new HistoryHandler(this);

    /**
     * 刷新消息记录
     */
    final void refreshHistory(){
        // Clears the in-progress flags, sends message 1 to the handler, then requests a refresh
        // with no delay.
        refreshing = false;
        exporting = false;
        firstLoad = false;
        handler.sendEmptyMessage(1);
        
        SenterMarketActivity.scheduleRefresh(handler, 0);
    }

    /**
     * 显示导出对话框
     */
    final void showExportDialog(){
        LayoutInflater inflater = LayoutInflater.from(HistoryActivity.this);
        View v = inflater.inflate(R.layout.export, null);
        TextView pathText = (TextView) v.findViewById(R.id.storage_path);
        Spinner storageSpinner = (Spinner) v.findViewById(R.id.export_storeage_spinner);
        ArrayAdapter storageAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
            new String[]{getString(R.string.flash), getString(R.string.sdcard)});
        storageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storageSpinner.setAdapter(storageAdapter);
        storageSpinner.setSelection(0);
        storageSpinner.setOnItemSelectedListener(new ExportSpinnerListener(this, storageSpinner));
        
        // Only the ST307, ST317E, ST317W and ST907 models show the flash/SD-card spinner and hide
        // the path text. Every other model hides the spinner and shows the path.
        if(
           DeviceManager.getInstance().getModel() != DeviceModel.ST307 && 
           DeviceManager.getInstance().getModel() != DeviceModel.ST317E && 
           DeviceManager.getInstance().getModel() != DeviceModel.ST317W
           && DeviceManager.getInstance().getModel() != DeviceModel.ST907
           ){
            storageSpinner.setVisibility(View.GONE);
        }
        else{
            pathText.setVisibility(View.GONE);
            
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
        builder.setTitle(R.string.tips);
        builder.setView(v);
        // The confirm listener receives the spinner so it can read which storage was chosen.
        builder.setPositiveButton(R.string.confirm, new ExportConfirmListener(
            this, storageSpinner));
        builder.setNegativeButton(R.string.cancel, new ExportCancelListener(this));
        builder.setOnKeyListener(new ExportKeyListener(this));
        builder.create().show();
    }

    /**
     * 导出当前所有消息记录
     * 
     * @param path 指定导出文件位置，包括文件名
     */
    static void exportHtml(String path){
        
    	// Static, so it uses AppContext's context and resource strings rather than an activity.
    	// Output is the doctype and header, then one block per feedback message, then the footer.
    	File file = new File(path);
    	FileOutputStream fos = null;
        try{
        	fos = new FileOutputStream(file);
            // getBytes uses the platform's default charset.
            fos.write(new StringBuilder(String.valueOf(AppContext.getResString(R.string.html_dtd)))//
                .append(AppContext.getResString(R.string.html_header)).toString().getBytes());

            String type = null;
            List msgs = SenterMarketActivity.feedbackMessages;
            int times;
            for(int i = 0; i < msgs.size(); i++){
                // The type class is chosen by comparing "msgtype" with the localised error,
                // recommend and view strings. If none matches, type keeps the previous message's
                // class, or null for the first message.
                times = Integer.parseInt((String) ((Map) msgs.get(i)).get("times"));
                if(((String) ((Map) msgs.get(i)).get("msgtype")).equals(
                    AppContext.getResString(R.string.error))){
                    type = "error";
                }
                else if(((String) ((Map) msgs.get(i)).get("msgtype")).equals(
                    AppContext.getResString(R.string.recommand))){
                    type = "recom";
                }
                else if(((String) ((Map) msgs.get(i)).get("msgtype")).equals(
                    AppContext.getResString(R.string.view))){
                    type = "view";
                }
                // A "times" of -1 uses the without-reply template with msgdate, type, msgtype and
                // msg. Any other value uses the with-reply template, which adds replydate and
                // reply.
                fos.write((-1 != times ? String.format(
                    AppContext.getResString(R.string.div_with_reply),
                    ((Map) msgs.get(i)).get("msgdate"), type,
                    ((Map) msgs.get(i)).get("msgtype"),
                    ((Map) msgs.get(i)).get("msg"),
                    ((Map) msgs.get(i)).get("replydate"),
                    ((Map) msgs.get(i)).get("reply"))
                    : String.format(
                        AppContext.getResString(R.string.div_without_reply),
                        ((Map) msgs.get(i)).get("msgdate"), type,
                        ((Map) msgs.get(i)).get("msgtype"),
                        ((Map) msgs.get(i)).get("msg"))).getBytes());
            }

            fos.write(AppContext.getResString(R.string.html_footer).getBytes());

            fos.flush();
            fos.close();

            // The toast shows only the file name, so "/sdcard/history.html" is shown as
            // "history.html".
            Toast.makeText(
                AppContext.getContext(),
                new StringBuilder(String.valueOf(AppContext.getResString(R.string.msg_export_succeed)))
                .append(" ").append(path.substring(path.lastIndexOf("/") + 1)).toString(),
                Toast.LENGTH_LONG).show();
        }
        catch(Exception e){
            // Any failure, including a non-numeric "times", closes the stream, deletes the partial
            // file and shows the failure toast.
            if(fos != null){
            	try {
					fos.close();
				} catch (IOException e1) {
				}
            }
            if(file.exists()){
            	file.delete();
            }
            Toast.makeText(AppContext.getContext(),AppContext.getResString( R.string.msg_export_failed),
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_list);

        refreshButton = (Button) findViewById(R.id.history_refresh);
        exportButton = (Button) findViewById(R.id.history_export);

        refreshButton.setOnClickListener(new HistoryRefreshListener(this));
        exportButton.setOnClickListener(new HistoryExportListener(this));

        // Rebuilt in the same order as feedbackMessages, renaming msgdate to date, msgtype to type
        // and msg to content. That ordering lets a list position index both lists.
        historyList = new ArrayList();

        for(int i = 0; i < SenterMarketActivity.feedbackMessages.size(); i++){
            Map map = new HashMap();
            map.put("times", (String) ((Map)SenterMarketActivity.feedbackMessages.get(i)).get("times"));
            map.put("date", (String) ((Map)SenterMarketActivity.feedbackMessages.get(i)).get("msgdate"));
            map.put("type", (String) ((Map)SenterMarketActivity.feedbackMessages.get(i)).get("msgtype"));
            map.put("content", (String)((Map)SenterMarketActivity.feedbackMessages.get(i)).get("msg"));
            historyList.add(map);
        }

        historyAdapter = new HistoryAdapter(HistoryActivity.this);
        setListAdapter(historyAdapter);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        getListView().setCacheColorHint(0);
        
        // Dismisses the shared loading dialog and clears it before the update tip is shown.
        if(AppContext.loadingDialog != null){
        	AppContext.loadingDialog.dismiss();
        }
        AppContext.loadingDialog = null;
        
        AppContext.showMessage(R.string.tips, R.string.msg_update_message);
        
        // An automatic refresh follows after 300000 ms (five minutes).
        SenterMarketActivity.scheduleRefresh(handler, 300000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // These ids match the cases in onOptionsItemSelected: Menu.FIRST refreshes and Menu.FIRST
        // + 1 exports.
        menu.add(Menu.NONE, Menu.FIRST, 0, R.string.refresh);
        menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.export);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        handler = null;
        if(AppContext.loadingDialog != null){
        	AppContext.loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(HistoryActivity.this, CheckMsgActivity.class);
        intent.putExtra("checknow", position);
        startActivity(intent);
        
        Map map = new HashMap();
        // The markRead request uses the R.string.foo text as key and the countMsg text as value,
        // plus the clicked message's "recvid".
        map.put(getString(R.string.foo), getString(R.string.countMsg));
        map.put("recvid", (String) ((Map) SenterMarketActivity.feedbackMessages.get(position)).get("recvid"));
        
        MessageDb.markRead(map);
        
        // After the message is marked read, a refresh is scheduled 500 ms later.
        SenterMarketActivity.scheduleRefresh(handler, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case Menu.FIRST:

                // refreshRequested is set before refreshHistory, which itself clears only
                // refreshing, exporting and firstLoad.
                refreshRequested = true;
                refreshHistory();
                break;

            case Menu.FIRST + 1:

                showExportDialog();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

}
