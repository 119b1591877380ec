package com.prilevio.common.base;

/**
 * @ClassName: BaseView
 * @Description: view基类
 */
public interface BaseView {
    /**
     * 开启dialog，显示加载
     *
     * @param title
     */
    void showLoading(String title);

    /**
     * 取消dialog，取消显示加载
     */
    void dismissLoading();

    /**
     * 错误
     *
     * @param msg
     */
    void showError(String msg);

    /**
     * 空布局
     */
    void showEmpty();

    /**
     * 显示toast
     *
     * @param msg
     */
    void showToast(String msg);
}
