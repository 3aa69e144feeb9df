/*
 * Compiles a parsed workflow tree into a flat, indexed instruction list with named operands,
 * collecting the result and any compile errors in a CompiledWorkflow. The tree's traversal drives
 * the visitor. visit(WorkflowNode) records the workflow and its formal parameters, checks them
 * against a logical operation looked up through the DTO factory over the JDBC connection, and then
 * walks the body. endVisit(WorkflowNode) appends RETURN and checks locale sensitivity. Structured
 * statements (if, while, for-each, try) emit their children themselves and then back-patch jump
 * targets and exception-handler start indices once those positions are known. A ScopeStack, pushed
 * and popped around the workflow body, scopes, loops and catch blocks, tracks visible names so
 * that duplicate or undeclared variables become recorded errors; most problems are recorded so one
 * pass can report several.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.ast.ASTVisitor;
import com.ibm.tivoli.orchestrator.de.ast.AssignNode;
import com.ibm.tivoli.orchestrator.de.ast.CatchAllNode;
import com.ibm.tivoli.orchestrator.de.ast.CatchNode;
import com.ibm.tivoli.orchestrator.de.ast.CheckDeviceLocaleNode;
import com.ibm.tivoli.orchestrator.de.ast.CommentNode;
import com.ibm.tivoli.orchestrator.de.ast.CredentialsKeyNode;
import com.ibm.tivoli.orchestrator.de.ast.DCMDeleteNode;
import com.ibm.tivoli.orchestrator.de.ast.DCMInsertNode;
import com.ibm.tivoli.orchestrator.de.ast.DCMUpdateNode;
import com.ibm.tivoli.orchestrator.de.ast.ElseNode;
import com.ibm.tivoli.orchestrator.de.ast.EmptyLineNode;
import com.ibm.tivoli.orchestrator.de.ast.EmptyNode;
import com.ibm.tivoli.orchestrator.de.ast.ExpressionNode;
import com.ibm.tivoli.orchestrator.de.ast.FinallyNode;
import com.ibm.tivoli.orchestrator.de.ast.ForEachNode;
import com.ibm.tivoli.orchestrator.de.ast.IfNode;
import com.ibm.tivoli.orchestrator.de.ast.InvokeNode;
import com.ibm.tivoli.orchestrator.de.ast.LogNode;
import com.ibm.tivoli.orchestrator.de.ast.ParameterBindingsNode;
import com.ibm.tivoli.orchestrator.de.ast.ParameterNode;
import com.ibm.tivoli.orchestrator.de.ast.RethrowNode;
import com.ibm.tivoli.orchestrator.de.ast.ScopeNode;
import com.ibm.tivoli.orchestrator.de.ast.ScriptNode;
import com.ibm.tivoli.orchestrator.de.ast.ScriptletNode;
import com.ibm.tivoli.orchestrator.de.ast.TargetNode;
import com.ibm.tivoli.orchestrator.de.ast.ThenNode;
import com.ibm.tivoli.orchestrator.de.ast.ThrowNode;
import com.ibm.tivoli.orchestrator.de.ast.TryNode;
import com.ibm.tivoli.orchestrator.de.ast.VariableNode;
import com.ibm.tivoli.orchestrator.de.ast.WhileNode;
import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.ast.WorkflowNode;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dto.BooleanOperand;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.IntegerOperand;
import com.ibm.tivoli.orchestrator.de.dto.InvocationParameterOperand;
import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationInfo;
import com.ibm.tivoli.orchestrator.de.dto.LogicalOperationParameterInfo;
import com.ibm.tivoli.orchestrator.de.dto.ScriptOperand;
import com.ibm.tivoli.orchestrator.de.dto.StringOperand;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.ibm.tivoli.orchestrator.de.instruction.impl.DCMDELETE;
import com.ibm.tivoli.orchestrator.de.instruction.impl.DCMINSERT;
import com.ibm.tivoli.orchestrator.de.instruction.impl.DCMUPDATE;
import com.ibm.tivoli.orchestrator.de.instruction.impl.SCRIPTLET;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class traverses the AST to generate instructions and operands with
 * all the dependences, dto objects and scopes.
 *
 */
