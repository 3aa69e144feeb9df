/*
 * Leaf node holding comment text. The text is built from character chunks or replaced directly
 * with setText, and traversal is a single visit call.
 */
package com.ibm.tivoli.orchestrator.de.ast;

public class CommentNode extends ASTNode implements CDATANode {

    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-F75\n" +
    "(C) Copyright IBM Corp.  2003, 2004\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights -Use, duplication or \n" +
    "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static final String ELEMENT = "comment";

    private String text;

    public CommentNode() {
        super(ELEMENT);
    }

    /**
     * The first chunk creates the text; each later chunk is appended, so two calls with "ab" and
     * "cd" give "abcd".
     */
    public void characters(char[] characters, int start, int length) {
        if (text==null) {
            text = new String(characters, start, length);
        } else {
            text = new StringBuffer(text).append(new String(characters, start, length)).toString();
        }
    }

    /**
     * Always throws, so comments cannot be nested.
     */
    public CommentNode addCommentNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overwrites text collected from characters; later chunks append to this value.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void traverse(ASTVisitor visitor) {
        visitor.visit(this);
    }

}
