package org.ow2.util.maven.plugin.mergeproperties.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Properties read at once from a stream, so the stream may be closed right after.
 */
public class Resource {

	/**
	 * The path of the file, used in messages.
	 */
	private String name;

	/**
	 * The properties read from the stream.
	 */
	private Properties properties = new Properties();

	public Resource(InputStream inputStream) {
		try {
			properties.load(inputStream);
		} catch (IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Properties getProperties() {
		return properties;
	}
}
