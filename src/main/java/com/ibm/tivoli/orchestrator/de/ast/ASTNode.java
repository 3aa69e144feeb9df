/*
 * Base of every workflow syntax tree node. It holds the element name fixed at construction and a
 * source line and column that stay -1 until a parser token or another node supplies them.
 * Subclasses implement traverse to call back into an ASTVisitor, and they can use the per-node DTO
 * factory.
 */
package com.ibm.tivoli.orchestrator.de.ast;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.parser.Token;

public abstract class ASTNode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    //to use DTOFactory in the node subclasses
    protected DTOFactory dtos = new DTOFactoryImpl();

    /* Name of the node, set at construction by each node. */
    private final String nodeName;


    protected ASTNode( String nodeName ) {
        this.nodeName = nodeName;
    }
    

    public String getNodeName() {
        return nodeName;
    }

    public abstract void traverse(ASTVisitor visitor);

    /**
     * -1 marks a position that was never set, so a line or column of -1 means no source location
     * is known.
     */
    private static final int INVALID_SOURCE_POSITION = -1;

    private int sourceLine = INVALID_SOURCE_POSITION;
    private int sourceColumn = INVALID_SOURCE_POSITION;

    /**
     * Takes the start of the token, not its end, as the node's position.
     */
    public void setSourcePosition(Token token)
    {
        this.sourceLine = token.beginLine; 
        this.sourceColumn = token.beginColumn;
    }
    
    /**
     * Copies both coordinates from another node, including -1 if that node was never positioned.
     */
    public void setSourcePosition(ASTNode node)
    {
        this.sourceLine = node.sourceLine; 
        this.sourceColumn = node.sourceColumn;
    }
    
    public int getSourceColumn() {
        return sourceColumn;
    }
    
    public int getSourceLine()
    {
        return sourceLine;
    }

    public void setSourceColumn(int sourceColumn) {
        this.sourceColumn = sourceColumn;
    }

    public void setSourceLine(int sourceLine) {
        this.sourceLine = sourceLine;
    }
}
