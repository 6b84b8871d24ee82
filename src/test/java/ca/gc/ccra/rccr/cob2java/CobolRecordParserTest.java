/*
 * Runs the generator directly on copybooks written as card images and checks its return code, its
 * messages and the put lines of the class it writes. The first test shows the codes 0, 2, 4, 8 and
 * 12 with the message behind each. The generate helper fails unless the code is 0 and no message
 * was given.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generator's rules, through generate() and getErrors().
 */
public class CobolRecordParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[][] NONE = new String[0][];

	/**
	 * Checks the return code, then copies the errors enumeration into a list so it can be compared
	 * whole.
	 */
	private List<Object> run(CobolRecordParser parser, int rc) {
		assertEquals(rc, parser.generate());
		return Collections.list(parser.getErrors());
	}

	/**
	 * Rewrites REC.cbl and deletes REC.java first, because an output left by an earlier call would
	 * raise the overwrite warning. That warning means code 4 and a message, and the helper expects
	 * 0 and none.
	 */
	private String generate(String[][] replaceItems, int hyphens, boolean beans, String... lines) throws Exception {
		File in = Copybook.write(tmp.getRoot(), "REC.cbl", lines);
		File out = new File(tmp.getRoot(), "REC.java");
		out.delete();
		assertEquals(Collections.emptyList(), run(new CobolRecordParser(in, out, "REC", "", replaceItems, hyphens, beans), 0));
		return Copybook.read(out);
	}

	@Test
	public void returnCodesAndMessages() throws Exception {
		File in = Copybook.write(tmp.getRoot(), "REC.cbl", " 01  REC.", "     05  ID  PIC 9(5).");
		File out = new File(tmp.getRoot(), "OUT.java");
		// An empty class name falls back to the input's base name REC with code 2, and the file is
		// still written under that name.
		assertEquals(Collections.singletonList("Defaulting class name to: REC"),
				run(new CobolRecordParser(in, out, "", "", NONE, 0, true), 2));
		assertTrue(Copybook.read(out).contains("public class REC extends CobolRecord"));
		// Generating again onto the existing OUT.java gives code 4 with the warning, whose text
		// must match exactly.
		assertEquals(Collections.singletonList("Overwriting ouput file OUT.java"),
				run(new CobolRecordParser(in, out, "REC", "", NONE, 0, true), 4));
		assertEquals(Collections.singletonList("Input file  NOPE.cbl does not exist."),
				run(new CobolRecordParser(new File(tmp.getRoot(), "NOPE.cbl"), out, "REC", "", NONE, 0, true), 8));
		assertEquals(Collections.singletonList("Input and output filespecs are the same"),
				run(new CobolRecordParser(in, in, "REC", "", NONE, 0, true), 8));

		// Deleting the output keeps the overwrite warning out of the next cases, so each reports
		// only its unsupported field, with code 12. The fields are packed COMP-3, COMP-5, and an
		// S9 sign without SIGN SEPARATE.
		out.delete();
		in = Copybook.write(tmp.getRoot(), "PACKED.cbl", " 01  REC.", "     05  AMT PIC 9(5) COMP-3.");
		assertEquals(Collections.singletonList("Unable to process field:  05  AMT PIC 9(5) COMP-3"),
				run(new CobolRecordParser(in, out, "REC", "", NONE, 0, true), 12));
		out.delete();
		in = Copybook.write(tmp.getRoot(), "NATIVE.cbl", " 01  REC.", "     05  AMT PIC 9(5) COMP-5.");
		assertEquals(Collections.singletonList("Unable to process field:  05  AMT PIC 9(5) COMP-5"),
				run(new CobolRecordParser(in, out, "REC", "", NONE, 0, true), 12));
		out.delete();
		in = Copybook.write(tmp.getRoot(), "SIGNED.cbl", " 01  REC.", "     05  AMT PIC S9(5).");
		assertEquals(Collections.singletonList("Unable to process field:  05  AMT PIC S9(5)"),
				run(new CobolRecordParser(in, out, "REC", "", NONE, 0, true), 12));

		in = Copybook.write(tmp.newFolder("in.d"), "REC", " 01  REC.", "     05  ID  PIC 9(5).");
		// The input has no extension and sits in a folder whose name contains a dot, and the
		// output path is empty. The result is code 2, with REC.java as the output name.
		assertEquals(Collections.singletonList("Output file not provided.\n\tOutput will be stored in REC.java"),
				run(new CobolRecordParser(in, new File(""), "REC", "", NONE, 0, true), 2));
	}

	/**
	 * If generation never finishes on these card images, the test fails after ten seconds instead
	 * of blocking the run.
	 */
	@Test(timeout = 10000)
	public void cardImagesCommentsReplaceItemsAndUnderscores() throws Exception {
		// Replace items match in any case, so :TAG: and :Tag: both become ACCT. NAME becomes
		// FULL-NAME before hyphens turn into underscores and names are lowercased.
		String java = generate(new String[][] { { ":tag:", "ACCT" }, { "NAME", "FULL-NAME" } }, CobolRecordParser.HYPHENS_TO_UNDERSCORES, true,
				" 01  :TAG:-REC.",
				"*    05  OLD-ID       PIC 9(5).",
				String.format("%-66s", "     05  :Tag:-ID     PIC 9(5).") + "DROPPED8",
				"     05  ACCT-NAME    PIC X(3).  % 05  GONE  PIC X.");
		// The group acct_rec spans its two children, 5 + 3 = 8 bytes, and is flagged as a group
		// with true.
		assertTrue(java.contains("put(new CobolField(\"acct_rec\",0,8,null,true));"));
		// The ID line is padded to 66 characters after the 6-digit sequence, so DROPPED8 starts in
		// column 73, is ignored, and leaves PIC 9(5) as 5 bytes.
		assertTrue(java.contains("put(new CFNumeric(\"acct_id\",0,5,null,0));"));
		assertTrue(java.contains("put(new CobolField(\"acct_full_name\",5,3,null,false));"));
		// OLD-ID sits on a line with * in column 7, and GONE comes after a % on its line; neither
		// may reach the output.
		assertFalse(java.contains("old_id"));
		assertFalse(java.contains("gone"));
	}

	@Test
	public void beanMethodTypes() throws Exception {
		String[] lines = {
				" 01  REC.",
				"     05  N9     PIC 9(9).",
				"     05  N10    PIC 9(10).",
				"     05  DEC    PIC 9V9.",
				"     05  N17    PIC 9(17).",
				"     05  FLAG   PIC X.",
				"         88  ON VALUE 'Y'.",
				"     05  TRAIL  PIC S9(3) SIGN TRAILING SEPARATE." };
		// Accessor types follow the picture: 9(9) gives int, 9(10) and 9V9 give double, 9(17)
		// gives String, the 88 level gives boolean and the separate-sign field takes a String.
		String java = generate(NONE, CobolRecordParser.HYPHENS_TO_CAPS, true, lines);
		assertTrue(java.contains("public int getN9()"));
		assertTrue(java.contains("public double getN10()"));
		assertTrue(java.contains("public double getDec()"));
		assertTrue(java.contains("public String getN17()"));
		assertTrue(java.contains("public boolean getOn()"));
		assertTrue(java.contains("public void setTrail( String val )"));
		// The offsets add up as 9 + 10 + 2 + 17 = 38, so ON shares FLAG's byte at 38. TRAIL takes
		// 4 bytes at 39: 3 digits plus the sign byte.
		assertTrue(java.contains("put(new CF88Level(\"On\",38,1,\"Y\"));"));
		assertTrue(java.contains("put(new CobolField(\"Trail\",39,4,null,false));"));

		// With bean methods off, the put lines stay the same but no getters or setters are
		// written.
		java = generate(NONE, CobolRecordParser.HYPHENS_TO_CAPS, false, lines);
		assertTrue(java.contains("put(new CobolField(\"Trail\",39,4,null,false));"));
		assertFalse(java.contains("getN9"));
		assertFalse(java.contains("setTrail"));
	}

	@Test
	public void periodsInValuesAndSymbolsAfterARepeatCount() throws Exception {
		String java = generate(NONE, CobolRecordParser.HYPHENS_TO_CAPS, false,
				" 01  REC.",
				"     05  AMT    PIC 9(3)V9 VALUE 1.5.",
				"     05  CODE   PIC X(3) VALUE 'A.B'.",
				"     05  PAIR   PIC X(3)X.",
				"     05  NUM    PIC 9(3)9(2).",
				"     05  TAIL   PIC X.");
		// The periods inside VALUE 1.5 and 'A.B' do not end the entry. AMT is 9(3)V9, 4 bytes with
		// 1 decimal, and both values keep their point.
		assertTrue(java.contains("put(new CFNumeric(\"Amt\",0,4,\"1.5\",1));"));
		assertTrue(java.contains("put(new CobolField(\"Code\",4,3,\"A.B\",false));"));
		// Symbols after a repeat count still add up: X(3)X is 4 bytes and 9(3)9(2) is 5, so TAIL
		// lands at 4 + 3 + 4 + 5 = 16.
		assertTrue(java.contains("put(new CobolField(\"Pair\",7,4,null,false));"));
		assertTrue(java.contains("put(new CFNumeric(\"Num\",11,5,null,0));"));
		assertTrue(java.contains("put(new CobolField(\"Tail\",16,1,null,false));"));
	}

	@Test
	public void shortRedefinesThatEndTheirGroup() throws Exception {
		String java = generate(NONE, CobolRecordParser.HYPHENS_TO_CAPS, false,
				" 01  REC.",
				"     05  GRP.",
				"         10  A      PIC X(10).",
				"         10  B      REDEFINES A PIC X(4).",
				"     05  C      PIC X(20).",
				"     05  D      REDEFINES C.",
				"         10  D1     PIC X(5).",
				"         10  D2     REDEFINES D1 PIC X(2).",
				"         10  D3     PIC X(3).",
				"     05  E      PIC X.");
		// B redefines only 4 of A's 10 bytes, yet GRP still ends at 10, so C starts there rather
		// than at 4.
		assertTrue(java.contains("put(new CobolField(\"C\",10,20,null,false));"));
		// D2 overlays D1 at 10, and D3 follows D1 at 10 + 5 = 15, not the shorter D2.
		assertTrue(java.contains("put(new CobolField(\"D3\",15,3,null,false));"));
		// E follows C's full 20 bytes at 30, even though D's children cover only 8 of them.
		assertTrue(java.contains("put(new CobolField(\"E\",30,1,null,false));"));
	}
}
