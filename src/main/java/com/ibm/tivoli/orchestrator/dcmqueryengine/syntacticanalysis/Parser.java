package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.AttributeNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.CondExprNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.DcmQueryNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.EqualExprNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.FinalExprNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.ObjectNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.OrderByExprNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.StepNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.ValueNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.VariableNode;
import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.XQueryNode;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.util.Map;

/**
 * This class is a facade (also known as 'pattern') of all the functionalities
 * of a DcmQueryParser. Converts given query into a DcmQueryNode.
 *
 */
public class Parser {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-F75\n(C) Copyright Example Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor";

	/**
	 * currentToken is the single lookahead token. Each parse method documents where it expects it
	 * on entry and where it leaves it.
	 */
	private Scanner scanner;
	private Token currentToken;
	private Map variablesMap;
	private DcmQuery dcmQuery;

	private DcmQueryNode dcmQueryNode = null;

	/**
	 * Creates an instance of <code>Parser</code>.
	 * 
	 * @param dcmQuery
	 *            the query to be parsed
	 * @param variablesMap
	 *            variables and corresponding values map
	 */
	public Parser(DcmQuery dcmQuery, Map variablesMap) {
		// The map reference is kept, not copied, and is read only during parsing.
		this.dcmQuery = dcmQuery;
		this.variablesMap = variablesMap;
	}

	/**
	 * Parses <code>dcmQuery</code>.
	 * 
	 * @return an AST representation of the query
	 */
	public DcmQueryNode parseDcmQuery() throws SyntaxException {

		scanner = new Scanner(dcmQuery);

		currentToken = scanner.scan();

		// Any first token other than '/' is rejected with the missing-slash error.
		switch (currentToken.getType()) {

		// the query has to start with the element separator
		case Token.SLASH:

			XQueryNode xQueryNode = null;
			StepNode stepNode = null;

			currentToken = scanner.scan();
			// The first step is mandatory, so '/' followed directly by EOQ fails in parseStep.
			stepNode = parseStep();

			// after the first step either a separator or the end of the query follows
			if ((currentToken.getType() != Token.SLASH)
					&& (currentToken.getType() != Token.EOQ))
				throw new SyntaxException(
						DEErrorCode.COPDEX017EdcmqeIncorrectToken,
						new String[] {
								Token.value(Token.SLASH),
								getScannedQuery(scanner.getScannedContent(),
										currentToken.getValue()) });

			// A '/' after the first step must lead to more path. A trailing '/' reaches
			// parseXQuery with EOQ and fails there.
			if (currentToken.getType() != Token.EOQ) {
				currentToken = scanner.scan();
				xQueryNode = parseXQuery();
			}

			// xQueryNode stays null for a query with only one step.
			dcmQueryNode = new DcmQueryNode(stepNode, xQueryNode);
			break;

		default:

			throw new SyntaxException(
					DEErrorCode.COPDEX018EdcmqeMissingSlash,
					Token.value(Token.SLASH));
		}

		return dcmQueryNode;
	}

