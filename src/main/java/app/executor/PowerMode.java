/*
 * Power modes a caller passes to ExecutorProvider.newExecutor.
 */
package app.executor;

public enum PowerMode {
    LOW_POWER,
    HIGH_SPEED
}
