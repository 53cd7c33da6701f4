package lorlador.mobile.erunapi;

/**
 * The server's addresses. The domain comes from the system property "dani.server" (default: the
 * local backend on this machine); DoUrl is its "do" endpoint.
 */
public class Config {
    public static String DomainUrl = System.getProperty("dani.server", "http://127.0.0.1:8642/");
    /**
     * Built once at class load; changing DomainUrl later leaves DoUrl as it was.
     */
    public static String DoUrl = DomainUrl + "android/do";

    /**
     * A path relative to the domain becomes an absolute url; an absolute url stays as it is.
     */
    public static String getDomainUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://"))
            return path;
        // The default domain ends in "/", so one leading slash is dropped to avoid doubling it.
        return DomainUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}
