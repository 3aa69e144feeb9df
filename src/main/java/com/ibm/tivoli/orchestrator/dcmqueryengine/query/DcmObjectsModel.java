/*
 * Loads an XML mapping resource once into a JDOM tree and answers lookups about each mapped
 * object: its table, fields, relationships, parents and aliases. The single instance from
 * getInstance builds the tree in its constructor through getRootElement. getRootElement parses
 * with DTD validation, gets the DTD from resolveEntity, and then lowercases element names and
 * attribute values. Nearly every lookup first resolves the object through getDcmObject, which
 * follows aliases, and then scans one child section named relationships, fields or inherits.
 * Values are lowercased, so returned names are lowercase and comparisons ignore case, while
 * attribute names keep their original casing.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine.query;

import com.ibm.tivoli.orchestrator.de.DEErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An instance of this class contains the whole mapping information from DCM API
 * to MXM datamodel
 * 
 *  
 */
public class DcmObjectsModel implements EntityResolver {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-F75\n" +
            "(C) Copyright IBM Corp.  2003, 2004\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights -Use, duplication or \n" +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Base name of the mapping XML and DTD resources. */
	static final String DCM_OBJECTS_MAPPINGS = "DEDCMQueryMappings";
	
	/**
	 * Root of the parsed mapping tree, set once by the constructor and only read afterwards; every
	 * lookup scans its children.
	 */
	private Element root = null;
	/**
	 * The one shared instance, created on the first call to getInstance, so the mapping resource
	 * is parsed at most once for this loaded class.
	 */
	private static DcmObjectsModel dcmObjectsModel = null;
	/**
	 * Used, after lowercasing, as the element name listed by getDcmObjectTypeNames and as the
	 * parent name tested by isADcmObject; it is public and not final, so reassigning it changes
	 * both.
	 */
	public static String DCM_OBJECT = "DcmObject";
	public static String DCM_OBJECT_ID = "id";   

	
	/**
	 * ctor
	 */
	private DcmObjectsModel()
	{
		// Parsing happens here, so the first getInstance call pays for the read, and a parse or
		// read failure reaches the caller of getInstance as an unchecked exception.
		root = getRootElement(DCM_OBJECTS_MAPPINGS);	
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot each build a model; every later call just
	 * returns the stored instance.
	 */
	public static synchronized DcmObjectsModel getInstance()
	{
	    if (dcmObjectsModel == null)
	    {
	        dcmObjectsModel = new DcmObjectsModel();
	    }
		
	    return dcmObjectsModel; 
	}
	
	public String[] getDcmObjectTypeNames()
	{ 
        // Element names were lowercased at load time, so the constant is lowercased too; only root
        // children with that element name are counted.
        List dcmObjectTypes = root.getChildren(DCM_OBJECT.toLowerCase());  
		
		List result = new ArrayList();			 
		
		Iterator iterDCMObjectTypes = dcmObjectTypes.iterator();
        while (iterDCMObjectTypes.hasNext()) {  
            Element child = (Element) iterDCMObjectTypes.next();             
            // Names come out lowercase and in document order; an element without a name attribute
            // adds null to the array.
            result.add(child.getAttributeValue("name"));           
        }	
        
		return (String[]) result.toArray(new String[0]);
	} 
    
    public List getDcmObjects()
    {
        // Returns the root's child elements as JDOM gives them; these are the same elements
        // getDcmObject scans.
        return root.getChildren();
    }
	
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException {

		// Both identifiers are ignored, and the DTD bundled under the mapping base name is always
		// served, so validation reads that resource rather than the system identifier given in the
		// XML.
		return new InputSource(this.getClass().getClassLoader().getResourceAsStream(DCM_OBJECTS_MAPPINGS + ".dtd"));
	} 
	
	/**
	 * The systemId argument only serves as a resource base name: ".xml" is appended to it to find
	 * the mapping file through the class loader.
	 */
	private Element getRootElement(String systemId) {
		Element root = null;
        try {
            /* use a SAXBuilder object to build the JDOM tree from the XML file */
            SAXBuilder builder = new SAXBuilder();
            builder.setExpandEntities(true);
			// With validation on, the XML must match its DTD; the entity resolver set on the next
			// line supplies that DTD.
			builder.setValidation(true);
			builder.setEntityResolver(this);
            /* build the JDOM tree */
            InputStream is = DcmObjectsModel.class.getClassLoader().getResourceAsStream(systemId+".xml");
			  

			// The build and its DTD check run before lowercasing, so validation sees element names
			// in their original casing.
			Document doc = builder.build(is);  
			
			/* get the root element from this document */
			root = doc.getRootElement();  
			
			/* convert all element name and attribute values to lower case */
			traverseAndConvertToLowerCase(root);  
			
			is.close();

		  } catch (IOException ioe) {
              // Neither wrapper appears in a throws clause, so both are unchecked and pass out of
              // the constructor and getInstance.
              throw new StreamClosingException(ioe.getMessage(), ioe);
		  } catch (JDOMException jde) {
              throw new XmlParsingSystemException(jde.getMessage(),jde);
		  }
		return root;
	}
    
    /**
     * Finds the mapping element whose name attribute matches case-insensitively, and the first
     * match wins. If that element has an alias attribute, the lookup restarts with the alias value
     * and returns the target, so chained aliases are followed to their end. Example: if "server"
     * has alias "host", asking for "SERVER" returns the "host" element. Throws XmlMappingException
     * when nothing matches, including when an alias names a missing object.
     */
    private Element getDcmObject(String dcmObjectName) throws XmlMappingException
    {
        List dcmObjects = root.getChildren();
        ListIterator iterator = dcmObjects.listIterator();
        Element result = null;
        while(iterator.hasNext())
        {
            Element dcmObject = (Element)iterator.next();
            Attribute nameAttr = dcmObject.getAttribute("name");
            if(dcmObjectName.equalsIgnoreCase(nameAttr.getValue()))
            {
				Attribute aliasAttr = dcmObject.getAttribute("alias");
				if (aliasAttr != null)
				{
					dcmObject = getDcmObject(aliasAttr.getValue());					
				}
                result = dcmObject;
                break;
            }           
        }
        
        if(result == null)
        {
            throw new XmlMappingException(DEErrorCode.COPDEX011EdcmqeCouldNotFindDCMObject,
                    dcmObjectName);
        }
        
        return result;
    }
	
	/**
	 * Does the DCM Object has an alias name ?
	 * @param dcmObjectName
	 * @throws XmlMappingException
	 */
	public boolean hasAlias(String dcmObjectName) throws XmlMappingException
	{
		// Looks only at the named element and does not follow its alias, unlike getDcmObject; an
		// unknown name gives false rather than an exception.
		List dcmObjects = root.getChildren();
		ListIterator iterator = dcmObjects.listIterator();
		while (iterator.hasNext())
		{
			Element dcmObject = (Element) iterator.next();
			Attribute nameAttr = dcmObject.getAttribute("name");
			if (dcmObjectName.equalsIgnoreCase(nameAttr.getValue()))
			{
				Attribute aliasAttr = dcmObject.getAttribute("alias");
				// A match without an alias keeps the scan going, so a later element with the same
				// name that does have an alias still yields true.
				if (aliasAttr != null)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	// gets alias value, or the given name if there is no alias
	public String getAlias(String dcmObjectName) throws XmlMappingException
	{
		// Only one level of aliasing is read: if "a" aliases "b" and "b" aliases "c", the result
		// for "a" is "b". A found alias comes back lowercase; otherwise the argument is returned
		// with its casing unchanged.
		List dcmObjects = root.getChildren();
		ListIterator iterator = dcmObjects.listIterator();
		while (iterator.hasNext())
		{
			Element dcmObject = (Element) iterator.next();
			Attribute nameAttr = dcmObject.getAttribute("name");
			if (dcmObjectName.equalsIgnoreCase(nameAttr.getValue()))
			{
				Attribute aliasAttr = dcmObject.getAttribute("alias");
				if (aliasAttr != null)
				{
					return aliasAttr.getValue();
				}
			}
		}
		return dcmObjectName;
	}
        
    /**
     * Given an objectName, find the inherited object where by objectName has relationshipName as the current relationship
     * @param dcmObjectName
     * @param currentRelationship
     * @return the inherited object name
     * @throws XmlMappingException
     */
    public String findInheritedObject(String dcmObjectName, String currentRelationship)
            throws XmlMappingException
    {           
        String inheritedObject = null;
        // getDcmObject follows aliases, so relationships are read from the alias target, which
        // needs a relationships child element.
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element relationshipsElem = dcmObject.getChild("relationships");
        List relationships = relationshipsElem.getChildren();
        ListIterator iterator = relationships.listIterator();
        while(iterator.hasNext())
        {
            Element relationship = (Element)iterator.next();
            Attribute nameAttr = relationship.getAttribute("name");
            Attribute inheritedAttr = relationship.getAttribute("inheritedObject");
            
            if(nameAttr.getValue().equalsIgnoreCase(currentRelationship))
            {
                // Gives the lowercased inheritedObject value of the first relationship whose name
                // matches, or null when none matches.
                inheritedObject = inheritedAttr.getValue();
                break;
            }
        }       
        return inheritedObject;
    }  
    
    /**
     * Given an objectName, find the relationship between objectName and relationshipName
     * @param dcmObjectName
     * @param relationshipName
     * @return the relationship between objectName and relationshipName
     * @throws XmlMappingException
     */
    public String findRelationship(String dcmObjectName, String relationshipName)
            throws XmlMappingException
    {           
        String currentRelationship = null;
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element relationshipsElem = dcmObject.getChild("relationships");
        List relationships = relationshipsElem.getChildren();
        ListIterator iterator = relationships.listIterator();
        while(iterator.hasNext())
        {
            Element relationship = (Element)iterator.next();
            Attribute nameAttr = relationship.getAttribute("name");
            
            if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
            {
                // Returns the name as stored in the mapping, which is lowercase, so this
                // normalizes casing: asking for "Nics" gives "nics" if that relationship exists,
                // else null.
                currentRelationship = nameAttr.getValue();
                break;
            }
        }       
        return currentRelationship;
    }
	
	// returns the status of the named relationship
	public String findRelationshipStatus(String dcmObjectName, String relationshipName)
		throws XmlMappingException {
			
		String status = null;
		Element dcmObject = getDcmObject(dcmObjectName);      
			
		Element relationshipsElem = dcmObject.getChild("relationships");
		List relationships = relationshipsElem.getChildren();
		ListIterator iterator = relationships.listIterator();
		while(iterator.hasNext())
		{
			Element relationship = (Element)iterator.next();
			Attribute nameAttr = relationship.getAttribute("name");
			Attribute statusAttr = relationship.getAttribute("status");
						
			if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
			{
				// Gives the lowercased status value of the first matching relationship; null when
				// no relationship matches.
				status = statusAttr.getValue();
				break;
			}
		}       
		return status;
	}
	
	public boolean existRelationship(String dcmObjectName, String relationshipName)
		throws XmlMappingException {
			
		// Same scan as findRelationship but only reports presence; an unknown object still throws
		// XmlMappingException from getDcmObject rather than returning false.
		Element dcmObject = getDcmObject(dcmObjectName);      
			
		Element relationshipsElem = dcmObject.getChild("relationships");
		List relationships = relationshipsElem.getChildren();
		ListIterator iterator = relationships.listIterator();
		while(iterator.hasNext())
		{
			Element relationship = (Element)iterator.next();
			Attribute nameAttr = relationship.getAttribute("name");
						
			if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
			{
				return true;
			}			
		}
		return false;		
	}
	
    /**
     * Given an objectName, find the relationship field between objectName and relationshipName by index
     * @param dcmObjectName
     * @param relationshipName
     * @param index
     * @return the relationship field between objectName and relationshipName
     * @throws XmlMappingException
     */
    public String findRelationshipField(String dcmObjectName, String relationshipName, int index)
            throws XmlMappingException
    {           
        String fieldName = null;
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element relationshipsElem = dcmObject.getChild("relationships");
        List relationships = relationshipsElem.getChildren();
        ListIterator iterator = relationships.listIterator();
        while(iterator.hasNext())
        {
            Element relationship = (Element)iterator.next();
            Attribute nameAttr = relationship.getAttribute("name");
            
            if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
            {
                // The attribute name is built from the index, so index 2 reads fieldTable2; a
                // missing attribute and a missing relationship both give null.
                Attribute fieldNameAttr = relationship.getAttribute("fieldTable"+index);
                if(fieldNameAttr == null) 
                {
                    return null;
                }
                
                fieldName = fieldNameAttr.getValue();
                break;
            }
        }       
        return fieldName;
    } 
    
    /**
     * Find all the related objects of a given DcmObject
     * @param dcmObjectName
     * @throws XmlMappingException
     */
    public Collection findRelatedObjects(String dcmObjectName) throws XmlMappingException
    {
        ArrayList list = new ArrayList();
        
        // Collects the name of every relationship of the resolved object in document order; the
        // names are lowercase, and the list is empty when the relationships element has no
        // children.
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element relationshipsElem = dcmObject.getChild("relationships");
        List relationships = relationshipsElem.getChildren();
        ListIterator iterator = relationships.listIterator();
        while(iterator.hasNext())
        {
            Element relationship = (Element)iterator.next();
            Attribute nameAttr = relationship.getAttribute("name");
            
            list.add(nameAttr.getValue());        
        }     
        
        return list;
    }
	
	/**
     * find the mxm table name
     * @param dcmObjectName
     * @param relationshipName
     * @throws XmlMappingException
     */
    public String findMXMTableName(String dcmObjectName, String relationshipName)
            throws XmlMappingException
    {           
        String mxmTableName = null;
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element relationshipsElem = dcmObject.getChild("relationships");
        List relationships = relationshipsElem.getChildren();
        ListIterator iterator = relationships.listIterator();
        while(iterator.hasNext())
        {
            Element relationship = (Element)iterator.next();
            Attribute nameAttr = relationship.getAttribute("name");
            // mXmTableName is looked up by its exact mixed-case attribute name, since lowercasing
            // touched only values and element names, not attribute names.
            Attribute mxmTableAttr = relationship.getAttribute("mXmTableName");
            
            if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
            {
                mxmTableName = mxmTableAttr.getValue();
                break;
            }
        }       
        return mxmTableName;
    }
    
    /**
     * Given an object name, get all it's parent object names. If it has no parent, a empty
     * list is returned. The list does not include the object Name itself, just the parents
     * @param dcmObjectName
     * @return	parent object names
     * @throws XmlMappingException
     */
    public List getParentNames(String dcmObjectName) throws XmlMappingException
    {
        List parentNames = new ArrayList();
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        // Only the direct children of the inherits element are read, so grandparents are not
        // included. A fresh list is returned, and getObjectAndParentNames relies on this when it
        // inserts into it.
        Element inherits = dcmObject.getChild("inherits");
        List parents = inherits.getChildren();
        ListIterator iterator = parents.listIterator();
        while(iterator.hasNext())
        {
            Element parent = (Element)iterator.next();
            Attribute nameAttr = parent.getAttribute("name");
            
            parentNames.add(nameAttr.getValue());
        }       

        return parentNames;
    }
    
    /**
     * Is this a DcmObject ?i.e., does this object inherit from DcmObject ?
     * @param dcmObjectName
     * @throws XmlMappingException
     */
    
    public boolean isADcmObject(String dcmObjectName) throws XmlMappingException
    {
        Element dcmObject = getDcmObject(dcmObjectName);      
        
        Element inherits = dcmObject.getChild("inherits");
        List parents = inherits.getChildren();
        ListIterator iterator = parents.listIterator();
        while(iterator.hasNext())
        {
            Element parent = (Element)iterator.next();
            Attribute nameAttr = parent.getAttribute("name");
            
            // True only when the DcmObject name is listed directly under inherits; an object that
            // reaches it only through another parent gives false.
            if(DCM_OBJECT.equalsIgnoreCase(nameAttr.getValue()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Get all the object names, including itself and its parent objects.
     * @param dcmObjectName
     * @throws XmlMappingException
     */
    public List getObjectAndParentNames(String dcmObjectName) throws XmlMappingException
    {
        List objectNames = this.getParentNames(dcmObjectName);
        // The requested name goes first exactly as passed in, neither lowercased nor
        // alias-resolved, followed by the direct parents; for example, "Server" inheriting
        // "dcmobject" gives ["Server", "dcmobject"].
        objectNames.add(0,dcmObjectName);
        return objectNames;
    }
    
    /**
     * Given an object name, get the name of the table it maps to.
     * @param dcmObjectName
     * @return the table name
     * @throws XmlMappingException
     */

    public String getTableNameForObject(String dcmObjectName) throws XmlMappingException
    {
        Element dcmObj = getDcmObject(dcmObjectName);  
        // The value is lowercase, and the resolved object must carry a tableName attribute.
        return dcmObj.getAttribute("tableName").getValue();
    }
    
    /**
     * Given an object name and an DCM attribute, get the field name that maps to this attribute. Null if
     * there is no mapping
     * @param dcmObjectName
     * @param attribute
     * @return The field name that maps to this attribute. <code>null</code> if there is no mapping
     * @throws XmlMappingException
     */
    public String getFieldNameForAttribute(String dcmObjectName, String attribute) throws XmlMappingException
    {    
        Element dcmObj = getDcmObject(dcmObjectName);  
        
        Element fieldsElem = dcmObj.getChild("fields");
        List fields = fieldsElem.getChildren();
        ListIterator iterator = fields.listIterator();
        while(iterator.hasNext())
        {
            Element field = (Element)iterator.next();
            Attribute nameAttr = field.getAttribute("name");

            // Only the object's own fields are searched, not its parents' fields; the match is on
            // the name attribute, and the lowercased fieldName value is returned.
            if(attribute.equalsIgnoreCase(nameAttr.getValue()))
            {
                return field.getAttribute("fieldName").getValue();               
            }
        }
        
        return null;        
    }
    
    public boolean fieldBelongsToObject(String dcmObjectName, String fieldName) throws XmlMappingException{
        Element dcmObj = getDcmObject(dcmObjectName);
        Element fieldsElem = dcmObj.getChild("fields");
        List fields = fieldsElem.getChildren();
        ListIterator iterator = fields.listIterator();
        while(iterator.hasNext()){
            Element field = (Element)iterator.next();
            Attribute fieldNameAttr = field.getAttribute("fieldName");
            
            // Matches on the fieldName attribute rather than the name attribute, again only among
            // the object's own fields.
            if(fieldName.equalsIgnoreCase(fieldNameAttr.getValue())){
                return true;
            }
        }
        return false;
    }
	
	public String getInheritedObjectRelationField(String dcmObjectName, String relationshipName) throws XmlMappingException{
	    
	    String fieldName = null;
	    Element dcmObject = getDcmObject(dcmObjectName);
	    
	    Element relationshipsElem = dcmObject.getChild("relationships");
	    List relationships = relationshipsElem.getChildren();
	    ListIterator iterator = relationships.listIterator();
	    while(iterator.hasNext())
	    {
	        Element relationship = (Element)iterator.next();
	        Attribute nameAttr = relationship.getAttribute("name");
	            
	        if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
	        {
	            // Null both when no relationship matches and when the matching one lacks
	            // inheritedObjectRelationField.
	            Attribute fieldNameAttr = relationship.getAttribute("inheritedObjectRelationField");
	            if(fieldNameAttr == null) 
	            {
	                return null;
	            }
	            
	            fieldName = fieldNameAttr.getValue();
	            break;
	        }
	    } 
	    return fieldName;
	}  
	
	// returns the relationType of the named relationship
	public String findInheritedRelation(String dcmObjectName, String relationshipName)
    throws XmlMappingException
	{
		String fieldName = null;
		Element dcmObject = getDcmObject(dcmObjectName);
		
		Element relationshipsElem = dcmObject.getChild("relationships");
		List relationships = relationshipsElem.getChildren();
		ListIterator iterator = relationships.listIterator();
		while(iterator.hasNext())
		{
			Element relationship = (Element)iterator.next();
			Attribute nameAttr = relationship.getAttribute("name");
				
			if(relationshipName.equalsIgnoreCase(nameAttr.getValue()))
			{
				// Reads relationType; as in the method above, null covers both a missing
				// relationship and a missing attribute.
				Attribute fieldNameAttr = relationship.getAttribute("relationType");
				if(fieldNameAttr == null) 
				{
					return null;
				}
				
				fieldName = fieldNameAttr.getValue();
				break;
			}
		} 
		return fieldName;
	}
	
    
    /**
     * Get all the named attributes of an object, without those of its parent objects.
     * @param dcmObjectName
     * @return an collection of attributes names.               
     * @throws XmlMappingException
     */
    
    public Collection getObjectAttributes(String dcmObjectName) throws XmlMappingException{
        // Own field names only, in document order; duplicates are kept.
        ArrayList attributes = new ArrayList();
        Element dcmObj = getDcmObject(dcmObjectName);
        Element fieldsElem = dcmObj.getChild("fields");
        List fields = fieldsElem.getChildren();
        ListIterator iterator = fields.listIterator();
        while(iterator.hasNext()){
            Element field = (Element)iterator.next();
            Attribute nameAttr = field.getAttribute("name");
            attributes.add(nameAttr.getValue());
        }
        
        return attributes;
    }
    
    public Collection getObjectAttributes(String dcmObjectName, boolean inherited) throws XmlMappingException{
        // A HashSet is used, so names repeated across the object and its ancestors collapse into
        // one and their order is lost.
        Set attributes = new HashSet();
        Element dcmObj = getDcmObject(dcmObjectName);
        Element fieldsElem = dcmObj.getChild("fields");
        List fields = fieldsElem.getChildren();
        ListIterator iterator = fields.listIterator();
        while(iterator.hasNext()){
            Element field = (Element)iterator.next();
            Attribute nameAttr = field.getAttribute("name");
            attributes.add(nameAttr.getValue());
        }
        
                
        // getParentNames is called even when inherited is false, so the object needs an inherits
        // child either way. It never returns null, so only the flag decides. Each parent recurses
        // with the same flag, so every ancestor is covered and each must be a mapped object.
        // Example: A inherits B and B inherits C gives the union of the field names of A, B and C.
        List parents = this.getParentNames(dcmObjectName);
        if(parents!=null && inherited){
            Iterator parentIterator = parents.iterator();
            while(parentIterator.hasNext()){
                String element = (String)parentIterator.next();
                attributes.addAll(getObjectAttributes(element, inherited));
            }
            
        }
        
        return attributes;
    }
    
    public String findIdforDcmObject(String dcmObjectName) throws XmlMappingException{
        // Looks up the field mapped to the "id" name among the object's own fields only; null if
        // it has none.
        return getFieldNameForAttribute(dcmObjectName,"id");
    }
	
	
	/**
	 * is this field a special field ? e.g. enterpries flag
	 * 
	 * @param dcmObjectName
	 * @param attribute
	 * @throws XmlMappingException
	 */
	public boolean isSpecialField(String dcmObjectName, String attribute) throws XmlMappingException
	{
		// Checks the object first and then its direct parents only; each name goes through
		// getDcmObject, so an unmapped parent throws XmlMappingException.
		List allObjects = this.getObjectAndParentNames(dcmObjectName);
		
		ListIterator objectsIterator = allObjects.listIterator();
		while(objectsIterator.hasNext())
		{
			Element dcmObj = getDcmObject((String)objectsIterator.next());
			
			Element fieldsElem = dcmObj.getChild("fields");
			List fields = fieldsElem.getChildren();
			ListIterator fieldsIterator = fields.listIterator();
			while(fieldsIterator.hasNext())
			{
				Element field = (Element)fieldsIterator.next();
				Attribute nameAttr = field.getAttribute("name");
	
				if(attribute.equalsIgnoreCase(nameAttr.getValue()))
				{
					Attribute specialField = field.getAttribute("specialField");
					// The first field with this name whose specialField value is "y" in any case
					// yields true; a matching field with another value does not stop the search.
					// Every matching field must carry a specialField attribute.
					if(specialField.getValue().equalsIgnoreCase("y"))
					{
						return true;      			   				
					}											
				}
			}
		}
		
		return false;
	}
	
	/**
	 * traverse through a JDOM element and convert all element name and attribute values to lowercase
	 * 
	 * @param element
	 */
	private void traverseAndConvertToLowerCase(Element element) {  
		// Depth-first: for each child element its attribute values are lowercased, its subtree is
		// processed, and then its name is lowercased. The element passed in only has its name
		// changed, so the root's own attribute values keep their parsed casing, and text content
		// is left as parsed.
		List content = element.getContent();
		Iterator iterator = content.iterator();
		while (iterator.hasNext()) {
			Object o = iterator.next();
			if (o instanceof Element) {
				Element child = (Element) o;
				
				List attributes = child.getAttributes();
				Iterator attribIterator = attributes.iterator();
				while (attribIterator.hasNext()) {
					Attribute attribute = (Attribute) attribIterator.next();
					attribute.setValue(attribute.getValue().toLowerCase());
				}

				traverseAndConvertToLowerCase(child);
				
				child.setName(child.getName().toLowerCase());
			}

		}
		element.setName(element.getName().toLowerCase());
	} 
	
}
