package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryBuildingException;

/**
 * Root of the query tree. Each subclass implements visit by calling the one Visitor method for its
 * own type, so the visitor decides what gets recorded and in what order.
 */
public abstract class ASTNode {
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
	 * Invoke the visit method on the visitor for 
	 * each of the particular node's subclasses
	 * 
	 * @param visitor
	 * @return Object
	 * @throws QueryBuildingException
	 */
	public abstract Object visit(Visitor visitor) throws QueryBuildingException;
}
