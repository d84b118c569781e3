/*
 * Stand-in for the camera's Bluetooth side (BluFi Wi-Fi provisioning runs on the camera, a device
 * no registry serves). A camera placed at a Bluetooth address answers the blufi.espressif client
 * stand-in: it lists the Wi-Fi networks it sees, takes the Wi-Fi name and password the app posts,
 * joins when they match one of its networks, and then reports its add link (the link its QR code
 * carries), with which the app registers it.
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BlufiCameraStandIn {

    private static final Map<String, BlufiCameraStandIn> PLACED = new ConcurrentHashMap<>();

    public final String address;
    public final String addLink;
    /** ssid -> password of the networks in the camera's reach */
    private final Map<String, String> networks = new LinkedHashMap<>();
    private String receivedSsid;
    private String receivedPassword;
    private boolean online;

    private BlufiCameraStandIn(String address, String addLink) {
        this.address = address;
        this.addLink = addLink;
    }

    /** Puts a camera in Bluetooth reach at the address; it reports addLink once online. */
    public static BlufiCameraStandIn place(String address, String addLink) {
        BlufiCameraStandIn camera = new BlufiCameraStandIn(address, addLink);
        PLACED.put(address.toUpperCase(Locale.ROOT), camera);
        return camera;
    }

    /** The camera at the address, or null when none is in reach. */
    public static BlufiCameraStandIn at(String address) {
        return address == null ? null : PLACED.get(address.toUpperCase(Locale.ROOT));
    }

    public static void removeAll() {
        PLACED.clear();
    }

    /** A Wi-Fi network the camera can see and join with this password. */
    public synchronized BlufiCameraStandIn withNetwork(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    public synchronized List<String> visibleNetworks() {
        return new ArrayList<>(networks.keySet());
    }

    /** Takes the posted settings and tries them; true when the camera is now on that network. */
    public synchronized boolean join(String ssid, String password) {
        receivedSsid = ssid;
        receivedPassword = password;
        online = networks.containsKey(ssid) && networks.get(ssid).equals(password);
        return online;
    }

    public synchronized String receivedSsid() {
        return receivedSsid;
    }

    public synchronized String receivedPassword() {
        return receivedPassword;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    /** The Wi-Fi network the placed camera with this serial number (its add link's id) joined, null if none did. */
    public static String joinedNetwork(String sn) {
        for (BlufiCameraStandIn camera : PLACED.values()) {
            if (camera.isOnline() && camera.addLink.matches(".*[?&]id=" + java.util.regex.Pattern.quote(sn) + "(&.*)?")) {
                return camera.receivedSsid();
            }
        }
        return null;
    }
}
