/*
 * Names each product error by a category prefix and a full name, and formats it as readable text.
 * Codes are fixed constants built through the protected constructor. getMessage uses the length of
 * the category prefix to split the name into message id and description, then appends any message
 * parameters.
 */
package com.quasavio.kanaha.util.exception;

import java.io.Serializable;

/**
 * Error code framework: an error code belongs to a category (its prefix) and
 * has a number and a name. The name starts with the message id
 * (e.g. <code>COPDEX123E</code>) followed by a short description.
 */
public class ErrorCode implements Serializable {

    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Vendor\n" +
        "5724-F75\n" +
        "(C) Copyright Acme Vendor  2003, 2004\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \n" +
        "disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** The category (component prefix) of an error code. */
    public static final class Category implements Serializable {
        /**
         * Categories exist only as these three constants, because the constructor is private to
         * ErrorCode. Each prefix is six characters.
         */
        public static final Category COM = new Category("COPCOM");
        public static final Category TDM = new Category("COPTDM");
        public static final Category DEX = new Category("COPDEX");

        private final String prefix;

        private Category(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Each name begins with its category prefix, its number as three digits and the letter E,
     * which is the layout getMessage relies on when it splits the name.
     */
    public static final transient ErrorCode COPCOM140EunexpectedKanahaException =
        new ErrorCode(Category.COM, 140, "COPCOM140EunexpectedKanahaException");
    public static final transient ErrorCode COPTDM039EccCannotfindthelo_perationnotfound =
        new ErrorCode(Category.TDM, 39, "COPTDM039EccCannotfindthelo_perationnotfound");
    public static final transient ErrorCode COPTDM076EdeCannotFindMatchingClientCredentials =
        new ErrorCode(Category.TDM, 76, "COPTDM076EdeCannotFindMatchingClientCredentials");
    public static final transient ErrorCode COPTDM085EdeCannotFindSapWithCredentialsKey =
        new ErrorCode(Category.TDM, 85, "COPTDM085EdeCannotFindSapWithCredentialsKey");
    public static final transient ErrorCode COPTDM094EdeCannotLocateLocalServer =
        new ErrorCode(Category.TDM, 94, "COPTDM094EdeCannotLocateLocalServer");
    public static final transient ErrorCode COPTDM106EdeIncompatibleSapConnection =
        new ErrorCode(Category.TDM, 106, "COPTDM106EdeIncompatibleSapConnection");
    public static final transient ErrorCode COPTDM126EinvalidPasswordCredentials =
        new ErrorCode(Category.TDM, 126, "COPTDM126EinvalidPasswordCredentials");

    private final Category category;
    private final String name;

    protected ErrorCode(Category category, int codeId, String name) {
        this.category = category;
        this.name = name;
    }

    /** The full name, e.g. <code>COPDEX123EworkflowThrownException</code>. */
    public String getName() {
        return name;
    }

    /**
     * The message of this error code with its parameters: the message id, the
     * description and the parameters, e.g.
     * <code>COPDEX050E wiNoSuchVariable: x</code>.
     */
    public String getMessage(String[] messageParameters) {
        StringBuffer message = new StringBuffer();
        // The message id is the prefix plus four characters (three digits and a severity letter).
        // For COPCOM140EunexpectedKanahaException this gives 6 + 4 = 10, which splits the name
        // into COPCOM140E and unexpectedKanahaException.
        int idLength = category.getPrefix().length() + 4;
        // A name no longer than the id, such as COPCOM140E alone, is appended whole with no
        // trailing space.
        if (name.length() > idLength) {
            message.append(name.substring(0, idLength)).append(' ').append(name.substring(idLength));
        } else {
            message.append(name);
        }
        // A null or empty array adds nothing, so getMessage() gives the same text as an empty
        // array. A null element is appended as the text null.
        if (messageParameters != null && messageParameters.length > 0) {
            message.append(": ");
            // Parameters are joined with a comma and a space: {"a", "b"} yields COPCOM140E
            // unexpectedKanahaException: a, b.
            for (int i = 0; i < messageParameters.length; i++) {
                if (i > 0) {
                    message.append(", ");
                }
                message.append(messageParameters[i]);
            }
        }
        return message.toString();
    }

    public String getMessage() {
        return getMessage(null);
    }
}
