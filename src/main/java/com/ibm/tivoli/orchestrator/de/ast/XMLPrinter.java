/*
 * Serializes a tree of workflow AST nodes into indented XML text by acting as a visitor. Each
 * visit method opens an element and writes escaped attributes. Container nodes then add an
 * indentation level and return true so their children are visited, and the matching endVisit
 * closes the element. All text accumulates in one StringBuffer, which getXmlString reads. For
 * invoke nodes it looks up the parameters of a java plugin, logical operation or workflow in the
 * database and holds an iterator in a field. Expressions directly inside the invoke's parameter
 * bindings then take one parameter each to add ui-parameter attributes, so the tree must be walked
 * in document order and the fields are reset in endVisit(InvokeNode).
 */
package com.ibm.tivoli.orchestrator.de.ast;

import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.instruction.impl.JavaPluginParameterComparator;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Prints a tree of AST nodes as an XML document. Note that this builds a monolithic 
 * string during tree traversal, consequently this class will not be efficient
 * as the generated document increases in size.
 */
public class XMLPrinter implements ASTVisitor {
	/** 
	 * Copyright notice
	 */
	public static final String IBM_COPYRIGHT =
	    "Licensed Materials - Property of IBM\n"
	    + "5724-F75\n"
	    + "(C) Copyright IBM Corp.  2003, 2004\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights -"
	    + "Use, duplication or \ndisclosure restricted by GSA ADP"
	    + " Schedule Contract with IBM Corp.";

	/**
	 * Nesting depth of parameter-bindings elements. It is raised in visit(ParameterBindingsNode)
	 * and lowered in endVisit, and only depth 1 makes visit(ExpressionNode) add ui-parameter
	 * attributes.
	 */
	private int bindingLevel = 0;
	/**
	 * Set by visit(InvokeNode) for a java invoke that has bindings, advanced once per depth-1
	 * expression, and reset to null in endVisit(InvokeNode).
	 */
	private Iterator javaPluginParamIterator = null;
	/**
	 * Formal parameters of a referenced workflow, set only when no logical operation matched the
	 * invoke's operation name.
	 */
	private Iterator formalParamIterator = null;
	/**
	 * Logical operation parameters for the current invoke, or null when no logical operation has
	 * that name.
	 */
	private Iterator logicalOperationParamIterator = null;
	
	/**
	 * The buffer is never cleared, so a second traversal with the same printer appends after the
	 * first document.
	 */
	protected StringBuffer output = new StringBuffer(1000);
	/**
	 * Current depth in levels, not spaces: depth 3 with indentSize 2 writes 6 spaces before each
	 * tag.
	 */
	private int indent = 0;
	private int indentSize = 2;
	
	/**
	 * Read only in visit(WorkflowFileNode), so it must be set before the traversal starts.
	 */
	private boolean enableDTD = true;
    
	public void setDTDEnabled(boolean enableDTD) {
	    this.enableDTD = enableDTD;
	}
	
	/**
	 * Leaves the start tag open so callers can append attributes and then close it with '>' or
	 * "/>".
	 */
	protected void begin(String element) {
		printIndentation();
        output.append('<').append(element);
	}
	
	private void printIndentation(){
		for(int i=0; i<indent; i++){
			for(int j=0; j<indentSize; j++){
				output.append(' ');
			}				
        }
	}

	/**
	 * A null value omits the attribute entirely. The characters &, <, double quote and apostrophe
	 * are escaped, so a<"b becomes a&lt;&quot;b, while '>' is written unchanged. Must be called
	 * after begin and before the tag is closed.
	 */
	protected void attribute(String name, String value) {
		if (value != null){
			output.append(' ').append(name).append("=\"");
			for (int i=0; i<value.length(); i++) {
				char c = value.charAt(i); 
				switch (c) {
				case '&':
					output.append("&amp;");
					break;
				case '<':
					output.append("&lt;");
					break;
				case '"':
					output.append("&quot;");
					break;
				case '\'':
                    output.append("&apos;");
                    break;
                default:
					output.append(c);
				}			
			}
			output.append('"');
		}
	}

