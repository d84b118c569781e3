package app.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Text changes of a TextView as an Observable. Each subscriber first gets the current text, then
 * one event after every change; disposing removes the watcher. Subscribe on the main thread.
 */
public final class RxTextWatcher {
    private RxTextWatcher() {
    }

    public static Observable<TextChangeEvent> afterTextChanges(TextView view) {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    emitter.onNext(new TextChangeEvent(view, s));
                }
            };
            view.addTextChangedListener(watcher);
            emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
            emitter.onNext(new TextChangeEvent(view, view.getEditableText()));
        });
    }

    public static Observable<TextChangeEvent> changesOf(TextView view) {
        return afterTextChanges(view);
    }

    public static Observable<TextChangeEvent> textChanges(TextView view) {
        return afterTextChanges(view);
    }

    public static Observable<TextChangeEvent> text(TextView view) {
        return afterTextChanges(view);
    }
}
