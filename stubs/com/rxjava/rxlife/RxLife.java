// Stand-in for RxLife (com.rxjava.rxlife, not served here): binds an Observable to a
// LifecycleOwner; only asOnMain, as the app calls it through Observable.to(...).
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {

    private RxLife() {
    }

    /**
     * Events arrive on the main thread; the subscription is disposed when owner is destroyed.
     */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
