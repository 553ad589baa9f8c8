/*
 * Submits doInBackground to an executor and posts onPostExecute with its result to the main looper
 * through a new Handler. execute uses a shared pool of four daemon threads, and executeOnExecutor
 * lets the caller pick another executor, such as DUAL_THREAD_EXECUTOR. If doInBackground throws,
 * onPostExecute is never posted.
 */
package com.android.volley.misc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs {@link #doInBackground} on a background thread, then {@link #onPostExecute} with its
 * result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	/**
	 * Both pools share this factory; because their threads are daemons, the JVM can exit while
	 * tasks are still queued.
	 */
	private static final ThreadFactory sThreadFactory = runnable -> {
		Thread thread = new Thread(runnable, "AsyncTask");
		thread.setDaemon(true);
		return thread;
	};

	/** The executor that {@link #execute} uses. */
	private static final Executor THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(4, sThreadFactory);

	/** An executor of two threads, apart from the default one. */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, sThreadFactory);

	protected abstract Result doInBackground(Params... params);

	/** Runs on the main thread with the result of doInBackground. */
	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		exec.execute(() -> {
			final Result result = doInBackground(params);
			new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
		});
		// Returns at once, possibly before the task has started.
		return this;
	}
}
