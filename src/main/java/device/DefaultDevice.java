package device;

/**
 * The camera kind a type id stands for when it names no particular kind: id 0, which is also what
 * the add-device screens read when no "type" extra was passed.
 */
public class DefaultDevice {
    public static final int TYPE_ID = 0;
}
