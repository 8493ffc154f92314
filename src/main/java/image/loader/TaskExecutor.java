/*
 * Shared thread pool on which the loader runs its image tasks, sized from the CPU count and fed by
 * an unbounded queue.
 */
package image.loader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor extends ThreadPoolExecutor {
    /**
     * Idle threads above the core count end after 10 seconds.
     */
    private static final long KEEP_ALIVE_SECONDS = 10L;
    /**
     * Names threads EasyImageLoader#1, #2 and so on from one counter shared by every thread the
     * pool creates.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "EasyImageLoader#" + threadCount.getAndIncrement());
        }
    };
    private static TaskExecutor instance;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 4 CPUs give 17 core threads and 21 at most; with the unbounded deque, extra tasks
     * wait in the queue while the core threads are busy.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT * 4 + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 5 + 1;

    private TaskExecutor(int corePoolSize,
                         int maximumPoolSize,
                         long keepAliveTime,
                         TimeUnit unit,
                         BlockingQueue<Runnable> workQueue,
                         ThreadFactory threadFactory
    ) {
        super(
                corePoolSize,  //核心线程数
                maximumPoolSize,//最大的线程数
                keepAliveTime,
                unit,
                workQueue,
                threadFactory);
    }

    /**
     * Synchronized so that concurrent first calls build only one pool.
     */
    public synchronized static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor(
                    CORE_POOL_SIZE,// 核心线程数
                    MAX_POOL_SIZE,// 最大线程数
                    KEEP_ALIVE_SECONDS, //空闲线程存活时间
                    TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    THREAD_FACTORY);
        }
        return instance;
    }
}
