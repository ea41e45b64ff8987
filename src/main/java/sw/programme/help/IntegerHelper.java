package sw.programme.help;

/**
 * Integer parsing that never throws.
 */
public class IntegerHelper {

    /**
     * Parses a decimal int; null, blank or non-numeric text gives 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception ex) {
            return 0;
        }
    }
}
