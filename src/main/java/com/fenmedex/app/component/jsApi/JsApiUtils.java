package com.fenmedex.app.component.jsApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class JsApiUtils {

    /**
     * The given elements, in order, as an unmodifiable list typed as the caller needs.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> asList(Object[] elements) {
        return (List<T>) Collections.unmodifiableList(Arrays.asList(elements));
    }
}
