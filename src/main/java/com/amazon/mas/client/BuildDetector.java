package com.amazon.mas.client;

/**
 * Detects what build type we're running as.
 */
public interface BuildDetector {
	/**
	 * The value is fixed once the implementation has been constructed.
	 */
	public BuildType getBuildType();
}
