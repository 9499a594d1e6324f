/*
 * Concrete header or footer cell that passes its layout and dictionary straight to
 * HeaderFooterCell.
 */
package com.welriria.cells;

import data.Dictionary;

import app.main.BaseActivity;

public final class DefaultHeaderFooterCell extends HeaderFooterCell {
  public DefaultHeaderFooterCell(BaseActivity activity, int layoutId, Dictionary dictionary) {
    super(activity, layoutId, dictionary);
  }
}
