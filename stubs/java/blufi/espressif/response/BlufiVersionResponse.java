/*
 * Stand-in for Espressif's BluFi library class blufi.espressif.response.BlufiVersionResponse (not
 * served by any registry): only named in a callback signature, never requested by the app.
 */
package blufi.espressif.response;

public class BlufiVersionResponse {
}
