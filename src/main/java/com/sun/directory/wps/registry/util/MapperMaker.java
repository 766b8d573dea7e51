/*
 * Writes one Java mapper source file for each bean class found under a class root. main lists the
 * classes ending in Bean.class in the bean package, loads each one by name and runs generate on a
 * fresh MapperMaker. generate reads the bean's declared fields through MakerUtil, turns plain
 * fields into FieldMapper entries and linking fields into LinkMapper entries, and collects the
 * imports those links need. It then fills the templates and writes the result into the mapper
 * package's source directory. Transformer names come from reflecting over ReflectiveMapper's
 * Transformer fields, cached in one static array that all instances share.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.Log;
import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 
	Generates a mapper class source file for each Bean class found
	under the given class root.
*/
public class MapperMaker {

  // vars and consts ---------------------------------------

  private static final String FILE_HEADER_TEMPLATE = 
    "package %PACKAGE%;\n\n" +
    "import com.sun.directory.wps.registry.model.dao.ReflectiveMapper;\n\n" + 
    "%IMPORTS%\n" +
    "import java.util.Arrays;\n" +
    "import java.util.List;\n\n";
  private static final String IMPORT_STATEMENT_TEMPLATE =
    "import %CLASSNAME%;\n";
  private static final String CLASS_START_TEMPLATE =
    "%MODS%public class %CLASSNAME% extends %SUPERCLASS% {\n";
  /**
   * The generated addFieldMappers calls super first, so a subclass mapper's list holds its
   * parent's field mappers ahead of its own.
   */
  private static final String FIELD_MAPPERS_TEMPLATE = 
    "\n" +
    "  private static final ReflectiveMapper.FieldMapper[] FIELD_MAPPERS = {%FIELD_MAPPERS%\n  };\n\n" +
    "  protected void addFieldMappers(List mappers) {\n" + 
    "    super.addFieldMappers(mappers);\n" +
    "    mappers.addAll(Arrays.asList(FIELD_MAPPERS));\n" + 
    "  }\n";
  /**
   * Every entry ends with a comma; Java accepts a trailing comma in an array initializer, so the
   * last entry needs no special case.
   */
  private static final String FIELD_MAPPER_ENTRY_TEMPLATE =
    "\n    new FieldMapper(\"%PROPNAME%\", %XFM%, \"%ATTR%\", %MULTI%, %OPT%),";
  private static final String LINK_MAPPERS_TEMPLATE = 
    "\n" +
    "  private static final ReflectiveMapper.LinkMapper[] LINK_MAPPERS = {%LINK_MAPPERS%\n  };\n\n" +
    "  protected void addLinkMappers(List mappers) {\n" +
    "    super.addLinkMappers(mappers);\n" +
    "    mappers.addAll(Arrays.asList(LINK_MAPPERS));\n" +
    "  }\n";
  private static final String LINK_MAPPER_ENTRY_TEMPLATE =
    "\n    new LinkMapper(%BEANCLASS%.class, \"%PROPNAME%\", %MULTI%, \"%ATTR%\", %OPT%),";
  private static final String CLASS_END_TEMPLATE =
    "}\n";
  private static final String DEFAULT_BEAN_PKG = "com.sun.directory.wps.registry.model";
  private static final String DEFAULT_MAPPER_PKG = "com.sun.directory.wps.registry.model.dao.mapper";

  /**
   * Each instance serves a single bean class; rootDir is the source root the generated file is
   * written under.
   */
  private Class beanClass = null;
  private String rootDir = null;
  private String mapperPackageName = null;
  
  /* ReflectiveMapper$Transformers. */
  private static Field[] transformerFields = null;
  
  private MapperMaker(Class beanClass, String rootDir, String mapperPackage) {
    this.beanClass = beanClass;
    this.rootDir = rootDir;
    this.mapperPackageName = mapperPackage;
  } // Constructor

  // methods -----------------------------------------------

  private static Field[] getTransformerFields() {
    // The array is filled on first use and reused for every later bean. Only fields whose declared
    // type is exactly Transformer are taken, and they are made accessible so that private ones can
    // be read.
    if (transformerFields == null) {
      Class tClass = ReflectiveMapper.Transformer.class;
      List temp = new ArrayList();
      Field[] candidates = ReflectiveMapper.class.getDeclaredFields();
      for (int k = 0; k < candidates.length; ++k) {
	if (candidates[k].getType().equals(tClass)) {
	  candidates[k].setAccessible(true);
	  temp.add(candidates[k]);
	}
      } //  for
      transformerFields = (Field[])temp.toArray(new Field[temp.size()]);
    }
    return transformerFields;
  } // getTransformerFields

