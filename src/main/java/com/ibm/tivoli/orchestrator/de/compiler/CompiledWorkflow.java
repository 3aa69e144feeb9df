/*
 * Collects the result of one compilation: the workflow header and its formal parameters, the
 * ordered list of compiled instructions, and the compile errors and warnings. Instructions are
 * appended one at a time. Each addOperand call attaches to the most recently added instruction, so
 * operands must be added after their instruction and before the next one. setWorkflow may be
 * called only once. CompilerImpl.save later reads the workflow, the parameters and the
 * instructions to store them.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;
import com.ibm.tivoli.orchestrator.de.dto.JavaReferenceOperand;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.WorkflowReferenceOperand;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CompiledWorkflow {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    private Workflow workflow = null;

    private FormalParameter[] parameters = null;

    private List instructions = new ArrayList();

    private List compileErrors = new ArrayList();
    
    private List compileWarnings = new ArrayList();
    
    public void setWorkflow(Workflow workflow, FormalParameter[] parameters, boolean localeSensitive) {
        // Single assignment: once either field has been set, a second call throws
        // IllegalStateException.
        if (this.workflow != null || this.parameters != null) {
            throw new IllegalStateException();
        }

        this.workflow = workflow;
        this.parameters = parameters;
        // The workflow must not be null here, because the locale flag is set on it directly.
        this.workflow.setLocaleSensitive(localeSensitive);
    }

    public Workflow getWorkflow() {
        return workflow;
    }

    public FormalParameter[] getParameters() {
    	return parameters;
    }
    
    public List getInstructions() {
        return instructions;
    }

    /**
     * The list size is also the index the next addInstruction will assign; for example, with three
     * instructions this returns 3.
     */
    public int getInstructionIndex() {
        return instructions.size();
    }

    public CompiledInstruction addInstruction(String opcode, boolean xa, int sourceLine,
            int sourceColumn) {
        return addInstruction(null, opcode, xa, sourceLine, sourceColumn);            
    }
    
    public CompiledInstruction addInstruction(String name, String opcode, boolean xa, int sourceLine,
    		int sourceColumn) {
    	// The new instruction's index is the list size before the add, so each index equals its
    	// position in the list.
    	CompiledInstruction compiledInstruction = new CompiledInstruction(
    			new Instruction(instructions.size(),
    							opcode, xa, 
    							sourceLine, sourceColumn));
    	
    	compiledInstruction.setName(name);
    	instructions.add(compiledInstruction);

    	return compiledInstruction;
    }

    public void addOperand(WorkflowReferenceOperand operand) throws DuplicatedOperandException {
        // Operands always go to the last instruction added; with no instruction yet, get(-1)
        // throws IndexOutOfBoundsException.
        CompiledInstruction instr = (CompiledInstruction) instructions.get(instructions.size() - 1);
        // The operand's type is used as its key, so a second operand of the same type on one
        // instruction raises DuplicatedOperandException.
        instr.setOperand(operand.getOperandType(), operand);

    }

    public void addOperand(JavaReferenceOperand operand) throws DuplicatedOperandException {
        CompiledInstruction instr = (CompiledInstruction) instructions.get(instructions.size() - 1);
        instr.setOperand(operand.getOperandType(), operand);

    }

    public void addOperand(String name, InstructionOperand[] operand) throws DuplicatedOperandException {
        CompiledInstruction instr = (CompiledInstruction) instructions.get(instructions.size() - 1);
        instr.setOperand(name, operand);
    }
    
    public List getCompileErrors(){
    	return compileErrors;
    }
    
    public void addCompileError(WorkflowCompilationException compileError){
    	compileErrors.add(compileError);
    }
    
    /**
     * The error list holds both WorkflowCompilationException and SQLException entries, so readers
     * must check each entry's type.
     */
    public void addCompileError(SQLException compileError){
    	compileErrors.add(compileError);
    }
    
    public List getCompileWarnings(){
    	return compileWarnings;
    }
    
    public void addCompileWarning(WorkflowCompilationException compileWarning){
    	compileWarnings.add(compileWarning);
    }
    
}
