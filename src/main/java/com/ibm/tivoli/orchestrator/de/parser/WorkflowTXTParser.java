/*
 * Builds a WorkflowFileNode tree from workflow text by recursive descent. A one-token lookahead
 * held in ahead sits over WorkflowTXTParserTokenManager. Each statement method adds nodes to the
 * ScopeNode it is given. Block statements nest by calling statements() with a set of terminator
 * kinds, which stops before any of them, and then expecting the closing keyword themselves. Raw
 * text (comments, parenthesized queries and scripts, here-documents, Java names) is read by direct
 * token-manager calls right after a token is consumed, while ahead is empty, so the order of peek
 * and next around those calls matters. Failures are built by error() as ParseExceptions carrying
 * the offending token's position.
 */
package com.ibm.tivoli.orchestrator.de.parser;

import com.ibm.tivoli.orchestrator.de.ast.AbstractDCMAccessNode;
import com.ibm.tivoli.orchestrator.de.ast.AssignNode;
import com.ibm.tivoli.orchestrator.de.ast.CatchAllNode;
import com.ibm.tivoli.orchestrator.de.ast.CatchNode;
import com.ibm.tivoli.orchestrator.de.ast.CheckDeviceLocaleNode;
import com.ibm.tivoli.orchestrator.de.ast.CommentNode;
import com.ibm.tivoli.orchestrator.de.ast.CredentialsKeyNode;
import com.ibm.tivoli.orchestrator.de.ast.DCMDeleteNode;
import com.ibm.tivoli.orchestrator.de.ast.ElseNode;
import com.ibm.tivoli.orchestrator.de.ast.ExpressionNode;
import com.ibm.tivoli.orchestrator.de.ast.FinallyNode;
import com.ibm.tivoli.orchestrator.de.ast.ForEachNode;
import com.ibm.tivoli.orchestrator.de.ast.IfNode;
import com.ibm.tivoli.orchestrator.de.ast.InvokeNode;
import com.ibm.tivoli.orchestrator.de.ast.LogNode;
import com.ibm.tivoli.orchestrator.de.ast.ParameterBindingsNode;
import com.ibm.tivoli.orchestrator.de.ast.ParameterNode;
import com.ibm.tivoli.orchestrator.de.ast.ScopeNode;
import com.ibm.tivoli.orchestrator.de.ast.ScriptNode;
import com.ibm.tivoli.orchestrator.de.ast.ScriptletNode;
import com.ibm.tivoli.orchestrator.de.ast.TargetNode;
import com.ibm.tivoli.orchestrator.de.ast.ThenNode;
import com.ibm.tivoli.orchestrator.de.ast.ThrowNode;
import com.ibm.tivoli.orchestrator.de.ast.TryNode;
import com.ibm.tivoli.orchestrator.de.ast.VariableNode;
import com.ibm.tivoli.orchestrator.de.ast.WhileNode;
import com.ibm.tivoli.orchestrator.de.ast.WorkflowFileNode;
import com.ibm.tivoli.orchestrator.de.ast.WorkflowNode;

import java.io.IOException;
import java.io.Reader;

