// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation, not served by any
// registry), on the support library's Fragment. SupportActivity offers each back press to the top
// SupportFragment's onBackPressedSupport before handling it itself.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {

    /**
     * The host activity, set when the fragment is attached.
     */
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            _mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Called for a back press while this is the top fragment. Return true to consume it; false (the
     * default) lets the host activity handle it.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Pops the top entry of this fragment's child back stack.
     */
    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * Whether this fragment is hidden; the fragment manager keeps the hidden state across a restore.
     */
    public boolean isSupportHidden() {
        return isHidden();
    }
}
