package com.veldanix.base;

/**
 * Receives the result of a {@link CBaseThread} on the main thread.
 */
public interface IThreadResult {
	/**
	 * @param result what {@link IRunThread#RunMethod()} returned, or null when it threw
	 */
	<T> void handleResult(T result);
}
