/*
 * Interface with no members; nothing can be called through it.
 */
package com.jaltelio.QDReader.ui;

public interface MenuCallback
{
}
