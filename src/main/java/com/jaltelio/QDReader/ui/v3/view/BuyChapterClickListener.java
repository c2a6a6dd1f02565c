/*
 * Routes every tap in the chapter purchase panel to an action by view id. The action is toggling
 * auto-buy, toggling update notice, buying the next chapter, buying the current chapter, buying
 * all chapters, or opening the charge screen. Ids not listed here are ignored.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader_C151460.R;

final class BuyChapterClickListener implements View.OnClickListener {
	final BuyChapterPanel outer;

	BuyChapterClickListener(BuyChapterPanel panel) {
		outer = panel;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
		    // Tapping the label flips the checkbox, so the label acts as part of the box.
		    case R.id.buychapter_main_autobuy_txt: {
		        outer.autoBuyCheckBox.setChecked(!outer.autoBuyCheckBox.isChecked());
		        break;
		    }
		    case R.id.buychapter_main_updatenotify_txt: {
		    	BuyChapterPanel.toggleUpdateNotify(outer);
		        break;
		    }
			case R.id.btnBuyChapterForward: {
			    BuyChapterPanel.buyNextChapter(outer);
			    break;	
			}
			case R.id.btnBuyChapter: {
				BuyChapterPanel.buyChapter(outer);
				break;	
			}
			case R.id.btnBuyAllChapter: {
			    BuyChapterPanel.buyAllChapters(outer);
			    break;
			}
		    // Both charge links open the same screen and tag the request with Source "BuyChapter".
		    case R.id.txtCharge:
		    case R.id.txtCharge2: {
				Intent intent = new Intent(outer.context, ChargeMainActivity.class);
				intent.putExtra("Source", "BuyChapter");
				outer.context.startActivity(intent);
				break;
			}
		}
	}
}
