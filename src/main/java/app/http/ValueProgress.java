/*
 * Immutable pair of a possibly null result and a progress figure; HttpClient.upload emits it with
 * the response text and the latest upload percent.
 */
package app.http;

public class ValueProgress<T> {
    public final T value;
    public final Float progress;

    public ValueProgress(T value, Float progress) {
        this.value = value;
        this.progress = progress;
    }


    public static <T> ValueProgress<T> of(T nullableValue, Float progress) {
        return new ValueProgress<>(nullableValue,progress);
    }

    public T getValue() {
        return value;
    }

    public Float getProgress() {
        return progress;
    }
}
