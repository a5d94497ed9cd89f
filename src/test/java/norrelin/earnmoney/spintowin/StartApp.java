/*
 * Renders the launcher screen's decor view into a bitmap and overlays a showing tip dialog,
 * centred on a dimmed screen. It saves the result as a PNG and prints the server address and
 * on-screen texts. Native graphics mode lets draw produce pixels.
 */
package norrelin.earnmoney.spintowin;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import norrelin.earnmoney.spintowin.Activities.GoogleSignInActivity;

/**
 * The app's start on this host (README): the server stand-in and the launcher screen under
 * Robolectric; prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        View screen = start(GoogleSignInActivity.class).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Server: " + server.baseUrl());
        System.out.println("On screen: " + texts(screen));
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            View dialog = tip.getWindow().getDecorView();
            System.out.println("Dialog: " + texts(dialog));
            canvas.drawColor(0x99000000);
            // Centres the dialog. For example, a 1080-wide screen and a 900-wide dialog shift it
            // 90 pixels right.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so Android ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
