package io.realm;

/**
 * Stands in for the accessor interface Realm generates for DownloadItem (io.realm.x).
 */
public interface x {
    void a(double id);
    void g(String type);
    void h(String url);
    String i();
    void i(String sourceUrl);
    String j();
    void j(String fileName);
    String k();
    void k(String postUrl);
    String l();
    void l(String host);
    String m();
    void m(String localPath);
    double n();
    String o();
    String p();
}
