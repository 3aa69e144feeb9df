/*
 * Runs a query data model through a pluggable retrieval strategy. The model is fixed at
 * construction and the strategy is set afterwards. retrieveData hands both, plus a caller-supplied
 * JDBC connection, to the strategy's selectData. setRetrieveDataStrategy must be called first,
 * because strategy starts out null.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import java.sql.Connection;
import java.util.Collection;

public class DataRetrieval {
    
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004\n" +
        "All Rights Reserved\n" +
		"US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";	

    private RetrieveData strategy;
    private QueryDataModel queryDataModel;
 
 
    public DataRetrieval(QueryDataModel queryDataModel) {
        this.queryDataModel = queryDataModel;
    }
 
    public void setRetrieveDataStrategy( RetrieveData strategy){
        this.strategy = strategy;
    }
    
    public Collection retrieveData( Connection conn ) throws 
    	XmlMappingException, QueryBuildingException, QueryExecutionException{
        // The connection is only passed through here and is neither opened nor closed.
        return strategy.selectData( this.queryDataModel, conn );
    }
}
