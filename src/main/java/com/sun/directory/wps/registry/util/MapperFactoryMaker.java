/*
 * Generates a properties file for a mapper factory from compiled bean classes. generate writes a
 * prolog that defines the $BEAN_PKG$ and $MAPPER_PKG$ symbols, then scans the class root for files
 * ending in Bean.class in the bean package and keeps the concrete classes. For each of those it
 * writes one bean-to-mapper entry and one objectclass-to-bean entry. main takes the root, output
 * file and package names from its arguments, builds the maker around the output stream and closes
 * that stream unless it is standard out.
 */
package com.sun.directory.wps.registry.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintStream;

public class MapperFactoryMaker {

  // vars and consts ---------------------------------------

  private static final String PROLOG_TEMPLATE =
    "# properties for the MapperFactory\n" +
    "symbols.$BEAN_PKG$=%BEAN_PACKAGE%\n" +
    "symbols.$MAPPER_PKG$=%MAPPER_PACKAGE%\n\n";
  private static final String B2M_TEMPLATE =
    "mapping.b2m.%IDX%.beanClass=$BEAN_PKG$.%BEANNAME%\n" +
    "mapping.b2m.%IDX%.mapperClass=$MAPPER_PKG$.%MAPPERNAME%\n";
  private static final String O2B_TEMPLATE =
    "mapping.o2b.%IDX%.objectclass=%OBJECTCLASS%\n" +
    "mapping.o2b.%IDX%.beanClass=$BEAN_PKG$.%BEANNAME%\n";
  private static final String DEFAULT_BEAN_PKG = "com.sun.directory.wps.registry.model";
  private static final String DEFAULT_MAPPER_PKG = "com.sun.directory.wps.registry.model.dao.mapper";

  /**
   * Every print method writes to this one stream; main creates it and closes it, not this class.
   */
  private PrintStream					outStream = null;

  // methods -----------------------------------------------

  private void printProlog(String cromPkg, String mapperPkg) {
    outStream.print("# Copyright 2004 Example Corp. All rights reserved\n");
    outStream.print("# Use is subject to license terms.\n" );
    outStream.println("#\n");
    String prolog = PROLOG_TEMPLATE.replaceAll("%BEAN_PACKAGE%", cromPkg);
    prolog = prolog.replaceAll("%MAPPER_PACKAGE%", mapperPkg);
    outStream.print(prolog);
  } // printProlog

  private void printBeanToMapperEntry(int index, String bean, String mapper) {
    // The shared index keeps the two lines of an entry paired; e.g. index 2 with UserBean and
    // UserMapper gives mapping.b2m.2.beanClass=$BEAN_PKG$.UserBean and
    // mapping.b2m.2.mapperClass=$MAPPER_PKG$.UserMapper.
    String line = B2M_TEMPLATE.replaceAll("%IDX%", index+"");
    line = line.replaceAll("%BEANNAME%", bean);
    line = line.replaceAll("%MAPPERNAME%", mapper);
    outStream.print(line);
  } // printBeanToMapperEntry

  private void printObjectclassToBeanEntry(int index, String oc, String bean) {
    String line = O2B_TEMPLATE.replaceAll("%IDX%", index+"");
    line = line.replaceAll("%OBJECTCLASS%", oc);
    line = line.replaceAll("%BEANNAME%", bean);
    outStream.print(line);
  } // printObjectclassToBeanEntry

  private MapperFactoryMaker(PrintStream outStream) {
    this.outStream = outStream;
  } // MapperFactoryMaker

  public void generate(String root, String cromPkgName, String mapperPkgName) {
    try {
      System.err.println("dir is: " + MakerUtil.getSourceDir(root, cromPkgName));
      printProlog(cromPkgName, mapperPkgName);

      FilenameFilter filter = new FilenameFilter() {
	  public boolean accept(File file, String name) {
	    return name.endsWith("Bean.class");
	  } // accept
	};
      String[] classnames = MakerUtil.findNamedClasses(root, cromPkgName, filter);
      // concrete classes among those found
      Class[] concretes = MakerUtil.findConcreteClassObjects(classnames);

      // bean to mapper mappings
      outStream.println("# mappings of bean to mapper classes");
      // Both loops walk the same array in the same order with index k+1, so each bean gets the
      // same number, starting at 1, in both sections; with no concrete beans only the prolog and
      // the two section headings are written.
      for (int k = 0; k < concretes.length; ++k) {
	String name = concretes[k].getName();
	String beanName = MakerUtil.stripPackage(name);
	String mapperName = MakerUtil.getMapperName(beanName);
	printBeanToMapperEntry(k+1, beanName, mapperName);
      } // for

      // objectclass to bean mappings
      outStream.println("\n# mappings of objectclass to bean");
      for (int k = 0; k < concretes.length; ++k) {
	String name = concretes[k].getName();
	String beanName = MakerUtil.stripPackage(name);
	String ocName = MakerUtil.getObjectclassName(beanName);
	printObjectclassToBeanEntry(k+1, ocName, beanName);
      } // for
    }
    catch (Exception e) {
      // Errors are printed and end the run with an error; whatever was already written stays in
      // the output, possibly incomplete.
      e.printStackTrace();
      throw new IllegalStateException(e.toString());
    }
  } // generate

  public static void main(String[] args) {
    if (args.length >= 1) {
      String root = args[0];
      // Arguments are positional, so a bean package can't be given without an output file; missing
      // ones fall back to standard out and the default packages.
      String outFile = (args.length >= 2 ? args[1] : null);
      String beanPkg = (args.length >= 3 ? args[2] : DEFAULT_BEAN_PKG);
      String mapperPkg = (args.length >= 4 ? args[3] : DEFAULT_MAPPER_PKG);
      PrintStream out = System.out;

      try {
	if (outFile != null) {
	  File file = new File(outFile);
	  // Any existing file is removed first; the boolean result is ignored, and FileOutputStream
	  // would truncate the file anyway.
	  file.delete();
	  out = new PrintStream(new FileOutputStream(file));
	}

	MapperFactoryMaker sm = new MapperFactoryMaker(out);
	sm.generate(root, beanPkg, mapperPkg);
      } catch (FileNotFoundException e) {
	// Only opening the stream throws this; an IllegalStateException from generate isn't caught
	// here and leaves main after the finally block has closed the file.
	System.out.println("Could not find file: " + outFile);
      } finally {
        // Close stream only if not writing to standard out
	if (out != null && out != System.out)
	  out.close();
      }
    }
    else {
      System.out.println("Usage: MapperFactoryMaker <root_path> [outputfile] [bean_package_name] [mapper_package_name]");
    }
  } // main

} // MapperFactoryMaker
