/*
 * Checks three parts of the scanner module on their own under Robolectric. ScanBoxView reads its
 * layout attributes and draws the tip. SoundPlayer plays file paths and resources through its
 * SoundPool. LogUtil.writeToFile appends lines to a log under the engine's external storage path.
 */
package com.dorrobex.qrsacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.util.AttributeSet;

import com.dorrobex.qrsacn.utils.LogUtil;
import com.dorrobex.qrsacn.utils.SoundPlayer;
import com.dorrobex.qrsacn.view.ScanBoxView;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ModulePartsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Activity, already
     * created, started and resumed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void scanBoxViewTakesItsLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scan_tip_text, "tip")
                .addAttribute(R.attr.scan_text_above_rect, "true")
                .addAttribute(R.attr.scan_text_padding_rect, "8px")
                .addAttribute(R.attr.scan_view_title_text, "title")
                .addAttribute(R.attr.scan_line_res, "@drawable/qr_code_scan_line")
                .build();
        ScanBoxView box = new ScanBoxView(activity, attrs);
        assertEquals("title", box.getScanViewTitle());
        assertEquals("扫描二维码", new ScanBoxView(activity, Robolectric.buildAttributeSet().build()).getScanViewTitle());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        box.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals("tip", drawn.getDrawnTextEvent(0).text);
        // The tip's baseline lands at y -8, which is the 8px padding above the rect asked for with
        // scan_text_above_rect.
        assertEquals(-8f, drawn.getDrawnTextEvent(0).y, 0);
    }

    @Test
    public void soundPlayerPlaysFilesAndResources() {
        SoundPlayer player = new SoundPlayer(activity);
        // SoundPlayer keeps its pool in a private field, which is read by reflection so its shadow
        // can report loads and plays.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(player, "soundPool"));
        player.play("/sounds/beep.wav");
        // The sound plays only once the pool reports it loaded, so the load event is fired by hand
        // after play.
        pool.notifyPathLoaded("/sounds/beep.wav", true);
        assertTrue(pool.wasPathPlayed("/sounds/beep.wav"));
        player.play(R.drawable.qr_code_scan_line, 2);
        pool.notifyResourceLoaded(R.drawable.qr_code_scan_line, true);
        // The second argument of play reaches the pool as the loop count.
        assertEquals(2, pool.getResourcePlaybacks(R.drawable.qr_code_scan_line).get(0).loop);
    }

    @Test
    public void writeToFileAppendsToTheTimerLog() throws Exception {
        ScannerExample.openPage(activity);
        LogUtil.writeToFile("first");
        LogUtil.writeToFile("second");
        // Two calls must leave exactly two lines, so each call appends one line and neither
        // replaces the file.
        List<String> lines = Files.readAllLines(new File(UZUtility.getExternaStoragePath(), ".timer/info.log").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(":first"));
        assertTrue(lines.get(1).endsWith(":second"));
    }
}
