/*
 * Presenter contract; onAttach is the single hook each presenter implements.
 */
package cn.com.ralvivan;

public interface MvpPresenter {
    void onAttach();
}
