/*
 * Counts down on a worker thread, sending the owner's handler one message per second and a final
 * message when done.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.os.Message;

final class CountdownRunnable implements Runnable
{

	 CountdownRunnable(ADDialog addialog)
    {
        owner = addialog;
    }

	@Override
	public final void run() {
        int i;
        int j;
        j = 5;
        i = 0;

        // Five passes send arg1 values 5, 4, 3, 2, 1; an interrupt only cuts that one sleep short.
        while (i < 5) {
            Message message = ADDialog.getHandler(owner).obtainMessage();
            message.what = 1;
            message.arg1 = j;
            ADDialog.getHandler(owner).sendMessage(message);

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            i++;
            j--;
        }

        ADDialog.getHandler(owner).sendEmptyMessage(2);
	}

	final ADDialog owner;
}
