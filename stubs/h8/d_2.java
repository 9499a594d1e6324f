// Stand-in for TabLayout.OnTabSelectedListener: a(tab) reselected, b() the old tab unselected, c(tab) selected.
package h8;

public interface d_2 {
    void a(f_2 tab);

    void b();

    void c(f_2 tab);
}
