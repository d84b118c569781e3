/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.params.BlufiParameter (not served
 * by any registry): the Wi-Fi operation mode the app posts.
 */
package blufi.espressif.params;

public final class BlufiParameter {
    /** The device joins a router as a station. */
    public static final int OP_MODE_STA = 1;

    private BlufiParameter() {
    }
}
