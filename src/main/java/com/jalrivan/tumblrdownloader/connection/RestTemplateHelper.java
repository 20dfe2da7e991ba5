/*
 * Builds a new RestTemplate and appends the given message converters to its default list.
 */
package com.jalrivan.tumblrdownloader.connection;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateHelper {

    public <T> RestTemplate createRestTemplate(HttpMessageConverter<?>... converter) {
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> httpMessageConverter = restTemplate.getMessageConverters();
        for (HttpMessageConverter<?> messageConverter : converter) {
            // Added converters go after the defaults, so a default converter that can read the
            // requested type is chosen before them.
            httpMessageConverter.add(messageConverter);
        }
        return restTemplate;
    }
}
