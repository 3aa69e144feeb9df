/*
 * Builds the body text of a script, which starts empty, together with a delimiter string that
 * defaults to EOF. characters appends each chunk of text it receives, and setText replaces the
 * whole text.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class ScriptNode extends ASTNode implements CDATANode {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n5724-F75\n(C) Copyright Acme Software  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    public static final String ELEMENT  = "script";
    
    /* Script */
    private String text = "";

    private String delimiter = "EOF";
    
    public ScriptNode() {
        super(ELEMENT);
    }

    public void traverse(ASTVisitor visitor) {
        // The script has no child nodes, so traverse only calls visit.
        visitor.visit(this);
    }

    public void characters(char[] characters, int start, int length) {
        // Appends rather than assigns, so several calls build up one text; for example, chunks "ls
        // " and "-l" give "ls -l".
        text = text + new String(characters, start, length);
    }
    
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
    
    public String getDelimiter() {
        return delimiter;
    }
    
    public void setDelimiter(String string) {
        delimiter = string;
    }

}
