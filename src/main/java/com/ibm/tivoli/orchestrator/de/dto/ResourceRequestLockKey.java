/*
 * A serializable holder for one lock record: the ids of the DCM object and of the request as ints,
 * the lock key as a boxed Long and the time it was acquired. All fields are set and read through
 * plain accessors, with no checks between them.
 */
package com.ibm.tivoli.orchestrator.de.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A lock key that a deployment request holds on a DCM object
 * (<code>RESOURCE_REQUEST_LOCK_KEY</code>).
 */
public class ResourceRequestLockKey 
	implements Serializable
{
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n"
		+ "5724-F75\n"
		+ "(C) Copyright IBM Corp.  2003, 2004\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights -"
		+ "Use, duplication or \n"
		+ "disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.";

	public ResourceRequestLockKey() { }

	private int dcmObjectId;

	public int getDcmObjectId() 
	{
		return dcmObjectId;
	}

	public void setDcmObjectId(int dcmObjectId) 
	{
		this.dcmObjectId = dcmObjectId;
	}

	private int requestId;

	public int getRequestId() 
	{
		return requestId;
	}

	public void setRequestId(int requestId) 
	{
		this.requestId = requestId;
	}

	/**
	 * Boxed, so it can hold null, unlike the two int ids.
	 */
	private Long lockKey;

	public Long getLockKey() 
	{
		return lockKey;
	}

	public void setLockKey(Long lockKey) 
	{
		this.lockKey = lockKey;
	}

	/**
	 * The setter stores the Date it is given and the getter returns that same object, so a change
	 * a caller makes to it also changes this holder.
	 */
	private Date acquireDatetime;

	public Date getAcquireDatetime() 
	{
		return acquireDatetime;
	}

	public void setAcquireDatetime(Date acquireDatetime) 
	{
		this.acquireDatetime = acquireDatetime;
	}
}
