/*
 * Hosts a StylusViewPad where the user draws a custom stroke annotation, with a seek bar for pen
 * width, a color picker, and clear and save buttons. Color and width changes are applied to the
 * pad and broadcast as internal events under the host activity's session id. The host must be a
 * UserDefinedStrokesPicker, since getActivity() is cast to it. strokesFile tracks the file being
 * edited: loadStrokes sets it, and save either overwrites it or writes a new UUID-named file in
 * the strokes directory. A successful save, clearStrokes or an empty save resets it. Save
 * callbacks post to the UI thread before touching views or reporting to the activity.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.UserDefinedStrokesDeletedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.UserDefinedStrokesSavedEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusViewPad;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusLoadCallback;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusSaveCallback;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.view.color.ColorPickerDialog;
import com.evtania.app.view.color.ColorPickerDialogListener;

import java.io.File;
import java.text.MessageFormat;
import java.util.UUID;

public class DrawStrokesFragment extends Fragment implements ColorPickerDialogListener {

    private StylusViewPad stylusPad;
    private TextView widthText;

    /**
     * 当前正在编辑的笔迹文件，
     * 用户可以重新选择库中的自定义笔迹来编辑。
     */

    @Nullable
    private File strokesFile;

    /**
     * At most one dialog is tracked; dismissProgress nulls the field.
     */
    private ProgressDialog progressDialog;


    public DrawStrokesFragment() {
    }

    /**
     * Does nothing when no dialog is showing. Nulling the field lets showProgress start fresh.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // Dismisses any earlier dialog first, so repeated saves don't stack spinners.
        dismissProgress();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后, 正在保存自定义批注");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onColorChanged(int dialogId, int color) {
        stylusPad.setStrokeColor(color);
        PDFViewDrawLineColorChangedEvent event = new PDFViewDrawLineColorChangedEvent(color);
        broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET, event);
    }

    @Override
    public void onColorPicked(int color) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rhmo_user_draw_strokes_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        FrameLayout penContainer = (FrameLayout) view.findViewById(R.id.rhmo_strokes_board_container);
        // The pad is created in code and fills the container. The color and width set here are
        // replaced by the stored preferences at the end of this method.
        stylusPad = new StylusViewPad(getContext());
        penContainer.addView(stylusPad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        stylusPad.setStrokeColor(Color.BLACK);
        stylusPad.setStrokeWidth(21.0f);
        stylusPad.setEraseMode(false);
        stylusPad.setAcceptingInput(true);

        widthText = (TextView) view.findViewById(R.id.rhmo_pen_width_text);
        SeekBar seekBar = (SeekBar)view.findViewById(R.id.rhmo_pen_width_seekbar);
        final ImageButton penColorBtn = (ImageButton)view.findViewById(R.id.rhmo_pen_color);
        final Button clearBtn = (Button)view.findViewById(R.id.rhmo_clear);
        final Button saveBtn = (Button)view.findViewById(R.id.rhmo_save);

        // Progress runs from 0 to 50. setMin exists only from API 26, so on older devices 0 can be
        // reached while dragging; onStopTrackingTouch raises it to 1.
        seekBar.setMax(50);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(1);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every progress change, whether from the user or from setProgress
                // (fromUser is ignored). Each change updates the pad width, the label and a weight
                // broadcast.
                float width = progress;
                stylusPad.setStrokeWidth(width);
                widthText.setText(MessageFormat.format("{0}像素", progress));
                PDFViewDrawLineWeightChangedEvent weightChangedEvent =
                        new PDFViewDrawLineWeightChangedEvent(width);
                broadcastEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET, weightChangedEvent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: releasing the thumb at 0 sets progress to 1, which fires
                // onProgressChanged again with width 1.
                final int minProgress = 1;
                if (seekBar.getProgress() < minProgress) {
                    seekBar.setProgress(minProgress);
                }
            }
        });

        penColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored ink color only seeds the dialog; this fragment never writes that
                // preference.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                int oldColor = prefs.getInt("rhmo_pdf_ink_color", Color.DKGRAY);
                // The picked color arrives in onColorChanged, since this fragment is the dialog
                // listener.
                ColorPickerDialog.newBuilder()
                        .setDialogType(1)
                        .setAllowCustom(false)
                        .setDialogId(2)
                        .setColor(oldColor)
                        .setShowAlphaSlider(true)
                        .setColorPickerDialogListener(DrawStrokesFragment.this)
                        .show(getActivity());
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing does not forget strokesFile, so saving right afterwards takes the
                // empty-pad branch and deletes the loaded stroke's files.
                stylusPad.clear();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an empty pad deletes the loaded stroke's files instead of writing.
                // The deleted event carries the file that was loaded, or null if none was.
                if (stylusPad.isEmpty()) {
                    File deletedFile = strokesFile;
                    if (strokesFile != null) {
                        StrokesItem.infer(strokesFile).deleteFiles();
                        strokesFile = null;
                    }
                    UserDefinedStrokesDeletedEvent deletedEvent = new UserDefinedStrokesDeletedEvent(deletedFile);
                    // The host is told about the deletion even when no file was loaded; in that
                    // case the event carries null.
                    UserDefinedStrokesPicker activity = (UserDefinedStrokesPicker) getActivity();
                    activity.onStrokesDeleted(deletedEvent);
                    return;
                }
                // The spinner covers the save, which reports back through the callback.
                showProgress();
                File target;
                if (strokesFile == null) {
                    AppStorages storages = AppStorages.of(getContext());
                    // 新建的笔迹文件
                    String fileName = UUID.randomUUID() + stylusPad.getViewType().getSuffix();
                    target = new File(storages.getStrokesDir(), fileName);
                } else {
                    target = strokesFile;
                }
                // Copied into a final local so the callbacks can report the same file even after
                // strokesFile is reset.
                final File savedFile = target;
                stylusPad.saveStrokes(target.getAbsolutePath(), new StylusSaveCallback() {

                    @Override
                    public void onSaved(StrokesItem strokesItem) {
                        super.onSaved(strokesItem);

                        Activity activity = getActivity();
                        // The callback is marshalled onto the UI thread before dismissing the
                        // dialog, clearing the pad or calling the activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                // After a successful save the editing state is reset, so the next
                                // drawing goes to a new file.
                                strokesFile = null;
                                stylusPad.clear();
                                UserDefinedStrokesSavedEvent savedEvent = new UserDefinedStrokesSavedEvent(savedFile);
                                UserDefinedStrokesPicker activity = (UserDefinedStrokesPicker) getActivity();
                                activity.onStrokesSaved(savedEvent);
                            }
                        });
                    }

                    @Override
                    public void onSaveFailed() {
                        super.onSaveFailed();

                        // On failure strokesFile is left as it was, so a retry writes to the same
                        // loaded file, or to a fresh UUID name if none was loaded.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "保存批注失败", Toast.LENGTH_SHORT).show();
                                dismissProgress();
                            }
                        });
                    }
                });
            }
        });


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Stored preferences are applied last, overriding the defaults set above.
        int color = prefs.getInt("rhmo_pdf_ink_color", Color.DKGRAY);
        stylusPad.setStrokeColor(color);
        float width = prefs.getFloat("rhmo_pdf_ink_width", 7.0f);
        stylusPad.setStrokeWidth(width);
        // The cast truncates the width, for example 7.5 gives progress 7, while the label shows
        // the float value. If the progress changes, the seek bar listener fires and broadcasts the
        // width.
        seekBar.setProgress((int) width);
        widthText.setText(MessageFormat.format("{0}像素", width));

        // Moves the pad above its siblings in the container.
        stylusPad.bringToFront();
    }

    /**
     * Requires the host activity to be a UserDefinedStrokesPicker, which supplies the session id.
     */
    public void broadcastEvent(PDFSDKInternalEvent event, Parcelable data) {

        PDFInternalIntents.broadcastSync(getActivity(),
                event,
                data,
                ((UserDefinedStrokesPicker) getActivity()).getSessionId());
    }

    /**
     * strokesFile is set before loading so a later save overwrites this file. On failure it is
     * reset, so the next save creates a new file instead. stylusPad must already exist, so
     * onViewCreated has to have run first.
     */
    public void loadStrokes(File file) {
        this.strokesFile = file;
        stylusPad.loadStrokes(file.getAbsolutePath(), new StylusLoadCallback() {
            @Override
            public void onLoaded(StrokesItem strokesItem) {
                super.onLoaded(strokesItem);
            }

            @Override
            public void onLoadFailed(Throwable e) {
                super.onLoadFailed(e);
                strokesFile = null;  // 置空
                Toast.makeText(getContext(), "载入批注失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });
    }

    /**
     * Unlike the clear button, this also detaches the edited file, so the next save creates a new
     * one.
     */
    public void clearStrokes() {
        stylusPad.clear();
        strokesFile = null;
    }
}
