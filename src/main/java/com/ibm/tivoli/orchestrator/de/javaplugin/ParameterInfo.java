package com.ibm.tivoli.orchestrator.de.javaplugin;

/**
 * Describes one parameter by name and by two independent flags, so a parameter can be input,
 * output, both or neither.
 */
public class ParameterInfo {
    public final static String IBM_COPYRIGHT =  "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                                "5724-F75\n" + //$NON-NLS-1$
                                                "(C) Copyright IBM Corp.  2003, 2004\n" + //$NON-NLS-1$
                                                "All Rights Reserved\n" + //$NON-NLS-1$
                                                "US Government Users Restricted Rights -Use, duplication or \n" + //$NON-NLS-1$
                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$    
    
    private String description = null;
    
    private boolean input = false;
    
    private String name = null;
    
    private boolean output = false;
    
    /**
     * Stores the arguments as given, with no null check on name or description.
     */
    public ParameterInfo(String name, String description, boolean input, boolean output) {
        this.name = name;
        this.description = description;
        this.input = input;
        this.output = output;
    }
    
    /**
     * Leaves the description null; getDescription returns null until setDescription is called.
     */
    public ParameterInfo(String name, boolean input, boolean output) {
        this.name = name;
        this.input = input;
        this.output = output;
    }

    /**
     * Gets the description.
     * @return Returns the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the input.
     * @return Returns a boolean
     */
    public boolean isInput() {
        return input;
    }

    /**
     * Gets the name.
     * @return Returns the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the output.
     * @return Returns a boolean
     */
    public boolean isOutput() {
        return output;
    }

    /**
     * Sets the description.
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the input.
     * @param input Whether or not the property denotes an input parameter
     */
    public void setInput(boolean input) {
        this.input = input;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the output.
     * @param output Whether or not the property denotes an output parameter
     */
    public void setOutput(boolean output) {
        this.output = output;
    }
}
