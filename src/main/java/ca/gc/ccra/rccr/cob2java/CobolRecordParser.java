package ca.gc.ccra.rccr.cob2java;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/** This class is responsible for generating the java code that represents the input COBOL record layout.
 * It accomplishes this by getting its input from cob2java and outputs java code to a file, using
 * its error list for warning and error messages.
 */

class CobolRecordParser
{
	// Constants for rc values

	public static final int SEVERE = 12;
	public static final int ERROR = 8;
	public static final int WARNING = 4;
	public static final int INFORMATIONAL = 2;
	public static final int NORMAL = 0;

	// Constants for java variable naming

	public static final int HYPHENS_TO_CAPS = 0;
	public static final int HYPHENS_TO_UNDERSCORES = 1;

	// Constants for cobol field types

	public static final int GROUP = 0;		// no picture clause
	public static final int ALPHABETIC = 1;		// pic a
	public static final int ALPHANUMERIC = 2;	// pic x
	public static final int NUMERIC = 3;		// pic 9
	public static final int SIGNED_NUMERIC = 4;	// pic s9, sign leading separate
	public static final int EIGHTYEIGHT = 5;	// 88 level
	public static final int SIGNED_NUMERIC_TRAILING = 6;	// pic s9, sign trailing separate

	// Used to construct the java file and comments

	static final char crlf[] = new char[ 2 ];
	static {
		crlf[0] = 0x0d;
		crlf[1] = 0x0a;
	}
	static String CRLF = new String( crlf );

	// Instance variables

	String sClassName;		// output class name
	String sPackageName;	// internal package name
	String[][] saReplaceItems;	// strings to replace in each sentence

	File fInFile;			// input file name
	File fOutFile;			// output file name
	int iHyphenConversion;	// variable name conversion style
	boolean doBeanMethods;	// generate Java Bean methods for each variable?

	Vector vErrors;			// error and warning messages

	DataInputStream dis; 	// input file
	DataOutputStream dos;	// output file

	C2JRec cr;				// an object representing the record layout

	int iOffset;			// offset fields while writing
	int iPrevLength;		// length of previously written field
	int iRedefLevel;		// level of previous redef that had smaller redef

	// redef variables
	// used to manage complex records with redefines that are smaller than their origins

	int redefAdjust = 0;
	boolean handleSmallRedef = false;	// set to true by creation of small redef

	/* stack used to manage smaller redefs. a small redef's level and its offset adjustment
	 * are pushed onto the stack, and must be popped at the relevant level */

	Stack<Integer> redefLvlStack = new Stack<Integer>();

	/** Constructor
	 *
	 * @param fInFile - Input file (COBOL layout)
	 * @param fOutFile - Output file (Java class)
	 * @param sClassName - String representing the name of the class to be generated
	 * @param sPackageName - package name, if any, for the class file
	 * @param saReplaceItems - string array replacement map - [i][0] char string replaced by string at [i][1]
	 * @param iHyphenConversion - hyphen conversion style (caps or underscores)
	 * @param doBeanMethods - generate Java Bean methods for each variable?
	 */

	public CobolRecordParser( File fInFile, File fOutFile, String sClassName, String sPackageName,
		String[][] saReplaceItems, int iHyphenConversion, boolean doBeanMethods ) {
		this.fInFile = fInFile;
		this.fOutFile = fOutFile;
		this.sClassName = sClassName;
		this.sPackageName = sPackageName;
		this.saReplaceItems = saReplaceItems;
		this.iHyphenConversion = iHyphenConversion;
		this.doBeanMethods = doBeanMethods;

		vErrors = new Vector();
	}

	/** Method that produces the java class, calling the other
	 * methods in the class to perform pieces of the work.
	 *
	 * @return int function return code
	 */

	public int generate() {
		int rcMax = 0;
		int rc;

		// Each later step runs only while the worst code so far is at most WARNING, and the method
		// returns the most severe code seen. INFORMATIONAL and WARNING messages therefore never
		// stop generation.
		if ((rc = validate()) > rcMax)
			rcMax = rc;
		if (rcMax <= WARNING) {
			if ((rc = openFiles()) > rcMax)
				rcMax = rc;
		}
		if (rcMax <= WARNING) {
			if ((rc = readInput()) > rcMax)
				rcMax = rc;
		}
		if (rc <= WARNING) {
			if ((rc = produceOutput()) > rcMax)
				rcMax = rc;
		}

		// Close files

		if (dis != null || dos != null) {
			try {
				if (dis != null)
					dis.close();
				if (dos != null)
					dos.close();
			}
			catch (Exception e) {
				vErrors.addElement("Exception occured while closing files");
				if (rcMax < ERROR)
					rcMax = ERROR;
			}
		}

		return rcMax;
	}

	/** method to retrieve the messages during the work process.
	 * returns: An enumeration of the error messages from the parsing process
	 *
	 * @return Enumeration
	 */

	public Enumeration getErrors() {
		return vErrors.elements();
	}

	/** Method that validates the input parameters
	 *
	 * @return int function return code
	 */

