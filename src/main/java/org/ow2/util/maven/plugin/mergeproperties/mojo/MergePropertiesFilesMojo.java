package org.ow2.util.maven.plugin.mergeproperties.mojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.ow2.util.maven.plugin.mergeproperties.core.MergeProperties;
import org.ow2.util.maven.plugin.mergeproperties.core.Preferences;
import org.ow2.util.maven.plugin.mergeproperties.core.Resource;
import org.ow2.util.maven.plugin.mergeproperties.core.Strategies;

/**
 * Maven goal that merges the master template with every file in the templates and properties
 * directories into the output file.
 *
 * @goal merge
 */
public class MergePropertiesFilesMojo extends AbstractMojo {

	/** 
	 * The template file used for the merge. 
	 * 
	 * @parameter
	 */
	private String masterTemplateFile;

	/**
	 * The directory which contains all templates. 
	 * 
	 * @parameter
	 */
	private String templatesDirectory;

	/**
	 * The directory which contains all properties. 
	 * 
	 * @parameter	
	 */
	private String propertiesDirectory;

	/**
	 * The output file for the merge. 
	 * 
	 * @parameter 
	 */
	private String outputFile;

	/**
	 * Strategies used for the merge. 
	 * 
	 * @parameter 
	 */
	private Strategies strategies;

	/**
	 * Preferences used for the merge. 
	 * 
	 * @parameter
	 */
	private Preferences preferences;

	private Log logger = getLog();

	public void execute() throws MojoExecutionException, MojoFailureException {
		// Common initialization
		MergeProperties mergeProperties;
		Resource masterResource;
		List<Resource> templateResources;
		List<Resource> propertiesResources;
		
		FileInputStream fileInputStream;

		try {
			fileInputStream = new FileInputStream(masterTemplateFile);
		} catch (FileNotFoundException e){
			// A missing master template stops the build before any directory is read.
			throw new MojoExecutionException("Cannot find the file '" + masterTemplateFile + "'.", e);
		}

		masterResource = new Resource(fileInputStream);
		masterResource.setName(masterTemplateFile);

		try {
			fileInputStream.close();
		} catch (IOException e){
			logger.error("Cannot close FileInputStream of the resource " + masterTemplateFile);
		}

		templateResources = new ArrayList<Resource>();
		templateResources.addAll(getResourcesFromDirectory(templatesDirectory));
		propertiesResources = new ArrayList<Resource>();
		propertiesResources.addAll(getResourcesFromDirectory(propertiesDirectory));

		mergeProperties = new MergeProperties();
		mergeProperties.setMasterResource(masterResource);
		mergeProperties.setTemplateResources(templateResources);
		mergeProperties.setPropertiesResources(propertiesResources);
		mergeProperties.setStrategies(strategies);
		mergeProperties.setPreferences(preferences);
		mergeProperties.setOutputFile(outputFile);

		try {
			mergeProperties.execute();
		} catch (Exception e){
			// Any failure of the merge is wrapped with an empty message, so the detail is only in
			// the cause.
			throw new MojoExecutionException("", e);
		}
	}

	/**
	 * Null or empty directory gives an empty list. Order follows listFiles, which the platform
	 * does not guarantee.
	 */
	List<Resource> getResourcesFromDirectory(String directory) throws MojoExecutionException{
		List<Resource> resources;
		List<File> files;
		FileInputStream fileInputStream;

		resources = new ArrayList<Resource>();

		// Empty if there is no folder
		if (null != directory && !directory.equals("")){

			File[] listedFiles = new File(directory).listFiles();
			// listFiles returns null when the path is not a readable directory, so this yields no
			// resources instead of failing.
			if (listedFiles == null) {
				return resources;
			}
			files = Arrays.asList(listedFiles);

			// Loop until no more file
			for (File file : files){

				fileInputStream = null;

				try {
					// Entries are not filtered, so a subdirectory makes this open fail and aborts
					// the build.
					fileInputStream = new FileInputStream(file);
				} catch (FileNotFoundException e){
					throw new MojoExecutionException("Cannot find the file '" + file.getAbsolutePath() + "'.", e);
				}

				Resource resource = new Resource(fileInputStream);
				resource.setName(file.getAbsolutePath());

				resources.add(resource);

				try {
					fileInputStream.close();
				} catch (IOException e){
					logger.error("Cannot close FileInputStream of the resource" +  file.getAbsolutePath());
				}
			}
		}

		return resources;
	}
}