  // return the transformer expression for the property type
  private String getXFMName(MakerUtil.AttributeInfo info) throws IllegalAccessException {
    Class propertyType = info.getPropertyType();

    // check for enum
    if (MakerUtil.isEnum(propertyType)) {
      // Enum types supply their own transformer as a TRANSFORMER member, written fully qualified
      // so that no import is needed; e.g. a.b.Color gives a.b.Color.TRANSFORMER.
      String name = propertyType.getName();
      name = name.replaceAll("\\.class", "");
      name = name + "." + "TRANSFORMER";
      return name;
    }
    else {
      // find XFM
      Field[] fields = getTransformerFields();
      for (int k = 0; k < fields.length; ++k) {
	// get(null) reads the field as a static field; the first transformer whose property type
	// equals the bean property's type wins, and its field name is what gets emitted.
	ReflectiveMapper.Transformer xfm = (ReflectiveMapper.Transformer)fields[k].get(null);
	if (propertyType.equals(xfm.getPropertyType())) {
	  return fields[k].getName();
	}
      } // for

      // This text lands in the generated source where an expression belongs, so the output fails
      // to compile until the bean's property type is handled.
      return "UNKNOWN PROPERTY TYPE - FIX THE BEAN";
    } // main test
  } // getXFMName

  private String getFieldMapperString(Field field) throws IllegalAccessException {
    MakerUtil.AttributeInfo info = MakerUtil.getAttributeInfo(field);
    // The placeholders are filled one after another. %XFM% uses the literal replace because
    // replaceAll would read a $ in a nested enum name such as a.Outer$Color as a group reference.
    String line = FIELD_MAPPER_ENTRY_TEMPLATE;

    // replace %PROPNAME% with "prop"
    line = line.replaceAll("%PROPNAME%", info.getPropertyName());
    // replace %XFM% with "X.TRANSFORMER"
    line = line.replace("%XFM%", getXFMName(info));
    // replace %ATTR% with "attr"
    line = line.replaceAll("%ATTR%", info.getAttributeName());
    // replace %MULTI% with the multi-valued flag
    line = line.replaceAll("%MULTI%", info.isMulti() + "");
    // replace %OPT% with the optional flag
    line = line.replaceAll("%OPT%", info.isOptional() + "");

    return line;
  } // getFieldMapperString

  /**
   * Fills a LinkMapper entry that names the target bean by its simple class name, and records the
   * fully qualified name in importNames so the caller can emit the import that makes that simple
   * name resolve.
   */
  private String getLinkMapperString(Field field, Set importNames) {
    MakerUtil.AttributeInfo info = MakerUtil.getAttributeInfo(field);
    String line = LINK_MAPPER_ENTRY_TEMPLATE;

    // replace %BEANCLASS% with "beanClass"
    line = line.replaceAll("%BEANCLASS%", MakerUtil.stripPackage(info.getBeanClassName()));
    // replace %PROPNAME% with "prop"
    line = line.replaceAll("%PROPNAME%", info.getPropertyName());
    // replace %MULTI% with the multi-valued flag
    line = line.replaceAll("%MULTI%", info.isMulti() + "");
    // replace %ATTR% with "attr"
    line = line.replaceAll("%ATTR%", info.getAttributeName());
    // replace %OPT% with the optional flag
    line = line.replaceAll("%OPT%", info.isOptional() + "");

    // add the import to the list
    importNames.add(info.getBeanClassName());
    return line;
  } // getLinkMapperString

  /**
   * The file name comes from MakerUtil.getStrippedMapperName applied to the bean's class name;
   * FileOutputStream truncates an existing file and throws if the source directory doesn't exist.
   */
  private FileOutputStream getFileOutputStream() throws IOException {
    String sourceDir = MakerUtil.getSourceDir(rootDir, mapperPackageName);
    String fn = MakerUtil.getStrippedMapperName(beanClass.getName()) + ".java";
    fn = sourceDir + File.separator + fn;
    return new FileOutputStream(fn);
  } // getFileOutputStream

