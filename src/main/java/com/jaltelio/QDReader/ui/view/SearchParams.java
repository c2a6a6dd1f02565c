package com.jaltelio.QDReader.ui.view;

final class SearchParams
{
  public String label;
  public String value;
  final SearchCondition searchCondition;
  public int sortType;

  private SearchParams(SearchCondition paramSearchCondition)
  {
    this.searchCondition = paramSearchCondition;
  }

  /**
   * The byte argument is ignored; this overload only delegates to the private constructor.
   */
  SearchParams(SearchCondition paramSearchCondition, byte paramByte)
  {
    this(paramSearchCondition);
  }
}
