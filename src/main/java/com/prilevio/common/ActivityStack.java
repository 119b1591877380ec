/*
 * Keeps a process-wide record of open activities so code can reach the newest one, close
 * activities by instance or class, or close all of them and end the process. The stack is static
 * and is created lazily on the first push, so every query tolerates it being null. Push adds to
 * the end, and the end is treated as the top.
 */
package com.prilevio.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStack {

    private static Stack<Activity> activities;
    private static ActivityStack instance;

    private ActivityStack(){}

    /**
     * Lazy and unsynchronized. The instance holds no state of its own, because the stack is
     * static.
     */
    public static ActivityStack getInstance(){
        if(instance == null) instance = new ActivityStack();
        return instance;
    }


    public void push(Activity activity) {
        if(activities == null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    public Activity getTopActivity(){
        if(activities != null && activities.size() > 0){
            return activities.lastElement();
        }
        return null;
    }

    /**
     * Does nothing when the stack is empty, because getTopActivity returns null and finishActivity
     * ignores null.
     */
    public void finishTopActivity() {
        Activity activity = getTopActivity();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if(activities != null && activity != null){
            // Removed before finish so that later queries no longer return an activity that is
            // closing.
            activities.remove(activity);
            activity.finish();
        }
    }


    public void finishActivityByClass(Class<?> clazz){
        if(activities != null){
            // 遍历副本，避免在遍历时修改集合
            for(Activity activity: new ArrayList<>(activities)){
                // Exact class match, so an instance of a subclass of clazz is not finished.
                if(activity.getClass().equals(clazz)){
                    finishActivity(activity);
                }
            }
        }
    }


    public void finishAllActivities() {
        if(activities != null){
            int size = activities.size();
            // Calls finish on each entry by index, then clears the stack in one step instead of
            // removing entries one at a time.
            for(int i = 0 ; i < size; i ++ ) {
                if(activities.get(i) != null)
                    activities.get(i).finish();
            }
            activities.clear();
        }
    }

    public void exitApp(Context context) {
        try {
            // Any exception from finishing, the service lookup or the exit is swallowed, so a
            // failure leaves the app running in whatever state it reached.
            finishAllActivities();
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception ignore) {

        }
    }

    public boolean isEmpty() {
        return activities == null || activities.isEmpty();
    }

    /**
     * Uses exact class equality, as getActivity does, and the first match ends the scan.
     */
    public boolean hasActivity(Class<?> clazz){
        boolean flag = false;
        for(int i = 0 ; activities != null && i < activities.size(); i ++ ){
            if(clazz.equals(activities.get(i).getClass())){
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Scans from the bottom, so when several instances of clazz are open, the oldest one is
     * returned.
     */
    public Activity getActivity(Class<?> clazz){
        for(int i = 0; activities != null && i < activities.size(); i ++){
            Activity activity = activities.get(i);
            if(clazz.equals(activity.getClass())){
                return activity;
            }
        }
        return null;
    }


    public int size() {
        return activities != null ? activities.size() : 0;
    }
}