  /**
     Writes the mapper source file for the bean class.
  */
  private void generate() throws Exception {
    // 1. check for abstract bean (modifier)
    // 2. classname Bean -> classname Mapper
    // 3. get superclass; if superClass == BasicLinkedObject, superclassname = ReflectiveMapper
    // 4. collect field mappers and link mappers from the bean's declared variables
    System.out.println("Generating " + MakerUtil.getStrippedMapperName(beanClass.getName()));
    FileOutputStream stream = null;
    try {
      String classModifier = "";
      // Abstract beans get abstract mappers; the modifier carries its own trailing space because
      // it is placed directly before public.
      if (Modifier.isAbstract(beanClass.getModifiers())) {
	classModifier = "abstract ";
      }
      String classname = MakerUtil.stripPackage(beanClass.getName());
      // Every occurrence of Bean is replaced, e.g. UserBean becomes UserMapper.
      classname = classname.replaceAll("Bean", "Mapper");
      Class supr = beanClass.getSuperclass();
      if (Flags.DBG) {
	Log.debug.fine("beanClass="+beanClass+", classname="+classname+", supr="+supr);
      }
      // The superclass is written unqualified and without an import, so a generated parent mapper
      // has to sit in the same mapper package; beans extending BasicLinkedObject extend
      // ReflectiveMapper instead, which the header imports.
      String supername = MakerUtil.stripPackage(supr.getName());                                        
      supername = supername.replaceAll("Bean", "Mapper");
      if (supr == BasicLinkedObject.class) {
	supername = "ReflectiveMapper";
      }
      String[] prefixes = new String[] {"opt_", "mand_"};
      // MakerUtil selects the fields using the opt_ and mand_ prefixes; the order of the returned
      // array sets the order of the generated entries.
      Field[] instanceVars = MakerUtil.getDeclaredInstanceVariables(beanClass, prefixes);
      StringBuffer fieldMappers = new StringBuffer();
      for (int k = 0; k < instanceVars.length; ++k) {
	String mapperString = getFieldMapperString(instanceVars[k]);
	fieldMappers.append(mapperString);
      } // for
      Field[] linkVars = MakerUtil.getDeclaredPFSSVariables(beanClass, prefixes);
      // A set, so a bean class linked by several fields is imported only once; its iteration
      // order, and with it the import order, is unspecified.
      Set imports = new HashSet(linkVars.length);
      StringBuffer linkMappers = new StringBuffer();
      for (int k = 0; k < linkVars.length; ++k) {
	String mapperString = getLinkMapperString(linkVars[k], imports);
	linkMappers.append(mapperString);
      } // for
      StringBuffer importStmts = new StringBuffer();
      for (Iterator i = imports.iterator(); i.hasNext(); ) {
	String className = (String)i.next();
	importStmts.append(IMPORT_STATEMENT_TEMPLATE.replaceAll("%CLASSNAME%", className));
      } // for

      // boilerplate header; "#" becomes "//" so it is a Java comment
      String header = ("# Copyright 2004 Example Corp. All rights reserved\n"
	  + "# Use is subject to license terms.\n").replaceAll("\\#", "//");   // begins with //
      header += "\n";
      header += FILE_HEADER_TEMPLATE.replaceAll("%PACKAGE%", mapperPackageName);
      header = header.replaceAll("%IMPORTS%", importStmts.toString());
      String clsStart = CLASS_START_TEMPLATE.replaceAll("%MODS%", classModifier);
      clsStart = CLASS_START_TEMPLATE.replaceAll("%MODS%", classModifier);
      clsStart = clsStart.replaceAll("%CLASSNAME%", classname);
      clsStart = clsStart.replaceAll("%SUPERCLASS%", supername);
      String fMappers = "";
      // A section with no entries is left out entirely, so the generated class then inherits its
      // parent's addFieldMappers or addLinkMappers unchanged.
      if (instanceVars.length != 0) {
	// The literal replace keeps any $ in transformer names intact inside the inserted entries.
	fMappers = FIELD_MAPPERS_TEMPLATE.replace("%FIELD_MAPPERS%", fieldMappers.toString());
      }
      String lMappers = "";
      if (linkVars.length != 0) {
	lMappers = LINK_MAPPERS_TEMPLATE.replaceAll("%LINK_MAPPERS%", linkMappers.toString());
      }
      String clsEnd = CLASS_END_TEMPLATE;
      StringBuffer output = new StringBuffer();
      output.append(header);
      output.append(clsStart);
      output.append(fMappers);
      output.append(lMappers);
      output.append(clsEnd);
      System.out.println("=====================================================");
      // The file is opened only after the whole text is built, so a failure earlier on leaves any
      // existing file untouched; once opened, the finally block closes it.
      stream = getFileOutputStream();
      PrintStream ps = new PrintStream(stream);
      ps.print(output.toString());
    }
    finally {
      // Close stream
      if (stream != null)
	stream.close();
    } // try
  } // generate

  public static void main(String[] args) {
    if (args.length >= 2) {
      String classroot = args[0];
      String srcroot = args[1];
      // classroot is only scanned for bean class names, while srcroot is where the generated
      // sources are written.
      String beanPkg = (args.length >= 3 ? args[2] : DEFAULT_BEAN_PKG);
      String mapperPkg = (args.length >= 4 ? args[3] : DEFAULT_MAPPER_PKG);

      try {
	System.err.println("Generating mapper classes into: " + MakerUtil.getSourceDir(srcroot, mapperPkg));
	FilenameFilter filter = new FilenameFilter() {
	    public boolean accept(File file, String name) {
	      return name.endsWith("Bean.class");
	    } // accept
	  };
	String[] classnames = MakerUtil.findNamedClasses(classroot, beanPkg, filter);
	// The catch is outside the loop, so the first failing bean stops generation for all later
	// ones, and the run ends with an error.
	for (int k = 0; k < classnames.length; ++k) {
	  // Classes are loaded by name from the running classpath, so the beans found under classroot
	  // must also be on that classpath.
	  Class beanClass = Class.forName(classnames[k]);
	  MapperMaker maker = new MapperMaker(beanClass, srcroot, mapperPkg);
	  maker.generate();
	}
      }
      catch (Exception e) {
	e.printStackTrace();
	throw new IllegalStateException(e.toString());
      } // try
    }
    else {
      System.out.println("Usage: MapperMaker <classroot> <srcroot> [bean_package_name] [mapper_package_name]");
    }
  } // main
} // MapperMaker
