// Stand-in for the Answers custom event: k(name), a(key, value) adds an attribute.
package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class k {
    final String name;
    final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public k(String name) {
        this.name = name;
    }

    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
