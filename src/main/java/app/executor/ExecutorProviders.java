/*
 * Holds a replaceable process-wide executor provider whose default builds a single-thread pool for
 * each request and ignores the power mode.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorProviders {
    public static final ExecutorProvider defaultProvider = new DefaultExecutorProvider();
    /**
     * volatile so a provider swapped on one thread is seen by getProvider on others.
     */
    public static volatile ExecutorProvider provider = defaultProvider;

    public static ExecutorProvider getProvider() {
        return provider;
    }

    public static class DefaultExecutorProvider implements ExecutorProvider {

        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode powerMode) {
            return createExecutor(1, threadFactory, powerMode);
        }

        public ExecutorService createExecutor(int nThreads, ThreadFactory threadFactory, PowerMode powerMode) {
            // Equal core and maximum sizes with an unbounded queue make extra tasks wait rather
            // than add threads; idle threads exit after 60 seconds and are recreated on demand.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor so callers cannot resize or reconfigure it.
            return Executors.unconfigurableExecutorService(threadPoolExecutor);
        }
    }
}
