/*
 * Double-dispatch contract for the query tree: each node's visit method calls its matching method
 * here. In the traverser, container visits return null and record data as a side effect, while
 * equality and value visits return strings for the caller to join.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

public interface Visitor {
	public static final java.lang.String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n"
            + "5724-F75\n"
            + "(C) Copyright Example Vendor  2003, 2004\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights -"
            + "Use, duplication or \n"
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with Example Vendor";            
	
	public Object visitDcmQuery(DcmQueryNode dcmQueryNode) throws QueryBuildingException;
	public Object visitXQuery(XQueryNode xQueryNode) throws QueryBuildingException ;
	public Object visitStep(StepNode stepNode) throws QueryBuildingException ;
	/**
	 * These methods, and those below without a throws clause, declare no checked exception, so
	 * implementations cannot throw QueryBuildingException from them.
	 */
	public Object visitFinalExpr(FinalExprNode finalExprNode) ;
	public Object visitCondExpr(CondExprNode condExprNode) throws QueryBuildingException ;
	public Object visitEqualExpr(EqualExprNode equalExprNode) ;
	public Object visitOrderByExpr(OrderByExprNode orderByExprNode) ;
	public Object visitValue(ValueNode valueNode) ;
	public Object visitVariable(VariableNode variableNode) throws QueryBuildingException ;
	public Object visitAttribute(AttributeNode attributeNode) ;
	public Object visitObject(ObjectNode objectNode) ;
}
