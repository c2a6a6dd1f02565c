package com.jaltelio.QDReader.ui.view;

/**
 * Type of BookStore_BookList's callbackHandler field, which nothing sets.
 */
final class CallbackHandler {
}
