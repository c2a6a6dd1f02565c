/*
 * Callback that receives one loaded JSON object; implementers decide what to do with it.
 */
package com.jaltelio.QDReader.ui.v3.view;

import org.json.JSONObject;

public interface RecommendDataListener
{

    public abstract void onDataLoaded(JSONObject jsonobject);
}
