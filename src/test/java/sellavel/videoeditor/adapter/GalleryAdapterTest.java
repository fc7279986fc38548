/*
 * Checks the size text of GalleryAdapter in SI and binary units, and the duration text of
 * TimeFormatter.
 */
package sellavel.videoeditor.adapter;

import org.junit.Test;

import sellavel.videoeditor.OnDevice;

import static org.junit.Assert.assertEquals;
import static sellavel.videoeditor.adapter.GalleryAdapter.humanReadableSize;
import static sellavel.videoeditor.helper.TimeFormatter.formatDuration;

public class GalleryAdapterTest extends OnDevice {

    @Test
    public void sizesAndDurationsReadAsText() {
        // true selects SI steps of 1000 and false selects binary steps of 1024, so 1500000 reads
        // as 1.5 MB but as 1.4 MiB. Durations gain an hour field only from 3600000 ms.
        assertEquals("999 B", humanReadableSize(999, true));
        assertEquals("1000 B", humanReadableSize(1000, false));
        assertEquals("1.0 kB", humanReadableSize(1000, true));
        assertEquals("1.0 KiB", humanReadableSize(1024, false));
        assertEquals("1.5 MB", humanReadableSize(1500000, true));
        assertEquals("1.4 MiB", humanReadableSize(1500000, false));
        assertEquals("8.0 EiB", humanReadableSize(Long.MAX_VALUE, false));
        assertEquals("1:15", formatDuration(75000));
        assertEquals("59:59", formatDuration(3599999));
        assertEquals("1:00:00", formatDuration(3600000));
        assertEquals("1:02:05", formatDuration(3725000));
    }
}
