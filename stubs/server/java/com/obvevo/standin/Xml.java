package com.obvevo.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Writing the stand-in's XML (no prefixes) and reading the small XML values the app sends. */
final class Xml {

    private Xml() {
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Appends {@code <tag>value</tag>}. */
    static StringBuilder el(StringBuilder sb, String tag, Object value) {
        return sb.append('<').append(tag).append('>').append(esc(value == null ? "" : value.toString())).append("</").append(tag).append('>');
    }

    /** Appends {@code name="value"} with a leading space. */
    static StringBuilder at(StringBuilder sb, String name, Object value) {
        return sb.append(' ').append(name).append("=\"").append(esc(value == null ? "" : value.toString())).append('"');
    }

    /** The text of the first {@code <tag>} (name without case) in the app's XML, decoded; "" if absent. */
    static String tag(String xml, String tag) {
        Matcher m = Pattern.compile("(?is)<" + tag + "\\s*>(.*?)</" + tag + "\\s*>").matcher(xml == null ? "" : xml);
        return m.find() ? value(m.group(1)) : "";
    }

    /** The value of attribute {@code attr} of the first {@code <element>} (names without case); "" if absent. */
    static String attr(String xml, String element, String attr) {
        Matcher e = Pattern.compile("(?is)<" + element + "\\b([^>]*)>").matcher(xml == null ? "" : xml);
        if (!e.find()) {
            return "";
        }
        Matcher a = Pattern.compile("(?is)\\b" + attr + "\\s*=\\s*(['\"])(.*?)\\1").matcher(e.group(1));
        return a.find() ? value(a.group(2)) : "";
    }

    /** A value the app html-escaped, made plain. */
    static String value(String raw) {
        String v = raw.trim();
        return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&").trim();
    }
}