/**
 * Parser of the workflow text language (the syntax ast.TXTPrinter prints), written by hand in place
 * of a JavaCC-generated one. WorkflowFile() reads the whole text into a WorkflowFileNode; every node
 * gets the position of the token it starts with. A syntax error is a ParseException, a lexical error
 * a TokenMgrError, both with their line and column (see WorkflowTXTParserException).
 *
 * <pre>
 * file      ::= {comment | EOL} "workflow" name ["(" [param {"," param}] ")"] ["implements" name]
 *               ["LocaleInsensitive"] end {statement} EOF
 * param     ::= ("in" | "out" | "inout") ["encrypted"] ID
 * statement ::= comment | EOL | "noop" end | "var" ["encrypted"] ID ["=" expr] end | ID "=" expr end
 *             | name args end | "java:" JAVACLASS ["#" JAVAMETHOD] args end
 *             | "if" expr "then" end {statement} ["else" end {statement}] "endif" end
 *             | "while" expr "do" end {statement} "done" end
 *             | "foreach" ID "in" "DCMQuery" "(" TEXT ")" "do" end {statement} "done" end
 *             | "try" end {statement} {"catch" [name [ID]] end {statement}} ["catchall" [ID] end {statement}]
 *               ["finally" end {statement}] "endtry" end
 *             | "throw" name [STRING | ID] end | "rethrow" end | "log" ("info" | "warning" | "error") expr end
 *             | "CheckDeviceLocale" ID [STRING | ID] end
 *             | "scriptlet" ["(" [ID {"," ID}] ")"] {"language" "=" ID | "target" "=" expr
 *               | "credentialskey" "=" expr | "timeout" "=" NUMBER} heredoc end
 *             | "DCMInsert" ["parent" "=" "DCMQuery" "(" TEXT ")"] heredoc end
 *             | "DCMUpdate" "parent" "=" "DCMQuery" "(" TEXT ")" heredoc end | "DCMDelete" "(" TEXT ")" end
 * expr      ::= "&lt;null&gt;" | STRING | ID | "Jython" "(" TEXT ")" | "DCMQuery" "(" TEXT ")"
 *             | "Java[" JAVACLASS "#" JAVAMETHOD [args] "]"
 * args      ::= "(" [expr {"," expr}] ")"
 * name      ::= ID {"." ID}
 * heredoc   ::= "&lt;&lt;" DELIMITER TEXT (a line holding DELIMITER alone)
 * end       ::= [comment] (EOL | EOF)
 * comment   ::= "#" TEXT EOL
 * </pre>
 * The words info, warning, error, language, target, credentialskey, parent, timeout, in, out and
 * inout are also names; "java" is one unless ":" follows it.
 */
public class WorkflowTXTParser implements WorkflowTXTParserConstants {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Terminator sets for statements(): the loop returns before reading any of these kinds, and
	 * expected() turns a set into the "Was expecting" text. For example, END_OF_TRY yields its
	 * four images joined as "A, B, C or D".
	 */
	private static final int[] END_OF_FILE = { EOF };
	private static final int[] END_OF_THEN = { ELSE, ENDIF };
	private static final int[] END_OF_ELSE = { ENDIF };
	private static final int[] END_OF_LOOP = { DONE };
	private static final int[] END_OF_TRY = { CATCH, CATCHALL, FINALLY, ENDTRY };
	private static final int[] END_OF_CATCHALL = { FINALLY, ENDTRY };
	private static final int[] END_OF_FINALLY = { ENDTRY };
	private static final int[] END_OF_LINE = { EOL, EOF };

	/**
	 * Supplies both ordinary tokens through getNextToken and raw text through comment, expression,
	 * heredoc, javaName and javaPound.
	 */
	private final WorkflowTXTParserTokenManager tokenManager;

	/** the next token of the DEFAULT state when it was looked at but not read yet */
	private Token ahead;

	public WorkflowTXTParser(final Reader reader) throws IOException {
		this.tokenManager = new WorkflowTXTParserTokenManager(reader);
	}

	/**
	 * Reads the whole workflow text.
	 */
	public WorkflowFileNode WorkflowFile() throws ParseException {
		final WorkflowFileNode file = new WorkflowFileNode();
		boolean commented = false; // blank lines before the first comment are left out
		// Only comments and line ends may come before the workflow keyword; the keyword itself is
		// left for next() below.
		while (peek().kind != WORKFLOW) {
			final Token t = next();
			if (t.kind == POUND) {
				final CommentNode comment = file.addCommentNode();
				comment.setSourcePosition(t);
				// comment() on the token manager reads the rest of the line directly, so no
				// separate line end is expected here.
				comment.setText(tokenManager.comment().text);
				commented = true;
			}
			else if (t.kind == EOL) {
				// Line ends before the first comment are dropped, and later ones are kept as
				// empty-line nodes.
				if (commented) {
					file.addEmptyLineNode().setSourcePosition(t);
				}
			}
			else {
				// Any other token before the header is reported as a missing workflow keyword.
				throw error(t, tokenImage[WORKFLOW]);
			}
		}
		// The header token gives the position of the file, the workflow node and its body scope
		// alike.
		final Token w = next();
		file.setSourcePosition(w);
		final WorkflowNode workflow = file.addWorkflowNode();
		workflow.setSourcePosition(w);
		workflow.setName(name());
		// An empty "()" is accepted, and so is no parameter list at all. Each parameter is
		// positioned at its in, out or inout token.
		if (accept(LPAREN)) {
			if (!accept(RPAREN)) {
				do {
					final Token kind = next();
					// in, out and inout also count as identifiers elsewhere, but here the token
					// kind must be one of the three keywords.
					if (kind.kind != IN && kind.kind != OUT && kind.kind != INOUT) {
						throw error(kind, "\"in\", \"out\" or \"inout\"");
					}
					final ParameterNode parameter = workflow.addParameterNode();
					parameter.setSourcePosition(kind);
					parameter.setKind(kind.image);
					parameter.setEncrypted(accept(ENCRYPTED));
					parameter.setName(identifier().image);
				} while (accept(COMMA));
				// After the last parameter without a comma, ")" must follow. For example, "(in a
				// in b)" fails here, reported at the second "in".
				expect(RPAREN);
			}
		}
		if (accept(IMPLEMENTS)) {
			workflow.setImplementsLogicalOperation(name());
		}
		// Without the keyword the node's locale-sensitivity setting is left untouched.
		if (accept(LOCALINSENSITIVE)) {
			workflow.setLocaleSensitive(false);
		}
		// newScope reads the rest of the header line, so a comment after the header lands in the
		// body scope. The body then runs to EOF, which statements() leaves unread.
		final ScopeNode body = newScope(workflow.addScopeNode(), w);
		statements(body, END_OF_FILE);
		return file;
	}

