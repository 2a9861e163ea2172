/*
 * Keeps a registry of named modules and passes activity lifecycle events on to them. The modules
 * are stored in a TreeMap, so every dispatch visits them in ascending key order. onCreate,
 * onDestroy, onPause, onResume, onStart and onStop reach every module. onActivityResult and
 * onBackPressed stop at the first module that reports the event as handled. The registry is
 * reached through the instance created on first use by instance().
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velbelia.application.Log;

import java.util.Map;
import java.util.TreeMap;

public final class ModuleManager
{
    private static ModuleManager mInstance = null;

    public static ModuleManager instance()
    {
        if (mInstance == null)
        {
            mInstance = new ModuleManager();
        }
        return mInstance;
    }

    // ====================

    private ModuleManager() { }

    // ====================

    public boolean Add(String key, Module module)
    {
        boolean isException = false;

        // A key that is already registered is refused and false is returned, and the existing
        // module stays in place; otherwise the module is stored and true is returned.
        Module value = mModules.get(key);
        if (value != null)
        {
            isException = true;
            Log.w(TAG, "Module is already added: " + key);
        }
        else
        {
            mModules.put(key, module);
        }

        return !isException;
    }

    public boolean remove(String key)
    {
        boolean isException = false;

        // An empty registry and an unknown key both return false; the first logs a warning and the
        // second an error.
        if (mModules.isEmpty())
        {
            isException = true;
            Log.w(TAG, "Module list is empty!");
        }
        else
        {
            Module value = mModules.get(key);
            if (null == value)
            {
                isException = true;
                Log.e(TAG, "Module not found: " + key);
            }
            else
            {
                mModules.remove(key);
            }
        }

        return !isException;
    }

    public void removeAll()
    {
        mModules.clear();
    }

    /**
     * Returns null when no module is registered under the key.
     */
    public Module find(String key)
    {
        return mModules.get(key);
    }

    // ====================

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        boolean isHandled = false;

        if (!mModules.isEmpty())
        {
            // Ascending key order sets priority, e.g. with keys "ads" and "store", "ads" sees the
            // result first, and if it handles it "store" never does.
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                if (module.onActivityResult(requestCode, resultCode, intent))
                {
                    isHandled = true;
                    break;
                }
            }
        }

        return isHandled;
    }

    // ====================

    public boolean onBackPressed()
    {
        boolean isHandled = false;

        if (!mModules.isEmpty())
        {
            // The same first-handler-wins rule applies here: the first module in key order that
            // returns true consumes the back press.
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                if (module.onBackPressed())
                {
                    isHandled = true;
                    break;
                }
            }
        }

        return isHandled;
    }

    // ====================

    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        // Every module is called, whatever the earlier ones do.
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onCreate(activity, savedInstanceState);
            }
        }
    }

    // ====================

    public void onDestroy()
    {
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onDestroy();
            }
        }
    }

    // ====================

    public void onPause()
    {
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onPause();
            }
        }
    }

    // ====================

    public void onResume()
    {
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onResume();
            }
        }
    }

    // ====================

    public void onStart()
    {
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onStart();
            }
        }
    }

    // ====================

    public void onStop()
    {
        if (!mModules.isEmpty())
        {
            for (Map.Entry<String, Module> entry : mModules.entrySet())
            {
                Module module = entry.getValue();
                module.onStop();
            }
        }
    }

    // ====================

    private static final String TAG = "ModuleManager";

    /**
     * TreeMap sorts the keys in natural String order, and that order fixes the dispatch order of
     * every method above.
     */
    private TreeMap<String, Module> mModules = new TreeMap<String, Module>();
}
