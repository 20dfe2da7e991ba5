/*
 * Declares getter-setter pairs for eight fields; only id is double.
 */
package io.realm;

/**
 * Stands in for the accessor interface Realm generates for DownloadItem.
 */
public interface DownloadItemRealmProxyInterface {
    void realmSet$id(double id);
    void realmSet$type(String type);
    void realmSet$url(String url);
    String realmGet$type();
    void realmSet$sourceUrl(String sourceUrl);
    String realmGet$url();
    void realmSet$fileName(String fileName);
    String realmGet$sourceUrl();
    void realmSet$postUrl(String postUrl);
    String realmGet$fileName();
    void realmSet$host(String host);
    String realmGet$postUrl();
    void realmSet$localPath(String localPath);
    double realmGet$id();
    String realmGet$host();
    String realmGet$localPath();
}
