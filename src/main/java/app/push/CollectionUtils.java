/*
 * Holds a static helper that copies a collection into a new list, rejecting null elements. It
 * wraps the copy read-only, so later changes to the source do not show through.
 */
package app.push;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 集合工具类
 */
public abstract class CollectionUtils {

    /**
     * 返回集合的 Unmodifiable 副本，保持元素顺序；遇到 null 元素时抛出 NPE。
     */
    public static List unmodifiableCopy(Collection collection) {

        final ArrayList list = new ArrayList(collection.size());
        for (Object element : collection) {
            list.add(Objects.requireNonNull(element));
        }
        return Collections.unmodifiableList(list);
    }
}
