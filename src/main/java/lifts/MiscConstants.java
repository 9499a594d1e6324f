package lifts;

import app.lifts.ConstantsHolder;

/** ConstantsHolder under the name TappedApp also reads. */
public abstract class MiscConstants extends ConstantsHolder {
}
