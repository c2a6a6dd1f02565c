package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.ui.widget.RefreshListView;

final class RefreshListener2
  implements RefreshListView.OnRefreshListener
{
  final ChannelBookListView owner;
  
  RefreshListener2(ChannelBookListView owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onPullDown() {}
  
  /**
   * Only load-more does work, fetching the next channel page. Pull-down and scroll-idle do
   * nothing.
   */
  @Override
  public final void onLoadMore()
  {
    this.owner.loadChannel();
  }
  
  @Override
  public final void onScrollIdle() {}
}
