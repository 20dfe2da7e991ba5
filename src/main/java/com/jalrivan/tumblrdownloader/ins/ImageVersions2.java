/*
 * Wraps the list of Candidate image renditions for an Item or a carousel entry.
 */
package com.jalrivan.tumblrdownloader.ins;

import java.util.List;

public class ImageVersions2 {
    public List<Candidate> candidates;
}
