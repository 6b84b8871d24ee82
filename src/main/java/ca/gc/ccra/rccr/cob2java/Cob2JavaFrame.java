/*
 * Builds a three-card Swing wizard for converting a COBOL record source file into a Java class.
 * The first card takes the input and output file paths, the second takes the class and package
 * names, hyphen handling, bean-method generation and a replace table, and the third shows
 * generation messages. jbInit assembles the component tree and wires each button to a handler
 * method. Next and Prev move currentCard in step with the CardLayout, and manageButtons enables
 * the buttons for that position. Generate hands the field values to a CobolRecordParser and lists
 * its errors. The replace table's model reads and edits the shared replaceList, which is loaded
 * from the Cob2Java defaults and saved back with the package name and hyphen choice on Exit.
 */
package ca.gc.ccra.rccr.cob2java;

import ca.gc.ccra.rccr.swing.ExtensionFileFilter;
import ca.gc.ccra.rccr.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;

/**
 * Main window of the converter: a wizard-style card stack.
 */
public class Cob2JavaFrame extends JFrame {
	/**
	 * Created in jbInit rather than here, so it stays null until construction runs; bGenerate
	 * writes progress text into it.
	 */
	private JLabel statusLabel = null; // label for the status bar
	BorderLayout contentLayout = new BorderLayout();
	JPanel bevelPanel = new JPanel(); // a container for the bevel border