	/**
	 * Integer form: a null value omits the attribute, and the number is appended with no escaping.
	 */
	private void attribute(String name, Integer value) {
		if (value != null){
			output.append(' ').append(name).append("=\"").append(value).append("\"");	
		}
	}

	/**
	 * Escapes element text rather than attribute text: &, < and > are replaced, but quotes are
	 * kept, and null or empty text writes nothing.
	 */
	private void value(String value) {
		if (value == null || "".equals(value)){
			return;
		}
   		char c;
   		for (int i=0; i<value.length(); i++) {
            c = value.charAt(i);   
			switch (c) {
			case '&':        
				output.append("&amp;");
				break;
			case '<':   
				output.append("&lt;");
				break;
			case '>':
				output.append("&gt;");
				break;
			default:  
				output.append(c); 
			}
		}	
	}
	
	private void end(String element) {
        end(element, true);
	}
	
	/**
	 * Variant form that only indents if indent is true.  For comment nodes, we
	 * do not want additional indentation (comment lines read by user prior to
	 * actual node).
	 */
    private void end(String element, boolean indent) {
    	// With indent false, the closing tag follows the text directly on the same line, so no
    	// spaces are added to the element's content.
    	if (indent)
    		printIndentation();	       
	    output.append("</").append(element).append('>');
		newLine();
	}
	
	protected void newLine() {     
        output.append('\n');
	}
	
	protected void indent() {
		indent++;
	}
	
	protected void unindent() {
		indent--;
	}
	
    /**
     * Returns everything written so far, so call it after the traversal has finished.
     */
    public String getXmlString() {
        return output.toString();
    }
	
	// ASTVisitor implementation.

	public void visit(CommentNode comment) {  
		begin("comment");			
		// Non-empty text becomes element content with the closing tag on the same line, and null
		// or empty text gives a self-closing element.
		if(comment.getText() != null && comment.getText().length() > 0){
			output.append(">");
			value(comment.getText());
			end("comment", false);	// no additional indentation
		}
		else{
			output.append("/>");	
			newLine();
		}
	}
	
	public void visit(EmptyLineNode node) {  
		begin("empty-line");
		output.append("/>");
		newLine();
	}
	
	public boolean visit(WorkflowFileNode node) {
		// The XML declaration and optional DOCTYPE are written before the root tag, so this node
		// must be the first one visited.
		output.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		newLine();
        if (enableDTD) {
            output.append("<!DOCTYPE workflow-file PUBLIC");
            newLine();
            output.append("    \"-//Think Dynamics//DTD Workflow Language 4.0//EN\"");
            newLine();
            output.append("    \"workflow-4.0.dtd\">");
            newLine();
        }
		begin("workflow-file");
		output.append('>');
	    indent();
		newLine();
	      
		return true;
	}

	public void endVisit(WorkflowFileNode node) {  
	    unindent();
	    end("workflow-file");
	}

	public boolean visit(WorkflowNode node) {
		begin("workflow");
		attribute("name", node.getName());
		attribute("implementsLogicalOperation", node.getImplementsLogicalOperation());
		// Only the false case is written, so a missing attribute is read as true.
		if (!node.isLocaleSensitive()){
            // defaults to true, so only print when false.
		    attribute("LocaleSensitive", "false");
        }
		output.append('>');
		newLine();
		indent();

		// The array is read for its length, so getParameters must not return null, and an empty
		// array produces no parameters element.
		ParameterNode[] params = node.getParameters();  
		if(params.length > 0){
			begin("parameters");
			output.append('>');
            newLine();
			indent();
			for(int i=0; i<params.length; i++){
				begin("parameter");
				attribute("name", params[i].getName() );
				// Kind is omitted when it is "in". A null kind also writes nothing, because
				// attribute skips null values, and kind "out" gives kind="out".
				if(!"in".equals(params[i].getKind()))
                    attribute("kind", params[i].getKind());
                if (params[i].isEncrypted())
                    attribute("encrypted", "true");
				output.append("/>");
                newLine();
			} 
			unindent();
		    end("parameters");
		}
		// Indentation stays one level deeper until endVisit(WorkflowNode) unindents.
		return true;
	}
	
