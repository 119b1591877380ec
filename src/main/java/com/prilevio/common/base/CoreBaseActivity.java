/*
 * Base activity that obtains a screen's presenter and model through TypeUtils and drives their
 * lifecycle. onCreate locks portrait and runs init, which sets the layout and loading dialog,
 * attaches the presenter, calls initView and pushes the activity onto ActivityStack, then calls
 * initData; onDestroy removes it from the stack and detaches the presenter. Layouts can be wrapped
 * in a left-edge swipe-back container, and one current toast and one dialog are reused.
 */
package com.prilevio.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prilevio.common.ActivityStack;
import com.prilevio.common.R;
import com.prilevio.common.utils.TypeUtils;
import com.prilevio.common.widget.SwipeBackLayout;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import rx.Observable;

/**
 *
 * @ClassName: CoreBaseActivity
 * @Description: 基类Activity，支持滑动返回
 */
public abstract class CoreBaseActivity<T extends BasePresenter, E extends
        BaseModel> extends SupportActivity {

    /**
     * 当前context
     */
    protected Context mContext;
    /**
     * 当前类名
     */
    protected String TAG;
    /**
     * 短时间提示
     */
    protected Toast mToast;
    /**
     * 为true时直接使用布局，为false时包裹滑动返回视图
     */
    private boolean isOpen = true;
    /**
     * p层 对象
     */
    public T mPresenter;
    /**
     * m层 对象
     */
    public E mModel;
    /**
     * dialog
     */
    protected ProgressDialog mProgressDialog;
    /**
     * 滑动返回视图
     */
    private SwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        /**
         * 设置竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initData runs after init, so the presenter is attached and initView has finished by the
        // time it is called.
        init(savedInstanceState);
        initData();
    }

    private void init(Bundle savedInstanceState) {
        TAG = this.getClass().getSimpleName();
        mContext = this;
        setContentView(getLayoutId());
        mProgressDialog = new ProgressDialog(mContext);
        // Created not cancelable by outside touch; showLoading only builds its own cancelable
        // dialog when this one is null.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("加载中...");

        // Index 0 is asked for the presenter and 1 for the model, following the order of T and E
        // in the class declaration.
        mPresenter = TypeUtils.getGenericInstance(this, 0);
        mModel = TypeUtils.getGenericInstance(this, 1);

        // Attaching needs both instances and a subclass that implements BaseView; this class alone
        // does not, so otherwise the presenter keeps a null view and model.
        if (mPresenter != null && mModel != null && (this instanceof BaseView)) {
            mPresenter.attachVM((BaseView) this, mModel);
        }
        initView(savedInstanceState);
        /**
         * 放入集合栈 管理
         */
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 从集合栈移除
         */
        ActivityStack.getInstance().finishActivity(this);
        // Runs after removal from the stack; detaching releases the presenter's Rx subscriptions
        // and drops its references to this activity.
        if (mPresenter != null) {
            mPresenter.detachVM();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (isOpen()) {
            super.setContentView(layoutResID);
        } else {
            // getContainer must run first because it creates swipeBackLayout, which the inflated
            // layout is added to below.
            super.setContentView(getContainer());
            // Inflated with no parent, so the layout's root layout_ attributes are not applied
            // before it is added to swipeBackLayout.
            View realView = LayoutInflater.from(this).inflate(layoutResID, null);
            realView.setBackgroundColor(getResources().getColor(R.color.colorBackground));
            swipeBackLayout.addView(realView);
        }
    }

    private View getContainer() {
        RelativeLayout swipeBackRootLayout = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        ivShadow = new ImageView(this);
        ivShadow.setBackgroundColor(getResources().getColor(R.color.theme_black_7f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The shadow is added first, so it sits beneath swipeBackLayout in the RelativeLayout's
        // drawing order.
        swipeBackRootLayout.addView(ivShadow, params);
        swipeBackRootLayout.addView(swipeBackLayout);
        // Shadow alpha falls as the swipe advances: progress 0.25 gives alpha 0.75, and progress 1
        // makes it fully transparent.
        swipeBackLayout.setOnSwipeBackListener((v, progress) -> ivShadow.setAlpha(1 - progress));
        return swipeBackRootLayout;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void onBackPressedSupport() {
        // Back finishes through supportFinishAfterTransition, so a shared-element return
        // transition can play where the platform supports it.
        supportFinishAfterTransition();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // 设置横向动画
        return new DefaultHorizontalAnimator();
    }

    /**
     * 沉浸式状态栏，子类若要使用，重写即可
     */
    public void setStatusBarColor() {
    }

    /**
     * 普通toolBar设置，默认显示返回箭头
     *
     * @param toolbar
     * @param title
     */
    protected void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        // The navigation arrow calls finish directly, bypassing onBackPressed and
        // onBackPressedSupport.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    protected void setToolBar(Toolbar toolbar, int title) {
        setToolBar(toolbar, getString(title));
    }

    /**
     * 带 Bundle 选项启动Activity
     *
     * @param clz
     * @param bundle
     */
    public void startActivity(Class<? extends Activity> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // The bundle is passed as launch options, not as intent extras; before Jelly Bean it is
        // dropped and the plain intent starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, bundle);
        } else {
            startActivity(intent);
        }
    }

    public void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(this, clz));
    }

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    public void showToast(String message, long seconds) {
        // Only one toast is kept: a previous one is cancelled before the new one replaces mToast.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        // The timer captures this toast in a local, so it cancels only this one even if mToast is
        // replaced later.
        final Toast toast = mToast;
        // Cancels this toast after the delay, ending it early if the delay is shorter than its display
        // time.
        Observable.timer(seconds, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> toast.cancel());
    }

    public void showToast(int message, long seconds) {
        showToast(getString(message), seconds);
    }

    public void showToast(String message) {
        // The delay is taken in milliseconds, so this default cancels the toast after 1.5 seconds.
        showToast(message, 1500);
    }

    public void showToast(int message) {
        showToast(getString(message));
    }

    /**
     * 自定义的toast
     *
     * @param view
     */
    public void showCustomToast(View view) {
        showCustomToast(view, 3000);
    }

    public void showCustomToast(View view, long seconds) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new Toast(this);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setView(view);
        mToast.show();
        final Toast toast = mToast;
        Observable.timer(seconds, TimeUnit.MILLISECONDS)
                .subscribe(aLong -> toast.cancel());
    }

    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showLoading(String message) {
        // A new dialog is only made if none exists; otherwise the existing one is dismissed first
        // so the new message appears on a fresh show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(true);
        } else {
            dismissLoading();
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void showError(String error) {
    }

    public void showEmpty() {
    }

    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 布局资源id
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * 返回键监听
     */
    public void onReturnClick(View v) {
        // Signature matches what a layout's android:onClick needs; the click is logged and handled
        // as a back press.
        Log.d(TAG, "onReturnClick >>>");
        onBackPressed();
    }
}
