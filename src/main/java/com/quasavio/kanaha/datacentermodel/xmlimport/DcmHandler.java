package com.quasavio.kanaha.datacentermodel.xmlimport;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.DcmObjectsModel;
import com.ibm.tivoli.orchestrator.dcmqueryengine.query.XmlMappingException;
import com.ibm.tivoli.orchestrator.de.DEErrorCode;
import com.quasavio.kanaha.datacentermodel.DataCenterException;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.quasavio.kanaha.datacentermodel.util.DatabaseHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Writes DCM objects given as XML (xmlimport.dtd) to the DCM tables: an element is
 * an object of DEDCMQueryMappings.xml, its attributes are the object's fields, its
 * child elements are related objects (e.g. the network interfaces of a server).
 * The mapping (DcmObjectsModel) gives the tables, the columns and the parent keys:
 * an object that inherits DcmObject has a row in each table of its class and its
 * parents, with the same id (sequence sq_dcm_object); a child's parent key is the
 * column fieldTable2 of the parent's relationship to it.
 * 
 * The methods without a Connection commit their work; with a Connection the caller commits.
 */
public class DcmHandler {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /** parent id of an object inserted at the top level of the DCM */
    public static final int TOP_LEVEL = -1;

    /**
     * The mapping's id attribute; fieldValues never writes it, since ids come from the sequence.
     */
    private static final String ID = DcmObjectsModel.DCM_OBJECT_ID;
    private static final String TYPE = "type";
    /**
     * Every object with an id takes it from this one sequence, so an id names a single object
     * across all DCM tables.
     */
    private static final String SEQUENCE = "sq_dcm_object";
    /**
     * Compared with the mapping's relationship status ignoring case.
     */
    private static final String ASSOCIATION = "association";
    /** attributes that identify a child of an object in an update */
    private static final String[] NATURAL_KEYS = { "name", "key", "componentId" };

    /**
     * Inserts the element and its children as a child of the object parentId
     * (TOP_LEVEL: at the top level).
     */
    public static void executeInsert(int parentId, Element element) throws DcmAccessException, SQLException {
        // The whole tree is committed in one transaction; on any exception closeConnection rolls
        // back every row this call wrote.
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            executeInsert(parentId, element, conn);
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    /**
     * Runs on the caller's connection and commits nothing; on failure the rows already written
     * stay in the caller's transaction.
     */
    public static void executeInsert(int parentId, Element element, Connection conn) throws DcmAccessException, SQLException {
        try {
            // The parent's type, read from DCM_OBJECT, decides which relationship column receives
            // parentId; an id with no DCM_OBJECT row fails there.
            String parentType = parentId == TOP_LEVEL ? null : findType(conn, parentId);
            insert(conn, parentType, parentId, element);
        } catch (XmlMappingException e) {
            // Mapping errors become DcmAccessException with the same code and parameters.
            throw new DcmAccessException(e.getErrorCode(), e.getMessageParameters());
        }
    }

    /**
     * Sets the fields given as attributes on the object id; a child element updates
     * the child with the same name (key) or, when there is none, is inserted.
     */
    public static void executeUpdate(int id, Element element) throws DcmAccessException, SQLException {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            executeUpdate(id, element, conn);
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public static void executeUpdate(int id, Element element, Connection conn) throws DcmAccessException, SQLException {
        try {
            String type = objectType(element.getName());
            // A type with no id column, its own or a parent's, cannot be addressed by id, so the
            // element is treated as a child of the object id.
            if (idColumn(type) == null) {
                // e.g. a property of the object id
                updateChild(conn, findType(conn, id), id, element);
                return;
            }
            // The stored type must equal the element's, so an id of another kind is reported as
            // not found rather than written to the wrong tables. Types outside DcmObject are not
            // checked.
            if (isDcmObject(type) && !type.equals(findType(conn, id))) {
                throw new DcmAccessException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, new String[] { type, String.valueOf(id) });
            }
            update(conn, type, id, element);
        } catch (XmlMappingException e) {
            throw new DcmAccessException(e.getErrorCode(), e.getMessageParameters());
        }
    }

    /**
     * Deletes the object id of the given type (a DCM object name of the mapping) with
     * its children. For an object type without an id of its own ("property") the
     * rows that belong to the object id are deleted.
     */
    public static void executeDelete(int id, String objectType) throws DcmAccessException, DataCenterException, SQLException {
        Connection conn = ConnectionManager.getConnection(ConnectionManager.READ_WRITE);
        try {
            executeDelete(id, objectType, conn);
            conn.commit();
        } finally {
            ConnectionManager.closeConnection(conn);
        }
    }

    public static void executeDelete(int id, String objectType, Connection conn) throws DcmAccessException, DataCenterException, SQLException {
        try {
            String type = objectType(objectType);
            if (idColumn(type) == null) {
                // relation[2] is the parent key column; every row of that type held by the object
                // id is deleted in one statement.
                String[] relation = findRelationship(findType(conn, id), type);
                execute(conn, "DELETE FROM " + table(objectWithColumn(type, relation[2])) + " WHERE " + relation[2] + " = ?", new Object[] { new Integer(id) });
            } else {
                // A type mismatch here is reported as DataCenterException, not DcmAccessException.
                if (isDcmObject(type) && !type.equals(findType(conn, id))) {
                    throw new DataCenterException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, new String[] { type, String.valueOf(id) });
                }
                delete(conn, type, id);
            }
        } catch (XmlMappingException e) {
            throw new DcmAccessException(e.getErrorCode(), e.getMessageParameters());
        }
    }

