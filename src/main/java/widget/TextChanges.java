package widget;

import android.widget.TextView;

import app.rx.RxTextWatcher;

import io.reactivex.rxjava3.core.Observable;

/**
 * Text changes of a TextView as an Observable (RxTextWatcher's: the current text at subscription,
 * then one event after every change). A change made while an event is being delivered (a
 * subscriber relabelling the view it observes) emits nothing, so relabelling does not re-enter.
 * Subscribe on the main thread.
 */
public final class TextChanges {
    private final TextView view;
    private boolean delivering;

    private TextChanges(TextView view) {
        this.view = view;
    }

    public static TextChanges of(TextView view) {
        return new TextChanges(view);
    }

    public Observable<TextEvent> asObservable() {
        return RxTextWatcher.afterTextChanges(view)
                .filter(e -> !delivering)
                .map(e -> new TextEvent(view.getText()))
                .doOnNext(e -> delivering = true)
                .doAfterNext(e -> delivering = false);
    }

    /** The view's text after a change; valid when it holds more than blanks. */
    public static final class TextEvent {
        public final String text;
        public final boolean valid;

        TextEvent(CharSequence text) {
            this.text = text.toString();
            this.valid = !this.text.trim().isEmpty();
        }
    }
}
