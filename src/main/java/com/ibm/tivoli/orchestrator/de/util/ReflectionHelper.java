package com.ibm.tivoli.orchestrator.de.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper class to set attribute value of bean.
 */
public class ReflectionHelper {
   public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
      "\n5724-F75\n(C) Copyright IBM Corp.  2003, 2004" +
      "\nAll Rights Reserved\n" +
      "US Government Users Restricted Rights -Use, duplication or " +
      "\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   // value parsers, keyed by the setter parameter type
   private static Map valueParsers = new HashMap();

   static {
      // Lookup is by exact parameter type, so only setters taking String, primitive boolean, Long
      // or Integer can match. A setter taking a primitive int or long is never matched.
      valueParsers.put(String.class, new ValueParser() {
         public Object parse(String value) {
            return value;
         }
      });
      valueParsers.put(boolean.class, new ValueParser() {
         public Object parse(String value) {
            // Any value other than "true", ignoring case, gives false. This includes null.
            return Boolean.valueOf(value);
         }
      });
      valueParsers.put(Long.class, new ValueParser() {
         public Object parse(String value) {
            // A non-numeric value throws NumberFormatException here. setAttribute catches it and
            // moves on to the next overload.
            return Long.valueOf(value);
         }
      });
      valueParsers.put(Integer.class, new ValueParser() {
         public Object parse(String value) {
            return Integer.valueOf(value);
         }
      });
   }

   /**
    * Sets the specified attribute of the specified object.
    * @param object the object.
    * @param attribute the name of the attribute.
    * @param value value the value.
    * @throws NoSuchMethodException if no matching setter could be invoked
    */
   public static void setAttribute(Object object, String attribute, String value) throws NoSuchMethodException {
      // For example, attribute "max-count" gives the setter name "setMaxCount".
      String method = getJavaName("set", attribute, null);

      // getMethods also returns public inherited methods, in no fixed order. When several
      // overloads can parse the value, which one wins is not fixed.
      Method[] methods = object.getClass().getMethods();
      for (int i = 0; i < methods.length; i++) {
         if (methods[i].getName().equals(method) && methods[i].getParameterTypes().length == 1) {
            Class type = methods[i].getParameterTypes()[0];
            ValueParser parser = (ValueParser) valueParsers.get(type);
            if (parser != null) {
               try {
                  // A parse failure and an invoke failure both fall through to the next candidate.
                  // NoSuchMethodException is thrown only when no candidate succeeds.
                  methods[i].invoke(object, new Object[]{parser.parse(value)});
                  return;
               } catch (Exception e) {
                  // try another one
               }
            }
         }
      }
      throw new NoSuchMethodException();

   }

   /**
    * Invokes the no-argument add method for the specified child on the parent object.
    * @param parent the parent object.
    * @param childName the child name.
    * @return the value returned by the add method
    * @throws NoSuchMethodException if no matching add method could be invoked
    */
   public static Object addNode(Object parent, String childName) throws NoSuchMethodException {
      // For example, child "user-group" gives "addUserGroupNode".
      String method = getJavaName("add", childName, "node");
      Method[] all = parent.getClass().getMethods();
      for (int i = 0; i < all.length; i++) {
         // Only no-argument methods are considered. An exception from the first matching method
         // ends the search, so later matches are not tried.
         if (all[i].getName().equals(method) && all[i].getParameterTypes().length == 0) {
            try {
               return all[i].invoke(parent, null);
            } catch (Exception e) {
               // give up on the first failing match
               break;
            }
         }
      }
      throw new NoSuchMethodException();
   }

