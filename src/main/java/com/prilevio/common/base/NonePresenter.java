/*
 * Raw-typed presenter whose onStart does nothing; used as the T type argument.
 */
package com.prilevio.common.base;

public class NonePresenter extends BasePresenter {
    @Override
    public void onStart() {

    }
}
