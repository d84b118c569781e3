package app.rx;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Unit;

/**
 * Clicks of a view as an Observable of Unit (one per click). Subscribing sets the view's click
 * listener and disposing clears it. Subscribe on the main thread.
 */
public final class RxView {
    private RxView() {
    }

    public static Observable<Unit> clicks(View view) {
        return Observable.create(emitter -> {
            view.setOnClickListener(v -> emitter.onNext(Unit.INSTANCE));
            emitter.setCancellable(() -> view.setOnClickListener(null));
        });
    }
}
