// Stand-in written for this project for the RxLife library for RxJava3 (com.rxjava.rxlife.ObservableLife).
// No library code is copied: it is written from the app's callers.
package com.rxjava.rxlife;

import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** An Observable bound to a LifecycleOwner: events arrive on the main thread until ON_DESTROY. */
public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return start(new LifeObserver<T>(owner.getLifecycle(), null, onNext, onError));
    }

    public void subscribe(Observer<? super T> observer) {
        start(new LifeObserver<T>(owner.getLifecycle(), observer, null, null));
    }

    private Disposable start(LifeObserver<T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            observer.dispose();
        } else {
            lifecycle.addObserver(observer);
        }
        // Events are always moved to the main thread here, which the library's RxLife.to does not
        // do; it keeps the caller's thread, and the library has RxLife.toMain for main-thread
        // delivery.
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observer;
    }

    /** Passes events on to an Observer or to two Consumers; disposes the upstream on ON_DESTROY. */
    private static final class LifeObserver<T> implements Observer<T>, Disposable, LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private final Observer<? super T> downstream;
        private final Consumer<? super T> onNext;
        private final Consumer<? super Throwable> onError;
        private Disposable upstream;
        private boolean done;

        LifeObserver(Lifecycle lifecycle, Observer<? super T> downstream,
                     Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            this.lifecycle = lifecycle;
            this.downstream = downstream;
            this.onNext = onNext;
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            boolean cancelled;
            synchronized (this) {
                upstream = d;
                cancelled = done;
            }
            if (cancelled) d.dispose();
            else if (downstream != null) downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            if (isDisposed()) return;
            if (downstream != null) {
                downstream.onNext(t);
                return;
            }
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!finish()) return;
            if (downstream != null) {
                downstream.onError(e);
                return;
            }
            try {
                onError.accept(e);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(e, inner));
            }
        }

        @Override
        public void onComplete() {
            if (finish() && downstream != null) downstream.onComplete();
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) dispose();
        }

        @Override
        public void dispose() {
            Disposable d;
            synchronized (this) {
                d = upstream;
            }
            if (finish() && d != null) d.dispose();
        }

        @Override
        public synchronized boolean isDisposed() {
            return done;
        }

        /** Ends this observer once; returns false if it had already ended. */
        private boolean finish() {
            synchronized (this) {
                if (done) return false;
                done = true;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) lifecycle.removeObserver(this);
            else AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(this));
            return true;
        }
    }
}
