package com.sun.directory.wps.ui.gui.util;

import com.sun.directory.wps.registry.util.BasicRegistryFacade;
import com.sun.directory.wps.registry.util.InstallationStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies the data for the installation steps text pane, built from the
 * BasicRegistryFacade installation steps. Each step carries attributes that
 * tell the pane renderer whether to draw the "done" or the "to do" graphic
 * for it.
 */
public class InstallStepsFacadeAdapter
        implements InstallStepsDataEngine {

    BasicRegistryFacade facade = null;

    /**
     * The facade is stored as given; getDataAndAttributes needs it non-null.
     */
    public InstallStepsFacadeAdapter(BasicRegistryFacade facade)
    {
        this.facade = facade;
    }

    /**
     * Returns three elements per step, always in the order graphic, step number, message, so the
     * list holds 3 * steps.length entries. A null steps array gives an empty list.
     */
    public List
            getDataAndAttributes()
    {
        // what we'll return
        ArrayList returnList = new ArrayList();

        // These hold attribute info on how each is rendered.
        HashMap doneGraphicAttributeMap = new HashMap();
        // Each map is created once per call and shared by every element of its kind, so changing a
        // map after the loop changes all those elements.
        HashMap todoGraphicAttributeMap = new HashMap();
        HashMap doneStepNumberAttributeMap = new HashMap();
        HashMap doneMessageStringAttributeMap = new HashMap();
        HashMap todoStepNumberAttributeMap = new HashMap();
        HashMap todoMessageStringAttributeMap = new HashMap();

        // for indent purposes, we're an incomplete line
        doneStepNumberAttributeMap.put("actioned", new Boolean(true)); // highlight
        doneStepNumberAttributeMap.put("incompleteline", new Boolean(true));

        doneMessageStringAttributeMap.put("actioned", new Boolean(true)); // highlight

        // the renderer draws the "DONE_16" graphic for this one
        doneGraphicAttributeMap.put("graphic", "DONE_16");
        doneGraphicAttributeMap.put("incompleteline", new Boolean(true));

        // no graphic, but indent me
        todoStepNumberAttributeMap.put("incompleteline", new Boolean(true));

        // the renderer draws the "TODO_16" graphic for this one
        todoGraphicAttributeMap.put("graphic", "TODO_16");
        todoGraphicAttributeMap.put("incompleteline", new Boolean(true));

        // the array that holds all the steps
        InstallationStep steps[] = facade.getInstallationSteps();

        if (steps != null) {

            // Build Output Pane Data

            // the model is an ArrayList of DataElements, a simple class
            // holding data and attributes. All of the attribute CONSTANTs
            // are strings.
            //
            ISWInstallStepTextPane.DefaultImplDataElement dataElement = null;

            //
            // Walk the registry install steps, adding data elements for
            // each. Each rendered step requires several elements.
            //
            for (int i = 0; i < steps.length; i++) {
                // Every array entry must be non-null, since isCompleted() is called on it
                // directly.
                InstallationStep step = steps[i];

                if (step.isCompleted()) {

                    // space over for the icon
                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            doneGraphicAttributeMap, "  ");

                    returnList.add(dataElement);

                    // Step numbers are 1-based: index 0 shows as "1 : ", index 4 as "5 : ".
                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            doneStepNumberAttributeMap,
                            (i + 1) + " : ");

                    returnList.add(dataElement);

                    // the step description
                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            doneMessageStringAttributeMap,
                            step.getStepMessage());

                    returnList.add(dataElement);

                } else {

                    // space over for the icon
                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            todoGraphicAttributeMap, "  ");

                    returnList.add(dataElement);

                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            todoStepNumberAttributeMap,
                            (i + 1) + " : ");

                    returnList.add(dataElement);

                    // the step description, no attributes
                    dataElement = new ISWInstallStepTextPane.DefaultImplDataElement(
                            todoMessageStringAttributeMap,
                            step.getStepMessage());

                    returnList.add(dataElement);

                }

            }

        } // end if steps

        return returnList;
    }

}
