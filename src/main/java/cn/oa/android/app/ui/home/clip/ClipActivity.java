/*
 * Crops the picture passed in the "path" extra and uploads it as the user's avatar. onPostLoad
 * decodes the file, or shows a toast and finishes if it cannot. It keeps a centre crop of
 * AVATAR_SIZE pixels in clipped and shows it as the preview. The title bar button calls save,
 * which writes clipped to a JPEG in the cache dir, asks the server for an upload address and hands
 * the file to upload. Only a successful upload sets RESULT_OK and finishes.
 */
package cn.oa.android.app.ui.home.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.AvatarInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatar crop (action cn.oa.android.app.ui.home.clip.ClipAction): the picture of the extra "path" cut to
 * its middle square, scaled to the avatar size and uploaded as the user's avatar. The result (OK)
 * carries the path of the cut picture under "path".
 */
public class ClipActivity extends BaseActivity {

	/** Side of the uploaded avatar in pixels. */
	public static final int AVATAR_SIZE = 300;

	private ImageView clipView;
	/**
	 * The cropped picture, set in onPostLoad and written to a file by save.
	 */
	private Bitmap clipped;

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_clip);
		getTitleBar().setTitleText(R.string.home_clip_title);
	}

	@Override
	public void onFindViews() {
		clipView = findViewById(R.id.ivClip);
	}

	@Override
	public void onSetListensers() {
		setRightViewForNewButton(getString(R.string.home_clip_use), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onPostLoad() {
		String path = getIntent().getStringExtra("path");
		Bitmap source = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			showToast(R.string.home_clip_no_picture);
			finish();
			return;
		}
		clipped = clip(source, AVATAR_SIZE);
		clipView.setImageBitmap(clipped);
	}

	/** The middle square of the picture, scaled to size x size. */
	static Bitmap clip(Bitmap source, int size) {
		// Example: a 400x300 picture gives side 300 and offsets x 50, y 0. The 300x300 square is
		// then scaled to size x size.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}

	/** Writes the cut picture, then uploads it to the avatar address the server gives. */
	private void save() {
		// The timestamp gives each save its own file, so a repeated save does not overwrite the
		// file an earlier attempt wrote.
		final File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally, so the stream is released even when compress throws. A write
				// failure shows a toast and stops before any network call.
				out.close();
			}
		} catch (IOException e) {
			UIHelper.showToast(this, e);
			return;
		}
		AfinalClient.getInstance().getUploadPath(new HttpCallBack() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onSuccess(Object o) {
				AvatarInfo info = (AvatarInfo) o;
				if (info == null || TextUtils.isEmpty(info.getSmallurl())) {
					removeProgressDialog();
					// A null info passes an empty text to showToast. Otherwise the server's
					// message explains the missing address.
					showToast(info == null ? "" : info.getResultInfo().getMessage());
					return;
				}
				upload(info.getSmallurl(), file);
			}

			@Override
			public void onFailure(Throwable t) {
				removeProgressDialog();
				UIHelper.showToast(ClipActivity.this, t);
			}
		});
	}

	private void upload(String url, final File file) {
		AfinalClient.getInstance().uploadAvatar(url, file.getAbsolutePath(), new HttpCallBack() {
			@Override
			public void onSuccess(Object o) {
				removeProgressDialog();
				ResultInfo result = (ResultInfo) o;
				if (!result.isSuccess()) {
					showToast(result.getMessage());
					return;
				}
				// The caller receives the local path of the JPEG, not the server's url.
				setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
				finish();
			}

			@Override
			public void onFailure(Throwable t) {
				removeProgressDialog();
				UIHelper.showToast(ClipActivity.this, t);
			}
		});
	}
}
