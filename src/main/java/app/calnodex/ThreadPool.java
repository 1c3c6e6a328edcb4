/*
 * Shared static executor for background work: five threads are kept, bursts grow to fifty, and
 * extra idle threads end after ten seconds.
 */
package app.calnodex;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static int corePoolSize = 5;// 核心執行緒數量
    private static int maxPoolSize = 50;// 最大執行緒數量
    private static int keepAliveTime = 10 * 1000;// 執行緒存活時間
    /**
     * A SynchronousQueue holds no tasks, so each execute needs a free or new thread; once fifty
     * are busy, the default policy throws RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();// 定義工作佇列

    /** 執行緒工廠 **/
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();//計數器
        public Thread newThread(Runnable r) {//建立新執行緒
            // Names count up from 0, e.g. the third thread made is "myThreadPool thread:2".
            return new Thread(r, "myThreadPool thread:"	+ mCount.getAndIncrement());
        }
    };
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
            workQueue, threadFactory);

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
