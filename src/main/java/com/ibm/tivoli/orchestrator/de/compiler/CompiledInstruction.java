/*
 * Holds one instruction while the compiler builds it: the wrapped Instruction, its named operands,
 * its exception handlers and an optional name. Operands are keyed by name, and each name may be
 * set only once; a second setOperand with the same name throws DuplicatedOperandException instead
 * of replacing the value. The operand map mixes single InstructionOperand values with
 * InstructionOperand arrays, and CompilerImpl.createOperands tells them apart by type when saving.
 */
package com.ibm.tivoli.orchestrator.de.compiler;

import com.ibm.tivoli.orchestrator.de.dto.ExceptionHandler;
import com.ibm.tivoli.orchestrator.de.dto.Instruction;
import com.ibm.tivoli.orchestrator.de.dto.InstructionOperand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompiledInstruction {

    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

    private Instruction instruction;

    /**
     * Each value is either one InstructionOperand or an InstructionOperand[];
     * CompilerImpl.createOperands rejects any other type with IllegalArgumentException.
     */
    private Map operands = new HashMap();

    CompiledInstruction(Instruction instruction) {
        super();
        this.instruction = instruction;
    }

    public void setOperand(String name, InstructionOperand operand) throws DuplicatedOperandException {
        if (this.operands.containsKey(name)) {
            // The reported position is taken from the operand being added, not from the one
            // already stored under that name.
            throw new DuplicatedOperandException(name, operand.getSourceLine(),
                    operand.getSourceColumn());
        }
        this.operands.put(name, operand);
    }

    public void setOperand(String name, InstructionOperand[] operand) throws DuplicatedOperandException {
        if (this.operands.containsKey(name)) {
            // An empty array has no position of its own, so the instruction's line and column are
            // reported instead.
            if (operand.length > 0) {
                throw new DuplicatedOperandException(name,
                        operand[0].getSourceLine(), operand[0].getSourceColumn());
            }
            throw new DuplicatedOperandException(name,
                    instruction.getSourceLine(), instruction.getSourceColumn());
        }
        this.operands.put(name, operand);
    }

    /**
     * Returns the live map, not a copy; CompilerImpl iterates it when saving.
     */
    public Map getOperands() {
        return operands;
    }

    public Instruction getInstruction() {
        return instruction;
    }

    private ArrayList exceptionHandlers = new ArrayList();

    /**
     * add an ExceptionHandler to this instruction
     *
     * @param exceptionHandler the ExceptionHandler
     */
    public void addExceptionHandler(ExceptionHandler exceptionHandler) {
        // Null handlers are dropped, so every entry in the list is a real handler when
        // createExceptionTable inserts it.
        if (exceptionHandler == null)
            return;

        exceptionHandlers.add(exceptionHandler);
    }

    /**
     * get the exceptionHandlers for this instruction
     *
     * @return the exceptionHandlers
     */
    public List getExceptionHandlers() {
        return exceptionHandlers;
    }

    private String name;

    /**
     * Get the name.
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    /**
     * Set the name.
     * @param name the name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
}
