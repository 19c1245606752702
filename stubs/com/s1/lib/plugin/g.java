// Stand-in for the login/charge SDK's plugin conduit: the one conduit, which loads the SDK's
// plugins by class name and hands them out by name or by type.
package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.interfaces.a_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class g {

    private static final String[][] PLUGINS = {
            {"skynet", "com.s1.lib.plugin.impl.SkynetPlugin"},
            {"user", "com.s1.lib.plugin.impl.UserPlugin"},
            {"charge", "com.s1.lib.plugin.impl.ChargePlugin"},
            {"online_service", "com.s1.lib.plugin.impl.OnlineServicePlugin"},
    };

    private static g sInstance;

    private final Map<String, a_2> mPlugins = new LinkedHashMap<String, a_2>();

    public static synchronized g a(Context context) {
        if (sInstance == null) {
            sInstance = new g();
        }
        return sInstance;
    }

    /** Loads the plugins anew; false, with a log line saying why, when one can't be loaded. */
    public synchronized boolean a() {
        mPlugins.clear();
        for (String[] plugin : PLUGINS) {
            try {
                mPlugins.put(plugin[0], (a_2) Class.forName(plugin[1]).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e("Skynet", "plugin " + plugin[0] + " can't be loaded: " + e);
                return false;
            }
        }
        return true;
    }

    public synchronized a_2 a(String name) {
        return mPlugins.get(name);
    }

    public synchronized List<a_2> a(Class<?> type) {
        List<a_2> plugins = new ArrayList<a_2>();
        for (a_2 plugin : mPlugins.values()) {
            if (type.isInstance(plugin)) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }
}
