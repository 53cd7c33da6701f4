/*
 * Holds app-wide settings in mutable static fields: proxy and log switches, the lock-screen class
 * and layout ids, font asset paths and a debug flag. It also builds storage folder paths by
 * appending folder names to DefaultFilePath.
 */
package lorlador.mobile.eaf;

public class ConfigBase {
	public static boolean UseProxy = false;

	public static boolean ShowLogs = true;

	public static Class<?> auth_lock_screen_class;
	public static int XML_auth_lock_screen;
	public static int XML_auth_lock_screen_parental;

	public static String FontFaceForm = "fonts/mj_tunisia.ttf";
	public static String FontFaceTitle = "fonts/mj_tunisia_bd.ttf";

	// default paths
	public static final String DefaultFilePath = "/";

	public static String DefaultAvatarFilePath() {
		return DefaultFilePath + "Avatar/";
	}

	public static String DefaultMenuImagesFilePath() {
		return DefaultFilePath + "menuImages/";
	}

	public static String DefaultProfileRootFilePath() {
		return DefaultFilePath + "Profile/";
	}

	/**
	 * Each profile gets its own folder under the profile root. For profileID 7 this returns
	 * "/Profile/7/", and the Post and Gallery methods append to it, giving "/Profile/7/Post/" and
	 * "/Profile/7/Gallery/".
	 */
	public static String DefaultProfileFilePath(int profileID) {
		return DefaultProfileRootFilePath() + profileID + "/";
	}

	public static String DefaultProfilePostFilePath(int profileID) {
		return DefaultProfileFilePath(profileID) + "Post/";
	}

	public static String DefaultProfileGalleryFilePath(int profileID) {
		return DefaultProfileFilePath(profileID) + "Gallery/";
	}

	public static boolean isDebug = false;

}
