package com.quasavio.kanaha.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a public method by name through reflection.
 */
public class Evaluator {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Vendor\n5724-F75\n(C) Copyright Acme Vendor  2003, 2004\nAll Rights Reserved\nUS Government Users Restricted Rights -Use, duplication or \ndisclosure restricted by GSA ADP Schedule Contract with Acme Vendor.";

    /**
     * Calls <code>target.methodName(args)</code>: the first public method of that name
     * whose parameters accept the arguments (a wrapper argument fits its primitive type,
     * null fits any object type).
     * @param parameterTypes not used: the callers pass null
     * @return what the method returns (primitives wrapped)
     */
    public static Object eval(Object target, String methodName, Object[] args, Class[] parameterTypes)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // target and args must not be null; pass an empty array for a method with no parameters.
        return findMethod(target.getClass(), methodName, args).invoke(target, args);
    }

    private static Method findMethod(Class clazz, String methodName, Object[] args) throws NoSuchMethodException {
        // getMethods includes inherited public methods, in no fixed order, so when two overloads
        // both accept the arguments, which one runs is not fixed.
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName) && accepts(methods[i].getParameterTypes(), args)) {
                return methods[i];
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName + " with " + args.length + " fitting argument(s)");
    }

    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // Checks against the wrapper, so an Integer argument fits an int parameter but not a
            // long one: no widening is done.
            Class type = types[i].isPrimitive() ? wrapper(types[i]) : types[i];
            // A null argument fits any object parameter but no primitive one, which could not be
            // unboxed on invoke.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class wrapper(Class primitive) {
        if (primitive == Integer.TYPE) return Integer.class;
        if (primitive == Long.TYPE) return Long.class;
        if (primitive == Boolean.TYPE) return Boolean.class;
        if (primitive == Double.TYPE) return Double.class;
        if (primitive == Float.TYPE) return Float.class;
        if (primitive == Short.TYPE) return Short.class;
        if (primitive == Byte.TYPE) return Byte.class;
        // Only char is left here, since void is never a parameter type.
        return Character.class;
    }
}
