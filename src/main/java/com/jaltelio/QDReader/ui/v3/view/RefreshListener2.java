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
  public final void onPullStart() {}
  
  /**
   * Only a released pull does work: it reloads the channel (loadData). Pull start and
   * load-more do nothing.
   */
  @Override
  public final void onRefresh()
  {
    this.owner.loadData();
  }
  
  @Override
  public final void onLoadMore() {}
}
