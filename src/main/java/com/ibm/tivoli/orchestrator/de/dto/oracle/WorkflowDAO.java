/*
 * Maps Workflow objects to and from rows of the WORKFLOW4 table over JDBC, through anonymous
 * SqlStatementTemplate subclasses. Each operation supplies its SQL text and binds its parameters.
 * Queries also turn each row into a Workflow via newWorkflow, then run update, select or
 * selectOne. Every query selects the shared FIELDS column list, so newWorkflow can read columns by
 * position. Insert and update share bindWf because both statements place workflow_id last. Each
 * finder has a private form taking a forUpdate flag and a public form that passes false, and all
 * work on the caller's Connection.
 */
package com.ibm.tivoli.orchestrator.de.dto.oracle;

import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class WorkflowDAO implements com.ibm.tivoli.orchestrator.de.dto.dao.WorkflowDAO {

   public static final String IBM_COPYRIGHT = 
      "Licensed Materials - Property of Example\n" +
      "5724-F75\n" +
      "(C) Copyright Example Corp.  2003, 2004\n" +
      "All Rights Reserved\n" +
      "US Government Users Restricted Rights -" +
      "Use, duplication or \ndisclosure restricted by GSA ADP Schedule " +
      "Contract with Example Corp.";

   /**
    * Column order here fixes the positions newWorkflow reads: workflow_id is 1, workflow_name 2,
    * and so on through is_editable at 8. Reordering or inserting a column means changing
    * newWorkflow to match. The leading space keeps the list apart from the "SELECT" it is appended
    * to.
    */
   protected static final String FIELDS =
      " wf.workflow_id "
        + ",wf.workflow_name "
        + ",wf.implements_ldo "
        + ",wf.legacy_workflow_id "
        + ",wf.tcdriver_id "
        + ",wf.source_code "
        + ",wf.locale_sensitive "
        + ",wf.is_editable";

   /**
    * Reads the current row by position, so it depends on the SELECT using FIELDS unchanged.
    * tcdriver_id, source_code and the two flags go through SqlStatementTemplate helpers rather
    * than plain getters.
    */
   protected Workflow newWorkflow(Connection conn, ResultSet rset)
      throws SQLException {
      Workflow newObject = new Workflow();
      newObject.setId(rset.getLong(1));
      newObject.setName(rset.getString(2));
      newObject.setImplementsLogicalOperation(rset.getString(3));
      newObject.setLegacyWorkflowId(rset.getString(4));
      newObject.setTcDriverId(SqlStatementTemplate.getInteger(rset, 5));
      newObject.setSourceCode(SqlStatementTemplate.getClob(rset, 6));
      newObject.setLocaleSensitive(SqlStatementTemplate.getBoolean(rset, 7));
      newObject.setEditable(SqlStatementTemplate.getBoolean(rset, 8));
      return newObject;
   }

   /**
    * Binds the seven data columns at indexes 1 to 7 and the id at 8. This works for both INSERT
    * and UPDATE only because each statement lists workflow_id as its eighth placeholder, after the
    * same seven columns in this same order.
    */
   protected void bindWf(PreparedStatement stmt, long id, Workflow value)
      throws SQLException {
      int index = 1;
      stmt.setString(index++, value.getName());
      stmt.setString(index++, value.getImplementsLogicalOperation());
      stmt.setString(index++, value.getLegacyWorkflowId());
      SqlStatementTemplate.setInteger(stmt, index++, value.getTcDriverId());
      SqlStatementTemplate.setClob(stmt, index++, value.getSourceCode());
      SqlStatementTemplate.setBoolean(stmt, index++, value.isLocaleSensitive());
      SqlStatementTemplate.setBoolean(stmt, index++, value.isEditable());
      stmt.setLong(index++, id);
   }

   public long insert(final Connection conn, final Workflow value)
      throws SQLException {
      // A non-negative id on the value is kept as given, so 0 or 42 is inserted as is. A negative
      // id such as -1 makes the code draw a fresh one from the "sq_workflow" sequence. The chosen
      // id is returned, not written back into value.
      final long id =
         (value.getId() >= 0) ?
            value.getId() : DatabaseHelper.getNextId(conn, "sq_workflow");

      // getSql and bindParams are the hooks the template calls for update(). The id is captured as
      // a final local so the inner class can use it.
      new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " INSERT INTO WORKFLOW4 ("
               + "    workflow_name,"
               + "    implements_ldo,"
               + "    legacy_workflow_id,"
               + "    tcdriver_id,"
               + "    source_code,"
               + "    locale_sensitive,"
               + "    is_editable,"
               + "    workflow_id"
               + " ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )";
         }
         // Passes the id resolved above, not value.getId(), so a sequence-generated id reaches the
         // eighth placeholder.
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            bindWf(stmt, id, value);
         }
      }.update();
      return id;
   }

   /**
    * Rewrites every data column of the row whose workflow_id equals value.getId(). No new id is
    * drawn here, so the value must already carry the row's id.
    */
   public void update(final Connection conn, final Workflow value)
      throws SQLException {
      new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " UPDATE WORKFLOW4 SET"
               + "    workflow_name = ?,"
               + "    implements_ldo = ?,"
               + "    legacy_workflow_id = ?,"
               + "    tcdriver_id = ?,"
               + "    source_code = ?,"
               + "    locale_sensitive = ?,"
               + "    is_editable = ?"
               + " WHERE     workflow_id = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            // The id is bound last to match the WHERE placeholder after the seven SET
            // placeholders.
            bindWf(stmt, value.getId(), value);
         }
      }.update();
   }

   /**
    * Removes the row with the given workflow_id through the template's update().
    */
   public void delete(final Connection conn, final long id)
      throws SQLException {
      new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " DELETE FROM WORKFLOW4 WHERE    workflow_id = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            stmt.setLong(1, id);
         }
      }.update();
   }

   /**
    * forUpdate is passed to selectOne. The result comes back as Object from getValueObject, hence
    * the cast to Workflow.
    */
   private Workflow findByPrimaryKey(final Connection conn,
                                boolean forUpdate,
                                final long id) throws SQLException {
      return (Workflow)new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf"
               + " WHERE    wf.workflow_id = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            stmt.setLong(1, id);
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.selectOne(forUpdate);
   }

   /**
    * Public lookup by id, always without the forUpdate option.
    */
   public Workflow findByPrimaryKey(Connection conn, long id)
         throws SQLException {
      return findByPrimaryKey(conn, false, id);
   }

   /**
    * Matches workflow_name exactly, using one bound string parameter, and returns the single row
    * selectOne yields.
    */
   private Workflow findByName(final Connection conn,
                                boolean forUpdate,
                                final String name) throws SQLException {
      return (Workflow)new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf"
               + " WHERE    wf.workflow_name = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            stmt.setString(1, name);
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.selectOne(forUpdate);
   }

   public Workflow findByName(Connection conn, String name)
         throws SQLException {
      return findByName(conn, false, name);
   }

   /**
    * Uses select rather than selectOne, so every workflow sharing the driver id is gathered into
    * the returned Collection.
    */
   private Collection findByTCDriverId(final Connection conn,
                                boolean forUpdate,
                                final Integer tcDriverId) throws SQLException {
      return new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf"
               + " WHERE    wf.tcdriver_id = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            // Binds through the Integer helper, the same one bindWf uses for this column, so the
            // boxed Integer type is kept rather than calling setInt.
            SqlStatementTemplate.setInteger(stmt, 1, tcDriverId);
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.select(forUpdate);
   }

   public Collection findByTCDriverId(Connection conn, Integer tcDriverId)
         throws SQLException {
      return findByTCDriverId(conn, false, tcDriverId);
   }
   /**
    * The statement has no placeholders, so the bindParams hook below has nothing to bind.
    */
   private Collection findAll(final Connection conn,
                                boolean forUpdate) throws SQLException {
      return new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            // no filter
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.select(forUpdate);
   }

   public Collection findAll(Connection conn)
         throws SQLException {
      return findAll(conn, false);
   }
   private Collection findAllSortedByName(final Connection conn,
                                boolean forUpdate) throws SQLException {
      return new SqlStatementTemplate(conn) {
         protected String getSql() {
            // Rows are ordered by workflow_name in the database; findAll above gives no ordering.
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf"
               + " ORDER BY wf.workflow_name";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            // no filter
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.select(forUpdate);
   }

   public Collection findAllSortedByName(Connection conn)
         throws SQLException {
      return findAllSortedByName(conn, false);
   }
   /**
    * Returns all rows whose implements_ldo equals the given string, each built by newWorkflow.
    */
   private Collection findByImplements(final Connection conn, boolean forUpdate, final String 
implementsLogicalOperation) throws SQLException {
      return new SqlStatementTemplate(conn) {
         protected String getSql() {
            return " SELECT"+ FIELDS
               + " FROM    WORKFLOW4 wf"
               + " WHERE    wf.implements_ldo = ?";
         }
         protected void bindParams(PreparedStatement stmt) throws SQLException {
            stmt.setString(1, implementsLogicalOperation); 
         }
         protected Object getValueObject(ResultSet rset) throws SQLException {
            return newWorkflow(conn, rset);
         }
      }.select(forUpdate);
   }

   /**
    * Public form of the search by implements_ldo, passing false for forUpdate.
    */
   public Collection findByImplements(Connection conn, String 
implementsLogicalOperation) throws SQLException {
      return findByImplements(conn, false, implementsLogicalOperation);
   }


}
