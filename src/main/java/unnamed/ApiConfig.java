package unnamed;

/**
 * Where the app's server is. BASE_URL is the one setting that points the app at a server:
 * here, the notification server of stubs/server on this machine.
 */
public class ApiConfig {

    public static String BASE_URL = "https://localhost:8443/";

    public static final String NOTIFICATION_PATH = "api/notifications";
}
