/*
 * Single click handler for the book detail screen, which dispatches on the clicked view's id. Read
 * and cover taps open the reader, using the owner's clickGuard flag; ClickGuardResetTask clears
 * that flag after one second. Other ids add the book to the shelf, toggle the description or
 * review-kind panel, or open the category page, a tab, the web page, sharing, or unit rent and
 * purchase. The view state it reads and changes lives on the owning BookDetailView.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.BookShelfHelper;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.WanBenDescriptionActivity;
import com.jaltelio.QDReader_C151460.R;

final class BookShowClickListener implements android.view.View.OnClickListener {
    final com.jaltelio.QDReader.ui.view.BookDetailView owner;

    BookShowClickListener(
        com.jaltelio.QDReader.ui.view.BookDetailView rthis
    ) {
        owner = rthis;
    }

    /**
     * Static accessor that lets ClickGuardResetTask reach the owner and clear its clickGuard flag.
     */
    static BookDetailView getOwner(BookShowClickListener listener) {
        return listener.owner;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Read and cover clicks go to the final else-if branch; every other id is handled in this
        // block.
        if ((v.getId() != R.id.bookstore_showbook_read) && (v.getId() != R.id.bookstore_showbook_img)) {
            if (v.getId() == R.id.bookstore_showbook_addbookcase) {
                // A loaded bookItem whose ownerState is -1 goes to downloadBook. Otherwise, a
                // positive bookId adds the book to the shelf and shows the shelf tip.
                if (owner.bookItem != null && owner.bookItem.ownerState == -1) {
                    BookDetailView.downloadBook(owner, owner.bookId);
                } else if (owner.bookId > 0) {
                    owner.showAddToShelf();
                    BookDetailView.showShelfTip(owner);
                }
            } else if (v.getId() == R.id.bookstore_showbook_desc_layout) {
        	// When descExpanded is true, it is cleared and the full text is shown with an up
        	// arrow. When it is false, it is set and the text is cut to three lines with a down
        	// arrow. A JSON error, such as a missing Description key, is only printed.
        	try {
        		if (owner.descExpanded) {
                    owner.descExpanded = false;
                    // "<br>" becomes CRLF and "&nbsp;" becomes a space. The literal text "null" is
                    // treated like an empty description.
                    String desc = owner.bookJson.getString("Description").replaceAll("<br>", "\r\n").replaceAll("&nbsp;", " ");
                    if (desc == null || desc.length() == 0 || desc.equals("null")) {
                        owner.descText.setText("暂无");
                    } else {
                        // 0x7fffffff is Integer.MAX_VALUE, which in effect removes the line limit.
                        owner.descText.setMaxLines(0x7fffffff);
                        owner.descText.setText(desc);
                    }
                    owner.descIcon.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.v3_book_review_up_arrow));
                } else {
                    owner.descExpanded = true;
                    String desc = owner.bookJson.getString("Description").replaceAll("<br>", "\r\n").replaceAll("&nbsp;", " ");
                    if (desc == null || desc.length() == 0 || desc.equals("null")) {
                        owner.descText.setText("暂无");
                    } else {
                        owner.descText.setMaxLines(3);
                        owner.descText.setText(desc);
                    }
                    owner.descIcon.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.v3_book_review_down_arrow));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            
        } else if (v.getId() == R.id.bookstore_showbook_category) {
        	// A book whose id is above 50000000 gets a toast instead of the category page.
        	if (owner.bookId > 50000000) {
                owner.activity.toast.show(owner.activity, "本书暂不支持此功能",0);
            } else {
                try {
                	android.content.Intent intent = new android.content.Intent(owner.activity, NewChannelActivity.class);
                    // If CategoryId is not numeric, Integer.valueOf throws; the catch below prints
                    // the error and no page opens.
                    intent.putExtra("channelId", Integer.valueOf(owner.bookJson.getString("CategoryId")));
                    intent.putExtra("channelName", owner.bookJson.getString("CategoryName"));
                    owner.activity.startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            	
            } 
        } else if (v.getId() != R.id.bookstore_showbook_other) {
            if (v.getId() == R.id.bookstore_showbook_more) {
                // Tab index 0 goes with the more button, 1 with the author's other books and 2
                // with similar books.
                BookDetailView.openBookTab(owner, 0);
            } else if (v.getId() == R.id.bookstore_author_writed_books) {
                BookDetailView.openBookTab(owner, 1);
            } else if (v.getId() == R.id.bookstore_showbook_similar) {
                BookDetailView.openBookTab(owner, 2);
            } else if (v.getId() == R.id.bookstore_showbook_web_txt) {
                // Opens the book's mobile web page in a browser, with bookId added as the last
                // query parameter.
                String weburl = (new StringBuilder("http://m.bookstore.example/book/showbook.aspx?c=QDReader&bookid=")).append(owner.bookId).toString();
                owner.activity.openBrowser(weburl);
            } else if (v.getId() == R.id.bookstore_showbook_share_txt) {
            	owner.shareBook();
            } else if (v.getId() == R.id.bookstore_showbook_look_unit_btn) {
            	owner.activity.lookUnit();
            } else if (v.getId() == R.id.btn_rent_by_unit) {
            	// orderUnit gets 0 from both rent buttons and 1 from both purchase buttons, so
            	// each pair acts the same.
            	owner.activity.orderUnit(0, owner.bookJson);
            } else if (v.getId() == R.id.btn_purchase_by_unit) {
            	owner.activity.orderUnit(1, owner.bookJson);
            } else if (v.getId() == R.id.v3_book_review_kind_layout) {
            	// 8 is View.GONE. Each tap toggles the review-kind container and swaps its arrow
            	// icon to match.
            	if (owner.reviewKindContainer.getVisibility() == 8) {
        			owner.reviewKindContainer.setVisibility(View.VISIBLE);
        			owner.reviewKindIcon.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.v3_book_review_up_arrow));
        		} else {
        			owner.reviewKindContainer.setVisibility(View.GONE);
        			owner.reviewKindIcon.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.v3_book_review_down_arrow));
        		}
            } else if (v.getId() == R.id.wangben_des_txt) {
            	Intent intent = new Intent(owner.activity, WanBenDescriptionActivity.class);
            	owner.activity.startActivity(intent);
            } else if (v.getId() == R.id.rent_btn) {
        		owner.activity.orderUnit(0, owner.bookJson);
        	} else if (v.getId() == R.id.buy_btn) {
        		owner.activity.orderUnit(1, owner.bookJson);
        	} 
        }
        } else if (!owner.clickGuard) {
            // Remove "read" from the pending new-mission settings
            String mission = SettingAccess.getSetting(owner.activity.getDataAccess(), "SettingForNewMission", "");
            SettingAccess.putSetting(owner.activity.getDataAccess(), "SettingForNewMission", mission.replace("read", ""));
            // The flag is set before any other work, so a tap that arrives while this one is
            // handled is dropped. The delayed reset below clears it even when bookId is not
            // positive or opening fails.
            owner.clickGuard = true;
            // When bookId is 0 or below, no book opens, but the guard reset and the tracking event
            // still run.
            if (owner.bookId > 0) {
                BookItem2 bookItem = owner.activity.getDataAccess().getBookItem(owner.bookId, owner.activity.app.getUid());
                // A known book in category 0 opens without saving. Otherwise saveBookFromJson
                // must return 0 for the reader to start.
                if ((bookItem != null && bookItem.categoryId == 0 ? 0
                        : BookShelfHelper.saveBookFromJson(owner.bookId, owner.bookJson, owner.activity.app, true)) == 0) {
                    Intent intent = new Intent();
                    // The reader receives the book to open through the QDBookId extra.
                    intent.putExtra("QDBookId", owner.bookId);
                    intent.setClass(owner.activity, TextReadActivity.class);
                    owner.activity.startActivity(intent);
                } else {
                    owner.activity.toast.show(owner.activity, "打开阅读失败，请检查网络", 0);
                }
            }
            // Ignore repeated taps for one second
            owner.handler.postDelayed(new ClickGuardResetTask(this), 1000L);
            // The event is sent for every accepted tap, whether or not the reader opened.
            owner.activity.trackEvent("GetBook", String.valueOf(owner.bookId), "", "GoToChapter", "", owner.activity.app.pageName);
        }
    }

}
