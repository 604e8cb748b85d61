package org.ow2.util.maven.plugin.mergeproperties.core;

/**
 * Preferences of the output file.
 */
public class Preferences {

	/**
	 * The comment written at the top of the output file, none when null.
	 */
	String comment;
}
