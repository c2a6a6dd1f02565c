package com.jaltelio.QDReader.pagination.epub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB file: META-INF/container.xml names the OPF, whose manifest and spine give the content
 * files in reading order (resourcePaths, relative to the OPF) and whose NCX gives the chapters.
 */
public class EpubBook
{
    private final ZipFile zip;
    private String opfDir = "";
    public String title;
    public String author;
    public String coverPath;
    public ArrayList resourcePaths = new ArrayList();
    private final ArrayList spine = new ArrayList();

    public EpubBook(String path) throws IOException
    {
        zip = new ZipFile(path);
        String opfPath = attr(first(readContent("META-INF/container.xml"), "rootfile"), "full-path");
        opfDir = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
        String opf = readContent(opfPath.substring(opfDir.length()));
        title = text(opf, "dc:title");
        author = text(opf, "dc:creator");
        HashMap hrefs = new HashMap();
        String coverId = attr(find(opf, "meta", "name", "cover"), "content");
        String ncx = null;
        Matcher m = Pattern.compile("<item\\s[^>]*>").matcher(opf);
        while(m.find())
        {
            String item = m.group();
            hrefs.put(attr(item, "id"), attr(item, "href"));
            if(attr(item, "id").equals(coverId) || "cover-image".equals(attr(item, "properties")))
                coverPath = attr(item, "href");
            if("application/x-dtbncx+xml".equals(attr(item, "media-type")))
                ncx = attr(item, "href");
        }
        m = Pattern.compile("<itemref\\s[^>]*>").matcher(opf);
        while(m.find())
            resourcePaths.add(hrefs.get(attr(m.group(), "idref")));
        if(ncx != null)
        {
            String toc = readContent(ncx);
            m = Pattern.compile("<navPoint\\s[^>]*>.*?<text>(.*?)</text>.*?<content\\s[^>]*>", Pattern.DOTALL).matcher(toc);
            while(m.find())
            {
                SpineItem item = new SpineItem();
                item.title = m.group(1).trim();
                item.playOrder = attr(m.group(), "playOrder");
                String src = attr(m.group().substring(m.group().lastIndexOf("<content")), "src");
                item.path = src.indexOf('#') >= 0 ? src.substring(0, src.indexOf('#')) : src;
                spine.add(item);
            }
        }
        if(spine.isEmpty())
            for(int i = 0; i < resourcePaths.size(); i++)
            {
                SpineItem item = new SpineItem();
                item.path = (String)resourcePaths.get(i);
                item.title = item.path;
                item.playOrder = String.valueOf(i + 1);
                spine.add(item);
            }
    }

    public ArrayList getSpine()
    {
        return spine;
    }

    /**
     * The text of a file relative to the OPF, or "" when it can't be read.
     */
    public String readContent(String path)
    {
        try
        {
            InputStream in = openStream(path);
            if(in == null)
                return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[8192];
            for(int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public InputStream openResource(String path) throws IOException
    {
        return openStream(path);
    }

    /**
     * Opens a file named relative to the OPF; leading "../" and "./" parts of links from the
     * content files are dropped.
     */
    public InputStream openStream(String path) throws IOException
    {
        if(path == null)
            return null;
        while(path.startsWith("../") || path.startsWith("./"))
            path = path.substring(path.indexOf('/') + 1);
        ZipEntry entry = zip.getEntry(opfDir + path);
        if(entry == null)
            entry = zip.getEntry(path);
        return entry == null ? null : zip.getInputStream(entry);
    }

    private static String first(String xml, String tag)
    {
        Matcher m = Pattern.compile("<" + tag + "\\s[^>]*>").matcher(xml);
        return m.find() ? m.group() : "";
    }

    private static String find(String xml, String tag, String name, String value)
    {
        Matcher m = Pattern.compile("<" + tag + "\\s[^>]*>").matcher(xml);
        while(m.find())
            if(value.equals(attr(m.group(), name)))
                return m.group();
        return "";
    }

    private static String attr(String element, String name)
    {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(element);
        return m.find() ? m.group(1) : "";
    }

    private static String text(String xml, String tag)
    {
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(2).trim() : "";
    }
}
