/*
 * Base class for this package's DAOs, giving each instance a DTO factory through which record
 * accessors are obtained.
 */
package com.ibm.tivoli.orchestrator.de.dao;

import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;

class BaseDAO {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5724-F75\n" + //
			"(C) Copyright IBM Corp.  2003, 2004\n" + //
			"All Rights Reserved\n" + //
			"US Government Users Restricted Rights -Use, duplication or \n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Each DAO instance builds its own factory, and subclasses call it for every database access.
	 */
	protected DTOFactory dtos = new DTOFactoryImpl();
}
