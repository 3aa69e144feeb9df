/*
 * Wraps the attribute that results are ordered by. visitOrderByExpr reads that attribute's value
 * without visiting it and stores it as the order-by attribute, so the same name is not also
 * recorded as a selected attribute.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

public class OrderByExprNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Vendor";
            
	private AttributeNode attributeNode;
    
	public OrderByExprNode(AttributeNode attributeNode) {
		this.attributeNode = attributeNode;
	}
	
	public Object visit(Visitor visitor) {
		return visitor.visitOrderByExpr(this);
	}

	
	/**
	 * Returns the attributeNode.
	 * @return AttributeNode
	 */
	public AttributeNode getAttributeNode() {
		return attributeNode;
	}

}
