/*
 * Maps rows of the REQUEST_CONTEXT_VARIABLE table to DeploymentRequestParameter objects and back,
 * for insert, update, delete and three kinds of lookup. Each operation builds an anonymous
 * SqlStatementTemplate that supplies its SQL and binds its parameters, then runs update, select or
 * selectOne on the caller's Connection. The two writes share bindParam, whose eight positions fit
 * both the INSERT and the UPDATE statement. The reads share the FIELDS column list and
 * newDeploymentRequestParameter, which reads columns by the positions FIELDS gives them. Each
 * public finder delegates to a private overload and passes false as the forUpdate flag.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.DeploymentRequestParameter;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class DeploymentRequestParameterDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.DeploymentRequestParameterDAO 
{
    static public final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor\n" +
    	"5724-F75\n" +
    	"(C) Copyright Example Vendor  2003, 2004\n" +
    	"All Rights Reserved\n" +
    	"US Government Users Restricted Rights -" +
    	"Use, duplication or \n" +
    	"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Reads the current row by column index, so indexes 1 to 8 must follow the order of FIELDS.
     * The value column becomes the input value, and the three _b columns are turned into booleans
     * through SqlStatementTemplate.getBoolean.
     */
    protected DeploymentRequestParameter newDeploymentRequestParameter( Connection conn, ResultSet rset ) throws SQLException
    {
        DeploymentRequestParameter newObject = new DeploymentRequestParameter();

        //  param.request_context_variable_id ,param.request_id ,param.name ,param.input_b ,
        //  param.output_b ,param.value ,param.output_value ,param.encrypted_b 

        newObject.setId                     ( rset.getLong( 1 ) );
        newObject.setDeploymentRequestId    ( rset.getLong( 2 ) );
        newObject.setName                   ( rset.getString( 3 ) );
        newObject.setInput                  ( SqlStatementTemplate.getBoolean( rset, 4 ) );
        newObject.setOutput                 ( SqlStatementTemplate.getBoolean( rset, 5 ) );
        newObject.setInputValue             ( rset.getString( 6 ) );
        newObject.setOutputValue            ( rset.getString( 7 ) );
        newObject.setEncrypted              ( SqlStatementTemplate.getBoolean( rset, 8 ) );

        return newObject;
    }

    /**
     * The leading space lets each query append this list straight after SELECT. Reordering these
     * columns needs the same change to the indexes in newDeploymentRequestParameter.
     */
    protected final static String FIELDS = 
        " param.request_context_variable_id ,param.request_id ,param.name ,param.input_b ,param.output_b "
        + ",param.value ,param.output_value ,param.encrypted_b";

    /**
     * Binds positions 1 to 7 from value and puts id at position 8. That layout matches the INSERT
     * column list, where the key comes last, and the UPDATE statement, where the key is the WHERE
     * parameter. The id is passed separately so that insert can bind a generated key while update
     * binds value.getId().
     */
    protected void bindParam( PreparedStatement stmt, long id, DeploymentRequestParameter value ) throws SQLException
    {
        //  request_id,name,input_b,output_b,value,output_value,encrypted_b,request_context_variable_id

        stmt.setLong    ( 1, value.getDeploymentRequestId() );
        stmt.setString  ( 2, value.getName() );
        SqlStatementTemplate.setBoolean ( stmt, 3, value.isInput() );
        SqlStatementTemplate.setBoolean ( stmt, 4, value.isOutput() );
        stmt.setString  ( 5, value.getInputValue() );
        stmt.setString  ( 6, value.getOutputValue() );
        SqlStatementTemplate.setBoolean ( stmt, 7, value.isEncrypted() );
        stmt.setLong    ( 8, id );
    }


    public long insert(Connection conn, DeploymentRequestParameter value) throws SQLException 
    {
        // A negative id asks DatabaseHelper for a new key under the name
        // request_context_variable_id, while zero or any positive id is used as given. For
        // example, -1 gets a generated key, but 0 is inserted as key 0. The key is returned and
        // not set on value, so callers must use the return value.
        final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper.getNextId(conn, "request_context_variable_id");

        //  request_id,name,input_b,output_b,value,output_value,encrypted_b,request_context_variable_id

        new SqlStatementTemplate(conn) {
            protected String getSql() {
                // The column order here must stay in step with the positions bound by bindParam.
                return " INSERT INTO REQUEST_CONTEXT_VARIABLE (    request_id,    name,    input_b,    output_b,    value,    output_value,    encrypted_b,    request_context_variable_id ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindParam( stmt, id, value );
            }
        }.update();

        return id;
    }

    public void update(Connection conn, DeploymentRequestParameter value) throws SQLException 
    {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                // Every column except the key is overwritten, including request_id, so value must
                // be fully populated. The row to change is chosen by value.getId().
                return " UPDATE REQUEST_CONTEXT_VARIABLE SET    request_id = ?,    name = ?,    input_b = ?,    output_b = ?,    value = ?,    output_value = ?,    encrypted_b = ? WHERE     request_context_variable_id = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                bindParam( stmt, value.getId(), value );
            }
        }.update();
    }

    public void delete(Connection conn, final long id) throws SQLException
    {
        new SqlStatementTemplate(conn) {
            protected String getSql() {
                // Uses the same key column that insert and update bind at position 8.
                return " DELETE FROM REQUEST_CONTEXT_VARIABLE WHERE    request_context_variable_id = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong( 1, id );
            }
        }.update();
    }

    /**
     * primary key find 
     */
    private DeploymentRequestParameter findByPrimaryKey(Connection conn, boolean forUpdate, final long id) throws SQLException
    { 
		// selectOne maps the matching row through getValueObject, and the result is cast back to
		// DeploymentRequestParameter.
		return (DeploymentRequestParameter) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS
					+ " FROM    REQUEST_CONTEXT_VARIABLE param WHERE    param.request_context_variable_id = ?";
			}
			protected void bindParams(PreparedStatement stmt) throws SQLException {
				stmt.setLong(1, id);
			}
			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newDeploymentRequestParameter(conn, rset);
			}
		}.selectOne(forUpdate);
    }

    /**
     * Always passes false for forUpdate.
     */
    public DeploymentRequestParameter findByPrimaryKey(Connection conn, long id) throws SQLException
    {
        return this.findByPrimaryKey( conn, false, id );
    }

    /**
     * foreign key find by 'deploymentRequestId'
     */
    private Collection findByDeploymentRequestId(Connection conn, boolean forUpdate, final long deploymentRequestId) throws SQLException
    {
        // Returns the parameter rows of one deployment request, each mapped by
        // newDeploymentRequestParameter. No ORDER BY is given, so the order is whatever the query
        // yields.
        return new SqlStatementTemplate(conn) {
            protected String getSql() {
                return " SELECT" + FIELDS
                     + " FROM    REQUEST_CONTEXT_VARIABLE param WHERE    param.request_id = ?";
            }
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setLong( 1, deploymentRequestId );
            }
            protected Object getValueObject( ResultSet rset ) throws SQLException {
                return newDeploymentRequestParameter( conn, rset );
            }
        }.select( forUpdate );
        }

    public Collection findByDeploymentRequestId(Connection conn, long deploymentRequestId) throws SQLException
    {
        // Always passes false for forUpdate.
        return this.findByDeploymentRequestId( conn, false, deploymentRequestId );
    }

    /**
     * foreign key find by 'deploymentRequestIdAndName'
     */
    private DeploymentRequestParameter findByDeploymentRequestIdAndName(Connection conn, boolean forUpdate, final long deploymentRequestId, final String name) throws SQLException
    {
        // Narrows the lookup to one name within a request, comparing name by plain SQL equality,
        // and returns the match through selectOne.
        return (DeploymentRequestParameter)new SqlStatementTemplate( conn ) {
            protected String getSql() {
                return " SELECT" + FIELDS 
                     + " FROM    REQUEST_CONTEXT_VARIABLE param WHERE    param.request_id = ?"
                     + "    AND param.name = ?";
            }
            protected void bindParams( PreparedStatement stmt ) throws SQLException {
                stmt.setLong( 1, deploymentRequestId );
                stmt.setString( 2, name );
            }
            protected Object getValueObject( ResultSet rset ) throws SQLException {
                return newDeploymentRequestParameter( conn, rset );
            }
        }.selectOne( forUpdate );
    }
    
    public DeploymentRequestParameter findByDeploymentRequestIdAndName (Connection conn, long deploymentRequestId, String name) throws SQLException
    {
        // Always passes false for forUpdate.
        return this.findByDeploymentRequestIdAndName( conn, false, deploymentRequestId, name );
    }

}
