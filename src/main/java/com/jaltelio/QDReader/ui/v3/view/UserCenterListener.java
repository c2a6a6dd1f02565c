/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.jaltelio.QDReader.ui.v3.view;

public interface UserCenterListener {
}
