/*
 * Holds one current value that can be read directly or observed as a stream. New observers get the
 * current value first, then every later set.
 */
package app.util;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Objects;

public class StateHolder<T> {

    public final BehaviorSubject<T> subject;
    public final Subject<T> serializedSubject;


    public static <T> StateHolder<T> of(T value) {
        return new StateHolder<>(value);
    }


    public StateHolder(T value) {
        this.subject = BehaviorSubject.createDefault(value);
        // Writes go through the serialized wrapper, so sets from several threads reach observers
        // one at a time. Reads use the plain subject.
        this.serializedSubject = subject.toSerialized();
    }


    @NonNull
    public T getValue() {
        T value = subject.getValue();
        return Objects.requireNonNull(value);
    }


    @NonNull
    public Observable<T> observe() {
        // hide stops callers from casting the stream back to a Subject and pushing values into it.
        return serializedSubject.hide();
    }


    public void setValue(T value) {
        serializedSubject.onNext(value);
    }

    // The camera screens read and write under the short names.
    @NonNull
    public T get() {
        return getValue();
    }

    public void set(T value) {
        setValue(value);
    }


}
