/*
 * An RxJava consumer that hands each value it receives to Guard.check and then calls
 * FeatureFlags.onDeviceEvent with the stored target and null.
 */
package com.fenmedex.app.fragment;

import io.reactivex.rxjava3.functions.Consumer;

import checks.Guard;

public final class ResultConsumer implements Consumer<Object> {
    public final FeatureFlags target;

    public ResultConsumer(FeatureFlags target) {
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        FeatureFlags featureFlags = this.target;
        Guard.check(object);
        FeatureFlags.onDeviceEvent(featureFlags, null);
    }
}
