/*
 * Keeps the auto-buy panel's unit list in step with its checkboxes by writing each box's state
 * into the matching JSON unit as IsChecked 1 or 0. The unit whose UnitId equals
 * buyInfo.currentUnitId is always written as checked, whatever the box reports. Every handled
 * change then saves the panel state and refreshes the adapter.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.widget.CompoundButton;

import org.json.JSONObject;

final class AutoBuyCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AutoBuyPanel outer;

	AutoBuyCheckedListener(AutoBuyPanel autoBuyPanel) {
		outer = autoBuyPanel;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    // With no units, or an empty array, the change is ignored and nothing is saved or
	    // refreshed.
	    if (outer.buyInfo.units != null && outer.buyInfo.units.length() > 0) 
	    {
	    	// The button tag carries the unit's index as text; a non-numeric tag throws here,
	    	// outside the try, so the handler ends before saving.
	    	int currIndex = Integer.valueOf(buttonView.getTag().toString()).intValue();
	    	
	    	JSONObject unit = outer.buyInfo.units.optJSONObject(currIndex);
        	try 
        	{
        		// If optJSONObject found nothing at that index, unit is null and this line throws
        		// inside the try; the exception is printed and saving and refreshing still run.
        		if (unit.optLong("UnitId", 0L) == outer.buyInfo.currentUnitId) {
	                unit.put("IsChecked", 1);
	            }
	            else {
	            	if (isChecked)
	            	{
	            		unit.put("IsChecked", 1);
	            		// Called only after this unit's flag is set to 1, and only when the unit
	            		// is not the current one.
	            		AutoBuyPanel.uncheckOthers(outer, buttonView);
	            	}
	            	else {
	            		unit.put("IsChecked", 0);
	            	}
	            }
        	}
        	catch (Exception e) {
				e.printStackTrace();
			}
        	
        	// Saving comes before the refresh, so the redraw follows the stored flags.
        	AutoBuyPanel.saveState(outer);
        	outer.adapter.notifyDataSetChanged();
	    }
	}
}
