/*
 * Opens a deep-linked document from the values an OfficeArgsExtractor reads out of the link.
 * launchOnUiThread posts the work to the activity's UI thread, and launch then gives the agent the
 * link's headers and form fields before choosing a viewer by file type. The activity is held only
 * weakly, so a launcher never keeps a closed screen alive. The same activity is also the one that
 * is finished with result 404 when no viewer takes the type.
 */
package com.evtania.app.web.launcher;

import android.app.Activity;

import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSPresentationParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.web.args.OfficeArgsExtractor;

import java.lang.ref.WeakReference;

/**
 * Opens the document that a deep link describes with the agent: Word, Excel and PowerPoint files
 * in WPS, PDF files in the PDF viewer and images in the image viewer, each downloaded from the
 * link's download URL and saved back to its upload URL.
 */
public class OfficeWebLauncherImpl {

    /**
     * Weak, so the launcher does not keep the activity alive; it is read again wherever it is
     * needed and may be null by then.
     */
    private final WeakReference<Activity> activityRef;
    private final OfficeArgsExtractor extractor;

    private OfficeWebLauncherImpl(Activity activity, OfficeArgsExtractor extractor) {
        this.activityRef = new WeakReference<>(activity);
        this.extractor = extractor;
    }

    public static OfficeWebLauncherImpl withArgsExtractor(Activity activity, OfficeArgsExtractor extractor) {
        return new OfficeWebLauncherImpl(activity, extractor);
    }

    public void launchOnUiThread(final DocumentsCompatAgent agent) {
        Activity activity = activityRef.get();
        // When the activity has already been collected or no agent is given, nothing is opened and
        // no result is set.
        if (activity == null || agent == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launch(agent);
            }
        });
    }

    private void launch(DocumentsCompatAgent agent) {
        // The switch below needs this to be non-null: switching on a null enum throws a
        // NullPointerException.
        final Params.RawFileType fileType = extractor.getFileType();
        final String fileName = extractor.getFileName();
        final String downloadUrl = extractor.getDownloadUrl();
        final String uploadUrl = extractor.getUploadUrl();
        final CustomFields headers = extractor.getHttpHeaders();
        final CustomFields formFields = extractor.getFormFields();
        final Params.OfficeVersion version = extractor.getOfficeVersion();
        // Headers go with the download and upload requests; the office executors take the form
        // fields as their fourth argument, the PDF open takes the headers.
        agent.withCustomFields(headers);
        agent.withExtraFields(formFields);
        switch (fileType) {
            case WORD:
            case WORD_X:
                // WORD and WORD_X share one branch; this pairing repeats for Excel and PowerPoint.
                // Only the Word callback hands the service parameters taken from the link; the
                // Excel and PowerPoint callbacks return default parameter objects.
                agent.wordService(new WPSWordParametersCallback() {
                    @Override
                    public WPSWordParameters prepare() {
                        return extractor.getWordParameters();
                    }
                }).saveDocument(fileName, downloadUrl, uploadUrl, formFields, version);
                break;
            case EXCEL:
            case EXCEL_X:
                agent.excelService(new WPSExcelParametersCallback() {
                    @Override
                    public WPSExcelParameters prepare() {
                        return new WPSExcelParameters();
                    }
                }).uploadWorkbook(fileName, downloadUrl, uploadUrl, formFields, version);
                break;
            case POWER_POINT:
            case POWER_POINT_X:
                agent.presentationService(new WPSPresentationParametersCallback() {
                    @Override
                    public WPSPresentationParameters prepare() {
                        return new WPSPresentationParameters();
                    }
                }).openPresentation(fileName, downloadUrl, uploadUrl, formFields, version);
                break;
            case PDF: {
                // The PDF branch does not use an office service; it builds a remote Params and
                // hands it to signDocument with the PDF settings and the headers.
                Params params = new Params(Params.SourceType.REMOTE);
                params.setRawFileType(Params.RawFileType.PDF);
                // Title gets the download URL, address the upload URL and target path the file
                // name, as signDocument reads them.
                params.setTitle(downloadUrl);
                params.setAddress(uploadUrl);
                params.setTargetPath(fileName);
                // The mode string is "ReadOnly" when the link asks for read-only, otherwise
                // "Normal".
                params.setMode(extractor.isReadOnly() ? "ReadOnly" : "Normal");
                agent.signDocument(params, extractor.getPdfSettings(), headers);
                break;
            }
            default:
                // Every type not named in a case falls through to here, images included, so the
                // image check must come before the not-found result.
                if (fileType.isImageFile()) {
                    // The image kind comes from the type's suffix.
                    agent.openImageFile(fileName, downloadUrl, extractor.isReadOnly(),
                            Params.ImageFileType.fromType(fileType.getSuffix()));
                } else {
                    // Nothing can open this type: the link ends as not found.
                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // 404 is the result the calling screen receives before this one closes.
                        activity.setResult(404);
                        activity.finish();
                    }
                }
                break;
        }
    }
}
