package com.sun.directory.wps.registry.util;

import com.sun.directory.wps.registry.Log;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class InstallationStep {

    /** message to output for this step */
    private final String stepMessage;

    /** flag indicating whter this step has been performed or not */
    private final boolean isCompleted;

    
    /** bundle name where installation step string will appear */
    private static final String INSTALLATION_STEPS_BUNDLE_NAME =
                      "InstallationSteps";

    /** Constructs this InstallationStep with the given message and completion state. */
    public InstallationStep(String stepMessage,
                            boolean isCompleted) {
        this.stepMessage = stepMessage;
        this.isCompleted = isCompleted;
    }


    /** Returns whether this installation step has been performed or not. */
    public boolean isCompleted() {
        return isCompleted;
    }

    /** Returns the installation message describing this step */
    public String getStepMessage() {
        return stepMessage;
    }

    public String toString() {
        // The pattern receives the completion text as {0} and the step message as {1}.
        return getResourceMessage("step-with-completion-state_2",
                                  new String[] { getCompletednessString(), getStepMessage() });
    }


    public String getCompletednessString() {
        if (isCompleted()) {
            return getResourceMessage("step-completion-state-done", null);
        } else {
            return getResourceMessage("step-completion-state-todo", null);
        }
    }

    private String getResourceMessage(String messageKey, Object[] args) {
        // The bundle is looked up on every call; getBundle caches bundles it has already loaded.
        ResourceBundle rb = ResourceBundle.getBundle(INSTALLATION_STEPS_BUNDLE_NAME);

        if (rb == null) {
            Log.audit.log(Level.SEVERE,
                          "Could not locate resource bundle '{0}' when trying to lookup the key '{1}'.",
                          new Object[] { INSTALLATION_STEPS_BUNDLE_NAME, messageKey });
            return messageKey;
        }

        // getString throws MissingResourceException for an unknown key.
        String message = rb.getString(messageKey);

        if (args == null) {
            args = new Object[0];
        }

        // MessageFormat applies its own quoting, so a single quote in the bundle text must be
        // doubled to appear in the output.
        MessageFormat formatter = new MessageFormat(message);

        return formatter.format(args);
    }

    

}
