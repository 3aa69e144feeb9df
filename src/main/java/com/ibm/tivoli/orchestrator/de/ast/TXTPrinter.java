/*
 * Turns a workflow syntax tree back into indented workflow source text. It does this as a visitor:
 * each node's traverse calls the matching visit method, which appends the statement's text to one
 * shared buffer, and endVisit closes blocks with endif, done or endtry. Nested statements get
 * deeper indentation because visit(ScopeNode) raises the level around its activities, and each
 * newLine pads by level times indentSize spaces. A few visits (while, parameter bindings,
 * scriptlet) print their own children and return false so the node's traverse does not print them
 * again. Read the text with getTXTString after traversal; the buffer is never reset, so one
 * instance collects everything it visits.
 */
package com.ibm.tivoli.orchestrator.de.ast;

/**
 * Utility class to produce a pretty print of an AST.
 */
public class TXTPrinter implements ASTVisitor {

  public static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor Inc.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

  /**
   * Collects all printed text; every visit method appends here and getTXTString reads it.
   */
  private StringBuffer output;

  /**
   * Current nesting depth in levels, not spaces; changed only by indent and unindent around a
   * scope.
   */
  private int indent;

  /**
   * Spaces per nesting level, 4 by default; setIndentSize changes it for lines written afterwards.
   */
  private int indentSize;

  /**
   * Constructor for TXTPrinter.
   */
  public TXTPrinter() {
    output = new StringBuffer(1000);
    indent = 0;
    indentSize = 4;
  }

  /**
   * Writes indent * indentSize spaces, e.g. depth 2 with size 4 gives 8 spaces; if either is zero
   * or negative nothing is written.
   */
  private void printIndentation() {
    for (int i = 0; i < indent; i++) {
      for (int j = 0; j < indentSize; j++) {
        output.append(' ');
      }
    }
  }

  /**
   * Statements break the line first and then indent, leaving the new line open so later parts such
   * as " then" or an assigned value can join the same line.
   */
  private void newLine() {
    output.append('\n');
    printIndentation();
  }

  private void indent() {
    indent++;
  }

  private void unindent() {
    indent--;
  }

  /**
   * Returns the output TXT string.
   * 
   * @return the output TXT string
   */
  public String getTXTString() {
    return output.toString();
  }

  /**
   * Process a comment node.
   * 
   * @param comment
   *          comment node to be processed.
   */
  public void visit(CommentNode comment) {
    // The first comment gets no leading line break, so the output does not start with an empty
    // line.
    if (output.length() > 0)
      newLine();
    output.append('#');
    // A comment with null text still prints a lone '#'.
    if (comment.getText() != null)
      output.append(comment.getText());
  }

  /**
   * Process an empty line node.
   * 
   * @param node
   *          empty line node to be processed.
   */
  public void visit(EmptyLineNode node) {
    // Only breaks the line; the next statement breaks again, which leaves a blank line (holding
    // only indentation spaces).
    newLine();
  }

  /**
   * Process the workflow file.
   * 
   * @param node
   *          workflow file node to be processed.
   */
  public boolean visit(WorkflowFileNode node) {
    // Adds no text; returning true lets the file node go on to print its comments and workflow.
    return true;
  }

  public void endVisit(WorkflowFileNode node) {
  }

  /**
   * Process a workflow node.
   * 
   * @param node
   *          workflow node to be processed.
   */
  public boolean visit(WorkflowNode node) {
    // Breaks only when text precedes the header, e.g. leading comments from the file node.
    if (output.length() != 0)
      newLine();
    output.append("workflow ").append(node.getName());
    ParameterNode[] params = node.getParameters();
    // With no parameters no parentheses are written; two parameters print as "(K1 a, K2 encrypted
    // b)", kind first, then the optional encrypted flag, then the name.
    if (params.length > 0) {
      output.append('(');
      for (int iParam = 0; iParam < params.length; iParam++) {
        output.append(params[iParam].getKind()).append(' ');
        if (params[iParam].isEncrypted())
          output.append("encrypted ");
        output.append(params[iParam].getName());
        // The separator goes only between parameters, never after the last.
        if (iParam != params.length - 1)
          output.append(", ");

      }
      output.append(')');
    }
    if (node.getImplementsLogicalOperation() != null) {
      output.append(" implements ").append(node.getImplementsLogicalOperation());
    }
    // Only the non-default setting is written, so a locale-sensitive workflow prints no flag.
    if (!node.isLocaleSensitive()) {
      output.append(" LocaleInsensitive ");
    }
    // Returning true lets WorkflowNode.traverse print the body scope, which indents it one level.
    return true;
  }

