package org.ow2.util.maven.plugin.mergeproperties.core;

/**
 * What happens when a file sets a key that the merge already holds: "override" (the default),
 * "keep" or "fail".
 */
public class Strategies {

	/**
	 * Strategy for the files of the templates directory.
	 */
	String templates;

	/**
	 * Strategy for the files of the properties directory.
	 */
	String properties;
}
