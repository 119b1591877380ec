/*
 * Loads the app list from AppsMgrManager on a worker thread, sorts a copy by name, size or install
 * time according to the type argument, and hands it to the main thread, where it becomes the list
 * the RecyclerView adapter reads. The list field is shared by the adapter, the holders and the
 * public update methods. Checking an item writes the flag into its AppMgrInfo and reports the list
 * and item to a host activity that implements IListener. Callers refresh through update() or
 * updateExistData(), and both rerun the load.
 */
package com.telnovel.vcleaner.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.config.AppsMgrManager;
import com.telnovel.vcleaner.mvp.bean.AppMgrInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppDateFragment extends Fragment {
    /**
     * Sort keys passed to newInstance; the default type 0 sorts by name, and any value outside
     * these three leaves the loaded order unchanged.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_SIZE = 1;
    public static final int TYPE_DATE = 2;
    private static final String ARG_TYPE = "type";
    private int type = 0;
    /**
     * Current rows; null until the first non-empty load is posted, and read by the adapter for its
     * count and binding.
     */
    private List<AppMgrInfo> list;
    private AppsAdapter mAdapter;
    /**
     * Main-looper handler, created lazily by the first load that finds data.
     */
    private Handler handler;
    private IListener listener;
    private ProgressBar progressBar;

    public AppDateFragment() {
    }

    public static AppDateFragment newInstance(int type) {
        AppDateFragment fragment = new AppDateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
        // Loads on a new thread so the manager call and sorting run off the main thread; the
        // result arrives later through the handler, and updateList skips the redraw if the adapter
        // does not exist yet.
        new Thread(() -> initAppsData()).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAppsData() {
        final List<AppMgrInfo> data = AppsMgrManager.getInstance().getAppsMgrData();
        // Null or empty data posts nothing, so the rows shown before stay in place.
        if (data != null && !data.isEmpty()) {
            // Sorting a new ArrayList leaves the order of the manager's list untouched.
            final List<AppMgrInfo> sorted = new ArrayList<>(data);
            switch (type) {
                case TYPE_NAME:
                    sortName(sorted);
                    break;
                case TYPE_SIZE:
                    sortSize(sorted);
                    break;
                case TYPE_DATE:
                    sortDate(sorted);
                    break;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // The swap and redraw run on the main thread, the same thread on which the adapter
            // reads the list.
            handler.post(() -> {
                list = sorted;
                updateList();
            });
        }
    }

    private void updateList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row whose package name equals targetPkg (TextUtils.equals, so two
     * nulls also match) and redraws all rows; any later duplicates stay.
     */
    public void updateList(String targetPkg) {
        for (int i = 0; list != null && i < list.size(); i++) {
            AppMgrInfo info = list.get(i);
            if (TextUtils.equals(info.getPackageName(), targetPkg)) {
                list.remove(i);
                break;
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the checked flag onto the first row with the same package name as temp; if no row
     * matches, nothing changes.
     */
    public void updateCheck(AppMgrInfo temp) {
        for (int i = 0; list != null && i < list.size(); i++) {
            AppMgrInfo info = list.get(i);
            if (TextUtils.equals(info.getPackageName(), temp.getPackageName())) {
                info.setChecked(temp.isChecked());
                final int position = i;
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one; the single-row redraw is deferred to that thread's queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mAdapter) {
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_date, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.app_mgr_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AppsAdapter();
        recyclerView.setAdapter(mAdapter);
        progressBar = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements IListener receives check changes; otherwise listener stays
        // null and updateUninstallBtn does nothing.
        if (context instanceof IListener) {
            listener = (IListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface IListener {
        void update(List<AppMgrInfo> list, AppMgrInfo info);
    }

    public class AppsAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(View.inflate(parent.getContext(), R.layout.item_app_mgr_layout, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The size check skips positions past the current end of the list.
            if (holder instanceof Holder && position < list.size()) {
                ((Holder) holder).initData(list.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName;
        TextView appDate;
        TextView appSize;
        CheckBox checkBox;
        ProgressBar progressBar;

        Holder(View view) {
            super(view);

            icon = view.findViewById(R.id.app_icon);
            checkBox = view.findViewById(R.id.check_mark);
            appSize = view.findViewById(R.id.app_size);
            progressBar = view.findViewById(R.id.progress);
            appName = view.findViewById(R.id.app_name);
            appDate = view.findViewById(R.id.app_date);
        }

        public void initData(AppMgrInfo info) {
            if (info.getIcon() != null) {
                icon.setImageDrawable(info.getIcon());
            }
            // The listener is replaced before setChecked, so a recycled holder no longer writes
            // into the item it showed before; if setChecked changes the box, the new listener
            // fires, stores the same flag and notifies the host.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                info.setChecked(isChecked);
                updateUninstallBtn(info);
            });
            checkBox.setChecked(info.isChecked());
            // A negative size hides both views, zero shows only the spinner, and a positive size
            // shows its text, which is formatted once and kept in sizeShow for later binds.
            if (info.getAllSize() < 0) {
                progressBar.setVisibility(View.GONE);
                appSize.setVisibility(View.GONE);
            } else if (info.getAllSize() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                appSize.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                appSize.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getSizeShow())) {
                    info.setSizeShow(AppsMgrManager.getInstance().formatMemoryByte(info.getAllSize()));
                }
                appSize.setText(info.getSizeShow());
            }

            if (!TextUtils.isEmpty(info.getAppName())) {
                appName.setText(info.getAppName());
            }
            // The install date text is formatted once per item and cached in dataShow.
            if (TextUtils.isEmpty(info.getDataShow())) {
                info.setDataShow(AppsMgrManager.getInstance().formatShowDate(info.getInstallTime()));
            }
            appDate.setText(info.getDataShow());
        }
    }

    private List<AppMgrInfo> sortName(List<AppMgrInfo> list) {
        Collections.sort(list, (o1, o2) -> o1.getAppName().compareToIgnoreCase(o2.getAppName()));
        return list;
    }

    private List<AppMgrInfo> sortSize(List<AppMgrInfo> list) {
        // Negating the comparison sorts the largest first: for sizes 10 and 20, compareTo gives
        // -1, which is negated to 1, so 20 comes before 10.
        Collections.sort(list, (o1, o2) -> -Long.valueOf(o1.getAllSize()).compareTo(o2.getAllSize()));
        return list;
    }

    private List<AppMgrInfo> sortDate(List<AppMgrInfo> list) {
        try {
            // Newest install first, using the same negation; if the sort throws
            // IllegalArgumentException, the stack trace is printed and the list is returned in
            // whatever order the sort left it.
            Collections.sort(list, (o1, o2) -> -Long.valueOf(o1.getInstallTime()).compareTo(o2.getInstallTime()));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updateExistData() {
        initAppsData();
    }

    /**
     * Asks AppsMgrManager to refresh its data; both a full update and a single-item update reload
     * and resort the whole list.
     */
    public void update() {
        AppsMgrManager.getInstance().updateAppsMgr(getContext(), new AppsMgrManager.ICallback() {
            @Override
            public void update() {
                initAppsData();
            }

            @Override
            public void updateItem(AppMgrInfo info) {

                updateExistData();
            }
        });
    }

    /**
     * Sends the whole current list together with the toggled item, so the host receives every
     * row's checked flag.
     */
    private void updateUninstallBtn(AppMgrInfo info) {
        if (listener != null) {
            listener.update(list, info);
        }
    }
}
