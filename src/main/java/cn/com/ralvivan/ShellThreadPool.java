/*
 * Supplies the thread pool that ShellExecutor uses for its pipe readers: a cached pool that starts
 * threads on demand and reuses idle ones.
 */
package cn.com.ralvivan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池,用于执行CommShell提交的任务
 */

class ShellThreadPool {
    private static ExecutorService executor=Executors.newCachedThreadPool(new ThreadFactory() {
        private final  AtomicInteger poolNumber=new AtomicInteger(1);
        private final ThreadGroup group ;
        private final  AtomicInteger threadNumber=new AtomicInteger(1) ;
        private final String namePrefix ;

        {
            SecurityManager sm=System.getSecurityManager() ;
            this.group= sm!=null ? sm.getThreadGroup():Thread.currentThread().getThreadGroup() ;
            // poolNumber belongs to this one factory and is read once, so every thread is named
            // commshell-pool-1-thread-N, with N counting up from 1.
            this.namePrefix="commshell-pool-"+poolNumber.getAndIncrement()+"-thread-";
        }
        @Override
        public Thread newThread(Runnable r) {
            Thread t=new Thread(group,r,namePrefix+threadNumber.getAndIncrement(),0) ;
            // Daemon threads do not keep the process alive while a read is pending.
            t.setDaemon(true);
            // A new thread inherits its creator's priority. A thread created with any priority
            // other than normal is raised to maximum; a normal one stays normal.
            if (t.getPriority()!=Thread.NORM_PRIORITY){
                t.setPriority(Thread.MAX_PRIORITY);
            }
            return t;
        }
    });


    static Future<?> submit(Runnable runnable){
        return executor.submit(runnable) ;
    }
}
