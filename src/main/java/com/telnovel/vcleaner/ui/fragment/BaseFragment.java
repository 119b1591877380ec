/*
 * Base fragment for the Fragmentation library that keeps the host activity, sends back presses to
 * child fragments or closes the activity, and starts activities by class.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telnovel.vcleaner.util.MyContextWrapper;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MyContextWrapper.wrap(context);
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public boolean onBackPressedSupport() {
        // With more than one child back-stack entry the top child is popped; otherwise the host
        // activity finishes.
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else {
            if (_mActivity != null) {
                _mActivity.finish();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _mActivity = null;
    }

    protected void startActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent(mActivity, cls);
        startActivity(intent);
    }
}