	/* ---------- statements ---------- */

	/** A new scope at the position of the token that opens it; the rest of that line is read. */
	private ScopeNode newScope(final ScopeNode scope, final Token opener) throws ParseException {
		// The end of the opener's line is read into the new scope. For example, "try # note" puts
		// the note inside the try scope.
		scope.setSourcePosition(opener);
		endOfLine(scope);
		return scope;
	}

	/** The statements up to one of the given tokens (not read). */
	private void statements(final ScopeNode scope, final int[] terminators) throws ParseException {
		while (true) {
			final Token t = peek();
			// Terminators are checked before the switch, so EOF ends the top-level body only
			// because END_OF_FILE lists it.
			for (int i = 0; i < terminators.length; i++) {
				if (t.kind == terminators[i]) {
					return;
				}
			}
			switch (t.kind) {
				// EOF inside a block is an error naming what could have closed it. For example, a
				// missing endif gives the ELSE and ENDIF images as "X or Y".
				case EOF :
					throw error(t, expected(terminators));
				case EOL :
					next();
					scope.addEmptyLineNode().setSourcePosition(t);
					break;
				case POUND :
					comment(scope);
					break;
				case IF :
					ifStatement(scope);
					break;
				case WHILE :
					whileStatement(scope);
					break;
				case FOREACH :
					forEachStatement(scope);
					break;
				case TRY :
					tryStatement(scope);
					break;
				// Simple statements do not read their own line end, so it is read here. The block
				// statements above read theirs themselves.
				default :
					simpleStatement(scope);
					endOfLine(scope);
			}
		}
	}

	/** A comment after its "#": the rest of the line, its line end included. */
	private void comment(final ScopeNode scope) throws ParseException {
		// expect() clears the lookahead, so the token manager's raw comment read starts right
		// after the "#".
		final Token pound = expect(POUND);
		final CommentNode comment = scope.addCommentNode();
		comment.setSourcePosition(pound);
		comment.setText(tokenManager.comment().text);
	}

	/** The end of a line: a comment (added to the given scope) or EOL, or the end of the text (not read). */
	private void endOfLine(final ScopeNode scope) throws ParseException {
		// EOF is only peeked, so the caller's statements() loop still sees it as a terminator.
		final Token t = peek();
		if (t.kind == POUND) {
			comment(scope);
		}
		else if (t.kind == EOL) {
			next();
		}
		else if (t.kind != EOF) {
			throw error(t, expected(END_OF_LINE));
		}
	}

