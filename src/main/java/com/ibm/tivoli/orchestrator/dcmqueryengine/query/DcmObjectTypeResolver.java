/*
 * Parses a query string once, in the constructor, into a QueryDataModel and then answers questions
 * about that model. The text goes through DcmQuery and the Parser, using the variable map, to an
 * ASTTraverser that builds the model. Any parse failure is thrown from the constructor.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.dcmqueryengine.DcmQueryEngineException;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.ASTTraverser;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.DcmQuery;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.Parser;
import com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis.SyntaxException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.util.Map;

public class DcmObjectTypeResolver {
    

    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-F75\n" +
		"(C) Copyright IBM Corp.  2003, 2004\n" +
        "All Rights Reserved\n" +
		"US Government Users Restricted Rights -" + 
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp.";	
    
    private QueryDataModel queryDataModel;
    
    public DcmObjectTypeResolver(String anchor,Map variableMap) throws DcmQueryEngineException{
        this.queryDataModel = buildQueryDataModel(anchor, variableMap);
    }

    

    
    
    private QueryDataModel buildQueryDataModel(String query, Map variableMap) throws DcmQueryEngineException {
        DcmQuery dcmQuery = new DcmQuery( query + "\n");
        Parser parser = new Parser( dcmQuery, variableMap );
        // parseDcmQuery has to run before getDcmQueryNode is read, because generate walks the tree
        // that the parse builds.
        parser.parseDcmQuery();
        ASTTraverser queryDataModelBuilder = new ASTTraverser();     
       
        queryDataModelBuilder.generate(parser.getDcmQueryNode());
        return queryDataModelBuilder.getQueryDataModel();
    }


    // To be clear : if we see 
    // ddp(App).property.***InstallCount*** then it is queryButNotForSimpleProperty
    // and if we see ServerXYFax.property.custom_parameter then
    // queryForSimpleProperty
    public boolean isPropertyQuery() throws DcmQueryEngineException {
        // The comparison uses equals, so it is case-sensitive.
        return queryDataModel.getLastElement().equals("property");
    }
    
    public boolean isDeletionPropertyQuery() throws DcmQueryEngineException {
        // This method looks only at whether the model's attribute is null.
        return (queryDataModel.getAttribute()==null);
    }
    
    
    
    // return the last element of the query, resolved through its alias, except that
    // if the query is just a variable, a syntaxError is thrown
    // because we don't support this feature
    public String getObjectType(String query) throws DcmQueryEngineException{
    	// Only the first character is checked, so an empty query makes substring throw
    	// StringIndexOutOfBoundsException.
    	String firstChar = query.substring(0,1);
    	if (firstChar.equals("$")){
    		throw new SyntaxException(DEErrorCode.COPDEX077EdcmqeVariableNotSupportedForDelete,query);
    	}
    	// The type comes from the model built in the constructor; the query argument is used only
    	// for the variable check.
    	String element =  queryDataModel.getLastElement();

    	
    	DcmObjectsModel dcmObjectsModel = DcmObjectsModel.getInstance();
    	// An element that has an alias is replaced by that alias; any other element is returned
    	// unchanged.
    	if (dcmObjectsModel.hasAlias(element)){
    		element = dcmObjectsModel.getAlias(element);
    	}
    	return element;
    }
}
