/*
 * Per-owner helper that subscribes callbacks to RxBus keys on the main thread. On release it
 * cancels every subscription and unregisters its subjects from the bus.
 */
package com.prilevio.common;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class RxSubscriptionManager {

    public RxBus rxBus;
    private Map<String,Observable<?>> observables;
    private CompositeSubscription subscriptions;



    public RxSubscriptionManager(){
        rxBus = RxBus.getInstance();
        observables = new HashMap<>();
        subscriptions = new CompositeSubscription();
    }



    public void subscribe3(String what, Action1<Object> onNextAction) {
        Observable<?> observable = rxBus.register(what);
        // Subscribing the same key again keeps only the newest subject in the map; the older one
        // is unregistered when release unsubscribes the composite.
        Observable<?> previous = observables.put(what,observable);
        if (previous != null) {
            subscriptions.add(Subscriptions.create(() -> rxBus.unregister(what, previous)));
        }
        Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(onNextAction,
                throwable -> throwable.printStackTrace());
        subscriptions.add(subscription);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public  void release() {
        // After unsubscribe, the composite cancels any subscription added to it later, so this
        // manager cannot take new subscriptions afterward.
        subscriptions.unsubscribe();
        for (Map.Entry<String,Observable<?>> entry: observables.entrySet()) {
            Object key = entry.getKey();
            Observable<?> observable = entry.getValue();
            // Removes each key's latest subject from the bus; the map itself is not cleared.
            rxBus.unregister(key,observable);
        }
    }

    public void post(Object eventName,Object message) {
        rxBus.postEvent(eventName,message);
    }

}
