package com.prilevio.common.widget.recyclerview.listener;

import android.view.View;

import com.prilevio.common.widget.recyclerview.BaseQuickAdapter;

/**
 * Taps in a CoreRecyclerView: SimpleOnItemClick for a row (view is the row), onItemChildClick for a
 * child view registered with BaseViewHolder.addOnClickListener (view is that child).
 */
public abstract class OnItemClickListener {

    public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
