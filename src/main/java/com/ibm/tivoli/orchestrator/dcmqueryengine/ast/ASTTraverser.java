package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryDataModel;

import java.util.ArrayList;

/**
 * Visitor that walks a query tree and records element names, conditions and attributes into its
 * own QueryDataModel. The model is created once per traverser and never reset, so visiting a
 * second tree adds to the same model.
 */
public class ASTTraverser implements Visitor {
	public static final java.lang.String IBM_COPYRIGHT =
    "Licensed Materials - Property of Example Vendor\n"
        + "5724-F75\n"
        + "(C) Copyright Example Vendor  2003, 2004\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Vendor";
  
	private QueryDataModel queryDataModel;
	
	/**
	 * Constructor for ASTTraverser.
	 */
	public ASTTraverser() {
		queryDataModel = new QueryDataModel();
	}
	
	/**
	 * Returns the queryDataModel.
	 * @return QueryDataModel
	 */
	public QueryDataModel getQueryDataModel() {
		return queryDataModel;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitDcmQuery(DcmQueryNode)
	 */
	public Object visitDcmQuery(DcmQueryNode node) throws QueryBuildingException {
		// Visit the children of this node.
		if (node.getStepNode() != null)
			node.getStepNode().visit(this);
		// The leading step is visited before the XQuery, so its element reaches the model first.
		if (node.getXQueryNode() != null)
			node.getXQueryNode().visit(this);

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitXQuery(XQueryNode)
	 */
	public Object visitXQuery(XQueryNode node) throws QueryBuildingException {
		// Visit the children of this node.
		
		if (node.getStepNode() != null)
			node.getStepNode().visit(this);

		// Steps are visited in list order, so elements reach the model in the order they were
		// added to the XQueryNode.
		for (int i = 0; i < node.getSteps().size(); i++) {
			StepNode stepNode = (StepNode) node.getSteps().get(i);
			stepNode.visit(this);
		}

		if (node.getFinalExprNode() != null)
			node.getFinalExprNode().visit(this);

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitStep(StepNode)
	 */
	public Object visitStep(StepNode node) throws QueryBuildingException {
		// Collect query data, then visit the condition if present
		queryDataModel.addElement(node.getElementNode().getValue());

		// The element is recorded before its condition, so each condition follows the element it
		// filters. The element node must be non-null because its value is read without a check.
		if (node.getCondExprNode() != null)
			node.getCondExprNode().visit(this);

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitFinalExpr(FinalExprNode)
	 */
	public Object visitFinalExpr(FinalExprNode node) {
		// Visit the children of this node.
		if (node.getAttributeNode() != null)
			node.getAttributeNode().visit(this);
		if (node.getOrderByExprNode() != null)
			node.getOrderByExprNode().visit(this);

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitCondExpr(CondExprNode)
	 */
	public Object visitCondExpr(CondExprNode node) throws QueryBuildingException {
		// Collect query data: each condition, joined by " and "
		ArrayList condition = new ArrayList();

		// " and " goes only between entries. For example, three conditions give [c1, " and ", c2,
		// " and ", c3]. An empty condition list still adds an empty list to the model.
		for (int i = 0; i < node.getConditions().size(); i++) {
			EqualExprNode equalExprNode =
				(EqualExprNode) node.getConditions().get(i);
			// visitEqualExpr returns its condition string instead of recording it, so the string
			// lands in this list.
			condition.add(equalExprNode.visit(this));

			if (i != node.getConditions().size() - 1) // Not last
				condition.add(" and ");
		}

		queryDataModel.addCondition(condition);

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitEqualExpr(EqualExprNode)
	 */
	public Object visitEqualExpr(EqualExprNode node) {
		// Build the condition "attribute = variable" or "attribute = value"
		String condition = null;
		// A variable takes precedence when set; otherwise the value node is visited for its text.
		// One of the two must be set. For example, attribute name with value web gives "name =
		// web".
		if (node.getVariableNode() != null)
			condition =
				new StringBuffer()
					.append(node.getAttributeNode().getValue())
					.append(" = ")
					.append(node.getVariableNode().getValue())
					.toString();
		else
			condition =
				new StringBuffer()
					.append(node.getAttributeNode().getValue())
					.append(" = ")
					.append(node.getValueNode().visit(this))
					.toString();

		return condition;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitOrderByExpr(OrderByExprNode)
	 */
	public Object visitOrderByExpr(OrderByExprNode node) {
		// Collect query data
		queryDataModel.setOrderByAttribute(node.getAttributeNode().getValue());

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitValue(ValueNode)
	 */
	public Object visitValue(ValueNode node) {
		// Returns the raw text for visitEqualExpr to append; nothing is recorded here.
		return node.getValue();
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitVariable(VariableNode)
	 */
	public Object visitVariable(VariableNode node) throws QueryBuildingException {
		return node.getValue();
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitAttribute(AttributeNode)
	 */
	public Object visitAttribute(AttributeNode node) {
		// Collect query data
		queryDataModel.setAttribute(node.getValue());

		return null;
	}

	/**
	 * @see com.ibm.tivoli.orchestrator.dcmqueryengine.ast.Visitor#visitObject(ObjectNode)
	 */
	public Object visitObject(ObjectNode node) {
		// Element names are recorded by visitStep reading the node directly, so visiting an object
		// node alone records nothing.
		return null;
	}

	/**
	 * Traverses the given query tree, collecting its data into the
	 * query data model, and prints the collected content.
	 * 
	 * @param dcmQueryNode the root of the query tree
	 * @throws QueryBuildingException if the query cannot be built
	 */
	public void generate(DcmQueryNode dcmQueryNode) throws QueryBuildingException {
		// Visit the root with this traverser.
		dcmQueryNode.visit(this);
		
		// Printing happens only after the whole tree has been visited, so the output shows the
		// complete model.
		queryDataModel.printContent(); 
	}

}
