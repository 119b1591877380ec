/*
 * Defers loadData until the fragment is visible. onActivityCreated loads at once unless hidden,
 * checking isHidden on a fresh start and isSupportHidden after restore; otherwise the first
 * onHiddenChanged(false) loads with the bundle kept from onCreate. isDataLoaded then blocks
 * further loads from onHiddenChanged, so a tab added hidden loads when first shown and later
 * hide/show cycles do nothing.
 */
package com.prilevio.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 *  懒加载类 基类
 */

public abstract class CoreBaseLazyFragment<T extends BasePresenter, E extends BaseModel> extends CoreBaseFragment<T, E> {
    private boolean isDataLoaded = false;

    private Bundle savedBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            if (!isHidden()) {
                isDataLoaded = true;
                loadData(null);
            }
        } else {
            if (!isSupportHidden()) {
                isDataLoaded = true;
                loadData(savedInstanceState);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isDataLoaded && !hidden) {
            isDataLoaded = true;
            loadData(savedBundle);
        }
    }

    protected abstract void loadData(@Nullable Bundle savedInstanceState);
}
