/*
 * Lets a subclass get a photo from the camera or from a content picker, resolve it to a file path
 * in path, and then hand off to doSomethingAfterSelectedPhoto. initData sets a cache directory and
 * two temp files, the camera output and a compressed copy, which every later step reads, so it
 * must run before the launchers or clearTempFile. Each launcher deletes both temp files before
 * starting an activity for result. onActivityResult then turns the reply into path, or into an
 * error toast plus cleanup. The bitmap helpers give a preview, write a compressed upload file to
 * compressPath, and return a compressed in-memory copy.
 */
package com.brasanix.gallery.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.gallery.android.constant.MCConstant;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.io.File;

public abstract class BasePhotoActivity extends BaseFragmentActivity implements MCConstant {
	// 图片缓存的默认存放位置
	private static String LOCAL_POSITION_DIR;

	protected String path = null;

	protected String compressPath;

	protected String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		LOCAL_POSITION_DIR = MCLibIOUtil.getImageCachePath(this);
		compressPath = LOCAL_POSITION_DIR + "brasanix_gallery_compress_img.jpg";
		cameraPath = LOCAL_POSITION_DIR + "brasanix_gallery_camera_img.jpg";

		if (!MCLibIOUtil.isDirExist(LOCAL_POSITION_DIR)) {
			MCLibIOUtil.makeDirs(LOCAL_POSITION_DIR);
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}

	protected void cameraPhotoListener() {
		// Clearing first matters because onActivityResult judges whether the camera wrote its file
		// by checking that the file exists, so a leftover file would be taken as the new photo.
		clearTempFile();
		File file = new File(cameraPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera is asked to write the full image straight to cameraPath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	protected void localPhotoListener() {
		clearTempFile();
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);
		try {
			if (requestCode == TAKE_PHOTO) {
				
				// A cancelled camera leaves no photo.
				path = resultCode == RESULT_OK ? cameraPath : null;
				
				File file = new File(cameraPath);
				
				// When the result is OK but no file was written, the image is taken from the
				// "bytes" extra and saved to cameraPath instead.
				if(path != null && !file.exists())
				{
					if(i != null &&  i.getExtras() != null)
					{
						
						byte[] bytes = i.getExtras().getByteArray("bytes");

						boolean isSaveSucc = MCLibIOUtil.saveFile(bytes, cameraPath);
						
						if(!isSaveSucc)
						{
							// A failed save ends the handler here, before the path check, so
							// neither the handoff nor the error toast runs.
							return;
						}

					}
				}

			}

			else if (requestCode == LOCAL_PHOTO) {

				if (resultCode == RESULT_OK) {
					Uri uri = i.getData();

					String[] proj = { MediaStore.Images.Media.DATA };

					// The DATA column gives the file-system path behind the picked content URI,
					// and only the first row is read.
					Cursor cursor = managedQuery(uri, proj, null, null, null);

					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} else {
					path = null;
				}
			}

			// A request code other than the two above leaves path as an earlier result set it.
			if (path != null) {
				doSomethingAfterSelectedPhoto();
			} else {
				MCLogUtil.e("BasePhotoActivity", "onActivityResult");
				warnMessageById("mc_gallery_user_photo_select_error");
				clearTempFile();
			}

		} catch (Exception ex) {
			// Any exception while resolving the path, such as a failed query, ends here with the
			// temp files deleted and the select-error toast shown.
			clearTempFile();
			warnMessageById("mc_gallery_user_photo_select_error");
		}
	}

	protected abstract void doSomethingAfterSelectedPhoto();

	/**
	 * cameraPath and compressPath stay null until initData runs, and new File(null) throws, so
	 * this needs initData first.
	 */
	protected void clearTempFile() {
		File cameraFile = new File(cameraPath);
		File compressFile = new File(compressPath);

		if (cameraFile.exists()) {
			cameraFile.delete();
		}

		if (compressFile.exists()) {
			compressFile.delete();
		}
	}

	protected Bitmap getPreviewBitmap(String path) {

		return ImageUtil.getBitmapFromMedia(this, path);
	}

	protected void getUploadingBitmap(Bitmap bitmap) {

		// The compressed result is written to compressPath, the file the upload services read; the
		// return value is not used.
		ImageUtil.compressBitmap(compressPath, bitmap, 100,
				3, this);

	}

	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		return ImageUtil.compressBitmap(bitmap, 3, this);
	}

	protected abstract void clearMemory();

}
