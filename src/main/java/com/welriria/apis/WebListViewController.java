package com.welriria.apis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;
import app.lifts.AppUtils;

/**
 * A *SectionedListFragment* with a single section of web cells described by the "webList"
 * of its property list.  Tapping a row opens its url in a *WebViewController*.
 * <p>
 * When the rows don't fill the list, computeHeightScale() (run from a pre-draw listener)
 * stretches the row height so that they do.
 */
public class WebListViewController extends SectionedListFragment {
  public static final String LOG_TAG = "WebListView";

  private DictionaryList webList;
  private String cellType;
  boolean templateIcons;
  View mView;
  int cellHeight;
  float heightScale;
  private Dictionary listDictionary;

  /**
   * Only the property list name is stored here; onCreate parses it into the list settings.
   */
  public static WebListViewController newInstance(Dictionary containerDict) {
    WebListViewController fragment = new WebListViewController();
    Bundle b = fragment.args;
    b.putString("propertyList", containerDict.getString("propertyList"));
    return fragment;
  }

  /**
   * Returns false after stretching the rows to fill the list, and true when the rows already fill
   * or overflow it, or there are none. For example, 1200 px available over an 800 px range gives
   * heightScale 1.5, and 4 items give cellHeight 300.
   */
  public boolean computeHeightScale() {
    // Top padding is not room for rows, so it is taken off the view height.
    int availableHeight = recyclerView.getHeight() - recyclerView.getPaddingTop();
    int rangeHeight = recyclerView.computeVerticalScrollRange();
    if (availableHeight > rangeHeight && webList.items.size() > 0) {
      heightScale = (float) availableHeight / rangeHeight;
      cellHeight = availableHeight / webList.items.size();
      rootAdapter.notifyDataSetChanged();
      // Once stretched, the rows exactly fill the list, so overscroll effects are turned off.
      recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      return false;
    }
    return true;
  }

  public Dictionary dictionaryForSectionRow(IndexPath path) {
    return webList.getItem(path.row);
  }

  @Override
  public CreationExtras getDefaultViewModelCreationExtras() {
    return CreationExtras.Empty.INSTANCE;
  }

  @Override
  public BaseCellHolder holderForType(int type) {
    // The holder depends only on cellType, so every row uses the same holder whatever the type.
    // Any cellType other than these two uses ListRowBinder.
    if (cellType.equals("ImageCell")) return new ImageRowHolder(this);
    if (cellType.equals("ButtonCell")) return new ButtonCellHolder(this);
    return new ListRowBinder(this);
  }

  @Override
  public int numberOfRowsInSection(int section) {
    return webList.items.size();
  }

  @Override
  public int numberOfSections() {
    return 1;
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Rows start at their natural height until computeHeightScale finds spare room.
    heightScale = 1.0f;
    listDictionary = (Dictionary) AppUtils.parseDictionary(null, args.getString("propertyList"));
    cellType = listDictionary.getString("cellType");
    templateIcons = listDictionary.getBoolean("templateIcons");
    webList = (DictionaryList) listDictionary.get("webList");

    // Image and button rows are drawn without separators.
    if (cellType.equals("ImageCell") ||
            cellType.equals("ButtonCell"))
      showSeparator = false;
    configureFromDictionary(listDictionary);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle state) {

    mView = super.onCreateView(inflater, container, state);
    ViewTreeObserver obs = mView.getViewTreeObserver();
    obs.addOnPreDrawListener(new WebListPreDrawListener(this));
    return mView;
  }

  @Override
  public void onStart() {
    super.onStart();
    TappedApp.logScreenView("Activity", args.getString("pageTitle"));
  }

  @Override
  public void tappedAt(IndexPath indexPath) {
    Dictionary dict = dictionaryForSectionRow(indexPath);
    // The activity gets the first chance at the row's url. Only if it declines does the row open
    // in a web view titled with its name.
    if (!hostActivity.handleUrl(dict)) {
      WebViewController fragment = WebViewController.newInstance(
              dict.getString("url"),
              dict.getString("name"));
      hostActivity.pushFragment(fragment);
    }
  }

  @Override
  public void tappedButtonAt(IndexPath index, String button) {
    // Behaves the same as a row tap; the button name is not used.
    Dictionary dict = dictionaryForSectionRow(index);
    if (!hostActivity.handleUrl(dict)) {
      WebViewController fragment = WebViewController.newInstance(
              dict.getString("url"),
              dict.getString("name"));
      hostActivity.pushFragment(fragment);
    }
  }

}
