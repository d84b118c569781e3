/*
 * Resolves Lottie font family and style names to Typefaces, using two caches. getTypeface first
 * checks a cache keyed by family and style. On a miss it loads the family through loadTypeface,
 * applies the style and stores the result. loadTypeface keeps its own cache per family name. It
 * tries the delegate's fetchFont, then the delegate's font path, and finally a default path under
 * the assets.
 */
package app.lottie;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.FontAssetDelegate;

import com.airbnb.lottie.model.MutablePair;
import com.airbnb.lottie.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LottieFontManager {
  /**
   * Shared key object whose family and style are overwritten at the start of every getTypeface
   * call.
   */
  public final MutablePair fontKey = new MutablePair();
  public final Map typefaceByKey = new HashMap<>();
  public final Map typefaceByName = new HashMap<>();
  public final AssetManager assets;
  public FontAssetDelegate fontAssetDelegate;
  public String fileExtension = ".ttf";

  public LottieFontManager(Drawable.Callback callback, FontAssetDelegate delegate) {
    fontAssetDelegate = delegate;

    // Without a View there is no Context to reach the assets, so assets stays null.
    if (!(callback instanceof View)) {
      Logger.warning(
          "LottieDrawable must be inside of a view for images to work.");
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

  public Typeface getTypeface(String fontFamily, String style) {
    fontKey.set(fontFamily, style);
    Typeface typeface = (Typeface) typefaceByKey.get(fontKey);
    if (typeface != null) {
      return typeface;
    }

    typeface = applyStyle(loadTypeface(fontFamily), style);

    typefaceByKey.put(fontKey, typeface);

    return typeface;
  }

  public final Typeface applyStyle(Typeface typeface, String style) {
    // Matches by substring. A style of "Bold Italic" gives BOLD_ITALIC, "SemiBold" counts as bold,
    // and a style with neither word gives NORMAL.
    boolean italic = style.contains("Italic");
    boolean bold = style.contains("Bold");
    int styleInt;
    if (italic && bold) {
      styleInt = Typeface.BOLD_ITALIC;
    } else if (italic) {
      styleInt = Typeface.ITALIC;
    } else if (bold) {
      styleInt = Typeface.BOLD;
    } else {
      styleInt = Typeface.NORMAL;
    }

    // Returns the loaded instance unchanged when it already has the wanted style, so no derived
    // Typeface is created.
    if (typeface.getStyle() == styleInt) {
      return typeface;
    }

    return Typeface.create(typeface, styleInt);
  }

  public final Typeface loadTypeface(String fontFamily) {
    Typeface typeface = (Typeface) typefaceByName.get(fontFamily);
    if (typeface != null) {
      return typeface;
    }

    if (fontAssetDelegate != null) {
      typeface = fontAssetDelegate.fetchFont(fontFamily);
    }

    FontAssetDelegate delegate = fontAssetDelegate;
    if (delegate != null && typeface == null) {
      String fontPath = delegate.getFontPath(fontFamily);
      if (fontPath != null) {
        typeface = Typeface.createFromAsset(assets, fontPath);
      }
    }
    if (typeface == null) {
      // Default path. For example, family "Title" with the default extension resolves to
      // fonts/Title.ttf.
      typeface = Typeface.createFromAsset(assets, "fonts/" + fontFamily + fileExtension);
    }

    typefaceByName.put(fontFamily, typeface);

    return typeface;
  }

  /**
   * Affects only families not cached yet. Families already in typefaceByName keep the Typeface
   * they were first loaded with.
   */
  public void setFontAssetDelegate(FontAssetDelegate assetDelegate) {
    this.fontAssetDelegate = assetDelegate;
  }
}