	public void endVisit(WorkflowNode node) {    
	    unindent();
	    end("workflow");
	}

	public void visit(EmptyNode node) {  
		begin("empty");
		output.append("/>");
        newLine();
	}
	
	public boolean visit(InvokeNode node) {
		begin("invoke");          
		// The type attribute is omitted for "workflow", which is the only type treated as needing
		// no attribute.
		if(!"workflow".equals(node.getType()))
		    attribute("type", node.getType());
		// If it's a java operation, then name attribute holds classname. 
		// If there are any node-overriding parameters being passed in, then
		// this java class is an entry point. Search for associated java
		// plug-in parameters.  
		if(node.getType().equals("java") && node.getParameterBindingsNode() != null){
            // The java plugin lookup runs only for a java invoke with bindings. Every other
            // invoke, including a java invoke without bindings, goes to the logical operation
            // lookup.
            javaPluginParamIterator = findJavaPluginParams(node.getOperation());
		}
		else{
		    // suspect it's a logical op call at this point, search for logical op name
		    logicalOperationParamIterator = findLogicalOperationParams(node.getOperation());
		    // The workflow lookup and its ui-workflow-name attribute happen only when no logical
		    // operation matched the name.
		    if(logicalOperationParamIterator == null){
			    // it's a workflow reference hopefully, so add ui workflow parameter names if 
		        // there are parameter overrides
		        Workflow workflow = findWorkflow(node.getOperation());
				if (workflow != null) {
					attribute("ui-workflow-name", workflow.getName());
					formalParamIterator = findFormalParams(workflow);
				}
		    }
		}
        // need to do this after searching for parameters above.
		attribute("operation", node.getOperation());
			
		// Without bindings the tag is left open, and endVisit self-closes it. That method repeats
		// the same test so the tags balance.
		if(node.getParameterBindingsNode() != null){
			output.append('>');
			indent();
			newLine();
		}
		return true;
	}

	public void endVisit(InvokeNode node) {        
		// Clearing the iterators stops a later invoke from reusing parameters, and any parameters
		// still unconsumed are dropped.
		javaPluginParamIterator = null;
		formalParamIterator = null;
		logicalOperationParamIterator = null;
		if(node.getParameterBindingsNode() != null){
			unindent();
		    end("invoke");
		}
		else{
			output.append("/>");
            newLine();
		}
	}

	public boolean visit(VariableNode node) {
	    begin("variable");
        attribute("name", node.getName());
        if (node.isEncrypted()) {
            attribute("encrypted", "true");
        }
        // The tag is opened only when an expression child follows. Otherwise endVisit writes "/>".
        if (node.getExpressionNode() != null) {
            output.append('>');
            indent();
            newLine();
        }
        return true;    
	}

	public void endVisit(VariableNode node) {  
		if(node.getExpressionNode() != null){
			unindent();
		    end("variable");
		}
		else{
			output.append("/>");
            newLine();
		}
	}
	
	public boolean visit(IfNode node){
		begin("if");
		output.append(">");
        newLine();
        indent();
		return true;
	}

	public void endVisit(IfNode node){
		unindent();
		end("if");
	}
	
	public void visit(ThenNode node){
		begin("then");
		output.append(">");
        newLine();
        indent();
	}

	public void endVisit(ThenNode node){
		unindent();
		end("then");
	}
	
	public void visit(ElseNode node){
		begin("else");
		output.append(">");
        newLine();
        indent();
	}

	public void endVisit(ElseNode node){
		unindent();
		end("else");
	}
	
	public boolean visit(WhileNode node){
		begin("while");
		output.append(">");
        newLine();
        indent();
		return true;
	}

	public void endVisit(WhileNode node){
		unindent();
		end("while");
	}
	
	public boolean visit(ForEachNode node){
		begin("for-each");
		attribute("variable", node.getVariable());
		attribute("select", node.getSelect());
		output.append(">");
        newLine();
        indent();
		return true;  
	}

