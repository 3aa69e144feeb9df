package com.ibm.tivoli.orchestrator.de.instruction.impl;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.ibm.tivoli.orchestrator.de.util.SortingOrder;

import java.util.Comparator;

/**
 * A java plugin parameter comparator, which compares two instances of {@link 
 * com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo} using
 * {@link com.ibm.tivoli.orchestrator.de.util.SortingOrder#compare(Object, Object)}
 */
public class JavaPluginParameterComparator implements Comparator {
    public static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-F75\n" +
        "(C) Copyright Acme Systems  2003, 2004\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" + 
        "Use, duplication or \n" + 
        "disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; 
    
    /**
     * Compares two java plugin parameters based on {@link JavaPluginParameterInfo#getName()}
     */ 
    public int compare(Object o1, Object o2) {
        JavaPluginParameterInfo p1 = (JavaPluginParameterInfo) o1;
        JavaPluginParameterInfo p2 = (JavaPluginParameterInfo) o2;
        // Orders by name alone. An argument that is not a JavaPluginParameterInfo fails the cast
        // with ClassCastException.
        return SortingOrder.compare(p1.getName(), p2.getName());
    }
    
    /**
     * Identity equals
     */ 
    public boolean equals(Object other) {
        // Two comparators are equal only if they are the same instance, which keeps this
        // consistent with the inherited hashCode.
        return other == this;
	}
}
