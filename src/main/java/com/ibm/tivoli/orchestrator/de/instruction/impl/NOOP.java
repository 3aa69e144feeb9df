/*
 * Adds nothing of its own beyond the opcode, so executing it runs only the inherited behaviour of
 * the base executor.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

/**
 * NOOP instruction executor.
 */
public class NOOP extends AbstractInstructionExecutor {
  
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-F75\n" + "(C) Copyright Acme Systems  2003, 2004\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights -" + "Use, duplication or \n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
  public static final String OPCODE = "NOOP";
  public static final boolean XA = true;
  
  public String getOpcode() {
	return OPCODE;
  }
}
