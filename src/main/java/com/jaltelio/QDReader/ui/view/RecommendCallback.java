/*
 * Declares no members, so implementing it adds no methods.
 */
package com.jaltelio.QDReader.ui.view;

public interface RecommendCallback {
}
