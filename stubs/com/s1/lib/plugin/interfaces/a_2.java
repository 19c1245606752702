// Stand-in for the login/charge SDK's plugin type: invoke calls the plugin's public method of the
// given name and parameter types.
package com.s1.lib.plugin.interfaces;

import java.lang.reflect.InvocationTargetException;

public interface a_2 {

    default Object invoke(String name, Class<?>[] parameterTypes, Object[] args) {
        try {
            return getClass().getMethod(name, parameterTypes).invoke(this, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
