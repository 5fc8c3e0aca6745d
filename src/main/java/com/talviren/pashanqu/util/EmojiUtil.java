/*
 * Detects, strips and expands emoji in text. Two patterns match supplementary characters in two
 * surrogate-pair ranges plus the U+2600–U+27FF block, and a third turns [[1hex]] tokens into the
 * characters those code points name.
 */
package com.talviren.pashanqu.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对输入的表情进行处理
 */
public class EmojiUtil {

    /**
     * Unicode Hex值转对应的Emoji字符
     */
    private static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static boolean containsEmoji(String string) {
        Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
        // find() succeeds on the first match anywhere in the string; the pattern is compiled again
        // on every call.
        return pattern.matcher(string).find();
    }

    public static String removeEmoji(String text) {
        Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
        return emoji.matcher(text).replaceAll("");
    }

    public static String replaceEmojiCodes(String emojiCodeStr) {
        StringBuffer sb = new StringBuffer();
        Pattern uniPattern = Pattern.compile("\\[\\[(1[0-9a-fA-F]+)]]");
        Matcher uniMatch = uniPattern.matcher(emojiCodeStr);
        boolean result = uniMatch.find();
        if (result) {
            while (result) {
                // For example, "a[[1F600]]b" parses 1F600 as hex 128512 and puts that code point
                // in place of the token; a value past 0x10FFFF makes Character.toChars throw.
                uniMatch.appendReplacement(sb, codePointToString(Integer.parseInt(uniMatch.group(1), 16)));
                result = uniMatch.find();
            }
            // Text after the last token is copied over as it is.
            uniMatch.appendTail(sb);
        } else {
            sb.append(emojiCodeStr);
        }
        return sb.toString();
    }
}
