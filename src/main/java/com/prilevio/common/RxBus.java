/*
 * Event bus built on RxJava subjects. Each register call creates a new PublishSubject and stores
 * it in a list under a key. Posting to a key delivers the message on the posting thread to every
 * subject in that list, in registration order. Subscribers remove their own subject with
 * unregister, which drops the key once its list is empty, or drop a whole key with unregisterAll.
 */
package com.prilevio.common;

import android.support.annotation.NonNull;

import com.prilevio.common.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    /**
     * Keys may be any object, but post uses a class name string, so receivers of post must
     * register under that name.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectsByKey = new ConcurrentHashMap<>();

    private static RxBus instance;

    public static synchronized RxBus getInstance() {
        if (null == instance) {
            instance = new RxBus();
        }
        return instance;
    }

    private RxBus() {
    }

    public RxBus subscribe2(Observable<?> observable, Action1<Object> onNextAction) {
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNextAction, throwable -> throwable.printStackTrace());
        // Returns the shared instance for chaining; the subscription itself is not returned, so it
        // cannot be cancelled through this method.
        return getInstance();
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(@NonNull Object key) {
        List<Subject> subjectList = subjectsByKey.get(key);
        if (null == subjectList) {
            subjectList = new ArrayList<>();
            subjectsByKey.put(key, subjectList);
        }

        // A PublishSubject delivers only messages posted after a subscriber attaches, so events
        // sent before subscribing are not received.
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        LogUtils2.debug("register", ""+key+"  size:"+subjectList.size());
        return subject;
    }


    public void unregisterAll(@NonNull Object key) {
        List<Subject> eventList = subjectsByKey.get(key);
        if (null != eventList) {
            subjectsByKey.remove(key);
        }
    }

    public RxBus unregister(@NonNull Object key, @NonNull Observable<?> observable) {
        if (null == observable) {
            return getInstance();
        }

        List<Subject> eventList = subjectsByKey.get(key);
        if (null != eventList) {
            // The argument must be the subject returned from register; the cast fails for any
            // other Observable type, and removal matches that exact subject.
            eventList.remove((Subject) observable);
            if (isNullOrEmpty(eventList)) {
                subjectsByKey.remove(key);
                LogUtils2.debug("unregister", ""+key+"  size:"+eventList.size());
            }
        }
        return getInstance();
    }

    public  void post(@NonNull Object eventName) {
        // For example, post(new Foo()) delivers the Foo instance to subjects registered under
        // Foo's fully qualified class name string, not under Foo.class.
        postEvent(eventName.getClass().getName(), eventName);
    }

    @SuppressWarnings("unchecked")
    public  void postEvent(@NonNull Object eventName,@NonNull Object message) {
        LogUtils2.debug("post", "eventName: " + eventName);
        List<Subject> subjectList = subjectsByKey.get(eventName);
        if (!isNullOrEmpty(subjectList)) {
            // Each onNext runs subscribers synchronously unless they moved to another scheduler.
            for (Subject subject : subjectList) {
                subject.onNext(message);
                LogUtils2.debug("onEvent", "eventName: " + eventName);
            }
        }
    }


    public static boolean isNullOrEmpty(Collection<Subject> collection) {
        return collection == null || collection.isEmpty();
    }

}
