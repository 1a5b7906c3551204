/*
 * Draws the decor view of a freshly set-up Hauptfenster into a bitmap of its own measured size;
 * NATIVE graphics mode makes Robolectric render real pixels.
 */
package com.sydatia.fahrschuletischmacher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Startet die App in Robolectric, ihrem Wirt hier, und speichert ihren Bildschirm als target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void starte() throws Exception {
        View bildschirm = Robolectric.setupActivity(Hauptfenster.class).getWindow().getDecorView();
        Bitmap bild = Bitmap.createBitmap(bildschirm.getWidth(), bildschirm.getHeight(), Bitmap.Config.ARGB_8888);
        bildschirm.draw(new Canvas(bild));
        // The relative path needs a target folder in the working directory.
        try (FileOutputStream datei = new FileOutputStream("target/start.png")) {
            bild.compress(Bitmap.CompressFormat.PNG, 100, datei);
        }
    }
}
