/*
 * Checks that a cold launch shows the Tumblr instruction text and carries three stored preferences
 * into MainActivity's switch icons; the preferences are set on the fresh AppPreferences before
 * launch.
 */
package com.jalrivan.tumblrdownloader;

import android.widget.TextView;

import com.github.zagum.switchicon.SwitchIconView;
import com.jalrivan.tumblrdownloader.activites.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {
    @Test
    public void launcherOpensMainScreenWithStoredSettings() {
        prefs.setShowHideApp(true);
        prefs.setDownloadInstagram(false);
        prefs.setNotificationDownloading(true);

        MainActivity main = launch();

        assertEquals(main.getString(R.string.instruction_tumblr),
                ((TextView) main.findViewById(R.id.tvInstructionDownloadTumblr)).getText().toString());
        // Hide-app set to true shows a disabled icon while notification set to true shows an
        // enabled one, so these two switches read their preferences with opposite sense.
        assertFalse(((SwitchIconView) main.findViewById(R.id.switchHideIconApp)).isIconEnabled());
        assertFalse(((SwitchIconView) main.findViewById(R.id.switchInstagramDownload)).isIconEnabled());
        assertTrue(((SwitchIconView) main.findViewById(R.id.switchNotification)).isIconEnabled());
    }
}
