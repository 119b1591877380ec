/*
 * Plays a one-second animation for each app in the passed list in turn and stops that app's
 * background processes as each animation ends, then replaces itself in R.id.container with
 * CleanPerfectStateFragment showing the count. The index field ties the chain together:
 * onAnimationEnd handles the item at index, increments index and calls showAnimation, which starts
 * the next item or, once index reaches the list size, shows the result. Cancel stops the chain and
 * shows the number of apps handled so far. Both endings report page events through PointManager
 * and store last_save_battery_time only when total matches the list size.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.CacheListItem;
import com.telnovel.vcleaner.config.SPManager;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.util.LogUtils;

import java.util.ArrayList;

/**
 * 省电
 */
public class BatterySaveFragment extends BaseFragment implements Animator.AnimatorListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Count passed by the caller; it is compared with the list size to decide whether the save
     * time is stored.
     */
    private static final String ARG_TOTAL = "total";

    private ArrayList<CacheListItem> list;
    private int total;

    private AnimatorSet animatorSet;
    private AnimatorSet animatorSet2;
    private ObjectAnimator alphaAnimator;

    private FrameLayout frame;
    private ImageView imgIcon;
    private TextView tvNo;
    private ActivityManager activityManager;

    /**
     * Position of the app being animated, which is also the number of apps already handled.
     */
    private int index;

    public BatterySaveFragment() {
    }

    public static BatterySaveFragment newInstance(ArrayList<CacheListItem> list, int total) {
        BatterySaveFragment fragment = new BatterySaveFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, list);
        args.putInt(ARG_TOTAL, total);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

        if (getArguments() != null) {
            list = getArguments().getParcelableArrayList(ARG_PARAM1);
            total = getArguments().getInt(ARG_TOTAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_battery_save, container, false);
        frame = view.findViewById(R.id.frame);
        imgIcon = view.findViewById(R.id.img_icon);

        TextView tvTotalSize = view.findViewById(R.id.total_size);
        tvNo = view.findViewById(R.id.no);

        // With a null or empty list no animation starts, so nothing advances and only Cancel
        // leaves the screen.
        if (list != null && list.size() > 0) {
            // Shows the total after the running number in tvNo, for example 3 followed by /10.
            tvTotalSize.setText("/" + list.size());
            showAnimation();
        }

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            cancelAnimators();

            // If no app has been handled yet, the activity closes; otherwise the result screen
            // shows index, the number of apps handled so far.
            if (index <= 0) {
                getActivity().finish();
            } else {
                if (isAdded()) {
                    CleanPerfectStateFragment newFragment = CleanPerfectStateFragment.newInstance(4, String.format(getString(R.string.hibernate_num_apps), index));
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replace whatever is in the container view with this fragment
                    fragmentTransaction.replace(R.id.container, newFragment, CleanPerfectStateFragment.class.getSimpleName());
                    // Commit the transaction
                    fragmentTransaction.commitAllowingStateLoss();

                    PointManager.getInstance().setCurPageClsName("battery_saver_completed");
                    PointManager.getInstance().setLastPageclsName("battery_saver_processing");
                    PointManager.getInstance().insertOperateData("click_cancel");
                    PointManager.getInstance().uploadData();


                    // On cancel the time is stored only when the caller's total equals the list
                    // size and index has reached that total.
                    if (total == list.size() && index >= total) {
                        LogUtils.i("total/size:" + total + "/" + list.size());
                        SPManager.getInstance().putLong("last_save_battery_time", System.currentTimeMillis());
                    }
                }
            }

        });

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Sends the toolbar's navigation button to onBackPressedSupport, which only returns true,
        // so the button leaves this screen as it is.
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressedSupport();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showAnimation() {
        if (index < list.size()) {
            tvNo.setText(String.valueOf(index + 1));
            imgIcon.setImageDrawable(list.get(index).getIcon());
            // A new set is built for each app, and the field keeps only the current one so
            // cancelAnimators can detach it.
            animatorSet = new AnimatorSet();
            // shrink the icon away
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(frame, "scaleX", 1f, 1f, 0f);
            // With three values the keyframes fall at 0, 0.5 and 1 of the second, so the frame
            // stays at full size for 500 ms and then shrinks to zero over the last 500 ms; at 750
            // ms the scale is 0.5.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(frame, "scaleY", 1f, 1f, 0f);
            animatorSet.setDuration(1000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.start();

            // Only this set carries the listener, so its end alone advances to the next app.
            animatorSet.addListener(this);

            animatorSet2 = new AnimatorSet();
            // The number pops from 40 to 48 and back down to 32 within 200 ms, then holds for 800
            // ms, matching the one-second shrink.
            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(tvNo, "textSize", 40f, 48f);
            textAnimator.setDuration(100);
            textAnimator.setInterpolator(new AccelerateInterpolator());

            ObjectAnimator textAnimator1 = ObjectAnimator.ofFloat(tvNo, "textSize", 48f, 32f);
            textAnimator1.setDuration(100);
            textAnimator1.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator textAnimator2 = ObjectAnimator.ofFloat(tvNo, "textSize", 32f, 32f);
            textAnimator2.setDuration(800);
            textAnimator2.setInterpolator(new LinearInterpolator());
            animatorSet2.playSequentially(textAnimator, textAnimator1, textAnimator2);
            animatorSet2.start();

            // Fades the number to 20% opacity over the same second.
            alphaAnimator = ObjectAnimator.ofFloat(tvNo, "alpha", 1.0f, 0.2f);
            alphaAnimator.setDuration(1000);
            alphaAnimator.start();
        } else if (index >= list.size()) {
            if (isAdded()) {
                // The result text uses the full list size here rather than index.
                CleanPerfectStateFragment newFragment = CleanPerfectStateFragment.newInstance(4, String.format(getString(R.string.hibernate_num_apps), list.size()));
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replace whatever is in the container view with this fragment
                fragmentTransaction.replace(R.id.container, newFragment, CleanPerfectStateFragment.class.getSimpleName());
                // Commit the transaction
                fragmentTransaction.commitAllowingStateLoss();

                PointManager.getInstance().setCurPageClsName("battery_saver_completed");
                PointManager.getInstance().setLastPageclsName("battery_saver_processing");
                PointManager.getInstance().insertOperateData("none");
                PointManager.getInstance().uploadData();

                // On natural completion the time is stored whenever total matches the list size,
                // with no check on index.
                if (total == list.size()) {
                    LogUtils.i("total/size:" + total + "/" + list.size());
                    SPManager.getInstance().putLong("last_save_battery_time", System.currentTimeMillis());
                }
            }
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (index <= list.size()) {
            // Stops the background processes of the app whose animation just finished, before
            // index moves on.
            CacheListItem item = list.get(index);
            activityManager.killBackgroundProcesses(item.getPackageName());
            LogUtils.d("killBackgroundProcesses packageName->" + item.getPackageName());
        }
        // Incrementing and calling showAnimation here chains the items one after another.
        index++;
        showAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the base class neither pops a child nor
        // finishes the activity while apps are being handled.
        return true;
    }

    private void cancelAnimators() {
        if (animatorSet != null) {
            // cancel() also calls onAnimationEnd, which would stop the shown app and go on.
            animatorSet.removeListener(this);
            animatorSet.cancel();
        }
        // The text and alpha animators carry no listener, so cancelling them only stops the
        // visuals.
        if (animatorSet2 != null) {
            animatorSet2.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled before super, so no later animation end stops another app or swaps fragments
        // once the fragment is being destroyed.
        cancelAnimators();
        super.onDestroy();
    }
}
