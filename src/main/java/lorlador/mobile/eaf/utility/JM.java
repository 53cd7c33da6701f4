/*
 * Thin wrappers over org.json. They parse a flag string, convert XML text into a JSON object or
 * its string form, and read one top-level field from JSON text. Parse errors are printed and
 * replaced by a fallback value (null, "" or a marker string) instead of being thrown.
 */
package lorlador.mobile.eaf.utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class JM {

    public static boolean getBoolean(final String BooleanStr) {
        // Only exactly "1" or "true" count as true; "TRUE" or "yes" give false.
        if (BooleanStr != null && BooleanStr.length() > 0 && (BooleanStr.equals("1") || BooleanStr.equals("true"))) {
            return true;
        }
        return false;
    }

    public static JSONObject getJsonObjectByXML(final String xmlContent) {
        JSONObject jsonObj = null;
        try {
            jsonObj = XML.toJSONObject(xmlContent);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static String getJsonStringByXML(final String xmlContent) {
        String jsonObj = "";
        try {
            jsonObj = XML.toJSONObject(xmlContent).toString();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static String getNodeValue(final String jsonStr, final String nodeName) {
        // This marker is returned unchanged when jsonStr is not valid JSON; a missing key yields
        // "" from optString.
        String result = "error getNodeValue";

        try {
            result = new JSONObject(jsonStr).optString(nodeName).toString();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return result;

    }
}
