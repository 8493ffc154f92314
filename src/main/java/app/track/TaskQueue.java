/*
 * Holds one process-wide first-in, first-out queue of Runnable tasks. addTask appends at the tail
 * and pollTask removes from the head, and both lock the list so producer threads and a polling
 * thread can share it.
 */
package app.track;

import java.util.LinkedList;

public class TaskQueue {

	private final LinkedList<Runnable> tasks = new LinkedList<>();
	private static TaskQueue instance = null;


	/**
	 * 获取单例
	 */
	public static synchronized TaskQueue getInstance() {
		// The whole method is synchronized on the class, so two first callers cannot each create a
		// separate queue.
		try{
			if (instance == null) {
				instance = new TaskQueue();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return instance;
	}


	private TaskQueue() {
	}

	public void addTask(Runnable task) {
		try{
			synchronized (tasks) {
				tasks.addLast(task);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	Runnable pollTask() {
		try{
			synchronized (tasks) {
				Runnable result = null;
				// When the queue is empty this returns null rather than throwing, and
				// TaskQueueRunner treats null as a reason to sleep and poll again.
				if (tasks.size() > 0) {
					result = tasks.removeFirst();
				}
				return result;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
