package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.MotionEvent;

import com.jaltelio.QDReader.ui.page.SlidePageView;
import com.jaltelio.QDReader.ui.v3.ShowBookLastPageActivity;

/**
 * Turns a tap into a page turn. Returns true only when the loader refuses the turn, and false in
 * every other case.
 */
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
    // Taps are ignored while a turn is animating and for slide-style views. The split uses integer
    // division, so a width of 1080 splits at 1080 / 3 * 2 = 720.
    if ((!this.owner.autoScrolling) && (!(this.owner.pageView instanceof SlidePageView)))
    {
      // the right third of the page turns forward, the rest turns back
      if (event.getX() > this.owner.viewWidth / 3 * 2)
      {
        if (this.owner.pageLoader.isLastPage())
        {
          // Only ids from 1 to 49999999 open the last-page screen. Any other id just shows a
          // toast.
          if ((this.owner.activity.bookInfo.qdBookId > 0) && (this.owner.activity.bookInfo.qdBookId < 50000000))
          {
            Intent intent = new Intent(this.owner.activity, ShowBookLastPageActivity.class);
            intent.putExtra("QDBookId", this.owner.activity.bookInfo.qdBookId);
            intent.putExtra("BookId", this.owner.activity.bookInfo.bookId);
            this.owner.activity.startActivity(intent);
            this.owner.refreshView();
            return bool;
          }
          this.owner.activity.toastHelper.showToast(this.owner.activity, "当前已经是最后一页", 0);
          return bool;
        }
      }
      else if (this.owner.pageLoader.isFirstPage())
      {
        this.owner.autoScrolling = false;
        // Copies the flag that was just cleared, so dragging is disabled.
        this.owner.pageView.dragEnabled = this.owner.autoScrolling;
        return bool;
      }
      this.owner.pageView.setStartPoint(event.getX(), event.getY());
      this.owner.pageView.setEndPoint(event.getX(), event.getY());
      this.owner.pageView.onDown(event);
      this.owner.autoScrolling = true;
      this.owner.pageView.dragEnabled = true;
      if (this.owner.pageView.isForward())
      {
        try
        {
          // touchMode 1 means forward and 2 means back. A refused turn returns with no animation,
          // but an exception still falls through to the animation.
          boolean turned = this.owner.pageLoader.nextPage();
          this.owner.touchMode = 1;
          if (!turned)
            return true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.owner.pageLoader.setPageTurnListener(this.owner.pageTurnListener);
      }
      else
      {
        try
        {
          boolean turned = this.owner.pageLoader.prevPage();
          this.owner.touchMode = 2;
          if (!turned)
            return true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        this.owner.pageLoader.setPageTurnListener(this.owner.pageTurnListener);
      }
      // Pages are prepared before animating from currentPage to targetPage.
      ReaderPageView.preparePages(this.owner);
      this.owner.pageView.finishDrag();
      this.owner.pageView.animateTo(this.owner.currentPage, this.owner.targetPage);
    }
    return bool;
  }
}
