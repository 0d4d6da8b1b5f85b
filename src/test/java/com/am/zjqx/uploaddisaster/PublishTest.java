/*
 * Drives the report form opened from the main screen after login. One test sends photos and
 * another sends a video, each reaching the server. Other tests cover the order of the form's
 * checks, a failed upload, and the shared compression check. open logs in and opens the form, and
 * pick answers its content picker with file URIs. search takes the first place suggestion, and
 * lastReport reads the newest report on the test server. main is kept so results can be handed
 * back to it.
 */
package com.am.zjqx.uploaddisaster;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.am.zjqx.uploaddisaster.ui.*;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** J7: the report form with photos or a video, its checks, a failed upload. */
public class PublishTest extends AppTestBase {
    private static final String OK = "上传成功,正在审核中..";
    private MainActivity main;

    @Test
    public void photoReportReachesServerAndMain() throws Exception {
        PublishActivity p = open(true);
        type(p, R.id.et_desc, "树倒了");
        // Two images give a grid of two photos plus the add tile.
        pick(p, image(p, "a.jpg"), image(p, "b.jpg"));
        ViewGroup piv = p.findViewById(R.id.piv_image);
        // Tapping the first photo opens the preview, where deleting leaves 1/1. Back in the form
        // the grid holds one photo plus the add tile, hence two children.
        piv.getChildAt(0).performClick();
        PhotoSelectActivity sel = next(p, PhotoSelectActivity.class);
        click(sel, R.id.tv_delete);
        assertEquals("1/1", text(sel, R.id.tv_title));
        click(sel, R.id.iv_back);
        back(sel, p);
        assertEquals(2, piv.getChildCount());
        // The chosen suggestion's address includes the province, unlike the fix's address.
        search(p);
        assertEquals("浙江省杭州市西湖区文三路100号", text(p, R.id.tv_loc));
        click(p, R.id.rl_time);
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dp_date)).updateDate(2020, 0, 2);
        d.findViewById(R.id.btn_confirm).performClick();
        assertTrue(text(p, R.id.tv_time).startsWith("2020-1-2 "));
        // Indices 1 and 2 are shown joined by a comma; the sent disType adds a trailing comma.
        types(p, 1, 2);
        assertEquals("龙卷,冰雹", text(p, R.id.tv_type));
        click(p, R.id.tv_degree_heavy);
        p.findViewById(R.id.tv_tab_publish).performClick();
        // The loading dialog is read right after the tap, while the upload is still running.
        Dialog loading = ((LoadingDialogFragment) p.getSupportFragmentManager().findFragmentByTag("loading")).getDialog();
        assertEquals("正在上传中", ((TextView) loading.findViewById(R.id.tv_loading)).getText().toString());
        waitForToast(OK);
        JsonObject r = lastReport();
        assertEquals("树倒了", r.get("description").getAsString());
        assertEquals("u1", r.get("userId").getAsString());
        assertEquals("浙江省杭州市西湖区文三路100号", r.get("address").getAsString());
        assertEquals(text(p, R.id.tv_time), r.get("happenTime").getAsString());
        assertEquals("龙卷,冰雹,", r.get("disType").getAsString());
        assertEquals("重度", r.get("disLevel").getAsString());
        // One photo is left, so one .jpg path followed by a comma.
        assertTrue(r.get("images").getAsString().matches("/upfile/[^,]+\\.jpg,"));
        assertTrue(p.isFinishing());
        back(p, main);
        assertTrue(main.publishSucceedLd.getValue());
    }

    @Test
    public void videoCanBeDeletedThenPickedAgainAndSent() throws Exception {
        PublishActivity p = open(true);
        File v = new File(p.getCacheDir(), "x.mp4");
        Files.write(v.toPath(), new byte[64]);
        String path = v.getAbsolutePath();
        // Robolectric's retriever knows nothing of a file until told. Width, height, duration and
        // a frame let the 64-byte file pass as a video with a thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        pick(p, v);
        assertTrue(visible(p.findViewById(R.id.ll_video)));
        p.findViewById(R.id.iv_video).performClick();
        VideoActivity video = next(p, VideoActivity.class);
        click(video, R.id.tv_delete);
        // Deleting ends the video screen with result 333; handed back, it clears the video from
        // the form.
        assertEquals(333, shadowOf(video).getResultCode());
        back(video, p);
        assertFalse(visible(p.findViewById(R.id.ll_video)));
        pick(p, v);
        assertTrue(visible(p.findViewById(R.id.ll_video)));
        type(p, R.id.et_desc, "视频");
        types(p, 0);
        click(p, R.id.tv_tab_publish);
        waitForToast(OK);
        assertTrue(lastReport().get("images").getAsString().matches("/upfile/[^,]+\\.mp4,"));
    }

    @Test
    public void checksToastInOrderAndSendNothing() throws Exception {
        // With no geocoder addresses the form gets no address, so the address check is reached;
        // open(false) also skips waiting for a fix.
        HostGeocoder.addresses = Collections.emptyList();
        PublishActivity p = open(false);
        publishToasts(p, "请输入灾情描述");
        type(p, R.id.et_desc, "d");
        publishToasts(p, "请上传灾情图片");
        pick(p, image(p, "c.jpg"));
        publishToasts(p, "请选择地址");
        // Addresses are given only now, so the search can offer a suggestion.
        giveLocation("杭州市", "西湖区", "文三路", "100号");
        search(p);
        publishToasts(p, "请选择灾害类型");
        // No loading fragment means no upload was started by any of the failed checks.
        assertNull(p.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void failedUploadToastsAndStays() throws Exception {
        PublishActivity p = open(true);
        type(p, R.id.et_desc, "d");
        pick(p, image(p, "d.jpg"));
        types(p, 3);
        // The count taken before the tap shows that no report was added.
        int reports = server.reports().size();
        // Pointing the HTTPS proxy at a closed port makes the image upload fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        click(p, R.id.tv_tab_publish);
        waitForToast("图片上传失败");
        assertFalse(p.isFinishing());
        assertEquals(reports, server.reports().size());
    }

    @Test
    public void failedCompressionOrEmptyUploadAnswerSendsNoReport() throws Exception {
        PublishActivity p = open(true);
        type(p, R.id.et_desc, "d");
        File empty = new File(p.getCacheDir(), "e.jpg"), big = new File(p.getCacheDir(), "big.jpg");
        Files.write(empty.toPath(), new byte[0]);
        Files.write(big.toPath(), new byte[200 * 1024]);
        // A valid JPEG, a zero-byte file and 200 KiB of zero bytes.
        pick(p, image(p, "f.jpg"), empty, big);
        types(p, 3);
        compressionThenEmptyUploadFail(p);
    }

    private PublishActivity open(boolean located) {
        main = loggedIn(USER, PWD);
        if (located) {
            // A located form needs the fix before it opens; tests passing false want the form
            // without one.
            waitFor(() -> MyApp.currLoc.getValue() != null);
        }
        click(main, R.id.ll_publish);
        return next(main, PublishActivity.class);
    }

    private static File image(Activity a, String name) throws Exception {
        return jpeg(new File(a.getCacheDir(), name));
    }

    /** Taps the add tile and answers the picker with the files. */
    private static void pick(PublishActivity p, File... files) {
        ViewGroup piv = p.findViewById(R.id.piv_image);
        // The last child of the grid is the add tile.
        piv.getChildAt(piv.getChildCount() - 1).performClick();
        Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first file seeds the ClipData and the rest are added as items, so files must not be
        // empty.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(p).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Searches a place with the search view and takes the first suggestion. */
    private static void search(PublishActivity p) {
        click(p, R.id.rl_loc);
        // The search view's content holds a row whose second child is the text field, and below it
        // the suggestion list. Setting the text starts the lookup, and the list is clicked once
        // suggestions arrive.
        ViewGroup content = (ViewGroup) ((ViewGroup) p.findViewById(R.id.sv_location)).getChildAt(0);
        ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).setText("文三路");
        ListView list = (ListView) content.getChildAt(1);
        waitFor(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
    }

    private static void publishToasts(PublishActivity p, String toast) {
        click(p, R.id.tv_tab_publish);
        // The check's toast is expected synchronously on the tap.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject lastReport() {
        List<JsonObject> all = server.reports();
        // The newest report is taken to be the last in the server's list.
        return all.get(all.size() - 1);
    }
}
