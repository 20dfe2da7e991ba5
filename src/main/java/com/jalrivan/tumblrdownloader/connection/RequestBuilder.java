package com.jalrivan.tumblrdownloader.connection;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public class RequestBuilder {

    /**
     * Appends each argument in order to req.getMessageConverters(); with no arguments that list is left unchanged.
     */
    public <T> org.springframework.web.client.RestTemplate buildRequest(HttpMessageConverter<?>... converters) {
        org.springframework.web.client.RestTemplate req = new org.springframework.web.client.RestTemplate();

        List list = req.getMessageConverters();

        for (HttpMessageConverter<?> converter : converters) {
            list.add(converter);
        }

        return req;
    }

}
