/*
 * Holds the closing part of an XQuery: an attribute to select, an order-by clause, or both. The
 * traverser visits the attribute first and the order-by second, skipping either one when it is
 * null.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

public class FinalExprNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Vendor";
	
	// At least one of both
	private AttributeNode attributeNode;
	private OrderByExprNode orderByExprNode;

	public FinalExprNode(AttributeNode attributeNode) {
		this.attributeNode = attributeNode;
	}

	/**
	 * To have both parts, build with the attribute constructor and then add the order-by through
	 * setOrderByExprNode.
	 */
	public FinalExprNode(OrderByExprNode orderByExprNode) {
		this.orderByExprNode = orderByExprNode;
	}

	public Object visit(Visitor visitor) {
		return visitor.visitFinalExpr(this);
	}

	public void setOrderByExprNode(OrderByExprNode orderByExprNode) {
		this.orderByExprNode = orderByExprNode;
	}

	public AttributeNode getAttributeNode() {
		return attributeNode;
	}

	public OrderByExprNode getOrderByExprNode() {
		return orderByExprNode;
	}

}
