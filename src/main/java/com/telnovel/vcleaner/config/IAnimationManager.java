/*
 * Declares one operation: animate a child view appearing at a list position within its parent.
 */
package com.telnovel.vcleaner.config;

import android.view.View;
import android.view.ViewGroup;

public interface IAnimationManager {
    void startRightAppearanceAnimation(int position, View view, ViewGroup parent);
}
