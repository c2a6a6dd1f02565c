/*
 * Handles taps in the completed-books view. Four cover images open HotBookActivity for the
 * matching entry of imageUrls. Three tab buttons switch the view's selected tab, and the all-books
 * button opens AllFinishedBookActivity. Every handled tap also sends a tracking event tagged with
 * the activity's current pageName. The image cases write the built detail address back into the
 * view's shared detailUrl field before launching, so that field keeps the last opened address.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;
import com.jaltelio.QDReader.ui.v3.HotBookActivity;
import com.jaltelio.QDReader_C151460.R;

final class CompleteViewClickListener implements View.OnClickListener
{
  /**
   * View whose imageUrls array, detailUrl field, selectTab method and activity this listener
   * drives.
   */
  final CompleteBookView completeBookView;

  CompleteViewClickListener(CompleteBookView completebookview)
  {
    this.completeBookView = completebookview;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // image1 to image4 map to imageUrls indexes 0 to 3, and each case reads Id, Name and
    // Description from that one entry. So imageUrls must hold at least four objects before any
    // image can be tapped.
    case R.id.image1:
    {
      // optInt yields 0 when Id is missing, so the sid query value falls back to 0. For example,
      // Id 57 gives an address ending in sid=57.
      this.completeBookView.detailUrl = ("http://3g.reader.example/BookStoreAPI/GetVouchSpeciaContent.ashx?sid=" + this.completeBookView.imageUrls.optJSONObject(0).optInt("Id"));
      String title = this.completeBookView.imageUrls.optJSONObject(0).optString("Name");
      String description = this.completeBookView.imageUrls.optJSONObject(0).optString("Description");
      Intent intent = new Intent(this.completeBookView.activity, HotBookActivity.class);
      intent.putExtra("URL", this.completeBookView.detailUrl);
      intent.putExtra("Title", title);
      // Source tells HotBookActivity which slot was tapped, seminar1 to seminar4 by image. The
      // same label goes to trackEvent.
      intent.putExtra("Source", "seminar1");
      intent.putExtra("description", description);
      this.completeBookView.activity.startActivity(intent);
      this.completeBookView.activity.trackEvent("Recommend", "", "", "seminar1", "", this.completeBookView.activity.app.pageName);
      break;
    }
    case R.id.image2:
    {
      this.completeBookView.detailUrl = ("http://3g.reader.example/BookStoreAPI/GetVouchSpeciaContent.ashx?sid=" + this.completeBookView.imageUrls.optJSONObject(1).optInt("Id"));
      String title = this.completeBookView.imageUrls.optJSONObject(1).optString("Name");
      String description = this.completeBookView.imageUrls.optJSONObject(1).optString("Description");
      Intent intent = new Intent(this.completeBookView.activity, HotBookActivity.class);
      intent.putExtra("URL", this.completeBookView.detailUrl);
      intent.putExtra("Title", title);
      intent.putExtra("description", description);
      intent.putExtra("Source", "seminar2");
      this.completeBookView.activity.startActivity(intent);
      this.completeBookView.activity.trackEvent("Recommend", "", "", "seminar2", "", this.completeBookView.activity.app.pageName);
      break;
    }
    case R.id.image3:
    {
      this.completeBookView.detailUrl = ("http://3g.reader.example/BookStoreAPI/GetVouchSpeciaContent.ashx?sid=" + this.completeBookView.imageUrls.optJSONObject(2).optInt("Id"));
      String title = this.completeBookView.imageUrls.optJSONObject(2).optString("Name");
      String description = this.completeBookView.imageUrls.optJSONObject(2).optString("Description");
      Intent intent = new Intent(this.completeBookView.activity, HotBookActivity.class);
      intent.putExtra("URL", this.completeBookView.detailUrl);
      intent.putExtra("Title", title);
      intent.putExtra("description", description);
      intent.putExtra("Source", "seminar3");
      this.completeBookView.activity.startActivity(intent);
      this.completeBookView.activity.trackEvent("Recommend", "", "", "seminar3", "", this.completeBookView.activity.app.pageName);
      break;
    }
    case R.id.image4:
    {
      this.completeBookView.detailUrl = ("http://3g.reader.example/BookStoreAPI/GetVouchSpeciaContent.ashx?sid=" + this.completeBookView.imageUrls.optJSONObject(3).optInt("Id"));
      String title = this.completeBookView.imageUrls.optJSONObject(3).optString("Name");
      String description = this.completeBookView.imageUrls.optJSONObject(3).optString("Description");
      Intent intent = new Intent(this.completeBookView.activity, HotBookActivity.class);
      intent.putExtra("URL", this.completeBookView.detailUrl);
      intent.putExtra("Title", title);
      intent.putExtra("description", description);
      intent.putExtra("Source", "seminar4");
      this.completeBookView.activity.startActivity(intent);
      this.completeBookView.activity.trackEvent("Recommend", "", "", "seminar4", "", this.completeBookView.activity.app.pageName);
      break;
    }
    // Tabs are numbered in layout order: classics 0, finish 1, mm 2. The tracking labels table1 to
    // table3 run one higher than the index passed to selectTab.
    case R.id.classics:
      this.completeBookView.selectTab(0);
      this.completeBookView.activity.trackEvent("CompleteView", "", "", "table1", "", this.completeBookView.activity.app.pageName);
      break;
    case R.id.finish:
      this.completeBookView.selectTab(1);
      this.completeBookView.activity.trackEvent("CompleteView", "", "", "table2", "", this.completeBookView.activity.app.pageName);
      break;
    case R.id.mm:
      this.completeBookView.selectTab(2);
      this.completeBookView.activity.trackEvent("CompleteView", "", "", "table3", "", this.completeBookView.activity.app.pageName);
      break;
    case R.id.all_book:
    {
      // The target is set through setClass with no extras, so the all-books screen opens with its
      // own defaults.
      Intent intent = new Intent();
      intent.setClass(this.completeBookView.activity, AllFinishedBookActivity.class);
      this.completeBookView.activity.startActivity(intent);
      this.completeBookView.activity.trackEvent("CompleteView", "", "", "AllFinishedBookActivity", "", this.completeBookView.activity.app.pageName);
      break;
    }
    // Unknown ids do nothing: no navigation and no tracking.
    default:
      break;
    }
  }
}
