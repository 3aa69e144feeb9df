/*
 * Holds one attribute name as a leaf of the query tree. Visiting it calls visitAttribute, and in
 * the traverser that call records the name as the query data model's attribute.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.ast;

public class AttributeNode extends ASTNode {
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
    
	public AttributeNode(String spelling) {
		this.value = spelling;
	}
	
	/**
	 * Declares no checked exception, so visitFinalExpr can visit it without handling
	 * QueryBuildingException.
	 */
	public Object visit(Visitor visitor) {
		return visitor.visitAttribute(this);
	}
		
	/**
	 * Returns the value.
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
