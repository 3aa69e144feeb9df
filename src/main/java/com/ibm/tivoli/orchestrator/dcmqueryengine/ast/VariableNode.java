/*
 * Holds a variable name. As the right side of an equality, visitEqualExpr uses getValue directly.
 * Its own visit returns the same text through visitVariable, and of the leaf nodes only this one
 * declares QueryBuildingException.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

public class VariableNode extends ASTNode {
	public static final java.lang.String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n"
			+ "(C) Copyright Example Vendor  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -"
			+ "Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule "
			+ "Contract with Example Vendor";   
	private String value;
    
	public VariableNode(String spelling) {
		this.value = spelling;
	}
	
	public Object visit(Visitor visitor) throws QueryBuildingException {
		return visitor.visitVariable(this);
	}
		
	/**
	 * Returns the value.
	 * @return String
	 */
	public String getValue() {
		return value;
	}

}
