// Stand-in written for this project for the RxLife library for RxJava3 (com.rxjava.rxlife.RxLife).
// No library code is copied: it is written from the app's callers.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;
import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    /**
     * For {@code observable.to(RxLife.to(owner))}: the result delivers on the main thread and is
     * disposed when the owner's Lifecycle reaches ON_DESTROY.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        // Unlike RxLife's to(), this delivers on the main thread.
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
