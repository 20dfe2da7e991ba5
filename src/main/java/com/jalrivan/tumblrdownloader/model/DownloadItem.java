package com.jalrivan.tumblrdownloader.model;

import io.realm.q;
import io.realm.x;

/**
 * Realm record of one downloadable media file. The public getters and setters go through the
 * overridden one-letter accessors instead of touching the fields directly.
 */
public class DownloadItem extends q implements x {

    private String type;
    private String url;
    private String sourceUrl;
    private String fileName;
    private String postUrl;
    private String host;
    private String localPath;
    /**
     * The six-argument constructor leaves this at 0, so fallback names for such items come out as
     * "0.mp3" or "0.mp4".
     */
    private double id;

    public DownloadItem(String type, String url, String sourceUrl, String fileName, String postUrl, String host) {
        this.type = type;
        this.url = url;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.postUrl = postUrl;
        this.host = host;
    }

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
     * Realm needs a public no-argument constructor to build stored records.
     */
    public DownloadItem() {

    }

    public String getLocalPath() { return p();}
    public void setLocalPath(String localPath) {
        m(localPath);    }

    /**
     * There is no public setter for postUrl; after construction only k(String) writes it.
     */
    public String getPostUrl() {
        return m();
    }

    public String getType() {
        return i();
    }
    public void setType(String type) { g(type); }

    public String getUrl() {
        return j();
    }
    public void setUrl(String url) { h(url); }

    public String getSourceUrl() {
        return k();
    }
    public void setSourceUrl(String sourceUrl) { i(sourceUrl); }

    public String getFileName() {
        return l();
    }
    public void setFileName(String fileName) { j(fileName); }

    public double getId() {
        return n();
    }

    public String getHost() {
        return o();
    }
    public void setHost(String filehost) {l(filehost);}

    @Override
    public void a(double id) { this.id = id;}

    @Override
    public void g(String type) { this.type = type;}

    @Override
    public void h(String url) { this.url = url;}

    @Override
    public String i() { return this.type;}

    @Override
    public void i(String sourceUrl) {this.sourceUrl = sourceUrl;}

    @Override
    public String j() {return this.url;}

    @Override
    public void j(String fileName) {this.fileName = fileName;}

    @Override
    public String k() {return this.sourceUrl;}

    @Override
    public void k(String postUrl) {this.postUrl = postUrl;}

    @Override
    public String l() {return this.fileName;}

    @Override
    public void l(String host) {this.host = host;}

    @Override
    public String m() {return this.postUrl;}

    @Override
    public void m(String localPath) {this.localPath = localPath; }

    @Override
    public double n() {return this.id;}

    @Override
    public String o() {return this.host; }

    @Override
    public String p() {return this.localPath;}
}