class CompilerVisitor implements ASTVisitor { 
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
	"5724-F75\n" +
	"(C) Copyright Example Vendor  2003, 2004\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights -" +
	"Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Each of the three flags is always true. Call sites pass the flag or its negation (for
     * example !INTERNAL_VARIABLE), so the boolean arguments to addASSIGNInstruction and
     * addASSIGN_ARRAYInstruction read by name rather than as bare true/false.
     */
    private static final boolean CREATE_NEW_VARIABLE = true;
    private static final boolean ENCRYPTED_VARIABLE = true;
    private static final boolean INTERNAL_VARIABLE = true;
    
    /**
     * The result of the compilation, not null.  
     */
    private CompiledWorkflow compiledWorkflow = new CompiledWorkflow();
    
    /**
     * The SQL connection to the repository, not null.
     */
    private final Connection conn;
    
    /**
     * Source of the data-access objects used to look up logical operations, their parameters and
     * workflows by name over conn. It is protected rather than private and is set to a
     * DTOFactoryImpl by the constructor.
     */
    protected DTOFactory dtos; // instantiated in the constructor
    
    /**
     * To verify if a variable is declared, not to declare symbols.
     * 
     * @see ScopeStack 
     */ 
    private ScopeStack scopeStack = new ScopeStack();
	/**
	 * Prefix for compiler-generated loop variables. Combined with uniqueVariableNameIndex it
	 * yields names such as Internal_0 and Internal_1. These names are not registered in
	 * scopeStack.
	 */
	private static final String UNIQUE_VARIABLE_NAME_PREFIX = "Internal_"; 
    
    /**
     * Constructor for CompilerVisitor.
     * 
     * @param conn
     */
    CompilerVisitor(Connection conn) {
        // The connection is only stored and handed to DTO finders and is never closed here, so the
        // caller keeps ownership of its lifetime.
        this.conn = conn;
        this.dtos = new DTOFactoryImpl();
    }
	
    /**
     * Returns the CompiledWorkflow built while visiting the AST.
     */
    public CompiledWorkflow getCompiledWorkflow(){
        // Returns the field itself. Its content is only complete after endVisit(WorkflowNode) has
        // appended RETURN and run the locale and scope checks.
        return compiledWorkflow;
    }
    
	/**
	 * Not used
	 */
    public boolean visit(WorkflowFileNode node){ return true; }

	/**
	 * Not used
	 */
    public void endVisit(WorkflowFileNode node){}
    
    /**
     * Generates a Workflow object and inserts it in the compiledWorkflow object.
     * 
     * @param workflowNode
     */
    public boolean visit(WorkflowNode workflowNode) {
      // The implemented logical operation name may be null; validateWorkflowSignature then skips
      // the signature check.
      Workflow workflow = new Workflow(
              workflowNode.getName(),
              workflowNode.getImplementsLogicalOperation(),
              workflowNode.getLegacyWorkflowId());
      
      // Parameters must be registered before validateWorkflowSignature runs, because that method
      // reads both the workflow and getParameters() back from compiledWorkflow.
      compiledWorkflow.setWorkflow(workflow,
                                    getFormalParameters(workflowNode),
                                    workflowNode.isLocaleSensitive());
      
      // Signature problems are recorded as compile errors and the body is still compiled
      // afterwards.
      validateWorkflowSignature(workflowNode.getSourceLine(), 
                                workflowNode.getSourceColumn());
      
      // Opens the outermost scope. endVisit(WorkflowNode) pops it and requires the stack to be
      // empty afterwards, so every push made while visiting the body needs a matching pop.
      scopeStack.pushNew();
      
      ParameterNode[] workflowParams = workflowNode.getParameters();
      // Parameter names become visible variables. A later declaration with the same name is
      // therefore reported as duplicated, while an assignment to a parameter is accepted.
      for (int iParam = 0; iParam < workflowParams.length; iParam++) {
          scopeStack.addVariable(workflowParams[iParam].getName());
      }

      // The body is walked here directly. Returning false tells the traversal not to visit these
      // children a second time.
      workflowNode.getScope().traverseActivities(this);
      return false; // children already visited
    }
    
    /**
     * Compares the workflow's formal parameters position by position with those of the logical
     * operation it claims to implement. Only the first problem is reported. An unknown operation
     * gives NoSuchLDOException. A difference in count, name, encrypted, input or output flag gives
     * a single WorkflowSignatureMismatchLDOException. Database failures are not compile errors
     * here.
     */
    private void validateWorkflowSignature(int sourceLine, int sourceColumn) {
        Workflow workflow = compiledWorkflow.getWorkflow();
        String ldoName = workflow.getImplementsLogicalOperation();
        // A workflow that implements no logical operation has no signature to check.
        if (ldoName == null){
            return;
        }
        try {
            LogicalOperationInfo ldo = dtos.getLogicalOperationInfoDto().findByName(conn, ldoName);
            if (ldo == null) {
                compiledWorkflow.addCompileError(new NoSuchLDOException(ldoName, sourceLine, sourceColumn));
                return;
            }
            
            // The iteration order of this collection is paired with the workflow parameter
            // positions set in getFormalParameters, so the finder's ordering decides which
            // parameters are compared with each other.
            Collection ldoParams =
                dtos.getLogicalOperationParameterInfoDto().findByLogicalOperationInfoId(conn, ldo.getId());
            FormalParameter workflowParams[] = compiledWorkflow.getParameters();
            // Checking the count first keeps the indexed loop below inside workflowParams; for
            // example, 3 operation parameters against 2 workflow parameters stop here with one
            // error.
            if (workflowParams.length != ldoParams.size()) {
                compiledWorkflow.addCompileError(new WorkflowSignatureMismatchLDOException(sourceLine, sourceColumn));
                return;
            }
            
            // validate the content of the signatures
            int iParam = 0;
            // iParam advances together with the iterator, so the n-th operation parameter is
            // compared with the workflow parameter at position n.
            for(Iterator iterLDOParams = ldoParams.iterator(); iterLDOParams.hasNext(); iParam++) {
                LogicalOperationParameterInfo ldoParam =
                    (LogicalOperationParameterInfo)iterLDOParams.next();
                
                // Names are compared case-sensitively with equals.
                if (!ldoParam.getName().equals(workflowParams[iParam].getName())) {
                    compiledWorkflow.addCompileError(new WorkflowSignatureMismatchLDOException(sourceLine, sourceColumn));
                    return;
                }
                if (ldoParam.isEncrypted() != workflowParams[iParam].isEncrypted()) {
                    compiledWorkflow.addCompileError(new WorkflowSignatureMismatchLDOException(sourceLine, sourceColumn));
                    return;
                }
                if (ldoParam.isInput() != workflowParams[iParam].isInput()) {
                    compiledWorkflow.addCompileError(new WorkflowSignatureMismatchLDOException(sourceLine, sourceColumn));
                    return;
                }
                if (ldoParam.isOutput() != workflowParams[iParam].isOutput()) {
                    compiledWorkflow.addCompileError(new WorkflowSignatureMismatchLDOException(sourceLine, sourceColumn));
                    return;
                }
            }
        } catch(SQLException ex) {
            // Unlike visit(InvokeNode), which records a SQLException as a compile error, this path
            // aborts compilation by rethrowing it wrapped.
            throw new PersistentStateException(ex); 
        }
        
    }

    /*
	 * add a RETURN instruction at the end of the "entry point" workflow  
	 */
    public void endVisit(WorkflowNode workflow) {
        // RETURN is appended after the whole body, so it is the last instruction and is included
        // in the opcode scan below.
        compiledWorkflow.addInstruction("RETURN", true, workflow.getSourceLine(), workflow.getSourceColumn());

        // validate that the LocaleSensitive attribute of the workflow is equivalent
        // to the presence/absence of the CHECK_DEVICE_LOCALE instruction.
        List instructionsList = compiledWorkflow.getInstructions();
        // The declared attribute must match actual use. The workflow counts as sensitive if at
        // least one emitted instruction has the opcode CHECK_DEVICE_LOCALE.
        boolean markedSensitive = compiledWorkflow.getWorkflow().isLocaleSensitive();
        boolean isSensitive = false;
        
        Iterator iterator = instructionsList.iterator();
        // The scan stops at the first match because only presence matters, not how many such
        // instructions exist.
        while (iterator.hasNext()) {
            CompiledInstruction instruction = (CompiledInstruction) iterator.next();
            if (instruction.getInstruction().getOpcode().equals("CHECK_DEVICE_LOCALE")) {
                isSensitive = true;
                break;
            }
        }

        // Check the LocaleSensitive stuff.
        if (markedSensitive != isSensitive) {
            // Declared sensitive without any CHECK_DEVICE_LOCALE yields
            // COPDEX116EdeLocaleInsensitive. Emitting the instruction without the declaration
            // yields COPDEX120EdeLocaleSensitive. Both are recorded, not thrown.
            if (markedSensitive) {
                compiledWorkflow.addCompileError(
                    new WorkflowLocaleSensitivityException(DEErrorCode.COPDEX116EdeLocaleInsensitive,
                    workflow.getName(),workflow.getSourceLine(), workflow.getSourceColumn()));
            } else {
                compiledWorkflow.addCompileError(
                        new WorkflowLocaleSensitivityException(DEErrorCode.COPDEX120EdeLocaleSensitive,
                    workflow.getName(),workflow.getSourceLine(), workflow.getSourceColumn()));
            }
        }

        // Pops the scope opened in visit(WorkflowNode) that holds the parameters.
        scopeStack.pop();
		// A non-zero size means some visit pushed a scope it never popped, or popped the wrong
		// number. This is an internal compiler fault, so it is thrown rather than recorded.
		if (scopeStack.getSize() != 0) {
			throw new UnexpectedWorkflowCompilerException(
                "scopeStack.getSize() expected to be zero, but was " +
    			scopeStack.getSize());
		}
    }

	/**
	 * Opens a new scope and inserts a PUSH_FRAME instruction
	 */
	public boolean visit(ScopeNode node) {
		// The scope push and the PUSH_FRAME pair with the POP_FRAME and pop in
		// endVisit(ScopeNode), so names declared inside the block stop being visible after it.
		scopeStack.pushNew();
		compiledWorkflow.addInstruction("PUSH_FRAME", false, node.getSourceLine(), node.getSourceColumn());
		return true; // children traversed
	}

	/**
	 * Inserts a POP_FRAME instruction and closes the scope
	 */
	public void endVisit(ScopeNode node) {
		// Runs after all children have been visited, because visit(ScopeNode) returned true. The
		// POP_FRAME is emitted before the scope is popped.
		compiledWorkflow.addInstruction("POP_FRAME", false, node.getSourceLine(), node.getSourceColumn());
		scopeStack.pop();
	}

	/**
	 * Collects the FormalParameter of each declared parameter and stamps it with its 0-based
	 * declaration position; for example, parameters (a, b) get positions 0 and 1. The position is
	 * written into the objects returned by the parameter nodes themselves.
	 */
	public FormalParameter[] getFormalParameters(WorkflowNode workflow){
		ParameterNode[] params = workflow.getParameters();
		FormalParameter[] result = new FormalParameter[params.length];
		for (int i = 0; i < params.length; i++) {
			ParameterNode parameter = params[i];
			FormalParameter formalParameter = parameter.getFormalParameter();
			formalParameter.setPosition(i);
			result[i] = formalParameter;
		}
		return result;
	}
	
	/**
	 * Inserts a NOOP instruction
	 */     
	public void visit(EmptyNode node) {
        // An empty statement still occupies one instruction slot, positioned at its source
        // location.
        compiledWorkflow.addInstruction("NOOP", true, node.getSourceLine(), node.getSourceColumn());
	}

    /**
     * 1) generates an INVOKE_LDO, an INVOKE and a POST_INVOKE, or an INVOKE_JAVA instruction <br>
     * 2) inserts the WorkflowReferenceOperand in the INVOKE instruction 
     * 2) inserts the InvocationParameterOperand[] in the INVOKE instruction 
	 */
	public boolean visit(InvokeNode node){
        // Emits one of three shapes. A workflow type naming a logical operation gives INVOKE_LDO.
        // A workflow type naming a workflow gives INVOKE followed by POST_INVOKE. A java type
        // gives INVOKE_JAVA. Each shape carries a reference operand and a params operand built
        // from the bindings in order.
        ParameterBindingsNode params = node.getParameterBindingsNode();
        try {
            String operation = node.getOperation();
            String type = node.getType();
            // The type comparison ignores case, so WORKFLOW or Workflow select this branch too.
            if ("workflow".equalsIgnoreCase(type)){
                // Logical operations are looked up first, so a name that matches both a logical
                // operation and a workflow compiles to INVOKE_LDO.
                LogicalOperationInfo ldo = dtos.getLogicalOperationInfoDto().findByName(conn, operation);
                if (ldo != null) { // INVOKE_LDO
                    compiledWorkflow.addInstruction("INVOKE_LDO", true, node.getSourceLine(), node.getSourceColumn());
                    compiledWorkflow.addOperand(
                        new WorkflowReferenceOperand(operation, node.getSourceLine(), node.getSourceColumn()));
                    // The params operand is added through compiledWorkflow while the INVOKE_LDO is
                    // the most recently added instruction.
                    compiledWorkflow.addOperand("params", getParamsOperand(params));
                } else { // INVOKE  
                    Workflow workflow = dtos.getWorkflowDto().findByName(conn, operation);
                    // An unknown workflow is reported, but INVOKE is still emitted, so compilation
                    // continues and later errors in the same workflow are collected too.
                    if (workflow == null){
                        compiledWorkflow.addCompileError(
                              new CompilerNoSuchWorkflowException(operation, node.getSourceLine(), node.getSourceColumn()));
                    }
                    compiledWorkflow.addInstruction("INVOKE", true, node.getSourceLine(), node.getSourceColumn());
                    compiledWorkflow.addOperand(
                        new WorkflowReferenceOperand(operation, node.getSourceLine(), node.getSourceColumn()));
                    compiledWorkflow.addOperand("params", getParamsOperand(params));
                    // POST_INVOKE directly follows INVOKE; the logical-operation and java forms
                    // have no trailing instruction.
                    compiledWorkflow.addInstruction("POST_INVOKE", true, node.getSourceLine(), node.getSourceColumn());
                }
            }
            else if ("java".equalsIgnoreCase(type)){ // INVOKE_JAVA
                compiledWorkflow.addInstruction("INVOKE_JAVA", true, node.getSourceLine(), node.getSourceColumn());
                compiledWorkflow.addOperand(
                        new JavaReferenceOperand(operation, node.getSourceLine(), node.getSourceColumn()));
                compiledWorkflow.addOperand("params", getParamsOperand(params));
            }
            else{
                // Any other type records an error and emits no instruction for this statement.
                compiledWorkflow.addCompileError(new InvalidOperationTypeException(type, node.getSourceLine(), node.getSourceColumn()));
            }
        } catch(DuplicatedOperandException e) {
            // Both failures are recorded. A SQLException here does not stop compilation, unlike in
            // validateWorkflowSignature.
            compiledWorkflow.addCompileError(e);
        } catch (SQLException e) {
            compiledWorkflow.addCompileError(e);
        }

        // The bindings were read directly, so the node's children are not traversed.
        return false;
    }
    
    /**
     * Converts each bound expression, in order, into one InvocationParameterOperand. An empty
     * binding list yields an empty array.
     */
    private InvocationParameterOperand[] getParamsOperand(ParameterBindingsNode parameterBindings){
    	ExpressionNode[] params = parameterBindings.getParameterBindings();
    	InvocationParameterOperand result[] = new InvocationParameterOperand[params.length];
        for (int i = 0; i < params.length; i++) {
            ExpressionNode expression = params[i];
            result[i] = getInvocationParameterOperand(expression);
        }
        return result;
    }
    
    /**
     * Handles three cases by expression language. A null language gives an operand that carries
     * only the source position. "Variable" (case-sensitive) passes the text first and null second.
     * Any other language passes the language first and the text second.
     */
    public InvocationParameterOperand getInvocationParameterOperand (ExpressionNode node) {
        if (node.getLanguage() == null) {
            InvocationParameterOperand operand = new InvocationParameterOperand();
            operand.setSourceLine(node.getSourceLine());
            operand.setSourceColumn(node.getSourceColumn());
            return operand;
        }
        if ("Variable".equals(node.getLanguage())) {
            return new InvocationParameterOperand(node.getText(), null, node.getSourceLine(), node.getSourceColumn());
        }
        return new InvocationParameterOperand(node.getLanguage(), node.getText(), node.getSourceLine(), node.getSourceColumn());
    }
    
		/**
		 * 1) Add the variable to the symbol table <br>
         * 2) inserts a ASSIGN instruction <br> 
         */
    public boolean visit(VariableNode node) {
      
      // A name that scopeStack already reports as declared is recorded as a duplicate. The
      // declaration still proceeds, so later uses of the name resolve.
      if(scopeStack.isVariableDeclared(node.getName())) {
          compiledWorkflow.addCompileError(
                  new DuplicatedVariableException(
                          node.getName(), node.getSourceLine(), node.getSourceColumn()));
      }
      scopeStack.addVariable(node.getName());

      try {
          // Declarations always create the variable, follow the node's encrypted flag and are
          // never internal. A null initialiser yields an ASSIGN without language and expression
          // operands.
          addASSIGNInstruction(node.getName(), CREATE_NEW_VARIABLE, node.isEncrypted(),
                             !INTERNAL_VARIABLE, node.getExpressionNode(), node.getSourceLine(), node.getSourceColumn());
      } catch (DuplicatedOperandException e) {
          compiledWorkflow.addCompileError(e);
      }

      // The initialiser expression was handled inline, so children are skipped.
      return false; 
    }

		/**
		 * do nothing
		 */
    public void visit (CommentNode node) {}

		/**
		 * do nothing. Not used 
		 */
    public void visit (EmptyLineNode node) {}

	/**
	 * 1) Generates a then and else instruction using the jump instructions  <br>
     * 2) inserts a then and else operand <br>
     * 3) add an instruction an index source line and column to the the jump instruction 
	 */
	public boolean visit(IfNode node) {
      // Without else, the layout is JUMP_IF_NOT_TRUE followed by the then-block, and the jump
      // targets the index after the then-block. With else, the layout is JUMP_IF_NOT_TRUE,
      // then-block, JUMP, else-block. The conditional jump targets the first else instruction, and
      // the JUMP targets the index after the else-block. Targets are set only after the blocks are
      // emitted, since their positions are unknown before.
      try {
          // The conditional jump is created before the then-block so that it precedes it; its
          // instruction_index operand is filled in further down.
          CompiledInstruction jumpToElseInstruction =
              compiledWorkflow.addInstruction("JUMP_IF_NOT_TRUE", false,
                                            node.getSourceLine(), node.getSourceColumn());
        
          // generating the condition
          ExpressionNode condition = node.getExpressionNode();
          jumpToElseInstruction.setOperand("language",
                                 new StringOperand(condition.getLanguage(),
                                                   node.getSourceLine(), node.getSourceColumn()));
          jumpToElseInstruction.setOperand("condition",
                                 new StringOperand(condition.getText(),
                                                   node.getSourceLine(), node.getSourceColumn()));
          // The params operand is added before the then-block is traversed, while the conditional
          // jump is still the most recently added instruction.
          if (condition.getParameterBindingsNode() != null) {
              compiledWorkflow.addOperand("params", getParamsOperand(condition.getParameterBindingsNode()));
          }
    
          // generating the then
          node.getThen().traverse(this);

          // generating the else, if available
          if (node.getElse() != null) {
		  
              // Example: the conditional jump sits at 10, the then-block at 11 to 13 and this JUMP
              // at 14, so the conditional jump gets 15. With the else-block at 15 to 17, this JUMP
              // gets 18.
              CompiledInstruction jumpToEnd =
                  compiledWorkflow.addInstruction("JUMP", false,
                                                node.getSourceLine(), node.getSourceColumn());
              
              // The index is read after the JUMP was added, so a false condition skips both the
              // then-block and the JUMP and lands on the first else instruction.
              jumpToElseInstruction.setOperand("instruction_index",
                                     new IntegerOperand(compiledWorkflow.getInstructionIndex(),
                                                        node.getSourceLine(), node.getSourceColumn()));
              node.getElse().traverse(this);
              
              // The index is read after the else-block, so the end of the then-block skips the
              // whole else-block.
              jumpToEnd.setOperand("instruction_index",
                                    new IntegerOperand(compiledWorkflow.getInstructionIndex(),
                                                       node.getSourceLine(), node.getSourceColumn()));
          } else {
              // Without else, a false condition lands on whatever instruction follows the
              // then-block.
              jumpToElseInstruction.setOperand("instruction_index",
                                     new IntegerOperand(compiledWorkflow.getInstructionIndex(),
                                                        node.getSourceLine(), node.getSourceColumn()));
          }
      } catch (DuplicatedOperandException e) {
          // A DuplicatedOperandException from setOperand is recorded, and the rest of this
          // statement is not emitted.
          compiledWorkflow.addCompileError(e);
      }
      return false; // children already traversed  
	}
	
	/**
	 * do nothing 
	 */
	public void endVisit(IfNode node){}
	
	/**
	 * do nothing. Not used
	 */
	public void visit(ThenNode node){}
	/**
	 * do nothing. Not used
	 */
	public void endVisit(ThenNode node){}

	/**
	 * do nothing. Not used
	 */
	public void visit(ElseNode node){}
	/**
	 * do nothing. Not used
	 */
	public void endVisit(ElseNode node){}
	
    /**
     * 1) generates a conditional instruction <br>
     * 2) inserts the language and condition operands <br>
     * 3) generates a jump back to the condition and sets the index the conditional jump leaves to
     */
	public boolean visit(WhileNode node) {
      // The layout is JUMP_IF_NOT_TRUE, body, then a JUMP back to the JUMP_IF_NOT_TRUE. Example:
      // the condition sits at 5, the body at 6 to 9 and the JUMP at 10, which targets 5; a false
      // condition goes to 11, one past the backward JUMP.
      try {
          CompiledInstruction jumpIfNotTrueInstruction = 
              compiledWorkflow.addInstruction("JUMP_IF_NOT_TRUE", false,
                                            node.getSourceLine(), node.getSourceColumn());
            
          // generating the condition
          ExpressionNode condition = node.getExpressionNode();

          jumpIfNotTrueInstruction.setOperand("language",
                                 new StringOperand(condition.getLanguage(),
                                                   node.getSourceLine(), node.getSourceColumn()));
          jumpIfNotTrueInstruction.setOperand("condition",
                                 new StringOperand(condition.getText(),
                                                   node.getSourceLine(), node.getSourceColumn()));
          // As in visit(IfNode), params is added before the body, while the conditional jump is
          // the most recently added instruction.
          if (condition.getParameterBindingsNode() != null) {
              compiledWorkflow.addOperand("params", getParamsOperand(condition.getParameterBindingsNode()));
          }
        
          // generate the ScopeNode
          node.getScope().traverse(this);
        
          // Generate an instruction to unconditionally jump backwards
          CompiledInstruction jumpInstruction = 
              addJUMPInstruction(jumpIfNotTrueInstruction.getInstruction().getInstructionIndex(),
                               node.getSourceLine(), node.getSourceColumn());
        
          // calculate which instruction index must the JUMP_IF_NOT_TRUE jump in case
          // the condition is false ...
          jumpIfNotTrueInstruction.setOperand("instruction_index",
                                     new IntegerOperand(jumpInstruction.getInstruction().getInstructionIndex() + 1,
                                                        node.getSourceLine(), node.getSourceColumn()));
      } catch(DuplicatedOperandException e) {
          compiledWorkflow.addCompileError(e);
      }
      // The body scope was traversed explicitly above.
      return false; // children already traversed
	}
	
	/**
	 * do nothing
	 */
	public void endVisit(WhileNode node){}
    
    /**
     * Per-visitor counter that only grows, so each generated name is distinct within one
     * compilation, nested loops included. An outer loop takes Internal_0 and Internal_1, and a
     * loop in its body then takes Internal_2 and Internal_3.
     */
    private long uniqueVariableNameIndex = 0;
    
    /**
     * Post-increment: returns the prefix joined with the current counter value, then advances the
     * counter.
     */
    private String getUniqueVariableName() {
        return UNIQUE_VARIABLE_NAME_PREFIX + uniqueVariableNameIndex++;
    }
    
    /**
     * 1) pushes a frame and assigns the internal index and array variables <br>
     * 2) if the element variable is not declared an ASSIGN instruction is inserted <br>
     * 3) generates the FOR_EACH instruction and traverses the ScopeNode <br>
     * 4) generates the INCREMENT and the JUMP back to the FOR_EACH <br>
     * 5) generates the closing POP_FRAME and sets it as the end of the loop
     */
	public boolean visit(ForEachNode node) {
      // The layout is PUSH_FRAME, ASSIGN index = 0, ASSIGN_ARRAY from the select, an optional
      // ASSIGN of the element variable, FOR_EACH, body, INCREMENT of the index, JUMP back to
      // FOR_EACH, and POP_FRAME. FOR_EACH receives the POP_FRAME's index as its end instruction
      // index.
      try {
        // This frame and scope enclose the hidden index and array variables and any new element
        // variable. Both are closed after the backward jump.
        compiledWorkflow.addInstruction("PUSH_FRAME", false, node.getSourceLine(), node.getSourceColumn());
        scopeStack.pushNew(); // the loop's frame holds the element variable

        // add index variable to the scope
        String indexVariableName = getUniqueVariableName(); 
        
        // initialise the index variable to 0
        ExpressionNode init = new ExpressionNode();
        // The index starts as the Jython expression "0", positioned at the for-each node by
        // setSourcePosition.
        init.setLanguage("Jython");
        init.setText("0");
        init.setSourcePosition(node);
        // The hidden index is created, not encrypted, marked internal, and not registered in
        // scopeStack.
        addASSIGNInstruction(indexVariableName,
                           CREATE_NEW_VARIABLE, !ENCRYPTED_VARIABLE, INTERNAL_VARIABLE,
                           init, init.getSourceLine(), init.getSourceColumn());      
        
		// add array variable to the scope
        String arrayVariableName = getUniqueVariableName();
        // The array variable receives the result of the DCM query text from node.getSelect().
        addASSIGN_ARRAYInstruction(arrayVariableName, node.getSelect(), 
                                 !ENCRYPTED_VARIABLE, INTERNAL_VARIABLE,
                                 node.getSourceLine(), node.getSourceColumn());

		// add element variable to the scope if it is not already defined
        if(!scopeStack.isVariableDeclared(node.getVariable())) {
            // A new element variable is created without an initial value and registered in the
            // loop's scope, so it stops being visible when that scope is popped. An element name
            // already visible is reused and stays declared after the loop.
            addASSIGNInstruction(node.getVariable(),
                               CREATE_NEW_VARIABLE, !ENCRYPTED_VARIABLE, !INTERNAL_VARIABLE,
                               null,
                               node.getSourceLine(), node.getSourceColumn());
            scopeStack.addVariable(node.getVariable());
        }
        
        // generates a FOR_EACH instruction before the jumps ...
        CompiledInstruction startForInstruction =
            compiledWorkflow.addInstruction("FOR_EACH", false, 
                                                     node.getSourceLine(), node.getSourceColumn());
        // FOR_EACH receives the element, index and array variable names as string operands, so it
        // refers to the variables by name.
        startForInstruction.setOperand("variable",new StringOperand(node.getVariable(),
                                                                    node.getSourceLine(), node.getSourceColumn()));
        startForInstruction.setOperand("index variable",new StringOperand(indexVariableName,
                                                                    node.getSourceLine(), node.getSourceColumn()));
        startForInstruction.setOperand("array variable",new StringOperand(arrayVariableName,
                                                                    node.getSourceLine(), node.getSourceColumn()));

        // traverse the nested block
        node.getScope().traverse(this);
        
        
        // generates a INCREMENT and a JUMP after the block
        CompiledInstruction incrementInstruction = 
            compiledWorkflow.addInstruction("INCREMENT", false, node.getSourceLine(), node.getSourceColumn());
        // INCREMENT names the hidden index variable and follows the body on every pass.
        incrementInstruction.setOperand("variable",new StringOperand(indexVariableName,
                                                                     node.getSourceLine(), node.getSourceColumn()));
                
        // generate an instruction to unconditionally jump backwards
        addJUMPInstruction(startForInstruction.getInstruction().getInstructionIndex(),
                         node.getSourceLine(), node.getSourceColumn());
        
        // generates a POP_FRAME after the jumps
        CompiledInstruction endInstruction =
            compiledWorkflow.addInstruction("POP_FRAME", false, node.getSourceLine(), node.getSourceColumn());
        // Pops the loop scope pushed at the start, matching the POP_FRAME just emitted.
        scopeStack.pop();
        
        // Example: FOR_EACH at 20, body at 21 to 25, INCREMENT at 26, JUMP at 27 targeting 20, and
        // POP_FRAME at 28. The end index is therefore 28, the frame-closing instruction itself
        // rather than the one after it.
        startForInstruction.setOperand("end instruction index",new IntegerOperand(endInstruction.getInstruction().getInstructionIndex(),
                                                                                  node.getSourceLine(), node.getSourceColumn()));
        
      } catch(DuplicatedOperandException e) {
          compiledWorkflow.addCompileError(e);
      }
      
      return false; // already traversed
	}
	
	/**
	 * do nothing
	 */
	public void endVisit(ForEachNode node){}

	/**
	 * generates an ASSIGN instruction in the scope 
	 */
	public boolean visit(AssignNode node) {
      // Assigning to an undeclared name is recorded, and the ASSIGN is still emitted.
      if(!scopeStack.isVariableDeclared(node.getName())) {
          compiledWorkflow.addCompileError(
              new NoSuchVariableException(node.getName(), node.getSourceLine(), node.getSourceColumn()));
      }
      try {
          // No create-variable operand is set, so the ASSIGN targets an existing variable. This
          // path never sets the encrypted or internal markers.
          addASSIGNInstruction(node.getName(),
                             !CREATE_NEW_VARIABLE, !ENCRYPTED_VARIABLE, !INTERNAL_VARIABLE,
                             node.getExpressionNode(), node.getSourceLine(), node.getSourceColumn());
      } catch (DuplicatedOperandException e) {
          compiledWorkflow.addCompileError(e);
      }
      return false; // already traversed
	}
	
    /**
     * Always flags the variable for creation and fixes the query language to DCMQuery, with the
     * select text as the expression. The encrypted and internal markers are attached only when
     * true; otherwise those operands are absent.
     */
    private CompiledInstruction addASSIGN_ARRAYInstruction(String variableName,
                                                        String dcmAccessSelect,
                                                        boolean isEncrypted,
                                                        boolean isInternal,
                                                        int sourceLine,
                                                        int sourceColumn)
        throws DuplicatedOperandException {

        CompiledInstruction assignInstruction =
            compiledWorkflow.addInstruction("ASSIGN_ARRAY", true,
                                          sourceLine, sourceColumn);
        assignInstruction.setOperand("variable",
                               new StringOperand(variableName,
                                                 sourceLine, sourceColumn));
        assignInstruction.setOperand("create variable",
                               new BooleanOperand(true,
                                                  sourceLine, sourceColumn));
        assignInstruction.setOperand("language",
                               new StringOperand("DCMQuery",
                                   			      sourceLine, sourceColumn));
        assignInstruction.setOperand("expression",
                               new StringOperand(dcmAccessSelect,
                                                 sourceLine, sourceColumn));
        if (isEncrypted) {
            assignInstruction.setOperand("is encrypted",
                                   new BooleanOperand(true,
                                                      sourceLine, sourceColumn));
        }
    
        if (isInternal) {
         assignInstruction.setOperand("is internal",
                     new BooleanOperand(true,
                    		 sourceLine, sourceColumn));
        }

        return assignInstruction;
	}

    /**
     * Builds an ASSIGN with a variable operand plus optional create, language, expression, params,
     * encrypted and internal operands. Each boolean operand is attached only when true. A null
     * expression omits language, expression and params, which for-each uses to declare its element
     * variable without a value.
     */
    private CompiledInstruction addASSIGNInstruction(String variableName,
                                                   boolean createNewVariable,
                                                   boolean isEncrypted,
                                                   boolean isInternal,
                                                   ExpressionNode expression,
	                                               int sourceLine, int sourceColumn)
	  throws DuplicatedOperandException {

	    CompiledInstruction assignInstruction =
	        compiledWorkflow.addInstruction("ASSIGN", true,
	                                        sourceLine,
	                                        sourceColumn);
	    assignInstruction.setOperand("variable",
	                           new StringOperand(variableName, 
                                               	 sourceLine,
	                                             sourceColumn));
        if (createNewVariable) {
            assignInstruction.setOperand("create variable",
                                   new BooleanOperand(true, 
                                                      sourceLine,
                                                      sourceColumn));
        }
        if (expression != null) {
            // Language and expression carry the expression node's own source position rather than
            // the statement's.
            assignInstruction.setOperand("language",
                                 new StringOperand(expression.getLanguage(),
                                                   expression.getSourceLine(),
                                                   expression.getSourceColumn()));
            assignInstruction.setOperand("expression",
                                 new StringOperand(expression.getText(),
                                                   expression.getSourceLine(),
                                                   expression.getSourceColumn()));
            // params is added right after the ASSIGN, while it is the most recently added
            // instruction.
            if (expression.getParameterBindingsNode() != null) {
                compiledWorkflow.addOperand("params", getParamsOperand(expression.getParameterBindingsNode()));
            }
        }
        
	    if (isEncrypted) {
	      assignInstruction.setOperand("is encrypted",
	                               new BooleanOperand(true, 
	                                                  sourceLine,
	                                                  sourceColumn));
	    }

        if (isInternal) {
	      assignInstruction.setOperand("is internal",
	                               new BooleanOperand(true, 
	                                                  sourceLine,
	                                                  sourceColumn));
        }

	    return assignInstruction;
    }

    /**
     * Emits an unconditional JUMP whose target is already known, which is the case for the
     * backward jumps of while and for-each. The forward jumps in if and try are created directly
     * and their targets set later.
     */
    private CompiledInstruction addJUMPInstruction(int jumpToInstructionIndex,
	int sourceLine, int sourceColumn) throws DuplicatedOperandException{
    	CompiledInstruction jumpInstruction = compiledWorkflow.addInstruction("JUMP", false,
    			sourceLine,
    			sourceColumn);
    	jumpInstruction.setOperand("instruction_index",
                new IntegerOperand(jumpToInstructionIndex, 
                		sourceLine,
                		sourceColumn));
		return jumpInstruction;
	}     	    	    
    
	/**
	 * The second argument comes from DCMINSERT.XA rather than a literal, as for the other DCM and
	 * scriptlet instructions. The parent operand is set only when present, and the XML data always
	 * becomes the script operand.
	 */
	public void visit(DCMInsertNode node) {
		try {
			CompiledInstruction instr =
			compiledWorkflow.addInstruction("DCMINSERT", DCMINSERT.XA,
					      node.getSourceLine(),
					      node.getSourceColumn());
			if (node.getParent() != null) 
				instr.setOperand("parent", new StringOperand(node.getParent(),
							     node.getSourceLine(),
							     node.getSourceColumn()));
			instr.setOperand("script", new ScriptOperand(node.getXMLData(),
							 node.getSourceLine(),
							 node.getSourceColumn()));
		} catch(DuplicatedOperandException e) {
			compiledWorkflow.addCompileError(e);
		}
	}
	
	public void visit(DCMUpdateNode node) {
		try {
			CompiledInstruction instr =
			compiledWorkflow.addInstruction("DCMUPDATE", DCMUPDATE.XA,
					      node.getSourceLine(),
					      node.getSourceColumn());
			// Unlike insert, the parent operand is always set here, whatever getParent() returns.
			instr.setOperand("parent", new StringOperand(node.getParent(),
							     node.getSourceLine(),
							     node.getSourceColumn()));
			instr.setOperand("script", new ScriptOperand(node.getXMLData(),
							 node.getSourceLine(),
							 node.getSourceColumn()));
		} catch(DuplicatedOperandException e) {
			compiledWorkflow.addCompileError(e);
		}
	}
	
	/**
	 * Delete carries only the parent operand and no script operand.
	 */
	public void visit(DCMDeleteNode node) {
		try {
			CompiledInstruction instr =
			compiledWorkflow.addInstruction("DCMDELETE", DCMDELETE.XA,
					      node.getSourceLine(),
					      node.getSourceColumn());
			instr.setOperand("parent", new StringOperand(node.getParent(),
							     node.getSourceLine(),
							     node.getSourceColumn()));
		} catch(DuplicatedOperandException e) {
			compiledWorkflow.addCompileError(e);
		}
	}
	
    /**
     * 1) add instruction SCRIPTLET <br>
     * 2) add Operands to the SCRIPTLET <br>
     * 3) add the bound variables, reporting those that are not declared <br>
     */
    public boolean visit(ScriptletNode node) {
        // SCRIPTLET carries the language, then optional target and credentials key (converted like
        // invocation parameters), an optional timeout, an optional variables list, and the script
        // text. A POP_FRAME is appended right after it.
        try {
            CompiledInstruction instr =
                compiledWorkflow.addInstruction("SCRIPTLET", SCRIPTLET.XA,
                                              node.getSourceLine(),
                                              node.getSourceColumn());
            instr.setOperand("language",
                           new StringOperand(node.getLanguage(),
                                             node.getSourceLine(),
                                             node.getSourceColumn()));
            // Target and credentials key go through getInvocationParameterOperand, so a Variable
            // expression yields a by-name operand and other languages keep their language and
            // text.
            if (node.getTargetNode() != null) {
                ExpressionNode expression = node.getTargetNode().getExpressionNode();
                instr.setOperand("target", getInvocationParameterOperand(expression));
            }
            
            if (node.getCredentialsKeyNode() != null) {
                ExpressionNode expression = node.getCredentialsKeyNode().getExpressionNode();
                instr.setOperand("credentialskey", getInvocationParameterOperand(expression));
            }
            
            // The timeout is set only when the node has one; its numeric value is passed on as an
            // int.
            if (node.getTimeout() != null) {
                instr.setOperand("timeout",
                               new IntegerOperand(node.getTimeout().intValue(),
                                                  node.getSourceLine(), node.getSourceColumn()));
            }
          	
            if (node.getParameterBindingsNode() != null) {
                ExpressionNode[] vars = node.getParameterBindingsNode().getParameterBindings();
                List operands = new ArrayList();

                for (int i = 0; i < vars.length; i++) {
                    // Only bindings in the Variable language are kept. Bindings in any other
                    // language are left out of the variables operand without an error.
                    if ("Variable".equals(vars[i].getLanguage())) {
                        // Undeclared names are recorded as errors but still included in the
                        // operand.
                        if(!scopeStack.isVariableDeclared(vars[i].getText())) {
                            compiledWorkflow.addCompileError(
                                new NoSuchVariableException(vars[i].getText(),
                                                            vars[i].getSourceLine(), vars[i].getSourceColumn()));
                        }
                        operands.add(
                              new InvocationParameterOperand(vars[i].getText(), null,
                                                           vars[i].getSourceLine(), vars[i].getSourceColumn()));
                    }
                }
                // Converted to a typed array through a presized toArray call. A binding list
                // without any Variable entries yields an empty array.
                InvocationParameterOperand[] result =
                    (InvocationParameterOperand[]) operands.toArray(
                          new InvocationParameterOperand[operands.size()]);
                // The variables operand is added through compiledWorkflow while the SCRIPTLET is
                // the most recently added instruction.
                compiledWorkflow.addOperand("variables", result);
            }

            // The script operand is positioned at the script node, not at the scriptlet statement.
            instr.setOperand("script",
                           new ScriptOperand(node.getScriptNode().getText(),
                                             node.getScriptNode().getSourceLine(),
                                             node.getScriptNode().getSourceColumn()));                    
            compiledWorkflow.addInstruction("POP_FRAME", false,
                                            node.getSourceLine(),
                                            node.getSourceColumn());
        } catch (DuplicatedOperandException e) {
            compiledWorkflow.addCompileError(e);
        }
        return false;
    }

	/**
	 * do nothing
	 */
	public void endVisit(ScriptletNode node){}

	/**
	 * Not used
	 */
	public void visit(ScriptNode node){}

	/**
	 * Not used
	 */
	public boolean visit(TargetNode node){ return false; }
    
	/**
	 * Not used
	 */
	public void endVisit(TargetNode node){}
    
	/**
	 * Not used
	 */
	public boolean visit(CredentialsKeyNode node){ return false; }
    
	/**
	 * Not used
	 */
	public void endVisit(CredentialsKeyNode node){}

    /**
     * 1) Generates at least two new instructions <br>
     * 2) add instruction Catch and add Exceptions handlers  <br>  
     * 3) add exception varables to the scope if not declared <br> 
     * 4) catch the exceptions
     * 5) add jumps and flow commands
     */
	public boolean visit(TryNode node) {
        // The layout starts with a try-frame PUSH_FRAME, the try block, a POP_FRAME and a JUMP.
        // Each catch emits PUSH_FRAME, an optional CREATE_CATCH_VARIABLE, its body, POP_FRAME,
        // CLEAR_EXCEPTION and a JUMP. The catch-all emits the same without the JUMP. The finally
        // emits PUSH_FRAME, body, POP_FRAME and THROW. All JUMPs and finally handlers get the
        // finally start index at the end.
        try { // Try ... finally
            // Forward jumps whose target stays unknown until the finally position is settled.
            ArrayList jumpsToFinally = new ArrayList();
            // Finally handlers are created with a first index of -1, and each is given the real
            // start index at the end.
            ArrayList finallyExceptionHandlers = new ArrayList();
            
            // Add push frame instruction to the try handler. This is both the first instruction
            // in the try block and the current exception frame instruction for the
            // exception handlers added during this operation.
            FinallyNode finallyNode = node.getFinallyNode();

            // Execution will have to jump to the finally block when the try block completes
            // or when the catch children are executed.
            CompiledInstruction pushFrameTRYInstruction =
                compiledWorkflow.addInstruction("try-frame", "PUSH_FRAME", false, node.getSourceLine(), node.getSourceColumn());
            
            node.getScope().traverse(this);
            
            // The try frame is closed before the JUMP, so the jump to the finally code is emitted
            // outside that frame.
            compiledWorkflow.addInstruction("try-frame", "POP_FRAME", false,
                                          node.getSourceLine(), node.getSourceColumn());
            // Its target is left unset here and filled in by the loop over jumpsToFinally.
            CompiledInstruction jumpToFinally = 
                compiledWorkflow.addInstruction("JUMP", false,
                                              node.getSourceLine(), node.getSourceColumn());

            // This ought to be updated with the correct instruction index at the very end,
            // when we are sure of every concrete instruction that generates this catch
            // (important so the finally block is assigned correctly at the end).  
            jumpsToFinally.add(jumpToFinally);
            
			// Here comes all declared catch nodes in a list
            int exceptionhandlerPosition = 0;
            // Each catch registers a handler on the try frame, numbered 0, 1, 2 and so on in
            // declaration order. The handler starts at the index the catch frame's PUSH_FRAME is
            // about to take.
            for (Iterator iterCatchNodes = node.getCatchNodes().iterator(); iterCatchNodes.hasNext();){
                CatchNode catchNode = (CatchNode)iterCatchNodes.next();
                ExceptionHandler exceptionHandler = 
                    new ExceptionHandler(exceptionhandlerPosition++,
                                         catchNode.getExceptionType(),
                                         compiledWorkflow.getInstructionIndex(),
                                         "catch");
                pushFrameTRYInstruction.addExceptionHandler(exceptionHandler);

                // The frame name embeds the exception type, giving catch-'X'-frame for a type X.
                String frameName = "catch-'" +
                                   catchNode.getExceptionType() + "'-frame";
                CompiledInstruction pushFrameCATCHInstruction = 
                    compiledWorkflow.addInstruction(frameName, "PUSH_FRAME", false,
                                                  catchNode.getSourceLine(), catchNode.getSourceColumn());
                // The scope is opened before the exception variable is declared, which keeps that
                // variable local to this catch block.
                scopeStack.pushNew(); // the catch frame holds the exception variable
                
                // With a finally block, the catch frame also gets a finally handler, always
                // numbered 0, whose start index is set to the finally PUSH_FRAME at the end.
                if (finallyNode != null) {
                    ExceptionHandler finallyExceptionHandler =
                        new ExceptionHandler(0, null, -1, "finally");
                    pushFrameCATCHInstruction.addExceptionHandler(finallyExceptionHandler);
                    finallyExceptionHandlers.add(finallyExceptionHandler);
                }
                
                // Declare any exception variables
                if (catchNode.getExceptionVariable() != null) {
                    String exceptionVariableName = catchNode.getExceptionVariable();
                    // A clash is recorded, but CREATE_CATCH_VARIABLE is still emitted and the name
                    // registered.
                    if(scopeStack.isVariableDeclared(exceptionVariableName)){
                        compiledWorkflow.addCompileError(
                            new DuplicatedVariableException(exceptionVariableName,
                                                            catchNode.getSourceLine(), catchNode.getSourceColumn()));
                    }
                    CompiledInstruction createCatchVariableInstruction =
                        compiledWorkflow.addInstruction("CREATE_CATCH_VARIABLE", true,
                                                      catchNode.getSourceLine(), catchNode.getSourceColumn());
                    createCatchVariableInstruction.setOperand("variable",
                                                        new StringOperand(exceptionVariableName,
                                                                          catchNode.getSourceLine(), catchNode.getSourceColumn()));
                    scopeStack.addVariable(exceptionVariableName);
                }

                catchNode.getScope().traverse(this);
                
                // The catch frame closes and its scope is popped; CLEAR_EXCEPTION then precedes
                // the jump to the finally code.
                compiledWorkflow.addInstruction(frameName, "POP_FRAME", false,
                                              catchNode.getSourceLine(), catchNode.getSourceColumn());
                scopeStack.pop();
                
                compiledWorkflow.addInstruction("CLEAR_EXCEPTION", true,
                                              catchNode.getSourceLine(), catchNode.getSourceColumn());
                CompiledInstruction jumpToFinallyAfterCatch = 
                    compiledWorkflow.addInstruction("JUMP", false,
                                                  catchNode.getSourceLine(), catchNode.getSourceColumn());

                // This ought to be updated with the correct instruction index at the very end,
                // when we are sure of every concrete instruction that generates this catch
                // (important so the finally block is assigned correctly at the end).  
                jumpsToFinally.add(jumpToFinallyAfterCatch);
            }
            
            // Here comes a catch-all node
            CatchAllNode catchAllNode = node.getCatchAllNode();
            // The catch-all handler has a null exception type and takes the next handler number
            // after all typed catches.
            if (catchAllNode != null) {
                ExceptionHandler exceptionHandler = 
                    new ExceptionHandler(exceptionhandlerPosition++, null,
                                         compiledWorkflow.getInstructionIndex(), "catchall");
                pushFrameTRYInstruction.addExceptionHandler(exceptionHandler);

                CompiledInstruction pushFrameCATCHInstruction = 
                    compiledWorkflow.addInstruction("catchall-frame", "PUSH_FRAME", false,
                                                  catchAllNode.getSourceLine(), catchAllNode.getSourceColumn());
                // As with typed catches, the scope makes the catch-all's exception variable local
                // to its block.
                scopeStack.pushNew(); // the catchall frame holds the exception variable
                
                if (finallyNode != null) {
                    ExceptionHandler finallyExceptionHandler =
                        new ExceptionHandler(0, null, -1, "finally");
                    pushFrameCATCHInstruction.addExceptionHandler(finallyExceptionHandler);
                    finallyExceptionHandlers.add(finallyExceptionHandler);
                }
                
                // Declare any exception variables
                if (catchAllNode.getExceptionVariable() != null) {
                    String exceptionVariableName = catchAllNode.getExceptionVariable();
                    if(scopeStack.isVariableDeclared(exceptionVariableName)) {
                        compiledWorkflow.addCompileError(
                            new DuplicatedVariableException(exceptionVariableName,
                                                            catchAllNode.getSourceLine(), catchAllNode.getSourceColumn()));
                    }
                    CompiledInstruction createCatchVariableInstruction =
                        compiledWorkflow.addInstruction("CREATE_CATCH_VARIABLE", true,
                                                      catchAllNode.getSourceLine(), catchAllNode.getSourceColumn());
                    createCatchVariableInstruction.setOperand("variable",
                                                        new StringOperand(exceptionVariableName,
                                                                          catchAllNode.getSourceLine(), catchAllNode.getSourceColumn()));
                    scopeStack.addVariable(exceptionVariableName);
                }

                catchAllNode.getScope().traverse(this);
                
                compiledWorkflow.addInstruction("catchall-frame", "POP_FRAME", false,
                                              catchAllNode.getSourceLine(), catchAllNode.getSourceColumn());
                scopeStack.pop();
                
                // No JUMP follows the catch-all, so its last instruction is directly followed by
                // the finally PUSH_FRAME, or by the code after the try when there is no finally.
                compiledWorkflow.addInstruction("CLEAR_EXCEPTION", true,
                                              catchAllNode.getSourceLine(), catchAllNode.getSourceColumn());
            }

            // Here comes the finally node. We add the finally handler to the push-frame instruction,
            // traverse the nodes for the finally block, and then fix the jumps to it
            // in every catch or catchall children, etc.
            int finallyInstructionIndex;
            // The finally handler on the try frame takes the last handler number, after the typed
            // catches and the catch-all.
            if (finallyNode != null) {
                ExceptionHandler exceptionHandler = 
                    new ExceptionHandler(exceptionhandlerPosition++, null, -1, "finally");
                pushFrameTRYInstruction.addExceptionHandler(exceptionHandler);
                finallyExceptionHandlers.add(exceptionHandler);
                
                // The finally block also has a push frame - we need it so we can use pop frames
                // in catch blocks to reach the right environment to continue execution in.
                
				CompiledInstruction finallyInstruction = 
                    compiledWorkflow.addInstruction("finally-frame", "PUSH_FRAME", false, 
                                                  finallyNode.getSourceLine(), finallyNode.getSourceColumn());
                
                // Once done we must restart exception handling by throwing once more.

                // Instruction index in which the finally block begins. Compiler needs this
                // to determine how to fix jumps from catches and the try block.
                finallyInstructionIndex = finallyInstruction.getInstruction().getInstructionIndex();
                // The finally body is traversed after finallyInstructionIndex is captured, so that
                // index points at the finally PUSH_FRAME rather than at the body.
                finallyNode.getScope().traverse(this);

                compiledWorkflow.addInstruction("finally-frame", "POP_FRAME", false,
                                              finallyNode.getSourceLine(), finallyNode.getSourceColumn());
                
                // The finally code ends with an operand-less THROW, the same instruction that
                // RethrowNode emits.
                compiledWorkflow.addInstruction("THROW", true,
                                              finallyNode.getSourceLine(), finallyNode.getSourceColumn());
            } else {
                // If there is no finally block, the instruction index is simply the next.
                finallyInstructionIndex = compiledWorkflow.getInstructionIndex();
            }
            
            // Finally, go back and fill in the proper target for every jump. Jumps for try and catch children
            // jump to the finally instruction. 
            for (Iterator iterJumpsToFinally = jumpsToFinally.iterator(); iterJumpsToFinally.hasNext(); ){
                // These are the jumps either at the end of the try block or the end of one of the catch blocks.
                // Each of them should go to the finally node.
                CompiledInstruction jump = (CompiledInstruction)iterJumpsToFinally.next();
                // Without finally, the target is the next index after all catch code. Example:
                // try-frame at 0, try body at 1 to 2, POP_FRAME at 3, JUMP at 4, and one catch at
                // 5 to 9 ending in its JUMP at 9. The target is then 10, so both JUMPs skip to the
                // code after the try.
                jump.setOperand("instruction_index",
                              new IntegerOperand(finallyInstructionIndex,
                                                 jump.getInstruction().getSourceLine(), jump.getInstruction().getSourceColumn()));
            }
            
            for (Iterator iterFinallyExceptionHandlers = finallyExceptionHandlers.iterator();
            	 iterFinallyExceptionHandlers.hasNext();) {
            	ExceptionHandler handler = (ExceptionHandler)iterFinallyExceptionHandlers.next();
            	// Every finally handler, on the try frame and on each catch frame, starts at the
            	// finally PUSH_FRAME. Without a finally block this list is empty.
            	handler.setFirstInstructionIndex(finallyInstructionIndex);
            }
        } catch (DuplicatedOperandException e) {
            // Recorded as an error; the instructions emitted so far stay in the list.
            compiledWorkflow.addCompileError(e);
        }
        
		return false; // children already traversed
	}
	
	/**
	 * do nothing
	 */
	public void endVisit(TryNode node){}

	/** 
	 * Not used
	 */
	public boolean visit(CatchNode node){ return false; }
    
	/**
	 * do nothing
	 */
	public void endVisit(CatchNode node){}
	
	/** 
	 * Not used
	 */
	public boolean visit(CatchAllNode node){ return false; }
    
	/**
	 * do nothing
	 */
	public void endVisit(CatchAllNode node){}

	/**
	 * Not used
	 */
	public boolean visit(FinallyNode node){ return false; }

	/**
	 * do nothing
	 */
	public void endVisit(FinallyNode node){}

	/**
	 * THROW carries the exception type, message and message-variable operands, all three set
	 * unconditionally with whatever values the node returns.
	 */
	public void visit(ThrowNode node) {
        CompiledInstruction throwInstruction =
            compiledWorkflow.addInstruction("THROW", true,
                                          node.getSourceLine(), node.getSourceColumn());
        // THROW is added before the try, so it stays in the instruction list even if setting an
        // operand fails.
        try {
            throwInstruction.setOperand("exception_type",
                                  new StringOperand(node.getExceptionType(),
                                                    node.getSourceLine(), node.getSourceColumn()));
            throwInstruction.setOperand("exception_message",
                                  new StringOperand(node.getExceptionMessage(),
                                                    node.getSourceLine(), node.getSourceColumn()));
            throwInstruction.setOperand("exception_message_variable",
                    new StringOperand(node.getExceptionMessageVariableName(),
                                      node.getSourceLine(), node.getSourceColumn()));
        } catch (DuplicatedOperandException e) {
            compiledWorkflow.addCompileError(e);
        }
	}

    /**
     * A rethrow is a THROW with no operands, the same form used at the end of a finally block.
     */
    public void visit(RethrowNode node) {
        compiledWorkflow.addInstruction("THROW", true,
                                      node.getSourceLine(), node.getSourceColumn());
    }

    /**
     * 1) Adds the CHECK_DEVICE_LOCALE instruction.
     */
    public void visit(CheckDeviceLocaleNode node) {
        // This opcode is what endVisit(WorkflowNode) searches for to decide whether the workflow
        // is actually locale sensitive.
        CompiledInstruction instr = compiledWorkflow.addInstruction("CHECK_DEVICE_LOCALE", false,
                                                                    node.getSourceLine(),
                                                                    node.getSourceColumn());
        try {
            instr.setOperand("variableDeviceId",
                             new StringOperand(node.getDeviceIdVariableName(),
                                               node.getSourceLine(), node.getSourceColumn()));
            instr.setOperand("variableLocale",
                             new StringOperand(node.getLocaleVariableName(),
                                               node.getSourceLine(), node.getSourceColumn()));
            instr.setOperand("locale",
                    new StringOperand(node.getLocale(),
                            node.getSourceLine(), node.getSourceColumn()));
        } catch (DuplicatedOperandException e) {
            compiledWorkflow.addCompileError(e);
        }
        
    }

	public void endVisit(InvokeNode node) {
	}

	public void endVisit(VariableNode node) {
	}

	public void endVisit(AssignNode node) {
	}

	public void endVisit(ExpressionNode node) {
	}

	public void endVisit(ParameterBindingsNode parameters) {
	}

	/**
	 * Returning false keeps the traversal out of expressions; statement visits read their
	 * expression nodes directly.
	 */
	public boolean visit(ExpressionNode node) {
		return false;
	}

	/**
	 * The same applies to bindings, which getParamsOperand and visit(ScriptletNode) consume
	 * directly.
	 */
	public boolean visit(ParameterBindingsNode parameters) {
		return false;
	}

	/**
	 * LOG carries level, language and expression operands plus optional params. Language and
	 * expression take the expression node's position, and params is added while LOG is the most
	 * recently added instruction.
	 */
	public boolean visit(LogNode node) {
        try {
            CompiledInstruction logInstruction =
                            compiledWorkflow.addInstruction("LOG", true,
                                                          node.getSourceLine(), node.getSourceColumn());
            logInstruction.setOperand("level",
                                      new StringOperand(node.getLevel(),
                                                        node.getSourceLine(), node.getSourceColumn()));
            logInstruction.setOperand("language",
                                      new StringOperand(node.getExpressionNode().getLanguage(),
                                                        node.getExpressionNode().getSourceLine(),
                                                        node.getExpressionNode().getSourceColumn()));
            logInstruction.setOperand("expression",
                                      new StringOperand(node.getExpressionNode().getText(),
                                                        node.getExpressionNode().getSourceLine(),
                                                        node.getExpressionNode().getSourceColumn()));
            if (node.getExpressionNode().getParameterBindingsNode() != null) {
                compiledWorkflow.addOperand("params", getParamsOperand(node.getExpressionNode().getParameterBindingsNode()));
            }
            
        } catch (DuplicatedOperandException ex) {
            compiledWorkflow.addCompileError(ex);
        }
        return false;
    }

	public void endVisit(LogNode node) {
	}
	
}
