package com.prilevio.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prilevio.common.utils.TypeUtils;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * @ClassName: CoreBaseFragment
 * @Description: 基类Fragment. Like CoreBaseActivity: the layout comes from getLayoutId, the
 * presenter (type argument T) and model (E) are made through TypeUtils and bound when both exist
 * and this fragment implements BaseView, and initUI runs once the view exists.
 */
public abstract class CoreBaseFragment<T extends BasePresenter, E extends BaseModel> extends SupportFragment {

    protected String TAG;
    /**
     * The host activity and its context, set on attach.
     */
    protected Activity mActivity;
    protected Context mContext;
    /**
     * p层 对象
     */
    public T mPresenter;
    /**
     * m层 对象
     */
    public E mModel;
    protected Toast mToast;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        mPresenter = TypeUtils.getGenericInstance(this, 0);
        mModel = TypeUtils.getGenericInstance(this, 1);
        if (mPresenter != null && mModel != null && (this instanceof BaseView)) {
            mPresenter.attachVM((BaseView) this, mModel);
        }
    }

    /**
     * Inflates getLayoutId(); a layout id of 0 gives no view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (mPresenter != null) {
            mPresenter.detachVM();
        }
    }

    /**
     * The default back: pops a child fragment while the child back stack holds more than one,
     * otherwise finishes the host activity. Returns true, as the back press is handled here (the
     * toolbar arrow of the result page calls this directly).
     */
    @Override
    public boolean onBackPressedSupport() {
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else if (mActivity != null) {
            mActivity.finish();
        }
        return true;
    }

    public void showLoading(String message) {
        if (mActivity == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void dismissLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showError(String error) {
    }

    public void showEmpty() {
    }

    public void showToast(String message) {
        if (mContext == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 布局资源id
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图
     */
    public abstract void initUI(View view, @Nullable Bundle savedInstanceState);
}
