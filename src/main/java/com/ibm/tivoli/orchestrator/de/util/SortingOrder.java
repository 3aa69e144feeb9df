package com.ibm.tivoli.orchestrator.de.util;

import java.text.Collator;
import java.util.Locale;

/**
 * Locale aware string comparison used for sorting.
 */
public class SortingOrder {
   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
      "\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004" + 
      "\nAll Rights Reserved\n" +
      "US Government Users Restricted Rights -Use, duplication or " + 
      "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
   
   /**
    * A fixed locale keeps the sort order independent of the JVM default locale.
    */
   public static final Locale LOCALE = Locale.US;

   /**
    * Compares the two strings using the collator of {@link #LOCALE}.
    */
   public static int compare(String type1, String type2) {
      // A new collator is obtained on each call.
      Collator collator = Collator.getInstance(LOCALE);
      return collator.compare(type1, type2);
   }
   
   private SortingOrder(){}
}
