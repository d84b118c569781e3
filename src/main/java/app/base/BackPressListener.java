package app.base;

/**
 * Returning true stops further back handling; false lets it continue.
 */
public interface BackPressListener {

    /**
     * 按下返回键时触发
     *
     * @return 消费了这个事件返回 true, 否则返回 false
     */
    boolean onBackPressed();
}
