// Stand-in for Google Analytics' hit builders: b.a builds an event hit (a: category, b: action,
// c: label, a(): the finished hit).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class b {
    public static class a {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a() {
            hit.put("type", "event");
        }

        public a a(String category) {
            hit.put("category", category);
            return this;
        }

        public a b(String action) {
            hit.put("action", action);
            return this;
        }

        public a c(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
