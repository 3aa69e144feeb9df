/*
 * Root of a query tree, pairing a leading variable or step with an XQuery body. The traverser
 * visits the step first and then the XQuery node, and skips either one when it is null. The
 * traverser reads nothing from the variable node.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

public class DcmQueryNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Vendor";
    
	private VariableNode variableNode; 
	private XQueryNode xQueryNode;
	private StepNode stepNode;

	/**
	 * Leaves stepNode null, so a visit starts directly with the XQuery body.
	 */
	public DcmQueryNode(VariableNode variableNode, XQueryNode xQueryNode) {
		this.variableNode = variableNode;
		this.xQueryNode   = xQueryNode;
	}

	/**
	 * Leaves variableNode null. Because the step is visited before the body, its element is added
	 * to the data model first.
	 */
	public DcmQueryNode(StepNode stepNode, XQueryNode xQueryNode) {
		this.stepNode = stepNode;
		this.xQueryNode   = xQueryNode;
	}


	public Object visit(Visitor visitor) throws QueryBuildingException {
		return visitor.visitDcmQuery(this);
	}

	/**
	 * Returns the stepNode.
	 * @return StepNode
	 */
	public StepNode getStepNode() {
		return stepNode;
	}

	/**
	 * Returns the variableNode.
	 * @return VariableNode
	 */
	public VariableNode getVariableNode() {
		return variableNode;
	}

	/**
	 * Returns the xQueryNode.
	 * @return XQueryNode
	 */
	public XQueryNode getXQueryNode() {
		return xQueryNode;
	}

}
