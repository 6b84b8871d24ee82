package ca.gc.ccra.rccr.cob2java;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.resources.FileResource;

public class Cob2JavaTask extends Task {

	private File destdir = null;
	private String pkg = null;
	private boolean forceGenerate = false;
	private ArrayList<FileSet> fileSets = new ArrayList<FileSet>();
	private ReplaceItems replaceItems = null;

	public void execute() throws BuildException {
		log("destdir = " + this.destdir, Project.MSG_INFO);
		log("package = " + this.pkg, Project.MSG_INFO);
		log("forceGenerate = " + this.forceGenerate, Project.MSG_INFO);
		log("fileSets: " + this.fileSets, Project.MSG_INFO);
		log("replaceItems: " + this.replaceItems, Project.MSG_INFO);

		if (this.pkg == null) {
			throw new BuildException("No package specified.");
		}

		if (this.fileSets.size() == 0) {
			throw new BuildException("No input fileset specified.");
		}

		// destdir is optional, but if given it must already exist as a directory.
		if (this.destdir != null) {
			if (!this.destdir.exists()) {
				throw new BuildException("destdir does not exist.");
			}

			if (!this.destdir.isDirectory()) {
				throw new BuildException("destdir is not a directory.");
			}
		}

		int fileCounter = 0;

		//process each filesets.
		for (Iterator<FileSet> fsi = this.fileSets.iterator(); fsi.hasNext();) {
			FileSet fs = fsi.next();

			//process each file of the fileset.
			for (Iterator<FileResource> fi = fs.iterator(); fi.hasNext();) {
				processFile(fi.next().getFile());
				// Counts every file in the filesets, including ones skipped as up to date.
				fileCounter++;
			}
		}

		if (fileCounter == 0) {
			log("Didn't find any files to process.", Project.MSG_WARN);
		} else {
			log("Processed " + fileCounter + " input files.", Project.MSG_INFO);
		}
	}

	/**
	 * Invokes cob2java for a given file.
	 *
	 * @param inputFile for which to generate java code.
	 * @throws BuildException if the generation fails.
	 */
	private void processFile(File inputFile) throws BuildException {
		log("Processing " + inputFile + ".", Project.MSG_INFO);
		File outputDirectory = this.destdir;

		// Without destdir, each output file is written next to its own input file.
		if (outputDirectory == null) {
			outputDirectory = inputFile.getParentFile();
		}

		int extensionIndex = inputFile.getName().lastIndexOf(".");
		// Class name is the file name up to its last dot, so "CUST.REC.cpy" gives "CUST.REC"; a
		// name without a dot is used whole.
		String className = extensionIndex < 0 ? inputFile.getName() : inputFile.getName().substring(0, extensionIndex);
		String outputFileName = className + ".java";
		File outputFile = new File(outputDirectory, outputFileName);

		//skip the generation if the target file is up to date.
		if (!this.forceGenerate) {
			// Regenerates unless the output is strictly newer than the input, so equal timestamps
			// still regenerate; forceGenerate skips this check.
			if (outputFile.exists()
					&& outputFile.lastModified() > inputFile.lastModified()) {
				log(outputFile + " is up to date.  skipping.", Project.MSG_VERBOSE);
				return;
			}
		}

		log("Processing " + inputFile.getAbsolutePath() + "...", Project.MSG_VERBOSE);

		// no nested replaceItems element means no replacements
		String[][] replacements = this.replaceItems == null ? new String[0][] : this.replaceItems.toArray();
		CobolRecordParser crp =
				new CobolRecordParser(inputFile, outputFile, className, pkg, replacements, CobolRecordParser.HYPHENS_TO_CAPS, true);

		int retCode = crp.generate();
		// Return codes up to 4 are accepted; anything higher prints the parser's errors to
		// standard output and fails the build.
		if (retCode > CobolRecordParser.WARNING) {
			Enumeration eMsg = crp.getErrors();
			while (eMsg.hasMoreElements()) {
				System.out.println(eMsg.nextElement() + "\n");
			}
			throw new BuildException(inputFile + " - Produced Bad return code from Cob2java = " + retCode);
		}

		log(inputFile + "processed.  Output file is " + outputFile.getAbsolutePath(), Project.MSG_VERBOSE);
	}

	/**
	 * Called by Ant at initialization.
	 * @return The ReplaceItems that was created by Ant.
	 */
	public ReplaceItems createReplaceItems() {
		// Each call replaces the previous instance, so only the last nested replaceItems element
		// takes effect.
		this.replaceItems = new ReplaceItems();
		return this.replaceItems;
	}

	/**
	 * Setter for the ANT task attribute "destdir".
	 * @param destdir The value of the attribute.
	 */
	public void setDestdir(File destdir) {
		this.destdir = destdir;
	}

	/**
	 * Setter for the ANT task attribute "package".
	 * @param pkg The value of the attribute.
	 */
	public void setPackage(String pkg) {
		this.pkg = pkg;
	}

	/**
	 * Setter for the ANT task attribute "forceGenerate".
	 * @param forceGenerate The value of the attribute.
	 */
	public void setForceGenerate(boolean forceGenerate) {
		this.forceGenerate = forceGenerate;
	}

	/**
	 * Called by Ant at initialization.
	 *
	 * Add a single configured FileSet to the list of FileSets to be processed.
	 * @param fileSet to be processed.
	 */
	public void addConfiguredFileSet(FileSet fileSet) {
		this.fileSets.add(fileSet);
	}

	public static class ReplaceItems {

		private ArrayList<ReplaceItem> items = new ArrayList<ReplaceItem>();

		public void addReplaceItem(ReplaceItem ri) {
			this.items.add(ri);
		}

		public String[][] toArray() {
			// One row per ReplaceItem, in the order they were added, each holding {from, to}.
			String[][] replaceItems = new String[this.items.size()][];

			int i = 0;
			for (ReplaceItem item : this.items) {
				replaceItems[i] = item.toArray();
				i++;
			}

			return replaceItems;
		}

		@Override
		public String toString() {
			return this.items.toString();
		}
	}

	public static class ReplaceItem {

		/**
		 * Index 0 holds "from" and index 1 holds "to"; either stays "" if its attribute is never
		 * set.
		 */
		String[] ri = {"", ""};

		public void setFrom(String from) {
			this.ri[0] = from;
		}

		public void setTo(String to) {
			this.ri[1] = to;
		}

		@Override
		public String toString() {
			return this.ri[0] + "=" + this.ri[1];
		}

		public String[] toArray() {
			// Returns the item's own array, so changes by the caller also change this item.
			return this.ri;
		}
	}
}
