package com.veldanix.base;

/**
 * The work a {@link CBaseThread} runs on its worker thread.
 */
public interface IRunThread {
	/**
	 * Runs off the main thread; the return value is handed to {@link IThreadResult#handleResult}.
	 * Implementations may narrow the return type (for example {@code <T> List<Photo>}).
	 */
	<T> Object RunMethod();
}