	private int validate() {
		int rc = NORMAL;

		// Input file must be specified and must exist

		if (fInFile == null || fInFile.getName().equals("")) {
			vErrors.addElement( "Input file must be specified" );
			if (rc < ERROR)
				rc = ERROR;
		}
		else if (fInFile.exists() == false) {
			vErrors.addElement( "Input file  " + fInFile.getName() + " does not exist.");
			if (rc < ERROR)
				rc = ERROR;
		}
		else if (fInFile.equals(fOutFile)) {
			vErrors.addElement( "Input and output filespecs are the same" );
			if (rc < ERROR)
				rc = ERROR;
		}
		else if (sClassName.equals("") ) {
			/* put default class name. */
			int i = fInFile.getName().indexOf(".");
			// The class name defaults to the text before the first dot. If there is no dot, or the
			// name starts with one, the whole name is used. For example, "CUSTREC.cpy" gives
			// "CUSTREC".
			if(i <= 0) i = fInFile.getName().length();
			sClassName = fInFile.getName().substring( 0, i );
			vErrors.addElement( "Defaulting class name to: " + sClassName );
			if (rc < INFORMATIONAL)
				rc = INFORMATIONAL;
		}

		if (rc <= WARNING) {
			if (fOutFile == null || fOutFile.getName().equals("")) {

				/* write output to java file. */
				int i = fInFile.getPath().lastIndexOf(".");
				// The extension after the last dot in the file name is replaced with ".java". For
				// example, "in/CUSTREC.cpy" gives "in/CUSTREC.java". A name with no dot, or one
				// that starts with its only dot, just gets ".java" appended.
				if(i <= fInFile.getPath().lastIndexOf(File.separator) + 1) i = fInFile.getPath().length();
				fOutFile = new File( fInFile.getPath().substring(0, i) + ".java" );
				vErrors.addElement( "Output file not provided.\n\tOutput will be stored in " + fOutFile.getName() );
				if (rc < INFORMATIONAL)
					rc = INFORMATIONAL;
			}
			else if (fOutFile.exists()) {
				vErrors.addElement( "Overwriting ouput file " + fOutFile.getName() );
				if (rc < WARNING)
					rc = WARNING;
			}
		}

		return rc;
	}

	/**  Method that opens the input and output files
	 *
	 * @return int function return code
	 */

	private int openFiles() {
		int rc = NORMAL;

		// Both opens are attempted even if the first one fails. Either failure alone makes the
		// result SEVERE.
		try {
			dos = new DataOutputStream( new FileOutputStream( fOutFile ) );
		}
		catch (Exception e) {
			dos = null;
			vErrors.addElement( "Error: unable to open output file  " + fOutFile.getName() );
			rc = SEVERE;
		}
		try {
			dis = new DataInputStream( new BufferedInputStream( new FileInputStream( fInFile ) ) );
		}
		catch (Exception e) {
			dis = null;
			vErrors.addElement( "Error: unable to open input file  " + fInFile.getName() );
			rc = SEVERE;
		}
		return rc;
	}

	/** Method that reads the input file byte by byte and passes each sentence to the C2JRec object.
	 *
	 * @return int function return code
	 */

	private int readInput() {
		// The input is read as fixed-format card images. Columns 1-6 are ignored, column 7 is the
		// indicator, only columns 8-72 are kept, and 73-80 are dropped.
		byte c = 0x20;	// Input character
		byte[] convBuffer = new byte[ 1 ];
		boolean EOF = false;
		StringBuffer sb = new StringBuffer("");
		int colCount = 1;
		cr = new C2JRec(iHyphenConversion);
		boolean bCommentToggle = false;
		byte cQuote = 0;	// Quote that opened the literal being read, or 0
		boolean bPeriod;	// The byte is a period that ends the sentence

		try {
			c = dis.readByte();
		}
		catch (EOFException e) {
			EOF = true;
		}
		catch (IOException ee) {
			vErrors.addElement("IO error reading input file.");
			return SEVERE;
		}

		while (EOF == false) {
			// A CR ends the line early. The LF after it is skipped without being checked.
			if (c == crlf[0]) {
				// Setting the column to 80 makes the increment below wrap to column 1 for the next
				// byte. That also clears the comment flag.
				colCount = 80;
				// Skip the LF
				try {
					dis.skipBytes( 1 );
				}
				catch (EOFException e) {
					EOF = true;
				}
				catch (IOException ee) {
					vErrors.addElement("IO error reading input file.");
					return SEVERE;
				}
			}

			// Skip comment lines
			if (c == '%' || (colCount == 7 && c != ' ')) {
				bCommentToggle = true;
			}

			if (colCount >= 8 && colCount <= 72 && !bCommentToggle) {
				// A period inside a quoted literal, or followed by a digit on the same line as in
				// VALUE 1.5, is part of the text and does not end the sentence.
				bPeriod = (c == '.' && cQuote == 0);
				if (bPeriod && colCount < 72) {
					try {
						dis.mark(1);
						bPeriod = !Character.isDigit(dis.read());
						dis.reset();
					}
					catch (IOException ee) {
						vErrors.addElement("IO error reading input file.");
						return SEVERE;
					}
				}
				if (cQuote == 0 && (c == '\'' || c == '"'))
					cQuote = c;
				else if (c == cQuote)
					cQuote = 0;
				// Do not lead record with spaces
				if ( (sb.length() != 0 || c != ' ') && !bPeriod) {
					convBuffer[0] = c;
					sb.append(new String(convBuffer));
				}
				if (bPeriod) {
					/* if values need to be replaced, do so. */
					for (int i = 0; i < saReplaceItems.length; ++i) {
						// Pairs that are equal ignoring case are skipped, and so is an empty search
						// text, which would be found again after every replacement.
						if (saReplaceItems[i][0].length() == 0 || saReplaceItems[i][0].toUpperCase().equals(saReplaceItems[i][1].toUpperCase()))
							continue;
						// The search goes on after the inserted text, so a replacement that
						// contains the search text is not replaced again.
						for (int from = 0; ; ) {
							String s = sb.toString().toUpperCase();
							int start = s.indexOf(saReplaceItems[i][0].toUpperCase(), from);
							if (start < 0) break;
							// Matching is case-insensitive, and the whole sentence is uppercased
							// once a replacement is made. Only the inserted text keeps its own
							// case.
							sb = new StringBuffer(s.substring(0, start) + saReplaceItems[i][1] + s.substring(start + saReplaceItems[i][0].length()));
							from = start + saReplaceItems[i][1].length();
						}
					}

					// A sentence that C2JField or C2JRec cannot parse stops the read with SEVERE.
					// Sentences after it are not processed.
					try {
						cr.addField(sb.toString());
					}
					catch (Exception e) {
						vErrors.addElement( "Unable to process field:  " + sb );
						return SEVERE;
					}
					sb = new StringBuffer( "" );
				}
			}
			if (EOF == false) {
				try {
					c = dis.readByte();
				}
				catch (EOFException e) {
					EOF = true;
				}
				catch (IOException ee) {
					vErrors.addElement("IO error reading input file.");
					return SEVERE;
				}
			}
			// The column counts every byte, including those outside columns 8-72. This keeps the
			// column count aligned when lines are exactly 80 bytes with no CRLF.
			if ( ++colCount > 80 ) {
				colCount = 1;
				bCommentToggle = false;
				// A literal ends with its line.
				cQuote = 0;
			}
		}

		return NORMAL;
	}

