// Stand-in for the Fragmentation library's DefaultHorizontalAnimator (me.yokeyword.fragmentation, not
// served by any registry): fragments slide in from the right and out to the left, and back on pop.
package me.yokeyword.fragmentation.anim;

import com.telnovel.vcleaner.R;

public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.fragmentation_h_enter, R.anim.fragmentation_h_exit,
                R.anim.fragmentation_h_pop_enter, R.anim.fragmentation_h_pop_exit);
    }
}
