package com.telnovel.vcleaner.mvp.bean;

/**
 * Wrapper for a animation's meta data: name and resource ID (to retrieve the corresponding
 * animation drawable).
 */
public class AnimationItem {
    /**
     * Both fields are final, so an item cannot change once built; neither value is checked.
     */
    private final String mName;
    private final int mResourceId;

    public AnimationItem(String name, int resourceId) {
        mName = name;
        mResourceId = resourceId;
    }

    public String getName() {
        return mName;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
