package com.sun.directory.wps.ui.gui.util;

import java.util.List;

/**
 * Supplies the installation steps text pane with its model: a list of data elements, each
 * holding its text and the attributes that tell how to render it.
 */
public interface InstallStepsDataEngine {
    List getDataAndAttributes();
}
