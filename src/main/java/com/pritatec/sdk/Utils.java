/*
 * Looks up string resources by name and narrows permission lists to those still missing; every
 * method needs a Context and none keeps state.
 */
package com.pritatec.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * The app's string resource of that name, or "" when there is none.
     */
    public static String GetResString(Context context, String name) {
        return GetResString(context, name, "");
    }

    public static String GetResString(Context context, String name, String def) {
        // getIdentifier gives 0 when the app's package has no string of that name, which is why
        // only a positive id is read and anything else falls back to def.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id > 0 ? GetResString(context, id) : def;
    }

    public static String GetResString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Those of the permissions that are not granted.
     */
    public static List<String> GetRequestPermissions(Context context, String[] permissions) {
        // An empty result means every permission is already granted, so a caller can skip asking;
        // an empty input array also gives an empty list.
        List<String> requests = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requests.add(permission);
            }
        }
        return requests;
    }
}
