package it.reply.square.common.lang;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * General helpers shared by both parts.
 */
public class GenUtils {

    /**
     * Replaces every occurrence of markers[i] in text by values[i], literally.
     */
    public static String replacer(String text, String[] markers, String[] values) {
        if (text == null) {
            return null;
        }
        String result = text;
        for (int i = 0; i < markers.length; i++) {
            result = result.replace(markers[i], values[i] == null ? "" : values[i]);
        }
        return result;
    }

    /**
     * The date as a query literal: an ISO date-time with its zone offset.
     */
    public static String convertDateToDQLSetClause(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(date);
    }
}
