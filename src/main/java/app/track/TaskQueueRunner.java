/*
 * Drains the shared TaskQueue on whatever thread calls run. Each polled task goes to a fixed pool
 * of five worker threads, and the loop sleeps 300 ms whenever the queue is empty. It keeps going
 * until setStopped(true) is seen and then shuts the pool down.
 */
package app.track;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueueRunner implements Runnable {
	private static final int POOL_SIZE = 5; //线程池大小
	private static final int POLL_INTERVAL_MS = 300; //循环查看间隔
	private TaskQueue taskQueue;
	private ExecutorService executor;
	/**
	 * This is volatile so that a stop set from another thread is seen by the polling loop on its
	 * next pass.
	 */
	private volatile boolean stopped = false;

	public TaskQueueRunner(){
		try{
			this.taskQueue = TaskQueue.getInstance();
			this.executor = Executors.newFixedThreadPool(POOL_SIZE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	boolean isStopped() {
		return stopped;
	}

	void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public void run() {
		try{
			while (!stopped) {
				Runnable r = taskQueue.pollTask();
				if (r != null) {
					executor.execute(r);
				} else {
					try {
						Thread.sleep(POLL_INTERVAL_MS);
					} catch (InterruptedException ex) {
						// An interrupt is only logged, and the loop keeps polling until stopped is
						// set.
						ex.printStackTrace();
					}
				}
			}
			// shutdown refuses new tasks but lets tasks already handed to the pool finish.
			executor.shutdown();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
