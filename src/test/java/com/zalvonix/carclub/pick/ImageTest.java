/*
 * Robolectric tests for picking pictures: a single avatar that must be cropped to a square, a
 * camera shot that must survive the picker being recreated, and several album pictures chosen into
 * a new post up to its free slots. album puts real PNG files behind media store rows so the picker
 * grid has something to show. profile and publish open the two screens under test. Picks.pick
 * drives each screen that was started for a result and hands its result back to the screen that
 * opened it.
 */
package com.zalvonix.carclub.pick;

import static com.zalvonix.carclub.pick.CarPlateTest.text;
import static com.zalvonix.carclub.pick.OwnerConfirmTest.fromAlbum;
import static com.zalvonix.carclub.pick.OwnerConfirmTest.picture;
import static com.zalvonix.carclub.pick.Picks.find;
import static com.zalvonix.carclub.pick.Picks.personal;
import static com.zalvonix.carclub.pick.Picks.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.MainActivity;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.widget.hlv.HListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * 选一张图并裁剪（头像）；多选图片（发布话题）
 */
public class ImageTest extends AppTestBase {

	/** 相册（媒体库）里放 n 张图 */
	static void album(Activity a, int n) throws IOException {
		// Picture i is 10i×10i pixels, so with n=3 the files are 10×10, 20×20 and 30×30 and no two
		// are alike.
		ContentResolver media = a.getContentResolver();
		for (int i = 1; i <= n; i++) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".png");
			Uri uri = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
			// Inserting a row writes no bytes; the DATA column is read back to learn the path
			// where the row's file has to be.
			Cursor c = media.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			File f = new File(c.getString(0));
			c.close();
			// The parent directory is created first because Files.copy fails when the target's
			// directory is missing.
			f.getParentFile().mkdirs();
			Files.copy(picture(a, 10 * i, 10 * i).toPath(), f.toPath());
		}
	}

	/** 从个人中心点头像进个人资料页 */
	static Activity profile() {
		// The profile page is whatever activity the head click started last, opened through
		// AppTestBase.open.
		Activity pc = personal();
		pc.findViewById(R.id.user_head).performClick();
		return open(shadowOf(pc).getNextStartedActivity());
	}

	static Activity publish() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_to_publish).performClick();
		return open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarPickedAndCroppedToAskedSize() {
		Activity profile = profile();
		// The album hands back a 400×300 picture. The picker then starts cropping for a result,
		// and the test builds CropImage from that request, confirms it, and returns the crop's
		// result to the picker itself, since nothing here passes results between activities.
		Activity picker = pick(profile, R.id.header_layout, img -> {
			fromAlbum(img, picture(img, 400, 300));
			// 头像要200×200：先去裁剪
			ShadowActivity.IntentForResult req = shadowOf(img).getNextStartedActivityForResult();
			Activity crop = Robolectric.buildActivity(com.droid4you.util.cropimage.CropImage.class, req.intent).setup().get();
			crop.findViewById(R.id.btn_confirm).performClick();
			shadowOf(img).callOnActivityResult(req.requestCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		});
		// The picker returns the final file's path under "path". Decoding it shows that a 400×300
		// input came out as 200×200.
		Bitmap head = BitmapFactory.decodeFile(shadowOf(picker).getResultIntent().getStringExtra("path"));
		assertEquals("200x200", head.getWidth() + "x" + head.getHeight());
		// This polls rather than asserting at once, so the profile has time to apply the returned
		// picture to its header image.
		waitFor(() -> ((ImageView) profile.findViewById(R.id.setting_header_imageView)).getDrawable() != null);
	}

	/** 拍照时进程被杀、选图页重建：相机交回后仍裁剪它写的那个文件 */
	@Test
	public void cameraPhotoCroppedAfterPickerIsRecreated() {
		Activity profile = profile();
		profile.findViewById(R.id.header_layout).performClick();
		// The picker is kept as a controller so that it can be recreated later, which a plain
		// Activity reference would not allow.
		ActivityController<NaviActivity> picker = Robolectric.buildActivity(NaviActivity.class,
				shadowOf(profile).getNextStartedActivityForResult().intent).setup();
		picker.get().findViewById(R.id.pic_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(picker.get()).getNextStartedActivityForResult();
		// This is the Uri the camera was told to write to. The recreated picker must still know
		// it.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate destroys the picker and builds a new instance from saved state, as happens when
		// the process is killed while the camera is open.
		picker.recreate();
		// Null result data is passed on purpose: the picker has to find the photo through the
		// output Uri it remembered, not through the returned intent.
		shadowOf(picker.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		// The crop request that follows carries the remembered photo path as its "input" extra.
		assertEquals(photo.getPath(), shadowOf(picker.get()).getNextStartedActivityForResult().intent.getStringExtra("input"));
	}

	@Test
	public void severalPicturesChosenIntoNotice() throws Exception {
		Activity nc = publish();
		album(nc, 3);
		pick(nc, R.id.notice_addimg, choose -> {
			GridView grid = find(choose.getWindow().getDecorView(), GridView.class);
			assertEquals(3, grid.getCount());
			// Positions 0 and 2 are chosen, so the first and third pictures go into the post.
			grid.performItemClick(null, 0, 0);
			grid.performItemClick(null, 2, 0);
			choose.findViewById(R.id.navi_right_txt_first).performClick();
		});
		HListView imgs = (HListView) nc.findViewById(R.id.notice_imgs);
		assertEquals(2, imgs.getAdapter().getCount());
		// Two chosen plus six left makes eight slots in all, the same total the next test shows.
		assertEquals("还可以添加6张图片", text(nc, R.id.image_num_left));
	}

	@Test
	public void choosingStopsAtTheFreeSlotsAndAChosenOneCanBeDropped() throws Exception {
		Activity nc = publish();
		// Nine pictures is one more than the eight free slots.
		album(nc, 9);
		pick(nc, R.id.notice_addimg, choose -> {
			GridView grid = find(choose.getWindow().getDecorView(), GridView.class);
			for (int i = 0; i < 9; i++) {
				grid.performItemClick(null, i, 0);
			}
			// The first eight taps are accepted and the ninth is refused with the img_too_many
			// toast.
			assertEquals(choose.getString(R.string.img_too_many), ShadowToast.getTextOfLatestToast());
			// 再点已选的一张：取消
			grid.performItemClick(null, 0, 0);
			choose.findViewById(R.id.navi_right_txt_first).performClick();
		});
		assertEquals("还可以添加1张图片", text(nc, R.id.image_num_left));
		HListView imgs = (HListView) nc.findViewById(R.id.notice_imgs);
		// The row views of the horizontal list exist only after layout. The del button is looked
		// up in the first row.
		waitFor(() -> imgs.getChildCount() > 0);
		imgs.getChildAt(0).findViewById(R.id.del).performClick();
		// Deleting one of the seven leaves six images and frees a second slot.
		assertEquals(6, imgs.getAdapter().getCount());
		assertEquals("还可以添加2张图片", text(nc, R.id.image_num_left));
	}
}
