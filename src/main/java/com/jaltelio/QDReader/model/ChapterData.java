/*
 * Holds a chapter ad's size and tap target, read through plain getters.
 */
package com.jaltelio.QDReader.model;

/**
 * A chapter ad: the image size shown on the page and the address its tap opens.
 */
public class ChapterData
{
    public int width;
    public int height;
    /**
     * Stays null until it is set, so getUrlInfo can return null.
     */
    public UrlInfo urlInfo;

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public UrlInfo getUrlInfo()
    {
        return urlInfo;
    }

    public static class UrlInfo
    {
        public String url;

        public String getUrl()
        {
            return url;
        }
    }
}
