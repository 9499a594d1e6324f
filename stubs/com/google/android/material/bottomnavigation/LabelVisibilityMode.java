// Stand-in for Material's LabelVisibilityMode: every item shows its label.
package com.google.android.material.bottomnavigation;

public @interface LabelVisibilityMode {
    /**
     * Only LABELED is defined here; Material also has AUTO, SELECTED and UNLABELED.
     */
    int LABEL_VISIBILITY_LABELED = 1;
}
