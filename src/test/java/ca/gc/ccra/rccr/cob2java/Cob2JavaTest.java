/*
 * Writes a settings file and reads the replace items from it. It then sets each default, stores
 * them, clears the cached properties and reads them back, as a new start would. The file is
 * deleted after each test.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The settings kept in cob2java.properties in the working directory.
 */
public class Cob2JavaTest {
	private File props = new File("cob2java.properties");

	@After
	public void removeProperties() {
		props.delete();
	}

	@Test
	public void readsAndStoresTheSavedSettings() throws Exception {
		// Of the four comma-separated entries, only the two before EF, which has no bar, come
		// back; G|H after it is not returned either.
		Files.write(props.toPath(), "replaceItems=A-B|AB,C|D,EF,G|H\n".getBytes(StandardCharsets.ISO_8859_1));
		List<String[]> items = Cob2Java.getDefaultReplaceItems();
		assertEquals(2, items.size());
		assertArrayEquals(new String[] { "A-B", "AB" }, items.get(0));
		assertArrayEquals(new String[] { "C", "D" }, items.get(1));

		// what the Exit button saves
		Cob2Java.setDefaultPackageName("demo.records");
		Cob2Java.setDefaultHyphenConversion(1);
		Cob2Java.setDefaultReplaceItems(Collections.singletonList(new String[] { "X", "Y" }));
		Cob2Java.setDefaultInputDirectory("/in");
		Cob2Java.storeProperties();

		// as the next start reads the file
		Field cache = Cob2Java.class.getDeclaredField("props");
		cache.setAccessible(true);
		cache.set(null, null);
		assertEquals("demo.records", Cob2Java.getDefaultPackageName());
		assertEquals(1, Cob2Java.getDefaultHyphenConversion());
		assertArrayEquals(new String[] { "X", "Y" }, Cob2Java.getDefaultReplaceItems().get(0));
		assertEquals("/in", Cob2Java.getDefaultInputDirectory());
	}
}
