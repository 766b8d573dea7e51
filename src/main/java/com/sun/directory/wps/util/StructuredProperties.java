package com.sun.directory.wps.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Properties whose keys form a dotted hierarchy: sections (<code>prefix.key</code>), numbered
 * lists (<code>name.N.field</code>) and <code>$SYMBOL$</code> substitution.
 */
public class StructuredProperties extends Properties {

    private StructuredProperties() {
    }

    /**
     * Copies every key and value of the bundle.
     */
    public StructuredProperties(ResourceBundle bundle) {
        for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            put(key, bundle.getString(key));
        }
    }

    /**
     * @param prefix the section name, with or without the trailing dot.
     * @return the keys under the prefix, with the prefix and its dot removed.
     */
    public StructuredProperties getSection(String prefix) {
        if (!prefix.endsWith(".")) {
            prefix = prefix + ".";
        }
        StructuredProperties section = new StructuredProperties();
        for (Iterator it = entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            if (key.startsWith(prefix)) {
                section.put(key.substring(prefix.length()), entry.getValue());
            }
        }
        return section;
    }

    /**
     * @param symbols symbol names (such as <code>$BEAN_PKG$</code>) and their values.
     * @return a copy with every symbol replaced literally in keys and values, until no symbol
     *         is left to replace. A key that is itself a symbol name keeps its name, so that the
     *         symbols can be substituted into themselves.
     */
    public StructuredProperties substituteSymbols(StructuredProperties symbols) {
        StructuredProperties result = new StructuredProperties();
        for (Iterator it = entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            result.put(symbols.containsKey(key) ? key : substitute(key, symbols),
                    substitute((String) entry.getValue(), symbols));
        }
        return result;
    }

    private static String substitute(String text, StructuredProperties symbols) {
        // Bounded by the number of symbols, so a symbol that names itself cannot loop forever.
        for (int pass = 0; pass <= symbols.size(); pass++) {
            String before = text;
            for (Iterator it = symbols.entrySet().iterator(); it.hasNext();) {
                Map.Entry symbol = (Map.Entry) it.next();
                text = text.replace((String) symbol.getKey(), (String) symbol.getValue());
            }
            if (text.equals(before)) {
                break;
            }
        }
        return text;
    }

    /**
     * @param name the list name.
     * @return one section for each index of <code>name.N.field</code> keys, in numeric order of
     *         N, holding the <code>field</code> keys.
     */
    public StructuredProperties[] getStructuredList(String name) {
        StructuredProperties section = getSection(name);
        Map byIndex = new TreeMap();
        for (Iterator it = section.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            int dot = key.indexOf('.');
            if (dot > 0) {
                try {
                    byIndex.put(Integer.valueOf(key.substring(0, dot)), null);
                } catch (NumberFormatException e) {
                    // Not a list element.
                }
            }
        }
        List list = new ArrayList();
        for (Iterator it = byIndex.keySet().iterator(); it.hasNext();) {
            list.add(section.getSection(it.next().toString()));
        }
        return (StructuredProperties[]) list.toArray(new StructuredProperties[list.size()]);
    }

    /**
     * @return the class named by the value of the key.
     */
    public Class getClassProperty(String key) throws ClassNotFoundException {
        return Class.forName(getProperty(key));
    }

    /**
     * @return the value of the key, or null when it is absent.
     */
    public String getStringProperty(String key) {
        return getProperty(key);
    }
}
