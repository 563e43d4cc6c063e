/*
 * Builds the HTML string by splitting on & and %, reading the first character of each following
 * segment as a colour code, and escaping all text that ends up in the output.
 */
package tk.quavevel.mcforge.rc.ListAdapters;

/**
 * Converts & and % colour codes to HTML.
 */
public class HtmlColorer {

    /**
     * Null or blank input is returned unchanged. Example: '&aHi %cthere' splits into '', 'aHi ',
     * 'cthere'; the empty first part is skipped, giving a font tag with colour #40ff40 around 'Hi
     * ', then one with #ff4040 around 'there'.
     */
    public static String colorString(String toColor) {
        if ((toColor == null) || toColor.trim().equals("")) {
            return toColor;
        }
        // If there is nothing to convert then don't
        if (!toColor.contains("&") && !toColor.contains("%")) {
            return cleanMessageForHtml(toColor);
        }

        StringBuilder builder = new StringBuilder();

        String[] textSegments = toColor.split("(%|&)");
        for (int i = 0; i < textSegments.length; i++) {
            String segment = textSegments[i];
            // Whitespace-only segments are dropped, so a code followed only by spaces produces no
            // output at all.
            if (segment == null || segment.trim().equals("") || segment.length() <= 0) {
                continue;
            }

                // Text before the first code is not preceded by a colour code
                boolean hasCode = i > 0 || toColor.startsWith("&") || toColor.startsWith("%");
                String color = hasCode ? getColorFromChar(segment.charAt(0)) : null;
                // If the first character is not a known code, the whole segment, that character
                // included, is escaped and written uncoloured; e.g. '&zhi' gives 'zhi'.
                builder.append(color != null ? "<font color=\"" + color + "\">" + cleanMessageForHtml(segment.substring(1)) + "</font>" : cleanMessageForHtml(segment));
        }

        return builder.toString();
    }


    /**
     * Only the digits 0 to 9 and lowercase a to f map to a colour; uppercase letters and every
     * other character return null.
     */
    private static String getColorFromChar(char code) {
        String color;
        switch (code) {
            case '0':
                color = "#5C5C5C";
                break;
            case '1':
                color = "#0000bf";
                break;
            case '2':
                color = "#00bf00";
                break;
            case '3':
                color = "#00bfbf";
                break;
            case '4':
                color = "#bf0000";
                break;
            case '5':
                color = "#bf00bf";
                break;
            case '6':
                color = "#bfbf00";
                break;
            case '7':
                color = "#bfbfbf";
                break;
            case '8':
                color = "#404040";
                break;
            case '9':
                color = "#4040ff";
                break;
            case 'a':
                color = "#40ff40";
                break;
            case 'b':
                color = "#40ffff";
                break;
            case 'c':
                color = "#ff4040";
                break;
            case 'd':
                color = "#ff40ff";
                break;
            case 'e':
                color = "#ffff40";
                break;
            case 'f':
                color = "#ffffff";
                break;
            default:
                color = null;
                break;
        }
        return color;
    }

    /**
     * Makes html tags into html chars
     *
     * @param toClear text to escape
     * @return the escaped text
     */
    private static String cleanMessageForHtml(String toClear) {
        // & is not escaped: in the coloured path every & is consumed by the split, and the plain
        // path runs only when the text has no &.
        return toClear
                .replace(">", "&gt;")
                .replace("<", "&lt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace("\\", "&#92;")
                .replace("/", "&#47;");
    }
}