	/** Method to produce the java class from the C2JRec object.
	 * This produces the complete output file.
	 *
	 * @return int function return code
	 */

	private int produceOutput() {
		int rc = NORMAL;
		int i;
		C2JField f;

		try {
			writeHeader();

			/* put method to add subfields to hashmap. */
			dos.writeBytes("\tprivate static int fieldCount = 0;" + CRLF);
			dos.writeBytes("\tprivate static void put( CobolField f ) {" + CRLF);
			// The generated code numbers the fields in the order they are put, so each map value
			// carries its declaration order.
			dos.writeBytes("\t\th.put(f.getName(), new MapValue( fieldCount++, f ));" + CRLF);
			dos.writeBytes("\t}" + CRLF);

			/* put field initializers. */
			dos.writeBytes("\tstatic { " + CRLF);
			// The offset and the previous length are reset before the walk, because handleField
			// accumulates them across calls.
			for (i = 0, iOffset = 0, iPrevLength = 0; i < cr.size(); i++) {
				f = cr.fieldAt(i);
				if ((f.getType() == GROUP) && (f.getOccurs() > 1)) {
					// Deal with repeating groups
					handleField(f, "", i);
					// handleRepeatingGroup returns the index of the first field after the group.
					// The -1 offsets the loop increment, so the group's children are not written a
					// second time here.
					i = handleRepeatingGroup(i, "") - 1;
				}
				else
					handleField( f, "", i);
			}
			dos.writeBytes("\t\tfields.addAll(h.values());" + CRLF);
			dos.writeBytes("\t}" + CRLF + CRLF);

			// Create the constructor.

			dos.writeBytes( "\tpublic " + sClassName + "()" + CRLF + "\t{" + CRLF );
			dos.writeBytes( "\t\tsuper(h, fields);" + CRLF );
			// The record buffer size is the length of the main layout only. Redefinitions do not
			// add to it.
			dos.writeBytes( "\t\trec = new byte[" + cr.getLength() + "];" + CRLF );
			dos.writeBytes( CRLF + "\t\tinitialize();" + CRLF );
			dos.writeBytes( "\t}" + CRLF + CRLF );

			if ( doBeanMethods )
				writeBeanMethods();

			// Final Curly Brace

			dos.writeBytes("}");
		}
		catch (IOException e) {
			vErrors.addElement("IO Error writing to output file");
			e.printStackTrace();
			rc = SEVERE;
		}

		return rc;
	}

	/** Method to write the initial section of the produced Java class
	 *  - package statement, imports, layout comment, class declaration and static fields
	 *
	 * @throws IOException
	 */

	private void writeHeader() throws IOException {
		int i;
		C2JField f;
		int iLowestOccursLevel = 999;

		// output the optional package name

		if ( !sPackageName.equals("") )
			dos.writeBytes( "package " + sPackageName + ";" + CRLF );

		// Imports

		dos.writeBytes( "import ca.gc.ccra.rccr.cobol.*;" + CRLF );
		dos.writeBytes( "import java.util.*;" + CRLF + CRLF );

		// Class Comment

		dos.writeBytes( "/** GENERATED BY COB2JAVA." + CRLF );
		dos.writeBytes( "\tMANUAL MAINTENANCE IS NOT RECOMMENDED" + CRLF + CRLF );
		dos.writeBytes( "\t<pre>" + CRLF );
		dos.writeBytes( "\tRecord Layout:" + CRLF + CRLF );
		dos.writeBytes( "\t  Offset  Length  Occ  Type Name" + CRLF );
		dos.writeBytes( "\t  ======  ======  ===  ==== ==========================" + CRLF );
		Vector vTabs = new Vector();

		// Produce the Layout data from the Field Table

		for ( i = 0; i < cr.size(); i += 1 ) {
			f = cr.fieldAt(i);
			dos.writeBytes( "\t\t" );
			// Offsets are printed only for fields outside any OCCURS item. Fields nested under one
			// show "n/a", because their offset differs per occurrence. 999 is above any level, so
			// it means "not inside an occurs".
			if ( f.getLevel() <= iLowestOccursLevel ) {
				dos.writeBytes( "" + f.getOffset() );
				if (f.getOccurs() > 1)
					iLowestOccursLevel = f.getLevel();
				else
					iLowestOccursLevel = 999;
				// Values of four or more digits take one tab instead of two, to keep the columns
				// aligned.
				if ( String.valueOf( f.getOffset() ).length() > 3 )
					dos.writeBytes("\t");
				else
					dos.writeBytes("\t\t");
			}
			else
				dos.writeBytes( "n/a\t\t");
			dos.writeBytes( "" + f.getLength() );
			if ( String.valueOf( f.getLength() ).length() > 3 )
				dos.writeBytes("\t");
			else
				dos.writeBytes("\t\t");
			dos.writeBytes( "" + f.getOccurs() + "\t" );
			switch ( f.getType() ) {
				case GROUP:
					dos.writeBytes( "G" );
					break;
				case ALPHABETIC:
					dos.writeBytes( "A" );
					break;
				case ALPHANUMERIC:
					dos.writeBytes( "X" );
					break;
				case NUMERIC:
					dos.writeBytes( "9" );
					break;
				case SIGNED_NUMERIC:
				case SIGNED_NUMERIC_TRAILING:
					dos.writeBytes( "S9" );
					break;
				case EIGHTYEIGHT:
					dos.writeBytes( "88" );
					break;
				default:
					break;
			}
			// vTabs is a stack of levels seen on the current path. The name is indented one tab
			// per level it is at or below.
			if ( vTabs.size() == 0
				|| f.getLevel() > ((Integer)vTabs.lastElement()).intValue() )
			{
				vTabs.addElement( new Integer( f.getLevel() ));
			}
			for ( int j = 0; j < vTabs.size(); j += 1 )
				if ( f.getLevel() >= ((Integer)vTabs.elementAt(j)).intValue() )
					dos.writeBytes( "\t" );
				else
					vTabs.removeElementAt( j );
			dos.writeBytes( f.getName() + CRLF );
		}
		dos.writeBytes( "\t</pre>" + CRLF );
		dos.writeBytes( "\t@see rccr.cobol.CobolRecord" + CRLF );
		dos.writeBytes( "*/" + CRLF + CRLF );

		// Class

		dos.writeBytes( "public class " + sClassName + " extends CobolRecord" + CRLF + "{" + CRLF );
		dos.writeBytes( "\tprivate static HashMap h = new HashMap();" + CRLF + CRLF );
		dos.writeBytes( "\tprivate static TreeSet fields = new TreeSet(new MVComparator());" + CRLF + CRLF );
	}

