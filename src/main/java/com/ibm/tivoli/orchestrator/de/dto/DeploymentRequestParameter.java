package com.ibm.tivoli.orchestrator.de.dto;

import com.quasavio.kanaha.util.CryptoUtils;

import java.io.Serializable;

/**
 * Represents a member of a <code>DeploymentRequest</code> input parameter
 * or return parameter list.
 */
public class DeploymentRequestParameter 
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
        
    /**
     * Marks a parameter that has not been stored yet. id keeps this value until setId assigns a
     * stored id.
     */
    public static final long NEW_OBJECT_ID = -1;

    /**
     * Convenience method to create an in only parameter.
     */
    public static DeploymentRequestParameter createInputParameter(
        String name, String inputValue, boolean isEncrypted )
    {
        // The output flag stays false and outputValue stays null. The encrypted flag only records
        // that the values should be encrypted; inputValue stays as given until encrypt() runs.
        DeploymentRequestParameter param = new DeploymentRequestParameter();
        param.name = name;
        // IN only
        param.input = true;
        param.inputValue = inputValue;
        param.encrypted = isEncrypted;
        return param;
    }

    /**
     * Convenience method to create an in/out parameter.
     */
    public static DeploymentRequestParameter createInputOutputParameter(
        String name, String inputValue, boolean isEncrypted )
    {
        DeploymentRequestParameter param = new DeploymentRequestParameter();
        param.name = name;
        // IN OUT
        param.input = true;
        param.output = true;
        param.inputValue = inputValue;
        param.encrypted = isEncrypted;
        return param;
    }

    /**
     * Convenience method to create an out only parameter.
     */
    public static DeploymentRequestParameter createOutputParameter(
        String name, boolean isEncrypted )
    {
        // The input flag stays false and inputValue stays null.
        DeploymentRequestParameter param = new DeploymentRequestParameter();
        param.name = name;
        // OUT only
        param.output = true;
        param.encrypted = isEncrypted;
        return param;
    }


	/** the pk of the surrogate Key */
	private long id = NEW_OBJECT_ID;

	/**
	 * the pk of the surrogate Key
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * the pk of the surrogate Key
	 */
	public void setId(long id) {
		this.id = id;
	}

    /**
     * the parameter name
     */
	private String name;
	
	/**
	 * the parameter name
	 */
	public String getName() 
	{
		return name;
	}	
	
	/**
	 * the parameter name
	 */
	public void setName(String s) 
	{
		this.name = s;
	}	

    /**
     * the id of the owning <code>DeploymentRequest</code>
     */
    private long deploymentRequestId;
            
    /**
     * the id of the owning <code>DeploymentRequest</code>
     */
    public long getDeploymentRequestId() 
    {
        return deploymentRequestId;
    }   
            
    /**
     * the id of the owning <code>DeploymentRequest</code>
     */
    public void setDeploymentRequestId(long id) 
    {
        this.deploymentRequestId = id;
    }	

	private boolean input = false;

	/**
	 * Is this an "in" parameter
	 */
	public boolean isInput() 
	{
		return input;
	}	

	/**
	 * Is this an "in" parameter
	 */
	public void setInput(boolean b) {
		this.input = b;
	}	

	private boolean output = false;

	/**
	 * Is this an "out" parameter
	 */
	public boolean isOutput() 
	{
		return output;
	}	

	/**
	 * Is this an "out" parameter
	 */
	public void setOutput(boolean b) 
	{
		this.output = b;
	}	


	private String inputValue = null;
	
	/**
	 * The input value for an in or in/out parameter
	 */
	public String getInputValue() 
	{
		return inputValue;
	}	

	/**
	 * The input value for an in or in/out parameter
	 */
	public void setInputValue(String string) 
	{
		inputValue = string;
	}	


	private String outputValue = null;
	
	/**
	 * The output value for an out or in/out parameter
	 */
	public String getOutputValue() 
	{
		return outputValue;
	}	

	/**
	 * The output value for an out or in/out parameter
	 */
	public void setOutputValue(String string) 
	{
		outputValue = string;
	}	

    
    /**
     * Marks which parameters encrypt and decrypt act on. It never tracks whether the values are
     * encrypted right now.
     */
    private boolean encrypted = false;
	
    public boolean isEncrypted() 
    {
        return encrypted;
    }
    
    public void setEncrypted(boolean b) 
    {
        encrypted = b;
    }   
    

    /**
     * Does nothing when encrypted is false. Otherwise both values are replaced in place. Nothing
     * records that this has been done, so a second call encrypts the values again. Pair each
     * encrypt with exactly one decrypt.
     */
    public void encrypt()
    {
        if ( ! this.isEncrypted() ) return;
        this.setInputValue( CryptoUtils.dbEncrypt( this.getInputValue() ) );
        this.setOutputValue( CryptoUtils.dbEncrypt( this.getOutputValue() ) );
        return;
    }
    
    /**
     * Does nothing when encrypted is false. Otherwise both values are replaced, assuming they came
     * from encrypt. Calling it on values that are already plain decrypts them again.
     */
    public void decrypt()
    {
        if ( ! this.isEncrypted() ) return;
        this.setInputValue( CryptoUtils.dbDecrypt( this.getInputValue() ) );
        this.setOutputValue( CryptoUtils.dbDecrypt( this.getOutputValue() ) );
        return;
    }
}
