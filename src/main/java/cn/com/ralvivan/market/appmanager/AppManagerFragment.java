/*
 * Shows the app lists the presenter delivers under two bottom-navigation tabs, recommended apps
 * and updatable apps, with pull-to-refresh and a tap that opens a detail screen. The presenter is
 * created in onCreate and hands itself back through attachView. Its service is bound in
 * onCreateView and unbound in onDestroyView. A SortedAppList arrives through showAppList, or
 * through setAppList before the view exists, and refreshList copies the sublist chosen by
 * filterType into apps, the list the adapter draws. showAppList also sets the update-count badge
 * and ends the refresh spinner.
 */
package cn.com.ralvivan.market.appmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.AppManagerPresenter;
import cn.com.ralvivan.BadgeHandle;
import cn.com.ralvivan.BaseFragment;
import cn.com.ralvivan.Contracts.AppManagerPresenterApi;
import cn.com.ralvivan.Contracts.AppManagerViewApi;
import cn.com.ralvivan.Logger;
import cn.com.ralvivan.SortedAppList;
import cn.com.ralvivan.market.R;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class AppManagerFragment extends BaseFragment implements AppManagerViewApi {
    private String tag = AppManagerFragment.class.getSimpleName();
    /**
     * The selected tab, starting on recommended; both refreshList and the item click read it to
     * pick a sublist of appList.
     */
    private ListTab filterType = ListTab.Recommend;


    @BindView(R.id.navigation)
    BottomNavigationViewEx navigation;
    @BindView(R.id.lvAppList)
    ListView lvAppList;
    @BindView(R.id.refreshAppList)
    SwipeRefreshLayout refreshAppList;
    @BindView(R.id.empty_prompt)
    TextView mEmptyPrompt;
    Unbinder unbinder;

    private AppManagerPresenterApi presenter;
    private SortedAppList appList;
    /**
     * The adapter's backing list: refreshList clears and refills this same instance, so it must
     * not be swapped for a new list or the adapter would keep drawing the old one.
     */
    private List<AppBean> apps = new ArrayList<>();
    private AppListAdapter adapter;

    /**
     * Rebuilds the visible list for the current tab and returns early until a list has arrived. An
     * empty sublist makes the prompt visible with a tab-specific text; otherwise the prompt is
     * hidden. A filterType with no case leaves apps cleared, so the list shows empty.
     */
    private void refreshList() {
        if (appList == null) {
            return;
        }
        apps.clear();
        switch (this.filterType) {
            case Recommend:
                apps.addAll(appList.getRecommendList());
                mEmptyPrompt.setVisibility(View.INVISIBLE);
                if (appList.getRecommendList().size() == 0) {
                    mEmptyPrompt.setVisibility(View.VISIBLE);
                    mEmptyPrompt.setText(R.string.key_todaywithoutrecommend);
                }
                break;
            case Update:
                apps.addAll(appList.getUpdateList());
                mEmptyPrompt.setVisibility(View.INVISIBLE);
                if (appList.getUpdateList().size() == 0) {
                    mEmptyPrompt.setVisibility(View.VISIBLE);
                    mEmptyPrompt.setText(R.string.key_todaywithoutupdate);
                }
                break;

            default:
                break;
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Called from onViewCreated, after ButterKnife has bound the views these listeners are set on.
     */
    private void setupListeners() {

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_recommend:
                        filterType = ListTab.Recommend;
                        break;
                    case R.id.navigation_update:
                        filterType = ListTab.Update;
                        break;

                    default:

                        // Items other than the two tabs return false, so the navigation view does
                        // not mark them selected and the list is left unchanged.
                        return false;
                }

                refreshList();
                return true;
            }
        });

        refreshAppList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until showAppList or showRefreshError calls
                // stopRefreshing.
                presenter.openHome();
            }
        });
        lvAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppBean app = null;
                // The position indexes the current tab's sublist in appList, which holds the same
                // entries in the same order that refreshList copied into apps.
                switch (filterType) {
                    case Recommend:
                        app = appList.getRecommendList().get(position);
                        break;
                    case Update:
                        app = appList.getUpdateList().get(position);
                        break;

                }

                if (app != null) {
                    Intent intent = new Intent(getActivity(), AppDetailActivity.class);
                    intent.putExtra("app", app);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_app_manager, container, false);
        // Relies on attachView having been called before the view is created.
        presenter.bindService();
        // Views are bound here, so the list view and adapter set up below exist only after this
        // call.
        unbinder = ButterKnife.bind(this, view);
        // The adapter shares apps by reference and also gets the presenter.
        adapter = new AppListAdapter(getContext(), apps, presenter);
        lvAppList.setAdapter(adapter);

        return view;
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupListeners();

        // A list handed over with setAppList before the view existed is shown now, once the views
        // that showAppList touches are bound.
        if (appList != null) {
            showAppList(appList);
        }


    }

    @Override
    public void attachView(AppManagerPresenterApi presenter) {
        this.presenter = presenter;
    }

    /**
     * Replaces the badge on the navigation item at the tab's ordinal, so the ListTab order must
     * match the order of the navigation items. Negative counts are shown as 0. The previous badge,
     * kept in the item view's tag, is hidden before a new one is bound and stored there. If no
     * item view exists at that index, nothing happens.
     */
    public synchronized void updateBadge(AppManagerViewApi.ListTab tab, int count) {

        if (count < 0) {
            count = 0;
        }

        View v = navigation.getBottomNavigationItemView(tab.ordinal());
        QBadgeView badge;
        if (v != null) {
            if ((badge = (QBadgeView) v.getTag()) != null) {
                badge.hide(true);
            }

            badge = new QBadgeView(getActivity());
            badge.bindTarget(v)
                    .setBadgeNumber(count)
                    .setGravityOffset(50.0F, 2.0F, true)
                    .setBadgePadding(2.0F, true)
                    .setBadgeTextSize(12.0F, true).setOnDragStateChangedListener(new BadgeHandle.DragStateListener() {
                @Override
                public void onDragStateChanged(int dragState, BadgeHandle badge, View targetView) {
                    // 5: the badge was dragged away
                    if (5 == dragState) {
                        Logger.i(tag, "小红点被戳破了！");
                    }
                }
            });
            v.setTag(badge);

        }
    }

    public void setAppList(SortedAppList appList) {
        this.appList = appList;
    }

    public void showRefreshError(Throwable throwable) {
        Logger.e(tag, "onRefreshError: ", throwable);
        stopRefreshing();
    }

    public void stopRefreshing() {
        refreshAppList.setRefreshing(false);
    }

    @Override
    public void showToast(int msgRes, int length) {
        Toast.makeText(getContext(), msgRes, length).show();
    }

    public void showAppList(SortedAppList appList) {
        Logger.d(tag, "showAppList: sortAppList-->" + appList.toString());


        this.appList = appList;
        // Only the update tab gets a count; for example, three updatable apps set its badge to 3.
        updateBadge(AppManagerViewApi.ListTab.Update, appList.getUpdateList().size());
        refreshList();
        stopRefreshing();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new instance is not stored here; the presenter field is filled only through
        // attachView.
        new AppManagerPresenter(this, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the presenter's attach work repeats each time the fragment is
        // started again.
        presenter.onAttach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the service is released, the reverse of the order used in
        // onCreateView.
        unbinder.unbind();
        presenter.unbindService();
    }
}
