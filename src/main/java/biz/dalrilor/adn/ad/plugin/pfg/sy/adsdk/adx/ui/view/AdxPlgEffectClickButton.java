/*
 * Stacks a click button and an initially hidden EffectView, each filling the frame, so an effect
 * can be drawn over the button on demand. Callers style and feed the button through getClickButton
 * and reveal the overlay with showEffect.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.EffectView;

// click + effect view
public class AdxPlgEffectClickButton extends FrameLayout implements KeepView {

    public AdxPlgClickButton clickButton;
    public EffectView effectView;


    public AdxPlgEffectClickButton(Context context) {
        this(context, null);
    }


    public AdxPlgEffectClickButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AdxPlgEffectClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        clickButton = new AdxPlgClickButton(context);
        clickButton.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams lp = new LayoutParams(-1, -1);
        addView(clickButton, lp);


        effectView = new EffectView(context);
        effectView.setVisibility(GONE);
        lp = new LayoutParams(-1, -1);
        // Added after the button, so it draws on top of it.
        addView(effectView, lp);
    }


    public AdxPlgClickButton getClickButton() {
        return clickButton;
    }


    public EffectView getEffectVie() {
        return effectView;
    }


    /**
     * Makes the overlay visible and runs start then reset on it; nothing in this class hides it
     * again.
     */
    public void showEffect() {
        effectView.setVisibility(VISIBLE);
        effectView.start();
        effectView.reset();
    }
}
