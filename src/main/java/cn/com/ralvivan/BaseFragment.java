/*
 * Fragment base that forwards progress, dialog and keyboard calls to its hosting BaseActivity, so
 * fragments and their activity share one spinner counter and one alert.
 */
package cn.com.ralvivan;

import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
    protected BaseActivity hostActivity = null;

    public void showMessageDialog(String info, boolean finishSelf, boolean finishAll) {
        hostActivity.hideProgress();
        hostActivity.showMessageDialog(info, finishSelf, finishAll);
    }

    public void showProgressRes(int res) {
        hostActivity.showProgress(getString(res));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // hostActivity is null before this runs, so the forwarding methods must not be called
        // earlier; a host that is not a BaseActivity fails the cast.
        hostActivity = (BaseActivity) getHost();
        super.onActivityCreated(savedInstanceState);
    }

    public void hideProgress() {
        hostActivity.hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        hostActivity.hideKeyboard();
    }

}