	public void endVisit(ForEachNode node){
		unindent();
		end("for-each");
	}
	
	public boolean visit(AssignNode node) {
		begin("assign");
		attribute("name", node.getName());	
		output.append('>');
		indent();
		newLine();
		return true;
	}

	public void endVisit(AssignNode node) { 
		unindent();
		end("assign");
	}
	
	public boolean visit(ScopeNode node) {  
		begin("scope");
		output.append(">");
        newLine();
 		indent();
		// Activities are printed here through traverseActivities, and false is returned instead of
		// true as the other container visits do.
		node.traverseActivities(this);
		return false;
	}

	public void endVisit(ScopeNode node) {   
		unindent(); 
	    end("scope");
	}

	public void visit(DCMInsertNode node) {   
		begin("dcm-insert");
		attribute("parent", node.getParent());
		attribute("delimiter", node.getDelimiter());
		output.append('>');	        
		// The XML data is escaped as text, so embedded markup is written as &lt;... and is not
		// nested as elements.
		value(node.getXMLData());
		end("dcm-insert", false);  // no additional indentation
	}

	public void visit(DCMUpdateNode node) {  
		begin("dcm-update");	        
		attribute("parent", node.getParent());
		attribute("delimiter", node.getDelimiter());
		output.append('>');		        
		value(node.getXMLData());
		end("dcm-update", false);  // no additional indentation
	}

	public void visit(DCMDeleteNode node) { 
		begin("dcm-delete");		        
		attribute("parent", node.getParent());
		// A delete carries only the parent attribute and is always self-closing.
		output.append("/>");	
        newLine();
	}

	public boolean visit(ScriptletNode node) {  
		begin("scriptlet");   
		attribute("language", node.getLanguage());
        // The timeout attribute is omitted when the node has no timeout value.
        attribute("timeout", node.getTimeout());
		output.append('>');
        newLine();
		indent();
		return true;
	}
	
	public boolean visit(TargetNode node) {  
		begin("target");		        
		output.append('>');		
        newLine();
		indent();
        return true;
	}

	public void endVisit(TargetNode node) {  
		unindent();
		end("target");
	}
	
	public boolean visit(CredentialsKeyNode node) {  
		begin("credentials-key");		        
		output.append('>');	        
        newLine();
		indent();
		return true;
	}

	public void endVisit(CredentialsKeyNode node) {  
		unindent();
		end("credentials-key");
	}

	public void endVisit(ScriptletNode node) { 
		unindent();
		end("scriptlet");
	}

	public void visit(ScriptNode node) {  
		begin("script");	        
		attribute("delimiter", node.getDelimiter());        
		output.append(">");
		// Script text is escaped like any element text and closed on the same line, so its line
		// breaks stay exactly as given.
		value(node.getText());
		end("script", false);	// no additional indentation
	}

	public boolean visit(TryNode node){
		begin("try");
		output.append(">");
        newLine();
		indent();
		return true; 
	}

	public void endVisit(TryNode node){
		unindent();
		end("try");
	}
	
	public boolean visit(CatchNode node){
		begin("catch");
		attribute("exception-type", node.getExceptionType());
		attribute("exception-variable", node.getExceptionVariable());
		output.append(">");
        newLine();
		indent();
		return true;
	}

	public void endVisit(CatchNode node){
		unindent();
		end("catch");
	}
	
	public boolean visit(CatchAllNode node){
		begin("catch-all");
		attribute("exception-variable", node.getExceptionVariable());
		output.append(">");
        newLine();
		indent();
		return true;
	}

	public void endVisit(CatchAllNode node){
		unindent();
		end("catch-all");
	}
	
	public boolean visit(FinallyNode node){
		begin("finally");
		output.append(">");
        newLine();
		indent();
		return true; 
	}

	public void endVisit(FinallyNode node){
		unindent();
		end("finally");
	}
	
	public void visit(ThrowNode node){
		begin("throw");
		attribute("exception-type", node.getExceptionType());
		attribute("exception-message", node.getExceptionMessage());
		attribute("exception-message-variable-name",
			node.getExceptionMessageVariableName());
		output.append("/>");
        newLine();
	}
	
