/*
 * Splits XHTML page strings into TextLine paragraphs in document order, page by page. Each page is
 * scanned with TOKEN; the text before each match goes through addText, which flattens it with
 * plain and drops it when empty, while image and link matches add their own entries. So
 * "<p>Hi<br>there</p>" gives two text lines, "Hi" and "there", and text never joins across pages.
 */
package com.jaltelio.QDReader.support;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the XHTML files of an EPUB chapter into paragraphs: block ends and &lt;br&gt; end a text
 * paragraph, &lt;img&gt; becomes an image paragraph and &lt;a href&gt; a link paragraph.
 */
public class TextLineUtils
{
    /**
     * Group 2 is an image's src or href value, groups 3 and 4 a link's href and inner HTML; the
     * break and block-end alternatives capture nothing and only split text.
     */
    private static final Pattern TOKEN = Pattern.compile("<(img|image)\\s[^>]*?(?:src|href)\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>"
            + "|<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>(.*?)</a>"
            + "|<br[^>]*>|</(?:p|div|h[1-6]|li|tr|blockquote)>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public static ArrayList parseLines(List html)
    {
        ArrayList lines = new ArrayList();
        for(int i = 0; i < html.size(); i++)
        {
            String page = (String)html.get(i);
            // Removing the head and comments first keeps title text and commented-out tags from
            // turning into paragraphs.
            page = page.replaceAll("(?is)<head[^>]*>.*?</head>|<!--.*?-->", "");
            Matcher m = TOKEN.matcher(page);
            int at = 0;
            while(m.find())
            {
                addText(lines, page.substring(at, m.start()));
                if(m.group(2) != null)
                    lines.add(new TextLine(1, "", m.group(2), 0, 0, 0, 0, 0));
                else if(m.group(3) != null)
                    lines.add(new TextLine(2, plain(m.group(4)), m.group(3), 0, 0, 0, 0, 0));
                at = m.end();
            }
            addText(lines, page.substring(at));
        }
        return lines;
    }

    private static void addText(ArrayList lines, String html)
    {
        String text = plain(html);
        if(text.length() > 0)
            lines.add(new TextLine(0, text, null, 0, 0, 0, 0, 0));
    }

    private static String plain(String html)
    {
        String text = html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
        // Numeric references become one char, so "&#65;" and "&#x41;" both give "A".
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(text);
        StringBuffer out = new StringBuffer();
        while(m.find())
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char)Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10))));
        m.appendTail(out);
        // &amp; is decoded last so that the text "&amp;lt;" ends as "&lt;" and not as "<".
        return out.toString().replace("&amp;", "&");
    }
}
