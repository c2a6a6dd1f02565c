package com.jaltelio.QDReader.pagination.epub;

/**
 * A table-of-contents entry of an EPUB: its content file (relative to the OPF), its 1-based
 * playOrder and its title.
 */
public class SpineItem
{
    public String path;
    public String playOrder;
    public String title;
}