	private void simpleStatement(final ScopeNode scope) throws ParseException {
		// The first token picks the statement form. Reading it with next() empties the lookahead
		// for the raw Java-name reads below.
		final Token t = next();
		switch (t.kind) {
			case NOOP :
				scope.addEmptyNode().setSourcePosition(t);
				break;
			case VAR : {
				final VariableNode variable = scope.addVariableNode();
				variable.setSourcePosition(t);
				variable.setEncrypted(accept(ENCRYPTED));
				variable.setName(identifier().image);
				if (accept(EQUAL)) {
					variable.setExpressionNode(expression());
				}
				break;
			}
			case JAVAINVOKE : {
				final InvokeNode invoke = scope.addInvokeNode();
				invoke.setSourcePosition(t);
				invoke.setType(InvokeNode.TYPE_JAVA);
				// The class name is read raw straight after "java:". A peek before this would
				// buffer a token and make javaName fail.
				String operation = javaName(JAVACLASS).image;
				// The method part is optional. When present, it is joined as "class#method".
				if (javaPound(false)) {
					operation += "#" + javaName(JAVAMETHOD).image;
				}
				invoke.setOperation(operation);
				// Parentheses are required, even for no arguments: "()".
				expectArguments(invoke.addParameterBindingsNode());
				break;
			}
			case THROW : {
				final ThrowNode node = scope.addThrowNode();
				node.setSourcePosition(t);
				node.setExceptionType(name());
				// The message is optional: a string literal becomes the text, an identifier names
				// the variable holding it, and anything else leaves no message.
				if (peek().kind == STRING) {
					node.setExceptionMessage(unquote(next()));
				}
				else if (isIdentifier(peek())) {
					node.setExceptionMessageVariableName(next().image);
				}
				break;
			}
			case RETHROW :
				scope.addRethrowNode().setSourcePosition(t);
				break;
			case LOG : {
				final LogNode log = scope.addLogNode();
				log.setSourcePosition(t);
				final Token level = next();
				// info, warning and error are also identifiers, so they must be checked by token
				// kind here.
				if (level.kind != INFO && level.kind != WARNING && level.kind != ERROR) {
					throw error(level, "\"info\", \"warning\" or \"error\"");
				}
				log.setLevel(level.image);
				log.setExpressionNode(expression());
				break;
			}
			case CHECKDEVICELOCALE : {
				final CheckDeviceLocaleNode check = scope.addCheckDeviceLocaleNode();
				check.setSourcePosition(t);
				check.setDeviceIdVariableName(identifier().image);
				if (peek().kind == STRING) {
					check.setLocale(unquote(next()));
				}
				else if (isIdentifier(peek())) {
					check.setLocaleVariableName(next().image);
				}
				break;
			}
			case SCRIPTLET :
				scriptlet(scope.addScriptletNode(), t);
				break;
			case DCMINSERT :
			case DCMUPDATE : {
				final AbstractDCMAccessNode node = t.kind == DCMINSERT ? (AbstractDCMAccessNode) scope.addDcmInsertNode()
						: scope.addDcmUpdateNode();
				node.setSourcePosition(t);
				// DCMUpdate always needs a parent query. DCMInsert needs one only when the next
				// token is parent.
				if (t.kind == DCMUPDATE || peek().kind == PARENT) {
					expect(PARENT);
					expect(EQUAL);
					expect(DCMQUERY);
					node.setParent(parenthesizedText());
				}
				// The delimiter token tells the token manager where the here-document's raw text
				// ends.
				final Token delimiter = expect(HEREDOC_DELIMETER);
				node.setDelimiter(delimiter.image);
				node.setXMLData(tokenManager.heredoc(delimiter).text);
				break;
			}
			case DCMDELETE : {
				final DCMDeleteNode node = scope.addDcmDeleteNode();
				node.setSourcePosition(t);
				node.setParent(parenthesizedText());
				break;
			}
			default :
				// An identifier starts either an assignment or a workflow call. The soft keywords
				// accepted by isIdentifier, such as "target", count as names here too.
				if (!isIdentifier(t)) {
					throw error(t, "a statement");
				}
				if (accept(EQUAL)) {
					final AssignNode assign = scope.addAssignNode();
					assign.setSourcePosition(t);
					assign.setName(t.image);
					assign.setExpressionNode(expression());
				}
				else {
					final InvokeNode invoke = scope.addInvokeNode();
					invoke.setSourcePosition(t);
					invoke.setType(InvokeNode.TYPE_WORKFLOW);
					// Joins the dotted name that starts at t. For example, "a.b.c(x)" gives the
					// operation "a.b.c".
					invoke.setOperation(restOfName(t.image));
					// A name not followed by "(" is rejected, and the error is reported at the
					// statement's first token.
					if (peek().kind != LPAREN) {
						throw error(t, "a statement");
					}
					arguments(invoke.addParameterBindingsNode());
				}
		}
	}