	/**
	 * The raised bevel is the outer border and the 10-pixel empty border is inner padding, so
	 * cards and buttons sit inside the bevel.
	 */
	Border bevel =
	    BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED),
	        BorderFactory.createEmptyBorder(10, 10, 10, 10));

	StatusBar statusBar = new StatusBar();

	JPanel buttonBar = new JPanel(); // goes at the bottom of the screen (inside bevel)

	JButton bExit = new JButton();  // exit button
	JButton bGenerate = new JButton(); // generate button
	JButton bNext = new JButton(); // next card
	JButton bPrev = new JButton(); // prev card

	JPanel cardStack = new JPanel(); // container for the cards
	CardLayout cardLayout = new CardLayout();

	Box card1 = Box.createVerticalBox(); // first card
	JPanel card1Stuff = new JPanel(new BorderLayout(10, 10));

	Box card2 = Box.createVerticalBox(); // second card
	JPanel card3 = new JPanel(); // messages card
	FlowLayout buttonBarLayout = new FlowLayout();  // used in the button bar
	JFileChooser filer = new JFileChooser();

	Border hyphensGroupBoxBorder = BorderFactory.createTitledBorder("Hyphens");
	ButtonGroup cbgHyphen = new ButtonGroup();

	//------------- messages card (card 3)
	JLabel labelMessages = new JLabel();

	/**
	 * The counter is the only record of which card is visible, so every cardLayout.next or
	 * previous call is paired with an increment or decrement. It ranges from 0 to maxCards.
	 */
	int currentCard = 0; // position in the card stack
	/**
	 * This is the index of the last card (cards 0, 1 and 2), not the number of cards.
	 */
	int maxCards = 2;
	BorderLayout bevelPanelLayout = new BorderLayout();

	//------------- card 1 (input and output filenames)
	JPanel card1LabelsPanel = new JPanel();
	/**
	 * Zero rows means one column with as many rows as components. Both side-by-side grids hold two
	 * rows with equal gaps and get the same height from the BorderLayout, so each label lines up
	 * with its field.
	 */
	GridLayout card1LabelsLayout = new GridLayout(0, 1, 10, 10);
	JLabel labelInputFile = new JLabel();

	JPanel card1TextPanel = new JPanel();
	GridLayout card1TextLayout = new GridLayout(0, 1, 10, 10);
	JLabel labelOutputFile = new JLabel();

	Box tInputBox = Box.createVerticalBox();
	JTextField tInputFile = new JTextField();

	Box tOutputBox = Box.createVerticalBox();
	JTextField tOutputFile = new JTextField();

	JPanel card1ButtonPanel = new JPanel();
	GridLayout card1ButtonLayout = new GridLayout(0, 1, 10, 10);

	Box browseInputBox = Box.createVerticalBox();
	JButton browseInput = new JButton();

	Box browseOutputBox = Box.createVerticalBox();
	JButton browseOutput = new JButton();

	JLabel card1HeadingA = new JLabel();
	JLabel card1HeadingB = new JLabel();

	//------------- card 2 (class name, package name, other sundries)
	JPanel card2ClassPackagePanel = new JPanel();
	JPanel card2TextPanel = new JPanel();
	JPanel card2LabelsPanel = new JPanel();
	BorderLayout card2ClassPackageLayout = new BorderLayout(10, 10);
	GridLayout card2LabelsLayout = new GridLayout(0, 1, 10, 10);
	GridLayout card2TextLayout = new GridLayout(0, 1, 10, 10);
	JLabel labelClassName = new JLabel();

	Box tClassNameBox = Box.createVerticalBox();
	JTextField tClassName = new JTextField();

	JLabel labelPackageName = new JLabel();

	Box tPackageNameBox = Box.createVerticalBox();
	JTextField tPackageName = new JTextField();
	JPanel card2HyphensAndStuff = new JPanel();
	JRadioButton rbToCaps = new JRadioButton();
	JRadioButton rbToUnderscores = new JRadioButton();

	JPanel hyphensGroupBox = new JPanel();
	BorderLayout card2HyphensAndStuffLayout = new BorderLayout(0, 15);

	/**
	 * Each element is a two-string row, {text to replace, replacement}. It is null until jbInit
	 * loads the defaults, and the table model reads it directly.
	 */
	List<String[]> replaceList = null;
	/**
	 * Field initializers run in declaration order, so the model must exist before replaceTable is
	 * built from it below.
	 */
	ReplaceTableModel replaceModel = new ReplaceTableModel();

	JTable replaceTable = new JTable(replaceModel);
	JScrollPane replaceScrollPane = new JScrollPane(replaceTable);
	JCheckBox cbDoBeanMethods = new JCheckBox();

	JLabel card2Heading = new JLabel();
	JScrollPane messagesScrollPane = new JScrollPane();
	JTextArea taMsg = new JTextArea();
	BorderLayout card3Layout = new BorderLayout();
	JPanel replacesPanel = new JPanel();
	BorderLayout replacesPanelLayout = new BorderLayout(10, 10);

	Box replacesButtonPanel = Box.createVerticalBox();

	JButton bRemoveReplaceItem = new JButton();
	JButton bAddReplaceItem = new JButton();
	/**
	 * The chooser gets both filters, and each browse handler selects the one that fits its dialog.
	 */
	FileFilter cobolFilter = new ExtensionFileFilter(new String[] { "f", "fd",
	    "cbl" }, "COBOL Source (*.f;*.fd;*.cbl)");
	FileFilter javaFilter = new ExtensionFileFilter(new String[] { "java" },
	    "Java Source (*.java)");

	/**
	 * Constructor.
	 */
	public Cob2JavaFrame() {
		// A failure during layout is only printed, so the frame may still appear partly built.
		try {
			jbInit();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		statusLabel = new JLabel();
		statusLabel.setText(" ");
		statusBar.add(statusLabel);
		// Grouping the two radio buttons makes them mutually exclusive before one is selected from
		// the saved default.
		cbgHyphen.add(rbToUnderscores);
		cbgHyphen.add(rbToCaps);

		// Any saved value other than underscores selects the caps option.
		if (Cob2Java.getDefaultHyphenConversion() == CobolRecordParser.HYPHENS_TO_UNDERSCORES) {
			rbToUnderscores.setSelected(true);
		} else {
			rbToCaps.setSelected(true);
		}

		// The model reads this list for its rows, so the list is assigned before the frame can be
		// displayed.
		replaceList = Cob2Java.getDefaultReplaceItems();
		filer.addChoosableFileFilter(cobolFilter);
		filer.addChoosableFileFilter(javaFilter);

		rbToUnderscores.setText("Convert to Underscores");

		hyphensGroupBox.setBorder(hyphensGroupBoxBorder);

		cbDoBeanMethods.setSelected(true);
		card2Heading.setText("Specify generate options:");
		taMsg.setEditable(false);
		bRemoveReplaceItem.setText("Remove");
		bRemoveReplaceItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bRemoveReplaceItem_actionPerformed(e);
			}
		});

		bAddReplaceItem.setText("Add");
		// Gives Add at least the size Remove prefers, so the two stacked buttons come out about
		// the same width.
		bAddReplaceItem.setMinimumSize(bRemoveReplaceItem.getPreferredSize());
		bAddReplaceItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bAddReplaceItem_actionPerformed(e);
			}
		});
		replacesPanel.setLayout(replacesPanelLayout);
		cbDoBeanMethods.setText("Generate Bean Methods");
		card2HyphensAndStuff.setLayout(card2HyphensAndStuffLayout);
		getContentPane().setLayout(contentLayout);
		setTitle("Cob2Java");
		setSize(new Dimension(459, 437));
		buttonBar.setLayout(buttonBarLayout);
		bExit.setText("Exit");
		bExit.setActionCommand("Exit");
		bExit.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bExit_actionPerformed(e);
			}
		});

		// Generate starts disabled, and only manageButtons enables it, on the last card.
		bGenerate.setEnabled(false);
		bGenerate.setText("Generate");
		bGenerate.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bGenerate_actionPerformed(e);
			}
		});

		bNext.setText("Next");
		labelInputFile.setText("Input File");
		card1TextPanel.setToolTipText("Input (cobol) file name");
		labelOutputFile.setText("Output File");
		tOutputFile.setToolTipText("Output (java) file name");
		browseInput.setActionCommand("browseInput");
		browseInput.setToolTipText("Select an input file");
		browseOutput.setActionCommand("browseOutput");
		browseOutput.setToolTipText("Select output file");
		card1HeadingA
		    .setText("Select cobol source file to be converted, and (optionally)");
		card1HeadingA.setAlignmentX(0.0F);
		card1HeadingB.setText("a file name for the Java source output:");
		card1HeadingB.setAlignmentX(0.0F);
		labelClassName.setText("Class Name");
		tClassName.setColumns(30);
		// Fixing the maximum at the preferred size stops the vertical Box from stretching the
		// field. The 30 columns set on the line above decide that preferred width.
		tClassName.setMaximumSize(tClassName.getPreferredSize());
		labelPackageName.setText("Package Name");
		tPackageName.setColumns(30);
		tPackageName.setMaximumSize(tPackageName.getPreferredSize());

		String packageName = Cob2Java.getDefaultPackageName();
		// A missing default shows as an empty field rather than the text "null".
		tPackageName.setText(packageName == null ? "" : packageName);
		card2HyphensAndStuff.setAlignmentX(0.0F);
		rbToCaps.setText("Convert to Caps");
		card2TextPanel.setLayout(card2TextLayout);
		card2LabelsPanel.setLayout(card2LabelsLayout);
		card2ClassPackagePanel.setLayout(card2ClassPackageLayout);
		browseOutput.setText("Browse...");
		browseOutput.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseOutput_actionPerformed(e);
			}
		});

		card1ButtonPanel.setLayout(card1ButtonLayout);
		browseInput.setText("Browse...");
		browseInput.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				browseInput_actionPerformed(e);
			}
		});

		card1TextPanel.setLayout(card1TextLayout);
		card1LabelsPanel.setLayout(card1LabelsLayout);
		labelMessages.setText("Messages:");
		card3.setLayout(card3Layout);
		cardStack.setLayout(cardLayout);
		// Prev starts disabled because the wizard opens on card 0.
		bPrev.setEnabled(false);
		bPrev.setText("Prev");
		bPrev.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bPrev_actionPerformed(e);
			}
		});

		bevelPanel.setLayout(bevelPanelLayout);
		bevelPanel.setBorder(bevel);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(bevelPanel, BorderLayout.CENTER);
		bevelPanel.add(buttonBar, BorderLayout.SOUTH);
		buttonBar.add(bPrev, null);
		buttonBar.add(bNext, null);
		buttonBar.add(bGenerate, null);
		buttonBar.add(bExit, null);
		bevelPanel.add(cardStack, BorderLayout.CENTER);
		card1.add(Box.createVerticalGlue());
		card1.add(card1HeadingA);
		card1.add(card1HeadingB);
		card1.add(Box.createVerticalStrut(25));
		card1.add(card1Stuff);
		card1.add(Box.createVerticalGlue());
		card1Stuff.add(card1LabelsPanel, BorderLayout.WEST);
		card1LabelsPanel.add(labelInputFile, null);
		card1LabelsPanel.add(labelOutputFile, null);
		card1Stuff.add(card1TextPanel, BorderLayout.CENTER);
		tInputBox.add(Box.createVerticalGlue());
		tInputBox.add(tInputFile);
		tInputFile.setColumns(30);
		tInputFile.setMaximumSize(tInputFile.getPreferredSize());
		tInputBox.add(Box.createVerticalGlue());
		card1TextPanel.add(tInputBox, null);
		tOutputBox.add(Box.createVerticalGlue());
		tOutputBox.add(tOutputFile);
		tOutputFile.setColumns(30);
		tOutputFile.setMaximumSize(tOutputFile.getPreferredSize());
		tOutputBox.add(Box.createVerticalGlue());
		card1TextPanel.add(tOutputBox);
		card1Stuff.add(card1ButtonPanel, BorderLayout.EAST);
		browseInputBox.add(Box.createVerticalGlue());
		browseInputBox.add(browseInput);
		browseInput.setMaximumSize(browseInput.getPreferredSize());
		browseInputBox.add(Box.createVerticalGlue());
		card1ButtonPanel.add(browseInputBox, null);
		browseOutputBox.add(Box.createVerticalGlue());
		browseOutputBox.add(browseOutput);
		browseOutput.setMaximumSize(browseOutput.getPreferredSize());
		browseOutputBox.add(Box.createVerticalGlue());
		card1ButtonPanel.add(browseOutputBox, null);
		card1Stuff.setMaximumSize(card1Stuff.getPreferredSize());
		card1Stuff.setAlignmentY(0.0F);
		card1Stuff.setAlignmentX(0.0F);
		// The names follow the order of adding, and next and previous move through cards in that
		// same order, which currentCard mirrors.
		cardStack.add(card1, "1");
		cardStack.add(card2, "2");
		card2.add(card2Heading);
		card2.add(Box.createVerticalStrut(25));
		card2.add(card2ClassPackagePanel);
		card2.add(Box.createVerticalStrut(25));
		card2ClassPackagePanel.add(card2LabelsPanel, BorderLayout.WEST);
		card2LabelsPanel.add(labelClassName, null);
		card2LabelsPanel.add(labelPackageName, null);
		card2ClassPackagePanel.add(card2TextPanel, BorderLayout.CENTER);
		tClassNameBox.add(Box.createVerticalGlue());
		tClassNameBox.add(tClassName);
		tClassNameBox.add(Box.createVerticalGlue());
		card2TextPanel.add(tClassNameBox, null);
		tPackageNameBox.add(Box.createVerticalGlue());
		tPackageNameBox.add(tPackageName);
		tPackageNameBox.add(Box.createVerticalGlue());
		card2TextPanel.add(tPackageNameBox, null);
		card2ClassPackagePanel
		    .setMaximumSize(card2ClassPackagePanel.getPreferredSize());
		card2ClassPackagePanel.setAlignmentX(0.0F);
		card2.add(Box.createVerticalGlue());
		card2.add(card2HyphensAndStuff);
		card2HyphensAndStuff.add(hyphensGroupBox, BorderLayout.NORTH);
		hyphensGroupBox.add(rbToUnderscores, null);
		hyphensGroupBox.add(rbToCaps, null);
		card2HyphensAndStuff.add(cbDoBeanMethods, BorderLayout.SOUTH);
		card2HyphensAndStuff.add(replacesPanel, BorderLayout.CENTER);
		replacesPanel.add(replaceScrollPane, BorderLayout.CENTER);
		replaceScrollPane.setPreferredSize(new Dimension(250, 150));
		replacesPanel.add(replacesButtonPanel, BorderLayout.EAST);
		replacesButtonPanel.add(Box.createVerticalGlue());
		replacesButtonPanel.add(bAddReplaceItem, null);
		replacesButtonPanel.add(Box.createVerticalStrut(5));
		replacesButtonPanel.add(bRemoveReplaceItem, null);
		replacesButtonPanel.add(Box.createVerticalGlue());
		cardStack.add(card3, "3");
		card3.add(labelMessages, BorderLayout.NORTH);
		card3.add(messagesScrollPane, BorderLayout.CENTER);
		messagesScrollPane.getViewport().add(taMsg, null);
		bNext.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				bNext_actionPerformed(e);
			}
		});

		// Shows card 1, which matches the initial currentCard of 0.
		cardLayout.first(cardStack);
	}

	/**
	 * This method is executed when the user clicks the "browse" button to locate
	 * the cobol source file.
	 * 
	 * @param e
	 *          the click event
	 */
	void browseInput_actionPerformed(ActionEvent e) {
		// The chooser is shared with the output dialog, so the COBOL filter is set again on every
		// open.
		filer.setFileFilter(cobolFilter);
		String inputDirectory = Cob2Java.getDefaultInputDirectory();

		// Starts in the last directory an input file was chosen from, if one was saved.
		if (inputDirectory != null) {
			filer.setCurrentDirectory(new File(inputDirectory));
		}

		int retval = filer.showOpenDialog(this);

		// Cancelling or closing the dialog leaves all fields unchanged.
		if ((retval == JFileChooser.APPROVE_OPTION)
		    && (filer.getSelectedFile() != null)) {
			Cob2Java.setDefaultInputDirectory(filer.getCurrentDirectory().toString());
			tInputFile.setText(filer.getSelectedFile().toString());
			// The output path starts as the full input path; its extension is replaced below.
			tOutputFile.setText(filer.getSelectedFile().toString());

			// A result of -1 (no dot) or 0 (name starting with a dot) keeps the whole name. For
			// example, "PAYREC.cbl" gives class name "PAYREC", and ".cbl" stays ".cbl".
			int i = filer.getSelectedFile().getName().lastIndexOf(".");

			if (i <= 0) {
				tClassName.setText(filer.getSelectedFile().getName());
			} else {
				tClassName.setText(filer.getSelectedFile().getName().substring(0, i));
			}

			// The last dot in the file name is replaced. With no dot there, ".java" is appended to
			// the whole text. For example, "C:\src\PAYREC.cbl" gives "C:\src\PAYREC.java".
			i = tOutputFile.getText().lastIndexOf(".");

			// A dot at or before the start of the last path segment counts as no extension. For
			// "C:\src.d\PAYREC" the dot is at 6 and the separator at 8, and 6 <= 9, so the result
			// is "C:\src.d\PAYREC.java".
			if (i <= tOutputFile.getText().lastIndexOf(File.separator) + 1) {
				i = tOutputFile.getText().length();
			}

			tOutputFile.setText(tOutputFile.getText().substring(0, i) + ".java");
		}
	}

	/**
	 * This method is executed when the user clicks the "browse" button to locate
	 * the java output (target) file we intend to generate.
	 * 
	 * @param e
	 *          the click event
	 */
	void browseOutput_actionPerformed(ActionEvent e) {
		// The Java filter replaces whatever filter the input dialog left selected.
		filer.setFileFilter(javaFilter);

		// With no output path yet, the dialog opens where input files were last chosen.
		if (tOutputFile.getText().equals("")) {
			String inputDirectory = Cob2Java.getDefaultInputDirectory();

			if (inputDirectory != null) {
				filer.setCurrentDirectory(new File(inputDirectory));
			}
		} else {
			// Preselects the typed path so that the save dialog opens on it.
			File temp = new File(tOutputFile.getText());
			filer.setSelectedFile(temp);
			// a bare file name has no parent directory
			if (temp.getParent() != null) {
				filer.setCurrentDirectory(new File(temp.getParent()));
			}
		}

		// Only an approved choice with a selected file replaces the output text, and class name
		// and input are never touched here.
		int retval = filer.showSaveDialog(this);

		if ((retval == JFileChooser.APPROVE_OPTION)
		    && (filer.getSelectedFile() != null)) {
			tOutputFile.setText(filer.getSelectedFile().toString());
		}
	}

	/**
	 * Exit the application, saving the current settings as defaults.
	 *
	 * @param e
	 *          the action click
	 */
	void bExit_actionPerformed(ActionEvent e) {
		// The default setters must run before storeProperties so the saved file holds the current
		// choices. The input directory was already saved when an input file was chosen.
		Cob2Java.setDefaultPackageName(tPackageName.getText());
		Cob2Java.setDefaultHyphenConversion(rbToUnderscores.isSelected() ? CobolRecordParser.HYPHENS_TO_UNDERSCORES : CobolRecordParser.HYPHENS_TO_CAPS);
		Cob2Java.setDefaultReplaceItems(replaceList);
		Cob2Java.storeProperties();
		// Ends the JVM at once, so nothing queued after this handler runs.
		System.exit(0);
	}

	void bPrev_actionPerformed(ActionEvent e) {
		// On card 0 the click does nothing, which keeps currentCard from going negative.
		if (currentCard > 0) {
			cardLayout.previous(cardStack);
			currentCard--;
			// Any earlier generation messages are cleared, so the messages card stays empty after
			// a return until Generate runs again.
			taMsg.setText("");
			manageButtons();
		}
	}

	void bNext_actionPerformed(ActionEvent actionEvent) {
		// On the last card the click does nothing, which keeps currentCard at or below maxCards.
		if (currentCard < maxCards) {
			cardLayout.next(cardStack);
			currentCard++;
			manageButtons();
		}
	}

	void manageButtons() {
		// Next is disabled on the last card and Generate is enabled only there. A value outside 0
		// to 2 leaves every button as it was.
		switch( currentCard ) {
			case 0:
				bPrev.setEnabled(false);
				bNext.setEnabled(true);
				bGenerate.setEnabled(false);
				break;

			case 1:
				bPrev.setEnabled(true);
				bNext.setEnabled(true);
				bGenerate.setEnabled(false);
				break;

			case 2:
				bPrev.setEnabled(true);
				bNext.setEnabled(false);
				bGenerate.setEnabled(true);
				break;
		}
	}

	/**
	 * Initiate code generation
	 * 
	 * @param e
	 *          the ActionEvent passed into the action listener
	 */
	void bGenerate_actionPerformed(ActionEvent e) {
		int rc = 0;
		// The wait cursor and status text are set before generate, which runs on the event thread
		// and holds up the window until it returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		statusLabel.setText("Generating java source...");

		// The text fields are passed as typed, replace rows come from the model's snapshot array,
		// and the hyphen mode is caps only when that radio button is selected.
		CobolRecordParser cbg =
		    new CobolRecordParser(new File(tInputFile.getText()), new File(tOutputFile
		        .getText()), tClassName.getText(), tPackageName.getText(), replaceModel
		        .getItems(), rbToCaps.isSelected() ? CobolRecordParser.HYPHENS_TO_CAPS : CobolRecordParser.HYPHENS_TO_UNDERSCORES, cbDoBeanMethods.isSelected());

		rc = cbg.generate();

		setCursor(Cursor.getDefaultCursor());
		statusLabel.setText("Done.");

		StringBuffer sb = new StringBuffer();
		// Each error becomes one line in the messages area. With no errors, "Okay." is shown
		// instead.
		Enumeration eMsg = cbg.getErrors();

		if (eMsg.hasMoreElements()) {
			while( eMsg.hasMoreElements() ) {
				sb.append(eMsg.nextElement() + "\n");
			}
		} else {
			sb.append("Okay.");
		}

		taMsg.setText(sb.toString());
	}

	/**
	 * Presents replaceList as a two-column string table in which every cell can be edited. Edits
	 * are written straight into the row arrays that the list holds.
	 */
	class ReplaceTableModel extends AbstractTableModel {
		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {
			return replaceList.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Column 0 is the text to replace and column 1 its replacement, matching the two slots
			// of each row array.
			String[] ri = replaceList.get(row);
			return ri[col];
		}

		@Override
		public Class getColumnClass(int col) {
			return (String.class);
		}

		@Override
		public String getColumnName(int col) {
			return (col == 0) ? "Replace" : "With";
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		@Override
		public void setValueAt(Object val, int row, int col) {
			// The edit changes the array in place, so the list, and any row array already handed
			// out by getItems, sees the new value.
			replaceList.get(row)[col] = (String) val;
		}

		public String[][] getItems() {
			// The array is sized to the row count, so toArray fills and returns that array. Its
			// rows are the same arrays the list holds.
			return replaceList.toArray(new String[getRowCount()][]);
		}

		public void addRow() {
			// A new row starts as two empty strings and is appended at the end.
			String[] newRow = { "", "" };
			replaceList.add(newRow);
			// Reports the single new last index so the JTable adds one row without reloading the
			// rest.
			fireTableRowsInserted(replaceList.size() - 1, replaceList.size() - 1);
		}

		/**
		 * Rebuilds the list without the selected rows and keeps the order of the rest. For
		 * example, four rows with rows 1 and 3 selected leave old rows 0 and 2. The selection is
		 * read before the list is cleared.
		 */
		public void deleteSelectedRows() {
			synchronized( this ) {
				int[] selectedRowIndices = replaceTable.getSelectedRows();

				String[][] save =
				    replaceList.toArray(new String[replaceList.size()][]);
				replaceList.clear();

				for( int i = 0; i < save.length; i++ ) {
					boolean found = false;

					for( int j = 0; j < selectedRowIndices.length; j++ ) {
						if( selectedRowIndices[j] == i ) {
							found = true;
							break;
						}
					}

					if( !found ) {
						replaceList.add(save[i]);
					}
				}
			}

			// Every later row index shifts after a deletion, so a full data-changed event is sent
			// rather than per-row deletions.
			fireTableDataChanged();
		}
	}

	/**
	 * Appends an empty row for the user to fill in.
	 */
	void bAddReplaceItem_actionPerformed(ActionEvent e) {
		replaceModel.addRow();
	}

	/**
	 * Removes every row currently selected in the replace table, and does nothing when none is
	 * selected.
	 */
	void bRemoveReplaceItem_actionPerformed(ActionEvent e) {
		replaceModel.deleteSelectedRows();
	}

}
