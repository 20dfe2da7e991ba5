package com.jalrivan.tumblrdownloader.connection;

import java.util.List;

import org.b.c.b.f;

public class RequestBuilder {

    /**
     * Appends each argument in order to req.c(); with no arguments that list is left unchanged.
     */
    public <T> org.b.e.a.k buildRequest(f<?>... fs) {
        org.b.e.a.k req = new org.b.e.a.k();

        List list = req.c();

        for (f<?> param : fs) {
            list.add(param);
        }

        return req;
    }

}
