package org.ow2.util.maven.plugin.mergeproperties.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Merges the master, template and properties resources into the output file.
 */
public class MergeProperties {

	/**
	 * The master template, the start of the merge.
	 */
	private Resource masterResource;

	/**
	 * Resources merged under the templates strategy.
	 */
	private List<Resource> templateResources;

	/**
	 * Resources merged under the properties strategy.
	 */
	private List<Resource> propertiesResources;

	/**
	 * Strategies of the merge, defaults when null.
	 */
	private Strategies strategies;

	/**
	 * Preferences of the output file, defaults when null.
	 */
	private Preferences preferences;

	/**
	 * The path of the output file.
	 */
	private String outputFile;

	public void execute() throws IOException {
		Strategies usedStrategies = strategies != null ? strategies : new Strategies();
		Preferences usedPreferences = preferences != null ? preferences : new Preferences();
		Properties merged = new Properties();

		merged.putAll(masterResource.getProperties());
		merge(merged, templateResources, usedStrategies.templates);
		merge(merged, propertiesResources, usedStrategies.properties);

		File file = new File(outputFile).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream outputStream = new FileOutputStream(file)) {
			merged.store(outputStream, usedPreferences.comment);
		}
	}

	/**
	 * Adds the keys of the resources under the strategy.
	 */
	private void merge(Properties merged, List<Resource> resources, String strategy) {
		for (Resource resource : resources){
			Properties properties = resource.getProperties();
			for (String key : properties.stringPropertyNames()){
				if (merged.containsKey(key) && "fail".equals(strategy)){
					throw new IllegalStateException("The key '" + key + "' of '" + resource.getName() + "' is already set.");
				}
				if (!merged.containsKey(key) || !"keep".equals(strategy)){
					merged.setProperty(key, properties.getProperty(key));
				}
			}
		}
	}

	public void setMasterResource(Resource masterResource) {
		this.masterResource = masterResource;
	}

	public void setTemplateResources(List<Resource> templateResources) {
		this.templateResources = templateResources;
	}

	public void setPropertiesResources(List<Resource> propertiesResources) {
		this.propertiesResources = propertiesResources;
	}

	public void setStrategies(Strategies strategies) {
		this.strategies = strategies;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}
}
