/*
 * Reverses the Arabic parts of text, both word order and letters, while keeping HTML tags in
 * place. processArabic acts only when SystemUtils.isArabic reports true, and it passes the note
 * through a temporary file line by line. Each line goes to processArHtmlStr, which splits it with
 * splitHtmlString into tag and text pieces. Tags are kept as they are, and text pieces are
 * reversed by invertStringAR, which hands each word to invertWordAR.
 */
package com.sybedex.vbuspro.util.text;

import android.content.Context;

import com.sybedex.vbuspro.util.SystemUtils;
import com.sybedex.vbuspro.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class TextUtils {
    /**
     * Type markers that splitHtmlString attaches to tag and text pieces.
     */
    public static final String HTML = "H";
    public static final String TEXT = "T";

    public static String processArabic(Context context, String note) {
        String text = note;

        boolean isAr = SystemUtils.isArabic(context);

        if (!isAr) {
            return note;
        }

        // Blank lines are dropped, and every kept line is trimmed and ends with a newline. If
        // writing the temporary file fails the original note is returned; a failure while reading
        // returns the lines processed so far.
        try {
            String tmpFileName = "tmp.tmp";
            File tmpFile = new File(SystemUtils.imageNoteDir(null), tmpFileName);

            Utils.pipeStringToFile(tmpFile, note);

            BufferedReader br = new BufferedReader(new FileReader(tmpFile));
            text = "";
            String line = "";

            while (line != null) {

                line = br.readLine();
                if (line != null && line.length() != 0) {
                    line = line.trim();
                    line = processArHtmlStr(line);
                    text += line + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Tags are kept with a leading space, text pieces are inverted, and the whole result is
     * trimmed; any empty inverted piece makes the entire line empty.
     */
    public static String processArHtmlStr(String note) {
        String result = "";

        Vector<Vector<String>> tuples = splitHtmlString(note);
        for(Vector<String> tuple : tuples) {
            String type = tuple.get(0);
            String str = tuple.get(1);

            if (type.equals(HTML)) {
                result += " " + str;
            } else {
                String invertedStr = invertStringAR(str);
                if (invertedStr.length() == 0) {
                    return "";
                }
                result += invertedStr;
            }
        }

        return result.trim();
    }

    /**
     * Returns ordered pairs of type and piece. Example: a<b>c</b> gives txt a|c| and types THTH,
     * texts a and c, and tags <b and /b>, which are completed to <b> and </b>. The pairs are T a,
     * H <b>, T c, H </b>.
     */
    public static Vector<Vector<String>> splitHtmlString(String note) {
        Vector<Vector<String>> tuples = new Vector<Vector<String>>();
        if (note == null || note.length() == 0) {
            return tuples;
        }


        String rgx = "<[^>]*?>";
        String txt = note.replaceAll(rgx, "|");
        // The limit -1 keeps trailing empty pieces; the loop below then drops every empty piece,
        // so texts holds only pieces that match a T in types.
        String texts[] = txt.split("\\|",-1);

        Vector<String> noHtmlVector = new Vector<String>();
        for (String str : texts) {
            // Only the empty pieces between adjacent tags have no T in types below; a run of
            // whitespace has one, so it stays (trimmed to "", which adds no pair).
            if (str.length() == 0) continue;
            noHtmlVector.add(str.trim());
        }
        texts = noHtmlVector.toArray(new String[0]);

        // Each run of text between tags becomes one T and each tag one H, giving the order in
        // which texts and tags are consumed below.
        String types = txt.replaceAll("[^\\|]+", "#");
        types = types.replaceAll("\\|", HTML);
        types = types.replaceAll("#", TEXT);

        // Replacing each span from a > to the next < isolates the tags; the two replacements below
        // strip any text before the first tag or after the last one.
        String tags[] = note.replaceAll(">[^<]*<", "|").split("\\|");

        Vector<String> noTextVector = new Vector<String>();
        for (String str : tags) {
            str = str.replaceAll(">[^>]+", ">");
            str = str.replaceAll("[^<]+<", "<");
            noTextVector.add(str);
        }
        tags = noTextVector.toArray(tags);

        int index = 0;


        int htmlIndex = 0;
        int textIndex = 0;

        while (index < types.length()) {
            try {
                // When a counter only reaches the array length, the lookup throws instead, and the
                // catch below skips that entry.
                if (textIndex > texts.length || htmlIndex > tags.length) {
                    return tuples;
                }
                String tupple = types.substring(index, index + 1);
                Vector<String> s = new Vector<String>();
                String value = "";
                if (tupple.equals(TEXT)) {
                    value = texts[textIndex];
                    textIndex++;
                } else if (tupple.equals(HTML)) {
                    value = tags[htmlIndex];
                    if (!value.startsWith("<")) value = "<" + value;
                    if (!value.endsWith(">")) value = value + ">";
                    htmlIndex++;
                }
                // Pieces that are empty after trimming are not added.
                value = value.trim();
                if (value.length() > 0) {
                    s.add(tupple);
                    s.add(value);
                    tuples.add(s);
                }

            } catch (Exception e) {
                // skip a segment that cannot be matched
            }
            index++;
        }
        return tuples;
    }

    /**
     * Strings with at most two space-separated words come back unchanged. Longer ones have their
     * word order reversed, with invertWordAR applied to each word and a space after each.
     */
    public static String invertWordsInstringAR(String str) {
        String arr[] = str.split(" ");
        if (arr.length <= 2) {
            return str;
        }

        String s = "";

        for (int i = arr.length - 1; i >= 0; i--) {

            s += invertWordAR(arr[i]) + " ";
        }

        return s;
    }

    /**
     * Returns str unchanged when it is null, shorter than two characters after trimming, or all
     * ASCII. Otherwise the word order is reversed and each word, passed through invertWordAR, is
     * preceded by a space, so w1 w2 becomes a space, w2, a space, w1.
     */
    public static String invertStringAR(String str) {

        if (str == null) {
            return str;
        }
        String trimmed = str.trim();
        if (trimmed.length() < 2) {
            return str;
        }

        if (trimmed.matches("[\\x00-\\x7F]+")) {
            return str;
        }

        String arr[] = str.split(" ");

        String s = "";

        for (int i = arr.length - 1; i >= 0; i--) {

            s += " " + invertWordAR(arr[i]);
        }

        return s;

    }

    /**
     * A word is reversed only when its first and last characters, after trimming, lie in the
     * Unicode Arabic block U+0600 to U+06FF, and it is then padded with one space on each side. A
     * word starting or ending with an ASCII digit or letter is returned unchanged.
     */
    public static String invertWordAR(String str) {
        if (str == null) {
            return str;
        }
        String trimmed = str.trim();
        if (trimmed.length() < 2) {
            return str;
        }

        if (trimmed.matches("[\\x00-\\x7F]+")) {
            return str;
        }

        StringBuffer tempSB = new StringBuffer();
        char firstChar = trimmed.charAt(0);
        char lastChar = trimmed.charAt(trimmed.length() - 1);

        int firstArCode = Integer.parseInt("0600", 16);
        int lastArCode = Integer.parseInt("06FF", 16);

        if (firstChar >= firstArCode && firstChar <= lastArCode && lastChar >= firstArCode && lastChar <= lastArCode) {

            for (int ctr = trimmed.length() - 1; ctr >= 0; ctr--)

            {
                tempSB.append(trimmed.charAt(ctr));
            }

            str = " " + tempSB.toString() + " ";
        }

        return str;

    }

    /**
     * Reverses UTF-16 code units, so abc becomes cba and any surrogate pair ends up in swapped
     * order.
     */
    public static String invertText(String text) {

        // Initialize a String Buffer
        StringBuffer tempSB = new StringBuffer();

        // Add the text to it from the last character to the first
        for (int i = text.length() - 1; i >= 0; i--) {

            tempSB.append(text.charAt(i));
        }

        // Return
        return tempSB.toString();
    }

    /**
     * Percent-encodes the listed characters, with % encoded first so the escapes added afterwards
     * are not encoded again. The quote pattern matches a backslash followed by an apostrophe and
     * replaces both with %27, so a bare apostrophe is left as is.
     */
    public static String translateToHtml(String str) {
        str = str.replaceAll("%", "%25");
        str = str.replaceAll("&", "%26");
        str = str.replaceAll("\\\\'", "%27");
        str = str.replaceAll(" ", "%20");
        str = str.replaceAll("<", "%3C");
        str = str.replaceAll(">", "%3E");
        str = str.replaceAll("/", "%2F");

        return str;
    }
}
