/*
 * Pulls tag contents and attribute values out of XML text with regular expressions. The
 * constructor strips whitespace between tags and stores the result; each one-argument method
 * searches that stored text, while the two-argument forms search any string given. Every lookup
 * compiles a new pattern into the shared pattern and matcher fields, overwriting the previous
 * ones.
 */
package lorlador.mobile.eaf.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLParser {
    private String xmlString;
    private Matcher matcher;
    private Pattern pattern;

    public XMLParser(String content) {
        xmlString = initial(content);
    }

    public String getAttribute(String attribute) {
        return getAttribute(attribute, xmlString);
    }

    public String getAttribute(String attribute, String content) {
        // The attribute name is inserted into the regex as-is. Group 2 is the value up to the
        // closing quote, so id="42" yields "42"; no match yields "".
        pattern = Pattern.compile("(" + attribute + "=)[\"']?((?:.(?![\"']?\\s+(?:\\S+)=|[>\"']))+.)(?=[\"'])");
        matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(2);
        }
        return "";
    }

    public int getInt(String tagName) {
        return getInt(tagName, xmlString);
    }

    public int getInt(String tagName, String content) {
        return Utils.toInt32(getValue(tagName, content));
    }

    public String getTag(String tagName) {
        return getTag(tagName, xmlString);
    }

    public String getTag(String tagName, String content) {
        // Returns the whole first opening tag. The name is matched as a prefix, so "item" also
        // finds "<items>".
        pattern = Pattern.compile("(<" + tagName + ".*?>)");
        matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

    public String getValue(String tagName) {
        return getValue(tagName, xmlString);
    }

    public String getValue(String tagName, String content) {
        // The lazy body stops at the first matching closing tag, and group 2 is the text between
        // the tags.
        pattern = Pattern.compile("(<" + tagName + ".*?>)([\\s\\S]+?)(?=<\\/" + tagName + ">)");
        matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(2);
        }
        return "";
    }

    public List<String> getValueList(String tagName) {
        return getValueList(tagName, xmlString);
    }

    public List<String> getValueList(String tagName, String content) {
        pattern = Pattern.compile("(<" + tagName + ".*?>)([\\s\\S]+?)(?=<\\/" + tagName + ">)");
        matcher = pattern.matcher(content);
        List<String> list = new ArrayList<String>();
        // Collects every non-overlapping match in document order; the list is empty when none are
        // found.
        while (matcher.find()) {
            list.add(matcher.group(2));
        }
        return list;
    }

    public String initial(String content) {
        // Removes whitespace-only runs between ">" and "<", so "<a>\n  <b>" becomes "<a><b>".
        // Whitespace inside text content is kept.
        return content.replaceAll("(?<=>)([\\s]+?)(?=<)", "");
    }
}
