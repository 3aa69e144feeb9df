/*
 * Reads Java plugin parameter descriptions by joining DRIVER_VARIABLE_DESCRIPTOR with
 * VARIABLE_DESCRIPTOR, looking them up either by parameter id or by the id of the owning plugin
 * row. Each query is an anonymous SqlStatementTemplate subclass that builds the SQL, binds one
 * string placeholder and maps rows through newJavaPluginParameterInfo. The public methods always
 * pass forUpdate as false.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginParameterInfo;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads Java plugin parameter descriptions from the <code>DRIVER_VARIABLE_DESCRIPTOR</code>
 * and <code>VARIABLE_DESCRIPTOR</code> tables.
 */
public class JavaPluginParameterInfoDAO implements
		com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginParameterInfoDAO {

    public static final String IBM_COPYRIGHT = 
          "Licensed Materials - Property of Example Vendor\n"
        + "5724-F75\n"
        + "(C) Copyright Example Vendor Corp.  2003, 2004\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights -Use, duplication or \n"
        + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";


    /** List of Database column names for all the fields in the Meta Data Store
     */
    protected static final String FIELDS =
          " param.driver_variable_descriptor_id"
        + " ,param.variable_name"
        + " ,param.required_b"
        + " ,param.published_b"
        + " ,param.default_value"
        + " ,param.driver_type_de_id"
        + " ,vardesc.encrypted_b";

    /**
     * Maps the current row to a JavaPluginParameterInfo, reading columns 1 to 7 in FIELDS order:
     * id, variable name, required flag, published flag, default value, owning driver_type_de_id
     * and encrypted flag. required_b feeds setInput and published_b feeds setOutput, so these
     * pairs must stay aligned if FIELDS changes.
     */
    protected JavaPluginParameterInfo newJavaPluginParameterInfo(Connection conn,
            ResultSet rset)
        throws SQLException {
        int c = 1;
        JavaPluginParameterInfo newObject = new JavaPluginParameterInfo();
        newObject.setId(rset.getString(c++));
        newObject.setName(rset.getString(c++));
        // The three _b columns are read through SqlStatementTemplate.getBoolean rather than plain
        // ResultSet getters.
        newObject.setInput(SqlStatementTemplate.getBoolean(rset,c++));
        newObject.setOutput(SqlStatementTemplate.getBoolean(rset,c++));
        newObject.setDefaultValue(rset.getString(c++));        
        newObject.setJavaPluginInfoId(rset.getString(c++));
        // encrypted_b is the only column taken from the VARIABLE_DESCRIPTOR side of the join.
        newObject.setEncrypted(SqlStatementTemplate.getBoolean(rset,c++));        
        return newObject;
    }


    /**
     * Fetches one parameter by its driver_variable_descriptor_id through selectOne and casts the
     * result to JavaPluginParameterInfo.
     */
    private JavaPluginParameterInfo findByPrimaryKey(Connection conn, boolean forUpdate, final String id)
        throws SQLException {
    	
        return (JavaPluginParameterInfo)new SqlStatementTemplate(conn) {
    
        protected String getSql() {
        	
        	StringBuilder sql = new StringBuilder();
        	
            // The two tables are listed comma-separated and linked in the WHERE clause, where
            // driver_variable_descriptor_id must equal vardesc.variable_descriptor_id, so a
            // parameter with no matching VARIABLE_DESCRIPTOR row is not returned.
            sql.append(" SELECT").append(FIELDS)
            		.append(" FROM").append("    DRIVER_VARIABLE_DESCRIPTOR param")
            		.append("    ").append(",VARIABLE_DESCRIPTOR vardesc")
                    .append(" WHERE").append("    param.driver_variable_descriptor_id = ?")
                    .append("    AND driver_variable_descriptor_id = vardesc.variable_descriptor_id");

            return sql.toString();
        }
    
        protected void bindParams(PreparedStatement stmt) throws SQLException {
            int c = 1;
            stmt.setString(c++, id);
        }    
    
    
        protected Object getValueObject(ResultSet rset) throws SQLException {
            return newJavaPluginParameterInfo(conn, rset);
        }    
        }.selectOne(forUpdate);
    }

    /**
      {@inheritDoc}
    */
	public JavaPluginParameterInfo findByPrimaryKey(Connection conn, String id) throws SQLException {
		
        return findByPrimaryKey(conn, false, id);
	}

	
    /**
     * Returns all parameters belonging to one plugin, matched on param.driver_type_de_id, the
     * column that JavaPluginInfoDAO reads as a plugin's id; any number of rows may come back,
     * hence select.
     */
    private Collection findByJavaPluginInfoId(Connection conn, boolean forUpdate, final String javaPluginInfoId)
    throws SQLException {
    	
    	return new SqlStatementTemplate(conn) {
    	
    		protected String getSql() {
    	    	
    			StringBuilder sql = new StringBuilder();
    	    	
    			// Uses the same FROM list and join as findByPrimaryKey; only the filtered column
    			// differs.
    			sql.append(" SELECT").append(FIELDS)
    	    		.append(" FROM").append("    DRIVER_VARIABLE_DESCRIPTOR param")
    	    		.append("    ").append(",VARIABLE_DESCRIPTOR vardesc")
    	            .append(" WHERE").append("    param.driver_type_de_id = ?")
    	    		.append("    AND driver_variable_descriptor_id = vardesc.variable_descriptor_id");
    	    	
    	        return sql.toString();
    	    }
    	    
    	    
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                int c = 1;
                // javaPluginInfoId is bound as a string, just as the plugin DAO binds
                // driver_type_de_id when looking up by id.
                stmt.setString(c++, javaPluginInfoId);
            }    
    
    
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaPluginParameterInfo(conn, rset);
            }    
        }.select(forUpdate);
    }


    /**
      {@inheritDoc}
    */
	public Collection findByJavaPluginInfoId(Connection conn, String javaPluginInfoId) throws SQLException {
		
		return findByJavaPluginInfoId(conn, false, javaPluginInfoId);
	}

}
