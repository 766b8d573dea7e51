package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.config.MultiValuedHashtable;
import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.util.StructuredProperties;
import com.sun.directory.wps.registry.Log;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Writes a CROMBean tree as XML in up to two passes: a memento pass using the "memmap" section and
 * a main pass using "cfgmap". The element map decides which property links become elements and
 * which attributes are written; a name with no key in the map is left out. Recursion state is kept
 * in fields, so one instance runs one traversal at a time.
 */
public class CROMBeanXMLPrinter {

    //************************
    // CONSTANTS
    //************************

    public static final String PARENT_PROP_NAME = "parent.attr";


    /**
     * Indexes into buffs; the memo slot stays null when no memento stream is given.
     */
    private final static int BUFF_MAIN = 0;
    private final static int BUFF_MEMO = 1;

    private static final String xmlFileHeader = 
             "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n";

    private static final String PROP_TYPE_SUFFIX_MAIN = ".cfg";
    private static final String PROP_TYPE_SUFFIX_MEMO = ".mem";
    private static final String PROPS_ELEMENT_DELIM = ".el";
    /**
     * Map keys are built as element + ".attr." + attribute, for example "Connector.attr.value";
     * appending ".alias" gives the key holding the name to write instead.
     */
    private static final String PROPS_ATTRIBUTE_DELIM = ".attr.";
    private static final String PROPS_ALIAS_DELIM = ".alias";
    private static final String PROPS_ATTRIBUTE_VALUE = "value";
    private static final String PROPS_MULTI_VALUE = "multi";


    //************************
    // STATIC MEMBERS
    //************************


    // static members
    private static StructuredProperties memMap = null;
    /**
     * Both maps are loaded once when the class loads and are shared by every instance.
     */
    private static StructuredProperties cfgMap = null;


    

    //************************
    // INSTANCE MEMBERS
    //************************

    private StructuredProperties elementMap = null;
    private CROMBean rootBean = null;

    // buffer constants
    private final static int buffSize = 100;
    private IndentedStringBuffer mainBuff = null;
    private IndentedStringBuffer mementoBuff = null;
    private IndentedStringBuffer[] buffs = new IndentedStringBuffer[2];

    // recursion variables (member variables to avoid passing unnecessary
    // method parameters
    private CROMBean parent = null;
    private String propertyName = null;
    private boolean mainHadKids = false;
    private boolean memoHadKids = false;
    private IndentedStringBuffer buffer = null;

    //******************************************************
    //****                STATIC INITIALIZERS           ****
    //******************************************************
 

    static {
	    // static initializer to read and build the memento and config maps
        ResourceBundle bundle = ResourceBundle.getBundle("ExportConfigElementMap");
        // getBundle above throws MissingResourceException if "ExportConfigElementMap" cannot be
        // found, which fails class initialization.
        StructuredProperties all = new StructuredProperties(bundle);
        memMap = all.getSection("memmap");
        cfgMap = all.getSection("cfgmap");

    }


    //****************************
    // convenience methods
    //---------------------------
    public void setElementMap(StructuredProperties elementMap) {
        this.elementMap = elementMap;
    }
    public StructuredProperties getElementMap() {
        return this.elementMap;
    }


    protected IndentedStringBuffer getPrintBuffer() {
        return buffer;
    }
    
    
    public void setPrintBuffer(IndentedStringBuffer buffer) {
        this.buffer = buffer;
    }

    //****************************
    // constructors
    //---------------------------

    public CROMBeanXMLPrinter(CROMBean rootBean, PrintStream mainStream, PrintStream mementoStream) {
        this.rootBean = rootBean;
        // The main buffer always exists; with a null mainStream it still collects the text that
        // traverse returns, but output() writes nothing.
        mainBuff = new IndentedStringBuffer(mainStream);
        buffs[BUFF_MAIN] = mainBuff;
        // Without a memento stream, traverse skips the memento pass entirely.
        if (null != mementoStream) {
            mementoBuff = new IndentedStringBuffer(mementoStream);
            buffs[BUFF_MEMO] = mementoBuff;
        }
        setPrintBuffer(mainBuff);  
    }         
    
    

    private String getAttributeAlias(String elementName, String attributeName) {
        
        // validate incoming args
        if (elementName == null || attributeName == null) {
            return null;
        }

        // build attribute alias property string from element and attribute names
        String prop = elementName + PROPS_ATTRIBUTE_DELIM + attributeName +
            PROPS_ALIAS_DELIM;
        // elementMap must be set before any lookup; traverse sets it before each pass.
        String value = elementMap.getStringProperty(prop);

        if (Flags.DBG) {
            Log.debug.fine("getAlias: nm=" + elementName + ", " +
                           "att=" + attributeName + ", prop=" + prop +
                           " ==> " + value);
        }
            
        // With no alias key, the attribute keeps its own name.
        return (value != null ? value : attributeName);
    }


