/*
 * Shows one image file with rotate and save controls that fade in and out on tap. Non-TIFF files
 * are decoded on the UI thread into a single zoomable view. TIFF files switch the screen to a
 * ViewPager: a size-decoding task reports the page count through handleProgress, the pager adapter
 * then creates one fragment per page, and each fragment starts its own task to decode that page.
 * Rotation acts on the view that getCurrentImageView picks from the shared tiffMode flag, while
 * saving copies the source file itself.
 */
package com.evtania.app.graphics.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtania.app.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.Params.RawFileType;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.beyka.tiffbitmapfactory.exceptions.CantOpenFileException;
import org.beyka.tiffbitmapfactory.exceptions.DecodeTiffException;
import org.beyka.tiffbitmapfactory.exceptions.NotEnoughtMemoryException;

public class ImageViewer extends PDFThemedActivity {

    /**
     * Result codes for the caller: RESULT_BACK for the toolbar home button, RESULT_FAILED when the
     * intent lacks extras or a path, or the file doesn't exist.
     */
    public static final int RESULT_BACK = 10200;
    public static final int RESULT_FAILED = 10404;

    /**
     * Set while a show or hide animation of the controls runs, so taps during it are ignored; each
     * animation's end listener clears it.
     */
    private final AtomicBoolean clickBusy = new AtomicBoolean(false);
    /**
     * Set once a TIFF file is opened; from then on getCurrentImageView looks in the pager rather
     * than the basic image view.
     */
    private final AtomicBoolean tiffMode = new AtomicBoolean(false);
    private RelativeLayout viewerLayout;
    private SubsamplingScaleImageView imageView;
    private ViewPager pagesView;
    private LinearLayout controllersLayout;
    private TiffImagePagerAdapter pagerAdapter;
    /**
     * Page count reported by the size decoder; the adapter's getCount returns it, so the pager
     * stays empty until then.
     */
    private int pageCount = 0;
    private String fileName;
    private File tiffFile;
    private RawFileType fileType;
    private boolean viewOnly;
    private ProgressBar decodingProgress;
    /**
     * Shared by the basic view and every page fragment. Showing makes the layout visible first,
     * then fades alpha to 1 over 100 ms; hiding fades to 0 over 500 ms and sets INVISIBLE only
     * once that animation ends.
     */
    private View.OnClickListener toggleControlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!clickBusy.get()) {
                clickBusy.set(true);
                if (controllersLayout.getVisibility() == View.INVISIBLE) {
                    controllersLayout.setVisibility(View.VISIBLE);
                    controllersLayout.animate().setDuration(100).alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            clickBusy.set(false);
                        }
                    }).start();
                } else {
                    controllersLayout.animate().setDuration(500).alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            controllersLayout.setVisibility(View.INVISIBLE);
                            clickBusy.set(false);
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * In TIFF mode returns the image view of the pager's current fragment; before the pager has
     * set one, and in non-TIFF mode, it returns the basic image view, which TIFF mode removed from
     * the layout.
     */
    private SubsamplingScaleImageView getCurrentImageView() {
        if (tiffMode.get()) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                return (((TiffImageViewerFragment) fragment).getImageView());
            }
        }
        return imageView;
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.IMAGE_VIEWER;
    }

    @Override
    protected PDFUISpecification getSettingsSpecification() {
        return loadThemeSpecification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_image_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        decodingProgress = findViewById(R.id.rhmo_tiff_decoding_progressbar);
        // The spinner stays hidden unless a TIFF decode starts, and controls start visible for
        // non-TIFF images.
        decodingProgress.setVisibility(View.GONE);
        decodingProgress.setIndeterminate(true);
        controllersLayout = findViewById(R.id.rhmo_image_controllers);
        controllersLayout.setVisibility(View.VISIBLE);
        viewerLayout = findViewById(R.id.rhmo_image_viewer);
        pagesView = findViewById(R.id.rhmo_image_pages_view);
        // The adapter is attached before any page count exists, so the pager shows nothing until
        // handleProgress notifies it.
        pagerAdapter = new TiffImagePagerAdapter(getSupportFragmentManager());
        pagesView.setAdapter(pagerAdapter);
        imageView = findViewById(R.id.rhmo_basic_image_viewer);
        imageView.setOnClickListener(toggleControlsListener);
        // Allows up to 5x zoom, and the smallest scale fits the whole image inside the view; page
        // fragments use the same settings.
        imageView.setMaxScale(5);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        imageView.setPanEnabled(true);
        imageView.setZoomEnabled(true);
        PDFNavTabButton rotateLeft = findViewById(R.id.rhmo_image_rotation_left);
        PDFNavTabButton rotateRight = findViewById(R.id.rhmo_image_rotation_right);
        PDFNavTabButton saveToDisk = findViewById(R.id.rhmo_image_save);
        rotateLeft.setLabelText("顺时针翻转");
        rotateLeft.setIconResource(R.drawable.ic_rotate_right_white_24dp);
        rotateLeft.setLabelColor(R.color.rhmo_image_viewer_button_states);
        rotateLeft.setTintColorRes(R.color.rhmo_image_viewer_button_states);
        rotateLeft.setOptionsBackground(R.drawable.rhmo_image_viewer_controller_button_bg);
        rotateLeft.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton tabButton) {
                // The view is looked up on each tap, so in TIFF mode the rotation applies to
                // whichever page is showing at that moment.
                SubsamplingScaleImageView imageView = getCurrentImageView();
                if (imageView != null) {
                    int degree = -1;
                    int orientation = imageView.getOrientation();
                    // Steps the orientation by +90: EXIF-driven or 0 goes to 90, 90 to 180, 180 to
                    // 270, and 270 back to 0, so four taps return to the start.
                    switch (orientation) {
                        case SubsamplingScaleImageView.ORIENTATION_USE_EXIF:
                        case 0:
                            degree = 90;
                            break;
                        case 90:
                            degree = 180;
                            break;
                        case 180:
                            degree = 270;
                            break;
                        case 270:
                            degree = 0;
                            break;
                    }
                    imageView.setOrientation(degree);
                }
            }
        });
        rotateRight.setLabelText("逆时针翻转");
        rotateRight.setIconResource(R.drawable.ic_rotate_left_white_24dp);
        rotateRight.setOptionsBackground(R.drawable.rhmo_image_viewer_controller_button_bg);
        rotateRight.setLabelColor(R.color.rhmo_image_viewer_button_states);
        rotateRight.setTintColorRes(R.color.rhmo_image_viewer_button_states);
        rotateRight.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton tabButton) {
                SubsamplingScaleImageView imageView = getCurrentImageView();
                if (imageView != null) {
                    int degree = -1;
                    int orientation = imageView.getOrientation();
                    // Reverse of the other button's cycle: EXIF-driven or 0 goes to 270, 270 to
                    // 180, 180 to 90, and 90 back to 0.
                    switch (orientation) {
                        case SubsamplingScaleImageView.ORIENTATION_USE_EXIF:
                        case 0:
                            degree = 270;
                            break;
                        case 90:
                            degree = 0;
                            break;
                        case 180:
                            degree = 90;
                            break;
                        case 270:
                            degree = 180;
                            break;
                    }
                    imageView.setOrientation(degree);
                }
            }
        });
        saveToDisk.setLabelText("保存到磁盘");
        saveToDisk.setIconResource(R.drawable.ic_save_white_24dp);
        saveToDisk.setLabelColor(R.color.rhmo_image_viewer_button_states);
        saveToDisk.setTintColorRes(R.color.rhmo_image_viewer_button_states);
        saveToDisk.setOptionsBackground(R.drawable.rhmo_image_viewer_controller_button_bg);
        saveToDisk.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onClick(PDFNavTabButton tabButton) {
                // Copies the source file off the UI thread to the external storage root; the
                // copy's name is the source name with the file type's suffix appended.
                new AsyncTask<File, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(File... files) {
                        try {
                            FileInputStream in = new FileInputStream(files[0]);
                            FileOutputStream out;
                            // If the output can't be opened, the input already open is closed
                            // before the error is rethrown to the outer handler, which returns
                            // false.
                            try {
                                out = new FileOutputStream(files[1]);
                            } catch (IOException e) {
                                in.close();
                                throw e;
                            }
                            // copyLarge closes both streams.
                            FilesIO.copyLarge(in, out);
                        } catch (IOException e) {
                            // Any I/O failure, whether opening or copying, becomes a false result
                            // and the failure toast.
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        showSaveResult(aBoolean);
                    }
                }.execute(tiffFile, new File(Environment.getExternalStorageDirectory(), tiffFile.getName() + fileType.getSuffix()));
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            getSupportActionBar().setTitle(fileName);
            // viewOnly hides the save button and its spacer, leaving only the rotation controls.
            viewOnly = bundle.getBoolean("viewOnly", false);
            if (viewOnly) {
                saveToDisk.setVisibility(View.GONE);
                findViewById(R.id.rhmo_image_save_gap).setVisibility(View.GONE);
            }
            // 打开文件
            fileType = RawFileType.valueOf(bundle.getString("fileType"));
            getSupportActionBar().setTitle(fileName);
            String filePath = bundle.getString("filePath");
            if (filePath != null) {
                tiffFile = new File(filePath);
                if (tiffFile.exists()) {
                    // Non-TIFF files are decoded synchronously on the UI thread and shown in the
                    // basic view.
                    if (!RawFileType.TIFF.equals(fileType)) {
                        Bitmap bitmap = ImageUtils.decodeFile(tiffFile);
                        imageView.setImage(ImageSource.bitmap(bitmap));
                    } else {
                        // In TIFF mode the basic view is removed, the spinner is shown, and the
                        // controls stay hidden until the size decoder reports the page count.
                        viewerLayout.removeView(imageView);
                        decodingProgress.setVisibility(View.VISIBLE);
                        decodingProgress.setIndeterminate(true);
                        controllersLayout.setVisibility(View.INVISIBLE);
                        tiffMode.set(true);
                        // The size request carries only the file, so its width and height stay 0.
                        TiffDecodeParams params = TiffDecodeParams.pageSize(tiffFile);
                        new TifSizeDecoder(this).execute(params);
                    }
                    // Returning here skips the failure exit below; every other path (no extras, no
                    // path or a missing file) ends with RESULT_FAILED.
                    return;
                }
            }
        }
        setResult(RESULT_FAILED);
        finish();
    }

    /**
     * Maps the error's type to a user message, then shows it and closes the activity; unlisted
     * types get the same message as a decode failure.
     */
    private void showDecodeError(Throwable error) {
        error.printStackTrace();
        if (error instanceof DecodeTiffException) {
            showErrorAndFinish("解析Tiff文档失败！");
        } else if (error instanceof CantOpenFileException) {
            showErrorAndFinish("打开Tiff文档失败！");
        } else if (error instanceof NotEnoughtMemoryException) {
            showErrorAndFinish("内存不足！");
        } else if (error instanceof FileNotFoundException) {
            showErrorAndFinish("文档不存在！");
        } else {
            showErrorAndFinish("解析Tiff文档失败！");
        }
    }

    /**
     * Posts to the UI thread because it is reached from decode task callbacks; finish runs right
     * after the toast is shown.
     */
    private void showErrorAndFinish(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ImageViewer.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void showSaveResult(Boolean aBoolean) {
        // A null result is shown as a failure.
        Toast.makeText(ImageViewer.this, aBoolean != null && aBoolean ? "文件保存成功" : "另存为文件失败", Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home reports RESULT_BACK so the caller can tell a user exit from a failed open.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_BACK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the size decoder's report. Page-image reports are ignored here because each page
     * fragment handles its own decoder.
     */
    private void handleProgress(TiffDecodeProgress progress) {
        switch (progress.getType()) {
            case PAGE_SIZE_DECODED:
                // pageCount is set before the UI runnable so that notifyDataSetChanged sees the
                // new getCount; with 3 pages, the pager creates up to 3 fragments as it needs
                // them.
                pageCount = progress.getPageCount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (decodingProgress.getVisibility() != View.GONE) {
                            decodingProgress.setVisibility(View.GONE);
                        }
                        // The controls were set INVISIBLE when TIFF mode began, so this condition
                        // holds and shows them again.
                        if (controllersLayout.getVisibility() != View.GONE) {
                            controllersLayout.setVisibility(View.VISIBLE);
                        }
                        if (pagesView.getVisibility() == View.GONE) {
                            pagesView.setVisibility(View.VISIBLE);
                        }
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case PAGE_IMAGE_DECODED:
                break;
            case DECODE_ERROR:
                showDecodeError(progress.getError());
                break;
        }
    }

    static class TifSizeDecoder extends TiffDecoderTask {

        /**
         * A weak reference keeps the running task from holding the activity; once it is cleared,
         * reports are dropped.
         */
        WeakReference<ImageViewer> viewerRef;

        TifSizeDecoder(ImageViewer viewer) {
            this.viewerRef = new WeakReference<ImageViewer>(viewer);
        }

        @Override
        protected void onProgressUpdate(TiffDecodeProgress... values) {
            ImageViewer viewer = this.viewerRef.get();
            if (viewer != null) {
                // While the activity lives, the task is cancelled on its first report, and only
                // that report, values[0], is handled.
                cancel(true);
                viewer.handleProgress(values[0]);
            }
        }
    }

    static class TifPageDecoder extends TiffDecoderTask {
        WeakReference<TiffImageViewerFragment> fragmentRef;

        TifPageDecoder(TiffImageViewerFragment fragment) {
            this.fragmentRef = new WeakReference<TiffImageViewerFragment>(fragment);
        }

        @Override
        protected void onProgressUpdate(TiffDecodeProgress... values) {
            TiffDecodeProgress progress = values[0];
            final DecodedTiffImage image = progress.getImage();
            // Cancelled on the first report whether or not the fragment still exists.
            cancel(true);
            final TiffImageViewerFragment fragment = this.fragmentRef.get();
            // the page may already be gone when decoding finishes
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (progress.getType()) {
                case PAGE_IMAGE_DECODED:
                    // The bitmap is applied on the UI thread; a null image or bitmap leaves the
                    // page blank.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (image != null && image.getBitmap() != null) {
                                fragment.getImageView().setImage(ImageSource.bitmap(image.getBitmap()));
                            }
                        }
                    });
                    break;
                case DECODE_ERROR:
                    // Errors go to the host activity, which shows a message and closes the whole
                    // viewer, not just this page.
                    ImageViewer activity = (ImageViewer) fragment.getActivity();
                    activity.showDecodeError(progress.getError());
                    break;
            }

        }
    }

    /**
     * Creates one page fragment per TIFF page and tracks the current one for rotation.
     */
    public class TiffImagePagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        TiffImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(final int position) {
            // The pager position is used directly as the TIFF page index.
            return TiffImageViewerFragment.newInstance(tiffFile, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager shows as current, which getCurrentImageView reads
            // when a rotate button is tapped.
            if (getCurrentFragment() != object) {
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * One TIFF page: it reads its file path and page index from its arguments when its view is
     * created, then starts a page decoder.
     */
    public static class TiffImageViewerFragment extends Fragment {

        SubsamplingScaleImageView imageView;

        File tiffFile;
        int pageIndex;

        public static TiffImageViewerFragment newInstance(File file, int pageIndex) {
            TiffImageViewerFragment fragment = new TiffImageViewerFragment();
            Bundle args = new Bundle();
            // Values in arguments are restored when the framework recreates the fragment, unlike
            // plain fields.
            args.putInt("tiff_page_index", pageIndex);
            args.putString("tiff_file_path", file.getAbsolutePath());
            fragment.setArguments(args);
            return fragment;
        }

        public SubsamplingScaleImageView getImageView() {
            return imageView;
        }

        void loadPage() {
            // Skips decoding when the file is unset or gone, or the index is negative;
            // TiffDecodeParams.pageIndex sizes the request to the screen.
            if (tiffFile != null && tiffFile.exists() && pageIndex >= 0) {
                TiffDecodeParams params = TiffDecodeParams.pageIndex(tiffFile, pageIndex);
                new TifPageDecoder(this).execute(params);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.rhmo_fragment_tiff_image_viewer, container, false);
            imageView = rootView.findViewById(R.id.rhmo_tiff_image_view);
            // Casting the host to ImageViewer ties this fragment to that activity; taps toggle the
            // shared controls.
            imageView.setOnClickListener(((ImageViewer) getActivity()).toggleControlsListener);
            imageView.setMaxScale(5);
            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            imageView.setPanEnabled(true);
            imageView.setZoomEnabled(true);

            Bundle bundle = this.getArguments();
            // A missing page index reads as 0, and a missing path leaves tiffFile null, so
            // loadPage does nothing.
            pageIndex = bundle.getInt("tiff_page_index");
            String pathName = bundle.getString("tiff_file_path");
            if (pathName != null) {
                tiffFile = new File(pathName);
            }
            return rootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Decoding starts only once the view exists, since the decoder writes into imageView.
            loadPage();
        }
    }
}
