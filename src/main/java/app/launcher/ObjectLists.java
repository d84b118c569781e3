/*
 * Packs six arguments, in the order given, into a list through Kotlin's listOf; BadgeManager's
 * tie-breaking depends on that order.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class ObjectLists {
    public static List listOf(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        return CollectionsKt.listOf(new Object[]{first, second, third, fourth, fifth, sixth});
    }
}