    private String getAttribute(String elementName, String attributeName) {
        
        // validate incoming args
        if (elementName == null || attributeName == null) {
            return null;
        }

        // build attribute property string from element and attribute names
        String prop = elementName + PROPS_ATTRIBUTE_DELIM + attributeName ;
        String value = elementMap.getStringProperty(prop);

        if (Flags.DBG) {
            Log.debug.fine("outputAttr: nm=" + elementName + ", " +
                           "att=" + attributeName + ", prop=" + prop +
                           " ==> " + value);
        }
            
        return value;
    }

    /**
     * Only the presence of the key matters; its value is not checked, so any value, even an empty
     * one, turns output on.
     */
    private boolean outputAttribute(String elementName, String attributeName) {
        String value = getAttribute(elementName, attributeName);
        if (value == null) {
            return false;
        }
        return true;
    }

    /**
     * Multi-valued attribute beans are written only when the element has a "<element>.attr.value"
     * key.
     */
    private boolean outputValueAttribute(String elementName) {
        return outputAttribute(elementName, PROPS_ATTRIBUTE_VALUE);
    }
    
        

    /* *********************************** *
     *        TRAVERSAL METHODS            *
     * *********************************** */


    public Object traverse() throws WPSyncConfigurationException {
        
        // we need to output memento XML 1st
        if (null != mementoBuff) {
            if (Flags.DBG) Log.debug.fine("\n\n*************** OUTPUTING MEMENTO CONFIG FILE ********************");
            // set member buff value & append header
            mementoBuff.append(xmlFileHeader);
            // Buffer, map and parent are reset before each pass because recursiveTraverse reads
            // them from fields; both passes walk the same rootBean.
            setPrintBuffer(mementoBuff);
            setElementMap(memMap);
            parent = null;
            recursiveTraverse(null, null, rootBean);
            mementoBuff.output();
        }
        
        // now output the main config file
        if (Flags.DBG) Log.debug.fine("\n\n*************** OUTPUTING MAIN CONFIG FILE ********************");
        mainBuff.append(xmlFileHeader);
        setPrintBuffer(mainBuff);
        setElementMap(cfgMap);
        parent = null;
        recursiveTraverse(null, null, rootBean);
        mainBuff.output();
         
        // Returns only the main XML; the memento text goes only to its stream.
        return mainBuff.toString();
    }


    /**
     * Duplicates collapse by equals and hashCode. HashSet order is not the input order, so the
     * kids of any bean other than an ActiveConfigurationBean come out in unspecified order. Every
     * element must be a CROMBean, or toArray throws ArrayStoreException.
     */
    private CROMBean[] getUniqueKids(LinkedObject[] kids) {
        Set set = new HashSet(Arrays.asList(kids));
        return (CROMBean[])set.toArray(new CROMBean[set.size()]);
    }


    /**
     * Sorts connector children by their connector IDs, in ascending order.
     * Connectors are placed before beans of other types; beans of other
     * types compare as equal to each other and keep their relative order.
     * @param kids the array of CROMBeans (usually the kids of
     *   an ActiveConfigurationBean.
     */
    private void sortKidsByConnectorID(LinkedObject[] kids)
    {
        assert(null != kids) : "passed in argument is null";
        // Arrays.sort on objects is stable, so non-connectors keep the order they already had.
        Arrays.sort(kids, new Comparator() {

            public int compare(Object o1, Object o2)
            {
                int rc = 0;
                boolean o1IsConnector = (o1 instanceof ConnectorBean);
                boolean o2IsConnector = (o2 instanceof ConnectorBean);
                if (o1IsConnector || o2IsConnector) {
                    // connectors are always sorted to the top of the list
                    if (o1IsConnector && o2IsConnector) {
                        String idStr1 = ((ConnectorBean)o1).getConnectorID();
                        String idStr2 = ((ConnectorBean)o2).getConnectorID();
                        try {
                            // skip the three-character prefix of the id
                            int id1 = Integer.parseInt(idStr1.substring(3));
                            int id2 = Integer.parseInt(idStr2.substring(3));
                            if (id1 < id2) {
                                rc = -1;
                            } else if (id1 > id2) {
                                rc = 1;
                            } else {
                                // The condition is not fatal, so just warn (and throw
                                // an assertion if assertions are enabled).
                                Log.debug.warning("identical connector ids found " +
                                "[ids: " + idStr1 + "," + idStr2);
                                // With assertions disabled, the pair compares equal and keeps its
                                // input order.
                                assert(false);
                            }
                        } catch (NumberFormatException e) {
                            // rc is left at zero
                            Log.debug.warning("invalid connector id found " +
                                "[ids: " + idStr1 + "," + idStr2);
                            assert(false);
                        }
                    } else if (o1IsConnector) {
                        rc = -1;
                    } else {
                        rc = 1;
                    }
                }
                return rc;
            }

        });
    }

