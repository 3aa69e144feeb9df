/*
 * Turns a query data model (an ordered path of object names, per-position condition lists, a
 * selected attribute and an optional order-by attribute) into a parameterized SQL SELECT string,
 * and collects the values for its "?" placeholders separately, in order. build resets all
 * per-query state and walks the path two adjacent elements at a time, adding joins, FROM entries
 * and WHERE fragments. It then resolves the selected and order-by attributes on the last element
 * and the FROM entry of the first element, and buildQueryBuffer joins the collected parts.
 * DcmObjectsModel supplies table names, field names, id columns, parent chains and relationship
 * data. Within one build, the same table and position always yield the same cached short name, and
 * most aliases join two such names with an underscore. The instance holds the state of one build
 * at a time, and getOrderedParameterList returns null before the first build.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * Builds an SQL query string out of a query data model.
 */
public class SelectBuilder {
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-F75\n" +
        "(C) Copyright IBM Corp.  2003, 2004\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights -" +
        "Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Shared metadata model obtained from its getInstance method; every table, field, id, parent
     * and relationship lookup in this class goes through it.
     */
    private DcmObjectsModel dcmObjectsModel = DcmObjectsModel.getInstance();
    /**
     * SELECT columns in the form "alias.field", filled by resolveAttribute and
     * resolveOrderByAttribute and joined with commas; the list must hold at least one entry when
     * buildQueryBuffer runs.
     */
    private List selectPartList = null;
    /**
     * FROM entries in the form "table  alias" with two spaces; callers test membership against
     * this exact form before adding, which keeps a table and alias pair from being listed twice.
     */
    private List fromPartList = null;
    /**
     * WHERE fragments, joined with AND in insertion order; fragments ending in "= ?" appear in the
     * same order as their values in orderedParameterList.
     */
    private List wherePartList = null;
    /**
     * ORDER BY columns; only the first entry is written out.
     */
    private List orderByPartList = null;
    /**
     * 1-based count of path steps taken; build increments it after each pair, so it equals the
     * element count only once the walk has finished.
     */
    private int elementPosition = 1;
    private int nrOfElements = 0;
    private String firstElement = null;
    private String lastElement = null;
    /**
     * Values to bind to the "?" placeholders, appended at the moment their fragment enters
     * wherePartList.
     */
    private LinkedList orderedParameterList = null;
    private QueryDataModel queryDataModel = null;
    /**
     * Path elements visited so far, in path order; the first step adds both elements and each
     * later step adds only its second, so the path [A,B,A] ends as [A,B,A]. Occurrence counts over
     * this list pick the alias position of repeated elements.
     */
    private ArrayList traversedElements = null;
    /**
     * Objects joined only because they own a field or relationship (ancestors and link tables);
     * they are recorded per use so their counts give alias positions apart from the path.
     */
    private ArrayList temporaryElements = null;
    /**
     * Cache from table name plus position to a short name, so repeated requests for the same pair
     * yield the same alias.
     */
    private HashMap uniqueNamesMap = null;
    /**
     * Next number for short names; reset to 1 for each build, so aliases start at a1.
     */
    private int aliasCounter = 1;


