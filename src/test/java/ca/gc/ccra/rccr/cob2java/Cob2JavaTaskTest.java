/*
 * Sets up the Ant task as a build file would: a fresh Project, a fileset of *.cbl files, a package
 * and a destdir, then a call to execute. One test checks that output is written, skipped when it
 * is newer than its copybook, and rewritten when forced. The other checks the BuildException
 * message for each bad setting and for a copybook the generator rejects.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ant task, set up and run as Ant runs it.
 */
public class Cob2JavaTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a task for one run; a null dir leaves it without a fileset, and a null destdir leaves
	 * destdir unset. The fileset gets the same project as the task.
	 */
	private Cob2JavaTask task(String pkg, File dir, File destdir) {
		Project project = new Project();
		project.init();
		Cob2JavaTask task = new Cob2JavaTask();
		task.setProject(project);
		task.setPackage(pkg);
		task.setDestdir(destdir);
		if (dir != null) {
			FileSet fs = new FileSet();
			fs.setProject(project);
			fs.setDir(dir);
			fs.setIncludes("*.cbl");
			task.addConfiguredFileSet(fs);
		}
		return task;
	}

	@Test
	public void writesSkipsUpToDateAndForces() throws Exception {
		File src = tmp.newFolder("src");
		File dest = tmp.newFolder("dest");
		File in = Copybook.write(src, "CUST.cbl", " 01  :P:-REC.", "     05  :P:-ID   PIC 9(5).");
		// Backdates the copybook by a minute, so the output written next is newer than its input
		// and counts as up to date on the second run.
		in.setLastModified(System.currentTimeMillis() - 60000);
		File out = new File(dest, "CUST.java");

		Cob2JavaTask task = task("demo", src, dest);
		// The replace item maps :P: to CUST, so :P:-ID becomes CustId and :P:-REC becomes the
		// record name.
		Cob2JavaTask.ReplaceItem ri = new Cob2JavaTask.ReplaceItem();
		ri.setFrom(":P:");
		ri.setTo("CUST");
		task.createReplaceItems().addReplaceItem(ri);
		task.execute();
		String java = Copybook.read(out);
		assertTrue(java.startsWith("package demo;\r\n"));
		assertTrue(java.contains("public class CUST extends CobolRecord"));
		assertTrue(java.contains("put(new CFNumeric(\"CustId\",0,5,null,0));"));

		// Overwrites the output with a marker. The second run has no force flag, so the marker
		// must survive, which shows the newer file was not regenerated.
		Files.write(out.toPath(), "kept".getBytes(StandardCharsets.ISO_8859_1));
		task("demo", src, dest).execute();
		assertEquals("kept", Copybook.read(out));

		task = task("demo", src, dest);
		task.setForceGenerate(true);
		task.execute();
		assertTrue(Copybook.read(out).contains("public class CUST extends CobolRecord"));
	}

	@Test
	public void failsTheBuild() throws Exception {
		File src = tmp.newFolder("src");
		File file = tmp.newFile("file");
		Copybook.write(src, "PACKED.cbl", " 01  REC.", "     05  AMT PIC 9(5) COMP-3.");
		// Each case differs from a valid run in one setting. The last case has every setting
		// right, so it fails only because the COMP-3 field gives return code 12, reported with the
		// file path.
		assertFails(task(null, src, null), "No package specified.");
		assertFails(task("demo", null, null), "No input fileset specified.");
		assertFails(task("demo", src, new File(src, "missing")), "destdir does not exist.");
		assertFails(task("demo", src, file), "destdir is not a directory.");
		assertFails(task("demo", src, null), new File(src, "PACKED.cbl") + " - Produced Bad return code from Cob2java = 12");
	}

	private void assertFails(Cob2JavaTask task, String message) {
		try {
			task.execute();
			fail("no BuildException");
		} catch (BuildException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
