/*
 * Implements every BaseView callback as a no-op, so calls made through it have no visible effect.
 */
package com.prilevio.common.base;

public class EmptyView implements BaseView {
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void dismissLoading() {

    }


    @Override
    public void showError(String msg) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showToast(String msg) {

    }
}
