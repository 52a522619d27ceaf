/*
 * Shows a single message and icon while the app list is not ready, with a refresh button for the
 * no-network case. The host sets the message and icon after constructing the fragment.
 * onViewCreated reads them, so they must be set before the view is created. The fragment builds
 * its own HomePresenter in onCreate and receives it through attachView. The refresh button reruns
 * the presenter's onAttach.
 */
package cn.com.ralvivan.market.appmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.ralvivan.BaseFragment;
import cn.com.ralvivan.BitmapUtil;
import cn.com.ralvivan.Contracts.HomePresenterApi;
import cn.com.ralvivan.Contracts.HomeViewApi;
import cn.com.ralvivan.HomePresenter;
import cn.com.ralvivan.market.R;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

public final class AppPromptFragment extends BaseFragment implements HomeViewApi {


    Unbinder unbinder;

    @BindView(R.id.tvPromptMsg)
    TextView tvPromptMsg;
    @BindView(R.id.imagePrompt)
    ImageView imagePrompt;
    @BindView(R.id.button_refresh)
    Button button_refresh;
    Drawable icon;

    /**
     * The message shown when setMessageRes is never called.
     */
    int messageRes = R.string.app_name;
    HomePresenterApi presenter;

    @OnClick(R.id.button_refresh)
    public void onRefreshClicked() {
        presenter.onAttach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_prompt, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public <V> LifecycleTransformer<V> bindUntilEvent(ActivityEvent destroy) {
        return null;
    }

    public void setIcon(Drawable bitmapDrawable) {

        this.icon = bitmapDrawable;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // When no icon was supplied, the launcher icon is decoded and used instead.
        if (icon == null) {
            icon = BitmapUtil.bitmapToDrawable(getActivity(), BitmapUtil.decodeBitmap(getActivity(), R.mipmap.ic_launcher));
        }

        imagePrompt.setImageDrawable(icon);
        tvPromptMsg.setText(messageRes);
        // Only the no-network message reveals the refresh button. The code never hides it, so for
        // other messages it keeps the visibility set in the layout.
        if (messageRes == R.string.msg_without_net_access) {
            button_refresh.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void attachView(HomePresenterApi presenter) {
        this.presenter = presenter;
    }

    public void setMessageRes(int res) {
        this.messageRes = res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new HomePresenter(this, getActivity());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();


    }
}
