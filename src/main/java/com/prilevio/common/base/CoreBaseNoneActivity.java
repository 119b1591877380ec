/*
 * Activity base for screens without their own presenter or model: placeholder type arguments,
 * no-op hooks, layout id 0.
 */
package com.prilevio.common.base;

import android.os.Bundle;

/**
 * 不需要 presenter 和 model 时使用
 */

public class CoreBaseNoneActivity extends CoreBaseActivity<NonePresenter, NoneModel> {

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
