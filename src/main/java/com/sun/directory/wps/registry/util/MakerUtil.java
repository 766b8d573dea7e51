/*
 * Reflection helpers for a generator that works from bean classes: name conversions between bean,
 * mapper and schema objectclass names; finding class names in a package directory and loading the
 * non-abstract ones; picking fields by name prefix and modifiers; and turning one bean field into
 * an AttributeInfo. getAttributeInfo decides whether a field is a plain attribute or a reference
 * to another bean, then calls validateMethods, which relies on checkForMethod to confirm that the
 * declaring class has the matching getter, setter or add/remove methods. All members are static
 * and share no state, so the calls can be made in any order.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.registry.enum_.TransformableEnumSyntax;
import com.sun.directory.wps.registry.model.CROMBean;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class MakerUtil {

        /**
         * Holds the description of one bean field. It is built only by getAttributeInfo through
         * the private constructor, with attributeName already carrying SCHEMA_PREFIX and a
         * capitalised first letter.
         */
        static public class AttributeInfo {
                private Class propertyType    = null;
                private String attributeName       = null;
                private boolean multi     = false;
                private boolean optional  = false;
                private String  beanClassName = null;

                private AttributeInfo(Class type, String name, boolean multi, boolean optional, String bcn) {
                        this.propertyType = type;
                        this.attributeName = name;
                        this.multi = multi;
                        this.optional = optional;
                        this.beanClassName = bcn;
                }

                public Class  getPropertyType()  { return this.propertyType; }
                public String getAttributeName() { return this.attributeName; }
                public boolean isMulti()          { return this.multi; }
                public boolean isOptional()       { return this.optional; }

                public String getPropertyName()
                {
                        // replaceAll takes the prefix and "Ref" as regular expressions and removes
                        // every occurrence, not just those at the ends, e.g. "pswChildRef" becomes
                        // "ChildRef" and then "Child"; the first letter stays upper case.
                        String result = this.attributeName.replaceAll(SCHEMA_PREFIX, "");
                        result = result.replaceAll("Ref", "");
                        return result;
                }

                public String getBeanClassName() { return beanClassName; }
        }

        public final static String COPY_RIGHT_LDIF_HEADER =
        "# Copyright 2004 Example Corp. All rights reserved\n" +
        "# Use is subject to license terms.\n";

        public static final String SCHEMA_PREFIX = "psw";

        /**
         * Example: "a.b.UserBean" becomes "a.b.UserMapper" and then "UserMapper".
         */
        public static String getStrippedMapperName(String beanClassName)
        {
                return stripPackage(getMapperName(beanClassName));
        }

        public static String getMapperName(String beanClassName)
        {
                // Every "Bean" in the name is replaced, including one inside the package part.
                return beanClassName.replaceAll("Bean", "Mapper");
        }

        /**
         * Example: "a.b.UserBean" is stripped to "UserBean" and becomes "pswUser".
         */
        public static String getObjectclassName(String beanClassName)
        {
                String strippedName = stripPackage(beanClassName);
                return SCHEMA_PREFIX + strippedName.replaceAll("Bean", "");
        }

        public static String stripPackage(String classname)
        {
                // A name without a dot is returned unchanged.
                int idx = classname.lastIndexOf('.');
                if (idx != -1) classname = classname.substring(idx+1);
                return classname;
        }

        public static String getPackage(String classname) {
                // With no dot the whole name is returned unchanged rather than an empty package.
                int idx = classname.lastIndexOf('.');
                if (idx != -1) classname = classname.substring(0, idx);
                return classname;
        }

        /**
         * Fields from superclasses come before the class's own, because the recursion runs before
         * the loop that adds this class's fields. prefixes must not be null.
         */
        public static Field[] getFields(Class cls, String[] prefixes) {
                List fields = new ArrayList();
                recursiveGetFields(cls, fields, prefixes);
                return (Field[]) fields.toArray(new Field[fields.size()]);
        }

        private static void recursiveGetFields(Class cls, List list,
                String[] prefixes) {
                // Recursively get the class' superclasses
                Class superclass = cls.getSuperclass();
                // The recursion stops at the class that extends Object directly, so Object's
                // fields are never examined.
                if (superclass != Object.class)
                        recursiveGetFields(superclass, list, prefixes);

                Field[] fields = cls.getDeclaredFields();
                for (int k = 0; k < fields.length; k++) {
                        String name = fields[k].getName();
                        for (int j = 0; j < prefixes.length; j++) {
                                // The break keeps a field that matches several prefixes from being
                                // added more than once.
                                if (name.startsWith(prefixes[j])) {
                                        list.add(fields[k]);
                                        break;
                                }
                        }
                }
        }

        public static String getSourceDir(String root, String pkg)
        {
                // Example: root "src" and pkg "a.b." give "src/a/b" on a system that uses '/' as
                // its separator.
                if (pkg.endsWith("."))
                        pkg = pkg.substring(0, pkg.length()-1);
                return root + File.separator + pkg.replace('.', File.separatorChar);
        }

        public static String[] findNamedClasses(String dir, String pkg, FilenameFilter filter)
        {
                File sdir = new File(getSourceDir(dir, pkg));
                File[] files = sdir.listFiles(filter);
                // listFiles returns null when the path is not a directory or cannot be read.
                if (files == null) throw new IllegalArgumentException("Cannot list " + sdir);
                // Appending the dot gives a single separator between the package and the simple
                // name.
                if (!pkg.endsWith(".")) pkg += ".";

                List list = new ArrayList();
                for (int i = 0; i < files.length; i++)
                {
                        // The escaped dot makes "Foo.class" become "Foo"; names without ".class"
                        // are kept whole.
                        String suffix = files[i].getName().replaceAll("\\.class", "");
                        list.add(pkg + suffix);
                }
                return (String[]) list.toArray(new String[list.size()]);
        }

        /**
         * Class.forName loads and initialises each candidate, and the first unknown name aborts
         * the whole call. Interfaces carry the abstract modifier, so they are left out as well.
         */
        public static Class[] findConcreteClassObjects(String[] candidates)
                throws ClassNotFoundException
        {
                List classes = new ArrayList();

                for (int k = 0; k < candidates.length; k++) {
                        Class cls = Class.forName(candidates[k]);
                        int modifiers = cls.getModifiers();
                        if (!Modifier.isAbstract(modifiers)) classes.add(cls);
                }
                return (Class[]) classes.toArray(new Class[classes.size()]);
        }

        private static void removeFields(List temp, String[] prefixes) {
                // A null or empty prefix list keeps every field.
                if (prefixes == null || prefixes.length == 0) return;
                for (Iterator i = temp.iterator(); i.hasNext(); ) {
                        Field field = (Field) i.next();
                        boolean keep = false;
                        for (int j = 0; j < prefixes.length; j++) {
                                if (field.getName().startsWith(prefixes[j]))
                                        keep = true;
                        }
                        // The iterator's own remove is used because the list cannot be changed by
                        // other means while it is being traversed.
                        if (!keep) i.remove();
                }

        }

        /**
         * Only fields declared directly on beanClass are considered; inherited fields are not.
         */
        public static Field[] getDeclaredInstanceVariables(Class beanClass, String[] prefixes) {
                Field[] fields = beanClass.getDeclaredFields();
                List temp = new ArrayList(fields.length);
                for (int k = 0; k < fields.length; k++) {
                        if (!Modifier.isStatic(fields[k].getModifiers()))
                                temp.add(fields[k]);
                }
                removeFields(temp, prefixes);
                return (Field[]) temp.toArray(new Field[temp.size()]);
        }

        /**
         * Selects the private static final String constants of beanClass that match one of the
         * prefixes.
         */
        public static Field[] getDeclaredPFSSVariables(Class beanClass,
                String[] prefixes) {
                // Get all the declared fields of the beanclass
                Field[] fields = beanClass.getDeclaredFields();
                // Check all private final static (PFS) String variables
                List temp = new ArrayList(fields.length);
                for (int k = 0; k < fields.length; k++) {
                        int mods = fields[k].getModifiers();
                        if (Modifier.isStatic(mods) &&
                                Modifier.isPrivate(mods) &&
                                Modifier.isFinal(mods) &&
                                (fields[k].getType().equals(String.class) )) {
                                        temp.add(fields[k]);
                        }
                }
                // Remove fields that don't conform to the prefix list
                removeFields(temp, prefixes);
                // Return an array containing all the PFSS String vars
                return (Field[]) temp.toArray(new Field[temp.size()]);
        }

        /**
         * Returns null when any of the caught reflection failures occurs, so callers must check
         * for null.
         */
        public static AttributeInfo getAttributeInfo(Field field) {
                try {
                        String name = field.getName();
                        Class type = field.getType();
                        String beanClassName = null;
                        boolean optional = false;
                        boolean multi = false;

                        // A field with neither prefix is reported on stderr but still processed,
                        // with its full name and optional left false.
                        if (name.startsWith("opt_")) {
                                optional = true;
                                // The number of leading characters dropped comes from CROMBean's
                                // constants, not from the prefix just tested.
                                name = name.substring(CROMBean.MAY_PREFIX_LENGTH);
                        } else if (name.startsWith("mand_")) {
                                optional = false;
                                name = name.substring(CROMBean.MUST_PREFIX_LENGTH);
                        } else {
                                System.err.println("Bad prefix on field: " + name);
                        }

                        // A private static final field stands for a link to another bean: its
                        // String value becomes the name. Example: the value "ChildArray" gives
                        // multi true, getter "getChildArray", propname "Child", name "ChildRef"
                        // and type CROMBean.
                        int mod = field.getModifiers();
                        // If static final private Ref or Multi Ref
                        if (Modifier.isPrivate(mod) &&
                                Modifier.isStatic(mod) &&
                                Modifier.isFinal(mod)) {

                                        // setAccessible is needed to read a private field, and
                                        // get(null) works because the field is static.
                                        field.setAccessible(true);
                                        name = (String) field.get(null);

                                        if (name.indexOf("Array") != -1) multi = true;
                                        String methodName = "get" + name;
                                        name = name.replaceAll("Array", "");

                                        String propname = name;
                                        name += "Ref";
                                        type = CROMBean.class;

                                        Class fclass = field.getDeclaringClass();
                                        // A null parameter array asks for a no-argument method;
                                        // for a multi link the array's component type gives the
                                        // related bean class.
                                        Method method = fclass.getMethod(methodName, null);
                                        Class argtype = method.getReturnType();
                                        if (argtype.isArray())
                                                argtype = argtype.getComponentType();
                                        beanClassName = argtype.getName().replaceAll("\\.class", "");
                                        validateMethods(fclass, argtype, propname, multi);
                        } else {
                                // A Set-typed field becomes a multi-valued String attribute, so
                                // validateMethods looks for getXArray(), addX(String) and
                                // removeX(String).
                                if (type == Set.class) {
                                        multi = true;
                                        type = String.class;
                                }
                                validateMethods(field.getDeclaringClass(), type, name, multi);
                        }

                        // Example: a String field named "opt_title", once its prefix is dropped to
                        // "title", becomes "Title" and then "pswTitle".
                        String firstChar = name.substring(0, 1);
                        name = firstChar.toUpperCase()
                                + name.substring(1);

                        name = SCHEMA_PREFIX + name;
                        return new MakerUtil.AttributeInfo(type, name, multi, optional, beanClassName);
                } catch (NoSuchMethodException e) {
                        // The class and field names are printed before the stack trace so that the
                        // missing method can be traced to its bean.
                        System.err.println("class: " + field.getDeclaringClass().getName());
                        System.err.println("field: " + field.getName());
                        e.printStackTrace();
                        return null;
                } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return null;
                } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                } catch (SecurityException e) {
                        e.printStackTrace();
                        return null;
                }
        }

        /**
         * getMethod finds public methods, including inherited ones. If that fails, declared
         * methods of any access are searched up the superclass chain for as long as the class is a
         * CROMBean, and a notice is printed when one is found there. Otherwise
         * NoSuchMethodException is thrown with the qualified method name.
         */
        public static void checkForMethod(Class parentClass, String methodName,
                Class[] params) throws NoSuchMethodException, SecurityException {
                try {
                        parentClass.getMethod(methodName, params);
                } catch (NoSuchMethodException e) {
                        // See if method is declared and inherited
                        Class cls = parentClass;
                        while (CROMBean.class.isAssignableFrom(cls)) {
                                try {
                                        cls.getDeclaredMethod(methodName, params);
                                        System.out.println("  *** Found an alternate for: "
                                                + parentClass.getName() + "." + methodName);
                                        return;
                                } catch (NoSuchMethodException ee) {
                                        cls = cls.getSuperclass();
                                }
                        }
                        throw new NoSuchMethodException(parentClass.getName() + "." + methodName);
                }
        }

        /**
         * Example: propname "child" with multi true requires getChildArray(), addChild(paramClass)
         * and removeChild(paramClass); with multi false it requires getChild() and
         * setChild(paramClass).
         */
        public static void validateMethods(Class parentClass, Class paramClass, String propname, boolean multi)
                throws NoSuchMethodException, SecurityException {

                String first = propname.substring(0, 1);
                propname = first.toUpperCase() + propname.substring(1);

                String methodName = "get" + propname;
                if (multi) methodName += "Array";
                checkForMethod(parentClass, methodName, null);

                methodName = "set" + propname;
                if (multi) methodName = "add" + propname;
                checkForMethod(parentClass, methodName, new Class[] {paramClass});

                if (multi) {
                        methodName = "remove" + propname;
                        // The remove method is checked with getMethod alone, so it must be public
                        // and has no declared-method fallback.
                        parentClass.getMethod(methodName, new Class[] {paramClass});
                }
                System.out.println(parentClass.getName() + "." + propname +
                        " has all methods.");
        }

        public static boolean isEnum(Class propertyType) {
                // True for TransformableEnumSyntax itself and for any class or interface
                // assignable to it.
                return TransformableEnumSyntax.class.isAssignableFrom(propertyType);
        }
}
