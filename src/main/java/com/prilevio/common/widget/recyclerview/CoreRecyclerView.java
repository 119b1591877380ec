package com.prilevio.common.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prilevio.common.widget.recyclerview.listener.OnItemClickListener;

/**
 * A view holding one RecyclerView that fills it, set up with a layout manager and a
 * BaseQuickAdapter through init.
 */
public class CoreRecyclerView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;

    public CoreRecyclerView(Context context) {
        this(context, null);
    }

    public CoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A vertical list.
     */
    public CoreRecyclerView init(BaseQuickAdapter adapter) {
        return init(new LinearLayoutManager(getContext()), adapter);
    }

    public CoreRecyclerView init(RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        return this;
    }

    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Adds a listener of row and child taps to the adapter given to init (call init first).
     */
    public CoreRecyclerView addOnItemClickListener(OnItemClickListener listener) {
        mAdapter.addOnItemClickListener(listener);
        return this;
    }
}
