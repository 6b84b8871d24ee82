/*
 * Builds the wizard on the Swing event thread and drives it by setting its fields and clicking its
 * buttons. It then checks the written class, the message area and the replace table. Each test
 * deletes saved settings first and runs every interaction inside invokeAndWait, so the assertions
 * that follow see the finished state.
 */
package ca.gc.ccra.rccr.cob2java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The wizard, driven through its own fields and buttons (needs a display: run under xvfb-run).
 */
public class Cob2JavaFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Cob2JavaFrame frame;

	@Before
	public void openFrame() throws Exception {
		new File("cob2java.properties").delete();
		// The frame is created on the event thread, and invokeAndWait blocks until it exists, so
		// every test can use the field.
		SwingUtilities.invokeAndWait(() -> frame = new Cob2JavaFrame());
	}

	@Test
	public void generatesTheClassOnTheLastCard() throws Exception {
		File in = Copybook.write(tmp.getRoot(), "CUST.cbl",
				" 01  CUST-REC.",
				"     05  CUST-ID       PIC 9(5).",
				"     05  CUST-:x:      PIC X(20).");
		SwingUtilities.invokeAndWait(() -> {
			frame.tInputFile.setText(in.getPath());
			frame.tClassName.setText("CUST");
			frame.tPackageName.setText("demo.records");
			frame.rbToUnderscores.doClick();
			// Adds one replace row and fills its from and to cells. The copybook's lower-case :x:
			// is still matched by :X:, so CUST-:x: becomes CUST-NAME.
			frame.bAddReplaceItem.doClick();
			frame.replaceTable.setValueAt(":X:", 0, 0);
			frame.replaceTable.setValueAt("NAME", 0, 1);
			// Pressing Generate before the last card must leave the message area empty; the two
			// Next clicks reach the last card, where Generate writes the file.
			frame.bGenerate.doClick();
			assertEquals("", frame.taMsg.getText());
			frame.bNext.doClick();
			frame.bNext.doClick();
			frame.bGenerate.doClick();
		});
		String java = Copybook.read(new File(tmp.getRoot(), "CUST.java"));
		assertTrue(java.startsWith("package demo.records;\r\n"));
		assertTrue(java.contains("public class CUST extends CobolRecord"));
		// Underscore mode lowercases names: cust_id takes offset 0 and length 5, and the 20-byte
		// cust_name follows at offset 5.
		assertTrue(java.contains("put(new CFNumeric(\"cust_id\",0,5,null,0));"));
		assertTrue(java.contains("put(new CobolField(\"cust_name\",5,20,null,false));"));
		// No output file was set, so the output name comes from the class name and the message
		// says so.
		assertEquals("Output file not provided.\n\tOutput will be stored in CUST.java\n", frame.taMsg.getText());
	}

	@Test
	public void generateWithoutInputFileWritesNothing() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame.bNext.doClick();
			frame.bNext.doClick();
			frame.bGenerate.doClick();
		});
		assertEquals("Input file must be specified\n", frame.taMsg.getText());
		assertFalse(new File(".java").exists());
	}

	@Test
	public void removeDropsTheSelectedRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 3; i++) {
				frame.bAddReplaceItem.doClick();
				frame.replaceTable.setValueAt("R" + i, i, 0);
			}
			// Selects the middle row, R1, so removing it must leave R0 and R2 in that order.
			frame.replaceTable.setRowSelectionInterval(1, 1);
			frame.bRemoveReplaceItem.doClick();
		});
		assertEquals(2, frame.replaceTable.getRowCount());
		assertEquals("R0", frame.replaceTable.getValueAt(0, 0));
		assertEquals("R2", frame.replaceTable.getValueAt(1, 0));
	}
}
