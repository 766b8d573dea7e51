package com.sun.directory.wps.ui.gui.util;

import java.util.Map;

/**
 * The text pane of the installation steps. The pane's rendering belongs to the console, which
 * is not part of this library; only its model element is here.
 */
public class ISWInstallStepTextPane {

    /**
     * One element of the pane's model: a text and its rendering attributes ("actioned",
     * "incompleteline", "graphic").
     */
    public static class DefaultImplDataElement {
        private final Map attributes;
        private final String data;

        public DefaultImplDataElement(Map attributes, String data) {
            this.attributes = attributes;
            this.data = data;
        }

        public Map getAttributes() {
            return attributes;
        }

        public String getData() {
            return data;
        }
    }
}
