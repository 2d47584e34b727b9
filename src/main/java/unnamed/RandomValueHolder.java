package unnamed;

/**
 * Keeps the "rendom" value of the server's last reply headers.
 */
public class RandomValueHolder {

    private static String value;

    public static void set(String rendom) {
        value = rendom;
    }
}
