package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertFalse;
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
		new File("cob2java.properties").delete();
		File in = Copybook.write(tmp.getRoot(), "CUST.cbl", " 01  CUST-REC.", "     05  CUST-ID   PIC 9(5).");
		BatchCobolRecordParser.main(new String[] { in.getPath() });
		String java = Copybook.read(new File(tmp.getRoot(), "CUST.java"));
		assertFalse(java.contains("package "));
		assertTrue(java.contains("public class CUST extends CobolRecord"));
		assertTrue(java.contains("put(new CFNumeric(\"CustId\",0,5,null,0));"));
		assertTrue(java.endsWith("}"));
	}
}
