package com.welriria.apis;

import android.widget.TextView;

public final class StateHolder {
    public TextView primaryView;
    public TextView secondaryView;
}
