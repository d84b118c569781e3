package hprof;

/**
 * Reference field types
 *
 */
public enum ReferenceType {
    /**
     * Reference held in a field
     */
    INSTANCE_FIELD,
    /**
     * Reference held in a static field
     */
    STATIC_FIELD,
    /**
     * Reference on the stack held in a local variable
     */
    LOCAL,
    /**
     * Reference held in an array entry
     */
    ARRAY_ENTRY,
    /**
     * Constant order sets each ordinal, so reordering changes ordinal().
     */
    ;
}
/*一共四种，局部变量、静态变量、字段、数组中项*/