	private void scriptlet(final ScriptletNode scriptlet, final Token t) throws ParseException {
		scriptlet.setSourcePosition(t);
		// The "(" is peeked before accept() consumes it, so the bindings node can take its
		// position. Without parentheses, no bindings node is added.
		final Token lparen = peek();
		if (accept(LPAREN)) {
			final ParameterBindingsNode variables = scriptlet.addParameterBindingsNode();
			variables.setSourcePosition(lparen);
			if (!accept(RPAREN)) {
				do {
					final Token variable = identifier();
					// Each listed scriptlet variable becomes a variable-value expression
					// positioned at its name.
					final ExpressionNode expression = new ExpressionNode(ExpressionNode.VARIABLE_VALUE, variable.image);
					expression.setSourcePosition(variable);
					variables.addExpressionNode(expression);
				} while (accept(COMMA));
				expect(RPAREN);
			}
		}
		// Options may come in any order and may repeat. A later language replaces an earlier one,
		// while each target or credentialskey adds another node.
		while (true) {
			final Token option = peek();
			if (option.kind == LANGUAGE) {
				next();
				expect(EQUAL);
				scriptlet.setLanguage(identifier().image);
			}
			else if (option.kind == TARGET) {
				next();
				expect(EQUAL);
				final TargetNode target = scriptlet.addTargetNode();
				target.setSourcePosition(option);
				target.setExpressionNode(expression());
			}
			else if (option.kind == CREDENTIALSKEY) {
				next();
				expect(EQUAL);
				final CredentialsKeyNode key = scriptlet.addCredentialsKeyNode();
				key.setSourcePosition(option);
				key.setExpressionNode(expression());
			}
			else if (option.kind == TIMEOUT) {
				next();
				expect(EQUAL);
				final Token timeout = expect(NUMBER);
				// A NUMBER too large for an int, such as "99999999999", fails Integer.valueOf and
				// is reported at the timeout token.
				try {
					scriptlet.setTimeout(Integer.valueOf(timeout.image));
				}
				catch (NumberFormatException ex) {
					throw error(timeout, "a timeout in seconds");
				}
			}
			else {
				break;
			}
		}
		// language is the only required option. Its absence is reported at the token after the
		// options.
		if (scriptlet.getLanguage() == null) {
			throw error(peek(), tokenImage[LANGUAGE]);
		}
		final Token delimiter = expect(HEREDOC_DELIMETER);
		final ScriptNode script = scriptlet.addScriptNode();
		script.setSourcePosition(delimiter);
		script.setDelimiter(delimiter.image);
		// The here-document text becomes the script body; the delimiter is kept with it.
		script.setText(tokenManager.heredoc(delimiter).text);
	}

	private void ifStatement(final ScopeNode scope) throws ParseException {
		final IfNode node = scope.addIfNode();
		// next() consumes "if", whose position the node takes.
		node.setSourcePosition(next());
		node.setExpressionNode(expression());
		final Token then = expect(THEN);
		final ThenNode thenNode = node.addThenNode();
		thenNode.setSourcePosition(then);
		// The then-scope opens at "then" and reads the rest of that line. It ends before else or
		// endif.
		statements(newScope(thenNode.addScopeNode(), then), END_OF_THEN);
		if (peek().kind == ELSE) {
			final Token elseToken = next();
			final ElseNode elseNode = node.addElseNode();
			elseNode.setSourcePosition(elseToken);
			statements(newScope(elseNode.addScopeNode(), elseToken), END_OF_ELSE);
		}
		// After endif, the rest of the line goes to the enclosing scope, not to the if.
		expect(ENDIF);
		endOfLine(scope);
	}

	private void whileStatement(final ScopeNode scope) throws ParseException {
		final WhileNode node = scope.addWhileNode();
		node.setSourcePosition(next());
		node.setExpressionNode(expression());
		// The loop body opens at "do" and stops before "done", which is consumed next.
		statements(newScope(node.addScopeNode(), expect(DO)), END_OF_LOOP);
		expect(DONE);
		endOfLine(scope);
	}

	private void forEachStatement(final ScopeNode scope) throws ParseException {
		final ForEachNode node = scope.addForEachNode();
		node.setSourcePosition(next());
		// The loop variable may be a soft keyword. The following "in" must then be the keyword
		// itself.
		node.setVariable(identifier().image);
		expect(IN);
		expect(DCMQUERY);
		node.setSelect(parenthesizedText());
		statements(newScope(node.addScopeNode(), expect(DO)), END_OF_LOOP);
		expect(DONE);
		endOfLine(scope);
	}

