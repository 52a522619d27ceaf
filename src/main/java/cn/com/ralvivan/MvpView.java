/*
 * View side of the view-presenter pair, typed by its presenter and by the lifecycle event enum
 * that bindUntilEvent accepts.
 */
package cn.com.ralvivan;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * mvp 中的View,
 */
public interface MvpView<T extends MvpPresenter, P extends Enum> {
    /**
     * 绑定到指定的生命周期事件
     */
    <V> LifecycleTransformer<V> bindUntilEvent(P event);

    /**
     * 在presenter的构造方法中，将MvpView和Presenter连起来
     */
    void attachView(T presenter);

    void showMessageDialog(String info, final boolean finishSelf, final boolean finishAll);

    void showProgressRes(int res);

    void hideProgress();
}
