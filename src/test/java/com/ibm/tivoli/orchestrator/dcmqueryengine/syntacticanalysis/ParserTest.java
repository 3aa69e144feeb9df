/*
 * Feeds query strings through DcmQuery to the Parser. It checks either the tree the parser builds,
 * read through ASTTraverser's QueryDataModel, or the error code and message of the SyntaxException
 * thrown. The parse helper appends a newline to every query before parsing.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.syntacticanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.dcmqueryengine.ast.ASTTraverser;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.QueryDataModel;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/** The Scanner and the Parser: a query with every kind of token, and syntax errors. */
public class ParserTest {

    private static Parser parse(String query, Map variables) throws Exception {
        Parser parser = new Parser(new DcmQuery(query + "\n"), variables);
        parser.parseDcmQuery();
        return parser;
    }

    @Test
    public void queryWithConditionsVariableAndOrderBy() throws Exception {
        // Covers spaces around =, a double-quoted value containing a space, a number, a $variable,
        // the <null> marker and an orderBy on the final attribute.
        Parser parser = parse(" /Server[@name = \"web 1\" and @clusterId=12]/NetworkInterface[@managed=$m and @nicId=<null>]"
                + "/@ipAddress[orderBy @name]", Collections.singletonMap("m", "Y"));
        ASTTraverser traverser = new ASTTraverser();
        traverser.generate(parser.getDcmQueryNode());
        QueryDataModel model = traverser.getQueryDataModel();
        // Element names come back lower-cased, and their conditions are numbered from 1 in the
        // same order.
        assertEquals(Arrays.asList("server", "networkinterface"), model.getElements());
        assertEquals("name = web 1 and clusterId = 12", model.getConditionToString(1));
        // $m has been replaced by its bound value Y.
        assertEquals("managed = Y and nicId = <null>", model.getConditionToString(2));
        assertEquals("ipAddress", model.getAttribute());
        assertEquals("name", model.getOrderByAttribute());
    }

    @Test
    public void syntaxErrors() throws Exception {
        // Each case gives the query, the expected code and the single message parameter. A missing
        // leading slash expects "/".
        assertSyntaxError("Server[@name='a']", DEErrorCode.COPDEX018EdcmqeMissingSlash, "/");
        // The parameter joins the expected token and the text parsed so far with a comma. Here a
        // missing ] yields "], /Server[@name='a'".
        assertSyntaxError("/Server[@name='a'", DEErrorCode.COPDEX017EdcmqeIncorrectToken, "], /Server[@name='a'");
        // An unquoted word is not a value. The parameter is the query up to the point where a
        // value was expected.
        assertSyntaxError("/Server[@name=a]", DEErrorCode.COPDEX075EdcmqeValueExpected, "/Server[@name=");
        // An unclosed quote gives the same error and parameter as an unquoted value.
        assertSyntaxError("/Server[@name='a]", DEErrorCode.COPDEX075EdcmqeValueExpected, "/Server[@name=");
        assertSyntaxError("/Server[@name=$]", DEErrorCode.COPDEX070EdcmqeInvalidVariableName, "]");
        // A well-formed variable still fails here, because parse receives a null variable map.
        assertSyntaxError("/Server[@name=$n]", DEErrorCode.COPDEX014EdcmqeCouldNotResolveVariable, "n");
        // An unknown character after the final attribute: the expected token reported is orderBy.
        assertSyntaxError("/Server/@name#", DEErrorCode.COPDEX017EdcmqeIncorrectToken, "orderBy, /Server/@name");
    }

    private static void assertSyntaxError(String query, ErrorCode code, String parameters) throws Exception {
        try {
            parse(query, null);
            fail(query);
        } catch (SyntaxException e) {
            assertEquals(query, code, e.getErrorCode());
            // The message must equal the code's own message built from that one parameter, so code
            // and parameter are checked together.
            assertEquals(query, code.getMessage(new String[] { parameters }), e.getMessage());
        }
    }
}