	/** Method that produces the Bean methods (get and set) for each
	 * variable.
	 *
	 * @throws IOException
	 */

	private void writeBeanMethods() throws IOException {
		int i, j;
		C2JField f;
		Vector vOccursLevels = new Vector();
		int iLowestOccursLevel = 999;

		// loop though database

		for ( i = 0; i < cr.size(); i += 1 ) {
			f = cr.fieldAt(i);

			// compute type as string

			String sType = null;
			switch ( f.getType() ) {
				case GROUP:
				case ALPHABETIC:
				case ALPHANUMERIC:
				case SIGNED_NUMERIC_TRAILING:
					sType = "String";
					break;
				case NUMERIC:
				case SIGNED_NUMERIC:
					if ( f.getDecimalPlaces() == 0 ) {
						// Length includes the sign byte for signed fields. So S9(9) sign separate
						// has length 10 and becomes double, while 9(9) stays int. Anything with
						// decimals is double.
						if ( f.getLength() > 16 ) {
							sType = "String";		// maybe this should be long?
						}
						else if ( f.getLength() > 9 ) {
							sType = "double";
						}
						else {
							sType = "int";
						}
					}
					else
						sType = "double";
					break;
				case EIGHTYEIGHT:
					sType = "boolean";
					break;
				default:
					sType = "invalid_type";
			}
			// The type name with a capital letter selects the generated accessor, for example
			// getInt, getDouble, getString or getBoolean.
			String s = sType.substring( 0, 1 ).toUpperCase() + sType.substring( 1 );

			/* This section maintains the vector containing the indexes of occurs at each level.
			   rules:
			   if ( level is smaller than lowest occurs level ) {
			     Only one occurs field per level is allowed in a group ( right? )
			     so, new vOccursLevels would be empty, another occurs level added
			   }
			   else if ( level is bigger than current level ) {
			     Add next level to vOccursLevels
			   }
			   else {
			     Purge vOccursLevels until level <= current level element
			   }
			*/
			// remove levels that are below current level

			if ( f.getLevel() < iLowestOccursLevel ) {
				// This drops occurs levels that are numerically at or above the current level. It
				// keeps iLowestOccursLevel at the deepest remaining one.
				for ( j = vOccursLevels.size()-1; j >= 0; j -= 1 )
					if ( f.getLevel() <= ((Integer)vOccursLevels.elementAt(j)).intValue() )
						vOccursLevels.removeElementAt(j);
					else
						iLowestOccursLevel = ((Integer)vOccursLevels.elementAt(j)).intValue();
			}

			// if current level is lower than lowest occurs level
			// then empty the vector and possibly add back the occurs level

			if ( f.getLevel() < iLowestOccursLevel ) {
				vOccursLevels.removeAllElements();
				if ( f.getOccurs() > 1 ) {
					iLowestOccursLevel = f.getLevel();
					vOccursLevels.addElement( new Integer( f.getLevel() ) );
				}
				else {
					iLowestOccursLevel = 999;
				}
			}

			// else purge levels which are bigger than current level and
			// possibly add current occurs level to the list.

			else {
				for (j = vOccursLevels.size()-1; (j>=0 && f.getLevel() <= ((Integer)vOccursLevels.elementAt(j)).intValue()) ; j-- )
					vOccursLevels.removeElementAt(j);
				if ( f.getOccurs() > 1 ) {
					vOccursLevels.addElement( new Integer( f.getLevel() ) );
					iLowestOccursLevel = f.getLevel();
				}
			}

			// Fillers are skipped only after the occurs bookkeeping above. An OCCURS filler
			// therefore still adds an index to the fields nested under it.
			if ( f.getName().equalsIgnoreCase("Filler") )
				continue;		// don't create beans for fillers

			// build get method

			this.dos.writeBytes("\tpublic " + sType);
			this.dos.writeBytes(" get" + f.getName() + "(");

			// There is one int parameter per enclosing occurs level, named i, j, k and so on,
			// outermost first.
			char indexName = 'i';
			for ( j = 0; j < vOccursLevels.size(); j += 1 ) {
				if ( j > 0 ) this.dos.writeBytes(", ");
				this.dos.writeBytes( "int " + (indexName++)  );
			}
			this.dos.writeBytes(") { " + CRLF );
			// The key is built as name + "_" + i + "_" + j. This matches the suffixes that
			// handleField and handleRepeatingGroup give each occurrence.
			this.dos.writeBytes("\t\treturn get" + s  + "(\"" + f.getName() + "\"");
			indexName = 'i';
			for (j = 0; j < vOccursLevels.size(); j += 1 ) {
				this.dos.writeBytes( " + \"_\" + " + (indexName++) );
			}
			this.dos.writeBytes(");" + CRLF + "\t}" + CRLF + CRLF );

			/* build set method. */

			this.dos.writeBytes("\tpublic void set" + f.getName() + "( ");
			this.dos.writeBytes( sType + " val" );
			indexName = 'i';
			for ( j = 0; j < vOccursLevels.size(); j += 1 ) {
				this.dos.writeBytes( ", int " + (indexName++));
			}
			this.dos.writeBytes(" ) { " + CRLF );
			this.dos.writeBytes("\t\tset( \"" + f.getName() + "\"" );
			indexName = 'i';
			for (j = 0; j < vOccursLevels.size(); j += 1 ) {
				this.dos.writeBytes( " + \"_\" + " + (indexName++) );
			}
			this.dos.writeBytes(", val );" + CRLF + "\t}" + CRLF + CRLF );
		}
	}

