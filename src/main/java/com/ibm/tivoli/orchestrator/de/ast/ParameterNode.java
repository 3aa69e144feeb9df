/*
 * Describes one formal parameter by name, kind string and encrypted flag. getFormalParameter turns
 * these into a FormalParameter, mapping the kind onto input and output flags without regard to
 * case.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;

public class ParameterNode extends ASTNode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT = "parameter";

    public static final String KIND_IN = "in";

    public static final String KIND_OUT = "out";

    public static final String KIND_INOUT = "inout";

    /**
     * The constructor is package-private, so only code in this package can create parameter nodes.
     */
    ParameterNode() {
        super(ELEMENT);
    }

    private String name;

    /**
     * Kind string, expected to match one of the KIND constants; it is compared without regard to
     * case.
     */
    private String kind;
    
    

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return FormalParameter
     */
    public FormalParameter getFormalParameter() {

        boolean isInput = false;
        boolean isOutput = false;

        // Mapping: in gives input only, out gives output only, and inout gives both. For example,
        // kind "INOUT" with name p yields FormalParameter(p, true, true, encrypted). A null or
        // unrecognised kind matches no branch and leaves both flags false.
        if (KIND_IN.equalsIgnoreCase(kind)) {
            isInput = true;
        } else if (KIND_OUT.equalsIgnoreCase(kind)) {
            isOutput = true;
        } else if (KIND_INOUT.equalsIgnoreCase(kind)) {
            isInput = true;
            isOutput = true;
        } 
        
        return new FormalParameter(name, isInput, isOutput, encrypted);
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.orchestrator.de.ast.ASTNode#traverse(com.ibm.tivoli.orchestrator.de.ast.ASTVisitor)
     */
    public void traverse(ASTVisitor visitor) {
    }
    
    
    /**
     * Boolean
     */
    private boolean encrypted = false;
    
    /**
     * 
     * @return encrypted
     */
    public boolean isEncrypted() {
        // The flag starts false and is passed unchanged into the FormalParameter built by
        // getFormalParameter.
        return encrypted;
    }

    /**
     * 
     * @param encrypted
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }   
}