	/**
	 * Parses <code>xquery</code>
	 * 
	 * @return an instance of <code>XQueryNode</code> as an AST of parsed query
	 */
	public XQueryNode parseXQuery() throws SyntaxException {

		XQueryNode xQueryNode = new XQueryNode();

		// an object or an attribute is expected
		if ((currentToken.getType() != Token.OBJECT)
				&& (currentToken.getType() != Token.ATTRIBUTE))
			throw new SyntaxException(
					DEErrorCode.COPDEX073EdcmqeObjectOrAttributeExpected,
					getScannedQuery(scanner.getScannedContent(),
							currentToken.getValue()));

		StepNode stepNode = null;
		FinalExprNode finalExprNode = null;

		while ((currentToken.getType() == Token.OBJECT)
				|| (currentToken.getType() == Token.ATTRIBUTE)) {

			// An attribute ends the path. It becomes the final expression and the loop stops.
			if (currentToken.getType() != Token.OBJECT) {

				finalExprNode = parseFinalExpr();
				xQueryNode.setFinalExprNode(finalExprNode);
				break;
			} else {

				stepNode = parseStep();
				xQueryNode.addStep(stepNode);

				// Steps must be separated by '/'; any other token after a step is an error.
				if ((currentToken.getType() != Token.SLASH)
						&& (currentToken.getType() != Token.EOQ))
					throw new SyntaxException(
							DEErrorCode.COPDEX017EdcmqeIncorrectToken,
							new String[] {
									Token.value(Token.SLASH),
									getScannedQuery(
											scanner.getScannedContent(),
											currentToken.getValue()) });

				// Also scans when the step ended at EOQ. The loop then relies on the token after
				// EOQ not being OBJECT or ATTRIBUTE.
				currentToken = scanner.scan();
				if ((currentToken.getType() != Token.OBJECT)
						&& (currentToken.getType() != Token.ATTRIBUTE)
						&& (currentToken.getType() != Token.EOQ))
					throw new SyntaxException(
							DEErrorCode.COPDEX074EdcmqeObjectAttributeOrEOQExpected,
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()));
			}
		}
		return xQueryNode;
	}

	/**
	 * Parses <code>mstep</code>
	 * 
	 * @return an instance of <code>StepNode</code> as an AST of parsed
	 *         <code>mstep</code>
	 */
	public StepNode parseStep() throws SyntaxException {

		StepNode stepNode = null;

		if (currentToken.getType() != Token.OBJECT)
			throw new SyntaxException(DEErrorCode.COPDEX071EdcmqeObjectExpected,
					getScannedQuery(scanner.getScannedContent(),
							currentToken.getValue()));

		CondExprNode condExprNode = null;

		ObjectNode objectNode = parseElement();
		// parseElement does not advance, so the token after the object name is read here.
		currentToken = scanner.scan();

		// '[' opens a condition expression
		if (currentToken.getType() == Token.LBRACKET) {

			currentToken = scanner.scan();

			// A condition must begin with an attribute; an empty '[]' is rejected here.
			if (currentToken.getType() != Token.ATTRIBUTE)
				throw new SyntaxException(
						DEErrorCode.COPDEX072EdcmqeAttributeExpected,
						getScannedQuery(scanner.getScannedContent(),
								currentToken.getValue()));

			// parseCondExpr consumes through ']' and leaves currentToken on the token after it.
			// The callers then check that token for '/' or EOQ.
			condExprNode = parseCondExpr();

			stepNode = new StepNode(objectNode, condExprNode);
		} else {
			stepNode = new StepNode(objectNode);
		}

		return stepNode;
	}

	/**
	 * Parses <code>finalExpr</code>
	 * 
	 * @return an instance of <code>FinalExprNode</code> as an AST of parsed
	 *         <code>finalExpr</code>
	 */
	public FinalExprNode parseFinalExpr() throws SyntaxException {

		FinalExprNode finalExprNode = null;

		if (currentToken.getType() != Token.ATTRIBUTE)
			throw new SyntaxException(
					DEErrorCode.COPDEX072EdcmqeAttributeExpected,
					getScannedQuery(scanner.getScannedContent(),
							currentToken.getValue()));

		AttributeNode attributeNode = parseAttribute();
		finalExprNode = new FinalExprNode(attributeNode);
		currentToken = scanner.scan();

		// Only '[' for an order-by or EOQ may follow the final attribute; the error names ORDER_BY
		// as expected.
		if ((currentToken.getType() != Token.LBRACKET)
				&& (currentToken.getType() != Token.EOQ))
			throw new SyntaxException(
					DEErrorCode.COPDEX017EdcmqeIncorrectToken,
					new String[] {
							Token.value(Token.ORDER_BY),
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()) });

		if (currentToken.getType() == Token.LBRACKET) {
			OrderByExprNode orderByExprNode = parseOrderByExpr();

			if (finalExprNode != null) {
				finalExprNode.setOrderByExprNode(orderByExprNode);
			} else {
				finalExprNode = new FinalExprNode(orderByExprNode);
			}

			// parseOrderByExpr leaves currentToken on its attribute, so the closing ']' is scanned
			// here.
			currentToken = scanner.scan();

			if (currentToken.getType() != Token.RBRACKET)
				throw new SyntaxException(
						DEErrorCode.COPDEX017EdcmqeIncorrectToken,
						new String[] {
								Token.value(Token.RBRACKET),
								getScannedQuery(scanner.getScannedContent(),
										currentToken.getValue()) });
		}
		return finalExprNode;
	}

	/**
	 * Parses <code>condExpr</code>
	 * 
	 * @return an instance of <code>CondExprNode</code> as an AST of parsed
	 *         <code>condExpr</code>
	 */
	public CondExprNode parseCondExpr() throws SyntaxException {

		// Entered on the first attribute. parseEqualExpr stops on the value or variable token, so
		// a scan is needed before testing for 'and'.
		EqualExprNode equalExprNode = parseEqualExpr();
		CondExprNode condExprNode = null;

		currentToken = scanner.scan();
		condExprNode = new CondExprNode();

		condExprNode.addEqualExprNode(equalExprNode);

		// 'and' joins further equal expressions
		if (currentToken.getType() == Token.AND) {

			while (currentToken.getType() == Token.AND) {

				currentToken = scanner.scan();

				if (currentToken.getType() != Token.ATTRIBUTE)
					throw new SyntaxException(
							DEErrorCode.COPDEX072EdcmqeAttributeExpected,
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()));

				equalExprNode = parseEqualExpr();

				condExprNode.addEqualExprNode(equalExprNode);
				currentToken = scanner.scan();
			}
		}

		// ']' closes the condition expression
		if (currentToken.getType() != Token.RBRACKET)
			throw new SyntaxException(
					DEErrorCode.COPDEX017EdcmqeIncorrectToken,
					new String[] {
							Token.value(Token.RBRACKET),
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()) });

		// Steps past ']' so the caller sees the token that follows the condition.
		currentToken = scanner.scan();

		return condExprNode;
	}

	/**
	 * Parses <code>equalExpr</code>
	 * 
	 * @return an instance of <code>EqualExprNode</code> as an AST of parsed
	 *         <code>equalExpr</code>
	 */
	public EqualExprNode parseEqualExpr() throws SyntaxException {

		EqualExprNode equalExprNode = null;

		AttributeNode attributeNode = parseAttribute();

		currentToken = scanner.scan();
		// parseAttribute does not advance, so this scan reads the token after the attribute.
		if (currentToken.getType() != Token.EQUAL)
			throw new SyntaxException(
					DEErrorCode.COPDEX017EdcmqeIncorrectToken,
					new String[] {
							Token.value(Token.EQUAL),
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()) });

		currentToken = scanner.scan();

		// the right side is either a variable or a value
		if (currentToken.getType() == Token.VARIABLE) {

			// The variable is resolved now, so the node holds the looked-up value, not the
			// variable name.
			VariableNode variableNode = parseVariable();
			equalExprNode = new EqualExprNode(attributeNode, variableNode);

		} else if (currentToken.getType() == Token.VALUE) {
			// A literal value is kept exactly as scanned, with no lookup.
			ValueNode valueNode = parseValue();
			equalExprNode = new EqualExprNode(attributeNode, valueNode);
		} else
			throw new SyntaxException(DEErrorCode.COPDEX075EdcmqeValueExpected,
					getScannedQuery(scanner.getScannedContent(),
							currentToken.getValue()));

		return equalExprNode;
	}

	/**
	 * Parses <code>orderByExpr</code>
	 * 
	 * @return an instance of <code>OrderByExprNode</code> as an AST of parsed
	 *         <code>orderByExpr</code>
	 */
	public OrderByExprNode parseOrderByExpr() throws SyntaxException {

		OrderByExprNode orderByExprNode = null;

		// Entered on '['. The next token must be the order-by keyword and then an attribute.
		currentToken = scanner.scan();

		if (currentToken.getType() != Token.ORDER_BY)
			throw new SyntaxException(
					DEErrorCode.COPDEX017EdcmqeIncorrectToken,
					new String[] {
							Token.value(Token.ORDER_BY),
							getScannedQuery(scanner.getScannedContent(),
									currentToken.getValue()) });

		currentToken = scanner.scan();
		if (currentToken.getType() != Token.ATTRIBUTE)
			throw new SyntaxException(
					DEErrorCode.COPDEX072EdcmqeAttributeExpected,
					getScannedQuery(scanner.getScannedContent(),
							currentToken.getValue()));

		AttributeNode attributeNode = parseAttribute();

		// currentToken is left on the attribute; parseFinalExpr scans for the closing ']'.
		orderByExprNode = new OrderByExprNode(attributeNode);

		return orderByExprNode;
	}

	/**
	 * Parses <code>value</code>
	 * 
	 * @return an instance of <code>ValueNode</code> as an AST of parsed
	 *         <code>value</code>
	 */
	public ValueNode parseValue() throws SyntaxException {

		ValueNode valueNode = null;
		String input = currentToken.getValue();

		valueNode = new ValueNode(input);

		return valueNode;
	}

	/**
	 * Parses <code>attribute</code>
	 * 
	 * @return an instance of <code>AttributeNode</code> as an AST of parsed
	 *         <code>attribute</code>
	 */
	public AttributeNode parseAttribute() throws SyntaxException {

		AttributeNode attributeNode = null;
		String input = currentToken.getValue();

		// Drops the token's first character: a 5-character token gives a 4-character name, and a
		// 1-character token gives an empty one.
		attributeNode = new AttributeNode(
				input.substring(1, input.length()));

		return attributeNode;
	}

	/**
	 * Parses <code>variable</code>
	 * 
	 * @return an instance of <code>VariableNode</code> as an AST of parsed
	 *         <code>variable</code>
	 */
	public VariableNode parseVariable() throws SyntaxException {

		VariableNode variableNode = null;
		String variableString = currentToken.getValue();

		// if the variable is just '$'
		if (variableString.length() == 1) {

			// The next token is read only to name it in the error message.
			currentToken = scanner.scan();
			String illegalString = currentToken.getValue();

			throw new SyntaxException(
					DEErrorCode.COPDEX070EdcmqeInvalidVariableName,
					illegalString);
		}

		// Strips the leading character. The remaining name has at least one character because of
		// the length check above.
		variableString = handleVariable(variableString.substring(1,
				variableString.length()));

		variableNode = new VariableNode(
				variableString);

		return variableNode;
	}

	/**
	 * Parses <code>objectNode</code>
	 * 
	 * @return an instance of <code>ObjectNode</code> as an AST of parsed
	 *         <code>element</code>
	 */
	public ObjectNode parseElement() throws SyntaxException {

		ObjectNode elementNode = null;
		String element = currentToken.getValue();

		elementNode = new ObjectNode(element);

		return elementNode;
	}

	/**
	 * Gets the internal DCM query model
	 * 
	 * @return DCM query model
	 */
	public DcmQueryNode getDcmQueryNode() {
		// Null until parseDcmQuery succeeds. After a SyntaxException it still holds the result of
		// any earlier successful call.
		return dcmQueryNode;
	}

	// ///////////////////////////////////
	// Helper methods
	// ///////////////////////////////////

	/**
	 * Handles the variable
	 */
	private String handleVariable(String variableName) throws SyntaxException {

		if (!isValidVariableName(variableName)) {
			throw new SyntaxException(
					DEErrorCode.COPDEX070EdcmqeInvalidVariableName,
					variableName);
		}

		// A null map means no variable can resolve, and a key mapped to null fails the same way.
		// Values must be Strings, or the cast throws ClassCastException.
		String variableValue = variablesMap == null ? null : (String) variablesMap.get(variableName);

		if (variableValue == null) {
			throw new SyntaxException(
					DEErrorCode.COPDEX014EdcmqeCouldNotResolveVariable,
					variableName);
		}

		return variableValue;
	}

	/**
	 * Checks if the passed variable name is valid
	 * 
	 * @return true if valid, otherwise false
	 */
	private boolean isValidVariableName(String variableName) {

		boolean validVariable = false;
		// Only the first character is checked; later characters are not validated here.
		char firstLetter = variableName.charAt(0);

		// Accepts '_' or an ASCII letter; digits and other symbols fail.
		if (!isAllowedFirstCharacter(firstLetter)) {

			if (!isLetter(firstLetter)) {
				return false;
			}
		}

		validVariable = true;

		return validVariable;
	}

	/**
	 * Checks if the passed character is valid
	 * 
	 * @return true if valid, otherwise false
	 */
	private boolean isAllowedFirstCharacter(char firstLetter) {

		boolean allowedFirstChar = false;

		switch (firstLetter) {
			case '_' :
				allowedFirstChar = true;
				break;

			default :
				allowedFirstChar = false;
		}

		return allowedFirstChar;
	}

	/**
	 * Checks if the passed character is a valid letter
	 * 
	 * @return true if valid, otherwise false
	 */
	private boolean isLetter(char letter) {
		// ASCII only, so accented and other non-Latin letters are rejected.
		return ((letter >= 'a') && (letter <= 'z')) || ((letter >= 'A') && (letter <= 'Z'));
	}

	private String getScannedQuery(String scannedContent, String currentToken) {
		// Cuts the current token's text off the end of the scanned text, so errors show the query
		// up to the offending token. For example, scanned "/A/B[" with token "[" gives "/A/B".
		// This assumes the scanned text ends with that token.
		return scannedContent.substring(0, scannedContent.length() - currentToken.length());
	}

}
