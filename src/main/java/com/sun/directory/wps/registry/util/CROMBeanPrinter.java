/*
 * Prints a tree of CROM beans as indented text, one bean per line, using each bean's string form.
 * traverse() starts at the root given to the constructor, and recursiveTraverse() walks the tree
 * depth first: it prints the node, indents, walks each distinct child, unindents, then runs the
 * exit hook. Every step writes into one shared IndentedStringBuffer, which must be set before any
 * traversal. The visit methods only send a single bean to the entry or exit hook according to
 * visitMode; the tree walk calls the hooks directly and never consults that mode. Subclasses
 * change the output by overriding printOnEnter and printOnExit.
 */
package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.flags.Flags;
import com.sun.directory.wps.registry.error.WPSyncConfigurationException;
import com.sun.directory.wps.registry.model.AccountLockoutParamBean;
import com.sun.directory.wps.registry.model.ActiveConfigurationBean;
import com.sun.directory.wps.registry.model.ActiveDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.ActiveDirectorySourceBean;
import com.sun.directory.wps.registry.model.AdapterBean;
import com.sun.directory.wps.registry.model.AttributeDescriptionBean;
import com.sun.directory.wps.registry.model.AttributeMapBean;
import com.sun.directory.wps.registry.model.CROMBean;
import com.sun.directory.wps.registry.model.CROMBeanVisitor;
import com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean;
import com.sun.directory.wps.registry.model.ConnectorBean;
import com.sun.directory.wps.registry.model.ConsoleConfigurationBean;
import com.sun.directory.wps.registry.model.CredentialsBean;
import com.sun.directory.wps.registry.model.GroupSynchronizationBean;
import com.sun.directory.wps.registry.model.LoggerConfigurationBean;
import com.sun.directory.wps.registry.model.MQBrokerConfigurationBean;
import com.sun.directory.wps.registry.model.MQTopicBean;
import com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.NTDirectorySourceBean;
import com.sun.directory.wps.registry.model.SAINTCredentialsBean;
import com.sun.directory.wps.registry.model.SSLCertificateListBean;
import com.sun.directory.wps.registry.model.StatusBean;
import com.sun.directory.wps.registry.model.SunDirectoryGlobalsBean;
import com.sun.directory.wps.registry.model.SunDirectorySourceBean;
import com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean;
import com.sun.directory.wps.registry.model.SynchronizationHostBean;
import com.sun.directory.wps.registry.model.SynchronizationUserListBean;
import com.sun.directory.wps.registry.model.SystemManagerConfigurationBean;
import com.sun.directory.wps.registry.model.TopologyHostBean;
import com.sun.directory.wps.util.Utils;
import com.sun.directory.wps.registry.Log;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Generic CROM tree printer for Logging & Tracing
 */
public class CROMBeanPrinter implements CROMBeanVisitor {

    public static final int BUFF_SIZE = 100;

    private CROMBean rootBean = null;
    private PrintStream stream = null;

    // by default, print on entering a node
    static final int VISIT_MODE_ENTRY = 0;

    // print on exiting a node
    static final int VISIT_MODE_EXIT = 1;

    /**
     * Only the value VISIT_MODE_ENTRY selects the entry hook in printOnEnterAndExit; any other
     * value, not just VISIT_MODE_EXIT, selects the exit hook.
     */
    private int visitMode = VISIT_MODE_ENTRY;

    public int getVisitMode() {
        return visitMode;
    }

    public void setVisitMode(int visitMode) {
        this.visitMode = visitMode;
    }

    /* contains all the stuff to print out & report on */
    private IndentedStringBuffer buffer = null;

    /**
     * Every print and indent step goes through this accessor, so a printer made with the
     * no-argument constructor throws a NullPointerException until setPrintBuffer has supplied a
     * buffer.
     */
    protected IndentedStringBuffer getPrintBuffer() {
        return buffer;
    }

    /**
     * 
     * @param buffer
     */
    public void setPrintBuffer(IndentedStringBuffer buffer) {
        // Indentation is tracked by the buffer, so replacing it in the middle of a traversal would
        // split text and indent depth across two buffers; set it before the walk starts.
        this.buffer = buffer;
    }

    /**
     * recursively traverse a CROMBean tree
     * 
     * @param bean CROMBean
     * @throws WPSyncConfigurationException
     */
    protected void recursiveTraverse(CROMBean bean) throws WPSyncConfigurationException {
        // input: CROMBean - the current node in the tree
        // output: prints out the tree - from the root of root - all nodes(instances)
        printOnEnter(bean);

        // Indentation is raised after the node itself is printed and lowered only after all its
        // descendants are done, so a root A with children B and C prints A at depth 0 and B and C
        // one level deeper; an exception thrown below skips both the unindent and the exit hook.
        getPrintBuffer().indent();
        // Asking for all children with no property filter can return the same child more than once
        // when it is linked under several properties, which is why the list is deduplicated next.
        LinkedObject[] kids = (bean).getAllChildren();

        if (Flags.DBG) {
            Log.debug.finer("bean=" + bean + ",  kids=" + Utils.toString(kids));
        }

        CROMBean[] uniqueKids = getUniqueKids(kids);

        // Children are printed in the order of the deduplicated array, not in the order
        // getAllChildren returned them.
        for (int k = 0; k < uniqueKids.length; k++) {

            CROMBean kid = uniqueKids[k];
            // want to see NPE if it happens
            if (kid == null) {
                // The message goes to standard output, not to the print buffer, and the null kid
                // is still passed to the recursive call.
                System.out.println("Null kid");
            }
            // Recursion depth equals tree depth, and there is no check for visited nodes, so the
            // walk depends on the children never leading back to an ancestor.
            recursiveTraverse(kid);
        }

        getPrintBuffer().unindent();
        printOnExit(bean);
    }

