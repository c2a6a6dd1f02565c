/*
 * Holds one binding; expireTime is a long and token starts as "".
 */
package com.jaltelio.QDReader.model;

/** A share-account binding (sina or qq): its access token and when it expires. */
public class ThirdPartyBinding {
    public long uid;
    public String token = "";
    public long expireTime;
}
