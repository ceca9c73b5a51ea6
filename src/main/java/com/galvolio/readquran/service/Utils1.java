package com.galvolio.readquran.service;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils1 {

    /**
     * Matches a backslash, a u and exactly four hex digits; the backslash is doubled once for Java
     * and once for the regex.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String ConvertByte(long bytes) {
        // Each unit is 1024 of the one before, and GB is the largest: 1536 gives "1.5 KB", and 5 *
        // 1024^4 bytes gives "5120.0 GB". Locale.US keeps the decimal point a dot.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    public static String ConvertNetChar(String text) {
        Matcher m = UNICODE_ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps a decoded backslash or dollar sign literal instead of letting
            // it be read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String JustAfter(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // The end marker is searched only after the start marker. If the end marker is absent, the
        // rest of the text is returned; if the start marker is absent, the result is null.
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }
}
