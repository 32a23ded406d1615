package com.brimedex.androidlibrary;

/**
 * Measures the time spent reading an article, in milliseconds.
 */
public class StopWatch {

	private long startTime = 0;
	private long stopTime = 0;
	private boolean running = false;

	public void start() {
		startWithDelta(0);
	}

	/** Starts as if delta milliseconds had already passed. */
	public void startWithDelta(long delta) {
		startTime = System.currentTimeMillis() - delta;
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	public long getElapsedTime() {
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}
}