    protected boolean recursiveTraverse(String parentName,
                                        String fullPropertyName,
                                        CROMBean bean) throws WPSyncConfigurationException {

        // *********** BEGIN TRAVERSE FOR GIVEN MEMBER *************** 
       
        String elementName = getElementName(bean);
        String propertyName = extractProperPropertyName(fullPropertyName);

        if (Flags.DBG) Log.debug.fine("prnt=" + parentName +
                                     ", prop=" + propertyName +
                                     ", el=" + elementName);

        //****************************
        // determine parent vs. true child
        //---------------------------
        // if the property name is one of the valid property name
        // attributes for the parent bean, then we can treat this as
        // well know parent/child relationships.  Otherwise, we will
        // assume its a "kid" property relationship
        boolean outputElement = true;
        // With no property name (the root, or a multi-valued kid), the element is always written.
        if (propertyName != null) {
            // If the parent element has no "<parent>.attr.<property>" key, this bean gets no
            // element of its own, but its kids are still traversed.
            if (!outputAttribute(parentName, propertyName)) {
                outputElement = false;
            }
        }
        

        // element start output
        if (outputElement) {
            // print on enter
            printOnEnter(parentName, propertyName, elementName, bean);
            // Every indent here is matched by the unindent before printOnExit; both are guarded by
            // the same outputElement.
            getPrintBuffer().indent();
            if (Flags.DBG) {
                Log.debug.finer("Recursing over " + PROPS_MULTI_VALUE + "-valued atts... " +
                    "[parent=" + parentName + ", property=" + (propertyName==null?"null":propertyName) + ", element=" + (elementName==null?"null":elementName)  + "]");
            }
            // now traverse the multiple attribute values of the bean
            ArrayList attrValues = bean.getMultiValuedAttsAsBeans();
            for (int k=0; k<attrValues.size(); k++) {
                CROMBean kid = (CROMBean)attrValues.get(k);
                // This depends only on elementName. Without a "value" key, none of the
                // multi-valued beans are written.
                if (outputValueAttribute(elementName)) {
                    recursiveTraverse(elementName, null, kid);
                }
            }
        }

        if (Flags.DBG) {
            Log.debug.finer("Recursing over true-kids... " +
                "[parent=" + parentName + ", property=" + propertyName + ", element=" + elementName + "]");
        }
        LinkedObject[] kids = bean.getAllChildren();
        // need to prune duplicates: a kid linked under more than one
        // property of the bean shows up more than once here; its
        // properties are iterated separately below
        CROMBean[] uniqueKids = getUniqueKids(kids);

        // sort the connector kids of the active configuration by connector id
        if (bean instanceof ActiveConfigurationBean) {
            sortKidsByConnectorID(uniqueKids);
        }

        for (int k=0; k<uniqueKids.length; k++) {
            CROMBean kid = uniqueKids[k];
            // update the parent variable for the recursion into this kid
            parent = bean;
            // there may be multiple properties for each kid bean
            List kidPropertyNames = parent.getParticipatedInProperties(kid);
            Iterator itr = kidPropertyNames.iterator();
            while (itr.hasNext()) {
                String kidPropertyName = (String)itr.next();
                // When this bean was not written, its kids attach to the nearest ancestor name
                // that was.
                String kidsParent = outputElement ? elementName : parentName;
                recursiveTraverse(kidsParent, kidPropertyName, kid);
            }
        }

        // element end output
        if (outputElement) {
            getPrintBuffer().unindent();
            printOnExit(bean);
        }

        // success!
        return true;
    }

    protected static String getElementName(CROMBean bean) {

        // element/printing variables
        String elementName = bean.getShortClassName();

        // For example "ActiveConfigurationBean" becomes "ActiveConfiguration", the name
        // printRealAttributes compares against; map keys use the stripped name.
        if (elementName.endsWith("Bean")) {
            elementName = elementName.substring(0, elementName.length() - 4);
        }

        return elementName;
    }

