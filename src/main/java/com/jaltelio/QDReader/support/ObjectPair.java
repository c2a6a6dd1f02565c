/*
 * A mutable holder of two untyped values; callers must cast key and value back to what they put
 * in.
 */
package com.jaltelio.QDReader.support;

/** Two values handed on together (e.g. a book id and its bought chapter ids, or a reply and its chapters). */
public class ObjectPair {
    public Object key;
    public Object value;

    public ObjectPair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
