/*
 * Class and function name strings of the kind RunDo sends as className and methodName. The fields
 * are public non-final statics, so any code can reassign them.
 */
package lorlador.mobile.erunapi.rundo;

public class ServerClassFunction {

    public static String class_social = "social";
    public static String class_ = "";
    public static String function_ = "";
    public static String function_list = "list";

    public static String class_Social_Categories = "Social.Categories";
    public static String function_getProfiles = "getProfiles";
    public static String function_getMoreProfiles = "getMoreProfiles";

}
