/*
 * Two-field holder whose values start as "" rather than null.
 */
package com.jaltelio.QDReader.model;

/** A book-store channel: its id and the site type (gender) it belongs to. */
public class ChannelInfo {
    public String channelId = "";
    public String gender = "";
}
