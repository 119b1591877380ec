/*
 * Adapts a list of T to RecyclerView rows that all use one layout. onCreateViewHolder inflates
 * that layout, builds the holder class named by the subclass's type argument through reflection,
 * links the holder back to the adapter and wires the row tap. onBindViewHolder then hands the item
 * at the bound position to convert. Row taps and child taps fan out to the same listener list, and
 * each dispatch iterates a copy, so a listener may add listeners while it is being called.
 */
package com.prilevio.common.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilevio.common.widget.recyclerview.listener.OnItemClickListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T, one layout per row: subclasses fill a row in convert. The
 * adapter shows the very list given to setNewData (not a copy), so callers may change that list
 * and call notifyDataSetChanged. Taps on a row go to the OnItemClickListeners' SimpleOnItemClick;
 * taps on children registered with BaseViewHolder.addOnClickListener go to onItemChildClick.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected final int mLayoutResId;
    protected List<T> mData;
    /**
     * Listeners are kept in add order and not deduplicated, so adding one object twice makes it
     * run twice per tap.
     */
    private final List<OnItemClickListener> onItemClickListeners = new ArrayList<>();

    public BaseQuickAdapter(int layoutResId) {
        this.mLayoutResId = layoutResId;
        this.mData = new ArrayList<>();
    }

    /**
     * Shows data, keeping the caller's list object; null shows an empty list.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing: with three items, getItem(3) and
        // getItem(-1) both return null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final K holder = createBaseViewHolder(view);
        // The back link lets BaseViewHolder.addOnClickListener reach dispatchItemChildClick;
        // without it, child taps are dropped.
        holder.adapter = this;
        view.setOnClickListener(v -> {
            // The position is read at tap time rather than captured here, because the holder is
            // reused for other rows. NO_POSITION means the row is being removed or is not yet laid
            // out, so the tap is ignored.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                for (OnItemClickListener listener : new ArrayList<>(onItemClickListeners)) {
                    listener.SimpleOnItemClick(this, v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        // Walks up from the concrete subclass and uses the first type argument that is a
        // BaseViewHolder class. A type variable or a parameterized type is not a Class and is
        // skipped; when no argument matches, a plain BaseViewHolder is made.
        for (Class<?> z = getClass(); z != null; z = z.getSuperclass()) {
            Type type = z.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    Class<?> holderClass = (Class<?>) arg;
                    try {
                        Class<?> outer = holderClass.getEnclosingClass();
                        // A non-static inner holder takes its enclosing instance as a hidden first
                        // constructor argument, so it is built with this adapter, which must be an
                        // instance of that enclosing class. Other holders need a constructor, of
                        // any visibility, that takes only a View.
                        if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())
                                && outer != null && outer.isInstance(this)) {
                            Constructor<?> c = holderClass.getDeclaredConstructor(outer, View.class);
                            c.setAccessible(true);
                            return (K) c.newInstance(this, view);
                        }
                        Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
                        c.setAccessible(true);
                        return (K) c.newInstance(view);
                    } catch (Exception e) {
                        // A missing constructor and a throwing constructor both surface as one
                        // unchecked exception that names the holder class.
                        throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    /**
     * Fills the row of item.
     */
    protected abstract void convert(K helper, T item);

    void addOnItemClickListener(OnItemClickListener listener) {
        onItemClickListeners.add(listener);
    }

    void dispatchItemChildClick(View view, int position) {
        for (OnItemClickListener listener : new ArrayList<>(onItemClickListeners)) {
            listener.onItemChildClick(this, view, position);
        }
    }
}
