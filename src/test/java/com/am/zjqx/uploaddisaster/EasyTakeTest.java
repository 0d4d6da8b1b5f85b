/*
 * Drives the quick-shot flow from start to finish. A logged-in main screen opens the multi-shot
 * camera screen, and the test answers each capture intent itself. The publish screen that follows
 * is checked for its photos, place and date, and then sends a report to the test server. The
 * success result must then travel back through the camera screen to the main screen. The second
 * test skips the camera and builds the publish screen directly with prepared files, then hands it
 * to the inherited compressionThenEmptyUploadFail check.
 */
package com.am.zjqx.uploaddisaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.am.zjqx.uploaddisaster.bean.ImageInfo;
import com.am.zjqx.uploaddisaster.ui.EasyTakePublishActivity;
import com.am.zjqx.uploaddisaster.ui.MainActivity;
import com.am.zjqx.uploaddisaster.ui.MultiPickCameraActivity;
import com.am.zjqx.uploaddisaster.widget.PreviewImageView;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J8: camera shots -> EasyTakePublishActivity -> report; RESULT_OK flows back to MainActivity. */
public class EasyTakeTest extends AppTestBase {
    @Test
    public void shotsArePublishedAndMainHearsOfIt() throws Exception {
        MainActivity main = loggedIn(USER, PWD);
        // The location assertion on the publish screen needs a fix, so the test waits until
        // MyApp.currLoc holds one before opening the camera.
        waitFor(() -> MyApp.currLoc.getValue() != null);
        click(main, R.id.iv_easy_take);
        MultiPickCameraActivity cam = next(main, MultiPickCameraActivity.class);
        // Three capture rounds: the first two write a JPEG and answer RESULT_OK, and the third
        // answers RESULT_CANCELED. After the cancel, the camera screen is expected to have started
        // the publish screen holding exactly the two kept shots.
        for (int shot = 0; shot < 3; shot++) {
            Intent camera = shadowOf(cam).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (shot < 2) {
                // The JPEG is named after the output URI's last path segment in the external
                // Pictures directory, so it lands where the camera screen expects the shot.
                jpeg(new File(cam.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
            }
            // The null data matches a camera that was given EXTRA_OUTPUT and so returns nothing in
            // the intent.
            shadowOf(cam).receiveResult(camera, shot < 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
        EasyTakePublishActivity pub = next(cam, EasyTakePublishActivity.class);
        assertEquals(2, ((PreviewImageView<?>) pub.findViewById(R.id.piv_image)).getDatas().size());
        assertEquals("杭州市西湖区文三路100号", text(pub, R.id.tv_loc));
        assertTrue(text(pub, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));

        // nanoTime makes the description unique, so this report can be picked out among all
        // reports the shared server holds.
        String desc = "随手拍 " + System.nanoTime();
        type(pub, R.id.et_desc, desc);
        click(pub, R.id.tv_tab_publish);
        assertEquals("请选择灾害类型", ShadowToast.getTextOfLatestToast());

        // Type index 1 is chosen only after the missing-type toast, so the first tap proves
        // nothing is sent without a type.
        types(pub, 1);
        click(pub, R.id.tv_tab_publish);
        waitForToast("上传成功,正在审核中..");

        JsonObject report = server.reports().stream()
                .filter(r -> desc.equals(r.get("description").getAsString())).findFirst().get();
        // A single chosen type is sent as its name followed by a trailing comma.
        assertEquals("龙卷,", report.get("disType").getAsString());
        // Two shots give two upload paths joined by commas.
        String[] images = report.get("images").getAsString().split(",");
        assertEquals(2, images.length);
        for (String image : images) {
            assertTrue(image, image.startsWith("/upfile/"));
        }
        assertTrue(pub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());
        // back() hands the publish screen's RESULT_OK to the camera screen, which finishes and
        // passes it on, so the main screen's publishSucceedLd becomes TRUE.
        back(pub, cam);
        assertTrue(cam.isFinishing());
        back(cam, main);
        assertEquals(Boolean.TRUE, main.publishSucceedLd.getValue());
    }

    @Test
    public void failedCompressionOrEmptyUploadAnswerSendsNoReport() throws Exception {
        loggedIn(USER, PWD);
        // One real JPEG, a zero-byte file and 200 KiB of zero bytes that is not an image.
        File big = File.createTempFile("big", ".jpg"), empty = File.createTempFile("empty", ".jpg");
        Files.write(big.toPath(), new byte[200 * 1024]);
        ArrayList<ImageInfo> shots = new ArrayList<>();
        for (File f : new File[]{jpeg(File.createTempFile("shot", ".jpg")), empty, big}) {
            shots.add(new ImageInfo(f.getPath(), f.getPath()));
        }
        // as MultiPickCameraActivity hands its shots on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyTakePublishActivity.class).putParcelableArrayListExtra("photoPaths", shots);
        // setup() takes the screen through create, start and resume, as if it had been launched
        // with this intent.
        EasyTakePublishActivity pub = Robolectric.buildActivity(EasyTakePublishActivity.class, intent).setup().get();
        type(pub, R.id.et_desc, "d");
        types(pub, 1);
        compressionThenEmptyUploadFail(pub);
    }
}