	/** Method that handles repeating groups.
	 *
	 * @param iGroupFieldIx - index of current field
	 * @param sIndexSuffix - a string containing the indexes used to access a repeating group
	 * @return Index of the first field after the group
	 * @throws IOException
	 */

	private int handleRepeatingGroup(int iGroupFieldIx, String sIndexSuffix) throws IOException {
		// Every following field with a level greater than the group's level belongs to the group.
		int iControlLevel = cr.fieldAt(iGroupFieldIx).getLevel();
		int iRepCount = cr.fieldAt(iGroupFieldIx).getOccurs();
		int i, j = 0;
		C2JField f;
		String sSuffix = sIndexSuffix;

		// The children are written once per occurrence, so iOffset keeps advancing through the
		// occurrences. Example: a group OCCURS 3 with one PIC X(4) child puts the children at 0, 4
		// and 8.
		for (i = 0; i < iRepCount; i += 1 ) {
			for (j = iGroupFieldIx + 1; j < cr.size() && cr.fieldAt(j).getLevel() > iControlLevel; j++) {
				f = cr.fieldAt(j);
				if ((f.getType() == GROUP) && (f.getOccurs() > 1)) {
					// Deal with lower-level repeating groups
					sSuffix = sIndexSuffix + "_" + i;
					handleField(f, sSuffix, j);
					// The recursion returns the first index past the nested group. The -1 offsets
					// the loop increment.
					j = handleRepeatingGroup(j, sSuffix) - 1;
					sSuffix = sIndexSuffix;
				}
				else {
					// Non-repeating children get the occurrence index appended. For example, child
					// "Amt" in the second occurrence becomes "Amt_1".
					handleField(f, sSuffix + "_" + i, j);
				}
			}
		}

		// This is the index of the first field after the group, or size() if the group runs to the
		// end of the layout.
		return j;
	}

	/** Method that writes a single field to the output file. It is called for every field in the record layout
	 * and also to handle repeating groups.
	 *
	 * @param f - the field to be written
	 * @param sIndexSuffix - a string containing the indexes for repeating fields
	 * @param iCurrentField - the current field
	 * @throws IOException
	 */

	private void handleField(C2JField f, String sIndexSuffix, int iCurrentField) throws IOException {
		String sSuffix;
		int i, k;

		// Each occurrence is written at the current offset. An 88 level first backs up by the
		// previous item's length, so it shares that item's offset.
		for (i = 0; i < f.getOccurs(); i++) {

			/* Handle Redefines.
			   offset is adjusted, then lower-level redefines are dealt with. */

			if (f.getType() == EIGHTYEIGHT)
				iOffset -= iPrevLength;
			// A redefinition is rewound only on its first occurrence. The later occurrences follow
			// it contiguously.
			if (f.isRedefinition() && (i == 0)) {
				// This walks back to the nearest earlier field at the same level that is not
				// itself a redefinition, which is the item being redefined.
				for (k = iCurrentField - 1; ((cr.fieldAt(k).getLevel() != f.getLevel()) || cr.fieldAt(k).isRedefinition()); k--);
				// if the stack holds an entry for this level or a deeper one, restore it
				checkStack(f);
				// handle small redefine based on stored level
				if (handleSmallRedef && (f.getLevel() <= iRedefLevel)) {
					iOffset += redefAdjust;
					redefAdjust = 0;
					iRedefLevel = 0;
				}
				// The offset rewinds by the redefined item's full size, so the redefinition starts
				// where that item starts.
				iOffset -= (cr.fieldAt(k).getLength() * cr.fieldAt(k).getOccurs());
				// When the redefinition is shorter than the item it redefines, the difference must
				// be added back before the next field at this level or a higher one. Example: a PIC X(10)
				// redefined by a PIC X(4) rewinds 10, writes 4, and then owes 6.
				if ((cr.fieldAt(k).getLength() * cr.fieldAt(k).getOccurs()) > (f.getLength() * f.getOccurs()))
				{
					/* if the field is greater than its redef, store the delta level,
					   which will be used later, for the moment just remember that there is adjustment */
					handleSmallRedef = true;
					redefAdjust = (cr.fieldAt(k).getLength() * cr.fieldAt(k).getOccurs()) - (f.getLength() * f.getOccurs());
					iRedefLevel = f.getLevel();
					// The adjustment is pushed before the level, so checkStack finds the level on
					// top and the adjustment beneath it.
					redefLvlStack.push( redefAdjust );
					redefLvlStack.push( f.getLevel() );
				}
			}

			// Index suffix for repeating fields
			if (f.getOccurs() > 1)
				sSuffix = sIndexSuffix + "_" + i;
			else
				sSuffix = sIndexSuffix;

			/* ignore redef, handle delta normally */
			if (!f.isRedefinition() && handleSmallRedef && !redefLvlStack.empty() && (f.getLevel() <= redefLvlStack.peek())) {
				// The first non-redefining field at a stored level, or at a higher one once the
				// group holding it has ended, restores the skipped bytes. This places it after the
				// full length of the original item.
				checkStack(f);
				iOffset += redefAdjust;
				redefAdjust = 0;
				iRedefLevel = 0;
			}

			// Write all fields except fillers
			if (!f.getName().equalsIgnoreCase("Filler"))
				writeVFElement( f, sSuffix );
			// A group also advances here once per occurrence. It is then rewound so that its
			// children start at the group's offset.
			iOffset += f.getLength();

			// Remember length for a following 88 level
			iPrevLength = f.getLength();
		}

		// Children of a group start at the group's offset
		if (f.getType() == GROUP)
			iOffset -= (f.getLength() * f.getOccurs());

		/* if the stack is now empty, then reset the small redefine flag. */
		if (redefLvlStack.empty())
			handleSmallRedef = false;

	}

