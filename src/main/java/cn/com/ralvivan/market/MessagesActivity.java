/*
 * Shows the push-message list, which a MessageHandler fills page by page through the static
 * messages list and pageIndex that it shares with this activity. onCreate and every options-menu
 * choice reset paging, send handler messages 2 then 0, and let the adapter redraw from messages.
 * showHideMsg chooses between the two views offered as menu ids 0 and 1. On ST327 devices the same
 * two choices also appear in a popup under the title bar's more button. Tapping a row marks it
 * read, in memory and in the msg table, then opens CheckMsgActivity at that position.
 */
package cn.com.ralvivan.market;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platform.app.common.AppContext;
import platform.app.common.DeviceManager;
import platform.app.common.DeviceModel;

public class MessagesActivity extends ListActivity {
	
	Toast toast;
	MessageListAdapter adapter;
	/**
	 * Static, so the list and paging state outlive any one activity instance; onCreate replaces
	 * the list and resets pageIndex to 0.
	 */
	protected static List messages;
	private ImageView moreBarButton = null;
	private Button moreInfoButton;

	protected static int pageIndex;
	protected static Handler messageHandler;

	boolean loading;
	/**
	 * False for menu item 0 and true for item 1; it is also passed on to CheckMsgActivity as
	 * isShowHideMsg.
	 */
	boolean showHideMsg;
	
	private LinearLayout historyHeader;
	private TextView titleAppName;
    
    PopupWindow moreMenu = null;
	private LinearLayout menuContainer = null;
	MenuItemClickListener menuItemListener = new MoreMenuListener(this) ;
	
	
    /**
     * Does nothing when moreMenu was never built, which is the case on every model except ST327.
     */
    final void toggleMoreMenu(){
		if(moreMenu!=null){
			if(moreMenu.isShowing()){
				moreMenu.dismiss() ;
			}else{
				moreMenu.showAsDropDown(moreBarButton);
			}
		}
	}
    
    private void createMoreMenu(){
    	
		if(moreMenu==null){
			moreMenu = new PopupWindow(this) ;
			moreMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT) ;
			moreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT) ;

			moreMenu.setOutsideTouchable(true) ;
			moreMenu.setFocusable(true) ;
			moreMenu.setTouchable(true) ;
			moreMenu.setAnimationStyle(R.style.PopupAnimation) ;
			
