// Stand-in for androidx.core.view.ViewCompat under another name (see p0.c1_2).
package p0;

public final class ViewDirection extends c1_2 {
}