    /**
     * Counts how often element appears in the traversed path, ignoring case. An element that has
     * an alias in the model is counted by alias instead, so distinct elements sharing an alias
     * count together. For traversed [A,B,A] and an unaliased element A the result is 2. An element
     * not yet traversed gives 0, which callers raise to 1 where they need a position.
     */
    private int getNrOfOccurrences(String element) throws XmlMappingException {
        int counter = 0;

        if(dcmObjectsModel.hasAlias(element)) {
            String elementAlias = dcmObjectsModel.getAlias(element);
            String alias = null;
            for(int i = 0 ; i < this.traversedElements.size() ; i++) {
                alias = dcmObjectsModel.getAlias(this.traversedElements.get(i).toString());
                if(alias.equalsIgnoreCase(elementAlias))
                    counter++;
            }
            return counter;
        }
        String elem = null;
        for(int i = 0 ; i < this.traversedElements.size() ; i++) {
            elem = this.traversedElements.get(i).toString();
            if(elem.equalsIgnoreCase(element)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Same counting rule as getNrOfOccurrences, but over the whole element list of the data model
     * instead of the part walked so far, so it gives the final count: for [A,B,A] it returns 2 for
     * A even before the second A is traversed.
     */
    private int getNrOfOccurrencesFromQueryDataModel(String element) throws XmlMappingException {
        List elements = queryDataModel.getElements();
        int counter = 0;

        if(dcmObjectsModel.hasAlias(element)) {
            String elementAlias = dcmObjectsModel.getAlias(element);
            String alias = null;
            for(int i = 0 ; i < elements.size() ; i++) {
                alias = dcmObjectsModel.getAlias(elements.get(i).toString());
                if(alias.equalsIgnoreCase(elementAlias))
                    counter++;
            }
            return counter;
        }
        String elem = null;
        for(int i = 0 ; i < elements.size() ; i++) {
            elem = elements.get(i).toString();
            if(elem.equalsIgnoreCase(element)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Returns a short name "a<n>" for a table at a position, creating it on first request from
     * aliasCounter. Trace in a fresh build: (T,1) gives key "T1" and name a1; (U,1) then gives a2;
     * (T,1) again returns a1; (T,2) is a new key and gives a3.
     */
    private String getUniqueName(String tableName, int position) throws  XmlMappingException {
        String key = tableName + position;

        if(this.uniqueNamesMap.containsKey(key)) {
            return (String)this.uniqueNamesMap.get(key);
        } else {
            String value = "a" + aliasCounter++;
            this.uniqueNamesMap.put(key, value);
            return value;
        }
    }

    /**
     * Case-insensitive count of element in temporaryElements; callers add an entry just before
     * counting, so the first use yields 1, the second 2, and so on.
     */
    private int getTemporaryElementsNrOfOccurrences(String element) {
        int counter = 0;
        String elem = null;
        for(int i = 0 ; i < this.temporaryElements.size() ; i++) {
            elem = this.temporaryElements.get(i).toString();
            if(elem.equalsIgnoreCase(element)) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Finds the object that supplies attribute. It walks the list the model returns for element
     * and its parents, in that order, and stops at the first object whose field lookup is
     * non-null. If the walk ends without a field name, including on an empty list, it throws, so a
     * returned name always maps the attribute.
     */
    private String findDcmObjectNameForAttribute(String element, String attribute) throws XmlMappingException {
        String dcmObjectName = null;
        List dcmObjectNames = dcmObjectsModel.getObjectAndParentNames(element);
        ListIterator iterator = dcmObjectNames.listIterator();
        String fieldName = null;

        while (iterator.hasNext()) {
            dcmObjectName = (String) iterator.next();
            fieldName = dcmObjectsModel.getFieldNameForAttribute(dcmObjectName, attribute);
            if (fieldName != null)
                break;
        }

        if(fieldName == null) {
            throw new XmlMappingException(DEErrorCode.COPDEX012EdcmqeCouldNotFindFieldForAttribute, attribute);
        }

        return dcmObjectName;
    }

    /**
     * True when element itself has no field for attribute, so the field must come from an object
     * further up its parent list; this decides whether a column is addressed under the element's
     * own alias or under an element-plus-owner alias.
     */
    private boolean attributeBelongsToParent(String element, String attribute) throws XmlMappingException {
        String fieldName = dcmObjectsModel.getFieldNameForAttribute(element, attribute);

        if (fieldName == null) {
            return true;
        }
        return false;
    }

    /**
     * Assembles the statement from the four part lists in fixed order. The SELECT and FROM loops
     * call next before checking hasNext, so both lists need at least one entry; resolveAttribute
     * supplies one of each before this runs, or throws. Example: select [a1_a1.F], from [T  a1_a1,
     * U  a2_a2] and where [a1_a1.X=a2_a2.Y, a2_a2.Z= ?] give " SELECT a1_a1.F FROM T  a1_a1,U
     * a2_a2 WHERE a1_a1.X=a2_a2.Y AND a2_a2.Z= ?".
     */
    private String buildQueryBuffer() {
        ListIterator iterator = null;
        StringBuffer queryBuffer = new StringBuffer(" SELECT ");

        iterator = selectPartList.listIterator();

        do {
            queryBuffer.append((String)iterator.next());
            if(iterator.hasNext()) {
                queryBuffer.append(",");
            }
        } while(iterator.hasNext());

        queryBuffer.append(" FROM ");

        iterator = fromPartList.listIterator();

        do {
            queryBuffer.append((String)iterator.next());
            if(iterator.hasNext()) {
                queryBuffer.append(",");
            }
        } while(iterator.hasNext());

        // WHERE is written only if some join or condition was collected.
        if(wherePartList.size() != 0) {
            queryBuffer.append(" WHERE ");

            iterator = wherePartList.listIterator();

            do {
                queryBuffer.append((String)iterator.next());
                if(iterator.hasNext()) {
                    queryBuffer.append(" AND ");
                }
            } while(iterator.hasNext());
        }

        // Only the first ORDER BY entry is written; resolveOrderByAttribute adds at most one per
        // build.
        if(orderByPartList.size() != 0) {
            queryBuffer.append(" ORDER BY ");
            queryBuffer.append(orderByPartList.get(0));
        }

        return queryBuffer.toString();
    }

    /**
     * Resets every per-build field, the alias cache and counter included. A reused instance
     * therefore gives the same aliases for the same input, and it starts a new parameter list
     * instead of appending to the previous one.
     */
    private void initializeDataStructures() {
        this.elementPosition = 1;
        this.nrOfElements = 0;
        this.aliasCounter = 1;
        this.firstElement = null;
        this.lastElement = null;
        this.queryDataModel = null;
        this.uniqueNamesMap = new HashMap();
        this.orderedParameterList = new LinkedList();
        this.selectPartList = new ArrayList();
        this.fromPartList = new ArrayList();
        this.wherePartList = new ArrayList();
        this.orderByPartList = new ArrayList();
        this.traversedElements = new ArrayList();
        this.temporaryElements = new ArrayList();
    }

    /**
     * Create a SQL statement from a QueryDataModel object.
     * @param dataModel, QueryDataModel object
     * @return the SQL statement
     * @throws QueryBuildingException
     * @throws XmlMappingException
     */
    public String build(QueryDataModel dataModel) throws QueryBuildingException, XmlMappingException {
        // Must run first; it replaces orderedParameterList with a new list, so a list obtained
        // after an earlier build keeps that build's values.
        this.initializeDataStructures();
        this.queryDataModel = dataModel;
        String query = null;
        List elements = dataModel.getElements();
        // The element list must hold at least one element, because get(0) below throws on an empty
        // list.
        this.nrOfElements = elements.size();
        ListIterator iterator = elements.listIterator();
        //resolve the first element
        this.firstElement = (String)elements.get(0);
        // The first element gets its FROM entry in buildQuery; the last carries the selected and
        // order-by attributes.
        this.lastElement = (String)elements.get(elements.size() - 1);
        String element1 = null;
        String element2 = null;
        String previousElement = null;

        // With a single element no step runs; its condition list is resolved later, in buildQuery.
        if ( this.nrOfElements > 1 ) {
            while ( iterator.hasNext() ) {
                //resolve element by element
                if(previousElement != null) {
                    // From the second step on, the previous step's second element becomes this
                    // step's first, so consecutive steps share one element: [A,B,C] yields the
                    // steps (A,B) and (B,C).
                    element1 = previousElement;
                } else {
                    element1 = (String)iterator.next();
                }
                if(iterator.hasNext()) {
                    //process two elements at a time
                    element2 = (String)iterator.next();
                    previousElement = element2;
                } else {
                    element2 = element1; element1 = previousElement;
                }
                // Only the first step adds element1; after that each step adds just element2, so
                // traversedElements always equals the part of the path walked so far.
                if(this.traversedElements.size() == 0)
                    this.traversedElements.add(element1);
                this.traversedElements.add(element2);
                // Condition lists are indexed by 1-based path position. With k entries in
                // traversedElements, element1 sits at k-1 and element2 at k, so [A,B,C] passes
                // lists 1 and 2 for (A,B), then 2 and 3 for (B,C).
                this.buildStepQuery(
                    element1,
                    element2,
                    (ArrayList)dataModel.getConditionList(this.traversedElements.size() - 1),
                    (ArrayList)dataModel.getConditionList(this.traversedElements.size())
                );
                this.elementPosition++;
            }
        }

        // Attributes are resolved after the walk, so the traversal state, temporary objects and
        // join FROM entries are already there for the alias and inheritance-join checks.
        this.resolveAttribute(dataModel.getAttribute());
        this.resolveOrderByAttribute(dataModel.getOrderByAttribute());

        // The first element's FROM entry is added last (plus its conditions, for a one-element
        // path), and then the parts are joined into the statement.
        query = buildQuery(
                    this.firstElement,
                    dataModel.getAttribute(),
                    dataModel.getOrderByAttribute(),
                    (ArrayList)dataModel.getConditionList(1)
        );
        return query;
    }

    /**
     * Adds the FROM entry for element at its traversed count. It resolves condition list 1 only
     * when the path has one element, because in longer paths the first step already resolved that
     * list; it then renders the statement.
     */
    private String buildQuery(String element, String attribute, String orderByAttribute, ArrayList condition) throws XmlMappingException, QueryBuildingException {
        //resolve element
        this.resolveElement(element);
        //remember that this.resolveAttribute() has been called for the last element
        //also need to resolve condition on the first element, if only one element
        if ( this.nrOfElements == 1 ) {
            this.resolveCondition(element, condition);
        }
        return buildQueryBuffer();
    }

    /**
     * Delegates one path step to resolveStepCondition, reordering the arguments so each element is
     * paired with its own condition list.
     */
    private void buildStepQuery(
            String element1,
            String element2,
            ArrayList condition1,
            ArrayList condition2) throws QueryBuildingException, XmlMappingException {
        this.resolveStepCondition(element1, condition1, element2, condition2);
    }

    /**
     * Finds the first pair of related objects for two elements that are not related directly. Each
     * side is extended to itself followed by its parent names. Pairs are tried with element1's
     * candidates in the outer loop, so each element is tried before its parents. Returns the first
     * pair with a non-null status, or two nulls when none exists.
     */
    private String[] getObjectsThatHaveTheRelation(String element1, String element2) throws QueryBuildingException, XmlMappingException {
        String relationshipStatus = null;
        String []objects = new String[2];
        // The element is inserted at index 0 of the list the model returns, so it is checked
        // before any parent.
        ArrayList parentsElement1 = (ArrayList)dcmObjectsModel.getParentNames(element1);
        parentsElement1.add(0, element1);
        ArrayList parentsElement2 = (ArrayList)dcmObjectsModel.getParentNames(element2);
        parentsElement2.add(0, element2);

        for(int i = 0 ; i < parentsElement1.size() ; i++) {
            String object1Name = (String)parentsElement1.get(i);
            for(int j = 0 ; j < parentsElement2.size() ; j++) {
                String object2Name = (String)parentsElement2.get(j);
                relationshipStatus = this.dcmObjectsModel.findRelationshipStatus(object1Name, object2Name);
                if(relationshipStatus != null) {
                    objects[0] = object1Name; objects[1] = object2Name;
                    return objects;
                }
            }
        }

        return objects;
    }

    /**
     * Returns the first of element and its parents, in that order, that the model says holds
     * tableField, or null if none does; on null, handleFieldInheritenceWhereClause falls back to
     * the element itself.
     */
    private String getObjectThatHasTheField(String element, String tableField) throws QueryBuildingException, XmlMappingException {
        String objectThatHasTheField = null;

        ArrayList parents = (ArrayList)this.dcmObjectsModel.getParentNames(element);
        parents.add(0, element);
        for(int i = 0 ; i < parents.size() ; i++) {
            String objectName = (String)parents.get(i);
            boolean fieldBelongsToObject = this.dcmObjectsModel.fieldBelongsToObject(objectName, tableField);
            if(fieldBelongsToObject) {
                objectThatHasTheField = objectName;
                break;
            }
        }

        return objectThatHasTheField;
    }

    /**
     * Accepts only the association and many-to-many statuses, compared ignoring case; any other
     * value, null included, raises an error that carries the status.
     */
    private void checkIfValidRelationshipStatus(String element1, String element2) throws QueryBuildingException, XmlMappingException {
        String relationshipStatus = this.dcmObjectsModel.findRelationshipStatus(element1,element2);
        if(!QueryUtil.ASSOCIATION_STATUS.equalsIgnoreCase(relationshipStatus) && !QueryUtil.MXN_STATUS.equalsIgnoreCase(relationshipStatus)) {
            throw new QueryBuildingException(DEErrorCode.COPDEX028EdcmqeUnknownRelationshipStatus, relationshipStatus);
        }
    }

    /**
     * Handles one path step. If the model relates the two elements directly, it checks the status,
     * adds their join through handleFieldInheritence and resolves each non-empty condition list.
     * Otherwise the relation must run through ancestors: handleRelationInheritence adds that join
     * and the element-to-ancestor joins. Both elements then get FROM entries at their current
     * occurrence counts, and their conditions are resolved.
     */
    private void resolveStepCondition(
            String element1,
            ArrayList condition1,
            String element2,
            ArrayList condition2) throws QueryBuildingException, XmlMappingException {

        if ( this.dcmObjectsModel.existRelationship(element1, element2) ) {
        //relation between element1 and element2 exists

            //check if valid relationship status
            this.checkIfValidRelationshipStatus(element1, element2);
            //check for fields inheritance
            this.handleFieldInheritence(element1, element2);

            // A null string from transformConditionToString means the list holds no condition, so
            // that side is skipped.
            String condition1String = QueryUtil.transformConditionToString(condition1);
            String condition2String = QueryUtil.transformConditionToString(condition2);
            if ( condition1String != null &&
                !this.wherePartList.contains(condition1String) ) {
                this.resolveCondition(element1, condition1);
            }

            if ( condition2String != null &&
                !this.wherePartList.contains(condition2String) ) {
                this.resolveCondition(element2, condition2);
            }

        } else {
        //relation between element1 and element2 does not exist

            //check for parent-children relations
            this.handleRelationInheritence(element1, element2);

            // Elements with a model alias get no FROM entry here. Others are listed at their
            // occurrence count, so the second A in [A,B,A] is listed at position 2 under its own
            // alias.
            if( !this.dcmObjectsModel.hasAlias(element1) ) {
                int position = this.getNrOfOccurrences(element1);
                String fromPart = this.buildFromPart(element1, position);
                if ( !this.fromPartList.contains(fromPart) ) {
                    this.fromPartList.add(fromPart);
                }
            }
            if( !this.dcmObjectsModel.hasAlias(element2) ) {
                int position = this.getNrOfOccurrences(element2);
                String fromPart = this.buildFromPart(element2, position);
                if ( !this.fromPartList.contains(fromPart) ) {
                    this.fromPartList.add(fromPart);
                }
            }

            // Each non-null list is passed on; resolveCondition returns at once when the list
            // renders to null.
            if ( condition1 != null &&
                !this.wherePartList.contains(condition1) ) {
                this.resolveCondition(element1, condition1);
            }

            if ( condition2 != null &&
                 !this.wherePartList.contains(condition2) ) {
                this.resolveCondition(element2, condition2);
            }
        }
    }

    /**
     * Joins an element's row to its ancestor's row by equating their id columns, both at the same
     * position, and lists the ancestor table in FROM. Example: short names a2 for the element and
     * a3 for the ancestor give "a2_a2.<element id>=a3_a3.<ancestor id>". Nothing is added when
     * both names are equal, which happens when an object owns the field or relation itself.
     */
    private void buildInheritenceWhereClause(
            String element,
            String elementParent,
            int position) throws QueryBuildingException, XmlMappingException {
        if(element.equals(elementParent))
            return;
        String shortTableName = this.getUniqueTableNameForObject(element, position);
        String shortParentTableName = this.getUniqueTableNameForObject(elementParent, position);
        StringBuffer buffer = new StringBuffer();
        buffer = buffer
                    .append(shortTableName)
                    .append("_")
                    .append(shortTableName)
                    .append(".")
                    .append(this.dcmObjectsModel.findIdforDcmObject(element))
                    .append("=")
                    .append(shortParentTableName)
                    .append("_")
                    .append(shortParentTableName)
                    .append(".")
                    .append(this.dcmObjectsModel.findIdforDcmObject(elementParent));
        if(!this.wherePartList.contains(buffer.toString()))
            this.wherePartList.add(buffer.toString());

        // The ancestor table is listed at the same position, so the alias used in the fragment is
        // declared in FROM.
        String fromPart = this.buildFromPart(elementParent, position);
        if ( !this.fromPartList.contains(fromPart) ) {
                this.fromPartList.add(fromPart);
        }
    }

    /**
     * Places the object that carries a relation for element. If that object is already on the
     * path, only its path count is taken and no join is added here. Otherwise it is recorded once
     * in temporaryElements and joined to element at its temporary count, which stays 1 when later
     * steps meet the same object.
     */
    private void handleRelationInheritenceWhereClause(String element, String objectThatHasTheRelation) throws QueryBuildingException, XmlMappingException {
        int position;
        if(this.traversedElements.contains(objectThatHasTheRelation)) {
            position = this.getNrOfOccurrences(objectThatHasTheRelation);
        } else {
            if(!this.temporaryElements.contains(objectThatHasTheRelation))
                this.temporaryElements.add(objectThatHasTheRelation);
            position = this.getTemporaryElementsNrOfOccurrences(objectThatHasTheRelation);
            this.buildInheritenceWhereClause(
                element,
                objectThatHasTheRelation,
                position
            );
        }
    }

    /**
     * Handles a step whose elements are related only through ancestors. It finds the related pair,
     * adds the join between those two objects, and then ties each element to its object with an id
     * join; that join is skipped when the element is the object itself.
     */
    private void handleRelationInheritence(String element1, String element2) throws QueryBuildingException, XmlMappingException {
        String objectThatHasTheRelation1 = null, objectThatHasTheRelation2 = null;
        String []objects = this.getObjectsThatHaveTheRelation(element1, element2);

        // Both entries are filled together, so a missing pair means no relationship at any level,
        // and the build aborts with both element names.
        if ( objects[0] == null || objects[1] == null ) {
            String []params = new String[2];
            params[0] = element1; params[1] = element2;
            throw new QueryBuildingException(DEErrorCode.COPDEX025EdcmqeNoRelationshipExists, params);
        } else {
            objectThatHasTheRelation1 = objects[0];
            objectThatHasTheRelation2 = objects[1];
        }
        this.handleFieldInheritence(objectThatHasTheRelation1, objectThatHasTheRelation2);
        this.handleRelationInheritenceWhereClause(element1, objectThatHasTheRelation1);
        this.handleRelationInheritenceWhereClause(element2, objectThatHasTheRelation2);
    }

    /**
     * Picks the occurrence position for the alias of the object that owns a join field, and ties
     * element to that object; with no owner, element stands in for it. For an element on the path,
     * its last two traversed entries reuse the path count plus any temporary count, and older
     * entries get the next unused position and their own FROM entry. An element off the path is
     * appended to temporaryElements. Example: traversed [A,B], element A owned by P gives 0
     * temporary plus 1 path occurrence, so 1.
     */
    private int handleFieldInheritenceWhereClause(String element, String objectThatHasTheField) throws QueryBuildingException, XmlMappingException {
        int position;
        if(objectThatHasTheField == null) {
            objectThatHasTheField = element;
            if(this.traversedElements.contains(element)) {
                position = this.getNrOfOccurrences(element);
            } else {
                // An element off the path is appended on every call, so its temporary count grows
                // with each use.
                this.temporaryElements.add(objectThatHasTheField);
                position = this.getTemporaryElementsNrOfOccurrences(objectThatHasTheField);
            }
        } else {
            if(this.traversedElements.contains(element)) {
                position = 0;
                if(this.temporaryElements.contains(element)) {
                    position = this.getTemporaryElementsNrOfOccurrences(element);
                }
                // The last two traversed entries are the current step's elements, so they reuse
                // their path position; older path entries fall through to the branch that
                // allocates a new one.
                if ( this.traversedElements.get(this.traversedElements.size()-2).toString().equalsIgnoreCase(element) ) {
                    position += this.getNrOfOccurrences(element);
                } else if ( this.traversedElements.get(this.traversedElements.size()-1).toString().equalsIgnoreCase(element) ) {
                    position += this.getNrOfOccurrences(element);
                } else {
                    // Example: traversed [P,B,C] and element P. P is neither B nor C, so the
                    // position is 1+1=2, and P at position 2 gets its own FROM entry, apart from
                    // the path's P at position 1.
                    position = this.getNrOfOccurrences(element) + 1;
                    String fromPart = this.buildFromPart(element, position);
                    if ( !this.fromPartList.contains(fromPart) ) {
                        this.fromPartList.add(fromPart);
                    }
                }
            } else {
                this.temporaryElements.add(objectThatHasTheField);
                position = this.getTemporaryElementsNrOfOccurrences(objectThatHasTheField);
            }
            this.buildInheritenceWhereClause(
                element,
                objectThatHasTheField,
                position
            );
        }

        return position;
    }

    /**
     * Builds the join through a link table for a many-to-many relation: owner1's id equals the
     * link table's first column, and the link table's second column equals owner2's id. Each
     * column falls back to the owner's id name when no relationship field was given. Every call
     * appends the link table to temporaryElements, so each use gets a new position, alias and FROM
     * entry. Throws when the model names no link table for the pair.
     */
    private StringBuffer handleMXMRelation(
            String element1,
            String objectThatHasTheField1,
            String table1Field,
            int position1,
            String element2,
            String objectThatHasTheField2,
            String table2Field,
            int position2 ) throws QueryBuildingException, XmlMappingException {
        StringBuffer resultCondition = new StringBuffer();
        String table1IdName = this.dcmObjectsModel.findIdforDcmObject(objectThatHasTheField1);
        String table2IdName = this.dcmObjectsModel.findIdforDcmObject(objectThatHasTheField2);
        String tableMXMField1 = null;
        String tableMXMField2 = null;

        if(table1Field != null) {
            tableMXMField1 = table1Field;
        } else {
            tableMXMField1 = table1IdName;
        }

        if(table2Field != null) {
            tableMXMField2 = table2Field;
        } else {
            tableMXMField2 = table2IdName;
        }

        String mxmTableName = this.dcmObjectsModel.findMXMTableName(element1, element2);

        if (mxmTableName == null)
            throw new QueryBuildingException(DEErrorCode.COPDEX020EdcmqeMissingField, "mxmTableName");
        this.temporaryElements.add(mxmTableName);
        int position = this.getTemporaryElementsNrOfOccurrences(mxmTableName);
        String uniqueMxmTableName = this.findUniqueMXMTableName(element1, element2, position);
        // The link alias also embeds the position: a first use whose short name is a5 gives
        // "a51_a5" and the FROM entry "<link table>  a51_a5".
        String mxmTableNameAlias = new StringBuffer()
                    .append(uniqueMxmTableName)
                    .append(position)
                    .append("_")
                    .append(uniqueMxmTableName).toString();

        resultCondition = resultCondition
            .append(this.getUniqueTableNameForObject(objectThatHasTheField1, position1))
            .append("_")
            .append(this.getUniqueTableNameForObject(objectThatHasTheField1, position1))
            .append(".")
            .append(table1IdName)
            .append("=")
            .append(mxmTableNameAlias)
            .append(".")
            .append(tableMXMField1)
            .append(" AND ")
            .append(mxmTableNameAlias)
            .append(".")
            .append(tableMXMField2)
            .append("=")
            .append(this.getUniqueTableNameForObject(objectThatHasTheField2, position2))
            .append("_")
            .append(this.getUniqueTableNameForObject(objectThatHasTheField2, position2))
            .append(".")
            .append(table2IdName);
        String fromPart = new StringBuffer()
            .append(mxmTableName)
            .append("  ")
            .append(mxmTableNameAlias).toString();

        if ( !this.fromPartList.contains(fromPart) ) {
            this.fromPartList.add(fromPart);
        }

        return resultCondition;
    }

    /**
     * Adds the join for two related objects, working only through the shared lists. For a
     * many-to-many status, the owners are found by the objects' id columns, and the relationship
     * fields name the link table columns. Otherwise, the relationship fields are the join columns,
     * and the owners are whichever of each element and its parents hold them. The status between
     * the owners, not the elements, then picks a link-table join or a direct equality.
     */
    private void handleFieldInheritence(String element1, String element2) throws QueryBuildingException, XmlMappingException {
        StringBuffer resultCondition = new StringBuffer();
        String table1Field = null;
        String table2Field = null;
        String objectThatHasTheField1 = null;
        String objectThatHasTheField2 = null;

        String relationshipStatus = this.dcmObjectsModel.findRelationshipStatus(element1,element2);
        // If the relation status mXm
        if ( QueryUtil.MXN_STATUS.equalsIgnoreCase(relationshipStatus) ) {
            // In the many-to-many case the id names only locate the owners; table1Field and
            // table2Field are overwritten just below with the link table's columns.
            table1Field = this.dcmObjectsModel.findIdforDcmObject(element1);
            table2Field = this.dcmObjectsModel.findIdforDcmObject(element2);
            objectThatHasTheField1 = this.getObjectThatHasTheField(element1, table1Field);
            objectThatHasTheField2 = this.getObjectThatHasTheField(element2, table2Field);
            table1Field = this.dcmObjectsModel.findRelationshipField(element1 ,element2, 1);
            table2Field = this.dcmObjectsModel.findRelationshipField(element1 ,element2, 2);
        } else {
            table1Field = this.dcmObjectsModel.findRelationshipField(element1 ,element2, 1);
            table2Field = this.dcmObjectsModel.findRelationshipField(element1 ,element2, 2);
            objectThatHasTheField1 = this.getObjectThatHasTheField(element1, table1Field);
            objectThatHasTheField2 = this.getObjectThatHasTheField(element2, table2Field);
        }

        // Each call may append to temporaryElements, so calling element1 first decides which side
        // gets which new position when both sides add the same object.
        int position1 = this.handleFieldInheritenceWhereClause(element1, objectThatHasTheField1);
        int position2 = this.handleFieldInheritenceWhereClause(element2, objectThatHasTheField2);

        //----Create the where condition--------------
        resultCondition = new StringBuffer();

        relationshipStatus = this.dcmObjectsModel.findRelationshipStatus(objectThatHasTheField1, objectThatHasTheField2);
        if ( QueryUtil.MXN_STATUS.equalsIgnoreCase(relationshipStatus) ) {
            resultCondition = this.handleMXMRelation(
                     element1 ,
                     objectThatHasTheField1,
                     table1Field,
                     position1,
                     element2,
                     objectThatHasTheField2,
                     table2Field,
                     position2
            );
        } else {
            // Direct join: owners with short names a1 and a2 give "a1_a1.<field1>=a2_a2.<field2>".
            resultCondition = resultCondition
                .append(this.getUniqueTableNameForObject(objectThatHasTheField1, position1))
                .append("_")
                .append(this.getUniqueTableNameForObject(objectThatHasTheField1, position1))
                .append(".")
                .append(table1Field)
                .append("=")
                .append(this.getUniqueTableNameForObject(objectThatHasTheField2, position2))
                .append("_")
                .append(this.getUniqueTableNameForObject(objectThatHasTheField2, position2))
                .append(".")
                .append(table2Field);
        }
        if ( !this.wherePartList.contains(resultCondition.toString())) {
            this.wherePartList.add(resultCondition.toString());
        }
        // Both owner tables are listed in FROM under the positions chosen above, so the aliases in
        // the join are declared.
        String fromPart = this.buildFromPart(objectThatHasTheField1, position1);
        if ( !this.fromPartList.contains(fromPart) ) {
            this.fromPartList.add(fromPart);
        }
        fromPart = this.buildFromPart(objectThatHasTheField2, position2);
        if ( !this.fromPartList.contains(fromPart) ) {
            this.fromPartList.add(fromPart);
        }
    }

    /**
     * Renders a FROM entry for an object's table under an alias that repeats the object's short
     * name, e.g. "T  a1_a1"; the contains checks elsewhere compare against this exact form.
     */
    private String buildFromPart(String object, int position) throws XmlMappingException {
        StringBuffer fromPart = new StringBuffer();
        fromPart = fromPart
                    .append(this.dcmObjectsModel.getTableNameForObject(object))
                    .append("  ")
                    .append(this.getUniqueTableNameForObject(object, position))
                    .append("_")
                    .append(this.getUniqueTableNameForObject(object, position));
        return fromPart.toString();
    }

    /**
     * Adds the selected column; a null attribute selects the object id. The owner is looked up
     * from the last element upward, and the alias pairs the last element's short name with the
     * owner's, both at the last element's total count in the data model. When the owner is the
     * last element, the alias is "aN_aN", as in buildFromPart. When it is a parent, the alias is
     * "aN_aM", a separate parent-table row that buildWherePartInheritanceConditionForAttribute
     * joins back.
     */
    private void resolveAttribute(String attribute) throws QueryBuildingException, XmlMappingException {

        if ( attribute == null ) {
            attribute = DcmObjectsModel.DCM_OBJECT_ID;
        }

        //A safety measure. Should be removed if implicit trimming is added to QDE
        //in front of QueryDataModel.
        attribute = attribute.trim();

        String dcmObjectName = this.findDcmObjectNameForAttribute(this.lastElement, attribute);

        if ( dcmObjectName != null ) {
            String fieldName = this.dcmObjectsModel.getFieldNameForAttribute(dcmObjectName, attribute);
            String tableName = this.dcmObjectsModel.getTableNameForObject(dcmObjectName);
            int nrOfOccurrences = this.getNrOfOccurrencesFromQueryDataModel(this.lastElement);
            StringBuffer alias = new StringBuffer();
            alias = alias
                .append(this.getUniqueTableNameForObject(this.lastElement, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences));

            StringBuffer selectPart = new StringBuffer();
            selectPart = selectPart
                .append(alias)
                .append(".")
                .append(fieldName);
            // Duplicates are skipped, so a column already selected is listed once.
            if ( !this.selectPartList.contains(selectPart.toString()) ) {
                this.selectPartList.add(selectPart.toString());
            }
            StringBuffer fromPart = new StringBuffer();
            fromPart = fromPart
                .append(tableName)
                .append("  ")
                .append(alias);
            if ( !this.fromPartList.contains(fromPart.toString()) ) {
                this.fromPartList.add(fromPart.toString());
            }

            //If the attribute is the id, add the from part for the DCM object table
            if ( attribute.equals(DcmObjectsModel.DCM_OBJECT_ID) ) {
                String parentName = DcmObjectsModel.DCM_OBJECT;

                // Only for objects the model counts as DCM objects: the parent table is listed
                // under an alias that pairs the owner's short name with that parent's, at the same
                // count; no join condition is added at this point.
                if ( this.dcmObjectsModel.isADcmObject(dcmObjectName) ) {
                    String parentTableName = this.dcmObjectsModel.getTableNameForObject(parentName);
                    StringBuffer alias1 = new StringBuffer();
                    alias1 = alias1
                        .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(parentName, nrOfOccurrences));
                    StringBuffer fromPart1 = new StringBuffer();
                    fromPart1 = fromPart1
                        .append(parentTableName)
                        .append("  ")
                        .append(alias1);
                    if ( !this.fromPartList.contains(fromPart1.toString()) ) {
                        this.fromPartList.add(fromPart1.toString());
                    }
                }
            }
            //We need to check if the field inheritence can be used
            this.buildWherePartInheritanceConditionForAttribute(this.lastElement, attribute);
        } else {
            throw new QueryBuildingException(DEErrorCode.COPDEX023EdcmqeNoObjectForAttribute, attribute);
        }
    }

    /**
     * Adds the ORDER BY column, resolved like the selected attribute: the owner is looked up from
     * the last element and its parents, and the same alias rule applies. A null attribute adds
     * nothing. The column goes into SELECT only when the last element itself holds the field; a
     * parent's field gets a FROM entry and an ORDER BY entry but no select column.
     */
    private void resolveOrderByAttribute(String attribute) throws QueryBuildingException, XmlMappingException {

        if ( attribute == null ) {
            return;
        }

        //A safety measure. Should be removed if implicit trimming is added to QDE
        //in front of QueryDataModel.
        attribute = attribute.trim();

        String dcmObjectName = this.findDcmObjectNameForAttribute(this.lastElement, attribute);

        if ( dcmObjectName != null ) {
            String fieldName = this.dcmObjectsModel.getFieldNameForAttribute(dcmObjectName, attribute);
            String tableName = this.dcmObjectsModel.getTableNameForObject(dcmObjectName);

            int nrOfOccurrences = this.getNrOfOccurrencesFromQueryDataModel(this.lastElement);

            StringBuffer alias = new StringBuffer();
            alias = alias
                .append(this.getUniqueTableNameForObject(this.lastElement, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences));

            if ( !this.attributeBelongsToParent(this.lastElement, attribute) ) {
                StringBuffer selectPart = new StringBuffer();
                selectPart = selectPart
                    .append(alias.toString())
                    .append(".")
                    .append(fieldName);
                if ( !this.selectPartList.contains(selectPart.toString()) ) {
                    this.selectPartList.add(selectPart.toString());
                }
            }
            StringBuffer fromPart = new StringBuffer();
            fromPart = fromPart
                .append(tableName)
                .append("  ")
                .append(alias.toString());
            if ( !this.fromPartList.contains(fromPart.toString()) ) {
                this.fromPartList.add(fromPart.toString());
            }
            // One entry per build, which is the one buildQueryBuffer writes.
            this.orderByPartList.add(
                new StringBuffer()
                    .append(alias)
                    .append(".")
                    .append(fieldName).toString()
            );
        } else {
            throw new QueryBuildingException(DEErrorCode.COPDEX023EdcmqeNoObjectForAttribute, attribute);
        }
    }

    /**
     * Lists element under its path count, or 1 if it never appeared; for the first element of
     * [A,B,A] the count is 2, so its entry uses position 2.
     */
    private void resolveElement(String element) throws XmlMappingException {
        int nrOfOccurrences = this.getNrOfOccurrences(element);
        if ( nrOfOccurrences == 0 )
            nrOfOccurrences = 1;
        String fromPart = this.buildFromPart(element, nrOfOccurrences);
        if ( !this.fromPartList.contains(fromPart) ) {
            this.fromPartList.add(fromPart);
        }
    }

    /**
     * Adds the last element's own FROM entry. Then, for each parent whose element-plus-parent
     * alias is already in FROM (bare, or as "table  alias"), it adds the id join from that parent
     * row to the element row. Example: last element B at count 1 with short name a2, attribute
     * owned by parent P with a3. resolveAttribute listed "<P table>  a2_a3", so this adds
     * "a2_a2.<B id>=a2_a3.<P id>".
     */
    private void buildWherePartInheritanceConditionForAttribute(String element, String attribute) throws XmlMappingException, QueryBuildingException {
        String fromPart = this.buildFromPart(
            element,
            this.getNrOfOccurrencesFromQueryDataModel(element)
        );
        if ( !this.fromPartList.contains(fromPart) ) {
            this.fromPartList.add(fromPart);
        }
        List parentNames = this.dcmObjectsModel.getParentNames(element);
        ListIterator iterator = parentNames.listIterator();

        while (iterator.hasNext()) {
            String parentName = (String) iterator.next();
            String parentTableName = this.dcmObjectsModel.getTableNameForObject(parentName);
            int nrOfOccurrences;
            // When element was also used as a temporary object, its row is taken at the temporary
            // count plus the model count and joined to the row holding the attribute, whose alias
            // pairs the last element and the attribute owner at the last element's count.
            if ( this.temporaryElements.contains(element) ) {
                int nrOfOccurencesOfLastElement = this.getNrOfOccurrencesFromQueryDataModel(this.lastElement);
                StringBuffer alias = new StringBuffer();
                alias = alias
                    .append(this.getUniqueTableNameForObject(element, nrOfOccurencesOfLastElement))
                    .append("_")
                    .append(this.getUniqueTableNameForObject(parentName, nrOfOccurencesOfLastElement));

                if ( this.fromPartList.contains(alias.toString()) || this.fromPartList.contains(
                    new StringBuffer()
                    .append(parentTableName)
                    .append("  ")
                    .append(alias).toString()
                )) {
                    //join the element to the object that holds the selected attribute
                    nrOfOccurrences = this.getTemporaryElementsNrOfOccurrences(element) + this.getNrOfOccurrencesFromQueryDataModel(element);
                    String dcmObjectName = this.findDcmObjectNameForAttribute(this.lastElement, attribute);
                    StringBuffer condition = new StringBuffer();
                    String dcmObjectTableName = this.getUniqueTableNameForObject(element, nrOfOccurrences);
                    String dcmObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(element);
                    String parentObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(parentName);
                    condition = condition
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append("_")
                        .append(dcmObjectTableName)
                        .append(".")
                        .append(dcmObjectIdFieldName)
                        .append("=")
                        .append(this.getUniqueTableNameForObject(this.lastElement, nrOfOccurencesOfLastElement))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurencesOfLastElement))
                        .append(".")
                        .append(parentObjectIdFieldName);
                    if (!this.wherePartList.contains(condition.toString()))
                        this.wherePartList.add(condition.toString());
                }
            } else {
                nrOfOccurrences = this.getNrOfOccurrencesFromQueryDataModel(element);
                StringBuffer alias = new StringBuffer();
                alias = alias
                    .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                    .append("_")
                    .append(this.getUniqueTableNameForObject(parentName, nrOfOccurrences));

                if ( this.fromPartList.contains(alias.toString()) || this.fromPartList.contains(
                    new StringBuffer()
                    .append(parentTableName)
                    .append("  ")
                    .append(alias).toString()
                )) {
                    StringBuffer condition = new StringBuffer();
                    String parentObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(parentName);
                    // A parent with no id name in the model gets no join.
                    if ( parentObjectIdFieldName != null ) {
                        String dcmObjectTableName = this.getUniqueTableNameForObject(element, nrOfOccurrences);
                        String parentObjectTableName = this.getUniqueTableNameForObject(parentName, nrOfOccurrences);
                        String dcmObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(element);
                        condition = condition
                            .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                            .append("_")
                            .append(dcmObjectTableName)
                            .append(".")
                            .append(dcmObjectIdFieldName)
                            .append("=")
                            .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                            .append("_")
                            .append(parentObjectTableName)
                            .append(".")
                            .append(parentObjectIdFieldName);
                    }
                    if ( parentObjectIdFieldName != null && !this.wherePartList.contains(condition.toString()) ) {
                        this.wherePartList.add(condition.toString());
                    }
                }
            }
        }
    }

    /**
     * Runs after conditions are resolved on element. For each parent that condition handling
     * listed under the element-plus-parent alias at element's path count (at least 1), it adds the
     * id join to the element's own row via createInheritanceCondition; parents absent from FROM
     * are skipped.
     */
    private void buildWherePartInheritanceCondition(String element) throws XmlMappingException, QueryBuildingException {
        List parentNames = this.dcmObjectsModel.getParentNames(element);
        ListIterator iterator = parentNames.listIterator();

        while (iterator.hasNext()) {
            String parentName = (String) iterator.next();
            String parentTableName = this.dcmObjectsModel.getTableNameForObject(parentName);
            int nrOfOccurrences = this.getNrOfOccurrences(element);
            if ( nrOfOccurrences == 0 )
                nrOfOccurrences = 1;

            StringBuffer alias = new StringBuffer();
            alias = alias
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(parentName, nrOfOccurrences));

            if ( this.fromPartList.contains(alias.toString()) || this.fromPartList.contains(
                new StringBuffer()
                .append(parentTableName)
                .append("  ")
                .append(alias).toString()
            )) {
                String inheritanceCondition = this.createInheritanceCondition(element, parentName);
                if ( inheritanceCondition != null &&
                     !this.wherePartList.contains(inheritanceCondition) ) {
                    this.wherePartList.add(inheritanceCondition);
                }
            }
        }
    }

    /**
     * Resolves one "attribute=value" entry of an AND list; the attribute is the trimmed text
     * before the first "=", so an entry without "=" makes substring throw. A field from a parent
     * is listed and filtered under the element-plus-owner alias, and an own field under the
     * element's own alias, both at element's path count raised to 1. A value equal to the null
     * marker, ignoring case, becomes "IS NULL"; any other value becomes "= ?" and is queued for
     * binding.
     */
    private void handleCondition(String element, String condition) throws QueryBuildingException, XmlMappingException {
        String attribute = condition.substring(0, condition.indexOf("=")).trim();
        String value = QueryUtil.resolveValue(condition);
        String dcmObjectName = this.findDcmObjectNameForAttribute(element, attribute);

        if ( dcmObjectName != null ) {
            String fieldName = this.dcmObjectsModel.getFieldNameForAttribute(dcmObjectName, attribute);
            String tableName = this.dcmObjectsModel.getTableNameForObject(dcmObjectName);
            int nrOfOccurrences = this.getNrOfOccurrences(element);

            //if the element that is the query subject (bld.PhysicalNode)
            //in this case one table will be found in the traversed-Elements
            if ( nrOfOccurrences == 0 )
                nrOfOccurrences ++;

            StringBuffer aliasBelongsToParent = new StringBuffer();
            aliasBelongsToParent = aliasBelongsToParent
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences));

            //Create from part
            if ( this.attributeBelongsToParent(element, attribute) ) {
                StringBuffer fromPart = new StringBuffer();
                fromPart = fromPart
                    .append(tableName)
                    .append("  ")
                    .append(aliasBelongsToParent);

                if ( !this.fromPartList.contains(fromPart.toString()) ) {
                    this.fromPartList.add(fromPart.toString());
                }
             } else {
                String fromPart = this.buildFromPart(element, nrOfOccurrences);
                if ( !this.fromPartList.contains(fromPart) ) {
                    this.fromPartList.add(fromPart);
                }
            }
            //create where part
            StringBuffer conditionBuffer = new StringBuffer();
            if( this.attributeBelongsToParent(element, attribute) ) {
                if ( value.equalsIgnoreCase(QueryUtil.NULL_VALUE) ) {
                    conditionBuffer = conditionBuffer
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences))
                        .append(".")
                        .append(fieldName)
                        .append(" IS NULL ");
                } else {
                    conditionBuffer = conditionBuffer
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences))
                        .append(".")
                        .append(fieldName)
                        .append("= ?");
                }
            } else {
                //the attribute belongs to current table
                if ( value.equalsIgnoreCase(QueryUtil.NULL_VALUE) ) {
                    conditionBuffer = conditionBuffer
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append(".")
                        .append(fieldName)
                        .append(" IS NULL ");
                } else {
                    conditionBuffer = conditionBuffer
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append("_")
                        .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                        .append(".")
                        .append(fieldName)
                        .append("= ?");
                }
            }
            // The value is queued only when its fragment is new, which keeps one value per "?" in
            // the same order; a repeated fragment with another value adds neither a placeholder
            // nor a value.
            if ( !this.wherePartList.contains(conditionBuffer.toString()) ) {
                if ( !value.equalsIgnoreCase(QueryUtil.NULL_VALUE) )
                    this.orderedParameterList.add(value);
                this.wherePartList.add(conditionBuffer.toString());
            }
        } else {
            throw new QueryBuildingException(DEErrorCode.COPDEX023EdcmqeNoObjectForAttribute, attribute);
        }
    }

    /**
     * Sends every entry except the " and " separators (matched ignoring case, spaces included) to
     * handleCondition, then adds the parent joins once for the whole list.
     */
    private void resolveAndCondition(String element, ArrayList condition) throws QueryBuildingException, XmlMappingException {
        ListIterator iterator = condition.listIterator();

        while ( iterator.hasNext() ) {
            String conditionString = (String)iterator.next();

            if ( !conditionString.equalsIgnoreCase(" and ") ) {
                this.handleCondition(element, conditionString);
            }
        }
        this.buildWherePartInheritanceCondition(element);
    }

    /**
     * Resolves a condition list that holds a single comparison, with the same alias, FROM and IS
     * NULL or "= ?" rules as handleCondition. It reads the attribute and value through QueryUtil.
     * It checks the field and table names after the FROM entry is added, and it skips the parent
     * joins when the attribute is the object id.
     */
    private void resolveEqualCondition(String element, String condition) throws QueryBuildingException, XmlMappingException {
        String attribute = QueryUtil.resolveAttribute(condition);
        String value = QueryUtil.resolveValue(condition);
        String dcmObjectName = this.findDcmObjectNameForAttribute(element, attribute);

        if ( dcmObjectName != null ) {
            String fieldName = this.dcmObjectsModel.getFieldNameForAttribute(dcmObjectName, attribute);
            String tableName = this.dcmObjectsModel.getTableNameForObject(dcmObjectName);
            int nrOfOccurrences = this.getNrOfOccurrences(element);

            //if the element is the query subject (bld.PhysicalNode)
            //in this case one table will be found in the traversed-Elements
            if ( nrOfOccurrences == 0 )
                nrOfOccurrences ++;

            //on the last step the first occurrence is used
            if ( this.elementPosition == this.queryDataModel.getElements().size() ) {
                // elementPosition reaches the element count only after the walk, so this covers
                // the condition buildQuery resolves for a one-element path, where the count raised
                // from 0 is also 1.
                nrOfOccurrences = 1;
            }

            StringBuffer aliasBelongsToParent = new StringBuffer();
            aliasBelongsToParent = aliasBelongsToParent
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences));

            StringBuffer aliasTable = new StringBuffer();
            aliasTable = aliasTable
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences));

            if ( this.attributeBelongsToParent(element, attribute) ) {
                StringBuffer fromPart = new StringBuffer();
                fromPart = fromPart
                    .append(tableName)
                    .append("  ")
                    .append(aliasBelongsToParent);
                if ( !this.fromPartList.contains(fromPart.toString()) ) {
                    this.fromPartList.add(fromPart.toString());
                }
            } else {
                String fromPart = this.buildFromPart(element, nrOfOccurrences);
                if ( !this.fromPartList.contains(fromPart) ) {
                    this.fromPartList.add(fromPart);
                }
            }

            // A null field or table name aborts the build with an error naming the attribute or
            // the object.
            if ( fieldName == null )
                throw new QueryBuildingException(DEErrorCode.COPDEX021EdcmqeNoFieldNameForAttribute, attribute);

            if ( tableName == null )
                throw new QueryBuildingException(DEErrorCode.COPDEX026EdcmqeNoTableNameForObject, dcmObjectName);

            StringBuffer cond = new StringBuffer();
            if ( this.attributeBelongsToParent(element, attribute) ) {
                cond = cond
                    .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                    .append("_")
                    .append(this.getUniqueTableNameForObject(dcmObjectName, nrOfOccurrences))
                    .append(".")
                    .append(fieldName);
                if ( value.equalsIgnoreCase(QueryUtil.NULL_VALUE) ) {
                    cond = cond.append(" IS NULL ");
                } else {
                    cond = cond.append("= ?");
                }
            } else {
                cond = cond
                    .append(aliasTable)
                    .append(".")
                    .append(fieldName);
                if ( value.equalsIgnoreCase(QueryUtil.NULL_VALUE) ) {
                    cond = cond.append(" IS NULL ");
                } else {
                    cond = cond.append("= ?");
                }
            }

            if ( !this.wherePartList.contains(cond.toString()) ) {
                if ( !value.equalsIgnoreCase(QueryUtil.NULL_VALUE) )
                    this.orderedParameterList.add(value);
                this.wherePartList.add(cond.toString());
            }

            if (!attribute.equals(DcmObjectsModel.DCM_OBJECT_ID)) {
                this.buildWherePartInheritanceCondition(element);
            }
        } else {
            throw new QueryBuildingException(DEErrorCode.COPDEX023EdcmqeNoObjectForAttribute, attribute);
        }
    }

    /**
     * Dispatches a condition list. A list that renders to null is ignored. A list containing an "
     * and " separator is resolved entry by entry, and any other list is treated as one comparison
     * in its rendered string form.
     */
    private void resolveCondition(String element, ArrayList condition) throws QueryBuildingException, XmlMappingException {
        String conditionString = QueryUtil.transformConditionToString(condition);
        if ( conditionString == null )
            return;
        if ( this.isAndCondition(condition) ) {
            this.resolveAndCondition(element, condition);
        } else {
            this.resolveEqualCondition(element, conditionString);
        }
    }

    /**
     * Builds the id join from element's own row to its parent's row, both at element's path count
     * raised to 1; short names a2 and a3 give "a2_a2.<element id>=a2_a3.<parent id>". Returns null
     * when the model has no id name for the parent.
     */
    private String createInheritanceCondition(String element, String parentElement) throws QueryBuildingException, XmlMappingException {
        String parentObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(parentElement);
        if ( parentObjectIdFieldName != null ) {
            int nrOfOccurrences = this.getNrOfOccurrences(element);
            if ( nrOfOccurrences == 0 )
                nrOfOccurrences = 1;
            String dcmObjectTableName = this.getUniqueTableNameForObject(element, nrOfOccurrences);
            String parentObjectTableName = this.getUniqueTableNameForObject(parentElement, nrOfOccurrences);
            String dcmObjectIdFieldName = this.dcmObjectsModel.findIdforDcmObject(element);
            StringBuffer condition = new StringBuffer();
            condition = condition
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(dcmObjectTableName)
                .append(".")
                .append(dcmObjectIdFieldName)
                .append("=")
                .append(this.getUniqueTableNameForObject(element, nrOfOccurrences))
                .append("_")
                .append(parentObjectTableName)
                .append(".")
                .append(parentObjectIdFieldName);
            return condition.toString();
        }
        return null;
    }

    /**
     * gets the ordered list of parameters found in the conditions (where clauses)
     * @return the ordered parameter list
     */
    public LinkedList getOrderedParameterList() {
        // Values for the "?" placeholders in the order they occur in the WHERE clause of the last
        // build; null-marker values are absent because they render as IS NULL. The next build
        // replaces this list with a new one instead of changing it.
        return this.orderedParameterList;
    }

    /**
     * Short name for the link table between two objects at a position, drawn from the same cache
     * as the table aliases.
     */
    private String findUniqueMXMTableName(String dcmObjectName1, String dcmObjectName2, int position) throws XmlMappingException {
        return this.getUniqueName(this.dcmObjectsModel.findMXMTableName(dcmObjectName1, dcmObjectName2), position);
    }

    /**
     * Short names are keyed by table rather than object, so two objects mapped to one table at the
     * same position share a short name.
     */
    private String getUniqueTableNameForObject(String dcmObjectName, int position) throws XmlMappingException {
        String tableName = this.dcmObjectsModel.getTableNameForObject(dcmObjectName);
        return getUniqueName(tableName, position);
    }

    /**
     * True if any entry equals " and ", ignoring case; the separator must include its surrounding
     * spaces to match.
     */
    private boolean isAndCondition(ArrayList condition) {
        ListIterator iterator = condition.listIterator();
        while ( iterator.hasNext() ) {
            String conditionString = (String)iterator.next();
            if ( conditionString.equalsIgnoreCase(" and ") ) {
                return true;
            }
        }
        return false;
    }

}
