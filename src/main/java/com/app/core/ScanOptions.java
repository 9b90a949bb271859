/*
 * Adds a label and a flag to SortClause options; markFlagged and withLabel return this so calls
 * can be chained.
 */
package com.app.core;

public class ScanOptions extends SortClause
{
  private String label;
  private boolean hasLabel;
  private boolean flagged;

  public String getLabel()
  {
    return this.label;
  }

  public boolean isLabelSet()
  {
    return this.hasLabel;
  }

  public boolean isFlagged()
  {
    return this.flagged;
  }

  /**
   * Stores the label but always leaves hasLabel false, unlike withLabel, which sets it only for a
   * non-null label; isLabelSet tells the two paths apart.
   */
  void setLabelRaw(String labels)
  {
    this.label = labels;
    this.hasLabel = false;
  }

  public ScanOptions markFlagged()
  {
    this.flagged = true;
    return this;
  }

  public ScanOptions withLabel(String labels)
  {
    this.label = labels;
    this.hasLabel = (labels != null);
    return this;
  }
}
