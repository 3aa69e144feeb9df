/*
 * Maps rows of the FORMAL_PARAMETER table to FormalParameter objects and back, so a caller can
 * insert, update, delete and query a workflow's parameters over a JDBC connection it supplies.
 * Each statement is an anonymous SqlStatementTemplate subclass. It supplies its SQL and binds its
 * placeholders, and a query also turns each row into an object through newFormalParameter. Writes
 * share bindParameter and reads share FIELDS, so the column order in FIELDS, the indexes read in
 * newFormalParameter and the placeholder order of the INSERT and UPDATE must stay in step. Each
 * public finder passes forUpdate as false to a private overload.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.FormalParameter;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class FormalParameterDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.FormalParameterDAO {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-F75\n" + "(C) Copyright Example Vendor  2003, 2004\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights -Use, duplication or \n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Select list shared by every query, and its positions are the indexes newFormalParameter
	 * reads, so reordering or adding a column shifts every getter. The leading space keeps "
	 * SELECT" + FIELDS from running together into one word.
	 */
	protected static final String FIELDS = " parameter.formal_parameter_id " + ",parameter.parameter_name "
			+ ",parameter.parameter_position " + ",parameter.workflow_id " + ",parameter.is_input "
			+ ",parameter.is_output " + ",parameter.is_encrypted";

	/**
	 * Reads columns by position, 1 through 7, in FIELDS order. The three flag columns go through
	 * the template's getBoolean helper rather than ResultSet.getBoolean.
	 */
	protected FormalParameter newFormalParameter(Connection conn, ResultSet rset) throws SQLException {
		FormalParameter newObject = new FormalParameter();
		newObject.setId(rset.getLong(1));
		newObject.setName(rset.getString(2));
		newObject.setPosition(rset.getInt(3));
		newObject.setWorkflowId(rset.getLong(4));
		newObject.setInput(com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.getBoolean(rset, 5));
		newObject.setOutput(com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.getBoolean(rset, 6));
		newObject.setEncrypted(com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.getBoolean(rset, 7));
		return newObject;
	}

	/**
	 * Binds placeholders 1 to 6 with the data columns and 7 with the key, which fits both writes:
	 * the INSERT lists formal_parameter_id last and the UPDATE puts its seventh placeholder in the
	 * WHERE clause.
	 */
	protected void bindParameter(PreparedStatement stmt, long id, FormalParameter value) throws SQLException {
		stmt.setString(1, value.getName());
		stmt.setInt(2, value.getPosition());
		stmt.setLong(3, value.getWorkflowId());
		com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setBoolean(stmt, 4, value.isInput());
		com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setBoolean(stmt, 5, value.isOutput());
		com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate.setBoolean(stmt, 6, value.isEncrypted());
		stmt.setLong(7, id);
	}

	public long insert(final Connection conn, final FormalParameter value) throws SQLException {
		// A non-negative id on the value is kept as given, and a negative one such as -1 is
		// replaced by the next value of sq_formal_parameter. An id of 0 therefore counts as
		// supplied.
		final long id = value.getId() >= 0 ? value.getId() : DatabaseHelper.getNextId(conn, "sq_formal_parameter");
		new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " INSERT INTO FORMAL_PARAMETER (" + "    parameter_name," + "    parameter_position,"
						+ "    workflow_id," + "    is_input," + "    is_output," + "    is_encrypted,"
						+ "    formal_parameter_id" + " ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException {
				bindParameter(stmt, id, value);
			}
		}.update();
		// The chosen id is returned but not stored on value, so a caller that passed a negative id
		// must take the new key from here.
		return id;

	}

	public void update(Connection conn, final FormalParameter value) throws SQLException {
		new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " UPDATE FORMAL_PARAMETER " + "SET" + "    parameter_name = ?," + "    parameter_position = ?,"
						+ "    workflow_id = ?," + "    is_input = ?," + "    is_output = ?,"
						+ "    is_encrypted = ?" + " WHERE " + "    formal_parameter_id = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException {
				// The value's own id selects the row to change, so it must already hold a stored
				// key; unlike insert, a negative id is not replaced here.
				bindParameter(stmt, value.getId(), value);
			}
		}.update();
	}

	public void delete(Connection conn, final long id) throws SQLException {
		// Deletion is handed to DeleteFormalParameter, which receives this DAO, the connection and
		// the key.
		new DeleteFormalParameter(this, conn, id).update();
	}

	/**
	 * Looks up one row by key with selectOne, passing forUpdate on, and casts the template's
	 * Object result to FormalParameter.
	 */
	private FormalParameter findByPrimaryKey(Connection conn, boolean forUpdate, final long id) throws SQLException {
		return (FormalParameter) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS + " FROM" + "    FORMAL_PARAMETER parameter" + " WHERE"
						+ "    parameter.formal_parameter_id = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException {
				stmt.setLong(1, id);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newFormalParameter(conn, rset);
			}
		}.selectOne(forUpdate);
	}

	public FormalParameter findByPrimaryKey(Connection conn, final long id) throws SQLException {
		return findByPrimaryKey(conn, false, id);
	}

	private Collection findByWorkflowId(Connection conn, boolean forUpdate, final long workflowId) throws SQLException {
		return new SqlStatementTemplate(conn) {
			protected String getSql() {
				// Ordering by parameter_position returns a workflow's parameters in position
				// order, whatever their key order.
				return " SELECT" + FIELDS + " FROM" + "    FORMAL_PARAMETER parameter" + " WHERE"
						+ "    parameter.workflow_id = ?" + " ORDER BY parameter.parameter_position";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException {
				stmt.setLong(1, workflowId);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newFormalParameter(conn, rset);
			}
		}.select(forUpdate);
	}

	public Collection findByWorkflowId(Connection conn, final long workflowId) throws SQLException {
		return findByWorkflowId(conn, false, workflowId);
	}

	private FormalParameter findByWorkflowIdAndName(Connection conn, boolean forUpdate, final long workflowId,
			final String name) throws SQLException {
		// Matches on workflow and name together and reads one row with selectOne.
		return (FormalParameter) new SqlStatementTemplate(conn) {
			protected String getSql() {
				return " SELECT" + FIELDS + " FROM" + "    FORMAL_PARAMETER parameter" + " WHERE"
						+ "    parameter.workflow_id = ?" + "    AND parameter.parameter_name = ?";
			}

			protected void bindParams(PreparedStatement stmt) throws SQLException {
				stmt.setLong(1, workflowId);
				stmt.setString(2, name);
			}

			protected Object getValueObject(ResultSet rset) throws SQLException {
				return newFormalParameter(conn, rset);
			}
		}.selectOne(forUpdate);
	}

	public FormalParameter findByWorkflowIdAndName(Connection conn, final long workflowId, final String name)
			throws SQLException {
		return findByWorkflowIdAndName(conn, false, workflowId, name);
	}

}
