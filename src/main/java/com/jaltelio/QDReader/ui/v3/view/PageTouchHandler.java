/*
 * Turns a touch on the reader page into a page flip, unless a flip is already running or the flip
 * view is a SlidePageView. A forward touch at the last page opens ShowBookLastPageActivity or
 * shows a toast, and a back touch at the first page does nothing. Otherwise it primes the flip
 * view with the touch point and asks the page provider to move. It then draws the new page into
 * nextCanvas and animates in the direction recorded in touchState.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.MotionEvent;

import com.jaltelio.QDReader.ui.pageflip.SlidePageView;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;

final class PageTouchHandler
  implements PageTouchListener
{
  final ReaderPageView owner;

  PageTouchHandler(ReaderPageView readerPageView)
  {
    this.owner = readerPageView;
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    boolean bool = false;
    if ((!this.owner.pageTurning) && (!(this.owner.pageFlip instanceof SlidePageView)))
    {
      // the right third of the page turns forward, the rest turns back
      if (event.getX() > this.owner.pageWidth / 3 * 2)
      {
        // Forward touches at the end stop here; for example, a width of 720 puts the boundary at
        // 720 / 3 * 2 = 480, so x 500 counts as forward.
        if (this.owner.pageProvider.isLastPage())
        {
          // Only ids strictly between 0 and 50000000 get the last-page screen, which receives both
          // the remote and the local id; the reader then closes through onBackPressed.
          if ((this.owner.readActivity.bookItem.bookId > 0) && (this.owner.readActivity.bookItem.bookId < 50000000))
          {
            Intent intent = new Intent(this.owner.activity, ShowBookLastPageActivity.class);
            intent.putExtra("QDBookId", this.owner.readActivity.bookItem.bookId);
            intent.putExtra("BookId", this.owner.readActivity.bookItem.localBookId);
            this.owner.readActivity.startActivity(intent);
            this.owner.onBackPressed();
            return bool;
          }
          this.owner.activity.toastHelper.showToast(this.owner.activity, "当前已经是最后一页", 0);
          return bool;
        }
      }
      else if (this.owner.pageProvider.isFirstPage())
      {
        // At the first page a back touch clears pageTurning and needsRedraw and starts no flip.
        this.owner.pageTurning = false;
        this.owner.pageFlip.needsRedraw = this.owner.pageTurning;
        return bool;
      }
      this.owner.pageFlip.setTouchDown(event.getX(), event.getY());
      this.owner.pageFlip.setTouchPoint(event.getX(), event.getY());
      this.owner.pageFlip.onDown(event);
      this.owner.pageTurning = true;
      this.owner.pageFlip.needsRedraw = true;
      // The direction comes from the flip view's own left-touch test, not from the x check above.
      if (!this.owner.pageFlip.isLeftTouch())
      {
        try
        {
          boolean turned = this.owner.pageProvider.nextPage();
          // touchState is set only after the provider call returns, so if the call throws, the
          // earlier value picks the animation below. A false result returns true with pageTurning
          // still set and no flip started.
          this.owner.touchState = 1;
          if (!turned)
            return true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.owner.pageProvider.onPageTurn();
      }
      else
      {
        try
        {
          boolean turned = this.owner.pageProvider.prevPage();
          this.owner.touchState = 2;
          if (!turned)
            return true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.owner.pageProvider.onPageTurn();
      }
      // The next page is drawn before the flip animates towards it.
      this.owner.pageProvider.drawPage(this.owner.nextCanvas);
      this.owner.pageFlip.setBitmaps(this.owner.currentBitmap, this.owner.nextBitmap);
      if (this.owner.touchState == 1)
        this.owner.pageFlip.startFlip();
      else
        this.owner.pageFlip.startFlipBack();
    }
    // False on every path except a page move that returned false.
    return bool;
  }
}
