/*
 * Sends taps on the recommend view's three navigation buttons to BookStore_SiteType_Activity. Each
 * button passes its own CCID (0, 1 or 2) and display name as extras. Any other view id is ignored.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.v3.BookStore_SiteType_Activity;
import com.jaltelio.QDReader_C151460.R;

final class BookStoreNavClickListener
  implements View.OnClickListener
{
  /**
   * Owning view. Its activity both builds each intent and starts it.
   */
  final BookStoreRecommendView recommendView;

  BookStoreNavClickListener(BookStoreRecommendView bookstorerecommendview)
  {
    this.recommendView = bookstorerecommendview;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent;
    // Dispatch on the tapped view's id, so one listener instance can serve all three buttons.
    switch (view.getId())
    {
    case R.id.bookstore_recommend_nav_main:
      intent = new Intent(this.recommendView.activity, BookStore_SiteType_Activity.class);
      intent.putExtra("CCID", 0);
      intent.putExtra("Name", "男生");
      this.recommendView.activity.startActivity(intent);
      break;
    case R.id.bookstore_recommend_nav_mm:
      intent = new Intent(this.recommendView.activity, BookStore_SiteType_Activity.class);
      intent.putExtra("CCID", 1);
      intent.putExtra("Name", "女生");
      this.recommendView.activity.startActivity(intent);
      break;
    case R.id.bookstore_recommend_nav_wx:
      intent = new Intent(this.recommendView.activity, BookStore_SiteType_Activity.class);
      intent.putExtra("CCID", 2);
      intent.putExtra("Name", "出版");
      this.recommendView.activity.startActivity(intent);
      break;
    default:
      break;
    }
  }
}