  public void endVisit(WorkflowNode node) {
  }

  public void visit(EmptyNode node) {
    newLine();
    output.append("noop");
  }

  public boolean visit(InvokeNode node) {
    newLine();
    // Only the "java" type gets a prefix; every other type prints the operation name bare.
    if ("java".equals(node.getType())) {
      output.append("java:");
    }

    output.append(node.getOperation());
    return true;
  }

  public void endVisit(InvokeNode node) {
  }

  public boolean visit(VariableNode node) {
    newLine();
    output.append("var ");
    if (node.isEncrypted())
      output.append("encrypted ");
    output.append(node.getName());
    // " = " is written only when there is an initializer; VariableNode.traverse then prints the
    // value on this same line, e.g. var encrypted x = "a".
    if (node.getExpressionNode() != null)
      output.append(" = ");

    return true;
  }

  public void endVisit(VariableNode node) {
  }

  /**
   * Leaves the line open: visit(ThenNode) appends " then" without a line break, so whatever is
   * printed between the two stays on this line.
   */
  public boolean visit(IfNode node) {
    newLine();
    output.append("if ");
    return true;
  }

  /**
   * Runs after the scopes have unindented, so endif lines up with its if.
   */
  public void endVisit(IfNode node) {
    newLine();
    output.append("endif");
  }

  /**
   * No line break, so " then" joins the if line; the branch's scope then indents its statements.
   */
  public void visit(ThenNode node) {
    output.append(" then");
  }

  public void endVisit(ThenNode node) {
  }

  /**
   * Printed at the if's own level, since the then scope has already unindented.
   */
  public void visit(ElseNode node) {
    newLine();
    output.append("else");
  }

  public void endVisit(ElseNode node) {
  }

  /**
   * Prints the condition between "while " and " do" and then the body itself; returning false
   * keeps WhileNode.traverse from printing them again, while endVisit still runs and writes done.
   */
  public boolean visit(WhileNode node) {
    newLine();
    output.append("while ");
    node.getExpressionNode().traverse(this);
    output.append(" do");
    node.getScope().traverse(this);
    return false;
  }

  public void endVisit(WhileNode node) {
    newLine();
    output.append("done");
  }

  public boolean visit(ForEachNode node) {
    newLine();
    // The select text is escaped and wrapped, e.g. select x)y prints as DCMQuery(x\)y).
    output.append("foreach ").append(node.getVariable()).append(" in ").append(
      getDCMQueryExpression(node.getSelect())).append(" do");

    return true;
  }

  public void endVisit(ForEachNode node) {
    newLine();
    output.append("done");
  }

  public boolean visit(AssignNode node) {
    newLine();
    // The assigned value is printed next, on this line, by the expression's visit.
    output.append(node.getName()).append(" = ");
    return true;
  }

  public void endVisit(AssignNode node) {
  }

  public boolean visit(ExpressionNode node) {
    // A null language prints a "<null>" marker and gets no closer in endVisit.
    if (node.getLanguage() == null)
      output.append("<null>");
    else if ("ExplicitValue".equals(node.getLanguage()))
        output.append('"').append(escapeExplicitValue(node.getText())).append('"');
    else {
        // Variable references print their text as is, with no quotes or escaping.
        if ("Variable".equals(node.getLanguage())) {
            output.append(node.getText());
        } else {
            output.append(node.getLanguage());
            // Other languages print their name and an opener, and endVisit adds the matching
            // closer; e.g. Jython text f(a) prints as Jython(f(a\)), while Java text is put
            // between brackets unescaped.
            if ("Java".equals(node.getLanguage()))
              output.append('[').append(node.getText());
            else if ("Jython".equals(node.getLanguage()))
              output.append('(').append(escapeJythonExpression(node.getText()));
            else if ("DCMQuery".equals(node.getLanguage()))
              output.append('(').append(escapeDCMQueryExpression(node.getText()));
        }
    }
    return true;
  }

