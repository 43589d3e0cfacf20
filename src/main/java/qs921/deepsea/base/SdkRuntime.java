package qs921.deepsea.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import qs921.deepsea.floatingView.FloatingManager;

/**
 * The floating menu's state: its controller, the menu entries of the nav2/lists reply (one JSON
 * object text each, with "id" and "url") and whether a tap on the ball opens the menu.
 */
public final class SdkRuntime {
    private static FloatingManager CONTROLLER;
    private static List<String> URLLIST = new ArrayList<String>();
    /**
     * Starts true: taps on the ball open the menu until setIsOpenFloat(false).
     */
    private static boolean isOpenFloat = true;

    public static FloatingManager getCONTROLLER() {
        return CONTROLLER;
    }

    public static void setCONTROLLER(FloatingManager controller) {
        CONTROLLER = controller;
    }

    public static List<String> getURLLIST() {
        // Returns the stored list itself, so changes made by a caller reach the menu.
        return URLLIST;
    }

    public static void setURLLIST(List<String> list) {
        // Null becomes an empty list, so callers such as showMenuLeft can always call size().
        URLLIST = list == null ? new ArrayList<String>() : list;
    }

    public static boolean getIsOpenFloat() {
        return isOpenFloat;
    }

    public static void setIsOpenFloat(boolean open) {
        isOpenFloat = open;
    }

    /**
     * The fields of one menu entry; empty when the text is not a JSON object.
     */
    public static Map<String, Object> getJsonData(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values keep their JSON types, such as String, Integer or a nested JSONObject,
                // not all strings.
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
