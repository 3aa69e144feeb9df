package com.ibm.tivoli.orchestrator.de.jms;

import com.quasavio.kanaha.jms.JMSDestination;

import java.util.Enumeration;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * This class implements a wrapper for JMS messages to be sent to a JMS destination.<br>
 * The message carries a set of optional (key, value) pairs (Properties)
 * that are copied as string properties into the JMS message. The following names
 * are used by the Deployment Engine:<br>
 * <li><b>MessageType</b>: may hold one of the following values:
 *     <ul><b>TRANSLATED DEPLOY</b> A nested deployment request sent to the Deployment Engine
 * for further processing</ul>
 *     <ul><b>DEPLOY RESULT</b> The result of a deployment request sent by the Deployment
 *     Engine to notify the successful/ not successful end of a request</ul>
 *     <ul><b>PRIVATE DEPLOY RESULT</b> A private deployment result used internally by the
 *     Deployment Engine to notify the deployment result of a request</ul>
 * <li><b>OriginalMessageID</b>: Holds the JMSMessageID of the original JMS message the
 * request or result refers to</li>
 * <li><b>OriginalRequestID</b>: The field is used together with the OriginalMessageID
 * for the same purpose</li>
 * <li><b>SuccessStatus</b>: The field is used to notify the successful/ not successful end
 * of a deployment request</li>
 * <li><b>ErrorCode</b>: It is used, in case of unsuccessful completion of the request,
 * to carry the error code of the occurred error</li>
 * <li><b>ErrorMessage</b>: It is used, in case of unsuccessful completion of the deployment
 * request, to carry the error message of the occurred error</li>
 * <li><b>ErrorDetails</b>: It is used, in case of unsuccessful completion of the deployment
 * request, to carry additional details of the error occurred</li>
 * 
 */
class DEJMSMessage {
    public final static String IBM_COPYRIGHT =  "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
                                                "5724-F75\n" + //$NON-NLS-1$
                                                "(C) Copyright IBM Corp.  2003, 2004\n" + //$NON-NLS-1$
                                                "All Rights Reserved\n" + //$NON-NLS-1$
                                                "US Government Users Restricted Rights -Use, duplication or \n" + //$NON-NLS-1$
                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$    
    
    private Properties messageProperties = null;
    private JMSDestination jmsDestination = null;
    /**
     * Defaults allow a single attempt. After the first counted attempt, 1 > 1 is false, so a
     * failed message is not resent unless these are changed.
     */
    private int maxSendAttempts = 1;
    private int sendAttempts = 0;
    private boolean unlimitedSendAttempts = false;

    public DEJMSMessage(JMSDestination jmsDestination) {
        this.messageProperties = new Properties();
        this.jmsDestination = jmsDestination;
    }

    /**
     * A null value is skipped rather than stored, so an existing value for the key is kept and
     * Properties never receives a null.
     */
    public void setProperty(String key, String value) {
        if (value != null) {
            messageProperties.setProperty(key, value);
        }
    }
    
    /**
     * A null Integer is skipped like a null String; otherwise it is stored in decimal, e.g. 42
     * becomes "42".
     */
    public void setProperty(String key, Integer value) {
        if (value != null) {
            setProperty(key, value.intValue());
        }
    }

    /**
     * Every value is kept as a string because toJMSMessage copies all properties as JMS string
     * properties; a boolean becomes "true" or "false".
     */
    public void setProperty(String key, int value) {
        messageProperties.setProperty(key, ""+value);
    }
    
    public void setProperty(String key, long value) {
        messageProperties.setProperty(key, ""+value);
    }
    
    public void setProperty(String key, boolean value) {
        messageProperties.setProperty(key, ""+value);
    }

    /**
     * A null argument is ignored. Keys already present are overwritten, and propertyNames also
     * yields keys that exist only in the defaults of p.
     */
    public void addProperties(Properties p) {
        if (p == null)
            return;
        
        Enumeration e = p.propertyNames();
        
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            String propValue = p.getProperty(key);
            
            if (propValue != null) {
                setProperty(key, propValue);
            }
        }
    }

    /**
     * @return Returns the jmsDestination.
     */
    public JMSDestination getJMSDestination() {
        return jmsDestination;
    }
    
    /**
     * Copies the properties of this message into the given JMS message.
     * @param jmsMessage The JMS message to fill
     * @throws JMSException If a property cannot be set
     */
    public void toJMSMessage(Message jmsMessage) throws JMSException {
        addPropertiesToMessage(this.messageProperties, jmsMessage);
    }
    
    /**
     * Each entry becomes a JMS string property. setStringProperty can throw JMSException, which
     * leaves the message partly filled.
     */
    private void addPropertiesToMessage(Properties p, Message message) throws JMSException {
        if (p == null)
            return;
        
        Enumeration e = p.propertyNames();
        
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String propValue = p.getProperty(key);
            
            if (propValue != null) {
                message.setStringProperty(key, propValue);
            }
        }        
    }

    /**
     * @return Returns the maxSendAttempts.
     */
    public int getMaxSendAttempts() {
        return maxSendAttempts;
    }

    /**
     * @param maxSendAttempts The maxSendAttempts to set.
     */
    public void setMaxSendAttempts(int maxSendAttempts) {
        this.maxSendAttempts = maxSendAttempts;
    }

    /**
     * @return Returns the sendAttempts.
     */
    public int getSendAttempts() {
        return sendAttempts;
    }

    /**
     * @param sendAttempts The sendAttempts to set.
     */
    public void setSendAttempts(int sendAttempts) {
        this.sendAttempts = sendAttempts;
    }

    /**
     * @return Returns the unlimitedSendAttempts.
     */
    public boolean isUnlimitedSendAttempts() {
        return unlimitedSendAttempts;
    }

    /**
     * @param unlimitedSendAttempts The unlimitedSendAttempts to set.
     */
    public void setUnlimitedSendAttempts(boolean unlimitedSendAttempts) {
        this.unlimitedSendAttempts = unlimitedSendAttempts;
    }
    
    /**
     * True when retries are unlimited or fewer attempts have been counted than allowed. With max
     * 3, it is true after attempts 1 and 2 and false after 3.
     */
    public boolean toBeResent() {
        return isUnlimitedSendAttempts() || getMaxSendAttempts() > getSendAttempts();
    }
}
