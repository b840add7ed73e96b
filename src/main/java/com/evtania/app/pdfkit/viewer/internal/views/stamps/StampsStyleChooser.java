/*
 * Lets the user choose how a stamp image is cut into seal slices across page edges, previews the
 * cut, and broadcasts the chosen settings. onCreate reads the stamp, three page-preview files and
 * the page count, size and scale, builds the style spinner and fragment, then starts
 * StampDecodeTask. Its decoded bitmaps go to applyBitmaps, which configures the fragment's shared
 * StampSlice and fills the previews. The fragment's controls edit that slice and redraw three
 * slice previews, and the accept item sends the slice before finishing. Saved state keeps the same
 * inputs, and a restore decodes again.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.ImageUtils;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Decoded bitmaps are owned here and recycled in onDestroy, not by the fragment that displays
 * them.
 */
public class StampsStyleChooser extends PDFThemedActivity {

	/** 图章笔迹 */
	public static final String FILE_STROKES_KEY = "file_strokes";
	/** 左中右预览图片文件（键后接序号 0、1、2） */
	public static final String IMAGE_PREVIEW_KEY = "image_preview";
	/**
	 * Key for the page count, read from the intent and written to saved state; the count decides
	 * which styles are offered and becomes the slice index.
	 */
	public static final String PAGES_COUNT_KEY = "pages_count";
	/**
	 * Key for the page size, a PointF handed to the StampSlice as its anchor point.
	 */
	public static final String PAGES_SIZE_KEY = "pages_size";
	/**
	 * Key for the page scale, passed unchanged to StampSlice.setPageScale.
	 */
	public static final String PAGES_SCALE_KEY = "pages_scale";

	/**
	 * Used only when the accept broadcast is sent.
	 */
	private SerializableSessionId sessionId;
	private StrokesItem strokes;
	/**
	 * Zero when the extra is missing, which leaves a single entry in the style spinner.
	 */
	private int pagesCount;
	private PointF pagesSize;
	private float pagesScale;
	/**
	 * Page-preview images for the left, center and right page; all three must be non-null or the
	 * activity closes with an error.
	 */
	private File leftStrokesFile, centerStrokesFile, rightStrokesFile;

	/**
	 * Filled by applyBitmaps in the order the decode task returns them: stroke image first, then
	 * left, center, right.
	 */
	private Bitmap strokesBitmap, leftPreviewBitmap, centerPreviewBitmap, rightPreviewBitmap;

	private StampsPlaceholderFragment stylesFragment;

	/**
	 * Runs asynchronously; the result arrives later through applyBitmaps on the main thread, so
	 * the fragment has no images until then.
	 */
	private void decodeStamps() {
		StampDecodeTask decodeTask = new StampDecodeTask(this);
		decodeTask.execute(leftStrokesFile, centerStrokesFile, rightStrokesFile);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// These two keys are literal strings rather than constants, so callers must use exactly
		// "session_id" and "strokes".
		this.sessionId = intent.getParcelableExtra("session_id");
		this.strokes = intent.getParcelableExtra("strokes");
		this.pagesCount = intent.getIntExtra(PAGES_COUNT_KEY, 0);
		this.pagesSize = intent.getParcelableExtra(PAGES_SIZE_KEY);
		this.pagesScale = intent.getFloatExtra(PAGES_SCALE_KEY, 0);
		// toFile turns a missing or non-File extra into null, which onCreate then treats as an
		// invalid stamp.
		this.leftStrokesFile  = toFile(intent.getSerializableExtra("strokes_file_left"));
		this.centerStrokesFile = toFile(intent.getSerializableExtra("strokes_file_center"));
		this.rightStrokesFile = toFile(intent.getSerializableExtra("strokes_file_right"));
	}

