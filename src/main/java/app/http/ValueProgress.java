package app.http;

/**
 * Pairs an upload result, "" until the server replies, with the latest upload percentage.
 */
public class ValueProgress {
    public final Object value;
    public final Float progress;

    public ValueProgress(Object value, Float progress) {
        this.value = value;
        this.progress = progress;
    }


    public static  ValueProgress of(Object nullableValue, Float progress) {
        return new ValueProgress(nullableValue,progress);
    }

    public Object getValue() {
        return value;
    }

    public Float getProgress() {
        return progress;
    }
}