	public void visit(RethrowNode node){
		begin("rethrow");
		output.append("/>");
		newLine();
	}

	public void setIndentSize(int indentSize) {
		this.indentSize = indentSize;
	}

	public void visit(CheckDeviceLocaleNode node) {
		begin("check-device-locale");
		attribute("device-id-variable-name", node.getDeviceIdVariableName());
		attribute("locale", node.getLocale());
		attribute("locale-variable-name", node.getLocaleVariableName());
		output.append("/>");
		newLine();
	}
	
	public boolean visit(ExpressionNode node) {
		// Parameters pair up with expressions by position: the nth depth-1 expression takes the
		// nth parameter. Iterators are tried in order java plugin, workflow formal, logical
		// operation, and once all are exhausted, further expressions get no ui attributes.
		if(bindingLevel == 1){
			//  We are tracking if we are at binding level 1, which indicates
			//  we are dealing with overridden java plugin params and need to
			//  search for the ui equivalent via the iterator.  Bindings do nest
			//  so there could be a level two, which we are ignoring here.
			begin("expression");        
			attribute("language", node.getLanguage());
			attribute("text", node.getText());
			if (javaPluginParamIterator != null && javaPluginParamIterator.hasNext()) {
				JavaPluginParameterInfo paramInfo = (JavaPluginParameterInfo)javaPluginParamIterator.next();
				attribute("ui-parameter-name", paramInfo.getName());
				// The kind is built by concatenation: input and output gives "inout", output only
				// gives "out", and neither gives "", which is non-null and so still written as an
				// empty attribute.
				attribute("ui-parameter-kind", (paramInfo.isInput()? "in" : "") + (paramInfo.isOutput()?"out" : ""));
			} else if (formalParamIterator != null && formalParamIterator.hasNext()) {
				FormalParameter paramInfo = (FormalParameter)formalParamIterator.next();
				attribute("ui-parameter-name", paramInfo.getName());
				attribute("ui-parameter-kind", (paramInfo.isInput()? "in" : "") + (paramInfo.isOutput()?"out" : ""));
			} else if (logicalOperationParamIterator != null && logicalOperationParamIterator.hasNext()) {
				LogicalOperationParameterInfo paramInfo = (LogicalOperationParameterInfo)logicalOperationParamIterator.next();
				attribute("ui-parameter-name", paramInfo.getName());
				attribute("ui-parameter-kind", (paramInfo.isInput()? "in" : "") + (paramInfo.isOutput()?"out" : ""));
			}
			
			// An expression with its own bindings stays open for nested content. Those nested
			// expressions are at depth 2 and get no ui attributes.
			if(node.getParameterBindingsNode() != null){
				output.append('>');
				indent();
				newLine();
			}	
		}
		else{
			begin("expression");        
			attribute("language", node.getLanguage());
			attribute("text", node.getText());
			
			if(node.getParameterBindingsNode()!=null){
				output.append('>');
				indent();
				newLine();
			}
		}
		return true;
	}
	
	public void endVisit(ExpressionNode node) {
		if(node.getParameterBindingsNode()!=null){
			unindent();
		    end("expression");
		}
		else{
			output.append("/>");
			newLine();
		}
	}
	
	public boolean visit(ParameterBindingsNode parameters) {
		//  No need to see binding level 2 at this point.
		bindingLevel++;
		
		begin("parameter-bindings");
		output.append('>');
		indent();
		newLine();
		
		return true;
	}

	public void endVisit(ParameterBindingsNode parameters) {
		// Restores the enclosing depth so that sibling expressions after a nested binding are
		// counted correctly again.
		bindingLevel--;
		unindent();
		end("parameter-bindings");
	}

	public boolean visit(LogNode node) {
		begin("log");		        
		attribute("level", node.getLevel());	        

		// Same open-or-self-close pattern as variable, keyed on whether an expression child
		// exists.
		if(node.getExpressionNode() != null){
			output.append('>');
			indent();
			newLine();
		}       
		return true;
	}

