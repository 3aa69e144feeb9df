/*
 * A mutable, serializable record of one workflow invocation that has not finished. It is tied to
 * its execution thread and linked to its neighbouring frames only through parent and next frame
 * ids. It holds no logic, so callers build and walk the chain. A frame's id stays NEW_OBJECT_ID
 * until setId assigns one.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;

/**
 * The Call Stack maintains a sequence of <code>CallStackFrame</code> objects that track
 * progress through <code>Workflow</code> invocations that have not yet been
 * completed.
 */
public class CallStackFrame
    implements Serializable
{
	/**
	 * Leaves every Long field null, the thread id at 0, the id at NEW_OBJECT_ID and callLevel at
	 * FIRST_CALL_LEVEL.
	 */
	public CallStackFrame() {}

    public CallStackFrame(long workflowExecutionThreadId, Long parentFrameId) 
    {
        this.workflowExecutionThreadId = workflowExecutionThreadId;
        this.parentFrameId = parentFrameId;
    }

    /**
     * parentFrameId stays null here, unlike the two-argument form.
     */
    public CallStackFrame(long workflowExecutionThreadId) 
    {
        this.workflowExecutionThreadId = workflowExecutionThreadId;
    }

    /**
     * The sentinel -1 marks a frame that has not been given an id yet.
     */
    public static final long NEW_OBJECT_ID = -1;
    
	private long id = NEW_OBJECT_ID;

	public long getId() 
	{
		return id;
	}

	public void setId(long id) 
	{
		this.id = id;
	}

	/**
	 * Nullable: null means that no parent frame id has been recorded.
	 */
	private Long parentFrameId;
	
	public Long getParentFrameId() 
	{
		return parentFrameId;
	}

	public void setParentFrameId(Long parentFrameId) 
	{
		this.parentFrameId = parentFrameId;
	}
    
    public void setReturnInstructionId( Long returnInstructionId )
    {
        this.returnInstructionId = returnInstructionId;
    }


    public Long getReturnInstructionId()
    {
        return returnInstructionId;
    }

	private Long returnInstructionId;
	
	private long workflowExecutionThreadId;

	public long getWorkflowExecutionThreadId() 
	{
		return workflowExecutionThreadId;
	}

	public void setWorkflowExecutionThreadId(long workflowExecutionThreadId) 
	{
		this.workflowExecutionThreadId = workflowExecutionThreadId;
	}

	private Long exceptionTableId;

	public Long getExceptionTableId() 
	{
		return exceptionTableId;
	}

	public void setExceptionTableId(Long exceptionTableId) 
	{
		this.exceptionTableId = exceptionTableId;
	}

    private Long nextFrameId;
	
    public Long getNextFrameId() 
    {
            return nextFrameId;
    }

    public void setNextFrameId(Long nextFrameId) 
    {
            this.nextFrameId = nextFrameId;
    }

    /**
     * This overload boxes a primitive id, while the Long overload also accepts null to clear the
     * link.
     */
    public void setNextFrameId( long nextFrameId )
    {
            this.nextFrameId = new Long (nextFrameId);
    }
    
    private Long workflowId;

    public Long getWorkflowId()
    {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId)
    {
        this.workflowId = workflowId;
    }
                                                          
    /**
     * This overload boxes the primitive, while the Long overload can set null.
     */
    public void setWorkflowId( long workflowId )
    {
        this.workflowId = new Long(workflowId);
    }

    public static final int FIRST_CALL_LEVEL = 0;
    /**
     * A new frame starts at level 0, and only setCallLevel changes it.
     */
    private int callLevel = FIRST_CALL_LEVEL;

    public int getCallLevel( )
    {
        return callLevel;
    }

    public void setCallLevel( int callLevel )
    {
        this.callLevel = callLevel;
    }
}
