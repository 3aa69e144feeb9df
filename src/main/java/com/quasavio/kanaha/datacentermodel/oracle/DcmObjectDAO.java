/*
 * Reads one row of dcm_object by id and keeps only its locale, using an anonymous
 * SqlStatementTemplate that binds the id and maps the row; unlike the other readers in this
 * package, it implements no DAO interface.
 */
package com.quasavio.kanaha.datacentermodel.oracle;

import com.quasavio.kanaha.datacentermodel.DcmObject;
import com.quasavio.kanaha.datacentermodel.util.SqlStatementTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads DCM_OBJECT rows.
 */
public class DcmObjectDAO {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** The DCM object with this id, or null when there is none. */
    public DcmObject findByPrimaryKey(Connection conn, final int id) throws SQLException {
        // id must be final for the anonymous class to read it.
        return (DcmObject) new SqlStatementTemplate(conn) {
            protected String getSql() {
                return "SELECT locale FROM dcm_object WHERE id = ?";
            }

            protected void bindParams(PreparedStatement stmt) throws SQLException {
                stmt.setInt(1, id);
            }

            protected Object getValueObject(ResultSet rset) throws SQLException {
                DcmObject dcmObject = new DcmObject();
                // The locale column lands in languageTerritory; no other field of the DcmObject is
                // set, so the rest keep their defaults.
                dcmObject.setLanguageTerritory(rset.getString(1));
                return dcmObject;
            }
        }.selectOne(false);
    }
}
