// Test-side stand-in for the GL of a real context: it gives out texture names and records every
// call with its arguments.
package com.synoria.wall.Wall6BlueOceanTrial;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GlStandIn implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GlStandIn.class.getClassLoader(),
            new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, this);
    /**
     * Each call: the method's name, then its arguments (arrays copied as they were).
     */
    public final List<Object[]> calls = new ArrayList<>();
    private int lastTexture = 0;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Object[] call = new Object[args == null ? 1 : args.length + 1];
        call[0] = method.getName();
        for (int i = 1; i < call.length; i++) {
            Object arg = args[i - 1];
            call[i] = arg != null && arg.getClass().isArray() ? copy(arg) : arg;
        }
        calls.add(call);
        if (method.getName().equals("glGenTextures")) {
            int[] names = (int[]) args[1];
            for (int i = 0; i < (int) args[0]; i++) {
                names[(int) args[2] + i] = ++lastTexture;
            }
        }
        Class<?> type = method.getReturnType();
        // Every call answers 0, false or null here and, apart from glGenTextures, fills no output
        // array, unlike a real GL context, where glGetString names the renderer and glGetIntegerv
        // writes its result.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    private static Object copy(Object array) {
        Object copy = Array.newInstance(array.getClass().getComponentType(), Array.getLength(array));
        System.arraycopy(array, 0, copy, 0, Array.getLength(array));
        return copy;
    }

    public int count(String name) {
        int count = 0;
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                count++;
            }
        }
        return count;
    }
}