	/** Method to check the redef stack for push/pop operations
	 *
	 * @param f - the current field
	 */

	private void checkStack(C2JField f)
	{
		// Entries are popped while the current level is at or above the level on top, since the
		// items they were saved for have ended. Their adjustments are summed.
		redefAdjust = 0;
		while ( !redefLvlStack.empty() && f.getLevel() <= redefLvlStack.peek() ) {
			iRedefLevel = redefLvlStack.pop();
			redefAdjust += redefLvlStack.pop();
		}
	}

	/** Method to write a field to the output class
	 *
	 * @param f - the field to be written
	 * @param sSuffix - the index for repeating fields
	 * @throws IOException
	 */

	private void writeVFElement(C2JField f, String sSuffix) throws IOException {
		// The generated call passes name plus index suffix, offset, length, the value as a quoted
		// literal or null, and a type-specific last argument. For groups that argument is true.
		dos.writeBytes("\t\tput(");
		switch ( f.getType() ) {
			case GROUP:
				dos.writeBytes( "new CobolField(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ",true));" + CRLF );
				break;
			case ALPHABETIC:
				dos.writeBytes( "new CobolField(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ",false));" + CRLF );
				break;
			case ALPHANUMERIC:
				dos.writeBytes( "new CobolField(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ",false));" + CRLF );
				break;
			case NUMERIC:
				dos.writeBytes( "new CFNumeric(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ","+ f.getDecimalPlaces() + "));" + CRLF );
				break;
			case SIGNED_NUMERIC:
				dos.writeBytes( "new CFSignedNumeric(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ","+ f.getDecimalPlaces() + "));" + CRLF );
				break;
			case EIGHTYEIGHT:
				dos.writeBytes( "new CF88Level(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + "));" + CRLF );
				break;
			case SIGNED_NUMERIC_TRAILING:
				// A trailing separate sign is written as a plain CobolField rather than
				// CFSignedNumeric. This matches the String type used for its bean methods.
				dos.writeBytes( "new CobolField(\""+ f.getName() + sSuffix + "\"," + iOffset + "," + f.getLength() + "," + ((f.getValue()==null) ? "null" : ("\"" + f.getValue() + "\"")) + ",false));" + CRLF );
				break;
			default:
				break;
		}
	}

	/** A class representing fields while being parsed
	 */

	class C2JField
	{
		String sName;
		String sValue;
		int iLevel;
		int iType;
		int iOffset;
		int iLength;
		int iDecimalPlaces;
		int iOccurs;
		boolean bRedefinition;

		/** Constructor
		 *
		 * @param cobSentence - the field sentence to decode
		 * @param iHyphenConversion - style of hyphen conversion
		 * @throws Exception
		 */
		public C2JField( String cobSentence, int iHyphenConversion ) throws Exception {

			//
			// Parse the sentence into its component parts
			//
			String s = cobSentence.toLowerCase() + " ";
			String sNoConv = cobSentence + " ";
			int i = 0, j = 0, k = 0, l = 0;

			//
			// 1) Level
			//

			// Find first digit
			for ( i = 0; Character.isDigit(s.charAt(i)) == false; i += 1 ) {}
			// The level must be two digits followed by a space. For example, "05 CUST-NAME" gives
			// level 5. A sentence with no digit ends in an exception, which readInput reports.
			iLevel = Integer.parseInt( "" + s.charAt(i) + s.charAt(i+1) );

			// Skip two digits
			i += 2;
			if ( s.charAt(i) != ' ' )
				throw new Exception();
			if ( iLevel == 88 )
				iType = EIGHTYEIGHT;

			//
			// 2) Name
			//
			s = s.substring(i).trim() + " ";
			// The trailing space added above guarantees that a space is found, so i marks the end
			// of the name.
			i = s.indexOf(" ");
			if ( i == -1 )
				throw new Exception();

			// hyphens are removed here
			sName = s.substring(0,i);
			// Hyphens and the listed separators start a new word. In caps mode "cust-name" becomes
			// "CustName", and in underscore mode it becomes "cust_name".
			StringBuffer sbName = new StringBuffer();
			boolean bNextUpper = true;
			for (j = 0; j < sName.length(); j += 1) {
				switch(sName.charAt(j)) {
					case ';':
					case ' ':
					case '-':
					case '!':
						bNextUpper = true;		// Start a new word
						break;
					default:
						if (bNextUpper) {
							if ( iHyphenConversion == HYPHENS_TO_UNDERSCORES ) {
								if (sbName.length() > 0)
									sbName.append("_");
								sbName.append(sName.substring(j, j+1));
							} else {
								sbName.append(sName.substring(j, j + 1).toUpperCase());
							}
						}
						else
							sbName.append(sName.charAt(j));
						bNextUpper = false;
						break;
				}
			}
			sName = sbName.toString();
			if ( sName.trim().equalsIgnoreCase("pic") ) {
				// An unnamed item, where the name slot holds "pic", becomes a filler. i moves back
				// so that the keyword is scanned again below.
				i -= 4;
				if ( iHyphenConversion == HYPHENS_TO_UNDERSCORES )
					sName = "filler";
				else
					sName = "Filler";
			}
			if ( sName.trim().equalsIgnoreCase("redefines") ) {
				// "redefines" is 9 characters. Stepping back 10 puts the keyword back into the
				// text that is searched for " redefines ".
				i -= 10;
				if ( iHyphenConversion == HYPHENS_TO_UNDERSCORES )
					sName = "filler";
				else
					sName = "Filler";
			}

			//
			// 3) Redefines
			//

			i += 1;
			// The spaces on both sides let keyword searches match at the very start or end of the
			// clause text.
			s = " " + s.substring(i).trim() + " ";
			if ( s.indexOf(" redefines ") != -1 )
				bRedefinition = true;
			else
				bRedefinition = false;

			//
			// 4) Occurs
			//

			i = s.indexOf(" occurs ");
			if ( i == -1 )
				iOccurs = 1;
			else {
				// i now points at the space after "occurs". The count is the first run of digits
				// from there.
				i += 7;
				for ( ; Character.isDigit(s.charAt(i)) == false; i += 1 ) {}
				for ( j = i+1; Character.isDigit(s.charAt(j)) != false; j += 1 ) {}
				iOccurs = Integer.parseInt( s.substring( i, j ) );
			}

			if ( iType == EIGHTYEIGHT ) {
				// Don't look for length, it is taken from the preceding field.
			} else {
				//
				// 5) Picture
				//

				i = s.indexOf( " pic ");
				if ( i == -1 )
					iType = GROUP;
				else {
					i += 4;
					for ( ; s.charAt(i) == ' '; i += 1 ) {}
					// The first picture symbol decides the type, and every later symbol is counted
					// against it.
					char c = s.charAt(i);
					switch (c) {
						case 'a':
							iType = ALPHABETIC;
							break;
						case 'x':
							iType = ALPHANUMERIC;
							break;
						case '9':
							iType = NUMERIC;
							break;
						case 's':
							iType = SIGNED_NUMERIC;
							i += 1;
							c = s.charAt(i);
							if ( c != '9' )
								throw new Exception();
							// An S picture must state SIGN, LEADING or TRAILING, and SEPARATE.
							// Otherwise parsing fails.
							if ( s.indexOf( " sign ", i) == -1 )
								throw new Exception();
							if ( s.indexOf( " leading ", i) == -1
									&& s.indexOf( " trailing ", i ) == -1 )
								throw new Exception();
							else if ( s.indexOf( " separate ", i ) == -1 )
								throw new Exception();
							if ( s.indexOf( " trailing ", i) != -1 )
								iType = SIGNED_NUMERIC_TRAILING;
							break;
						default:
							throw new Exception();
					}

					//
					// 6) Picture Size
					//

					j = s.indexOf(" ",i);
					// The picture string runs up to the next space, for example "9(5)v99".
					String ss = s.substring( i, j );

					iLength = 0;
					iDecimalPlaces = 0;
					boolean bDecimalFound = false;

					// Each symbol adds one. "(n)" replaces the symbol just counted with n, and
					// digits after 'v' count as decimals. Example: "9(5)v99" gives length 7 with 2
					// decimals.
					for ( k = 0; k < ss.length(); k += 1 ) {
						if ( ss.charAt(k) == c ) {
							iLength += 1;
							if ( bDecimalFound ) {
								iDecimalPlaces += 1;
							}
						}
						else
							switch ( ss.charAt( k ) ) {
								case '(':
									// This undoes the one already counted for the symbol before
									// the parenthesis. For example, "x(3)" gives 1 - 1 + 3 = 3.
									iLength -= 1;
									k++;
									for (l = k; ss.charAt(l) != ')'; l++ );
									iLength += Integer.parseInt( ss.substring(k,l) );
									if ( bDecimalFound ) {
										iDecimalPlaces = Integer.parseInt( ss.substring(k,l) );
									}
									k = ++l;
									// k is left on the character after ')'. A 'v' there is
									// consumed here; any other symbol is stepped back to, so the
									// loop's increment lands on it.
									if ( k < ss.length() && ss.charAt(k) == 'v' ) {
										// a 'v' right after the repeat count is consumed here
										if ( c == '9' && bDecimalFound == false )
											bDecimalFound = true;
										else
											throw new Exception();
									}
									else
										k -= 1;
									break;
								case 'v':
									if ( c == '9' && bDecimalFound == false )
										bDecimalFound = true;
									else
										throw new Exception();
									break;
								default:
									throw new Exception();
							}
					}

					// A separate sign takes one byte. For example, S9(5) sign leading separate has
					// length 6.
					if (iType == SIGNED_NUMERIC || iType == SIGNED_NUMERIC_TRAILING)
						iLength ++;
				}
			}

			//
			// 7) Value
			//

			i = sNoConv.indexOf(" VALUE ");
			// The value is taken from the text with its original case. Only all-uppercase or
			// all-lowercase VALUE is recognised.
			if ( i == -1 )
				i = sNoConv.indexOf(" value ");
			if ( i == -1 )
				sValue = null;
			else {
				i += 6;
				for ( ; sNoConv.charAt(i) == ' '; i += 1 ) {}
				char c = sNoConv.charAt(i);
				// A quoted literal runs to the same quote character. An unquoted value runs to the
				// next space.
				if ( c == '\'' || c == '"' ) {
					j = i+1;
					i++;
				}
				else {
					j = i;
					c = ' ';
				}
				for ( ; sNoConv.charAt(j) != c; j += 1 );
				sValue = sNoConv.substring(i,j);
				// SPACE(S) and ZERO(S) are stored as a single character, " " or "0".
				if ( sValue.equalsIgnoreCase("SPACE")
						|| sValue.equalsIgnoreCase("SPACES"))
					sValue = " ";
				if ( sValue.equalsIgnoreCase("ZERO")
						|| sValue.equalsIgnoreCase("ZEROS"))
					sValue = "0";
				// The value is written into a Java string literal, so backslashes and double
				// quotes are escaped.
				sValue = sValue.replace("\\", "\\\\").replace("\"", "\\\"");
			}

			//
			// Unsupported
			//

			if ( s.indexOf(" comp ") != -1
					|| s.indexOf(" comp-1 ") != -1
					|| s.indexOf(" comp-2 ") != -1
					|| s.indexOf(" comp-3 ") != -1
					|| s.indexOf(" comp-4 ") != -1
					|| s.indexOf(" comp-5 ") != -1
					|| s.indexOf(" computational") != -1
					|| s.indexOf(" packed-decimal ") != -1
					|| s.indexOf(" pointer ") != -1
					|| s.indexOf(" binary ") != -1
			)
				throw new Exception();
		}

		public String getName() {
			return sName;
		}
		public String getValue() {
			return sValue;
		}
		public int getLevel() {
			return iLevel;
		}
		public int getType() {
			return iType;
		}
		public int getOffset() {
			return iOffset;
		}
		public int getLength() {
			return iLength;
		}
		public int getOccurs() {
			return iOccurs;
		}
		public int getDecimalPlaces() {
			return iDecimalPlaces;
		}
		public boolean isRedefinition() {
			return bRedefinition;
		}

		public void fixOffset(int iOffset) {
			this.iOffset = iOffset;
		}
		public void fixLength(int iLength) {
			this.iLength = iLength;
		}
	}

	/** A wrapper class for hold a group of integers in a simple
	 * object.
	 */

	class C2JLevelIntItem {
		public int iLevel;					// decimal level
		public int iOffset;					// offset

		public C2JLevelIntItem( int iLevel, int iOffset ) {
			this.iLevel = iLevel;
			this.iOffset = iOffset;
		}
	}

	/** Class that represents a record format being parsed
	 *
	 */

	class C2JRec
	{
		Vector vFields = new Vector();    	// Collection instance for the Fields
		Vector vRedefLevel = new Vector();	// Redefines stack
		Vector vGroups = new Vector();		// Vector to hold Groups (used in tracking lengths)
		int iPrevLength;					// Length of previously parsed field
		int iLength;						// Length of record
		int iHyphenConversion;				// style of hypen conversion

		/** Constructor
		 *
		 * @param iHyphenConversion  - style of hyphen conversion
		 */
		public C2JRec( int iHyphenConversion ) {
			iLength = 0;
			iPrevLength = 0;
			this.iHyphenConversion = iHyphenConversion;
		}

		/** Method to add a field to the list of fields
		 *
		 * @param CobSentence - the field record to parse
		 * @throws Exception
		 */

		public void addField(String CobSentence) throws Exception {
			int i ;
			// Groups have no picture and start with length 0. Their children add to their length
			// as they arrive.
			C2JField le, cf = new C2JField( CobSentence, iHyphenConversion );

			// Dump Groups that have been terminated (lower level encountered)
			while (vGroups.size() > 0
					&& cf.getLevel() <= ((C2JField) vGroups.lastElement()).getLevel()) {
				// Groups at the new field's level or deeper have ended and are closed here.
				vGroups.removeElementAt(vGroups.size() - 1);
			}

			// Add Field into groups table in preparation for future calc
			if (cf.getType() == GROUP) {
				vGroups.addElement(cf);
			}

			// 88 levels take the length of the preceding field
			if (cf.getType() == EIGHTYEIGHT)
				cf.fixLength(iPrevLength);
			else
				iPrevLength = cf.getLength();

			// dump redefines stack, but always leave a definition.
			if (vRedefLevel.size() == 0)
				vRedefLevel.addElement(new C2JLevelIntItem(cf.getLevel(), 0));
			else
				while (vRedefLevel.size() > 1
						&& cf.getLevel() <= ((C2JLevelIntItem) vRedefLevel.lastElement()).iLevel)
					vRedefLevel.removeElementAt(vRedefLevel.size() - 1);

			// If a redefinition, get offset of redefined field
			if (cf.isRedefinition()) {
				// The redefined item is the latest earlier field at the same level. If there is
				// none, the sentence is rejected.
				for (i = vFields.size() - 1; i >= 0 && ((C2JField) vFields.elementAt(i)).getLevel() != cf.getLevel(); i--);
				if (i < 0)
					throw new Exception();
				// A redefinition gets its own running offset, starting at the redefined item's
				// offset. It is removed again when a field at that level or a higher one arrives.
				vRedefLevel.addElement(new C2JLevelIntItem(cf.getLevel(), ((C2JField) vFields.elementAt(i)).getOffset()));
			}

			// Calculate the field's offset
			if (cf.getType() == EIGHTYEIGHT)
				cf.fixOffset(((C2JLevelIntItem) vRedefLevel.lastElement()).iOffset - iPrevLength);
			else {
				// iOccursMult collects the OCCURS counts of the enclosing groups, so the parent
				// offset advances by every occurrence. Example: 01 A, 05 B OCCURS 3, 10 C PIC X(4)
				// gives B 4 bytes and A 12 bytes.
				int iOccursMult = 1;	// used for group calculation
				for (i = vGroups.size() - 1; i >= 0; i--) {
					le = (C2JField) vGroups.elementAt(i);
					if (le.getLevel() < cf.getLevel()) {
						if ((vRedefLevel.size() == 1) || ((C2JLevelIntItem) vRedefLevel.lastElement()).iLevel <= le.getLevel()) {
							// Inside a redefinition, only groups at or below the redefinition
							// level grow. The groups that contain the redefined item are not
							// lengthened twice.
							le.fixLength(le.getLength() + (iOccursMult * (cf.getLength() * cf.getOccurs())));
							iOccursMult *= le.getOccurs();
						}
					}
				}
				// The bottom entry is never removed, so lastElement always exists. 88 levels take
				// the start of the preceding item instead of this offset.
				cf.fixOffset(((C2JLevelIntItem) vRedefLevel.lastElement()).iOffset);
				((C2JLevelIntItem) vRedefLevel.lastElement()).iOffset += iOccursMult * cf.getLength() * cf.getOccurs();
				// The record length grows only outside redefinitions.
				if (vRedefLevel.size() == 1)
					iLength += cf.getLength() * cf.getOccurs() * iOccursMult;
			}

			vFields.addElement(cf);
		}

		public int getLength() {
			return iLength;
		}
		public int size() {
			return vFields.size();
		}
		public C2JField fieldAt(int i) throws ArrayIndexOutOfBoundsException {
			return (C2JField) vFields.elementAt( i );
		}
	}
}
