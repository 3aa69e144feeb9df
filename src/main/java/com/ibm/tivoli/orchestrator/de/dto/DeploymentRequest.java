package com.ibm.tivoli.orchestrator.de.dto;

import com.ibm.tivoli.orchestrator.de.engine.UnexpectedDeploymentEngineException;
import com.quasavio.kanaha.de.DeploymentException;
import com.quasavio.kanaha.util.exception.KanahaException;
import com.quasavio.kanaha.util.logging.TIOLogger;

import java.io.Serializable;
import java.util.Date;

/**
 * A request to run a workflow, together with its processing state and
 * error information.
 */
public class DeploymentRequest 
    implements Serializable
{
    private static TIOLogger log = 
        TIOLogger.getTIOLogger(DeploymentRequest.class);

    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n"
        + "5724-F75\n"
        + "(C) Copyright IBM Corp.  2003, 2004\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -"
        + "Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.";
        
    /**
     * Marks a request that has not been stored yet. id keeps this value until setId assigns a
     * stored id.
     */
    public static final long NEW_OBJECT_ID = -1;

    /**
     * These are the only values getStatus returns.
     */
    public static String STATUS_SUCCESS = "success";
    public static String STATUS_IN_PROGRESS = "in-progress";    
    public static String STATUS_CANCELLED = "cancelled";
    public static String STATUS_FAILED = "failed";
    public static String STATUS_CREATED = "created";

	/** long identifier */
	private long id = NEW_OBJECT_ID;
	
    /**
     * JMS Message-ID for the original request.
     */
    private String originalJmsMessageId = null;

	/** error information */
	private String errorCode = null;
	
    /**
     * The total stored length, truncation marker included. Longer messages are cut down to it.
     */
    private static final int MAX_ERROR_MESSAGE_LENGTH = 4000;
    
    /**
     * This text will be appended on the end of errorMessage if the 
     * errorMessage is truncated to fit in the db.
     */
    static final String TRUNCATED_TEXT = "[TRUNCATED TO MAX SIZE]";
    
	private String errorMessage = null;

    private String errorDetail = null;
	    
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

    /**
     * JMS Message-ID for the original request.
     */
	public String getOriginalJmsMessageId()
    {
        return originalJmsMessageId;
    }
    	    
    public void setOriginalJmsMessageId( String originalJmsMessageId )
    {
        this.originalJmsMessageId = originalJmsMessageId;
    }

	public String getErrorCode()
    {
        return errorCode;
    }
    

    public void setErrorCode( String errorCode )
    {
        this.errorCode = errorCode;
    }
    

	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Null and strings of up to 4000 characters are stored unchanged. For a 5000-character
	 * message, the first 4000 - 23 = 3977 characters are kept and the 23-character marker is
	 * added, giving exactly 4000. The full text is logged at warn level before it is cut.
	 */
	public void setErrorMessage(String string) 
    {    
        if ( string != null 
            && string.length() > MAX_ERROR_MESSAGE_LENGTH ) 
        {
        	log.warn( "DeploymentRequest.errorMessage truncated to " 
        			+ MAX_ERROR_MESSAGE_LENGTH + " characters."
                    +  "\nUntruncated errorMessage:\n"
        			+ string);
    	    
        	// throw away excess chars
        	String truncatedMessage = 
                string.substring( 0, MAX_ERROR_MESSAGE_LENGTH 
                                    - TRUNCATED_TEXT.length() );
        	// mark the message as truncated
        	truncatedMessage += TRUNCATED_TEXT;

            this.errorMessage = truncatedMessage;
        } else  {
            this.errorMessage = string;
        }
    }    
    

    public String getErrorDetail( )
    {
        return errorDetail;
    }
    

    public void setErrorDetail( String string )
    {
        this.errorDetail = string;
    }
    

    /** Is the request currently being processed. */
	private boolean inProgress = false;

	/** Is request complete? false if initial state or error occurred. */
	private boolean successful = false;

	public boolean isInProgress() 
	{
		return inProgress;
	}	
	
	public void setInProgress(boolean b) 
	{
		this.inProgress = b;
	}	

    public boolean isSuccessful() 
	{
		return successful;
	}	

    public void setSuccessful(boolean b) 
	{
		this.successful = b;
	}	
	

    /**
     * Zero means processing was never attempted. getStatus relies on this to tell "created" from
     * "failed".
     */
    private int attempts = 0;
        
    /** Number of processing attempts */
    public int getAttempts()
    {
        return attempts;
    }
    
    public void setAttempts( int attempts )
    {
        this.attempts = attempts;
    }
    

    /**
     * Any other exception is wrapped in UnexpectedDeploymentEngineException, so the overload below
     * can always read an error code and a log string. A null argument leaves every field
     * unchanged.
     */
    public void setErrorInfo( Exception exception )
    {
        if ( exception == null )
        {
            // Do nothing if we were passed a null.
            return;
        }
        KanahaException kanahaException;
        if ( exception instanceof KanahaException )
        {
            kanahaException = (KanahaException) exception;
        } else {
            kanahaException = new UnexpectedDeploymentEngineException( exception );
        }
        setErrorInfo( kanahaException );
    }
    
    
    /**
     * Clears successful but does not touch inProgress, attempts or cancelled. After this call
     * getStatus can still return in-progress, created or cancelled, depending on those fields.
     * errorMessage goes through setErrorMessage, so it is also truncated to 4000 characters.
     */
    public void setErrorInfo( KanahaException kanahaException )
    {
        if ( kanahaException == null )
        {
            // Do nothing if we were passed a null.
            return;
        }

        setSuccessful( false );
        setErrorCode( kanahaException.getErrorCode().getName() );
        setErrorMessage( kanahaException.getMessage() );
        
        // If the exception is a subclass of DeploymentException which can 
        // have a sourceLine number associated with it, include that at the
        // beginning of the detail if it is available.
        if ( kanahaException instanceof DeploymentException )
        {
            String errorDetail = kanahaException.getLogString();   
            DeploymentException deEx = (DeploymentException) kanahaException;
            // A line is prepended only when a position is known. For example: "Workflow line:
            // 12\n" followed by the log string.
            if ( deEx.hasSourcePosition() )
            {
                errorDetail = "Workflow line: " 
                                + deEx.getSourceLine() + '\n' 
                                + errorDetail;
            }
            setErrorDetail( errorDetail );
        } else {
            setErrorDetail( kanahaException.getLogString() );
        }
    }
    

    private String workflowName;

    /** 
     * Name of <code>Workflow</code> or <code>LogicalOperationImpl</code>
     * to be invoked.
     */
    public String getWorkflowName()
    {
        return workflowName;
    }
    

    public void setWorkflowName( String workflowName )
    {
        this.workflowName = workflowName;
    }
    

    /** Attribute to control in which context the workflow should execute (if LogicalOperation)*/
    private String logicalOperationInfoId = null;

    /**
     * Gets the logicalOperationInfoId attribute
     */
    public String getLogicalOperationInfoId() {
        return this.logicalOperationInfoId;
    }


    /**
     * Sets the logicalOperationInfoId attribute
     */
    public void setLogicalOperationInfoId(String logicalOperationInfoId) {
        this.logicalOperationInfoId = logicalOperationInfoId;
    }
    

    /** 
     * Was the request cancelled before it completed?  
     */
    private boolean cancelled = false;

    public boolean isCancelled()
    {
        return cancelled;
    }
    

    public void setCancelled( boolean cancelled )
    {
        this.cancelled = cancelled;
    }


    /**
     * Date the request was created.
     */
    private Date createDatetime = new Date();
    
    public Date getCreateDatetime()
    {
        return createDatetime;
    }
    
    public void setCreateDatetime( Date createDate )
    {
        this.createDatetime = createDate;
    }

    /**
     * Name of user who created the request.
     */
    public String createUserName;
    
    public String getCreateUserName()
    {
        return createUserName;
    }
    
    public void setCreateUserName( String createUserName )
    {
        this.createUserName = createUserName;
    }
    

    /**
     * Returns a status String which is one of the following:<ul>
     *      <li>created - request has not been processed yet.
     *      <li>failed - processing attempted and failed.
     *      <li>in-progress - request was processed but is not complete.
     *      <li>success - request was successfully processed.
     *      <li>cancelled - request was cancelled by a user.
     *  </ul>
     * @return status as an enum string
     */
    public String getStatus()
    {
        // Checks run in order, and cancelled overrides every other field. With successful false
        // and inProgress false, attempts 0 gives created and attempts 2 gives failed. successful
        // true with inProgress false gives success. inProgress true always gives in-progress.
        if ( cancelled )
        {
            return STATUS_CANCELLED;
        }

        if ( ! successful && ! inProgress && attempts == 0 )
        {
            return STATUS_CREATED;
        }
        if ( ! successful && ! inProgress && attempts > 0 )
        {
            return STATUS_FAILED;
        }
        if ( successful && ! inProgress )
        {
            return STATUS_SUCCESS;
        }
        if ( inProgress )
        {
            return STATUS_IN_PROGRESS;
        }
        // Reached only when successful and inProgress are both false and attempts is negative.
        return STATUS_CREATED;
    }
}