   /**
    * Create a new child node for the given parent node.
    * @param parentType type of the parent.
    * @param nodeName the node name.
    * @return the new node instance
    * @throws ClassNotFoundException
    * @throws InstantiationException
    * @throws IllegalAccessException
    */
   public static Object createNode(Class parentType, String nodeName)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
      // The child class must be in the parent's package and be named after the node plus "Node".
      // For example, "user-group" under package p gives "p.UserGroupNode".
      String prefix = parentType.getPackage().getName() + ".";
      String className = getJavaName(prefix, nodeName, "node");
      // The class is loaded through the parent's class loader and needs an accessible no-argument
      // constructor.
      Class clazz = parentType.getClassLoader().loadClass(className);
      return clazz.newInstance();
   }

   /**
    * Builds a java name from a dash separated name.
    * @param head optional prefix
    * @param lowercaseName the dash separated name
    * @param tail optional suffix, capitalized
    * @return the java name
    */
   static String getJavaName(String head, String lowercaseName, String tail) {
      // The head is appended as given, not capitalized. Empty tokens are skipped, so "a--b" gives
      // "AB". A name with no token, such as "" or "-", makes nextToken throw
      // NoSuchElementException.
      StringBuffer name = new StringBuffer(lowercaseName.length());
      StringTokenizer tokens = new StringTokenizer(lowercaseName, "-", false);
      if (head != null) name.append(head);
      // capitalize all first characters
      toCapital(tokens.nextToken(), name);
      while (tokens.hasMoreTokens()) {
         toCapital(tokens.nextToken(), name);
      }
      if (tail != null) toCapital(tail, name);
      return name.toString();
   }

   /**
    * Appends the string with its first letter in upper case.
    * @param str the string to append
    * @param result the buffer to append to
    */
   static void toCapital(String str, StringBuffer result) {
      // str must not be empty; tokens from getJavaName never are.
      result.append(Character.toUpperCase(str.charAt(0)));
      result.append(str.substring(1));
   }

   /**
    * Evaluate method against given class.
    * @param classname the class to load
    * @param methodname the method to invoke
    * @param parms the actual parameters
    * @return the result of the invocation
    * @throws InvocationTargetException
    */
   public static Object evaluate(String classname, String methodname, Object[] parms) throws InvocationTargetException {
      // The first public method is invoked whose name matches and whose parameters getParams can
      // fill. A non-static method runs on a fresh instance created through the no-argument
      // constructor on every call.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      try {
         Class clazz = cl.loadClass(classname);
         Method[] method = clazz.getMethods();
         Method md = null;
         Object target = null;
         Object[] params = null;
         for (int i=0; i<method.length; i++){
            md = method[i];
            params = getParams(md.getParameterTypes(), parms);
            if (method[i].getName().equals(methodname) && params != null) {
               if (Modifier.isStatic(method[i].getModifiers())) {
                  target = null;
               }
               else {
                  target = clazz.newInstance();
               }
               return md.invoke(target, params);
            }
         }
      }
      catch (IllegalArgumentException e) {
         // Rethrown unchanged before the wrapping below. An exception thrown by the called method
         // reaches the caller as InvocationTargetException.
         throw e;
      }
      catch (InvocationTargetException e) {
         throw e;
      }
      catch (ClassNotFoundException e) {
         throw newIllegalArgumentException(e);
      }
      catch (InstantiationException e) {
         throw newIllegalArgumentException(e);
      }
      catch (IllegalAccessException e) {
         throw newIllegalArgumentException(e);
      }
      
      // No method matched both name and arguments; this exception has no cause.
      throw new IllegalArgumentException();
   }

   /**
    * Keeps the checked exception as the cause so the load or instantiation failure stays visible
    * in the stack trace.
    */
   private static IllegalArgumentException newIllegalArgumentException(Throwable orig) {
      IllegalArgumentException e = new IllegalArgumentException();
              e.initCause(orig);
      return e;
   }

   /**
    * Get paramters and convert parammeters to object array for the
    * method invocation.
    * @param parameterTypes the declared parameter types
    * @param params the actual parameters
    * @return The object array or null if the given parameterTypes doesn't
    * match parameter types defined by the class.
    */
   private static Object [] getParams(Class [] parameterTypes, Object [] params) {
      // The argument count must equal the parameter count exactly.
      if (parameterTypes.length != params.length)
         return null;
      Object [] result = new Object[parameterTypes.length];
      for (int i=0; i<parameterTypes.length; i++) {
         // A null argument is passed through for any declared type.
         if (params[i] == null) {
            result[i] = null; 
         }
         else if (parameterTypes[i].isAssignableFrom(params[i].getClass())) {
            result[i] = params[i];
         }
         else if (int.class.equals(parameterTypes[i])) {
            // try to convert object to an int
            try {
               // This branch is also reached for an Integer argument, since int is not assignable
               // from Integer. For example, Integer 7 and String "7" both become Integer 7. A
               // value outside the int range fails to parse and rejects the method.
               result[i] = new Integer(Integer.parseInt(params[i].toString()));
            }
            catch (NumberFormatException e) {
               return null; // since parameter types don't match
            }
         }
         else if (long.class.equals(parameterTypes[i])) {
            try {
               result[i] = new Long(Long.parseLong(params[i].toString()));
            }
            catch (NumberFormatException e) {
               return null; // since parameter types don't match
            }
         }
         else
            return null; // since parameter types don't match 
      }
      return result;
   }

   /**
    * Load a file from the classpath
    * @param filename the resource name
    * @return string that contains file
    * @throws IOException
    */
   public static String loadFile(String filename) throws IOException {
      // The resource comes from the context class loader and is decoded with the platform default
      // charset. The stream is closed even when reading fails.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      InputStream inputStream = cl.getResourceAsStream(filename);
      if (inputStream == null) {
         throw new FileNotFoundException(filename);
      }
      try {
         InputStreamReader reader = new InputStreamReader(inputStream);
         StringBuffer buf = new StringBuffer(1000);
         int c;
         while ((c = reader.read()) != -1) {
            buf.append((char) c);
         }
         return buf.toString();
      } finally {
         inputStream.close();
      }
   }

   /**
    * Get a new instance for the given className.
    * @return the new instance
    */
   public static Object newInstance(String classname) {
      // Requires an accessible no-argument constructor. Checked load and instantiation failures
      // become IllegalArgumentException with the original as cause.
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         Class clazz = cl.loadClass(classname);
         return clazz.newInstance();
      }
      catch (ClassNotFoundException e) {
         throw newIllegalArgumentException(e);
      }
      catch (InstantiationException e) {
         throw newIllegalArgumentException(e);
      }
      catch (IllegalAccessException e) {
         throw newIllegalArgumentException(e);
      }
   }
   
   /**
    * Value parser. this will provide extensible structure for the parsers
    */
   private interface ValueParser {
      Object parse(String value);
   }
}
