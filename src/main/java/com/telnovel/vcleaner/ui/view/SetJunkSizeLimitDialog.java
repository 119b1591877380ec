/*
 * Shows a single-choice dialog for a setting picked by a type number: 1 junk size limit, 2 junk
 * scan interval, 3 memory use, 4 storage use, 5 CPU temperature. newInstance stores the type;
 * initView reads it to pick the title, the saved index from SPManager and the option strings from
 * Constant.SettingValues, and checks the saved row. Tapping a row's check box reports the type and
 * row index to the OnValueSelectListener and dismisses. The dialog itself writes nothing to
 * SPManager.
 */
package com.telnovel.vcleaner.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.Constant;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.SPManager;
import com.prilevio.common.widget.recyclerview.BaseQuickAdapter;
import com.prilevio.common.widget.recyclerview.BaseViewHolder;
import com.prilevio.common.widget.recyclerview.CoreRecyclerView;
import com.prilevio.common.widget.recyclerview.listener.OnItemClickListener;

import java.util.Arrays;

public class SetJunkSizeLimitDialog extends DialogFragment {
    private static final String TAG = SetJunkSizeLimitDialog.class.getSimpleName();

    /**
     * Index of the checked row, loaded from the saved setting and updated on a click; it is -1
     * until initView runs.
     */
    int clickPosition = -1;

    private OnValueSelectListener onValueSelectListener;


    /**
     * The type goes into the arguments bundle, so it is available again when the fragment is
     * recreated.
     */
    public static SetJunkSizeLimitDialog newInstance(int type) {
        SetJunkSizeLimitDialog fragment = new SetJunkSizeLimitDialog();
        Bundle args = new Bundle();
        args.putInt("DIALOG_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The later setLayout takes effect: the width becomes 80% of the screen, e.g. 864 px on a
        // 1080 px screen, while the height wraps the content.
        window.setLayout((int) (DisplayUtil.getScreenWidthPx(VCleanerApp.getInstance()) * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog can be closed by back press or an outside tap, in which case no listener call
        // is made.
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_single_choice, null, false);
        final CoreRecyclerView coreRecyclerView = (CoreRecyclerView) dialogView.findViewById(R.id.coreRecyclerView);
        TextView titleView = (TextView) dialogView.findViewById(R.id.dialog_title);
        // Reads the arguments set by newInstance, so instances are expected to come from there.
        final int dialogType = getArguments().getInt("DIALOG_TYPE");

        if (dialogType == 1) {
            titleView.setText(R.string.settings_junk_size_over);
            // The saved value is a row index, with default 0 meaning the first option.
            clickPosition = SPManager.getInstance().getInt("KEY_JUNK_SCAN_LIMIT", 0);
        } else if (dialogType == 2) {
            titleView.setText(R.string.settings_junk_scan_every);
            clickPosition = SPManager.getInstance().getInt("KEY_JUNK_SCAN_TIME", 0);
        } else if (dialogType == 3) {
            titleView.setText(R.string.settings_memory_used);
            clickPosition = SPManager.getInstance().getInt("KEY_MEMORY_LIMIT", 0);

        } else if (dialogType == 4) {
            titleView.setText(R.string.settings_storage_used);
            clickPosition = SPManager.getInstance().getInt("KEY_STORAGE_LIMIT", 0);

        } else {
            titleView.setText(R.string.temp_unit);
            clickPosition = SPManager.getInstance().getInt("KEY_CPU_TEMP_LIMIT", 0);
        }

        BaseQuickAdapter<String, BaseViewHolder> listAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_settings_item) {

            @Override
            protected void convert(BaseViewHolder holder, String statisticsFlux) {
            }

            // Overrides the whole binding, so convert is never reached. The text comes from the
            // type's array by position, and the length check stops reads past the array end.
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                // Exactly the row matching clickPosition is checked, which keeps the list
                // single-choice each time rows rebind.
                if (position == SetJunkSizeLimitDialog.this.clickPosition) {
                    holder.setChecked(R.id.chk_right, true);
                } else {
                    holder.setChecked(R.id.chk_right, false);
                }
                // Row taps go to SimpleOnItemClick, which does nothing, so a choice registers only
                // through this check box.
                holder.addOnClickListener(R.id.chk_right);
                if (dialogType == 2 && position < Constant.SettingValues.scanDays.length) {
                    holder.setText(R.id.tv_left, Constant.SettingValues.scanDays[position]);
                } else if (dialogType == 1 && position < Constant.SettingValues.junkLimit.length) {
                    holder.setText(R.id.tv_left, Constant.SettingValues.junkLimit[position]);
                } else if (dialogType == 3 && position < Constant.SettingValues.memoryPercent.length) {
                    holder.setText(R.id.tv_left, Constant.SettingValues.memoryPercent[position]);
                } else if (dialogType == 4 && position < Constant.SettingValues.storagePercent.length) {
                    holder.setText(R.id.tv_left, Constant.SettingValues.storagePercent[position]);
                } else if (dialogType == 5 && position < Constant.SettingValues.cpuTemp.length) {
                    holder.setText(R.id.tv_left, Constant.SettingValues.cpuTemp[position]);
                }
            }
        };
        OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks once the host activity is gone or finishing, so neither the
                // listener call nor the dismiss happens then.
                if (SetJunkSizeLimitDialog.this.getActivity() == null
                        || SetJunkSizeLimitDialog.this.getActivity().isFinishing()) {
                    return;
                }
                SetJunkSizeLimitDialog.this.clickPosition = position;
                coreRecyclerView.getAdapter().notifyDataSetChanged();
                // setOnValueSelectListener must have been called before any click. The listener
                // receives the type and index and is the one that saves the choice.
                onValueSelectListener.onPositionSet(dialogType, position);
                SetJunkSizeLimitDialog.this.dismiss();
            }
        };
        coreRecyclerView.init(listAdapter);
        coreRecyclerView.addOnItemClickListener(mOnItemClickListener);

        // The list order here defines the indexes that are checked against the saved value and
        // reported on a click.
        if (dialogType == 1) {
            coreRecyclerView.getAdapter().setNewData(Arrays.asList(Constant.SettingValues.junkLimit));
        } else if (dialogType == 2) {
            coreRecyclerView.getAdapter().setNewData(Arrays.asList(Constant.SettingValues.scanDays));
        } else if (dialogType == 3) {
            coreRecyclerView.getAdapter().setNewData(Arrays.asList(Constant.SettingValues.memoryPercent));
        } else if (dialogType == 4) {
            coreRecyclerView.getAdapter().setNewData(Arrays.asList(Constant.SettingValues.storagePercent));
        } else if (dialogType == 5) {
            coreRecyclerView.getAdapter().setNewData(Arrays.asList(Constant.SettingValues.cpuTemp));
        }
        return dialogView;
    }

    public void setOnValueSelectListener(OnValueSelectListener onValueSelectListener) {
        this.onValueSelectListener = onValueSelectListener;
    }

    public interface OnValueSelectListener {
        void onPositionSet(int type, int position);
    }

}
