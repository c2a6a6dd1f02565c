/*
 * Plain holder; amount is an int and the strings start as "".
 */
package com.jaltelio.QDReader.model;

/** A charge option of the SMS charge screen. */
public class Goods {
    public String serviceId = "";
    public int amount;
    public String display = "";
}
