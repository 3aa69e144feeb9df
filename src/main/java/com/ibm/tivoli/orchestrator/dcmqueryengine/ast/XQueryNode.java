package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Query body: an optional leading step, a list of steps and an optional final expression, visited
 * in that order.
 */
public class XQueryNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
			"Licensed Materials - Property of Example Vendor\n"
				+ "5724-F75\n"
				+ "(C) Copyright Example Vendor  2003, 2004\n"
				+ "All Rights Reserved\n"
				+ "US Government Users Restricted Rights -"
				+ "Use, duplication or \n"
				+ "disclosure restricted by GSA ADP Schedule "
				+ "Contract with Example Vendor";   
		
	private StepNode stepNode;
	private FinalExprNode finalExprNode;
	private List steps;
    
	public XQueryNode() {
		steps = new ArrayList();
	}
	
	public Object visit(Visitor visitor) throws QueryBuildingException {
		return visitor.visitXQuery(this);
	}

	/**
	 * Sets the finalExprNode.
	 * @param finalExprNode The finalExprNode to set
	 */
	public void setFinalExprNode(FinalExprNode finalExprNode) {
		this.finalExprNode = finalExprNode;
	}

	/**
	 * Adds an Step to the list of steps in the xQuery.
	 * @param step The step to set
	 */
	public void addStep(StepNode step) {
		// Steps keep insertion order, which is the order in which the traverser records their
		// elements. getSteps returns the live list.
		steps.add(step);
	}

	/**
	 * Returns the steps .
	 * @return List
	 */
	public List getSteps() {
		return steps;
	}

	public StepNode getStepNode() {
		return stepNode;
	}

	public FinalExprNode getFinalExprNode() {
		return finalExprNode;
	}

}