	public void endVisit(LogNode node) {	    
		if(node.getExpressionNode() != null){
			unindent();
			end("log");
		}
		else{
			output.append("/>");
			newLine();
		}
	}
	
	/**
	 * Finds and returns the parameters defined for the java plugin class,
	 * sorted. Returns null if no plugin is registered for the class name.
	 * 
	 * @param pluginName the java plugin classname
	 * @return the iterator over java plugin parameters or null
	 */
	private Iterator findJavaPluginParams(String pluginName){
		// Starts as an empty list, but the early null return means an empty iterator is returned
		// only when a plugin exists with no parameters.
		List pluginFormalParams = new ArrayList();
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection(true);

			// A null result means no plugin is registered for the class name, and the caller then
			// leaves the java iterator null.
			JavaPluginInfo pluginInfo = new DTOFactoryImpl()
					.getJavaPluginInfoDto()
					.findByJavaClassName(conn, pluginName);
			if (pluginInfo == null) {
				return null;
			}

			pluginFormalParams = (List) new DTOFactoryImpl()
					.getJavaPluginParameterInfoDto()
					.findByJavaPluginInfoId(conn, pluginInfo.getId());
			// Sorting with JavaPluginParameterComparator gives the order in which depth-1
			// expressions are paired with plugin parameters.
			Collections.sort(pluginFormalParams,
					new JavaPluginParameterComparator());

		} catch (SQLException e) {
			// The SQLException is wrapped in PersistentStateException, which this method throws
			// without declaring it, so it must be unchecked and will end the traversal.
			throw new PersistentStateException(e);
		} finally {
			// The finally block closes the connection on every path, including the early null
			// return.
			ConnectionManager.closeConnection(conn);
		}

		return pluginFormalParams.iterator();
	}
	
	/**
	 * Finds and returns the workflow DTO for the given workflow name, if it exists;
	 * otherwise, returns null.
	 * 
	 * @param name workflow name
	 * @return the workflow or null
	 */
	private Workflow findWorkflow(String name){
		Connection conn = null;
		Workflow workflow = null;
		try {
			conn = ConnectionManager.getConnection(true);

			// Returns null when no workflow has the name, and the caller then adds no
			// ui-workflow-name attribute.
			workflow = new DTOFactoryImpl().getWorkflowDto().findByName(conn, name);
			if (workflow == null) {
				return null;
			}
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			ConnectionManager.closeConnection(conn);
		}
		return workflow;			
	}

	/**
	 * Returns an iterator over the formal parameters for the given workflow.
	 * @param workflow
	 * @return iterator over formal parameters
	 */
	private Iterator findFormalParams(Workflow workflow){
		List formalParams = null;
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection(true);
			// The workflow must be non-null. Parameters are not sorted, so pairing follows the
			// order the DTO returns.
			formalParams = (List) new DTOFactoryImpl().getFormalParameterDto().findByWorkflowId(conn, workflow.getId());
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			ConnectionManager.closeConnection(conn);
		}
		// Each call opens and closes its own connection, so one invoke can cost up to three
		// separate connections.
		return formalParams.iterator();		
	}

	/**
	 * Returns an iterator over the formal parameters for the given logical operation,
	 * or null if no logical operation has that name.
	 * @param name logical operation name
	 * @return iterator over formal parameters or null
	 */
	private Iterator findLogicalOperationParams(String name){
		List formalParams = null;
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection(true);
			
			LogicalOperationInfo logicalOp = 
				new DTOFactoryImpl().getLogicalOperationInfoDto().findByName(conn, name);
			// A null return here tells visit(InvokeNode) to try the workflow lookup instead.
			if (logicalOp == null) {
				return null;
			}
			// The logical operation parameters are left unsorted, unlike the java plugin
			// parameters.
			formalParams = (List) new DTOFactoryImpl().getLogicalOperationParameterInfoDto()
				.findByLogicalOperationInfoId(conn, logicalOp.getId());
		} catch (SQLException e) {
			throw new PersistentStateException(e);
		} finally {
			ConnectionManager.closeConnection(conn);
		}
		return formalParams.iterator();		
	}
	
}
