/*
 * Base for every request wrapper here: a subclass supplies an Observable from getObservable, and
 * execute subscribes to it with work on one scheduler and results on another, keeping the
 * Subscription so unsubscribe can cancel it.
 */
package se.galdabex.upskido.android.interactors;

import android.support.annotation.Nullable;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public abstract class BaseUseCase {
    private Subscription subscription;
    private Scheduler workerScheduler;
    private Scheduler postScheduler;

    protected abstract Observable getObservable();

    /**
     * By default work runs on the RxJava io pool and results arrive on the Android main thread.
     */
    public BaseUseCase() {
        this.workerScheduler = Schedulers.io();
        this.postScheduler = AndroidSchedulers.mainThread();
    }

    /**
     * Takes both schedulers from the caller instead of the defaults.
     */
    public BaseUseCase(Scheduler workerScheduler, Scheduler postScheduler) {
        this.workerScheduler = workerScheduler;
        this.postScheduler = postScheduler;
    }

    public void execute() {
        execute(null);
    }

    /**
     * getObservable is called anew on each execute, and each call replaces the stored
     * subscription, so unsubscribe reaches only the latest run.
     */
    public void execute(@Nullable Subscriber subscriber) {
        Observable observable = getObservable()
                .subscribeOn(workerScheduler)
                .observeOn(postScheduler);

        if (subscriber != null) {
            this.subscription = observable.subscribe(subscriber);
        } else {
            // Without a subscriber a failure is dropped here, not thrown on the main thread.
            this.subscription = observable.subscribe(Actions.empty(), Actions.empty());
        }
    }

    public void unsubscribe() {
        // Does nothing if execute never ran or the subscription is already unsubscribed.
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        subscription.unsubscribe();
    }
}
