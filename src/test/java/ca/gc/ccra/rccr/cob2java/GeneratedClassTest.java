/*
 * Generates a class from a copybook that has groups, an 88 level, a signed field, nested OCCURS,
 * REDEFINES and FILLER. It compiles that class with a small driver and the runtime classes under
 * stubs/, then runs the driver through a new class loader. The driver reads and writes fields
 * through the generated accessors and joins the results into one string. That string shows the
 * record bytes and values before and after the changes.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A generated class, compiled against the runtime stand-in in stubs/ and used.
 */
public class GeneratedClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAndWritesEachFieldAtItsOffset() throws Exception {
		File in = Copybook.write(tmp.getRoot(), "ACCT.cbl",
				" 01  ACCT-REC.",
				"     05  ACCT-ID          PIC 9(5).",
				"     05  ACCT-STATUS      PIC X.",
				"         88  ACCT-OPEN    VALUE 'O'.",
				"     05  ACCT-BAL         PIC S9(5)V99 SIGN LEADING SEPARATE.",
				"     05  ACCT-OWNER       PIC X(6) VALUE 'NOBODY'.",
				"     05  ACCT-MONTH OCCURS 2.",
				"         10  MONTH-NO     PIC 99.",
				"         10  MONTH-DAY OCCURS 2.",
				"             15  DAY-AMT  PIC 9(3).",
				"     05  ACCT-CODE REDEFINES ACCT-MONTH PIC X(3).",
				"     05  FILLER           PIC X(2).",
				"     05  ACCT-END         PIC X VALUE '*'.");
		File java = new File(tmp.getRoot(), "ACCT.java");
		// The package demo must match the demo.ACCT that the driver refers to; hyphen mode 0
		// yields names such as AcctId.
		assertEquals(0, new CobolRecordParser(in, java, "ACCT", "demo", new String[0][], 0, true).generate());

		File driver = new File(tmp.getRoot(), "Driver.java");
		// The fresh record reads 00000, a blank status, +0000000, NOBODY, 16 zeros for both
		// months, two filler spaces, then *: offsets 0, 5, 6, 14, 20, 36 and 38.
		Files.write(driver.toPath(), ("public class Driver implements java.util.function.Supplier<String> {\n"
				+ "	public String get() {\n"
				+ "		demo.ACCT a = new demo.ACCT();\n"
				+ "		String s = a.getAcctRec() + '|' + a.getAcctOpen();\n"
				+ "		a.setAcctId(42);\n"
				+ "		a.setAcctOpen(true);\n"
				+ "		a.setAcctBal(-12.34);\n"
				+ "		a.setMonthNo(7, 1);\n"
				+ "		a.setDayAmt(5, 1, 1);\n"
				+ "		a.setDayAmt(9, 0, 1);\n"
				+ "		s += '|' + a.getAcctRec() + '|' + a.getAcctOpen() + '|' + a.getAcctBal() + '|' + a.getAcctMonth(1)\n"
				+ "			+ '|' + a.getMonthDay(1, 1) + '|' + a.getDayAmt(0, 1) + '|' + a.getAcctCode();\n"
				+ "		a.setAcctCode(\"XYZ\");\n"
				+ "		a.setAcctStatus(\"C\");\n"
				+ "		return s + '|' + a.getAcctMonth(0) + '|' + a.getAcctOpen();\n"
				+ "	}\n"
				+ "}\n").getBytes(StandardCharsets.ISO_8859_1));

		File classes = tmp.newFolder("classes");
		// Every file in the stubs folder is compiled along with the generated class and the driver
		// into classes. A non-zero result from the system compiler means compilation failed, and
		// that compiler is only present when the tests run on a JDK.
		List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-d", classes.getPath(), java.getPath(), driver.getPath()));
		for (File stub : new File(System.getProperty("basedir"), "stubs/ca/gc/ccra/rccr/cobol").listFiles()) {
			args.add(stub.getPath());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

		// Casting to Supplier works because that interface comes from the platform, which is
		// shared by both loaders. Closing the loader releases the classes folder.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() })) {
			Supplier<?> run = (Supplier<?>) loader.loadClass("Driver").newInstance();
			// Indexes are zero-based with the outer OCCURS first, so setDayAmt(9, 0, 1) writes 009
			// as the first month's second day. ACCT-CODE overlays the first month's first 3 bytes,
			// so it reads 000, and writing XYZ turns that month into XYZ00009. The balance -12.34
			// is stored as -0001234.
			assertEquals("00000 +0000000NOBODY0000000000000000  *|false"
					+ "|00042O-0001234NOBODY0000000907000005  *|true|-12.34|07000005|005|9|000"
					+ "|XYZ00009|false", run.get());
		}
	}
}