	private void tryStatement(final ScopeNode scope) throws ParseException {
		final TryNode node = scope.addTryNode();
		final Token tryToken = next();
		node.setSourcePosition(tryToken);
		statements(newScope(node.addScopeNode(), tryToken), END_OF_TRY);
		// Each catch scope also ends at END_OF_TRY, so any number of catch clauses can follow one
		// another.
		while (peek().kind == CATCH) {
			final Token catchToken = next();
			final CatchNode catchNode = node.addCatchNode();
			catchNode.setSourcePosition(catchToken);
			// A lone identifier is taken as the exception type, not the variable. For example,
			// "catch a.b ex" gives type "a.b" and variable "ex", while "catch ex" gives type "ex"
			// and no variable.
			if (isIdentifier(peek())) {
				catchNode.setExceptionType(name());
				if (isIdentifier(peek())) {
					catchNode.setExceptionVariable(next().image);
				}
			}
			statements(newScope(catchNode.addScopeNode(), catchToken), END_OF_TRY);
		}
		// catchall may follow the catches only once. Its scope stops at finally or endtry, so a
		// catch after it is an error.
		if (peek().kind == CATCHALL) {
			final Token catchAllToken = next();
			final CatchAllNode catchAll = node.addCatchAllNode();
			catchAll.setSourcePosition(catchAllToken);
			if (isIdentifier(peek())) {
				catchAll.setExceptionVariable(next().image);
			}
			statements(newScope(catchAll.addScopeNode(), catchAllToken), END_OF_CATCHALL);
		}
		if (peek().kind == FINALLY) {
			final Token finallyToken = next();
			final FinallyNode finallyNode = node.addFinallyNode();
			finallyNode.setSourcePosition(finallyToken);
			statements(newScope(finallyNode.addScopeNode(), finallyToken), END_OF_FINALLY);
		}
		// Whichever clauses were present, the statement must close with endtry, followed by the
		// end of its line.
		expect(ENDTRY);
		endOfLine(scope);
	}

	/* ---------- expressions ---------- */

	private ExpressionNode expression() throws ParseException {
		// Consuming the first token leaves the lookahead empty, which the raw javaName and
		// javaPound reads in the Java case depend on.
		final Token t = next();
		final ExpressionNode expression;
		switch (t.kind) {
			case NULLVALUE :
				// The "<null>" literal yields an expression with neither type nor value.
				expression = new ExpressionNode(null, null);
				break;
			case STRING :
				expression = new ExpressionNode(ExpressionNode.EXPLICIT_VALUE, unquote(t));
				break;
			case JYTHON :
			case DCMQUERY :
				// The keyword's own text becomes the expression type, and the parenthesized raw
				// text becomes its value.
				expression = new ExpressionNode(t.image, parenthesizedText());
				break;
			case JAVAEXPR : {
				final String javaClass = javaName(JAVACLASS).image;
				javaPound(true);
				// The "#" is required here, unlike in "java:" statements. The value is
				// "class#method".
				expression = new ExpressionNode(ExpressionNode.JAVA_EXPRESSION, javaClass + "#" + javaName(JAVAMETHOD).image);
				// Arguments are optional inside "Java[...]", but the closing bracket is not.
				if (peek().kind == LPAREN) {
					arguments(expression.addParameterBindingsNode());
				}
				expect(JAVARBRACKET);
				break;
			}
			default :
				if (!isIdentifier(t)) {
					throw error(t, "an expression");
				}
				expression = new ExpressionNode(ExpressionNode.VARIABLE_VALUE, t.image);
		}
		// Every expression is positioned at its first token.
		expression.setSourcePosition(t);
		return expression;
	}

	/** "(" expression, ... ")" */
	private void expectArguments(final ParameterBindingsNode bindings) throws ParseException {
		// Same as arguments(), but a missing "(" is an error instead of meaning no arguments.
		if (peek().kind != LPAREN) {
			throw error(peek(), tokenImage[LPAREN]);
		}
		arguments(bindings);
	}

	/** "(" expression, ... ")", or nothing: no arguments. */
	private void arguments(final ParameterBindingsNode bindings) throws ParseException {
		// The position is taken from the peeked token, so with no "(" the bindings get the
		// position of whatever follows and nothing is read.
		final Token lparen = peek();
		bindings.setSourcePosition(lparen);
		// With "()", both accepts succeed and the short circuit skips the loop, leaving no
		// expressions.
		if (accept(LPAREN) && !accept(RPAREN)) {
			do {
				bindings.addExpressionNode(expression());
			} while (accept(COMMA));
			expect(RPAREN);
		}
	}

