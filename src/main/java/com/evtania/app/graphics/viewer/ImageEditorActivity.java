/*
 * Opens an image for editing: it sets the toolbar title from the launching intent's extras,
 * decodes the file named by the "filePath" extra on a background task and hands the bitmap to
 * showBitmap on the UI thread. Without any extras it reports ImageViewer.RESULT_FAILED and closes.
 */
package com.evtania.app.graphics.viewer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.utils.ImageUtils;

import java.io.File;
import java.util.Objects;

public class ImageEditorActivity extends AppCompatActivity {

    private DrawableSubsamplingImageView editorView;

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_image_editor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        editorView = findViewById(R.id.photoEditorView);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // setSupportActionBar above must run first, or getSupportActionBar returns null and
        // requireNonNull throws here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String fileName = bundle.getString("fileName");
            // A null, empty or whitespace-only name, such as "  ", gets the fixed fallback title
            // instead.
            if (fileName != null && !fileName.trim().equals("")) {
                getSupportActionBar().setTitle(fileName);
            } else {
                getSupportActionBar().setTitle("图像编辑");
            }
            String filePath = bundle.getString("filePath");
            // A missing path or a file that doesn't exist leaves the activity open with no image
            // and no result set.
            if (filePath != null) {
                File targetFile = new File(filePath);
                if (targetFile.exists()) {
                    // Decoding runs off the UI thread in doInBackground, and onPostExecute then
                    // delivers the bitmap on the UI thread.
                    new AsyncTask<File, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(File... files) {
                            return ImageUtils.decodeFile(files[0]);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            showBitmap(bitmap);
                        }
                    }.execute(targetFile);
                }
            }
        } else {
            // Only the no-extras case reports failure, using the result code that ImageViewer
            // defines.
            setResult(ImageViewer.RESULT_FAILED);
            finish();
        }
    }

    private void showBitmap(Bitmap bitmap) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rhmo_image_editor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both editor items are consumed by returning true, so neither reaches the superclass; any
        // other item, including home, falls through.
        if (item.getItemId() == R.id.rhmo_free_draw) {
            return true;
        } else if (item.getItemId() == R.id.rhmo_free_img) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
