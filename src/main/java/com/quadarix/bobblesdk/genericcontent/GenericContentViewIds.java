package com.quadarix.bobblesdk.genericcontent;

/**
 * View ids of the generic content layouts, read by their view bindings.
 */
public abstract class GenericContentViewIds {
  public static final int previewImage = R.id.previewImage;
  public static final int topGuideline = R.id.topGuideline;
  public static final int titleText = R.id.titleText;
  public static final int subtitleText = R.id.subtitleText;
  public static final int actionText = R.id.actionText;
  public static final int bottomGuideline = R.id.bottomGuideline;
  public static final int cardView = R.id.cardView;
  public static final int impressionLayout = R.id.impressionLayout;
  public static final int titleView = R.id.titleView;
  public static final int iconView = R.id.iconView;
  public static final int infoPreviewImage = R.id.infoPreviewImage;
}
