/*
 * Starts the Swing front end and keeps its defaults. main tries to set the Metal look and feel,
 * ignoring any failure, then the constructor builds a Cob2JavaFrame, sizes it and centres it on
 * screen. The static accessors read and write a shared Properties object that is loaded lazily
 * from cob2java.properties on first use. Setters change only that in-memory copy, and
 * storeProperties writes it back to disk.
 */
package ca.gc.ccra.rccr.cob2java;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Cob2Java {
	/**
	 * Relative name, so the file is looked up in the process's working directory.
	 */
	private static String propsFileName = "cob2java.properties";
	/**
	 * Stays null until the first getProperties call; every accessor shares this one instance.
	 */
	private static Properties props = null;

  boolean packFrame = true;

  //Construct the application
  public Cob2Java() {
    Cob2JavaFrame frame = new Cob2JavaFrame();
    //Packed frames are sized to their preferred sizes
    //Unpacked frames keep their preset size
    if (packFrame) {
      frame.pack();
    }
    else {
      frame.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Clamping keeps both centring offsets below at zero or above, so an oversized frame's
    // top-left corner stays on screen.
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

    frame.setVisible(true);
  }
  //Main method
  public static void main(String[] args) {

    try {
      UIManager.setLookAndFeel(new MetalLookAndFeel());
    }
    catch(Exception e) {
    }
    new Cob2Java();
  }

  /**
   * Loads only once. If reading fails, props remains an empty, non-null Properties, so later calls
   * neither retry the load nor see any values.
   */
  private static Properties getProperties() {
    if (props == null) {
      props = new Properties();
      try (InputStream propertiesStream = new FileInputStream(propsFileName)) {
        props.load(propertiesStream);
        Enumeration keys = props.keys();

        while (keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          System.out.println(key + "=" + props.getProperty(key));
        }
      }
      catch (IOException ioe) {
        System.out.println("problem loading properties.  ignoring...");
        ioe.printStackTrace();
      }
    }
    return(props);
  }

  public static void storeProperties() {
    try (OutputStream propertiesStream = new FileOutputStream(propsFileName)) {
      props.store(propertiesStream, "cob2java properties");
    }
    catch (IOException ioe) {
      System.out.println("couldn't save props");
        ioe.printStackTrace();
    }
  }

  public static int getDefaultHyphenConversion() {
    // -1 is returned when the property is missing or not a valid integer.
    int iHyphenConversion = -1;
    String hyphenConversion = getProperties().getProperty("hyphenConversion");
    if (hyphenConversion != null) {
      try {
        iHyphenConversion = Integer.valueOf(hyphenConversion).intValue();
      }
      catch (NumberFormatException nfe) {
        System.out.println("hyphenConversion property apparently contained crap");
        nfe.printStackTrace();
      }
    }
    return(iHyphenConversion);
  }

  public static void setDefaultHyphenConversion(int hyphenConversion) {
    getProperties().put("hyphenConversion", String.valueOf(hyphenConversion));
  }

  public static List<String[]> getDefaultReplaceItems() {
    ArrayList<String[]> replaceList = new ArrayList<String[]>();
    String replaceItems = getProperties().getProperty("replaceItems", "");
    // The stored format is "key|value,key|value". For example, "A|B,C|D": barIx=1 and commaIx=3
    // give the pair [A,B] and leave "C|D". Then barIx=1 and commaIx=-1 give [C,D] and leave "".
    // Parsing stops without error at the first entry that has no bar or has a comma before its
    // bar.
    while (replaceItems.length() > 0) {
      int barIx = replaceItems.indexOf("|");
      int commaIx = replaceItems.indexOf(",");
      if ((barIx < 0) || ((commaIx >= 0) && (barIx > commaIx))) {
        // malformed entry: stop parsing
        replaceItems = "";
      }
      else {
        String key = replaceItems.substring(0, barIx);
        String val = replaceItems.substring(barIx + 1, ((commaIx >= 0) ? commaIx : replaceItems.length()));
        String ri[] = new String[2];
        ri[0] = key;
        ri[1] = val;
        replaceList.add(ri);
        replaceItems = replaceItems.substring(((commaIx >= 0) ? commaIx + 1 : replaceItems.length()));
      }
    }
    return(replaceList);
  }

  public static void setDefaultReplaceItems(List<String[]> replaceList) {
    // This builds the format that getDefaultReplaceItems parses. A key containing "|" or ",", or a
    // value containing ",", will not split back into the same pairs.
    StringBuffer sb = new StringBuffer();
    for (Iterator<String[]> it = replaceList.iterator(); it.hasNext(); ) {
      String rp[] = it.next();
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(rp[0] + "|" + rp[1]);
    }
    getProperties().put("replaceItems", sb.toString());
  }


  public static String getDefaultPackageName() {
    // Returns null when unset; callers must supply their own fallback.
    return(getProperties().getProperty("packageName"));
  }

  public static void setDefaultPackageName(String packageName) {
    getProperties().setProperty("packageName", packageName);
  }


  public static String getDefaultInputDirectory() {
    return(getProperties().getProperty("inputDirectory"));
  }

  public static void setDefaultInputDirectory(String inputDirectory) {
    getProperties().setProperty("inputDirectory", inputDirectory);
  }

}
