/*
 * Wraps one shared ThreadPoolExecutor in a lazily created singleton and forwards execute, submit,
 * remove and shutdown calls to it. The pool is sized from the CPU count and holds up to 128
 * waiting tasks. It rejects new work once both the queue and the maximum thread count are full.
 * The instance is never rebuilt, so shutdown stops the pool for every caller and later submissions
 * are rejected.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理
 */
@SuppressWarnings("ALL")
public class ThreadPoolManager {
    private static volatile ThreadPoolManager mInstance;

    private final ThreadPoolExecutor mThreadPool;
    private static final int KEEPALIVETIME = 300;

    private ThreadPoolManager() {
        //任务队列
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
        TimeUnit unit = TimeUnit.SECONDS;
        final int cpuNums = Runtime.getRuntime().availableProcessors();
        // Core size is the CPU count minus one, clamped to 2..4: 8 CPUs give min(7,4)=4, and 2
        // CPUs give max(2,1)=2.
        final int CORE_POOL_SIZE = Math.max(2, Math.min(cpuNums - 1, 4));

        // 8 CPUs give 17. The maximum is always above the core size, since it is at least 3 while
        // the core is 2 to 4.
        final int MAX_POOL_SIZE = cpuNums * 2 + 1;

        //线程工程,计数器,设置名称
        ThreadFactory SPThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                //通过getAndIncrement为线程生成一个唯一编号
                return new Thread(runnable, "SPThreadPoolManager #" + mCount.getAndIncrement());
            }
        };

        //实例化线程池
        mThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEPALIVETIME,
                unit,
                queue,
                SPThreadFactory,
                new ThreadPoolExecutor.AbortPolicy()
        );
        // allowCoreThreadTimeOut 是"允许" 而不是"运行"
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    /**
     * 单例 模式
     */
    public static ThreadPoolManager getInstance() {
        if (mInstance == null) {
            //加锁，A线程进来，设置B不能访问，防止A，B各自new一次
            synchronized (ThreadPoolManager.class) {
                if (mInstance == null) {
                    // 只有需要new的时候才同步
                    mInstance = new ThreadPoolManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 执行任务
     *
     * @param r 线程实例
     */
    public void execute(Runnable r) {
        mThreadPool.execute(r);
    }

    /**
     * 获取实例
     */
    public ThreadPoolExecutor getExecutor() {
        return mThreadPool;

    }

    /**
     * 获得是否停止的状态值
     */
    public boolean isShutdown() {
        return mThreadPool.isShutdown();
    }

    /**
     * 获得是否终止的状态值
     */
    public boolean isTerminated() {
        return mThreadPool.isTerminated();
    }

    /**
     * 移除任务
     *
     * @param task 线程实例
     */
    public void remove(Runnable task) {
        mThreadPool.remove(task);
    }

    /**
     * 有序关闭线程池：不再接受新任务，已提交的任务继续执行
     */
    public void shutdown() {
        mThreadPool.shutdown();
    }

    /**
     * 提交任务
     *
     * @param task 线程实例
     */
    public Future<?> submit(Runnable task) {
        return mThreadPool.submit(task);
    }

    /**
     * 提交任务以及存储结果
     *
     * @param task   线程实例
     * @param result 任务处理结果
     */
    public <T> Future<T> submitWithResult(Runnable task, T result) {
        return mThreadPool.submit(task, result);
    }

    /**
     * 提交任务
     * Callable有返回值
     */
    public <T> Future<T> submitCallable(Callable<T> task) {
        return mThreadPool.submit(task);
    }

}
