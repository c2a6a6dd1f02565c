/*
 * Toggles the Sina sharing icon the same way as the QQ listener. The difference is that the stored
 * token is looked up on every click, before the icon state is checked.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader_C151460.R;

final class SinaClickListener implements View.OnClickListener
{
    final CuiGengView owner;

    SinaClickListener(CuiGengView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
		// The token stays null when sinaAccount has no current user with a positive id, which
		// sends a click on a dark icon to login.
		String token=null;
	    if(owner.sinaAccount.currentUser!=null&&owner.sinaAccount.currentUser.userId>0)
	    {
	        ThirdPartyBinding binding = owner.activity.getDataAccess().getBinding(owner.sinaAccount.currentUser.userId, "sina");
	        token=binding.token;
	    }
		
        if (((Integer)CuiGengView.getSinaView(this.owner).getTag()).intValue() == R.drawable.sina_small_icon_dark)
        {
            // After login the icon changes through onSinaBound(), not here.
            if (token == null || "".equals(token))
            {
                owner.loginSina();
                return;
            }

            this.owner.showSinaBright();
        }
        else if (((Integer)CuiGengView.getSinaView(owner).getTag()).intValue() == R.drawable.sina_small_icon_bright)
        {
            // A click on a bright icon turns it dark and clears sinaBound, whether or not a token
            // is stored.
            CuiGengView.getSinaView(owner).setTag(Integer.valueOf(R.drawable.sina_small_icon_dark));
            CuiGengView.getSinaView(owner).setBackgroundResource(R.drawable.sina_small_icon_dark);
            CuiGengView.resetSinaBound(owner);
        }
    }
}
