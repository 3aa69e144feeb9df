/*
 * Holds one lexical token of the query language: an integer type code plus the matched text. The
 * type constants double as indexes into tokensTable, which gives each type its printable spelling
 * through value(int). When the scanner reports an OBJECT, the constructor first checks the text
 * against the reserved words, so a word such as "and" becomes AND instead of OBJECT.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

public class Token {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private int type;
    private String value;
    /**
     * Index range of the reserved words in tokensTable; the constructor's scan assumes the entries
     * from here to lastReservedWord are sorted case-insensitively.
     */
    private static final int firstReservedWord = 6;
    private static final int lastReservedWord = 7;

    public static final int SLASH = 0;
    public static final int DOLLAR_SIGN = 1;
    public static final int AT_SIGN = 2;
    public static final int LBRACKET = 3;
    public static final int RBRACKET = 4;
    public static final int EQUAL = 5;
    public static final int AND = 6;
    public static final int ORDER_BY = 7;
    public static final int LETTER = 8;
    public static final int OBJECT = 9;
    public static final int VALUE = 10;
    public static final int ATTRIBUTE = 11;
    public static final int VARIABLE = 12;
    public static final int EOQ = 13;
    public static final int ERROR = 14;

    /**
     * Only OBJECT tokens are checked against reserved words; every other type code is stored as
     * given, and the value is stored unchanged in every case.
     */
    public Token ( int tokenType, String value) 
    {
        if( tokenType == OBJECT)
        //check if token is reserved word
        {
            boolean found = false;
            int currentTokenType = firstReservedWord;
            while (!found)
            {
                // compareToIgnoreCase throws NullPointerException for a null value, so OBJECT
                // tokens need non-null text.
                int check = tokensTable[currentTokenType].compareToIgnoreCase(value);
                if (check == 0)
                {
                    type = currentTokenType;
                    found = true;
                }
                else
                {
                     // A positive result means the table entry sorts after the value, so no later
                     // reserved word can match. For example "name" is past "and" but before
                     // "orderBy", so it becomes OBJECT. "zeta" is past both and stops at
                     // lastReservedWord, also as OBJECT. "AND" matches index 6 and becomes AND.
                     if(check > 0 || currentTokenType == lastReservedWord)
                    {
                        type = OBJECT;
                        found = true;
                    }
                    else
                    {
                        currentTokenType++;
                    }
                }
            }
        }
        else
        {
            type = tokenType;
        }
        this.value = value;
    } 

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Index 0 to 14 only; any other code throws ArrayIndexOutOfBoundsException.
     */
    public static String value(int tokenType) {
        return tokensTable[tokenType];
    }

    public String toString() {
        return (new StringBuffer("TokenType = ").append(type).append(", value = ").append(value)).toString();
    }

    /**
     * Entry order must match the type constants above, because both the reserved-word scan and
     * value(int) index this array by type code.
     */
    private static String tokensTable []= {"/", "$", "@", "[", "]", "=", "and", "orderBy", 
                                    "<letter>", "<object>", "<value>", "<attribute>", "<variable>", "", "<error>"};


}
