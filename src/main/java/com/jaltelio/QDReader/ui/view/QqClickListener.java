/*
 * Toggles the QQ sharing icon. A dark icon turns bright when a stored QQ token exists, and
 * otherwise starts a QQ login. A bright icon turns dark and clears qqBound.
 */
package com.jaltelio.QDReader.ui.view;

import android.view.View;

import com.jaltelio.QDReader.model.ThirdPartyBinding;
import com.jaltelio.QDReader_C151460.R;

final class QqClickListener implements View.OnClickListener
{
    final CuiGengView owner;

    QqClickListener(CuiGengView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
    	// The state comes from the tag, which holds the drawable id set by the constructor or by
    	// showQqBright.
    	if (((Integer)CuiGengView.getQqView(owner).getTag()).intValue() == R.drawable.tencent_small_icon_dark)
        {
            String secret=null;
            if(owner.qqAccount.currentUser!=null&&owner.qqAccount.currentUser.userId>0)
            {
                ThirdPartyBinding binding = owner.activity.getDataAccess().getBinding(owner.qqAccount.currentUser.userId, "qq");
                secret=binding.token;
            }

            if (secret == null || "".equals(secret))
            {
                // Returns with the icon still dark and qqBound unchanged.
                owner.loginQq();
                return;
            }
            else
            {
                this.owner.showQqBright();
            }
        }
        else if (((Integer)CuiGengView.getQqView(owner).getTag()).intValue() == R.drawable.tencent_small_icon_bright)
        {
            CuiGengView.getQqView(owner).setTag(Integer.valueOf(R.drawable.tencent_small_icon_dark));
            CuiGengView.getQqView(owner).setBackgroundResource(R.drawable.tencent_small_icon_dark);
            CuiGengView.resetQqBound(owner);
        }
    }
}
