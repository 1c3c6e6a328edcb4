/*
 * Feeds LinkPreviewLoader.parse a fixed HTML string and a page URL, with no network involved, and
 * checks the title and image order in the LinkPreview it fills.
 */
package com.drateto.function.linkpreview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Link previews of shared chat links (job 30): og:image first, relative paths resolved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkPreviewLoaderTest {

    @Test
    public void ogImageComesFirstAndRelativeImagesAreResolved() {
        String html = "<html><head><title> News </title>"
                + "<meta property=\"og:image\" content=\"https://cdn.test/og.png\"></head>"
                + "<body><img src=\"/img/a.jpg\"></body></html>";
        LinkPreview preview = new LinkPreview();
        LinkPreviewLoader.parse("https://site.test/news/1", html, preview);
        assertEquals("News", preview.getTitle());
        assertEquals("https://cdn.test/og.png", preview.getImages().get(0));
        assertEquals("https://site.test/img/a.jpg", preview.getImages().get(1));
    }
}