			View rtContentView = getLayoutInflater().inflate(R.layout.titlebar_morebar_menulist, null,false) ;
			// menuContainer must be set here before addMenuItem runs, since each item is added
			// into it.
			menuContainer = (LinearLayout) rtContentView.findViewById(R.id.lvTitlebarMenu) ;
			moreMenu.setContentView(rtContentView) ;	
				
			
			// Ids 0 and 1 match the options-menu item ids, and the view id is what tells apart the
			// two items that share one listener.
			addMenuItem(0,R.string.view_push_msg,menuItemListener) ;
			addMenuItem(1,R.string.view_hide_msg,menuItemListener) ;
		}
	}
	
	protected final void addMenuItem(final int id,final int string_id,final MenuItemClickListener listener) {
		// Inflated against menuContainer for its layout parameters but not attached, so the
		// addView below adds it exactly once.
		View rtView = getLayoutInflater().inflate(R.layout.titlebar_morebar_menulist_item, menuContainer,false) ;
		
		TextView tvTitle = (TextView) rtView.findViewById(R.id.titlebarMenuTitle) ;
		tvTitle.setText(string_id) ;
		
		rtView.setOnClickListener(listener) ;
		rtView.setId(id) ;
		
		menuContainer.addView(rtView) ;
	}
    @Override
  	protected void onCreate(Bundle icicle) {
  		super.onCreate(icicle);
  		// Must come before setContentView, because Android rejects window features requested after
  		// the content is set.
  		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  		setContentView(R.layout.history_list);

  		
  		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_message);
		titleAppName = (TextView) findViewById(R.id.title_app_name);
		// Strip the padding around the custom title and fit its height to the title layout
		View container = (View)titleAppName.getParent().getParent();
		container.setPadding(0, 0, 0, 0);
		ViewGroup.LayoutParams lp = container .getLayoutParams();
		lp.height = ((View) titleAppName.getParent()).getLayoutParams().height;

		container.setLayoutParams(lp);
		
  		messageHandler = new MessageHandler(this);
  		moreInfoButton=(Button)findViewById(R.id.history_more_info);
  		
  		historyHeader=(LinearLayout)findViewById(R.id.history_header);
		moreInfoButton.setVisibility(View.VISIBLE);
		historyHeader.setVisibility(View.GONE);
  		
    // Only ST327 gets the popup menu; other models hide the more button entirely.
    if(DeviceManager.getInstance().getModel()== DeviceModel.ST327){
    	createMoreMenu() ;
		moreBarButton = (ImageView) findViewById(R.id.morebar) ;
		moreBarButton.setOnClickListener(new MoreBarClickListener(this)) ;
    }else{
		moreBarButton = (ImageView) findViewById(R.id.morebar) ;
		moreBarButton.setVisibility(View.GONE) ;
    }

  		messages = new ArrayList();
  		adapter = new MessageListAdapter(this);
  		this.setListAdapter(adapter);
  		// A hint of 0 is fully transparent, so the list background shows through while scrolling.
  		getListView().setCacheColorHint(0x000000);
  		AppContext.init((Context) this);
  		if(AppContext.dialog!=null)
  			AppContext.dialog.dismiss();
  		AppContext.dialog = null;
  		// This dialog is shown while the first page loads; onDestroy dismisses it.
  		AppContext.showDialog(R.string.tips, R.string.msg_pushing);
  		pageIndex = 0;
  		loading = false;
  		showHideMsg = false;
  		// As in onOptionsItemSelected, 2 is sent before 0, and only after pageIndex, loading and
  		// showHideMsg have been reset.
  		messageHandler.sendEmptyMessage(2);
  		messageHandler.sendEmptyMessage(0);
  		
  		moreInfoButton.setOnClickListener(new MoreInfoClickListener(this));  		
  	}

    @Override
  	public boolean onCreateOptionsMenu(Menu menu) {
  		menu.add(0, 0, 0, getString(R.string.view_push_msg));
  		menu.add(0, 1, 0, getString(R.string.view_hide_msg));
  		return super.onCreateOptionsMenu(menu);
  	}

  	@Override
  	protected void onDestroy() {
  		messageHandler = null;
  		AppContext.dialog.dismiss();
  		super.onDestroy();
  	}

    @SuppressWarnings("unchecked")
  	@Override
  	protected void onListItemClick(ListView l, View v, int position, long id) {
  		// Expects each entry of messages to be a map whose isread and id values are strings; "0"
  		// means unread.
  		if(((String) ((Map) messages.get(position)).get("isread")).equals("0")) {
  			((Map) messages.get(position)).put("isread", "1");
  			MessageDb.open();
  			MessageDb.db.execSQL("UPDATE msg SET isread = 1 WHERE id = ?", new Object[] { (String) ((Map) messages.get(position)).get("id") });
  			MessageDb.db.close();
  		}
  		Intent intent = new Intent(this, CheckMsgActivity.class);
  		intent.putExtra("isPushMsg", true);
  		intent.putExtra("isShowHideMsg", showHideMsg);
  		// CheckMsgActivity receives the row index rather than the message id, so it depends on the
  		// same ordering of messages.
  		intent.putExtra("checknow", position);
  		startActivity(intent);
  		super.onListItemClick(l, v, position, id);
  	}
  	
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  		// Any selected item restarts from page 0; an id other than 0 or 1 keeps the current
  		// showHideMsg.
  		messageHandler.sendEmptyMessage(2);
  		messages.clear();
  		pageIndex = 0;
  		loading = false;
  		switch(item.getItemId()) {
  		case 0:
  			showHideMsg = false;
  			break;
  		case 1:
  			showHideMsg = true;
  			break;
  		}
  		// Redraws the now empty list before the reload fills it again.
  		adapter.notifyDataSetChanged();
  		messageHandler.sendEmptyMessage(0);
  		return super.onOptionsItemSelected(item);
  	}
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
  		// Redraws on return so that rows marked read in onListItemClick show their new state.
  		if(adapter != null) {
  			adapter.notifyDataSetChanged();
  		}
  	}
    
}