    /**
     * get the unique set of kids
     * @param kids array of CROMBean kids
     * @return new array where each element is unique.
     */
    CROMBean [] getUniqueKids(LinkedObject[] kids) {
        
       // Uniqueness follows the beans' equals and hashCode, and the HashSet does not keep order:
       // kids [X, Y, X] become two elements, X and Y, in whatever order the set iterates. Every
       // kid must be a CROMBean, or the copy into a CROMBean array throws ArrayStoreException.
       Set set = new HashSet(Arrays.asList(kids));
       return (CROMBean[]) set.toArray(new CROMBean[set.size()]);
    }

    // -----------------------------------------------------------------------------
    /**
     * default constructor
     */
    public CROMBeanPrinter() {
    }

    /**
     * constructor
     * @param rootBean
     * @param stream
     */
    public CROMBeanPrinter(CROMBean rootBean, PrintStream stream) {
        // input: CROMBean config - typically the root CROMBean
        //        desired output PrintStream
        this.rootBean = rootBean;
        // The stream is handed only to the IndentedStringBuffer; the root is kept for traverse.
        buffer = new IndentedStringBuffer(stream);
    }

    public Object traverse() throws WPSyncConfigurationException {
        // starts traversal going down from root node
        recursiveTraverse(rootBean);
        // The text is captured before output() runs, so the returned value is the buffer's content
        // at the end of the walk, whatever output() does to the buffer afterwards; with the
        // no-argument constructor the root is null and the walk fails.
        String outStr = getPrintBuffer().toString();
        getPrintBuffer().output();
        return outStr;
    }

    // *******************************************************************
    // these methods - printOnEnter(), printOnExit()
    // have their funtions overridden to tailor action on entering & exiting
    // visiting each node in the config tree

    protected void printOnEnter(CROMBean bean) {
        // The chained newline ends each bean's line, so every node takes its own line at the depth
        // set by the enclosing indent calls.
        getPrintBuffer().append(bean).appendNewline();
    }

    /**
     * Runs after all of a node's children are printed and the indentation is back at the node's
     * own level, so overrides see the same depth that printOnEnter saw.
     */
    protected void printOnExit(CROMBean bean) {
        // empty
    }

    /**
     * Only the visit methods call this; in exit mode the default printer writes nothing for a
     * visited bean, because printOnExit is empty unless overridden.
     */
    protected void printOnEnterAndExit(CROMBean bean) {
        // Version one of visit() - on entering a node in the tree
        if (visitMode == VISIT_MODE_ENTRY)
            printOnEnter(bean);
        // Version two of visit() - on exiting a node (& its children) in the tree
        else
            printOnExit(bean);
    }

    // **************************************************************************
    // visitor pattern methods
    // **************************************************************************

    public void visit(ActiveConfigurationBean bean) throws WPSyncConfigurationException {
        // Each visit overload below does the same thing for its bean type: it prints one line
        // through printOnEnterAndExit and does not descend into the bean's children.
        printOnEnterAndExit(bean);
    }

    public void visit(ActiveDirectoryGlobalsBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(ActiveDirectorySourceBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(AdapterBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(AttributeDescriptionBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.CentralLoggerConfigurationBean)
     */
    public void visit(CentralLoggerConfigurationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(ConsoleConfigurationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(ConnectorBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);	
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.CredentialsBean)
     */
    public void visit(CredentialsBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(SynchronizationHostBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(TopologyHostBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.LoggerConfigurationBean)
     */
    public void visit(LoggerConfigurationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(MQBrokerConfigurationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.NTDirectoryGlobalsBean)
     */
    public void visit(NTDirectoryGlobalsBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(NTDirectorySourceBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.SAINTCredentialsBean)
     */
    public void visit(SAINTCredentialsBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.StatusBean)
     */
    public void visit(StatusBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(SunDirectoryGlobalsBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(SunDirectorySourceBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.SyncScopeDefinitionSetBean)
     */
    public void visit(SyncScopeDefinitionSetBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sun.directory.wps.registry.model.CROMBeanVisitor#visit(com.sun.directory.wps.registry.model.SynchronizationUserListBean)
     */
    public void visit(SynchronizationUserListBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(AttributeMapBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(SystemManagerConfigurationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(MQTopicBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    /**
     * AttributeValueBean reaches this overload through its accept method, which calls
     * visitor.visit(this).
     */
    public void visit(AttributeValueBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(SSLCertificateListBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(GroupSynchronizationBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }

    public void visit(AccountLockoutParamBean bean) throws WPSyncConfigurationException {
        printOnEnterAndExit(bean);
    }
}
