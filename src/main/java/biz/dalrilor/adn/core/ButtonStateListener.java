/*
 * Receives button state changes; getAll returns the three states in declaration order.
 */
package biz.dalrilor.adn.core;

/**
 * 按钮状态变更
 */
public interface ButtonStateListener {
    void setButtonState(ButtonState state);

    /**
     * 按钮状态
     */
    enum ButtonState {
        NORMAL,

        SELECTED,

        FINALLY;

        public static ButtonState[] getAll() {
            return new ButtonState[]{NORMAL, SELECTED, FINALLY};
        }
    }
}
