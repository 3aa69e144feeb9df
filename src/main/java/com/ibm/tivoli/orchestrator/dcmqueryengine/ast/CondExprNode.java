/*
 * Collects one step's equality conditions in the order they are added. The traverser visits them
 * in list order and puts " and " between neighbours, so the conditions a = x and b = 1 become the
 * parts a = x, " and ", b = 1.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

import java.util.ArrayList;
import java.util.List;

public class CondExprNode extends ASTNode {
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
	 * Every entry must be an EqualExprNode, because visitCondExpr casts each element to that type.
	 */
	private List conditions;
	
	public CondExprNode() {
		conditions = new ArrayList();
	}
	
	public Object visit(Visitor visitor)  throws QueryBuildingException{
		return visitor.visitCondExpr(this);
	}

	
	/**
	 * Adds an EqualExprNode to the list of conditions.
	 * @param equalExprNode The equalExprNode to add
	 */
	public void addEqualExprNode(EqualExprNode equalExprNode) {
		conditions.add(equalExprNode);
	}
	
	/**
	 * Returns the list of conditions.
	 * @return List
	 */
	public List getConditions() {
		// The list itself is returned, so anything a caller adds through it is visited along with
		// the other conditions.
		return conditions;
	}

}
