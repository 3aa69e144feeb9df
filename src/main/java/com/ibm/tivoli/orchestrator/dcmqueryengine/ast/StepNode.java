/*
 * One path step, made of an element name and optional conditions. The traverser adds the element
 * to the data model first and then visits the conditions, so each element is recorded before its
 * conditions.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

public class StepNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Vendor";   
	
	/**
	 * Must not be null when the step is visited, because visitStep calls getValue on it without a
	 * check.
	 */
	private ObjectNode elementNode;
	private CondExprNode condExprNode;
    
	/**
	 * Leaves condExprNode null, which visitStep skips.
	 */
	public StepNode(ObjectNode elementNode) {
		this.elementNode = elementNode;
	}

	public StepNode(ObjectNode elementNode, CondExprNode condExprNode) {
		this.elementNode = elementNode;
		this.condExprNode = condExprNode;
	}
	
	public Object visit(Visitor visitor) throws QueryBuildingException {
		return visitor.visitStep(this);
	}
		
	/**
	 * Returns the element node.
	 * @return ObjectNode
	 */
	public ObjectNode getElementNode() {
		return elementNode;
	}

	/**
	 * Returns the condExprNode.
	 * @return CondExprNode
	 */
	public CondExprNode getCondExprNode() {
		return condExprNode;
	}

}
