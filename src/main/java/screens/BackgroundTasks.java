/*
 * Provides one shared single-thread executor for background jobs, so they run in submission order
 * and never overlap. Its thread is a daemon, which keeps it from holding the JVM open at exit.
 */
package screens;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the screens' background jobs one after another on a single daemon thread, off the render
 * thread.
 */
public final class BackgroundTasks
{
	/**
	 * The factory also names the thread BackgroundTasks, which labels it in thread dumps.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable ->
	{
		final Thread thread = new Thread(runnable, "BackgroundTasks");
		thread.setDaemon(true);
		return thread;
	});

	private BackgroundTasks() {}

	/**
	 * The returned Future lets a caller wait for the task or see its exception.
	 */
	public static Future<?> submit(final Runnable task) {return executor.submit(task);}
}
