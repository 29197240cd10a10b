/*
 * Eager singleton wrapping one fixed thread pool sized at four threads per available processor,
 * for example 32 threads on eight cores; addTask queues a Runnable when every thread is busy.
 */
package com.elrivia.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 名称: ThreadPoolManager
 * 描述: 线程池管理类
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager manager = new ThreadPoolManager();
    private ExecutorService service;

    private ThreadPoolManager(){
        //创建线程池服务实例
        int threadCount = Runtime.getRuntime().availableProcessors() * 4;
        service = Executors.newFixedThreadPool(threadCount);
    }

    public static ThreadPoolManager getInstance(){
        return manager;
    }

    public void addTask(Runnable runnable){
        service.execute(runnable);
    }
}
