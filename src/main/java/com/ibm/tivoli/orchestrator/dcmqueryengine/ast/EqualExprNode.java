/*
 * Represents one "attribute = right side" test, where the right side is either a variable or a
 * literal value. Each constructor sets one of the two and leaves the other null. visitEqualExpr
 * returns the test as a string, so attribute name with variable x gives "name = x".
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

public class EqualExprNode extends ASTNode {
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
	private VariableNode variableNode; 
	private ValueNode valueNode;

	/**
	 * visitEqualExpr checks variableNode first and uses its text without visiting it.
	 */
	public EqualExprNode(AttributeNode attributeNode, VariableNode variableNode) {
		this.attributeNode = attributeNode;
		this.variableNode = variableNode;
	}

	/**
	 * variableNode stays null here, so visitEqualExpr visits the value node and appends the text
	 * that visitValue returns.
	 */
	public EqualExprNode(AttributeNode attributeNode, ValueNode valueNode) {
		this.attributeNode = attributeNode;
		this.valueNode = valueNode;
	}

	public Object visit(Visitor visitor)  {
		return visitor.visitEqualExpr(this);
	}
	
	/**
	 * Returns the attributeNode.
	 * @return AttributeNode
	 */
	public AttributeNode getAttributeNode() {
		return attributeNode;
	}

	/**
	 * Returns the variableNode.
	 * @return VariableNode
	 */
	public VariableNode getVariableNode() {
		return variableNode;
	}

	/**
	 * Returns the valueNode.
	 * @return ValueNode
	 */
	public ValueNode getValueNode() {
		return valueNode;
	}

}