    public static String stripMandOptPrefix(String attrName) {
        int i = attrName.indexOf('_');
        // "mand_version" becomes "version". With no underscore, indexOf gives -1 and substring(0)
        // returns the name unchanged; a leading underscore also leaves it unchanged.
        if (i != 0) {
            return attrName.substring(i+1);
        }
        return attrName;
    }

    /**
     * converts the name of a property into the specific property
     * name;  In other words, strips the parent name.  I.e.
     * the property name may look like "PortletEntityBean:gacPermissionArray"
     * we want to store only "gacPermission"
     * @param fullPropName the full property name to convert
     * @return the proper property name which should be stored
     */
    protected static String extractProperPropertyName(String fullPropName) {
        if (fullPropName == null) {
            return null;
        }

        String properPropName = fullPropName;
        int i = 0;

        // first remove the parent name
        i = properPropName.indexOf(':');
        if (i >= 0) {
            properPropName = properPropName.substring(i+1);
        }

        // next remove any last Array keyword if present
        if (properPropName.endsWith("Array")) {
            properPropName = properPropName.substring(0,
                                                      properPropName.length()-5);
        }

        return properPropName;
    }

    protected boolean isAMultiplePropName(String elementName, String propName) {
        
        String value = getAttribute(elementName, propName);

        // For a null element or property, getAttribute returns null and this is false, so the root
        // never gets parent.attr.
        if (PROPS_MULTI_VALUE.equals(value)) {
            return true;
        }
        return false;

    }

    /**
     * Prints this bean to the print stream in its opening xml form
     */
    protected void printOnEnter(String parentName, String propertyName, String elementName, CROMBean bean) {

        if (Flags.DBG) {
            Log.debug.fine("prnt=" + parentName + ", prp=" + propertyName + "el=" + elementName + ", bn=" + bean.toShortString());
        }

        // opening tag
        getPrintBuffer().append("<").append(elementName);

        // attributes
        getPrintBuffer().indent();

        // stores the name of the current property we are traversing
        if (isAMultiplePropName(parentName, propertyName)) {
            String s = PARENT_PROP_NAME + "=\"" + propertyName + "\"";
            getPrintBuffer().appendNewline().append(s);
        }
        
        // stores all other attributes, like "default", "dn", etc.
        printRealAttributes(elementName, bean);

        // now ending parts
        getPrintBuffer().unindent();
        // The tag self-closes when the bean has no kids; printOnExit checks the same hasAnyKids,
        // so opening and closing tags stay paired.
        getPrintBuffer()
            .append(bean.hasAnyKids()? "": "/")
            .append(">").appendNewline();
    }


    private void printRealAttributes(String elementName, CROMBean bean) {
        // get real attributes for this bean
        MultiValuedHashtable attrValues = bean.getAttributeValues();
        if (attrValues.size() != 0) {
            Enumeration eAttr = attrValues.keys();
            while (eAttr.hasMoreElements()) {
                String attrName = (String)eAttr.nextElement();

                // version attribute is only permitted for activeconfig
                if (!"ActiveConfiguration".equals(elementName)
                    && attrName.equals("mand_version")) {
                    continue;
                }

                Vector values = attrValues.getAsVector(attrName);
                // do NOT output multi-valued attributes here
                if (values.size() == 0) continue;
                // Attributes with no values are skipped as well.
                if (!(values.size() <= 1)) continue;

                // strip the mandatory/optional prefix from the attribute name
                String xmlAttrName = stripMandOptPrefix(attrName);

                // use the element & attribute to look up a property that will
                // tell us whether this attribute should be output or not
                if (outputAttribute(elementName, xmlAttrName)) {

                    // if there is only one value, take it
                    String xmlAttrValue = bean.getXMLAttributeValue(attrName, values.firstElement());
                                        
                    // apply this attribute to the new element, under its alias if any
                    String xmlAliasName = getAttributeAlias(elementName, xmlAttrName);
                    String s = xmlAliasName + "=\"" + xmlAttrValue + "\"";
                    getPrintBuffer().appendNewline().append(s);
                }
            }
        }
    }


    /**
     * Prints this bean to the print stream in its closing xml form.
     * @param bean the bean to print to the stream.
     */
    protected void printOnExit(CROMBean bean) {

        if (Flags.DBG) {
            Log.debug.fine("bean=" + bean.toShortString());
        }

        String elementName = getElementName(bean);

        // a closing element is only needed when the opening element
        // was not written as self-closing
        if (bean.hasAnyKids()) {        
            getPrintBuffer()
                .append("</").append(elementName).append(">")
                .appendNewline();
        }
    }
}
