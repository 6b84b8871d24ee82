package ca.gc.ccra.rccr.cob2java;

import java.io.File;
import java.util.Enumeration;
import java.util.List;

class BatchCobolRecordParser {
    public static void main(String[] args) {
	    if (args.length == 0) {
		    System.err.println("no input file provided");
		    System.exit(-1);
	    }

	    try {
	    	String inputDirectory = null;
	    	String inputFileName = args[0];
	    	File inputFile = new File(inputFileName);
	    	if (inputFile.exists())
	    		inputDirectory = (inputFile.getAbsoluteFile().getParentFile()).toString();
	    	else {
			    System.err.println("Unable to locate " + inputFileName);
			    System.exit(-1); 
	    	}
			System.out.println("Processing " + inputFile.getAbsolutePath());

			// Everything before the last dot becomes the class name, so "ACCT.cpy" gives "ACCT". A
			// name with no dot makes substring throw, and the catch below prints the trace and
			// exits with an error status.
			String className = inputFile.getName().substring(0, inputFile.getName().lastIndexOf(".")); // take out extension
			String outputFileName = className + ".java";
			String packageName = Cob2Java.getDefaultPackageName() == null ? "" : Cob2Java.getDefaultPackageName();
			boolean beanMethods = true;
		    int hyphenConversion = Cob2Java.getDefaultHyphenConversion();
		    List<String[]> replaceList = Cob2Java.getDefaultReplaceItems();
		    
		    // Output is written beside the input file, named after the class.
		    CobolRecordParser cobRp = new CobolRecordParser(inputFile, new File(inputDirectory, outputFileName), className, packageName, replaceList.toArray(new String[replaceList.size()][]), hyphenConversion, beanMethods);
		    int retCode = cobRp.generate();
		    // Return codes up to 4 count as success; only codes above 4 are reported as bad, and the
		    // run then ends with an error status.
		    if (retCode > CobolRecordParser.WARNING) 
		    	System.out.println(inputFileName + " - Produced Bad return code from Cob2java = " + retCode);
		    else
		    	System.out.println(inputFileName + " - Processed Successfully - " + "Output class is - " + outputFileName);

		    // Messages are printed whatever the return code was.
		    for (Enumeration eMsg = cobRp.getErrors(); eMsg.hasMoreElements(); )
		    	System.out.println(eMsg.nextElement() + "\n");
		    if (retCode > CobolRecordParser.WARNING)
		    	System.exit(-1);
	    }
	    catch (Exception e1) {
	    	e1.printStackTrace();
	    	System.exit(-1);
	    }
    }
}
