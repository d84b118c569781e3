/*
 * Maps each xml name to a fixed int in public static, non-final fields of a final class with only
 * a private constructor. Values rise from 2132148224 down the file.
 */
package com.fenmedex.app;

public final class R$xml {

    public static int _generated_res_locale_config = 2132148224;

    public static int activity_camera2_stitch_scene = 2132148225;

    public static int activity_camera_dual_landscape_scene = 2132148226;

    public static int activity_camera_dual_v2_scene = 2132148227;

    public static int activity_camera_fake3_scene = 2132148228;

    public static int activity_camera_landscape_scene = 2132148229;

    /**
     * Value 2132148230, followed by 2132148233, so 2132148231 and 2132148232 belong to no field
     * here and values can't be stepped by one.
     */
    public static int asnp_file_paths = 2132148230;

    public static int camera_dual_all_playback_scene = 2132148233;

    public static int camera_dual_playback_scene = 2132148234;

    public static int camera_playback3_scene = 2132148235;

    public static int camera_playback_scene = 2132148236;

    public static int network_security_config = 2132148239;

    public static int pangle_file_paths = 2132148240;

    public static int playback_camera2_stitch_scene = 2132148241;

    public static int playback_camera3_stitch_scene = 2132148242;

    public static int playback_camera_fake3_stitch_scene = 2132148243;

    public static int remote_config = 2132148245;

    public static int view_camera_live_view_ptz_scene = 2132148247;

    private R$xml() {
    }
}
