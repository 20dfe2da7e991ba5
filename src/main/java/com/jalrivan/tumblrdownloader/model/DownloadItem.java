/*
 * Defines the Realm model that download() fills from a post's media URL, type, host and id, then
 * saves with a local path and file name so later downloads can detect duplicates by fileName. The
 * constructors assign fields directly, while the public accessors call the
 * DownloadItemRealmProxyInterface methods. Realm also relies on the public no-argument
 * constructor.
 */
package com.jalrivan.tumblrdownloader.model;

import io.realm.DownloadItemRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Realm record of one downloadable media file. The public getters and setters go through the
 * overridden Realm accessors instead of touching the fields directly.
 */
public class DownloadItem extends RealmObject implements DownloadItemRealmProxyInterface {

    private String type;
    private String url;
    private String sourceUrl;
    private String fileName;
    private String postUrl;
    private String host;
    private String localPath;
    /**
     * Stored as a double; the file naming in download() casts it to long, so any fraction is
     * dropped.
     */
    private double id;

    /**
     * Leaves id at 0.0, so a name built from the id for this item would be "0.mp3" or "0.mp4".
     */
    public DownloadItem(String type, String url, String sourceUrl, String fileName, String postUrl, String host) {
        this.type = type;
        this.url = url;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.postUrl = postUrl;
        this.host = host;
    }

    /**
     * Same as the six-argument constructor but also sets id, which comes before host in the
     * parameter order.
     */
    public DownloadItem(String type, String url, String sourceUrl, String fileName, String postUrl, double id, String host) {
        this.type = type;
        this.url = url;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.postUrl = postUrl;
        this.id = id;
        this.host = host;
    }

    /**
     * Leaves every String field null and id at 0.0.
     */
    public DownloadItem() {

    }

    public String getLocalPath() { return realmGet$localPath();}
    /**
     * localPath has no constructor parameter; download() sets it just before saving the item.
     */
    public void setLocalPath(String localPath) {
        realmSet$localPath(localPath);    }

    /**
     * There is no public setter for postUrl; after construction only realmSet$postUrl writes it.
     */
    public String getPostUrl() {
        return realmGet$postUrl();
    }

    public String getType() {
        return realmGet$type();
    }
    public void setType(String type) { realmSet$type(type); }

    public String getUrl() {
        return realmGet$url();
    }
    public void setUrl(String url) { realmSet$url(url); }

    public String getSourceUrl() {
        return realmGet$sourceUrl();
    }
    public void setSourceUrl(String sourceUrl) { realmSet$sourceUrl(sourceUrl); }

    public String getFileName() {
        return realmGet$fileName();
    }
    public void setFileName(String fileName) { realmSet$fileName(fileName); }

    /**
     * id has a getter but no public setter, so only a constructor or realmSet$id changes it.
     */
    public double getId() {
        return realmGet$id();
    }

    public String getHost() {
        return realmGet$host();
    }
    public void setHost(String filehost) {realmSet$host(filehost);}

    /**
     * Each realmGet$ and realmSet$ override below reads or writes the plain field of the same
     * name.
     */
    @Override
    public void realmSet$id(double id) { this.id = id;}

    @Override
    public void realmSet$type(String type) { this.type = type;}

    @Override
    public void realmSet$url(String url) { this.url = url;}

    @Override
    public String realmGet$type() { return this.type;}

    @Override
    public void realmSet$sourceUrl(String sourceUrl) {this.sourceUrl = sourceUrl;}

    @Override
    public String realmGet$url() {return this.url;}

    @Override
    public void realmSet$fileName(String fileName) {this.fileName = fileName;}

    @Override
    public String realmGet$sourceUrl() {return this.sourceUrl;}

    @Override
    public void realmSet$postUrl(String postUrl) {this.postUrl = postUrl;}

    @Override
    public String realmGet$fileName() {return this.fileName;}

    @Override
    public void realmSet$host(String host) {this.host = host;}

    @Override
    public String realmGet$postUrl() {return this.postUrl;}

    @Override
    public void realmSet$localPath(String localPath) {this.localPath = localPath; }

    @Override
    public double realmGet$id() {return this.id;}

    @Override
    public String realmGet$host() {return this.host; }

    @Override
    public String realmGet$localPath() {return this.localPath;}
}
