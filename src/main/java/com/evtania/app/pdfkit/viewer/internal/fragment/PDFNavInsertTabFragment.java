/*
 * Runs the insert tab of the PDF editor's navigation bar: a toggle between free-draw and read
 * mode, pen color and pen width buttons, and clear and save buttons that exist only in free-draw
 * mode. User actions go out through broadcastEvent; mode changes made elsewhere come back through
 * onEvent, which hands each payload to a handler that calls enterFreeDrawMode or enterReadMode
 * with isUserAction false, so the tab only updates its own UI. The current mode lives as a
 * ViewMode tag on the insert button. onViewCreated must run before any handler, because every
 * handler uses the view fields it assigns; onContentReady then asks for the current mode so the
 * tab can catch up. SettingsUI holds static color and width dialogs that broadcast through
 * PDFEditorMainActivity.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
     * Toggle between free-draw and read mode; its tag holds the ViewMode the tab is currently in,
     * and the click listener reads that tag back.
     */
    private PDFNavTabButton insertButton;
    private PDFNavTabButton lineColorButton;
    private PDFNavTabButton lineWeightButton;
    private PDFNavTabButton clearDrawButton;
    private PDFNavTabButton saveDrawButton;
    /**
     * These spacers and the divider are shown or hidden together with the clear and save buttons
     * in setNavButtonsEnabled.
     */
    private Space spaceBeforeClearDraw;
    private Space spaceAfterDraw;
    private Space spaceAfterSave;
    private FrameLayout dividerAfterSave;

    /**
     * Preset pen colors. The color listener's switch handles indexes 1 to 5 only, so an added
     * entry needs a matching case there or it falls back to the stored color.
     */
    private List<PDFNavTabButton.ButtonOptions> createPenColorOptions() {
        List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("红色", 1));
        options.add(new PDFNavTabButton.ButtonOptions("蓝色", 2));
        options.add(new PDFNavTabButton.ButtonOptions("黄色", 3));
        options.add(new PDFNavTabButton.ButtonOptions("紫色", 4));
        options.add(new PDFNavTabButton.ButtonOptions("白色", 5));
        return options;
    }

    /**
     * Preset pen widths. The width listener maps indexes 1, 2 and 3 to 1.0f, 3.5f and 7.0f; any
     * other index keeps the stored width.
     */
    private List<PDFNavTabButton.ButtonOptions> createPenWidthOptions() {
        List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("最小的笔宽", 1));
        options.add(new PDFNavTabButton.ButtonOptions("标准宽度", 2));
        options.add(new PDFNavTabButton.ButtonOptions("最大的笔宽", 3));
        return options;
    }

    private List<PDFNavTabButton.ButtonOptions> createStampOptions() {
        List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("插入印章", 1));
        return options;
    }

    private List<PDFNavTabButton.ButtonOptions> createAnnotationOptions() {
        List<PDFNavTabButton.ButtonOptions> options = new ArrayList<>();
        options.add(new PDFNavTabButton.ButtonOptions("批注设定", 1));
        return options;
    }

    /**
     * Shows and enables clear and save, relabels the toggle and tags it FREE_DRAW. Only a user
     * action broadcasts the mode change, a status text and a stamp EXIT, so calls made from event
     * handlers never send the event they are reacting to back out. A stylus-support request is
     * sent in both cases.
     */
    private void enterFreeDrawMode(boolean isUserAction) {
        setNavButtonsEnabled(true);
        ViewUtils.enableNavTabButtons(clearDrawButton, saveDrawButton);
        if (isUserAction) {
            broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
            broadcastViewStatus("全文批注");
            // Leaving stamping whenever drawing starts; when this fragment receives the EXIT,
            // onStampModeEvent re-enables the toggle, color and width buttons.
            broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
        }
        insertButton.setLabelText("退出全文批注");
        insertButton.setTag(ViewMode.FREE_DRAW);
        requestStylusSupport();
    }

    /**
     * Reverse of enterFreeDrawMode: hides and disables clear and save and tags the toggle READ.
     * SET_READ_MODE is broadcast only for a user action. No stylus request is sent here.
     */
    private void enterReadMode(boolean isUserAction) {
        setNavButtonsEnabled(false);
        ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);
        if (isUserAction) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        }
        insertButton.setLabelText("全文批注");
        insertButton.setTag(ViewMode.READ);
    }

    private void requestStylusSupport() {
        // The request carries this class name as the requester. The reply arrives as
        // STYLUS_SUPPORT_RESPONSE.
        broadcastEvent(PDFSDKInternalEvent.STYLUS_SUPPORT_REQUEST, new StylusSupportedRequest(getClass().getName()));
    }

    private void showPenColorSettings() {
        SettingsUI.showPenColorSettingsInternal(getActivity());
    }

    private void showPenWidthSettings() {
        SettingsUI.showPenWidthSettingsInternal(getActivity());
    }

    private void onStampFileChoose(PDFStampFileChooseEvent payload) {
    }

    /**
     * Changes visibility only. Enabled state is set separately through ViewUtils, so callers such
     * as enterFreeDrawMode and onViewCreated do both.
     */
    private void setNavButtonsEnabled(boolean value) {
        if (value) {
            clearDrawButton.show();
            saveDrawButton.show();
        } else {
            clearDrawButton.hide();
            saveDrawButton.hide();
        }
        spaceBeforeClearDraw.setVisibility(value ? View.VISIBLE : View.GONE);
        spaceAfterDraw.setVisibility(value ? View.VISIBLE : View.GONE);
        spaceAfterSave.setVisibility(value ? View.VISIBLE : View.GONE);
        dividerAfterSave.setVisibility(value ? View.VISIBLE: View.GONE);
    }

    /**
     * Any content-mode event puts the tab back in its read state without broadcasting.
     */
    public void onContentModeEvent(PDFViewContentModeEvent payload) {
        enterReadMode(false);
    }

    /**
     * Reply to the request sent in onContentReady. Drawing and the viewing or selecting modes
     * reuse the enter methods without re-broadcasting. Stamping disables all five buttons. Any
     * other mode re-enables the three main buttons and disables clear and save, but leaves their
     * visibility unchanged.
     */
    public void onContentModeResponse(PDFViewContentModeResponse payload) {
        switch (payload.getReaderMode()) {
            case Drawing:
                enterFreeDrawMode(false);
                break;
            case STAMPING:
                ViewUtils.disableNavTabButtons(insertButton, lineColorButton, lineWeightButton, clearDrawButton, saveDrawButton);
                break;
            case Viewing:
            case Selecting:
                enterReadMode(false);
                break;
            default:
                ViewUtils.enableNavTabButtons(insertButton, lineColorButton, lineWeightButton);
                ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);
        }
    }

    public void onFreeDrawModeEvent(PDFViewFreeDrawModeEvent payload) {
        enterFreeDrawMode(false);
    }

    public void onReadModeEvent(PDFViewReadModeEvent payload) {
        enterReadMode(false);
    }

    public void onReadOnlyModeEvent(PDFViewReadOnlyModeEvent payload) {
        enterReadMode(false);
    }

    /**
     * ENTER disables every button. EXIT re-enables only the toggle, color and width buttons, so
     * clear and save stay as they were. Other types are ignored.
     */
    public void onStampModeEvent(PDFViewStampModeEvent payload) {
        switch (payload.getType()) {
            case ENTER:
                ViewUtils.disableNavTabButtons(insertButton, lineColorButton, lineWeightButton, clearDrawButton, saveDrawButton);
                break;
            case EXIT:
                ViewUtils.enableNavTabButtons(insertButton, lineColorButton, lineWeightButton);
                break;
        }
    }

    public void onStylusSupportResponse(StylusSupportedResponseEvent payload) {
        if (getActivity() instanceof PDFEditorMainActivity) {
            PDFSettings settings = ((PDFEditorMainActivity) getActivity()).getSettings();
            if (settings != null) {
                PDFUISpecification uiSpecification = settings.getUiSpecification();
                if (uiSpecification != null) {
                    uiSpecification.isNightMode();
                }
            }
        }
    }

    /**
     * Routes by event type and casts the payload to the class that belongs to it; a payload of a
     * different class would throw ClassCastException. Event types not listed here are ignored.
     */
    @Override
    protected void onEvent(PDFSDKInternalEvent event, Parcelable payload) {
        switch (event) {
            case CONTENT_MODE_RESPONSE:
                onContentModeResponse((PDFViewContentModeResponse) payload);
                break;
            case SET_READ_MODE:
                onReadModeEvent((PDFViewReadModeEvent) payload);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyModeEvent((PDFViewReadOnlyModeEvent) payload);
                break;
            case SET_CONTENT_MODE:
                onContentModeEvent((PDFViewContentModeEvent) payload);
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawModeEvent((PDFViewFreeDrawModeEvent) payload);
                break;
            case SET_STAMP_MODE:
                onStampModeEvent((PDFViewStampModeEvent) payload);
                break;
            case STAMP_IMAGE_FILE_CHOOSE:
                onStampFileChoose((PDFStampFileChooseEvent) payload);
                break;
            case STYLUS_SUPPORT_RESPONSE:
                onStylusSupportResponse((StylusSupportedResponseEvent) payload);
                break;
        }
    }

    /**
     * The request and result codes are not consulted. Any returned intent with a non-null
     * ResultFile string starts stamp mode, with a placeholder strokes item built from that path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            String stampFile = data.getStringExtra("ResultFile");
            if (null != stampFile) {
                File file = new File(stampFile);
                PDFViewStampModeEvent stampModeEvent = new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.ENTER);
                stampModeEvent.setStrokesItem(StrokesItem.placeholder(file));
                // Broadcast rather than handled locally; if this fragment receives it,
                // onStampModeEvent disables all five buttons while stamping.
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, stampModeEvent);
            }
        }
    }

    @Override
    public void onDetach() {
        // Buttons are released before super.onDetach. The fields keep their references until
        // onViewCreated runs again.
        UIHelper.destroyNavButtons(clearDrawButton, saveDrawButton, lineWeightButton, lineColorButton, insertButton);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Every view field is assigned here. The event handlers dereference them without null
        // checks, so events must not reach this fragment before this runs.
        super.onViewCreated(view, savedInstanceState);
        insertButton = view.findViewById(R.id.insert_eink);
        lineColorButton = view.findViewById(R.id.insert_eink_line_color);
        lineWeightButton = view.findViewById(R.id.insert_eink_line_weight);
        clearDrawButton = view.findViewById(R.id.insert_eink_clear_draw);
        saveDrawButton = view.findViewById(R.id.insert_eink_save_draw);
        spaceBeforeClearDraw = view.findViewById(R.id.space_before_clear_draw);
        spaceAfterDraw = view.findViewById(R.id.space_after_draw);
        spaceAfterSave = view.findViewById(R.id.space_after_save);
        dividerAfterSave = view.findViewById(R.id.divider_after_save);

        clearDrawButton.setLabelText("重 写");
        clearDrawButton.setIconResource(R.drawable.ic_delete_sweep_black_24dp);
        saveDrawButton.setLabelText("保存批注");
        saveDrawButton.setIconResource(R.drawable.ic_save_black_24dp);
        // The tab opens in the read state: clear and save are disabled and hidden, matching
        // enterReadMode.
        ViewUtils.disableNavTabButtons(clearDrawButton, saveDrawButton);
        setNavButtonsEnabled(false);
        // The clear event object is built once and reused for every click. The Runnable only posts
        // a status text.
        bindButtonAction(clearDrawButton, PDFSDKInternalEvent.ANNOTATION_DRAW_CLEAR, new PDFViewDrawClearEvent(getClass().getName()), new Runnable() {
            @Override
            public void run() {
                broadcastViewStatus("批注已清除");
            }
        });
        // After a save the tab drops to read mode locally, without broadcasting, and save stays
        // disabled until enterFreeDrawMode enables it again.
        bindButtonAction(saveDrawButton, PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE, new PDFViewDrawSaveEvent(getClass().getName(), PDFViewDrawSaveEvent.SAVE_MODE_1), new Runnable() {
            @Override
            public void run() {
                enterReadMode(false);
                ViewUtils.disableNavTabButtons(saveDrawButton);
                broadcastViewStatus("正在保存批注数据");
            }
        });

        insertButton.setIconResource(R.drawable.ic_rhmo_stylus);
        insertButton.setLabelRes(R.string.rhmo_label_insert_annotation);
        insertButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton button) {
                // A missing or non-ViewMode tag counts as READ, so the first click after view
                // creation enters free-draw mode.
                ViewMode mode = insertButton.getTag() instanceof ViewMode ? (ViewMode) insertButton.getTag() : ViewMode.READ;
                if (mode.equals(ViewMode.FREE_DRAW)) {
                    enterReadMode(true);
                } else {
                    enterFreeDrawMode(true);
                }
            }

            @Override
            public void onOptionSelected(int optionIndex) {
            }
        });

        lineColorButton.setLabelText("笔颜色");
        lineColorButton.setIconResource(R.drawable.ic_format_color_fill_black_24dp);
        lineColorButton.setOptions(createPenColorOptions());
        lineColorButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onOptionSelected(int index) {
                // The stored preference color, or DKGRAY when none is stored, is only a fallback
                // for indexes outside 1 to 5. For example, index 3 sends Color.YELLOW. The chosen
                // preset is not written back to preferences here.
                int color = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("rhmo_pdf_ink_color", Color.DKGRAY);
                switch (index) {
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
                // Sent even when the fallback color is used, so an unknown index re-sends the
                // stored color.
                broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET, new PDFViewDrawLineColorChangedEvent(color));
            }

            @Override
            public void onClick(PDFNavTabButton button) {
                // A plain click opens the full color dialog, while the option list gives the
                // presets.
                showPenColorSettings();
            }
        });

        lineWeightButton.setLabelText("线条宽度");
        lineWeightButton.setIconResource(R.drawable.ic_line_weight_black_24dp);
        lineWeightButton.setOptions(createPenWidthOptions());
        lineWeightButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onOptionSelected(int index) {
                // Same fallback scheme as the color presets. For example, index 2 sends 3.5f; an
                // unknown index sends the stored width, or 7f when none is stored.
                float lineWeight = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("rhmo_pdf_ink_width", 7f);
                switch (index) {
                    case 1:
                        lineWeight = 1.0f;
                        break;
                    case 2:
                        lineWeight = 3.5f;
                        break;
                    case 3:
                        lineWeight = 7.0f;
                        break;
                }
                broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET, new PDFViewDrawLineWeightChangedEvent(lineWeight));
                broadcastViewStatus("笔宽已设定");
            }

            @Override
            public void onClick(PDFNavTabButton button) {
                showPenWidthSettings();
            }
        });
    }

    @Override
    public void onContentReady() {
        // Asks the viewer for its current mode once content is ready. The answer comes back as
        // CONTENT_MODE_RESPONSE and is handled in onContentModeResponse.
        broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_REQUEST, new PDFViewContentModeRequest(getClass().getName()));
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.rhmo_pdf_editor_nav_tab_insert;
    }

    @Override
    public String getTitle() {
        return "插 入";
    }

    /**
     * Static dialogs that need only an Activity. They broadcast only when that activity is a
     * PDFEditorMainActivity; with any other activity a choice has no effect.
     */
    public static class SettingsUI{
        /**
         * 笔颜色的设置
         */
        public static void showPenColorSettingsInternal(final Activity activity) {
            // Starts from the stored ink color, or DKGRAY when none is stored, and allows no
            // custom colors. Each onColorChanged callback broadcasts right away, so every change
            // the dialog reports is sent on, not just a final pick.
            ColorPickerDialog.newBuilder().setDialogType(1)
                    .setAllowCustom(false)
                    .setColor(PreferenceManager.getDefaultSharedPreferences(activity).getInt("rhmo_pdf_ink_color", Color.DKGRAY))
                    .setShowAlphaSlider(true)
                    .setColorPickerDialogListener(new ColorPickerDialogListenerAdapter() {
                        @Override
                        public void onColorChanged(int dialogId, int color) {
                            if (activity instanceof PDFEditorMainActivity) {
                                PDFEditorMainActivity mainActivity = (PDFEditorMainActivity) activity;
                                mainActivity.broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET, new PDFViewDrawLineColorChangedEvent(color));
                                ((PDFEditorMainActivity) activity).showStatus("批注颜色已设定");
                            }
                        }
                    }).show(activity);
        }

        /**
         * 设置笔宽
         */
        public static void showPenWidthSettingsInternal(final Activity activity) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View contentView = inflater.inflate(R.layout.rhmo_pdf_editor_draw_line_weight, null);
            final SeekBar seekBar = contentView.findViewById(R.id.rhmo_line_weight_seekbar);
            final TextView label = contentView.findViewById(R.id.rhmo_line_weight_label);
            // The stored width is a float, but the seek bar takes an int. A stored 3.5 shows
            // progress 3 while the label still reads 3.5, until the bar moves.
            float lineWeight = PreferenceManager.getDefaultSharedPreferences(activity).getFloat("rhmo_pdf_ink_width", 7f);
            label.setText(MessageFormat.format("当前笔宽为{0}px(像素)", lineWeight));
            seekBar.setProgress((int) lineWeight);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Tracks the bar live. The label can show 0 while dragging, but the value is
                    // corrected when the drag ends.
                    label.setText(MessageFormat.format("当前笔宽为{0}px(像素)", progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Enforces a minimum width of 1 once the user lets go of the bar.
                    if (seekBar.getProgress() < 1) {
                        seekBar.setProgress(1);
                    }
                }
            });

            new AlertDialog.Builder(activity).setView(contentView)
                    .setTitle("笔宽")
                    .setPositiveButton("选取笔宽", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int progress = seekBar.getProgress();
                            // Still needed after the drag guard. If the stored width is below 1,
                            // say 0.5, the bar starts at 0, and confirming without touching it
                            // would send 0; this turns it into 1.
                            if (progress == 0) {
                                progress = 1;
                            }

                            // As in the color dialog, the width is broadcast only through
                            // PDFEditorMainActivity; on any other activity, confirming does
                            // nothing beyond closing the dialog.
                            if (activity instanceof PDFEditorMainActivity) {
                                PDFEditorMainActivity mainActivity = (PDFEditorMainActivity) activity;
                                mainActivity.broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET, new PDFViewDrawLineWeightChangedEvent(progress));
                                ((PDFEditorMainActivity) activity).showStatus("笔宽已设定");
                            }
                        }
                    }).show();
        }
    }
}
