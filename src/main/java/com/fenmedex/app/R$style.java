/*
 * Maps each style name to a fixed int in public static, non-final fields of a final class with
 * only a private constructor. Values rise with character order, uppercase before lowercase.
 */
package com.fenmedex.app;

public final class R$style {

    public static int APPTheme_AlertDialog = 2132017152;

    /**
     * AppTheme and the eight names that extend it hold consecutive values 2132017167 to
     * 2132017175. APPTheme_AlertDialog sorts first because P precedes p.
     */
    public static int AppTheme = 2132017167;

    public static int AppTheme_Button_Borderless_Transparent = 2132017168;

    public static int AppTheme_Button_MaterialButton = 2132017169;

    public static int AppTheme_Button_OutlinedButton = 2132017170;

    public static int AppTheme_FullScreen = 2132017171;

    public static int AppTheme_FullScreen_Immersion = 2132017172;

    public static int AppTheme_LightToolbar = 2132017173;

    public static int AppTheme_Splash = 2132017174;

    public static int AppTheme_Translucent = 2132017175;

    public static int CustomTitle = 2132017462;

    public static int DialogMenuButton = 2132017467;

    public static int ListItemButton = 2132017509;

    public static int TextAppearance_Toolbar_TitleLarge = 2132017785;

    public static int TextButton = 2132017789;

    public static int ThemeTextButton = 2132018007;

    public static int Toolbar = 2132018008;

    public static int Toolbar_Light = 2132018009;

    private R$style() {
    }
}
