/*
 * Compiles a parsed workflow and stores the result through a JDBC connection. compile walks the
 * syntax tree with a CompilerVisitor and returns the CompiledWorkflow the visitor built. save
 * replaces any stored workflow of the same name. It deletes the old one and inserts the workflow
 * row and its formal parameters. Then, for each instruction in list order, it inserts the
 * instruction, its operands and its exception handlers under the new ids. SQL failures surface as
 * PersistentStateException, and no commit or rollback is done here.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.ibm.tivoli.orchestrator.de.ast.ASTNode;
import com.ibm.tivoli.orchestrator.de.dao.PersistentStateException;
import com.ibm.tivoli.orchestrator.de.dao.WorkflowDAOBean;
import com.ibm.tivoli.orchestrator.de.dto.DTOFactory;
import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.dao.InstructionDAO;
import com.ibm.tivoli.orchestrator.de.dto.oracle.DTOFactoryImpl;
import com.quasavio.kanaha.util.exception.IntegrityConstraintException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CompilerImpl {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    /**
     * Supplies the DAOs for the workflow, formal parameter, instruction and exception handler
     * inserts; each operand inserts itself.
     */
    private DTOFactory dtos = new DTOFactoryImpl();
    
    public CompiledWorkflow compile(ASTNode workflowFile, Connection conn) {
        // A new visitor is created on each call, so no compilation state carries over between
        // calls.
        CompilerVisitor compiler = new CompilerVisitor(conn);

        workflowFile.traverse(compiler);
        return compiler.getCompiledWorkflow();        
    }

    /**
     * A fresh DAO bean is created on each call; nothing is cached.
     */
    private WorkflowDAOBean getWorkflowDAO() {
        return new WorkflowDAOBean();
    }
    
    public long save(CompiledWorkflow compiledWorkflow, Connection conn) throws PersistentStateException {
        InstructionDAO instructionDao = dtos.getInstructionDto();

        try {
            // Deleting by name first turns save into a replace of whatever workflow is stored
            // under that name.
            getWorkflowDAO().deleteWorkflow(conn, compiledWorkflow.getWorkflow().getName());
            // The id returned by this insert is stamped on every parameter and every instruction
            // below.
            long workflowId = createWorkflow(conn, compiledWorkflow.getWorkflow(), compiledWorkflow.getParameters());

            Iterator iterInstruction = compiledWorkflow.getInstructions().iterator();
            while (iterInstruction.hasNext()) {
                CompiledInstruction compiledInstruction = (CompiledInstruction) iterInstruction.next();

                Instruction instr = compiledInstruction.getInstruction();
                // Each instruction must carry the workflow id before it is inserted; the returned
                // instructionId then keys its operands and handlers.
                instr.setWorkflowId(new Long(workflowId));
                long instructionId = instructionDao.insert(conn, instr);
                
                createOperands(conn, instructionId, compiledInstruction.getOperands());

                // 	insert exceptionTable 
                createExceptionTable(conn, instructionId, compiledInstruction.getExceptionHandlers());
            }

            return workflowId;

        } catch(IntegrityConstraintException ice) {
            // An integrity constraint failure is reported as
            // COPDEX132ESaveNotAllowDuringWkfExecution, with the workflow name and the original
            // exception attached.
            throw new PersistentStateException(DEErrorCode.COPDEX132ESaveNotAllowDuringWkfExecution,
                    compiledWorkflow.getWorkflow().getName(), ice);
        } catch (SQLException ex) {
            // Any other SQL failure is wrapped without a specific error code.
            throw new PersistentStateException(ex);
        }

    }

    private void createOperands(Connection conn, long instructionId, Map operands) {
        try {
            // A null map inserts nothing, and so does an empty one.
            if (operands == null) {
                // No operands specified for instruction. Ignore
                return ;
            }
            Iterator nameIter = operands.keySet().iterator();
            while (nameIter.hasNext()) {
                String operandName = (String) nameIter.next();
                Object value = operands.get(operandName);
                if (value instanceof InstructionOperand) {
                    InstructionOperand operand = (InstructionOperand) value;
                    // Before inserting itself, each operand is stamped with the instruction id,
                    // its map key as its name, and a position.
                    operand.setInstructionId(instructionId);
                    operand.setName(operandName);
                    // A single operand always gets index 0, so it is stored the same way as a
                    // one-element array.
                    operand.setIndex(0);
                    operand.insert(conn);
                } else if (value instanceof InstructionOperand[]) {
                    InstructionOperand[] operand = (InstructionOperand[]) value;
                    for (int i = 0; i < operand.length; i++) {
                        operand[i].setInstructionId(instructionId);
                        operand[i].setName(operandName);
                        // Array order is kept; for example, three operands under one name get
                        // indexes 0, 1 and 2.
                        operand[i].setIndex(i);
                        operand[i].insert(conn);
                    }
                } else {
                    // No other value type is expected, because CompiledInstruction.setOperand
                    // stores only the two types above.
                    throw new IllegalArgumentException();
                }
            }
        } catch (SQLException ex)   {
            // createOperands declares no throws clause, so PersistentStateException must be
            // unchecked; it propagates up to the caller of save.
            throw new PersistentStateException(ex);
        }
    }
    
    private long createWorkflow(Connection conn, Workflow workflow, FormalParameter param[]) {
        try {
            long workflowId = dtos.getWorkflowDto().insert(
                    conn, workflow);

            // A null parameter array means no parameters are stored.
            if (param != null) {
	            for (int iParam = 0 ; iParam < param.length; iParam ++) {
	                param[iParam].setWorkflowId(workflowId);
	                // Position is the array index, so the stored parameter order is the order of
	                // the array.
	                param[iParam].setPosition(iParam);
	                dtos.getFormalParameterDto().insert(conn, param[iParam]);
	            }
            }
            
            return workflowId;
        } catch (SQLException ex) {
            throw new PersistentStateException(ex);
        }
    }
    
    private void createExceptionTable(Connection conn, long instructionId, List exceptionHandlers) {
    	if(exceptionHandlers == null)
    		return;
    	
    	try{
	    	Iterator iterExceptionHandlers = exceptionHandlers.iterator();
	    	while(iterExceptionHandlers.hasNext()){
	    		ExceptionHandler handler = (ExceptionHandler)iterExceptionHandlers.next();
	            // The handler's exception table id is set to the instruction id, which links each
	            // handler to the instruction that held it.
	            handler.setExceptionTableId(instructionId);	    		
                dtos.getExceptionHandlerDto().insert(conn, handler);
	    	}
    	} catch (SQLException ex) { 
        	throw new PersistentStateException(ex);
        }
    }
}