  public void endVisit(ExpressionNode node) {
    // The conditions match visit(ExpressionNode): explicit values, variables and null languages
    // opened nothing, so they get no closer.
    if (node.getLanguage() != null && !"ExplicitValue".equals(node.getLanguage()) && !"Variable".equals(node.getLanguage())) {
        if ("Java".equals(node.getLanguage()))
          output.append(']');
        else
          output.append(')');

    }
  }

  /**
   * Prints each binding itself, separated by ", ", e.g. "(a, "b")"; an empty array prints "()".
   * Returning false keeps the bindings from printing twice.
   */
  public boolean visit(ParameterBindingsNode parameters) {
    output.append('(');
    ExpressionNode[] values = parameters.getParameterBindings();
    for (int i = 0; i < values.length; i++) {
      values[i].traverse(this);
      if (i < values.length - 1)
        output.append(", ");
    }
    output.append(')');
    return false;
  }

  public void endVisit(ParameterBindingsNode parameters) {
  }

  /**
   * Raises the level before the activities and lowers it after, so every line inside is one level
   * deeper while the parent's closing keyword, printed later in its endVisit, lines up with the
   * opener. Returns false because traverseActivities already visited the children.
   */
  public boolean visit(ScopeNode node) {
    indent();
    node.traverseActivities(this);
    unindent();
    return false;
  }

  public void endVisit(ScopeNode node) {
  }

  public void visit(DCMInsertNode node) {
    newLine();

    output.append("DCMInsert");
    // The parent clause is optional for inserts; the XML data is then printed raw between "<<"
    // plus the delimiter and a closing copy of the delimiter.
    if (node.getParent() != null) {
      output.append(" parent = ").append(getDCMQueryExpression(node.getParent()));
    }
    output.append(" <<").append(node.getDelimiter());
    output.append(node.getXMLData());
    output.append(node.getDelimiter());
  }

  public void visit(DCMUpdateNode node) {
    newLine();

    output.append("DCMUpdate");
    // Unlike inserts, updates always print the parent clause.
    output.append(" parent = ").append(getDCMQueryExpression(node.getParent()));
    output.append(" <<").append(node.getDelimiter());
    output.append(node.getXMLData());
    output.append(node.getDelimiter());
  }

  public void visit(DCMDeleteNode node) {
    newLine();
    output.append("DCMDelete");
    
    // The parent query is escaped and put in parentheses but, unlike insert and update, without
    // the DCMQuery prefix.
    output.append('(').append(escapeDCMQueryExpression(node.getParent())).append(')');
  }

  /**
   * Prints the whole scriptlet here and returns false, so nothing under it is traversed a second
   * time.
   */
  public boolean visit(ScriptletNode node) {
    newLine();

    output.append("scriptlet");

    if (node.getParameterBindingsNode() != null) {
      // Bindings come straight after the keyword, e.g. scriptlet(a, b) language = ...
      visit(node.getParameterBindingsNode());
    }

    output.append(" language = ").append(node.getLanguage());
    if (node.getTargetNode() != null) {
      output.append(" target = ");
      // visit and endVisit are called directly on the inner expression, because traversing the
      // TargetNode would print nothing: visit(TargetNode) returns false.
      visit(node.getTargetNode().getExpressionNode());
      endVisit(node.getTargetNode().getExpressionNode());
    }

    if (node.getCredentialsKeyNode()!=null) {
        output.append(" credentialskey = ");
        visit(node.getCredentialsKeyNode().getExpressionNode());
        endVisit(node.getCredentialsKeyNode().getExpressionNode());
    }

    if (node.getTimeout() != null) {
        output.append(" timeout = ").append(node.getTimeout());
    }

    // The script body is printed raw, with the same delimiter before and after it.
    output.append(" <<").append(node.getScriptNode().getDelimiter());
    output.append(node.getScriptNode().getText());
    output.append(node.getScriptNode().getDelimiter());

    return false;
  }

  public void visit(ScriptNode node) {

  }

  public void endVisit(ScriptletNode node) {

  }

  /**
   * Returning false means a traversed target prints nothing; visit(ScriptletNode) prints the
   * target expression itself.
   */
  public boolean visit(TargetNode node) {
      return false;
  }
  
  public void endVisit(TargetNode node) {}

  /**
   * Same as for targets: credentials keys are printed only by visit(ScriptletNode).
   */
  public boolean visit(CredentialsKeyNode node) {
    return false;
  }