    // ---------------------------------------------------------------- insert, update, delete

    private static void insert(Connection conn, String parentType, int parentId, Element element)
            throws DcmAccessException, XmlMappingException, SQLException {
        String type = objectType(element.getName());
        List chain = chain(type);

        // Null at the top level; otherwise the child column that receives parentId.
        String parentKeyColumn = parentType == null ? null : findRelationship(parentType, type)[2];
        // An object with no id column draws no sequence value; TOP_LEVEL then stands for "no id"
        // and is what its children get as parent id.
        int id = idColumn(type) == null ? TOP_LEVEL : DatabaseHelper.getNextId(conn, SEQUENCE);

        // One row map per object of the chain, each holding only that table's columns.
        Map rows = fieldValues(chain, element);
        // The chain object whose table holds the parent key column.
        String keyOwner = objectWithColumn(type, parentKeyColumn);
        // parents' tables first
        for (int i = chain.size() - 1; i >= 0; i--) {
            // The chain holds the object first and its parents after it, so going backwards writes
            // each parent's row before the rows that reuse its id.
            String object = (String) chain.get(i);
            Map row = (Map) rows.get(object);
            String objectIdColumn = DcmObjectsModel.getInstance().findIdforDcmObject(object);
            // Every table of the chain that has an id column gets the same id.
            if (objectIdColumn != null && id != TOP_LEVEL) {
                row.put(objectIdColumn, new Integer(id));
            }
            // The parent key goes only into the table that owns the column.
            if (parentKeyColumn != null && object.equals(keyOwner)) {
                row.put(parentKeyColumn, new Integer(parentId));
            }
            // Records the lower-case type, which findType reads back when updates and deletes
            // check the kind of an id.
            if (object.equalsIgnoreCase(DcmObjectsModel.DCM_OBJECT)) {
                String typeColumn = DcmObjectsModel.getInstance().getFieldNameForAttribute(object, TYPE);
                if (typeColumn != null) {
                    row.put(typeColumn, type);
                }
            }
            StringBuffer columns = new StringBuffer();
            StringBuffer marks = new StringBuffer();
            // Columns and values come from one LinkedHashMap, so keySet and values iterate in the
            // same order and each ? lines up with its column.
            for (Iterator it = row.keySet().iterator(); it.hasNext();) {
                columns.append(columns.length() == 0 ? "" : ", ").append(it.next());
                marks.append(marks.length() == 0 ? "?" : ", ?");
            }
            execute(conn, "INSERT INTO " + table(object) + " (" + columns + ") VALUES (" + marks + ")", row.values().toArray());
        }

        // Children are written after all of this object's rows, with this object's id as their
        // parent id.
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            insert(conn, type, id, (Element) it.next());
        }
    }

    private static void update(Connection conn, String type, int id, Element element)
            throws DcmAccessException, XmlMappingException, SQLException {
        List chain = chain(type);
        Map rows = fieldValues(chain, element);
        // Object first, then its parents; every table is updated by the same id.
        for (int i = 0; i < chain.size(); i++) {
            String object = (String) chain.get(i);
            Map row = (Map) rows.get(object);
            String objectIdColumn = DcmObjectsModel.getInstance().findIdforDcmObject(object);
            List values = new ArrayList(row.values());
            // Added last because the WHERE placeholder follows all the SET values.
            values.add(new Integer(id));
            StringBuffer sql = new StringBuffer("UPDATE ").append(table(object)).append(" SET ");
            if (row.isEmpty()) {
                // nothing to set: only checks that the row is there
                sql.append(objectIdColumn).append(" = ").append(objectIdColumn);
            }
            for (Iterator it = row.keySet().iterator(); it.hasNext();) {
                sql.append(it.next()).append(" = ?").append(it.hasNext() ? ", " : "");
            }
            sql.append(" WHERE ").append(objectIdColumn).append(" = ?");
            // Only the object's own table must have the row; a parent table with no row for the id
            // is passed over silently.
            if (execute(conn, sql.toString(), values.toArray()) == 0 && i == 0) {
                throw new DcmAccessException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject, new String[] { type, String.valueOf(id) });
            }
        }

        // Each child element either updates a matching child or is inserted.
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            updateChild(conn, type, id, (Element) it.next());
        }
    }

    /** updates the child of the object id that has the child's name (key), or inserts it */
    private static void updateChild(Connection conn, String type, int id, Element child)
            throws DcmAccessException, XmlMappingException, SQLException {
        String childType = objectType(child.getName());
        String[] relation = findRelationship(type, childType);
        // The natural key columns are looked up in the same table as the parent key.
        String keyOwner = objectWithColumn(childType, relation[2]);
        // the child's row: parent key and the natural keys the child gives
        StringBuffer where = new StringBuffer(relation[2]).append(" = ?");
        List keys = new ArrayList();
        keys.add(new Integer(id));
        // Each of name, key and componentId narrows the match only when the mapping has that
        // column and the child gives that attribute.
        for (int i = 0; i < NATURAL_KEYS.length; i++) {
            String column = DcmObjectsModel.getInstance().getFieldNameForAttribute(keyOwner, NATURAL_KEYS[i]);
            String value = attributeValue(child, NATURAL_KEYS[i]);
            if (column != null && value != null) {
                where.append(" AND ").append(column).append(" = ?");
                keys.add(value);
            }
        }
        String childIdColumn = DcmObjectsModel.getInstance().findIdforDcmObject(keyOwner);
        if (childIdColumn == null) {
            // rows without an id of their own (properties) are replaced
            execute(conn, "DELETE FROM " + table(keyOwner) + " WHERE " + where, keys.toArray());
            // The new rows replace every row that matched; with no natural key given, that is
            // every row of that type held by the parent.
            insert(conn, type, id, child);
        } else if (keys.size() == 1) {
            insert(conn, type, id, child);
        } else {
            // Every matching child gets the same attributes; when none matches, a new child is
            // inserted.
            List ids = selectIds(conn, "SELECT " + childIdColumn + " FROM " + table(keyOwner) + " WHERE " + where, keys.toArray());
            if (ids.isEmpty()) {
                insert(conn, type, id, child);
            }
            for (Iterator idIt = ids.iterator(); idIt.hasNext();) {
                // Updated as childType without reading its stored type; its first table must have
                // the row or the update fails as not found.
                update(conn, childType, ((Integer) idIt.next()).intValue(), child);
            }
        }
    }

    /**
     * Recursive: each child with an id is deleted with its own children before this object's rows
     * go.
     */
    private static void delete(Connection conn, String type, int id)
            throws DataCenterException, XmlMappingException, SQLException {
        DcmObjectsModel model = DcmObjectsModel.getInstance();
        List chain = chain(type);
        // children first: the related objects whose parent key holds this object's id
        for (int i = 0; i < chain.size(); i++) {
            String object = (String) chain.get(i);
            for (Iterator it = model.findRelatedObjects(object).iterator(); it.hasNext();) {
                String related = (String) it.next();
                String childType = objectType(related);
                // Only parent-to-child associations are followed; rows on other relationships are
                // left in place.
                if (!isChildRelationship(object, related)) {
                    continue;
                }
                String column2 = model.findRelationshipField(object, related, 2);
                String childIdColumn = idColumn(childType);
                String keyTable = table(objectWithColumn(childType, column2));
                // Children with no id of their own are removed in one statement by parent key.
                if (childIdColumn == null) {
                    execute(conn, "DELETE FROM " + keyTable + " WHERE " + column2 + " = ?", new Object[] { new Integer(id) });
                } else {
                    List ids = selectIds(conn, "SELECT " + childIdColumn + " FROM " + keyTable + " WHERE " + column2 + " = ?",
                            new Object[] { new Integer(id) });
                    for (Iterator idIt = ids.iterator(); idIt.hasNext();) {
                        delete(conn, childType, ((Integer) idIt.next()).intValue());
                    }
                }
            }
        }
        // Object first, then its parents, the reverse of insert; only a missing row in the
        // object's own table is reported as not found.
        for (int i = 0; i < chain.size(); i++) {
            String object = (String) chain.get(i);
            String sql = "DELETE FROM " + table(object) + " WHERE " + model.findIdforDcmObject(object) + " = ?";
            if (execute(conn, sql, new Object[] { new Integer(id) }) == 0 && i == 0) {
                throw new DataCenterException(DEErrorCode.COPDEX015EdcmqeDataNotFound, new String[] { type, String.valueOf(id) });
            }
        }
    }

    // ---------------------------------------------------------------- the mapping

    /** the mapping's name (lower case) of an object name or alias */
    private static String objectType(String name) throws XmlMappingException {
        // getAlias turns an alias into the mapping's object name; the table lookup below is called
        // only for the exception it throws.
        String type = DcmObjectsModel.getInstance().getAlias(name);
        // fails for a name the mapping does not have
        DcmObjectsModel.getInstance().getTableNameForObject(type);
        // Types are compared in lower case throughout this class, e.g. against findType and chain.
        return type.toLowerCase();
    }

    private static String table(String object) throws XmlMappingException {
        return DcmObjectsModel.getInstance().getTableNameForObject(object);
    }

    /** the object and its parents, their parents, ..., the object first */
    private static List chain(String type) throws XmlMappingException {
        List chain = new ArrayList();
        chain.add(type.toLowerCase());
        // The bound is re-read on each pass, so parents added during the loop are visited too: A
        // with parent B, and B with parent C, gives [a, b, c].
        for (int i = 0; i < chain.size(); i++) {
            List parents = DcmObjectsModel.getInstance().getParentNames((String) chain.get(i));
            for (Iterator it = parents.iterator(); it.hasNext();) {
                String parent = ((String) it.next()).toLowerCase();
                // A parent reached by two paths is listed once.
                if (!chain.contains(parent)) {
                    chain.add(parent);
                }
            }
        }
        return chain;
    }

    private static boolean isDcmObject(String type) throws XmlMappingException {
        // Compared in lower case because chain holds lower-case names.
        return chain(type).contains(DcmObjectsModel.DCM_OBJECT.toLowerCase());
    }

    /** the id column of the object (its own or a parent's), null when it has none */
    private static String idColumn(String type) throws XmlMappingException {
        // The first id column along the chain, object first.
        for (Iterator it = chain(type).iterator(); it.hasNext();) {
            String column = DcmObjectsModel.getInstance().findIdforDcmObject((String) it.next());
            if (column != null) {
                return column;
            }
        }
        return null;
    }

    /** the object of the chain whose fields have this column; the object itself when none has */
    private static String objectWithColumn(String type, String column) throws XmlMappingException {
        List chain = chain(type);
        // A null column skips the loop, so the object itself is returned.
        for (Iterator it = chain.iterator(); column != null && it.hasNext();) {
            String object = (String) it.next();
            if (DcmObjectsModel.getInstance().fieldBelongsToObject(object, column)) {
                return object;
            }
        }
        return (String) chain.get(0);
    }

    /**
     * The relationship of parentType (or one of its parents) to its child childType:
     * { object that has it, fieldTable1 (parent's id column), fieldTable2 (child's parent key) }.
     */
    private static String[] findRelationship(String parentType, String childType) throws DcmAccessException, XmlMappingException {
        DcmObjectsModel model = DcmObjectsModel.getInstance();
        // The parent's own relationships are searched before its parents'; the first child
        // relationship to childType wins.
        for (Iterator it = chain(parentType).iterator(); it.hasNext();) {
            String object = (String) it.next();
            for (Iterator relIt = model.findRelatedObjects(object).iterator(); relIt.hasNext();) {
                String related = (String) relIt.next();
                if (objectType(related).equals(childType) && isChildRelationship(object, related)) {
                    return new String[] { object, model.findRelationshipField(object, related, 1),
                            model.findRelationshipField(object, related, 2) };
                }
            }
        }
        throw new DcmAccessException(DEErrorCode.COPDEX025EdcmqeNoRelationshipExists, new String[] { parentType, childType });
    }

    /**
     * Whether the relationship makes the related objects children of the object: an
     * association from the object's id (fieldTable1) to a column of the related
     * object that is not its id (fieldTable2, the parent key). Only these are written
     * here (mXm relationships and references to a parent are not).
     */
    private static boolean isChildRelationship(String object, String related) throws XmlMappingException {
        DcmObjectsModel model = DcmObjectsModel.getInstance();
        String column1 = model.findRelationshipField(object, related, 1);
        String column2 = model.findRelationshipField(object, related, 2);
        // Names are compared ignoring case; a relationship whose second field is the related
        // object's id does not count as parent to child.
        return ASSOCIATION.equalsIgnoreCase(model.findRelationshipStatus(object, related))
                && column1 != null && column1.equalsIgnoreCase(model.findIdforDcmObject(object))
                && column2 != null && !column2.equalsIgnoreCase(idColumn(objectType(related)));
    }

    /** the type (object name) of the DCM object id, as DCM_OBJECT holds it */
    private static String findType(Connection conn, int id) throws DcmAccessException, XmlMappingException, SQLException {
        DcmObjectsModel model = DcmObjectsModel.getInstance();
        // The type column, table and id column of DCM_OBJECT all come from the mapping.
        String sql = "SELECT " + model.getFieldNameForAttribute(DcmObjectsModel.DCM_OBJECT, TYPE) + " FROM "
                + table(DcmObjectsModel.DCM_OBJECT) + " WHERE " + model.findIdforDcmObject(DcmObjectsModel.DCM_OBJECT) + " = ?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            stmt.setInt(1, id);
            ResultSet rset = stmt.executeQuery();
            if (!rset.next()) {
                throw new DcmAccessException(DEErrorCode.COPDEX013EdcmqeCouldNotResolveTypeForId, new String[] { String.valueOf(id) });
            }
            // Lower-cased to compare with objectType's result.
            return rset.getString(1).toLowerCase();
        } finally {
            stmt.close();
        }
    }

    /**
     * The columns and values of the element's attributes, for each object of the
     * chain (an attribute that several objects map goes to each of their tables).
     */
    private static Map fieldValues(List chain, Element element) throws DcmAccessException, XmlMappingException {
        DcmObjectsModel model = DcmObjectsModel.getInstance();
        // LinkedHashMaps keep chain order for the rows and attribute order for the columns, which
        // insert and update need to line up columns and values.
        Map rows = new LinkedHashMap();
        for (Iterator it = chain.iterator(); it.hasNext();) {
            rows.put(it.next(), new LinkedHashMap());
        }
        for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            String name = attribute.getName();
            boolean mapped = false;
            for (Iterator objectIt = chain.iterator(); objectIt.hasNext();) {
                String object = (String) objectIt.next();
                String column = model.getFieldNameForAttribute(object, name);
                // An attribute counts as mapped when any object of the chain has it, even if it is
                // not written; one no object maps throws
                // COPDEX012EdcmqeCouldNotFindFieldForAttribute.
                if (column == null || name.equalsIgnoreCase(ID) || model.isSpecialField(object, name)) {
                    // the id and special fields are mapped, but not written
                    mapped |= column != null;
                    continue;
                }
                // An empty value is written as NULL, so name="" clears the column.
                String value = attribute.getValue();
                ((Map) rows.get(object)).put(column, value.length() == 0 ? null : value);
                mapped = true;
            }
            if (!mapped) {
                throw new DcmAccessException(DEErrorCode.COPDEX012EdcmqeCouldNotFindFieldForAttribute,
                        new String[] { name, element.getName() });
            }
        }
        return rows;
    }

    /**
     * Matches the name ignoring case; returns the first such attribute, or null when there is
     * none.
     */
    private static String attributeValue(Element element, String name) {
        for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            if (attribute.getName().equalsIgnoreCase(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- SQL

    private static int execute(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            bind(stmt, params);
            // The update count; update and delete take 0 as a missing row.
            return stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    private static List selectIds(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        try {
            bind(stmt, params);
            ResultSet rset = stmt.executeQuery();
            List ids = new ArrayList();
            while (rset.next()) {
                // getObject tells SQL NULL apart, which getInt alone would turn into 0.
                ids.add(rset.getObject(1) == null ? null : new Integer(rset.getInt(1)));
            }
            return ids;
        } finally {
            stmt.close();
        }
    }

    private static void bind(PreparedStatement stmt, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                // null is bound as a VARCHAR NULL whatever the column type; other values go
                // through setObject, which takes the SQL type from the Java class.
                stmt.setNull(i + 1, java.sql.Types.VARCHAR);
            } else {
                stmt.setObject(i + 1, params[i]);
            }
        }
    }
}
