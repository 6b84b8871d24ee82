/*
 * Runs the command-line generator two ways. In-process through main, it checks the class written
 * next to the copybook. As a child JVM, it checks only the exit status. The first test deletes any
 * saved settings in the working directory before it runs.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command line, with no saved settings.
 */
public class BatchCobolRecordParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheClassBesideTheInput() throws Exception {
		// Saved settings such as a package name would otherwise change the output, and the missing
		// package statement checked below depends on their absence.
		new File("cob2java.properties").delete();
		File in = Copybook.write(tmp.getRoot(), "CUST.cbl", " 01  CUST-REC.", "     05  CUST-ID   PIC 9(5).");
		BatchCobolRecordParser.main(new String[] { in.getPath() });
		String java = Copybook.read(new File(tmp.getRoot(), "CUST.java"));
		// With no package given, no package statement is written, and CUST-ID becomes CustId: the
		// hyphen is dropped and each word capitalised.
		assertFalse(java.contains("package "));
		assertTrue(java.contains("public class CUST extends CobolRecord"));
		assertTrue(java.contains("put(new CFNumeric(\"CustId\",0,5,null,0));"));
		assertTrue(java.endsWith("}"));
	}

	@Test
	public void failuresEndWithAnErrorStatus() throws Exception {
		// A copybook named without .cbl and one with a COMP-3 field are each expected to make the
		// child JVM exit with a non-zero status.
		assertNotEquals(0, batch(Copybook.write(tmp.getRoot(), "CUST", " 01  CUST-REC.")));
		assertNotEquals(0, batch(Copybook.write(tmp.getRoot(), "PACKED.cbl", " 01  REC.", "     05  AMT PIC 9(5) COMP-3.")));
	}

	/**
	 * Starts the running JVM's java binary with target/classes as the class path, so the build
	 * must set the basedir property. Output and errors go to batch.log in the temporary folder,
	 * and the exit code from waitFor is returned.
	 */
	private int batch(File in) throws Exception {
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				new File(System.getProperty("basedir"), "target/classes").getPath(), BatchCobolRecordParser.class.getName(), in.getPath())
				.redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "batch.log")).start().waitFor();
	}
}
