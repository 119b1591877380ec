/*
 * Empty view with only an image and a message. initView inflates a layout into itself, picks up
 * the text and icon views, and sizes itself to full width and nearly full screen height.
 * actionButton is never assigned, so the button setters inherited from AbsEmptyView have no effect
 * here.
 */
package com.prilevio.common.widget.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevio.common.R;
import com.prilevio.common.utils.ScreenUtils;

/**
 * 没有按钮,没有标题,居中显示
 */
public class FullEmptyView extends AbsEmptyView {

    public FullEmptyView(Context context) {
        super(context);
    }

    public FullEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullEmptyView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        // 添加普通的空界面显示
        inflate(context, R.layout.layout_list_empty_view, this);
        textView = (TextView) findViewById(R.id.tv_empty_text);
        imageView = (ImageView) findViewById(R.id.iv_empty_icon);
        // Height is the screen height from ScreenUtils minus what its dp2px returns for 72 dp.
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), 72.0F));
        setLayoutParams(marginLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
