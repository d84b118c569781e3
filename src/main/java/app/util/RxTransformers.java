/*
 * Collects Rx helpers for threading and for lifecycle-bound disposal. ioToMain gives one
 * transformer that works with compose on Maybe, Single, Observable and Flowable. The bind methods
 * build AutoDispose converters for use with to(...), which end a subscription at a lifecycle event
 * or when a Completable finishes.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableTransformer;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.MaybeTransformer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Rx 常用 Transformer
 */
public class RxTransformers {

    @NonNull
    public static IoMainTransformer ioToMain() {
        return new IoMainTransformer();
    }


    /**
     * Implements all four transformer interfaces with raw types so that a single instance fits any
     * stream type. It holds no state, so creating a new one per call costs little.
     */
    public static class IoMainTransformer implements MaybeTransformer, SingleTransformer, ObservableTransformer, FlowableTransformer {
        @NonNull
        @Override
        public MaybeSource apply(@NonNull Maybe upstream) {
            // subscribeOn runs the upstream work on the io pool, and observeOn delivers results on
            // the main thread. Every apply method in this class does the same for its own stream
            // type.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @NonNull
        @Override
        public SingleSource apply(@NonNull Single upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public ObservableSource apply(@NonNull Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Publisher apply(@NonNull Flowable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }


    public static <T> AutoDisposeConverter<T> bindLifecycle(@NonNull LifecycleOwner owner) {
        // Without an explicit event, the provider disposes at the event that pairs with the
        // lifecycle state at subscribe time. For example, a subscription made in onStart ends at
        // onStop.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner));
    }


    public static <T> AutoDisposeConverter<T> bindUntilEvent(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, event));
    }


    @NonNull
    public static <T> AutoDisposeConverter<T> bindCompletable(@NonNull CompletableSource completable) {
        // Disposes the subscription when the given Completable completes.
        return AutoDispose.autoDisposable(completable);
    }


}