  public void endVisit(CredentialsKeyNode node) {}


  /**
   * TryNode.traverse then prints the body, each catch, the catchall and finally in that order
   * before endVisit writes endtry.
   */
  public boolean visit(TryNode node) {
    newLine();
    output.append("try");
    return true;
  }

  public void endVisit(TryNode node) {
    newLine();
    output.append("endtry");
  }

  public boolean visit(CatchNode node) {
    newLine();
    output.append("catch");
    // The variable is printed only when a type is given; a catch with a variable but no type
    // prints just "catch".
    if (node.getExceptionType() != null) {
      output.append(' ').append(node.getExceptionType());
      if (node.getExceptionVariable() != null) {
        output.append(' ').append(node.getExceptionVariable());
      }
    }
    return true;
  }

  public void endVisit(CatchNode node) {

  }

  public boolean visit(CatchAllNode node) {
    newLine();
    output.append("catchall");
    if (node.getExceptionVariable() != null) {
        output.append(' ').append(node.getExceptionVariable());
    }
    return true;
  }

  public void endVisit(CatchAllNode node) {

  }

  public boolean visit(FinallyNode node) {
    newLine();
    output.append("finally");
    return true;
  }

  public void endVisit(FinallyNode node) {

  }

  public void visit(ThrowNode node) {
    newLine();
    output.append("throw ").append(node.getExceptionType());
    // A literal message is quoted and escaped and takes precedence over a message variable; with
    // neither, only the type is printed.
    if (node.getExceptionMessage() != null) {
      output.append(" \"").append(escapeExplicitValue(node.getExceptionMessage())).append('"');
    } else if (node.getExceptionMessageVariableName() != null) {
      output.append(' ').append(node.getExceptionMessageVariableName());
    }
  }

  public void visit(RethrowNode node) {
    newLine();
    output.append("rethrow");
  }

  /**
   * Affects only lines written after the call; text already in the buffer keeps its indentation.
   */
  public void setIndentSize(int indentSize) {
    this.indentSize = indentSize;
  }

  public void visit(CheckDeviceLocaleNode node) {
    newLine();
    output.append("CheckDeviceLocale ").append(node.getDeviceIdVariableName()).append(' ');
    // A literal locale is quoted without escaping; otherwise a variable name is printed. The space
    // after the device id is written either way.
    if (node.getLocale() != null) {
      output.append('"').append(node.getLocale()).append('"');
    } else if (node.getLocaleVariableName() != null) {
      output.append(node.getLocaleVariableName());
    }
  }

  public boolean visit(LogNode node) {
    newLine();
    output.append("log ");
    // The level and a space open the statement; the message is printed next, on this line, during
    // the node's traverse.
    output.append(node.getLevel()).append(' ');

    return true;
  }

  public void endVisit(LogNode node) {
  }
  
  private String getDCMQueryExpression(String expression) {
    return "DCMQuery(" + escapeDCMQueryExpression(expression) + ")";
  }

  /**
   * Puts a backslash before each occurrence, e.g. a"b with '"' gives a\"b; null comes back as
   * null, so the escape helpers can chain on it.
   */
  private String escapeChar(
    String source,
    char charToEscape
  ) {
  	if (source==null)
  		return null;
    StringBuffer result = new StringBuffer();
    for (int i=0; i<source.length(); i++) {
      if (source.charAt(i)==charToEscape)
        result.append('\\').append(charToEscape);
      else
        result.append(source.charAt(i));
    }
    return result.toString();
  }

  private String escapeExplicitValue(String source) {
    // Backslashes must be escaped first: done after the quote pass, a"b would become a\\\"b
    // instead of a\"b.
    source = escapeChar(source, '\\');
    source = escapeChar(source, '"');
    return source;
  }

  private String escapeJythonExpression(String source) {
    // Backslash goes first here too, so the backslashes added before ')' and ']' are not doubled.
    source = escapeChar(source, '\\');
    source = escapeChar(source, ')');
    source = escapeChar(source, ']');
    return source;
  }

  private String escapeDCMQueryExpression(String source) {
    // Escapes the same characters as Jython text, since both are wrapped in parentheses.
    source = escapeChar(source, '\\');
    source = escapeChar(source, ')');
    source = escapeChar(source, ']');
    return source;
  }
}
