/*
 * Attaches itself to the home view in its constructor and, in onAttach, calls initHome on the
 * view's host, which must be a HomeActivity.
 */
package cn.com.ralvivan;

import android.content.Context;

import cn.com.ralvivan.market.appmanager.HomeActivity;

public class HomePresenter implements Contracts.HomePresenterApi {
    private final Contracts.HomeViewApi view;
    private String tag = "AppManagerPresenter";
    private final Context context;

    public HomePresenter(Contracts.HomeViewApi view, Context context) {
        this.view = view;
        this.context = context;
        this.view.attachView(this);
    }

    @Override
    public void onAttach() {
        ((HomeActivity) view.getHost()).initHome();
    }
}
