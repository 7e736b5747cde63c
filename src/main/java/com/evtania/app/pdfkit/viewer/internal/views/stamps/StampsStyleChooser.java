/*
 * Lets the user choose how a stamp is split across adjacent pages (骑缝章) before it is applied. The
 * activity reads the stamp item, three page-preview files and page metrics from its launching
 * intent, decodes all four images on a background task, then hands them to the embedded fragment.
 * The fragment owns a StampSlice that holds the chosen style, direction, vertical position and
 * first-page width; each control writes to that slice and re-cuts the stamp bitmap into three page
 * previews. Accepting broadcasts the strokes item with the final slice for the session given in
 * the intent and closes the screen.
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
import android.support.v4.app.Fragment;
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

public class StampsStyleChooser extends PDFThemedActivity {

    /**
     * Saved-state keys. KEY_IMAGE_PREVIEW is a prefix: the left, center and right preview files
     * are stored under it with the suffixes 0, 1 and 2.
     */
    public static final String KEY_IMAGE_PREVIEW = "image_preview";
    public static final String KEY_STROKES = "file_strokes";
    public static final String KEY_PAGES_SIZE = "pages_size";
    public static final String KEY_PAGES_COUNT = "pages_count";
    public static final String KEY_PAGES_SCALE = "pages_scale";
    /**
     * Addresses the accept broadcast; it is read from the intent and is not part of the saved
     * state.
     */
    private SerializableSessionId sessionId;
    private StrokesItem strokes;
    private PointF pagesSize;
    private float pagesScale;
    /**
     * Number of pages the stamp spans. It decides which styles are offered (3 to 20 allows the
     * one-sided style) and becomes the slice's page number, the divisor for preview widths.
     */
    private int pagesCount;
    private File leftStrokesFile;
    private File centerStrokesFile;
    private File rightStrokesFile;
    /**
     * Decoded stamp image followed by the three page previews, in the order StampDecodeTask
     * returns them; all four are recycled in onDestroy.
     */
    private android.graphics.Bitmap strokesBitmap;
    private android.graphics.Bitmap leftBitmap;
    private android.graphics.Bitmap centerBitmap;
    private android.graphics.Bitmap rightBitmap;

    /**
     * The slice inside this fragment exists only after the fragment's onCreateView has run.
     */
    private StampsPlaceholderFragment placeholderFragment;

    private void decodeStamps() {
        // Decoding runs off the main thread. The file order here fixes indexes 1 to 3 that
        // onBitmapsLoaded reads, and index 0 is the stamp itself.
        new StampDecodeTask(this).execute(leftStrokesFile, centerStrokesFile, rightStrokesFile);
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        // Keys here are literals. Count, size and scale match the KEY_ constants, but the strokes
        // and file keys differ from the saved-state keys. A missing count or scale reads as 0, and
        // an extra that is not a File becomes null, which onCreate treats as an invalid stamp.
        sessionId = intent.getParcelableExtra("session_id");
        strokes = intent.getParcelableExtra("strokes");
        pagesCount = intent.getIntExtra("pages_count", 0);
        pagesSize = intent.getParcelableExtra("pages_size");
        pagesScale = intent.getFloatExtra("pages_scale", 0);
        leftStrokesFile = asFile(intent.getSerializableExtra("strokes_file_left"));
        centerStrokesFile = asFile(intent.getSerializableExtra("strokes_file_center"));
        rightStrokesFile = asFile(intent.getSerializableExtra("strokes_file_right"));
    }

    private void showInvalidStampError() {
        // The toast says the stamp is invalid; the screen then closes without broadcasting
        // anything.
        Toast.makeText(this, "无效的图章", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onBitmapsLoaded(android.graphics.Bitmap[] bitmaps) {
        // A null result comes from the background task when decoding throws or the activity was
        // gone; either way an invalid stamp is reported.
        if(bitmaps == null || bitmaps.length == 0) {
            showInvalidStampError();
        } else {
            strokesBitmap = bitmaps[0];
            leftBitmap = bitmaps[1];
            centerBitmap = bitmaps[2];
            rightBitmap = bitmaps[3];
            final StampSlice slice = placeholderFragment.getSlice();
            slice.setPageScale(pagesScale);
            slice.setPageNumber(pagesCount);
            slice.setAnchor(pagesSize);
            // Example: 5 pages gives PAGING_STAMP, while 2 or 21 pages give SYM_ON_SIDE. onCreate
            // uses the same 3-to-20 range to decide whether the spinner offers the one-sided
            // entry, so the default style is among the spinner's entries.
            final boolean pagingStyle = pagesCount >= 3 && pagesCount < 21;
            slice.setStyle(pagingStyle ? StampSlice.Style.PAGING_STAMP : StampSlice.Style.SYM_ON_SIDE);
            // Must come after the style is set, because setPreviewBitmaps ends by applying
            // slice.getStyle() to the panels and previews.
            placeholderFragment.setPreviewBitmaps(strokesBitmap, leftBitmap, centerBitmap, rightBitmap);
        }
    }

    private void recycleBitmaps(android.graphics.Bitmap ... bitmaps) {
        for(android.graphics.Bitmap bitmap : bitmaps) {
            // Null entries are skipped because some of the four may never have been decoded when
            // the activity is destroyed.
            if(bitmap != null)
                bitmap.recycle();
        }
    }

    /**
     * 把对象转成文件
     * @param o 任何对象
     * @return 当o实际类型为File时，返回原对象，否则空
     */
    private File asFile(Serializable o) {
        if(o != null && o instanceof File) {
            return (File) o;
        }
        return null;
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.STAMP_STYLE_PICKER;
    }

    @Override
    protected PDFUISpecification getSettingsSpecification() {
        return loadThemeSpecification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the activity is shown as a floating window, a touch outside it does not close the
        // activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_stamps_style_chooser);
        // Extras must be read before the spinner is built, because its entries depend on
        // pagesCount.
        readIntentExtras();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Spinner spinner = findViewById(R.id.styles_spinner);
        String[] items;
        // Outside 3 to 20 pages only the symmetric style is offered. The position mapping in the
        // listener below relies on this one-entry list.
        if (pagesCount < 3 || pagesCount >= 21) {
            items = new String[]{"对称骑缝章"};
        } else {
            items = new String[]{"单侧骑缝章", "对称骑缝章"};
        }
        // The toolbar's context gives the closed spinner the toolbar theme; the adapter's helper
        // themes the drop-down separately.
        spinner.setAdapter(new StylesAdapter(toolbar.getContext(), items));

        placeholderFragment = new StampsPlaceholderFragment();
        // The commit runs later, so the fragment's view and its slice do not exist yet at this
        // point in onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, placeholderFragment)
                .commit();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Selections are ignored while the slice is not valid. setPreviewBitmaps applies
                // the style again once the bitmaps are loaded. A one-entry list holds only the
                // symmetric style, the second entry of the full list.
                if(placeholderFragment.getSlice().isValid()) {
                    placeholderFragment.onStyleSelected(parent.getCount() == 1 ? 1 : position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without the strokes item or any of the three preview files nothing can be drawn, so the
        // screen closes with an error instead of decoding.
        if(strokes == null || leftStrokesFile == null || centerStrokesFile == null
                || rightStrokesFile == null) {
            showInvalidStampError();
        } else {
            decodeStamps();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rhmo_stamps_style_chooser, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // These bitmaps were handed to the fragment's slice and image views; this is the only
        // place they are recycled.
        recycleBitmaps(strokesBitmap, leftBitmap, centerBitmap, rightBitmap);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_accept) {
            // The event carries the strokes item and the slice as configured at this moment,
            // addressed by the session id from the launching intent. The screen closes right
            // after.
            InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_STAMP_BATCH_ADD_SIDES,
                    new PDFStampSlicesBatchSaveEvent(strokes, placeholderFragment.getSlice()),
                    sessionId);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        // Restored values replace those that onCreate read from the intent, and decoding starts
        // again from the restored files under the same null check. sessionId keeps its intent
        // value.
        strokes = outState.getParcelable(StampsStyleChooser.KEY_STROKES);
        leftStrokesFile = asFile(outState.getSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "0"));
        centerStrokesFile = asFile(outState.getSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "1"));
        rightStrokesFile = asFile(outState.getSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "2"));
        pagesCount = outState.getInt(StampsStyleChooser.KEY_PAGES_COUNT, 0);
        pagesSize = outState.getParcelable(StampsStyleChooser.KEY_PAGES_SIZE);
        pagesScale = outState.getFloat(StampsStyleChooser.KEY_PAGES_SCALE, 0);

        if(strokes == null || leftStrokesFile == null || centerStrokesFile == null
                || rightStrokesFile == null) {
            showInvalidStampError();
        } else {
            decodeStamps();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Adds nothing of its own; only the single-argument overload below writes this screen's
        // fields.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys mirror onRestoreInstanceState exactly, with the three files under
        // KEY_IMAGE_PREVIEW plus 0, 1 and 2.
        outState.putParcelable(StampsStyleChooser.KEY_STROKES, strokes);
        outState.putSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "0", leftStrokesFile);
        outState.putSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "1", centerStrokesFile);
        outState.putSerializable(StampsStyleChooser.KEY_IMAGE_PREVIEW + "2", rightStrokesFile);
        outState.putParcelable(StampsStyleChooser.KEY_PAGES_SIZE, pagesSize);
        outState.putInt(StampsStyleChooser.KEY_PAGES_COUNT, pagesCount);
        outState.putFloat(StampsStyleChooser.KEY_PAGES_SCALE, pagesScale);
    }

    /**
     * Spinner adapter whose drop-down rows are inflated through ThemedSpinnerAdapter.Helper, so
     * the list can use the theme the spinner supplies instead of the toolbar theme of the closed
     * view.
     */
    private static class StylesAdapter extends ArrayAdapter<String> implements ThemedSpinnerAdapter {

        private final Helper helper;

        StylesAdapter(Context context,
                String[] items) {
            super(context, android.R.layout.simple_list_item_1, items);
            helper = new Helper(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                // Inflate the drop down using the helper's LayoutInflater
                LayoutInflater inflater = helper.getDropDownViewInflater();
                // A given convertView is reused; only the text is rebound for the position.
                view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            } else {
                view = convertView;
            }

            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return view;
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            return helper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            helper.setDropDownViewTheme(theme);
        }
    }

    /**
     * Owns the StampSlice and every control that edits it. Each control listener changes one slice
     * field and redraws the three page previews through updateSlices. The activity sets page
     * metrics and style on the slice after decoding and reads it when accepting.
     */
    public static class StampsPlaceholderFragment extends Fragment {

        /**
         * Null until onCreateView. Its bitmap stays unset until setPreviewBitmaps, so splitPreview
         * returns null before then.
         */
        private StampSlice slice;
        private SwitchCompat directionSwitch;
        private RadioButton topRadio;
        private RadioButton centerRadio;
        private RadioButton bottomRadio;
        private ImageView leftImage;
        private ImageView centerImage;
        private ImageView rightImage;
        private StampRepositionLayout leftDrawer;
        private StampRepositionLayout centerDrawer;
        private StampRepositionLayout rightDrawer;
        private LinearLayout dirLayout;
        private LinearLayout sizeLayout;
        private LinearLayout widthLayout;
        private FrameLayout rightLayout;
        private HorizontalScrollView previewsScroll;
        private SwitchCompat equalWidthSwitch;
        private AppCompatSeekBar widthSeekBar;
        private TextView widthLabel;

        /**
         * 切分图章，生成左、中、右页的预览图。
         * @param pagingStyle 为true时将图章对半切分（对称骑缝章），否则按页数切分
         * @return 左、中、右页的预览图，图章无效或切分宽度为0时为空
         */
        private android.graphics.Bitmap[] splitPreview(boolean pagingStyle, StampSlice.Direction direction) {
            // A missing or recycled stamp bitmap yields null, which callers treat as nothing to
            // preview.
            android.graphics.Bitmap bitmap = slice.getBitmap();
            if(bitmap == null || bitmap.isRecycled())
                return null;
            android.graphics.Bitmap[] slices;

            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            if (pagingStyle) {
                // Symmetric split: for a 101-pixel-wide stamp both halves are 50 pixels wide,
                // starting at 0 and at 50, and the last column is left out. The third entry reuses
                // the left half, so the right page shows the same piece as the left.
                final int halfWidth = bitmapWidth / 2;
                android.graphics.Bitmap leftBitmap = android.graphics.Bitmap
                        .createBitmap(bitmap, 0, 0, halfWidth, bitmapHeight);
                android.graphics.Bitmap rightBitmap = android.graphics.Bitmap
                        .createBitmap(bitmap, bitmapWidth / 2, 0, bitmapWidth / 2, bitmapHeight);
                slices = new android.graphics.Bitmap[]{leftBitmap, rightBitmap, leftBitmap};
            } else {
                final int headWidth = slice.getHeadSliceWidth();
                if (headWidth != 0) {
                    // 第一页按设置的百分比取可见宽度
                    final int fst = Math.round(bitmapWidth * (headWidth / 100.0f));
                    final int rest = bitmapWidth - fst;
                    final int wst = Math.round(rest / slice.getPageNumber());
                    // With too many pages for the remaining width the slice width is zero, which
                    // createBitmap rejects, so no preview is produced.
                    if (wst == 0)
                        return null;
                    // Counter-clockwise cuts from the left edge; with the numbers above, slices
                    // start at 0 (60 wide), 60 and 120. Clockwise cuts from the right: the head
                    // slice starts at rest = 240 and covers the last 60 pixels, then slices start
                    // at 180 and 120.
                    if (StampSlice.Direction.COUNTER_CLOCKWISE == direction) {
                        slices = new android.graphics.Bitmap[]{
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, 0, 0, fst, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, fst, 0, wst, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, fst + wst, 0, wst, bitmapHeight)
                        };
                    } else {
                        slices = new android.graphics.Bitmap[]{
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, rest, 0, fst, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, rest - wst, 0, wst, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, rest - wst * 2, 0, wst, bitmapHeight)
                        };
                    }
                } else {
                    // Equal widths when head width is 0. Example: 300 pixels over 4 pages gives
                    // stride 75, so counter-clockwise slices start at 0, 75 and 150, and clockwise
                    // ones start at 225, 150 and 75.
                    final int stride = Math.round(bitmapWidth / slice.getPageNumber());
                    if (stride == 0)
                        return null;
                    if (StampSlice.Direction.COUNTER_CLOCKWISE == direction) {
                        slices = new android.graphics.Bitmap[]{
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, 0, 0, stride, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, stride, 0, stride, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, Math.min(stride * 2, bitmapWidth), 0,
                                                stride, bitmapHeight)
                        };
                    } else {
                        slices = new android.graphics.Bitmap[]{
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, bitmapWidth - stride, 0, stride,
                                                bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, Math.max(0, bitmapWidth - stride * 2),
                                                0, stride, bitmapHeight),
                                android.graphics.Bitmap
                                        .createBitmap(bitmap, Math.max(0, bitmapWidth - stride * 3),
                                                0, stride, bitmapHeight)
                        };
                    }
                }
            }
            return slices;
        }

        /**
         * Label for the first page's minimum visible width in percent; an input of 20 produces
         * text ending in 20%.
         */
        private String formatWidthLabel(int width) {
            return MessageFormat.format("第一页图章的可见宽度不低于{0}%", width);
        }

        private void updateSlices() {
            // Visibility is reset first, so a row hidden by an earlier failed split reappears when
            // a later split succeeds.
            previewsScroll.setVisibility(View.VISIBLE);
            switch (slice.getStyle()) {
                case PAGING_STAMP: {
                    // There are three preview pages, so only three slices are drawn whatever the
                    // page count. All three drawers get the same order: RIGHT for clockwise and
                    // LEFT for counter-clockwise.
                    android.graphics.Bitmap[] bitmaps = splitPreview(false, slice.getDirection());
                    // A null split (no bitmap, or a zero slice width) hides the whole preview row.
                    if(bitmaps == null || bitmaps.length != 3) {
                        previewsScroll.setVisibility(View.GONE);
                        break;
                    }
                    final boolean isCW = slice.getDirection() == StampSlice.Direction.CLOCKWISE;
                    leftDrawer.setSlice(bitmaps[0], slice.getPageScale(),
                            slice.getPosition(), isCW ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
                    centerDrawer.setSlice(bitmaps[1], slice.getPageScale(),
                            slice.getPosition(), isCW ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
                    rightDrawer.setSlice(bitmaps[2], slice.getPageScale(),
                            slice.getPosition(), isCW ? StampSlice.Order.RIGHT : StampSlice.Order.LEFT);
                }
                break;
                case SYM_ON_SIDE: {
                    // Direction plays no part in the symmetric split. The center drawer gets the
                    // opposite order to its neighbours. A failed split here leaves the row visible
                    // and the drawers unchanged.
                    android.graphics.Bitmap[] bitmaps = splitPreview(true, null);
                    if(bitmaps != null && bitmaps.length == 3) {
                        leftDrawer.setSlice(bitmaps[0], slice.getPageScale(),
                                slice.getPosition(), StampSlice.Order.RIGHT);
                        centerDrawer.setSlice(bitmaps[1], slice.getPageScale(),
                                slice.getPosition(), StampSlice.Order.LEFT);
                        rightDrawer.setSlice(bitmaps[2], slice.getPageScale(),
                                slice.getPosition(), StampSlice.Order.RIGHT);
                    }
                }
                break;
                default:
                    break;
            }
        }

        private void onStyleSelected(int typeValue) {
            // 0 selects PAGING_STAMP and is the first entry of the full spinner list. Any other
            // value selects the symmetric style and hides the direction, size and width controls
            // and the right page.
            if(typeValue == 0) {
                slice.setStyle(StampSlice.Style.PAGING_STAMP);
                dirLayout.setVisibility(View.VISIBLE);
                sizeLayout.setVisibility(View.VISIBLE);
                widthLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);

            } else {
                slice.setStyle(StampSlice.Style.SYM_ON_SIDE);
                dirLayout.setVisibility(View.GONE);
                sizeLayout.setVisibility(View.GONE);
                widthLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.GONE);
            }

            // The right page may just have been shown or hidden, so the preview row scrolls back
            // to its start before redrawing.
            previewsScroll.scrollTo(0, 0);
            updateSlices();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater
                    .inflate(R.layout.rhmo_stamps_style_item, container, false);
            topRadio = rootView.findViewById(R.id.rhmo_add_top);
            centerRadio = rootView.findViewById(R.id.rhmo_add_center);
            bottomRadio = rootView.findViewById(R.id.rhmo_add_bottom);
            leftImage = rootView.findViewById(R.id.rhmo_page_left_image_placeholder);
            centerImage = rootView.findViewById(R.id.rhmo_page_center_image_placeholder);
            rightImage = rootView.findViewById(R.id.rhmo_page_right_image_placeholder);
            leftDrawer = rootView.findViewById(R.id.rhmo_page_left_image_drawer);
            centerDrawer = rootView.findViewById(R.id.rhmo_page_center_image_drawer);
            rightDrawer = rootView.findViewById(R.id.rhmo_page_right_image_drawer);
            dirLayout = rootView.findViewById(R.id.rhmo_side_dir);
            sizeLayout = rootView.findViewById(R.id.rhmo_side_size);
            widthLayout = rootView.findViewById(R.id.rhmo_side_width);
            rightLayout = rootView.findViewById(R.id.rhmo_page_right);
            previewsScroll = rootView.findViewById(R.id.rhmo_previews_scroll);

            // The three radios exclude each other by hand. Checking one unchecks the other two,
            // whose listeners then fire with false and do nothing; only the checked one writes the
            // position and redraws.
            topRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        centerRadio.setChecked(false);
                        bottomRadio.setChecked(false);
                        slice.setPosition(StampSlice.Position.TOP);
                        updateSlices();
                    }
                }
            });

            centerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        topRadio.setChecked(false);
                        bottomRadio.setChecked(false);
                        slice.setPosition(StampSlice.Position.CENTER);
                        updateSlices();
                    }
                }
            });

            bottomRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        topRadio.setChecked(false);
                        centerRadio.setChecked(false);
                        slice.setPosition(StampSlice.Position.BOTTOM);
                        updateSlices();
                    }
                }
            });

            directionSwitch = rootView.findViewById(R.id.rhmo_direction);
            // This is set before the listener is attached, so the default does not fire it; the
            // slice gets CLOCKWISE at the end of this method.
            directionSwitch.setChecked(true);
            directionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switch on means clockwise, and the label changes to the matching string
                    // resource.
                    if(isChecked) {
                        slice.setDirection(StampSlice.Direction.CLOCKWISE);
                        directionSwitch.setText(getText(R.string.rhmo_stamp_direction_default));
                    } else {
                        slice.setDirection(StampSlice.Direction.COUNTER_CLOCKWISE);
                        directionSwitch.setText(getText(R.string.rhmo_stamp_direction_counter));
                    }
                    updateSlices();
                }
            });

            equalWidthSwitch = rootView.findViewById(R.id.rhmo_eq_switch);
            widthSeekBar = rootView.findViewById(R.id.rhmo_width_seeker);
            widthLabel = rootView.findViewById(R.id.rhmo_width_label);
            equalWidthSwitch.setChecked(false);
            equalWidthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Equal widths store head width 0, which makes splitPreview divide the whole
                    // stamp evenly. Turning the switch off restores the seek bar's current
                    // percentage.
                    if(isChecked) {
                        widthSeekBar.setActivated(false);
                        widthSeekBar.setEnabled(false);
                        widthLabel.setText("图章使用相同的可见宽度");
                        slice.setHeadSliceWidth(0);
                    } else {
                        widthSeekBar.setActivated(true);
                        widthSeekBar.setEnabled(true);
                        final int seekValue = widthSeekBar.getProgress();
                        widthLabel.setText(formatWidthLabel(widthSeekBar.getProgress()));
                        slice.setHeadSliceWidth(seekValue);
                    }
                    updateSlices();
                }
            });
            // As with the switches, the initial value is set before the listener is attached. 20
            // matches the slice's default head width.
            widthSeekBar.setProgress(20);
            widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Values below 10 snap back to 10. That setProgress call re-enters this
                    // callback with 10, which then updates the label and the slice; for example,
                    // dragging to 4 ends with head width 10.
                    if(progress < 10) {
                        seekBar.setProgress(10);
                    } else {
                        widthLabel.setText(formatWidthLabel(progress));
                        slice.setHeadSliceWidth(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Previews are re-cut only when a drag ends, not on every progress step.
                    updateSlices();
                }
            });
            // None of the listeners above fires within this method, so each one sees this slice
            // once the user acts.
            slice = new StampSlice();
            slice.setHeadSliceWidth(20);
            slice.setDirection(StampSlice.Direction.CLOCKWISE);
            slice.setPosition(StampSlice.Position.CENTER);
            slice.setStyle(StampSlice.Style.SYM_ON_SIDE);
            return rootView;
        }

        /**
         * The activity uses this to check validity, to set page metrics and style, and to build
         * the accept broadcast.
         */
        public StampSlice getSlice() {
            return slice;
        }

        public void setPreviewBitmaps(android.graphics.Bitmap strokesBitmap, android.graphics.Bitmap leftBitmap,
                android.graphics.Bitmap centerBitmap, android.graphics.Bitmap rightBitmap) {
            // Direction, head width and position return to the defaults that onCreateView set; the
            // style chosen by the activity is kept.
            slice.setBitmap(strokesBitmap);
            slice.setDirection(StampSlice.Direction.CLOCKWISE);
            slice.setHeadSliceWidth(20);
            slice.setPosition(StampSlice.Position.CENTER);

            // Each page image is shown only if it was decoded and has not been recycled; otherwise
            // its view keeps the visibility set in the layout.
            if(leftBitmap != null && !leftBitmap.isRecycled()) {
                leftImage.setImageBitmap(leftBitmap);
                leftImage.setVisibility(View.VISIBLE);
            }
            if(rightBitmap != null && !rightBitmap.isRecycled()) {
                rightImage.setImageBitmap(rightBitmap);
                rightImage.setVisibility(View.VISIBLE);
            }
            if(centerBitmap != null && !centerBitmap.isRecycled()) {
                centerImage.setImageBitmap(centerBitmap);
                centerImage.setVisibility(View.VISIBLE);
            }
            // Applies the kept style to the panels and previews, which also draws the first
            // slices.
            onStyleSelected(slice.getStyle().getTypeValue());
        }

    }

    /**
     * Decodes the stamp and the three page files in the background. The activity is held weakly,
     * so a pending task does not keep a closed activity in memory.
     */
    public static class StampDecodeTask extends
            AsyncTask<File, Void, android.graphics.Bitmap[]> {

        private WeakReference<StampsStyleChooser> chooserRef;

        StampDecodeTask(StampsStyleChooser chooser) {
            chooserRef = new WeakReference<>(chooser);
        }

        @Override
        protected android.graphics.Bitmap[] doInBackground(File... files) {
            StampsStyleChooser chooser = chooserRef.get();
            if (chooser == null) {
                return null;
            }
            // The stamp comes from the strokes item, not from the passed files. Image items decode
            // as ordinary image files; all others go through the stroke-file decoder.
            StrokesItem strokesItem = chooser.strokes;
            File strokesFile = strokesItem.getDataFile();

            try {
                android.graphics.Bitmap strokesBitmap = strokesItem.isImage() ? ImageUtils
                        .decodeFile(strokesFile)
                        : ImageUtils.decodeStrokeFile(strokesFile);
                android.graphics.Bitmap leftBitmap = ImageUtils.decodeFile(files[0]);
                android.graphics.Bitmap centerBitmap = ImageUtils.decodeFile(files[1]);
                android.graphics.Bitmap rightBitmap = ImageUtils.decodeFile(files[2]);
                // Order matters: index 0 is the stamp, and 1 to 3 are the left, center and right
                // pages as passed by decodeStamps.
                return new android.graphics.Bitmap[]{strokesBitmap, leftBitmap, centerBitmap, rightBitmap};
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(android.graphics.Bitmap[] bitmaps) {
            StampsStyleChooser chooser = chooserRef != null ? chooserRef.get() : null;
            // If the activity has already been collected, the result is dropped.
            if(chooser != null) {
                chooser.onBitmapsLoaded(bitmaps);
            }
        }
    }

}
