/*
 * Runs one thread per key: a RunableTask keeps the latest thread handed in and starts it from a
 * daemon Timer, so threads submitted before the timer fires are replaced and only the last one
 * starts. The task map is static and shared by all RunManager instances.
 */
package com.lannero.music.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于处理多线程的运行
 */
public class RunManager {
	public static Map<String, RunableTask> tasks = new HashMap<String, RunableTask>();

	public void putTask(String key, Thread runThread) {

		RunableTask task = tasks.get(key);
		if (task == null) {
			task = new RunableTask();

			tasks.put(key, task);
		}
		task.runtask(runThread);
	}

	class RunableTask {
		public Thread thread;
		private boolean isrun;
		Timer timer;
		public final static long DELAYTIME = 0;

		RunableTask() {
			isrun = false;
			timer = new Timer(true);
		}

		public synchronized void runtask(Thread rthread) {
			// interrupt the previous thread before replacing it
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			thread = rthread;

			// isrun stops a second timer from being scheduled while one is pending; it is cleared
			// once the thread starts.
			if (!isrun) {
				isrun = true;
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (RunableTask.this) {
							if (thread != null) {
								thread.start();
							}
							isrun = false;
						}
					}
				}, DELAYTIME);
			}
		}
	}
}
