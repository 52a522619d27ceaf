/*
 * Main screen of an app market: it builds a custom title bar, starts init, loader and poll
 * threads, and keeps the shared static lists that those threads and helper classes read and fill.
 * Server results come in through loadUpdateData, and refreshLists sorts marketItems into updates
 * and recommendations using installedPackages and installedVersions, then tells the tab handlers
 * to redraw. A Timer runs RefreshTask first after 15000 ms and then every 300000 ms; startLoading
 * and scheduleRefresh swap in a new Timer. loadGeneration counts reloads: it limits self-update
 * detection to the first load and holds back empty-list dialogs right after a reload. onDestroy
 * stops threads, releases ports and resets the static counters so the next onCreate starts again
 * at generation 0.
 */
package cn.com.ralvivan.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lib.util.AppContext;
import app.lib.util.DeviceManager;
import app.lib.util.DeviceModel;
import app.lib.util.IconUtil;
import app.lib.util.Setup;
import app.lib.widget.PopupMenuWindow;

/**
 * The activity is its own click listener, but onClick only handles the download button. Most state
 * is static, so it is shared with the threads and outlives any one instance.
 */
public class SenterMarketActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate, so it always points at the most recently created activity.
     */
    public static SenterMarketActivity instance;
    /**
     * Read by refreshLists as package name to installed version string; it must be filled before
     * refreshLists runs.
     */
    protected static Map installedVersions;
    /**
     * Package name to port number stored as a String; onResume parses the value and releases that
     * port once the package shows up in installedPackages.
     */
    public static Map pendingInstalls;
    /**
     * Package names; refreshLists leaves out any market item whose package is in this list.
     */
    protected static List installedPackages;
    /**
     * Each entry is a Map with keys such as package, version, md5 and size, and it is what
     * loadUpdateData posts to the server.
     */
    protected static List marketItems;
    protected static List pendingList;
    /**
     * Both this list and recommendList are cleared at the start of loadUpdateData and
     * refreshLists, so a failed pass leaves them empty or partly filled.
     */
    protected static List updateList;
    protected static List recommendList;
    protected static List unusedListS;
    protected static List unusedListT;
    /**
     * Holds WorkerThread objects, which onDestroy cancels and interrupts if they are still alive.
     */
    protected static List workerThreads;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every reschedule creates a new Timer
     * instead of reusing this one.
     */
    static Timer refreshTimer;
    /**
     * Receives message 112 from refreshLists to show the empty-list dialogs; set in onCreate.
     */
    protected static Handler mainHandler;
    /**
     * Points at this activity's messageHandler after onCreate or startLoading, or at whatever
     * handler was passed to scheduleRefresh.
     */
    protected static Handler callbackHandler;
    /**
     * Starts true. While true, onResume calls startLoading, the options menu hides Messages and
     * Upgrade, and the key combos work on any tab.
     */
    protected static boolean localMode;
    /**
     * When true, onResume calls startLoading, and startLoading sets it back to false.
     */
    public static boolean isLoading;
    protected static String selectedTag;
    /**
     * onResume sends message 4 again while this is true and pendingAboutKey is above -1; the key
     * combo in onKeyDown sets the key to 0.
     */
    protected static boolean hasPendingAbout;
    static int pendingAboutKey;
    /**
     * Same as the About pair, but with message 5 and pendingQuitKey.
     */
    protected static boolean hasPendingQuit;
    static int pendingQuitKey;
    /**
     * These three record the server entry for this app's own package. They are only filled while
     * loadGeneration is 0, and the first match wins.
     */
    static boolean foundSelfUpdate;
    static String selfMd5;
    static int selfSize;
    /**
     * refreshLists compares this with loadGeneration and then copies loadGeneration into it, so
     * the empty-list dialogs are held back for one pass after each reload.
     */
    private static int lastLoadGeneration;
    /**
     * startLoading raises this whenever a tab host exists; once it is above 0, self-update
     * detection stops.
     */
    static int loadGeneration;
    protected static int resetCounter;
    /**
     * onDestroy releases portBase - 5 and portBase - 1 depending on the MessageDb flags, then
     * every port from portBase to portEnd inclusive.
     */
    public static int portBase;
    public static int portEnd;
    /**
     * When non-null, refreshLists sends 255 to this handler and to recommendHandler; onDestroy
     * sets both to null.
     */
    protected static Handler updateHandler;
    protected static Handler recommendHandler;
    TextView appNameView;
    private TextView downButton;
    TextView loadDetailView;
    TabHost tabHost;
    Bundle savedState;
    private PackageBroadcastReceiver packageReceiver;
    LoaderThread loaderThread;
    InitThread initThread;
    CheckThread checkThread;
    DownloadThread downloadThread;
    private PollThread pollThread;
    PopupMenuWindow downloadDialog;
    String downloadUrl;
    Dialog dialog;
    /**
     * Keeps the current tab index taken by startLoading just before the tabs are cleared.
     */
    int savedTab;
    /**
     * Counts presses of 5 or @ toward the hidden key combos in onKeyDown.
     */
    private int keyComboCount;
    boolean unusedFlagO;
    private boolean unusedFlagP;
    /**
     * Three drawables that IconUtil.compose merges into the icon above the loading text. They
     * start as the prepare image, and startLoading changes all three to forward.
     */
    int[] navIcons;

    private ImageView moreBarView = null;// 更多图标菜单，ST327右上角的图标
    PopupWindow moreMenuPopup = null;// ST327弹出菜单
    /**
     * The container that addMenuItem adds to, so buildMoreMenu must assign it before adding any
     * items.
     */
    private LinearLayout menuListLayout = null;
    // ST327弹出菜单中的子菜单项的监听器
    MenuItemListener menuItemListener = new MoreMenuItemListener(this);

    /**
     * Created in the constructor, so it exists before onCreate; this file sends it codes 3, 4, 5
     * and 112.
     */
    Handler messageHandler;
    /**
     * Listener: download button
     */
    private View.OnClickListener downClickListener;

    static {
        // Static defaults. onDestroy sets the counters and pending flags back to these values
        // because statics stay alive for as long as the process does.
        refreshTimer = null;
        mainHandler = null;
        callbackHandler = null;
        localMode = true;
        isLoading = false;
        selectedTag = null;
        hasPendingAbout = false;
        pendingAboutKey = -1;
        hasPendingQuit = false;
        pendingQuitKey = -1;
        foundSelfUpdate = false;
        selfMd5 = "0";
        selfSize = 0;
        lastLoadGeneration = 0;
        loadGeneration = 0;
        resetCounter = 0;
        // portEnd starts equal to portBase, so the loop in onDestroy releases only 1365 unless
        // portEnd has been raised.
        portBase = 1365;
        portEnd = portBase;
        updateHandler = null;
        recommendHandler = null;
    }

    public SenterMarketActivity() {
        dialog = null;
        savedTab = 0;
        keyComboCount = 0;
        unusedFlagO = false;
        unusedFlagP = false;
        navIcons = new int[]{
                cn.com.ralvivan.market.R.drawable.navigation_prepare,
                cn.com.ralvivan.market.R.drawable.navigation_prepare,
                cn.com.ralvivan.market.R.drawable.navigation_prepare};
        // Each activity instance gets its own handler and download-menu listener, both tied to
        // this instance.
        messageHandler = new MainHandler(this);
        downClickListener = new DownloadMenuListener(this);
    }

    /**
     * Synchronized on the class, so only one fetch runs at a time. It posts marketItems with the
     * action getChangeMarketData, reads listSJ into updateList and listTJ into recommendList, and
     * then looks for this app's own package among the updates.
     */
    protected static synchronized void loadUpdateData() {
        updateList.clear();
        recommendList.clear();
        foundSelfUpdate = false;
        try {
            String ret;
            JSONObject responseJson;
            JSONArray listSj;
            JSONArray listTj;
            HttpResponse response;
            Map<String, String> temp;

            // Timing is only printed when AppContext.debug is set.
            long start = System.currentTimeMillis();
            response = MessageDb.post(marketItems,
                    "getChangeMarketData");
            // Any status other than 200 returns early, with both lists already cleared and
            // foundSelfUpdate false.
            if (200 != response.getStatusLine().getStatusCode()) {
                if (AppContext.debug) {
                    System.out.println("post failed, "
                            + response.getStatusLine().toString());
                }
                return;
            }
            if (AppContext.debug) {
                System.out.println("postMEID delayed: "
                        + (System.currentTimeMillis() - start) + "ms");
            }
            start = System.currentTimeMillis();
            // The body is decoded with the charset name kept in the utf8 string resource.
            ret = EntityUtils.toString(response.getEntity(),
                    AppContext.getString(cn.com.ralvivan.market.R.string.utf8));
            new ArrayList().addAll(marketItems);

            // A malformed body throws JSONException here, which the outer catch prints.
            responseJson = new JSONObject(ret);
            listSj = new JSONArray();
            listTj = new JSONArray();

            // Inside this block any failure returns silently, such as a missing key, a missing
            // array or a size that is not a number. Entries added before the failure stay in the
            // lists.
            try {
                listSj = responseJson.getJSONArray("listSJ");
                listTj = responseJson.getJSONArray("listTJ");

                for (int i = 0; i < listSj.length(); i++) {
                    JSONObject obj = listSj.getJSONObject(i);
                    temp = new HashMap<String, String>();
                    temp.put("package", obj.getString("package"));
                    temp.put("logo", obj.getString("logo"));
                    temp.put("name", obj.getString("name"));
                    temp.put("rank", obj.getString("rank"));
                    temp.put("version", obj.getString("version"));
                    temp.put("size", obj.getString("size"));
                    temp.put("times", obj.getString("times"));
                    temp.put("modify", obj.getString("modify"));
                    temp.put("dis", obj.getString("dis"));
                    temp.put("md5", obj.getString("md5"));
                    // Entries whose package contains "com.ralvivan" go to the head of the list, so
                    // they come out in reverse server order ahead of the rest. Other entries keep
                    // server order.
                    if (temp.get("package").toString().contains("com.ralvivan")) {
                        updateList.add(0, temp);
                    } else {
                        updateList.add(temp);
                    }

                }
                // Recommendations get the same ordering rule as updates: com.ralvivan packages go
                // to the front in reverse order, and the rest follow in server order.
                for (int i = 0; i < listTj.length(); i++) {
                    JSONObject obj = listTj.getJSONObject(i);
                    temp = new HashMap<String, String>();
                    temp.put("package", obj.getString("package"));
                    temp.put("logo", obj.getString("logo"));
                    temp.put("name", obj.getString("name"));
                    temp.put("rank", obj.getString("rank"));
                    temp.put("version", obj.getString("version"));
                    temp.put("size", obj.getString("size"));
                    temp.put("times", obj.getString("times"));
                    temp.put("modify", obj.getString("modify"));
                    temp.put("dis", obj.getString("dis"));
                    temp.put("md5", obj.getString("md5"));
                    if (temp.get("package").toString().contains("com.ralvivan")) {
                        recommendList.add(0, temp);
                    } else {
                        recommendList.add(temp);
                    }
                }

                // Only on the first load (loadGeneration 0) and only for the first entry whose
                // package equals this app's package name. selfSize comes from Integer.parseInt, so
                // a value such as "12.5" throws and ends the method through the inner catch.
                for (int i = 0; i < updateList.size(); i++) {
                    String name = (String) ((Map) updateList.get(i)).get("package");
                    if (loadGeneration == 0 && !foundSelfUpdate
                            && AppContext.getContext().getPackageName().equals(name)) {
                        foundSelfUpdate = true;
                        selfMd5 = (String) ((Map) updateList.get(i)).get("md5");
                        selfSize = Integer.parseInt((String) ((Map) updateList.get(i)).get(
                                "size"));
                    }
                }
            } catch (Exception e) {
                return;
            }


            if (AppContext.debug) {
                System.out
                        .println("parse json delayed: "
                                + (System
                                .currentTimeMillis() - start)
                                + "ms");
            }

            start = System.currentTimeMillis();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running timer, stores callback in callbackHandler and starts RefreshTask after
     * firstTime ms, then every 300000 ms (5 minutes).
     */
    protected static void scheduleRefresh(Handler callback, long firstTime) {
        callbackHandler = callback;
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), firstTime,
                300000L);
    }

    /**
     * Rebuilds both lists locally, without the network. It skips items whose package is in
     * installedPackages. A package found in installedVersions goes to updateList only when
     * AppContext.isNewerVersion(installed, offered) is true, and a package missing from
     * installedVersions goes to recommendList. Needs marketItems, installedPackages and
     * installedVersions to be non-null.
     */
    protected static void refreshLists() {
        updateList.clear();
        recommendList.clear();
        foundSelfUpdate = false;
        for (int i = 0; i < marketItems.size(); i++) {
            String name = (String) ((Map) marketItems.get(i)).get("package");
            boolean foundAppInstalled = false;
            for (int j = 0; j < installedPackages.size(); j++) {
                if (name.equals(installedPackages.get(j))) {
                    foundAppInstalled = true;
                    break;
                }
            }
            // Packages in the list are skipped
            if (!foundAppInstalled) {
                // An installed package that is not newer lands in neither list. Any exception from
                // the version check or from parseInt drops only that item.
                if (installedVersions.containsKey(name)) {
                    try {
                        if (AppContext.isNewerVersion((String) installedVersions
                                .get(name),
                                (String) ((Map) marketItems.get(i)).get(
                                        "version"))) {
                            // Update detected
                            if (loadGeneration == 0 && !foundSelfUpdate
                                    && AppContext.getContext().getPackageName().equals(name)) {
                                foundSelfUpdate = true;
                                selfMd5 = (String) ((Map) marketItems.get(i))
                                        .get("md5");
                                selfSize = Integer.parseInt((String) ((Map) marketItems
                                        .get(i)).get("size"));
                            }
                            updateList.add(marketItems.get(i));
                        }
                    } catch (Exception e) {
                    }
                } else {
                    recommendList.add(marketItems.get(i));
                }
            }
        }

        // Message 112 carries arg1 1 and arg2 255. It is only sent when the market has items, none
        // of them qualify, and no reload happened since the last pass. Example: startLoading
        // raises loadGeneration from 0 to 1, so the next pass skips the dialog and the pass after
        // it can show one.
        if (null != updateHandler) {
            updateHandler.sendEmptyMessage(255);
            if (0 == updateList.size() && 0 != marketItems.size()
                    && lastLoadGeneration == loadGeneration) {
                Message msg = mainHandler.obtainMessage(
                        112, 1, 255, AppContext
                                .getString(cn.com.ralvivan.market.R.string.msg_dialog_update_empty));
                mainHandler.sendMessage(msg);
            }
        }
        if (null != recommendHandler) {
            recommendHandler.sendEmptyMessage(255);
            if (0 == recommendList.size() && 0 != marketItems.size()
                    && lastLoadGeneration == loadGeneration) {
                Message msg = mainHandler.obtainMessage(
                        112, 1, 255, AppContext
                                .getString(cn.com.ralvivan.market.R.string.msg_dialog_recom_empty));
                mainHandler.sendMessage(msg);
            }
        }
        // Records the generation so that the following pass counts as a steady state.
        lastLoadGeneration = loadGeneration;
    }

    /**
     * The cancelled timer stays referenced; scheduleRefresh and startLoading replace it before
     * scheduling again.
     */
    protected static void stopRefresh() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
    }

    /**
     * 显示或隐藏ST327的弹出菜单
     */
    final void toggleMoreMenu() {
        // Does nothing on models where buildMoreMenu never ran, because moreMenuPopup stays null.
        if (moreMenuPopup != null) {
            if (moreMenuPopup.isShowing()) {
                moreMenuPopup.dismiss();
            } else {
                moreMenuPopup.showAsDropDown(moreBarView);
            }
        }
    }

    /**
     * 构建ST327的弹出菜单及其子菜单项
     */
    private void buildMoreMenu() {
        // 构建popwindow子项(一次性)
        if (moreMenuPopup == null) {
            // 实例化
            moreMenuPopup = new PopupWindow(this);
            // The popup sizes to its content and takes focus, so key and touch input go to it
            // while it is open.
            moreMenuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setOutsideTouchable(true);
            moreMenuPopup.setFocusable(true);
            moreMenuPopup.setTouchable(true);
            // 设置动画效果
            moreMenuPopup
                    .setAnimationStyle(cn.com.ralvivan.market.R.style.PopupAnimation);

            // 设置内容视图
            View menuView = getLayoutInflater().inflate(
                    cn.com.ralvivan.market.R.layout.titlebar_morebar_menulist, null, false);
            // menuListLayout has to be set here, before the addMenuItem calls below add to it.
            menuListLayout = (LinearLayout) menuView
                    .findViewById(cn.com.ralvivan.market.R.id.lvTitlebarMenu);
            moreMenuPopup.setContentView(menuView);

            // 添加子菜单项
            addMenuItem(0, cn.com.ralvivan.market.R.string.help, menuItemListener);
            // Ids 0 to 4 become the item views' ids, so the shared listener can tell the items
            // apart by getId. These differ from the options menu ids, which run from 1 to 5.
            addMenuItem(1, cn.com.ralvivan.market.R.string.messages,
                    menuItemListener);
            addMenuItem(2, cn.com.ralvivan.market.R.string.upgrade,
                    menuItemListener);
            addMenuItem(3, cn.com.ralvivan.market.R.string.about, menuItemListener);
            addMenuItem(4, cn.com.ralvivan.market.R.string.quit, menuItemListener);
        }

    }

    /**
     * Does nothing while the previous pollThread is still alive. Otherwise it clears the tabs,
     * shows the loading layout again, starts new loader and poll threads and restarts the refresh
     * timer. pollThread must not be null, which onCreate ensures.
     */
    final void startLoading() {
        if (!this.pollThread.isAlive()) {
            new CleanupThread(
                    this,
                    AppContext.dataDir)
                    .start();

            // Raising loadGeneration here turns off self-update detection and holds back the next
            // empty-list dialogs.
            if (null != tabHost) {
                // Reset the tab host
                loadGeneration++;
                savedTab = tabHost.getCurrentTab();
                AppContext.releaseView(tabHost.getTabWidget()
                        .getChildAt(0));
                tabHost.removeAllViews();
                tabHost.clearAllTabs();
            }
            // All three icons change to forward so the loading screen looks different from the
            // first start.
            navIcons[0] = cn.com.ralvivan.market.R.drawable.navigation_forward;
            navIcons[1] = cn.com.ralvivan.market.R.drawable.navigation_forward;
            navIcons[2] = cn.com.ralvivan.market.R.drawable.navigation_forward;
            setContentView(cn.com.ralvivan.market.R.layout.load);
            this.loadDetailView = (TextView) findViewById(cn.com.ralvivan.market.R.id.load_detail);
            this.loadDetailView.setCompoundDrawables(null, IconUtil.compose(navIcons),
                    null,
                    null);

            // start the loader and poll threads
            this.loaderThread = new LoaderThread(this);
            loaderThread.start();

            this.pollThread = new PollThread(this);
            pollThread.start();

            // Schedule the refresh timer
            callbackHandler = messageHandler;
            // Replaced, not reused: a cancelled Timer cannot schedule again. RefreshTask first
            // runs after 15000 ms, then every 300000 ms.
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(), 15000L,
                    300000L);


            // Cleared so that onResume only reloads again if localMode is set or something sets
            // isLoading again.
            isLoading = false;
        }
    }


    /**
     * 添加弹出菜单子菜单项
     *
     * @param id       资源或者标识
     * @param nameResID 名字id
     * @param l        侦听器
     */
    protected final void addMenuItem(int id, int nameResID, MenuItemListener l) {
        // menuListLayout is passed as parent so the item gets the right layout params, but
        // attachToRoot is false, so the view is added explicitly below.
        View evItem = getLayoutInflater().inflate(
                cn.com.ralvivan.market.R.layout.titlebar_morebar_menulist_item,
                menuListLayout, false);

        TextView title = (TextView) evItem
                .findViewById(cn.com.ralvivan.market.R.id.titlebarMenuTitle);
        title.setText(nameResID);
        evItem.setOnClickListener(l);
        // The id is what lets the shared listener tell the items apart.
        evItem.setId(id);
        menuListLayout.addView(evItem);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // Override methods
    @Override
    public void onClick(View v) {
        // Each click creates a new PopupMenuWindow anchored to downButton and stores it in
        // downloadDialog, replacing the one before.
        switch (v.getId()) {

            case cn.com.ralvivan.market.R.id.down:
                downloadDialog = new PopupMenuWindow(
                        this, downClickListener);
                downloadDialog.showAt(downButton);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(cn.com.ralvivan.market.R.layout.load);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                cn.com.ralvivan.market.R.layout.title);

        // The context is set before Setup.init and MessageDb.init, which get it through
        // AppContext.
        AppContext.setContext(this);
        Setup.init(AppContext.getContext(),
                null);

        MessageDb.init();
        instance = this;

        // data directory depends on the device model
        if (DeviceManager.getInstance().getModel() != DeviceModel.ST307
                && DeviceManager.getInstance().getModel() != DeviceModel.ST317E
                && DeviceManager.getInstance().getModel() != DeviceModel.ST317W
                && DeviceManager.getInstance().getModel() != DeviceModel.ST327
                && DeviceManager.getInstance().getModel() != DeviceModel.ST907) {
            // For the other models, dataDir becomes the base directory plus the project name. The
            // five listed models keep whatever dataDir AppContext already holds.
            AppContext.dataDir = AppContext.getBaseDir() + "/"
                    + AppContext.getString(cn.com.ralvivan.market.R.string.project_name);
        }

        // Clears the data directory chosen above before loading starts.
        new CleanupThread(
                this,
                AppContext.dataDir).start();

        appNameView = (TextView) findViewById(cn.com.ralvivan.market.R.id.title_app_name);
        downButton = (TextView) findViewById(cn.com.ralvivan.market.R.id.down);

        // Fit the title container to the custom title's height
        final View content = (View) this.appNameView.getParent().getParent();
        // Removes the padding of the title bar's outer container and gives it the height of the
        // custom title row, so that the two match.
        content.setPadding(0, 0, 0, 0);
        final ViewGroup.LayoutParams lp_content = content.getLayoutParams();
        lp_content.height = ((View) this.appNameView.getParent()).getLayoutParams().height;
        content.setLayoutParams(lp_content);

        // Only ST327 gets the overflow popup; on other models the morebar icon is hidden and
        // toggleMoreMenu does nothing.
        if (DeviceManager.getInstance().getModel() == DeviceModel.ST327) {  // ST327更多图标菜单
            // 构建ST327菜单
            buildMoreMenu();

            moreBarView = (ImageView) findViewById(cn.com.ralvivan.market.R.id.morebar);
            moreBarView.setOnClickListener(new MoreBarClickListener(this));
        } else {
            moreBarView = (ImageView) findViewById(cn.com.ralvivan.market.R.id.morebar);
            moreBarView.setVisibility(View.GONE);
        }

        appNameView.setOnClickListener(new TitleClickListener(this));

        this.downButton.setOnClickListener(this);
        this.loadDetailView = (TextView) findViewById(cn.com.ralvivan.market.R.id.load_detail);
        this.loadDetailView.setCompoundDrawables(null, IconUtil.compose(navIcons),
                null, null);
        // Keeps the bundle for later use by other parts of the activity.
        savedState = savedInstanceState;

        // and start the initialize thread

        initThread = new InitThread(this);
        // Three threads start here; startLoading later checks pollThread to decide whether it may
        // reload.
        initThread.start();


        this.loaderThread = new LoaderThread(this);
        loaderThread.start();


        this.pollThread = new PollThread(this);
        pollThread.start();

        // Both shared handlers now point at this instance, replacing any handler from an earlier
        // instance.
        mainHandler = messageHandler;
        callbackHandler = mainHandler;

        unusedListT = null;
        unusedListS = null;
        foundSelfUpdate = false;
        // The static collections are created again on every onCreate, replacing those of any
        // earlier instance.
        pendingInstalls = new HashMap();
        installedPackages = new ArrayList();
        marketItems = new ArrayList();
        pendingList = new ArrayList();
        updateList = new ArrayList();
        recommendList = new ArrayList();
        workerThreads = new ArrayList();

        // These flags are set to false here and checked by onDestroy to decide which extra ports
        // to release.
        MessageDb.auxPortUsed = false;
        MessageDb.controlPortUsed = false;
        MessageDb.dataPortUsed = false;

        // Schedule the refresh timer
        refreshTimer = new Timer();
        // First refresh after 15000 ms, then every 300000 ms.
        refreshTimer.schedule(new RefreshTask(), 15000L,
                300000L);

        // register package event receiver
        packageReceiver = new PackageBroadcastReceiver();
        // Package broadcasts carry package: URIs, so the filter only matches them because the data
        // scheme "package" is added.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 删除
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Only the poll, check and download threads are interrupted here; worker threads are
        // handled further down.
        if (null != pollThread && pollThread.isAlive()) {
            pollThread.interrupt();
        }
        if (null != checkThread && checkThread.isAlive()) {
            checkThread.interrupt();
        }
        if (null != downloadThread && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }

        // unregister package event receiver
        if (null != packageReceiver) {
            // Setting the field to null afterward stops a second call from unregistering again.
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        // clean up data directories
        if (DeviceManager.getInstance().getModel() == DeviceModel.ST307
                || DeviceManager.getInstance().getModel() == DeviceModel.ST317E
                || DeviceManager.getInstance().getModel() == DeviceModel.ST317W
                || DeviceManager.getInstance().getModel() == DeviceModel.ST327) {
            // On ST307, ST317E, ST317W and ST327 both dataDir and the data file path are cleared;
            // ST907 is not in this list.
            new CleanupThread(this, AppContext.dataDir)
                    .start();
            new CleanupThread(this, AppContext
                    .getDataFilePath()).start();
        }

        // release ports
        if (MessageDb.auxPortUsed) {
            // With portBase 1365: 1360 is released if the aux port was used, 1364 if the control
            // or data port was used, then 1365 through portEnd.
            AppContext.releasePort(portBase - 5);
        }
        if (MessageDb.controlPortUsed || MessageDb.dataPortUsed) {
            AppContext.releasePort(portBase - 1);
        }
        for (int i = portBase; i <= portEnd; i++) {
            AppContext.releasePort(i);
        }
        if (refreshTimer != null){
            refreshTimer.cancel();
        }
        // clear processed worker thread instances
        for (int i = 0; i < workerThreads.size(); i++) {
            // Each live worker is cancelled first and then interrupted.
            if (null != workerThreads.get(i)
                    && ((WorkerThread) workerThreads.get(i)).isAlive()) {
                ((WorkerThread) workerThreads.get(i)).cancel();
                ((WorkerThread) workerThreads.get(i)).interrupt();// 中断此线程。
            }
        }

        // Setting these to null stops refreshLists from messaging the views of a destroyed
        // activity.
        recommendHandler = null;
        updateHandler = null;

        if (null != AppContext.progressDialog) {
            AppContext.progressDialog.dismiss();
            AppContext.progressDialog = null;
        }

        // Resetting the statics means the next onCreate starts at generation 0, so self-update
        // detection works again and no About or Quit is pending.
        SenterMarketActivity.lastLoadGeneration = 0;
        SenterMarketActivity.loadGeneration = 0;
        SenterMarketActivity.resetCounter = 0;
        SenterMarketActivity.hasPendingAbout = false;
        SenterMarketActivity.pendingAboutKey = -1;
        SenterMarketActivity.hasPendingQuit = false;
        SenterMarketActivity.pendingQuitKey = -1;


        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly; it shows the exit dialog and consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AppContext.createExitDialog(
                    this).show();
            return true;
        } else {
            // Every other key is logged to stdout.
            System.out.println("keyCode: " + keyCode);
            // Hidden combos, only in local mode or on tab 0: exactly three presses of 5 or @
            // followed by * or , asks for About (message 4), and followed by # or . asks for Quit
            // (message 5). Example: 5,5,5,* sends 4, while 5,5,5,5,* counts to 4 and only resets.
            // Any other key resets the count.
            if (SenterMarketActivity.localMode
                    || (null != tabHost && tabHost.getCurrentTab() == 0)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_5:
                    case KeyEvent.KEYCODE_AT:
                        this.keyComboCount++;
                        break;
                    case KeyEvent.KEYCODE_STAR:
                    case KeyEvent.KEYCODE_COMMA:
                        if (3 == this.keyComboCount) {
                            SenterMarketActivity.pendingAboutKey = 0;
                            messageHandler.sendEmptyMessage(4);
                        }
                        this.keyComboCount = 0;
                        break;
                    case KeyEvent.KEYCODE_POUND:
                    case KeyEvent.KEYCODE_PERIOD:
                        if (3 == this.keyComboCount) {
                            SenterMarketActivity.pendingQuitKey = 0;
                            messageHandler.sendEmptyMessage(5);
                        }
                        this.keyComboCount = 0;
                        break;
                    default:
                        this.keyComboCount = 0;
                        break;
                }
            }
            // Keys other than Back also go on to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 to 5 match the ones added in onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                // Help
                String readme = "Readme_"
                        + (getString(cn.com.ralvivan.market.R.string.app_title).equals("Example Store") ? "EN"
                        : "SC") + ".html";
                // The readme asset is Readme_EN.html when the app title equals "Example Store" and
                // Readme_SC.html otherwise. The target folder is the base directory on builds
                // whose fingerprint contains XT316, and the shared_path string resource on all
                // others.
                String cloudDir;
                if (Build.FINGERPRINT.contains("XT316")) {
                    cloudDir = AppContext.getBaseDir();
                } else {
                    cloudDir = this.getString(cn.com.ralvivan.market.R.string.shared_path);
                }
                String filePathHTML = cloudDir
                        + "/"
                        + this.getString(cn.com.ralvivan.market.R.string.project_name)
                        + "/"
                        + this.getString(cn.com.ralvivan.market.R.string.readme);
                // An old copy is deleted so the asset is always copied fresh.
                File fileHTML = new File(filePathHTML);
                if (fileHTML.exists()) {
                    fileHTML.delete();
                }
                try {
                    // The parent directory is created from everything before the last slash in the
                    // target path.
                    AppContext.makeDirs(filePathHTML
                            .substring(
                                    0,
                                    filePathHTML.lastIndexOf("/")));
                    InputStream htmlInputStream = AppContext
                            .openAsset(readme);
                    // Copies the asset in 256-byte chunks until read returns -1.
                    byte[] buffer = new byte[256];
                    FileOutputStream htmlOutStream = new FileOutputStream(
                            fileHTML);
                    int read = htmlInputStream.read(buffer);
                    while (-1 != read) {
                        htmlOutStream.write(buffer, 0, read);
                        read = htmlInputStream.read(buffer);
                    }
                    htmlOutStream.flush();
                    htmlInputStream.close();
                    htmlOutStream.close();
                } catch (Exception e) {
                    // If the copy fails, a toast is shown and break skips opening the viewer.
                    Toast.makeText(
                            this,
                            this.getString(cn.com.ralvivan.market.R.string.msg_bad_readme),
                            Toast.LENGTH_LONG).show();
                    break;
                }
                try {
                    // The copied file is opened with ACTION_VIEW as text/html. If no activity can
                    // show it, the exception is caught and a toast with "..." appended is shown.
                    Intent readmeIntent = new Intent(Intent.ACTION_VIEW);
                    Uri readmeURI = Uri.fromFile(fileHTML);
                    readmeIntent.setDataAndType(readmeURI, "text/html");
                    startActivity(readmeIntent);
                } catch (Exception e) {
                    Toast.makeText(
                            this,
                            this.getString(cn.com.ralvivan.market.R.string.msg_bad_readme)
                                    + this.getString(cn.com.ralvivan.market.R.string.dot_dot_dot),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // Self-upgrade
                if (null != AppContext.progressDialog) {
                    AppContext.progressDialog.dismiss();
                }
                AppContext.progressDialog = null;
                AppContext
                        .createProgressDialog(
                                cn.com.ralvivan.market.R.string.upgrade,
                                cn.com.ralvivan.market.R.string.msg_upgrade_checking);
                AppContext.progressDialog.show();
                new UpgradeThread(
                        this).start();
                break;
            case 3:
                // Launch message activity

                Intent m = new Intent(SenterMarketActivity.this,
                        MessagesActivity.class);

                SenterMarketActivity.this.startActivity(m);
                break;
            case 4:
                // About
                try {
                    // Message 112 with arg1 2 and arg2 255 carries the about text followed by the
                    // version info; any exception while building it is ignored.
                    Message infoMsg = messageHandler
                            .obtainMessage(
                                    112,
                                    2,
                                    255,
                                    getString(cn.com.ralvivan.market.R.string.msg_about)
                                            + AppContext.getVersionInfo(null));
                    messageHandler.sendMessage(infoMsg);
                } catch (Exception e) {
                }
                break;
            case 5:
                // Quit
                AppContext.createExitDialog(
                        this).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The activity's own dialog is dismissed, but the shared progress dialog is only hidden,
        // so AppContext.progressDialog keeps its reference.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (null != AppContext.progressDialog
                && AppContext.progressDialog.isShowing()) {
            AppContext.progressDialog.hide();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens, so a change to localMode shows up the next time
        // the menu opens.
        menu.clear();
        menu.add(0, 1, 0, this.getString(cn.com.ralvivan.market.R.string.help));
        // Messages (id 3) and Upgrade (id 2) appear only outside local mode, in that order after
        // Help.
        if (!SenterMarketActivity.localMode) {
            menu.add(0, 3, 0,
                    this.getString(cn.com.ralvivan.market.R.string.messages));
            menu.add(0, 2,
                    0, getString(cn.com.ralvivan.market.R.string.upgrade));
        }
        menu.add(0, 4, 0,
                this.getString(cn.com.ralvivan.market.R.string.about));
        menu.add(0, 5, 0, this.getString(cn.com.ralvivan.market.R.string.quit));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Runs again after every pause, so pending About or Quit requests and finished installs
        // are handled each time the activity returns.
        super.onResume();
        Log.e("", "sentermarketActivity   " + "--------onResume");
        // AppContext is pointed back at this activity in case another activity replaced it.
        AppContext.setContext(this);

        Iterator pit;

        // A pending About or Quit is sent again, for example when it was requested while another
        // activity was on screen.
        if (SenterMarketActivity.hasPendingAbout
                && SenterMarketActivity.pendingAboutKey > -1) {
            messageHandler.sendEmptyMessage(4);
        }
        if (SenterMarketActivity.hasPendingQuit
                && SenterMarketActivity.pendingQuitKey > -1) {
            messageHandler.sendEmptyMessage(5);
        }

        // release the ports of pending installs whose package is listed
        for (int i = 0; i < installedPackages.size(); i++) {
            // A new iterator is made for each installed package. Removing through pit.remove
            // avoids ConcurrentModificationException, and each matching package's port is released
            // once.
            pit = pendingInstalls.entrySet().iterator();
            while (pit.hasNext()) {
                Map.Entry package_port = (Map.Entry) pit.next();
                if (((String) installedPackages.get(i))
                        .equals(package_port.getKey())) {
                    AppContext.releasePort(
                            Integer.parseInt((String) package_port.getValue()));
                    pit.remove();
                }
            }
        }

        // Local mode or a pending load rebuilds the screen through startLoading; otherwise message
        // 3 is sent only once tabs exist.
        if (SenterMarketActivity.localMode
                || SenterMarketActivity.isLoading) {
            startLoading();
        } else {
            if (null != tabHost) {
                messageHandler
                        .sendEmptyMessage(3);
            }
        }
    }
}
