/*
 * Base for a LinearLayout that shows an empty or error state built from an image, a text and an
 * action button. Each constructor calls the abstract initView, where a subclass inflates its
 * layout and assigns imageView, textView and actionButton. The public setters forward to whichever
 * of those views was assigned and do nothing for any left null. A retry listener is kept in a
 * protected field that subclasses can read.
 */
package com.prilevio.common.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbsEmptyView  extends LinearLayout{

    protected    ImageView  imageView;
    protected    TextView   textView;
    protected Button actionButton;

    protected OnRetryListener retryListener;
    //添加重试监听器
    public void setOnRetryListener(OnRetryListener listener){
        this.retryListener = listener ;
    }

    public AbsEmptyView(Context context) {
        super(context);
        // initView runs inside this constructor, before a subclass's own field initializers, so it
        // must not rely on subclass fields; any subclass field with an initializer that initView
        // assigns would be reset afterwards.
        initView(context);
    }

    public AbsEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsEmptyView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setText(String msg){
        // Unlike the resource-id overload, this one also forces the text view visible.
        if (textView != null) {
            textView.setVisibility(VISIBLE);
            textView.setText(msg);
        }

    }

    public void setText(int msgId){
        if (textView != null) {
            textView.setText(msgId);
        }
    }

    public void setTextSize(float sizeSp){
        if (textView != null) {
            textView.setTextSize(sizeSp);
        }
    }

    public void setImageBitmap(Bitmap bitmap){
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImageResource(int drawableId){
        if (imageView != null) {
            imageView.setImageResource(drawableId);
        }
    }

    public void setButtonTextColor(int color) {
        if (actionButton != null) {
            actionButton.setTextColor(color);
        }

    }

    public void setButtonTextSize(int sizeSp) {
        if (actionButton != null) {
            actionButton.setTextSize(sizeSp);
        }

    }

    public void setButtonText(int msgId) {
        if (actionButton != null) {
            actionButton.setText(msgId);
        }

    }

    public void setButtonText(String msg) {
        if (actionButton != null) {
            actionButton.setText(msg);
        }

    }

    public void setButtonBackground(int resId) {
        if(actionButton != null){
            actionButton.setBackgroundResource(resId);
        }
    }
    /**
     * Must assign the view fields the subclass supports; a field left null turns its matching
     * setters into silent no-ops.
     */
    public abstract void initView(Context context);


    public  interface OnRetryListener{
        public void onRetry();
    }
}
