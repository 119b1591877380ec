/*
 * Fragment base with placeholder presenter and model type arguments, an empty initUI and a layout
 * id of 0.
 */
package com.prilevio.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public class CoreBaseNoneFragment extends CoreBaseFragment<NonePresenter, NoneModel> {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initUI(View view, @Nullable Bundle savedInstanceState) {

    }
}