	/** "(" the raw text of an expression ")", unescaped. */
	private String parenthesizedText() throws ParseException {
		expect(LPAREN);
		// expect(LPAREN) has just emptied the lookahead, so the raw read starts right after "(".
		// The closing ")" is then read as an ordinary token.
		final String text = tokenManager.expression().text;
		expect(RPAREN);
		return text;
	}

	private String unquote(final Token string) {
		// Strips the first and last characters of the literal, its quotes, before unescaping. For
		// example, the image "abc" in quotes passes abc to unescape.
		return TokenManagerHelper.unescape(string.image.substring(1, string.image.length() - 1));
	}

	/* ---------- names and tokens ---------- */

	private static boolean isIdentifier(final Token t) {
		// ID plus the eleven soft keywords that may also serve as names.
		switch (t.kind) {
			case ID :
			case INFO :
			case WARNING :
			case ERROR :
			case LANGUAGE :
			case TARGET :
			case CREDENTIALSKEY :
			case PARENT :
			case TIMEOUT :
			case IN :
			case OUT :
			case INOUT :
				return true;
			default :
				return false;
		}
	}

	private Token identifier() throws ParseException {
		final Token t = next();
		if (!isIdentifier(t)) {
			throw error(t, tokenImage[ID]);
		}
		return t;
	}

	/** ID {"." ID} */
	private String name() throws ParseException {
		return restOfName(identifier().image);
	}

	private String restOfName(final String first) throws ParseException {
		// Appends ".ID" while dots follow. For example, tokens a . b . c give "a.b.c", and a dot
		// without a name after it is an error.
		final StringBuffer name = new StringBuffer(first);
		while (accept(DOT)) {
			name.append('.').append(identifier().image);
		}
		return name.toString();
	}

	private Token javaName(final int kind) throws ParseException {
		// A buffered token means the token manager has already moved past where the Java name
		// would start, so the name cannot be read.
		if (ahead != null) {
			throw error(ahead, tokenImage[kind]);
		}
		final Token t = tokenManager.javaName(kind);
		// A null means no name of this kind starts at the current position; the error is reported
		// at the next ordinary token.
		if (t == null) {
			throw error(peek(), tokenImage[kind]);
		}
		return t;
	}

	/** The "#" right after a Java class name: true if read, false (or a ParseException if required) if not there. */
	private boolean javaPound(final boolean required) throws ParseException {
		// With a token already buffered, the "#" is treated as absent without reading anything.
		final Token t = ahead == null ? tokenManager.javaPound() : null;
		if (t == null && required) {
			throw error(peek(), tokenImage[JAVAPOUND]);
		}
		return t != null;
	}

	private Token peek() {
		// Fetches only when nothing is buffered, so repeated peeks return the same token.
		if (ahead == null) {
			ahead = tokenManager.getNextToken();
		}
		return ahead;
	}

	private Token next() {
		final Token t = peek();
		// Emptying the buffer is what lets the following peek, or a raw token-manager read, move
		// on.
		ahead = null;
		return t;
	}

	private boolean accept(final int kind) {
		if (peek().kind != kind) {
			return false;
		}
		next();
		return true;
	}

	private Token expect(final int kind) throws ParseException {
		if (peek().kind != kind) {
			throw error(peek(), tokenImage[kind]);
		}
		return next();
	}

	/**
	 * Joins token images as "A", "A or B", or "A, B or C" for one, two or three kinds.
	 */
	private static String expected(final int[] kinds) {
		final StringBuffer sb = new StringBuffer();
		for (int i = 0; i < kinds.length; i++) {
			sb.append(i == 0 ? "" : i == kinds.length - 1 ? " or " : ", ").append(tokenImage[kinds[i]]);
		}
		return sb.toString();
	}

	private static ParseException error(final Token t, final String expected) {
		final String found = t.kind == EOF || t.kind == EOL ? tokenImage[t.kind] : "\"" + t.image + "\"";
		return new ParseException("Encountered " + found + " at line " + t.beginLine + ", column " + t.beginColumn
				+ ". Was expecting " + expected + ".", t.beginLine, t.beginColumn);
	}
}
