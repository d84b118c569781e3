/*
 * Creates executor services from a thread factory and a requested power mode.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorProvider {
    ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode powerMode);
}
