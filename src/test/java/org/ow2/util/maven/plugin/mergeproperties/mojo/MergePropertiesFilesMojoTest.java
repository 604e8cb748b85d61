/*
 * Tests the merge goal on real files in a temporary folder, setting its private fields by
 * reflection and then reading the output. Each test starts from mojo(), whose three files each
 * share one key with the next (b, then c), so the output shows which strategy decided each clash.
 */
package org.ow2.util.maven.plugin.mergeproperties.mojo;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.util.maven.plugin.mergeproperties.core.Preferences;
import org.ow2.util.maven.plugin.mergeproperties.core.Strategies;

/**
 * Runs the goal on files of a temporary folder.
 */
public class MergePropertiesFilesMojoTest {

	/**
	 * The folder of each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Returns the parent directory, so the same helper serves the directory fields and, with the
	 * name appended, the master file path.
	 */
	private String file(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes());
		return file.getParent();
	}

	/**
	 * Finds only fields declared by the target's own class; returning the target lets calls nest.
	 */
	private static <T> T set(T target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
		return target;
	}

	private MergePropertiesFilesMojo mojo() throws Exception {
		MergePropertiesFilesMojo mojo = new MergePropertiesFilesMojo();
		set(mojo, "masterTemplateFile", file("master", "a=1\nb=1") + "/master");
		set(mojo, "templatesDirectory", file("templates/t", "b=2\nc=2"));
		set(mojo, "propertiesDirectory", file("properties/p", "c=3\nd=3"));
		return set(mojo, "outputFile", folder.getRoot() + "/out/m");
	}

	@Test
	public void mergesEveryFileWithTheComment() throws Exception {
		set(mojo(), "preferences", set(new Preferences(), "comment", "merged")).execute();
		assertTrue(Files.readAllLines(new File(folder.getRoot(), "out/m").toPath()).containsAll(Arrays.asList("#merged", "a=1", "b=2", "c=3", "d=3")));
		// Lists the process's open descriptors, which only exists on Linux, to check that the
		// master stream is closed once read.
		for (File fd : new File("/proc/self/fd").listFiles()){
			assertFalse(fd.getCanonicalPath().endsWith("/master"));
		}
	}

	@Test
	public void keepAndFailStrategies() throws Exception {
		Strategies strategies = set(new Strategies(), "templates", "keep");
		MergePropertiesFilesMojo mojo = set(mojo(), "strategies", strategies);
		mojo.execute();
		// With templates on keep, b stays 1 from the master, while c, merged under the default
		// override, becomes 3.
		assertTrue(Files.readAllLines(new File(folder.getRoot(), "out/m").toPath()).containsAll(Arrays.asList("b=1", "c=3")));
		set(strategies, "properties", "fail");
		// The properties file sets c again, so fail throws, and the goal's exception carries it as
		// the cause, whose message quotes the key.
		assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getCause().getMessage().contains("'c'"));
	}

	@Test
	public void errorPaths() throws Exception {
		MergePropertiesFilesMojo mojo = mojo();
		assertTrue(mojo.getResourcesFromDirectory("none").isEmpty());
		file("templates/sub/x", "");
		// The test expects a subdirectory under templates to fail the goal with a message naming
		// it.
		assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getMessage().contains("templates/sub"));
		set(mojo, "masterTemplateFile", "none");
		assertTrue(assertThrows(MojoExecutionException.class, mojo::execute).getMessage().startsWith("Cannot find the file"));
	}
}
