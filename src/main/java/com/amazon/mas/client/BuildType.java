package com.amazon.mas.client;

/**
 * Represents what build type we're running as.
 *
 */
public enum BuildType {
	/**
	 * UNKNOWN is used when the type could not be determined.
	 */
	RELEASE, DEBUG, DEVELOPER, UNKNOWN
}
