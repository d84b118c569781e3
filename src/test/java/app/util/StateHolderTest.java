package app.util;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;

public class StateHolderTest {

    @Test
    public void observerGetsTheLatestValueThenEachChange() {
        StateHolder<Integer> rssi = StateHolder.of(0);
        rssi.set(-60);
        TestObserver<Integer> observer = rssi.observe().test();
        rssi.set(-75);
        observer.assertValues(-60, -75);
    }
}
