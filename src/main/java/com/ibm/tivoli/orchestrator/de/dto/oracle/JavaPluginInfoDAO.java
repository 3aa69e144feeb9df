/*
 * Looks up Java plugin rows in the DRIVER_TYPE_DE table by id, by Java class name, or by tcdriver
 * id, or returns the whole set, optionally ordered by name. Each query is an anonymous
 * SqlStatementTemplate subclass that supplies its SQL text, binds the placeholder value when there
 * is one, and turns result rows into JavaPluginInfo objects through newJavaPluginInfo. Every
 * public finder delegates to a private overload with forUpdate set to false. Single-row lookups go
 * through selectOne, and multi-row ones go through select and come back as a Collection.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.JavaPluginInfo;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/** A <code>JavaPluginInfoDAO</code> that reads Java plugin descriptions from the
 * <code>DRIVER_TYPE_DE</code> table.
 */
public class JavaPluginInfoDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.JavaPluginInfoDAO {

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
          " plugin.driver_type_de_id"
        + " ,plugin.name"
        + " ,plugin.driver_java_class_name"
        + " ,plugin.tcdriver_id";


    /**
     * Builds one JavaPluginInfo from the current row of a result set whose columns follow the
     * order of FIELDS: column 1 is the id, 2 the name, 3 the Java class name and 4 the tcdriver
     * id. The counter c runs from 1 to 4, so adding, removing or reordering a column in FIELDS
     * needs the same change here, or values land in the wrong setters.
     */
    protected JavaPluginInfo newJavaPluginInfo(Connection conn,
                                                                     ResultSet rset)
        throws SQLException {
        int c = 1;
        JavaPluginInfo newObject = new JavaPluginInfo();
        newObject.setId(rset.getString(c++));
        newObject.setName(rset.getString(c++));
        newObject.setJavaClassName(rset.getString(c++));        
        // tcdriver_id is read through the SqlStatementTemplate.getInteger helper rather than
        // ResultSet.getString, in line with the Integer type this class uses for tcDriverId.
        newObject.setTcDriverId(SqlStatementTemplate.getInteger(rset,c++));        
        return newObject;
    }


    /**
     * Shared body of the public findByPrimaryKey: the forUpdate flag is handed to selectOne, and
     * the cast narrows its Object result to JavaPluginInfo.
     */
    private JavaPluginInfo findByPrimaryKey(Connection conn, boolean forUpdate, final String id)
        throws SQLException {
        return (JavaPluginInfo)new SqlStatementTemplate(conn) {
    
        protected String getSql() {
            return " SELECT"
                          + FIELDS
                          + " FROM"
                          + "    DRIVER_TYPE_DE plugin"
                          + " WHERE"
                          + "    plugin.driver_type_de_id = ?";
        }
    
        protected void bindParams(PreparedStatement stmt) throws SQLException {
            int c = 1;
            // Binds the single placeholder, plugin.driver_type_de_id, to id.
            stmt.setString(c++, id);
        }    
    
    
        protected Object getValueObject(ResultSet rset) throws SQLException {
            return newJavaPluginInfo(conn, rset);
        }    
        }.selectOne(forUpdate);
    }


    /**
      { @inheritDoc }
    */
    public JavaPluginInfo findByPrimaryKey(Connection conn, String id)
        throws SQLException {
        // Public lookup by id, which always passes forUpdate as false.
        return findByPrimaryKey(conn, false, id);
    }
 


    /**
     * Same query shape as findByPrimaryKey but matched on driver_java_class_name; because it goes
     * through selectOne, the caller gets a single JavaPluginInfo rather than a collection.
     */
    private JavaPluginInfo findByJavaClassName(Connection conn, boolean forUpdate, final String javaClassName)
        throws SQLException {
        return (JavaPluginInfo)new SqlStatementTemplate(conn) {
        protected String getSql() {
            return " SELECT"
                          + FIELDS
                          + " FROM"
                          + "    DRIVER_TYPE_DE plugin"
                          + " WHERE"
                          + "    plugin.driver_java_class_name = ?";
        }
        
    
        protected void bindParams(PreparedStatement stmt) throws SQLException {
            int c = 1;
            stmt.setString(c++, javaClassName);
        }    
    
    
        protected Object getValueObject(ResultSet rset) throws SQLException {
            return newJavaPluginInfo(conn, rset);
        }    
        }.selectOne(forUpdate);
    }


    /**
      { @inheritDoc }
    */
    public JavaPluginInfo findByJavaClassName(Connection conn, String javaClassName)
        throws SQLException {
        return findByJavaClassName(conn, false, javaClassName);
    }
 


    /**
     * Returns the plugin rows whose tcdriver_id equals tcDriverId, each mapped by
     * newJavaPluginInfo; select is used because any number of rows can match.
     */
    private Collection findByTCDriverId(Connection conn, boolean forUpdate, final Integer tcDriverId)
        throws SQLException {
        return new SqlStatementTemplate(conn) {
            
            protected String getSql() {
                return " SELECT"
                              + FIELDS
                              + " FROM"
                              + "    DRIVER_TYPE_DE plugin"
                              + " WHERE"
                              + "    plugin.tcdriver_id = ?";
            }
            
    
            protected void bindParams(PreparedStatement stmt) throws SQLException {
                int c = 1;
                // setInteger is the template's own helper and takes the Integer object, not a
                // primitive int.
                setInteger(stmt, c++, tcDriverId);
            }    
    
    
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaPluginInfo(conn, rset);
            }    
        }.select(forUpdate);
    }


    /**
      { @inheritDoc }
    */
    public Collection findByTCDriverId(Connection conn, Integer tcDriverId)
        throws SQLException {
        return findByTCDriverId(conn, false, tcDriverId);
    }
 


    /**
     * Unfiltered read of the whole table; with no ORDER BY, rows come back in whatever order the
     * database returns them.
     */
    private Collection findAll(Connection conn, boolean forUpdate)
        throws SQLException {
        return new SqlStatementTemplate(conn) {
            
            protected String getSql() {
                return " SELECT"
                              + FIELDS
                              + " FROM"
                              + "    DRIVER_TYPE_DE plugin";
            }
            
    
            // Left empty because this SQL has no placeholder to bind.
            protected void bindParams(PreparedStatement stmt) throws SQLException {
            }    
    
    
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaPluginInfo(conn, rset);
            }    
        }.select(forUpdate);
    }


    /**
      { @inheritDoc }
    */
    public Collection findAll(Connection conn)
        throws SQLException {
        return findAll(conn, false);
    }
 


    /**
     * Same as findAll, but with ORDER BY plugin.name, so the collection comes back sorted by name
     * as the database orders it.
     */
    private Collection findAllSortedByName(Connection conn, boolean forUpdate)
        throws SQLException {
        return new SqlStatementTemplate(conn) {
            
            protected String getSql() {
                return " SELECT"
                              + FIELDS
                              + " FROM"
                              + "    DRIVER_TYPE_DE plugin"
                              + " ORDER BY plugin.name";
            }
            
    
            protected void bindParams(PreparedStatement stmt) throws SQLException {
            }    
    
    
            protected Object getValueObject(ResultSet rset) throws SQLException {
                return newJavaPluginInfo(conn, rset);
            }    
        }.select(forUpdate);
    }


    /**
      { @inheritDoc }
    */
    public Collection findAllSortedByName(Connection conn)
        throws SQLException {
        return findAllSortedByName(conn, false);
    }
 

    


}
