/*
 * Holds a label, value and sort type tied to one SearchCondition. The byte argument of the
 * package-private constructor is ignored.
 */
package com.jaltelio.QDReader.ui.view;

final class SearchParams
{
  public String label;
  public String value;
  final SearchCondition searchCondition;
  public int sortType;

  private SearchParams(SearchCondition searchCondition)
  {
    this.searchCondition = searchCondition;
  }

  SearchParams(SearchCondition searchCondition, byte paramByte)
  {
    this(searchCondition);
  }
}
