/*
 * Calls one public method by name through reflection, so code can use an API that may be absent at
 * run time. The constructor looks the method up once on the target's runtime class, inherited
 * public methods included, and each invoke call reuses that lookup.
 */
package it.ixdevex.wer.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvoker {

    private Object target;
    private Method method;

    public MethodInvoker(Object target, String methodName, Class... parameterTypes) {
        this.target = target;

        { // Get method:
            try {
                method = target.getClass().getMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // NOP: this method will still return null for every invocation :-)
            }
        }
    }

    public final Object invoke() throws Exception {
        return invoke(new Object[0]);
    }

    /**
     * Any failure from the call is rethrown as a plain Exception carrying only the caught
     * exception's toString text, so callers catch a single type.
     */
    public final Object invoke(Object[] args) throws Exception {
        Object ret = null;
        if (method != null) {
            try {
                ret = method.invoke(target, args);
            } catch (IllegalArgumentException e) {
                throw new Exception(e.toString());
            } catch (IllegalAccessException e) {
                throw new Exception(e.toString());
            } catch (InvocationTargetException e) {
                throw new Exception(e.toString());
            } catch (Exception e) {
                throw new Exception(e.toString());
            }
        }
        return ret;
    }
}
