/*
 * Builds the PDF editor's insert tab, which holds a draw-mode toggle, pen colour and width
 * controls, and clear and save buttons that appear only while drawing. User actions become
 * internal events sent through broadcastEvent. Events that arrive through onInternalEvent switch
 * the tab between a read layout and a free-draw layout. The current mode is kept as a ViewMode in
 * the draw-mode button's tag, and the toggle reads it to choose the next mode. The nested
 * SettingsUI opens the pen colour and width dialogs and reports the result through the editor
 * activity.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawClearEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedRequest;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeRequest;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeResponse;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampFileChooseEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.ViewUtils;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.view.color.ColorPickerDialog;
import com.evtania.app.view.color.ColorPickerDialogListenerAdapter;
import com.evtania.app.vm.ViewMode;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class PDFNavInsertTabFragment extends PlaceholderFragment {


    /**
     * Toggles between read and free-draw mode; its tag holds the current ViewMode, so the other
     * methods must keep that tag in step with the label.
     */
    private PDFNavTabButton drawModeButton;

    private PDFNavTabButton lineColorButton;

    private PDFNavTabButton lineWeightButton;

    private PDFNavTabButton clearDrawButton;

    private PDFNavTabButton saveDrawButton;

    /**
     * These spacers and the divider hidden below are switched together with the clear and save
     * buttons, so the row collapses to nothing while not drawing.
     */
    private Space spaceBeforeClear;

    private Space spaceAfterDraw;

    private Space spaceAfterSave;

    private FrameLayout dividerAfterSave;

    /**
     * Option types 1 to 5 are the keys that onOptionSelected of the colour button maps to RED,
     * BLUE, YELLOW, MAGENTA and WHITE, so order and numbers must stay in step with that switch.
     */
    private List<PDFNavTabButton.ButtonOptions> colorOptions() {
        //color
        final List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("红色", 1));
        options.add(new PDFNavTabButton.ButtonOptions("蓝色", 2));
        options.add(new PDFNavTabButton.ButtonOptions("黄色", 3));
        options.add(new PDFNavTabButton.ButtonOptions("紫色", 4));
        options.add(new PDFNavTabButton.ButtonOptions("白色", 5));

        return options;
    }

    /**
     * Option types 1 to 3 map to widths 1, 3.5 and 7.0 in the weight button's onOptionSelected; a
     * changed number here must be changed there too.
     */
    private List<PDFNavTabButton.ButtonOptions> lineWeightOptions() {

        final List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("最小的笔宽", 1));
        options.add(new PDFNavTabButton.ButtonOptions("标准宽度", 2));
        options.add(new PDFNavTabButton.ButtonOptions("最大的笔宽", 3));
        return options;
    }

    private List<PDFNavTabButton.ButtonOptions> stampOptions() {
        final List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("插入印章", 1));

        return options;
    }

    private List<PDFNavTabButton.ButtonOptions> annotationOptions() {
        final List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("批注设定", 1));

        return options;
    }

    /**
     * Sent each time free-draw mode is entered; the answer returns as STYLUS_SUPPORT_RESPONSE and
     * goes to applyStylusSupport.
     */
    private void requestStylusSupport() {
        broadcastEvent(PDFSDKInternalEvent.STYLUS_SUPPORT_REQUEST,
                new StylusSupportedRequest(PDFNavInsertTabFragment.class.getName()));
    }

    private void showPenColorSettings() {
        SettingsUI.showPenColorSettingsInternal(getActivity());
    }

    private void showPenWidthSettings() {
        SettingsUI.showPenWidthSettingsInternal(getActivity());
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.rhmo_pdf_editor_nav_tab_insert;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String chosenFile = data.getStringExtra("ResultFile");
            if (chosenFile != null) {
                final File stampImageFile = new File(chosenFile);
                final PDFViewStampModeEvent stampModeEvent = new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.ENTER);
                stampModeEvent.setStampItem(StrokesItem.placeholder(stampImageFile));
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, stampModeEvent);
            }
        }
    }

    @Override
    public void onDetach() {
        // The buttons are released before super.onDetach so they are torn down while the fragment
        // is still attached.
        UIHelper.destroyNavButtons(clearDrawButton, saveDrawButton, lineWeightButton, lineColorButton, drawModeButton);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must be looked up before setExtraControlsVisible and the bindings below,
        // because those calls dereference the fields straight away.
        super.onViewCreated(view, savedInstanceState);
        //Draw
        drawModeButton = view.findViewById(R.id.insert_eink);
        lineColorButton = view.findViewById(R.id.insert_eink_line_color);
        lineWeightButton = view.findViewById(R.id.insert_eink_line_weight);
        clearDrawButton = view.findViewById(R.id.insert_eink_clear_draw);
        saveDrawButton = view.findViewById(R.id.insert_eink_save_draw);
        spaceBeforeClear = view.findViewById(R.id.space_before_clear_draw);
        spaceAfterDraw = view.findViewById(R.id.space_after_draw);
        spaceAfterSave = view.findViewById(R.id.space_after_save);
        dividerAfterSave = view.findViewById(R.id.divider_after_save);

        clearDrawButton.setLabelText("重 写");
        clearDrawButton.setIconResource(R.drawable.ic_delete_sweep_black_24dp);
        saveDrawButton.setLabelText("保存批注");
        saveDrawButton.setIconResource(R.drawable.ic_save_black_24dp);

        // Clear and save start disabled and hidden; only enterFreeDrawMode enables them.
        ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);

        setExtraControlsVisible(false);

        bindButtonEvent(clearDrawButton, PDFSDKInternalEvent.ANNOTATION_DRAW_CLEAR, new PDFViewDrawClearEvent(PDFNavInsertTabFragment.class.getName()), new Runnable() {
            @Override
            public void run() {
                broadcastViewStatus("批注已清除");
            }
        });
        // After a save is requested, the tab drops back to read mode without re-broadcasting and
        // keeps save disabled until drawing starts again.
        bindButtonEvent(saveDrawButton, PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE, new PDFViewDrawSaveEvent(PDFNavInsertTabFragment.class.getName(),
                        PDFViewDrawSaveEvent.DEFAULT_SAVE_MODE),
                new Runnable() {
                    @Override
                    public void run() {
                        enterReadMode(false);
                        ViewUtils.disableNavTabButtons(saveDrawButton);
                        broadcastViewStatus("正在保存批注数据");
                    }
                });

        drawModeButton.setIconResource(R.drawable.ic_rhmo_stylus);
        drawModeButton.setLabelResId(R.string.rhmo_label_insert_annotation);
        drawModeButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {
                // A missing or non-ViewMode tag, as before any mode has been set, counts as READ,
                // so the first click enters free-draw mode.
                ViewMode viewMode = drawModeButton.getTag() instanceof ViewMode ? (ViewMode) drawModeButton.getTag() : ViewMode.READ;

                if (viewMode.equals(ViewMode.FREE_DRAW)) {
                    // The argument is true here because this is a local click, so the mode change
                    // is announced to the rest of the editor.
                    enterReadMode(true);
                } else {
                    enterFreeDrawMode(true);
                }

            }

            @Override
            public void onOptionSelected(int optionType) {

            }
        });

        lineColorButton.setLabelText("笔颜色");
        lineColorButton.setIconResource(R.drawable.ic_format_color_fill_black_24dp);
        lineColorButton.setOptions(colorOptions());
        lineColorButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {

                showPenColorSettings();

            }

            @Override
            public void onOptionSelected(int optionType) {
                // The stored colour is only a fallback and is kept only for an option type outside
                // 1 to 5; for example, type 3 always sends Color.YELLOW whatever is stored.
                int color = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("rhmo_pdf_ink_color",
                        Color.DKGRAY);
                switch (optionType) {
                    case 1:
                        color = Color.RED;
                        break;
                    case 2:
                        color = Color.BLUE;
                        break;
                    case 3:
                        color = Color.YELLOW;
                        break;
                    case 4:
                        color = Color.MAGENTA;
                        break;
                    case 5:
                        color = Color.WHITE;
                        break;
                }
                broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET, new PDFViewDrawLineColorChangedEvent(color));
            }
        });

        lineWeightButton.setLabelText("线条宽度");
        lineWeightButton.setIconResource(R.drawable.ic_line_weight_black_24dp);
        lineWeightButton.setOptions(lineWeightOptions());
        lineWeightButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {

                showPenWidthSettings();

            }

            @Override
            public void onOptionSelected(int optionType) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                // As with colour, the stored width of 7.0 by default survives only for an option
                // type outside 1 to 3; type 2 sends 3.5.
                float width = sp.getFloat("rhmo_pdf_ink_width", 7.0f);
                switch (optionType) {
                    case 1:
                        width = 1f;
                        break;
                    case 2:
                        width = 3.5f;
                        break;
                    case 3:
                        width = 7.0f;
                        break;
                }
                broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET, new PDFViewDrawLineWeightChangedEvent(width));
                broadcastViewStatus("笔宽已设定");
            }
        });

    }

    /**
     * When visible is false, the GONE visibility removes the spacers and divider from layout, not
     * just from sight, so the remaining buttons close up.
     */
    private void setExtraControlsVisible(boolean visible) {
        if (visible) {
            clearDrawButton.showOptionsIfAny();
            saveDrawButton.showOptionsIfAny();
        } else {
            clearDrawButton.hide();
            saveDrawButton.hide();
        }
        spaceBeforeClear.setVisibility(visible ? View.VISIBLE : View.GONE);
        spaceAfterDraw.setVisibility(visible ? View.VISIBLE : View.GONE);
        spaceAfterSave.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerAfterSave.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReset() {
        // The reply arrives later as CONTENT_MODE_RESPONSE and is applied in applyContentMode, so
        // reset state depends on the viewer answering.
        broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_REQUEST, new PDFViewContentModeRequest(PDFNavInsertTabFragment.class.getName()));
    }

    @Override
    public String getTitle() {
        return "插 入";
    }

    @Override
    protected void onInternalEvent(PDFSDKInternalEvent eventType, Parcelable dataClip) {
        // Each case casts dataClip to the type that event is expected to carry, so a mismatched
        // payload throws ClassCastException; event types not listed are ignored.
        switch (eventType) {
            case CONTENT_MODE_RESPONSE:
                applyContentMode((PDFViewContentModeResponse) dataClip);
                break;
            case SET_READ_MODE:
                applyReadMode((PDFViewReadModeEvent) dataClip);
                break;
            case SET_READ_ONLY_MODE:
                applyReadOnlyMode((PDFViewReadOnlyModeEvent) dataClip);
                break;
            case SET_CONTENT_MODE:
                applyContentModeEvent((PDFViewContentModeEvent) dataClip);
                break;
            case SET_FREE_DRAW_MODE:
                applyFreeDrawMode((PDFViewFreeDrawModeEvent) dataClip);
                break;
            case SET_STAMP_MODE:
                applyStampMode((PDFViewStampModeEvent) dataClip);
                break;
            case STAMP_IMAGE_FILE_CHOOSE:
                onStampFileChosen((PDFStampFileChooseEvent) dataClip);
                break;
            case STYLUS_SUPPORT_RESPONSE:
                applyStylusSupport((StylusSupportedResponseEvent) dataClip);
                break;
        }
    }

    public void applyContentMode(final PDFViewContentModeResponse modeResponse) {
        // Drawing and Viewing/Selecting reuse the enter methods with broadcast false, since this
        // only mirrors a mode the viewer already reported. STAMPING disables all five buttons. Any
        // other mode re-enables the draw controls but keeps clear and save off.
        switch (modeResponse.getContentMode()) {
            case Drawing:
                enterFreeDrawMode(false);
                break;
            case STAMPING:
                ViewUtils.disableNavTabButtons(drawModeButton, lineColorButton, lineWeightButton, clearDrawButton, saveDrawButton);

                break;
            case Viewing:
            case Selecting:
                enterReadMode(false);
                break;
            default:
                ViewUtils.enableNavTabButtons(drawModeButton, lineColorButton, lineWeightButton);
                ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);
                break;
        }
    }

    /**
     * This and the two handlers below react to a mode already set elsewhere, so they pass false
     * and do not send SET_READ_MODE back out.
     */
    public void applyReadMode(PDFViewReadModeEvent viewModeEvent) {
        enterReadMode(false);
    }

    public void applyReadOnlyMode(PDFViewReadOnlyModeEvent viewModeEvent) {
        enterReadMode(false);
    }

    public void applyContentModeEvent(PDFViewContentModeEvent modeRequest) {
        enterReadMode(false);
    }

    /**
     * Resets the tab to its read layout; when broadcast is true it also asks the viewer to switch,
     * and in every case it relabels the toggle and stores READ in its tag for the next click.
     */
    private void enterReadMode(boolean broadcast) {
        setExtraControlsVisible(false);
        ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);
        if (broadcast) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        }
        drawModeButton.setLabelText("全文批注");
        drawModeButton.setTag(ViewMode.READ);
    }

    public void applyFreeDrawMode(PDFViewFreeDrawModeEvent viewModeEvent) {
        enterFreeDrawMode(false);
    }

    public void applyStampMode(PDFViewStampModeEvent viewModeEvent) {
        // EXIT enables only the three drawing controls; clear and save keep whatever state they
        // had, so they come back only through enterFreeDrawMode.
        switch (viewModeEvent.getType()) {
            case ENTER:
                ViewUtils.disableNavTabButtons(drawModeButton, lineColorButton, lineWeightButton, clearDrawButton,
                        saveDrawButton);
                break;
            case EXIT:
                ViewUtils.enableNavTabButtons(drawModeButton, lineColorButton, lineWeightButton);
                break;
        }
    }

    public void applyStylusSupport(final StylusSupportedResponseEvent supportedResponse) {

        if (getActivity() instanceof PDFEditorMainActivity) {
            final PDFSettings pdfSettings = ((PDFEditorMainActivity) getActivity()).getSettings();
            if (pdfSettings != null) {
                final PDFUISpecification spec = pdfSettings.getUiSpecification();
                if (spec != null) {
                    spec.isNightMode();
                }
            }
        }
    }

    /**
     * With broadcast true it announces free draw and also sends a stamp EXIT so stamp mode ends
     * when drawing begins. The label, the FREE_DRAW tag and the stylus request happen in both
     * cases.
     */
    private void enterFreeDrawMode(boolean broadcast) {
        setExtraControlsVisible(true);
        ViewUtils.enableNavTabButtons(clearDrawButton, saveDrawButton);
        if (broadcast) {
            broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
            broadcastViewStatus("全文批注");
            broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
        }
        drawModeButton.setLabelText("退出全文批注");
        drawModeButton.setTag(ViewMode.FREE_DRAW);
        requestStylusSupport();
    }

    private void onStampFileChosen(final PDFStampFileChooseEvent event) {

    }

    public static class SettingsUI {

        /**
         * Opens a preset-only colour picker that starts from the stored ink colour, dark grey if
         * none is stored; the choice is broadcast only when the activity is a
         * PDFEditorMainActivity.
         */
        public static void showPenColorSettingsInternal(final Activity activity) {
            ColorPickerDialog.newBuilder()
                    .setDialogType(1).setAllowCustom(false)
                    .setColor(PreferenceManager.getDefaultSharedPreferences(activity).getInt("rhmo_pdf_ink_color", Color.DKGRAY))
                    .setShowColorShades(true)
                    .setColorPickerDialogListener(new ColorPickerDialogListenerAdapter() {
                        @Override
                        public void onColorSelected(int dialogId, int color) {
                            if (activity instanceof PDFEditorMainActivity) {
                                ((PDFEditorMainActivity) activity)
                                        .broadcastInternalEvent(
                                                PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET,
                                                new PDFViewDrawLineColorChangedEvent(color));

                                ((PDFEditorMainActivity) activity).showStatusMessage("批注颜色已设定");
                            }
                        }
                    })
                    .show(activity);
        }

        /**
         * The stored width is a float but the seek bar takes an int, so it is truncated: a stored
         * 3.5 shows as "3.5" in the label while the bar sits at 3.
         */
        public static void showPenWidthSettingsInternal(final Activity activity) {
            final View view = LayoutInflater.from(activity).inflate(R.layout.rhmo_pdf_editor_draw_line_weight,
                    null);
            final SeekBar bar = view.findViewById(R.id.rhmo_line_weight_seekbar);
            final TextView label = view.findViewById(R.id.rhmo_line_weight_label);
            float inkSizeCached = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getFloat("rhmo_pdf_ink_width", 7f);
            label.setText(MessageFormat.format("当前笔宽为{0}px(像素)", inkSizeCached));
            bar.setProgress((int) inkSizeCached);

            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    label.setText(MessageFormat.format("当前笔宽为{0}px(像素)", progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bar may reach 0, so releasing it below 1 snaps it back to 1; the label
                    // already updated by onProgressChanged then shows 1 again.
                    if (seekBar.getProgress() < 1) {
                        seekBar.setProgress(1);
                    }
                }
            });

            new AlertDialog.Builder(activity)
                    .setView(view).setTitle("笔宽")
                    .setPositiveButton("选取笔宽", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int progress = bar.getProgress();
                            // Clamped here again because the bar can still read 0 if the dialog is
                            // confirmed without a drag ending on it, for example when the stored
                            // width was below 1.
                            progress = progress == 0 ? 1 : progress;
                            if (activity instanceof PDFEditorMainActivity) {
                                ((PDFEditorMainActivity) activity)
                                        .broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET,
                                                new PDFViewDrawLineWeightChangedEvent(progress));
                                ((PDFEditorMainActivity) activity).showStatusMessage("笔宽已设定");
                            }
                        }
                    })
                    .show();

        }


    }

}
