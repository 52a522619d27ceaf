/*
 * List of apps. The "isUpdateList" extra chooses between updates and market apps. ItemAdapter
 * shows the list, while ItemLoadThread loads it in the background and reports through ItemHandler.
 * Tapping a row opens AppInfoActivity with the same flag and position, so both screens index the
 * same static list in SenterMarketActivity.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import app.common.util.AppContext;

public class ItemActivity extends ListActivity {

    ItemAdapter adapter = null;
    
    boolean isUpdateList = false;

    Handler handler = new ItemHandler(this);

    @Override
    public void onBackPressed() {
        // Back shows the dialog from AppContext.createDialog, using the activity stored in
        // AppContext, and never calls super, so this screen isn't finished here.
        AppContext.createDialog( (Activity) AppContext.getContext()).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isUpdateList = getIntent().getBooleanExtra("isUpdateList", false);

        adapter = new ItemAdapter(this, isUpdateList);

        setListAdapter(adapter);
        
        new ItemLoadThread(this, isUpdateList).start();
        
        getListView().setCacheColorHint(0);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, AppInfoActivity.class);
        intent.putExtra("isUpdateList", isUpdateList);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
