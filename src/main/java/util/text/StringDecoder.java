package util.text;

/**
 * Prepares a text for display. Every text the app passes in is plain Persian already, and Android
 * shapes Persian letters itself, so the text is given back as it is.
 */
public class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