	/**
	 * Shows a short toast saying the stamp is invalid and closes the activity; used both for
	 * missing inputs and for a failed decode.
	 */
	private void showInvalidStampError() {
		Toast.makeText(this, "无效的图章", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected PDFActivityType getActivityType() {
		return PDFActivityType.STAMP_STYLE_PICKER;
	}

	@Override
	protected PDFUISpecification getUISpecification() {
		return getDefaultUISpecification();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps a touch outside the window from finishing the activity.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rhmo_stamps_style_chooser);

		readIntentExtras();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// Both styles are offered only for 3 to 20 pages inclusive; for example 2 or 21 pages give
		// a single-entry spinner.
		Spinner themeSpinner = findViewById(R.id.styles_spinner);
		themeSpinner.setAdapter(pagesCount >= 3 && pagesCount < 21
				? new StylesAdapter(toolbar.getContext(), new String[]{"单侧骑缝章", "对称骑缝章"})
				: new StylesAdapter(toolbar.getContext(), new String[]{"对称骑缝章"}));

		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is created on every onCreate and kept in stylesFragment, which applyBitmaps
		// and the accept action read.
		stylesFragment = new StampsPlaceholderFragment();
		fragmentManager.beginTransaction().replace(R.id.container, stylesFragment).commit();

		// onStyleSelected maps spinner position 0 to the paging style and any other position to
		// the symmetric style.
		themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections are not forwarded while the slice reports itself invalid; the style
				// is then set later by applyBitmaps.
				if (stylesFragment.getStampSlice().isValid()) {
					stylesFragment.onStyleSelected(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Any missing input ends the activity at once instead of starting the decode.
		if (strokes == null || leftStrokesFile == null || centerStrokesFile == null || rightStrokesFile ==null) {
			showInvalidStampError();
		} else {
			decodeStamps();
		}
	}

	/**
	 * Spinner adapter whose drop-down rows are inflated through ThemedSpinnerAdapter.Helper, so
	 * the list follows the drop-down theme set on it rather than only the toolbar context.
	 */
	private static class StylesAdapter extends ArrayAdapter<String> implements ThemedSpinnerAdapter {
			private final ThemedSpinnerAdapter.Helper mDropDownHelper;

			StylesAdapter(Context context, String[] objects) {
				super(context, android.R.layout.simple_list_item_1, objects);
				this.mDropDownHelper = new ThemedSpinnerAdapter.Helper(context);
			}

			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				View view;
				// Reuses a recycled row when one is given; otherwise inflates a new one with the
				// helper's themed inflater.
				if (convertView == null) {
					LayoutInflater inflater = this.mDropDownHelper.getDropDownViewInflater();
					view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
				} else {
					view = convertView;
				}

				TextView textView = view.findViewById(android.R.id.text1);
				String text = this.getItem(position);
				textView.setText(text);
				return view;
			}

			public Resources.Theme getDropDownViewTheme() {
				return this.mDropDownHelper.getDropDownViewTheme();
			}

			public void setDropDownViewTheme(@Nullable Resources.Theme theme) {
				this.mDropDownHelper.setDropDownViewTheme(theme);
			}
	}

	/**
	 * 图章样式选择
	 */
	public static class StampsPlaceholderFragment extends Fragment {

		/**
		 * Created in onCreateView and shared: the activity's spinner, applyBitmaps and the accept
		 * action all read or change it through getStampSlice.
		 */
		private StampSlice stampSlice;


		private ImageView leftPlaceholder, centerPlaceholder, rightPlaceholder;
		private RadioButton topRadio, centerRadio, bottomRadio;
		private AppCompatSeekBar widthSeekBar;
		private TextView widthLabel;
		private SwitchCompat directionSwitch, equalizeSwitch;
		private LinearLayout sideDirectionLayout, sideSizeLayout, sideWidthLayout;
		private FrameLayout rightPageLayout;
		/**
		 * Each drawer shows one slice over its page; refreshPreviews feeds all three together.
		 */
		private StampRepositionLayout leftDrawer, centerDrawer, rightDrawer;

		private HorizontalScrollView previewsScroll;

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater,
														 @Nullable final ViewGroup container,
														 Bundle savedInstanceState) {
			// The listeners below write to stampSlice, which is assigned only at the end of this
			// method; they act on user input after the view exists.
			View rootView = inflater.inflate(R.layout.rhmo_stamps_style_item, container, false);

			topRadio = rootView.findViewById(R.id.rhmo_add_top);
			centerRadio = rootView.findViewById(R.id.rhmo_add_center);
			bottomRadio = rootView.findViewById(R.id.rhmo_add_bottom);
			leftPlaceholder = rootView.findViewById(R.id.rhmo_page_left_image_placeholder);
			centerPlaceholder = rootView.findViewById(R.id.rhmo_page_center_image_placeholder);
			rightPlaceholder = rootView.findViewById(R.id.rhmo_page_right_image_placeholder);

			leftDrawer = rootView.findViewById(R.id.rhmo_page_left_image_drawer);
			centerDrawer = rootView.findViewById(R.id.rhmo_page_center_image_drawer);
			rightDrawer = rootView.findViewById(R.id.rhmo_page_right_image_drawer);

			sideDirectionLayout = rootView.findViewById(R.id.rhmo_side_dir);
			sideSizeLayout = rootView.findViewById(R.id.rhmo_side_size);
			sideWidthLayout = rootView.findViewById(R.id.rhmo_side_width);
			rightPageLayout = rootView.findViewById(R.id.rhmo_page_right);
			previewsScroll = rootView.findViewById(R.id.rhmo_previews_scroll);

			// The three radio buttons are kept exclusive by hand: checking one unchecks the
			// others, and those unchecks do nothing because each handler acts only when isChecked
			// is true.
			topRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						centerRadio.setChecked(false);
						bottomRadio.setChecked(false);
						stampSlice.setPosition(StampSlice.Position.TOP);
						refreshPreviews();
					}
				}
			});
			centerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						topRadio.setChecked(false);
						bottomRadio.setChecked(false);
						stampSlice.setPosition(StampSlice.Position.CENTER);
						refreshPreviews();
					}
				}
			});
			bottomRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						topRadio.setChecked(false);
						centerRadio.setChecked(false);
						stampSlice.setPosition(StampSlice.Position.BOTTOM);
						refreshPreviews();
					}
				}
			});

			directionSwitch = rootView.findViewById(R.id.rhmo_direction);
			// Set before the listener is attached, so this default fires no callback; it matches
			// the clockwise direction given to the slice below.
			directionSwitch.setChecked(true);
			directionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						stampSlice.setDirection(StampSlice.Direction.CLOCKWISE);
						directionSwitch.setText(getText(R.string.rhmo_stamp_direction_default));
					} else {
						stampSlice.setDirection(StampSlice.Direction.COUNTER_CLOCKWISE);
						directionSwitch.setText(getText(R.string.rhmo_stamp_direction_counter));
					}
					refreshPreviews();
				}
			});

			equalizeSwitch = rootView.findViewById(R.id.rhmo_eq_switch);
			widthSeekBar = rootView.findViewById(R.id.rhmo_width_seeker);
			widthLabel = rootView.findViewById(R.id.rhmo_width_label);

			// Off by default, so the seek bar's value sets the head slice width until equal widths
			// are chosen.
			equalizeSwitch.setChecked(false);
			equalizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Equal widths are encoded as a head slice width of 0, which makes
					// createSliceBitmaps cut all slices the same size.
					if (isChecked) {
						widthSeekBar.setActivated(false);
						widthSeekBar.setEnabled(false);
						widthLabel.setText("图章使用相同的可见宽度");

						stampSlice.setHeadSliceWidth(0);
					} else {
						widthSeekBar.setActivated(true);
						widthSeekBar.setEnabled(true);
						// Turning equal widths off takes the width from the seek bar's current
						// position rather than a default.
						int widthVal = widthSeekBar.getProgress();
						widthLabel.setText(formatWidthLabel(widthSeekBar.getProgress()));

						stampSlice.setHeadSliceWidth(widthVal);
					}
					refreshPreviews();
				}
			});

			// Set before the listener is attached, matching the 20 percent given to the slice
			// below.
			widthSeekBar.setProgress(20);
			widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Holds a minimum of 10: resetting to 10 calls this listener again with 10,
					// which then updates the label and the slice; dragging to 4, for example, ends
					// at 10 percent.
					if (progress < 10) {
						seekBar.setProgress(10);
					} else {
						widthLabel.setText(formatWidthLabel(progress));
						stampSlice.setHeadSliceWidth(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				// Previews are rebuilt only when the drag ends, not on every step, since each
				// rebuild cuts new bitmaps.
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					refreshPreviews();
				}
			});

			// Starting values for the slice; setPreviewBitmaps applies the same direction, width
			// and position again when images arrive.
			stampSlice = new StampSlice();
			stampSlice.setHeadSliceWidth(20);
			stampSlice.setDirection(StampSlice.Direction.CLOCKWISE);
			stampSlice.setPosition(StampSlice.Position.CENTER);
			stampSlice.setStyle(StampSlice.Style.SYM_ON_SIDE);

			return rootView;
		}

		/**
		 * Rebuilds the three slice previews from the slice's current style, direction, position,
		 * page scale and head width.
		 */
		private void refreshPreviews() {
			previewsScroll.setVisibility(View.VISIBLE);
			switch (stampSlice.getStyle()) {
				case SYM_ON_SIDE:
					// Symmetric slices: the left half goes to the left and right drawers and the
					// right half to the center drawer, and the center uses the opposite order.
					final Bitmap[] symOnSlices = createSliceBitmaps(true, null);
					// A null result means there is no usable bitmap yet; the previews are then
					// left as they were.
					if (symOnSlices != null && symOnSlices.length == 3) {
						leftDrawer.showSlice(symOnSlices[0],
							stampSlice.getPageScale(),
							stampSlice.getPosition(), StampSlice.Order.RIGHT);
						centerDrawer.showSlice(symOnSlices[1],
							stampSlice.getPageScale(),
							stampSlice.getPosition(), StampSlice.Order.LEFT);
						rightDrawer.showSlice(symOnSlices[2],
							stampSlice.getPageScale(),
							stampSlice.getPosition(), StampSlice.Order.RIGHT);
					}
					break;
				case PAGING_STAMP:
					final Bitmap[] pagingStampSlice = createSliceBitmaps(false, stampSlice.getDirection());
					if (pagingStampSlice != null && pagingStampSlice.length == 3) {
						// In paging style all three drawers share one order, chosen from the
						// direction.
						final boolean isClockwise = stampSlice.getDirection() == StampSlice.Direction.CLOCKWISE;
						leftDrawer.showSlice(pagingStampSlice[0],
							stampSlice.getPageScale(),
							stampSlice.getPosition(),
							isClockwise ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
						centerDrawer.showSlice(pagingStampSlice[1],
							stampSlice.getPageScale(),
							stampSlice.getPosition(),
							isClockwise ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
						rightDrawer.showSlice(pagingStampSlice[2],
							stampSlice.getPageScale(),
							stampSlice.getPosition(),
							isClockwise ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
					} else {
						// Paging slices are null when the bitmap is missing or a slice would be
						// zero pixels wide; the preview strip is then hidden.
						previewsScroll.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		}

		private String formatWidthLabel(int width) {
			return MessageFormat.format("第一页图章的可见宽度不低于{0}%", width);
		}

		/**
		 * Position 0 selects the paging style and shows its direction, size and width controls and
		 * the right page; any other position selects the symmetric style and hides them.
		 */
		private void onStyleSelected(int position) {
			if (position == 0) {
				stampSlice.setStyle(StampSlice.Style.PAGING_STAMP);

				sideDirectionLayout.setVisibility(View.VISIBLE);
				sideSizeLayout.setVisibility(View.VISIBLE);
				sideWidthLayout.setVisibility(View.VISIBLE);
				rightPageLayout.setVisibility(View.VISIBLE);

			} else {
				stampSlice.setStyle(StampSlice.Style.SYM_ON_SIDE);

				sideDirectionLayout.setVisibility(View.GONE);
				sideSizeLayout.setVisibility(View.GONE);
				sideWidthLayout.setVisibility(View.GONE);
				rightPageLayout.setVisibility(View.GONE);
			}
			// Scrolls back to the start so the first page of the new layout is in view.
			previewsScroll.scrollTo(0, 0);
			refreshPreviews();
		}

		/**
		 * Called by applyBitmaps after a successful decode; the whole stamp becomes the slice's
		 * bitmap and each page image that is non-null and not recycled fills its placeholder.
		 */
		public void setPreviewBitmaps(Bitmap wholeBitmap, Bitmap leftBitmap, Bitmap centerBitmap, Bitmap rightBitmap) {
			this.stampSlice.setBitmap(wholeBitmap);
			stampSlice.setDirection(StampSlice.Direction.CLOCKWISE);
			stampSlice.setHeadSliceWidth(20);
			stampSlice.setPosition(StampSlice.Position.CENTER);

			if (leftBitmap != null && !leftBitmap.isRecycled()) {
				leftPlaceholder.setImageBitmap(leftBitmap);
				leftPlaceholder.setVisibility(View.VISIBLE);
			}
			if (rightBitmap != null && !rightBitmap.isRecycled()) {
				rightPlaceholder.setImageBitmap(rightBitmap);
				rightPlaceholder.setVisibility(View.VISIBLE);
			}
			if (centerBitmap != null && !centerBitmap.isRecycled()) {
				centerPlaceholder.setImageBitmap(centerBitmap);
				centerPlaceholder.setVisibility(View.VISIBLE);
			}

			// Reapplies the style already set by applyBitmaps so the controls and previews match
			// it.
			onStyleSelected(stampSlice.getStyle().getTypeValue());
		}

		public StampSlice getStampSlice() {
			return stampSlice;
		}

		/**
		 * 将图章分成左中右三张图片
		 */
		private Bitmap[] createSliceBitmaps(boolean symSliceOnSide, @Nullable final StampSlice.Direction dir) {
			// Returns null when there is no usable stamp bitmap; otherwise three new bitmaps in
			// left, center, right drawer order.
			final Bitmap bitmap = stampSlice.getBitmap();
			if (bitmap == null || bitmap.isRecycled()) return null;

			final int height = bitmap.getHeight();

			Bitmap[] sides;
			if (symSliceOnSide) {
				// A width of 201 gives halves of 100 pixels at x 0 and x 100; the last odd column
				// is dropped.
				final int halfWidth = bitmap.getWidth() / 2;

				final Bitmap left = Bitmap.createBitmap(bitmap, 0, 0, halfWidth, height);
				final Bitmap right = Bitmap.createBitmap(bitmap, halfWidth, 0, halfWidth, height);

				// The left half is reused for the third page, so the array holds only two distinct
				// bitmaps.
				sides = new Bitmap[]{left, right, left};
			} else {
				final int bmpWidth = bitmap.getWidth();
				if (stampSlice.getHeadSliceWidth() != 0) {

					// The head width is a percentage of the stamp; a 400 pixel stamp at 20 percent
					// has an 80 pixel head and 320 pixels left for the other pages.
					final int headSliceWidth = Math.round(bmpWidth * (stampSlice.getHeadSliceWidth() / 100.0f));
					final int contentWidth = bmpWidth - headSliceWidth;
					// The remainder is divided by the slice index, set from the page count; 320
					// over 4 gives 80 pixels.
					final int updateSliceWidth = Math.round(contentWidth / stampSlice.getSliceIndex());
					// A zero width would make Bitmap.createBitmap throw, so the caller gets null
					// instead.
					if (updateSliceWidth == 0) return null;

					// Counter-clockwise cuts from the left edge: with the numbers above, the head
					// is x 0 to 79, then 80 to 159 and 160 to 239.
					if (StampSlice.Direction.COUNTER_CLOCKWISE == dir) {
						final Bitmap left = Bitmap.createBitmap(bitmap, 0, 0, headSliceWidth, height);
						final Bitmap center = Bitmap.createBitmap(bitmap, headSliceWidth, 0, updateSliceWidth, height);
						final Bitmap right = Bitmap.createBitmap(bitmap, headSliceWidth + updateSliceWidth, 0, updateSliceWidth, height);
						sides = new Bitmap[]{left, center, right};
					} else {
						// Clockwise cuts from the right edge: the head is x 320 to 399, then 240
						// to 319 and 160 to 239, and the head comes first in the array.
						final Bitmap right = Bitmap.createBitmap(bitmap, contentWidth, 0, headSliceWidth, height);
						final Bitmap center = Bitmap.createBitmap(bitmap, contentWidth - updateSliceWidth, 0, updateSliceWidth, height);
						final Bitmap left = Bitmap.createBitmap(bitmap, contentWidth - updateSliceWidth * 2, 0, updateSliceWidth, height);
						sides = new Bitmap[]{right, center, left};
					}
				} else {
					// Without a head width every slice has the same size; 400 pixels over 4 gives
					// 100.
					final int sliceWidth = Math.round(bmpWidth / stampSlice.getSliceIndex());
					if (sliceWidth == 0) return null;

					if (StampSlice.Direction.COUNTER_CLOCKWISE == dir) {
						final Bitmap left = Bitmap.createBitmap(bitmap, 0, 0, sliceWidth, height);
						final Bitmap center = Bitmap.createBitmap(bitmap, sliceWidth, 0, sliceWidth, height);
						// Offsets are capped at the bitmap width here and kept from going below 0
						// in the clockwise branch; for 100 pixel slices counter-clockwise cuts
						// start at 0, 100 and 200, clockwise ones at 300, 200 and 100.
						final Bitmap right = Bitmap.createBitmap(bitmap, Math.min((sliceWidth * 2), bmpWidth), 0, sliceWidth, height);
						sides = new Bitmap[]{left, center, right};
					} else {
						final Bitmap right = Bitmap.createBitmap(bitmap, bmpWidth - sliceWidth, 0, sliceWidth, height);
						final Bitmap center = Bitmap.createBitmap(bitmap, Math.max(0, bmpWidth - sliceWidth * 2), 0, sliceWidth, height);
						final Bitmap left = Bitmap.createBitmap(bitmap, Math.max(0, bmpWidth - sliceWidth * 3), 0, sliceWidth, height);
						sides = new Bitmap[]{right, center, left};
					}
				}
			}

			return sides;
		}

	} // end fragment

	/**
	 * Decodes the stroke image and the three page previews on a background thread and returns them
	 * in that order, or null on any failure.
	 */
	public static class StampDecodeTask extends AsyncTask<File, Void, Bitmap[]> {
		/**
		 * Held weakly so a pending task does not keep a finished activity reachable; both the
		 * background step and the result step stop quietly once it is gone.
		 */
		private WeakReference<StampsStyleChooser> activityRef;
		StampDecodeTask(StampsStyleChooser activity) {
			this.activityRef = new WeakReference<>(activity);
		}
		@Override
		protected Bitmap[] doInBackground(File... params) {
			final StampsStyleChooser activity = activityRef.get();
			if (activity == null) {
				return null;
			}

			// Read on the background thread; placeholder items are decoded as plain images, others
			// through the stroke decoder.
			StrokesItem item = activity.strokes;
			final File file = item.getDataFile();
			try {
				return new Bitmap[] {
					item.isPlaceholder() ? ImageUtils.decodeFile(file) : ImageUtils.decodeStrokeFile(file),
					ImageUtils.decodeFile(params[0]),
					ImageUtils.decodeFile(params[1]),
					ImageUtils.decodeFile(params[2])
				};
			} catch (Exception ignore) {
				// Any decode exception yields null, which applyBitmaps turns into the
				// invalid-stamp error.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap[] result) {
			if (activityRef != null) {
				final StampsStyleChooser activity = activityRef.get();
				if (activity != null) {
					activity.applyBitmaps(result);
				}
			}
		}
	}

	/**
	 * Returns the value only when it is a File; null or any other type yields null.
	 */
	private File toFile(Serializable value) {
		File file = null;
		if (value != null && value instanceof File) {
			file = (File) value;
		}
		return file;
	}

	/**
	 * Null entries are skipped, so bitmaps that were never decoded cause no error here.
	 */
	private void recycleBitmaps(Bitmap ...bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.rhmo_stamps_style_chooser, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the four decoded bitmaps; the slice bitmaps made by createSliceBitmaps are not
		// part of this list.
		recycleBitmaps(strokesBitmap, leftPreviewBitmap, centerPreviewBitmap,rightPreviewBitmap);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Accept sends the strokes and the fragment's current slice as one batch-save event for
		// this session, then closes the chooser.
		if (id == R.id.action_accept) {
			PDFStampSlicesBatchSaveEvent event = new PDFStampSlicesBatchSaveEvent(strokes, stylesFragment.getStampSlice());
			InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_STAMP_BATCH_ADD_SIDES, event, sessionId);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	/**
	 * Stores the same inputs onCreate reads from the intent, under this class's own keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(FILE_STROKES_KEY, strokes);
		// The keys are the prefix plus an index, so the files are stored as "image_preview0",
		// "image_preview1" and "image_preview2".
		outState.putSerializable(IMAGE_PREVIEW_KEY + 0, leftStrokesFile);
		outState.putSerializable(IMAGE_PREVIEW_KEY + 1, centerStrokesFile);
		outState.putSerializable(IMAGE_PREVIEW_KEY + 2, rightStrokesFile);

		outState.putParcelable(PAGES_SIZE_KEY, pagesSize);
		outState.putInt(PAGES_COUNT_KEY, pagesCount);
		outState.putFloat(PAGES_SCALE_KEY, pagesScale);
	}

	/**
	 * Restoring repeats onCreate's check and starts another decode with the restored inputs.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		strokes = savedInstanceState.getParcelable(FILE_STROKES_KEY);
		leftStrokesFile = toFile(savedInstanceState.getSerializable(IMAGE_PREVIEW_KEY + 0));
		centerStrokesFile = toFile(savedInstanceState.getSerializable(IMAGE_PREVIEW_KEY + 1));
		rightStrokesFile = toFile(savedInstanceState.getSerializable(IMAGE_PREVIEW_KEY + 2));

		pagesCount = savedInstanceState.getInt(PAGES_COUNT_KEY, 0);
		pagesSize = savedInstanceState.getParcelable(PAGES_SIZE_KEY);
		pagesScale = savedInstanceState.getFloat(PAGES_SCALE_KEY, 0);

		if (strokes == null || leftStrokesFile == null || centerStrokesFile == null || rightStrokesFile == null) {
			showInvalidStampError();
		} else {
			decodeStamps();
		}
	}

	/**
	 * Receives the decode result on the main thread; the four indices follow the order built in
	 * doInBackground.
	 */
	private void applyBitmaps(Bitmap[] bitmaps) {
		if (bitmaps == null || bitmaps.length == 0) {
			showInvalidStampError();
		} else {
			strokesBitmap = bitmaps[0];
			leftPreviewBitmap = bitmaps[1];
			centerPreviewBitmap = bitmaps[2];
			rightPreviewBitmap = bitmaps[3];

			StampSlice stampSlice = stylesFragment.getStampSlice();
			// The slice takes the page scale, uses the page count as its slice index and the page
			// size as its anchor point.
			stampSlice.setPageScale(pagesScale);
			stampSlice.setSliceIndex(pagesCount);
			stampSlice.setAnchorPoint(pagesSize);
			// Same 3 to 20 page range as the spinner: 5 pages start in paging style, while 2 or 21
			// start in symmetric style.
			stampSlice.setStyle(pagesCount >= 3 && pagesCount < 21
				? StampSlice.Style.PAGING_STAMP : StampSlice.Style.SYM_ON_SIDE);

			// Handing the images on triggers the style update and the first preview rebuild.
			stylesFragment.setPreviewBitmaps(strokesBitmap, leftPreviewBitmap, centerPreviewBitmap, rightPreviewBitmap);
		}
	}
}
