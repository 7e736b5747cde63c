/*
 * Opens office documents through one shared DocumentsCompatAgent kept in static fields.
 * openDocument first activates the library with the serial stored in shared preferences under
 * oa_ntko_code. Only a successful activation leads to open, which picks the word or spreadsheet
 * service from the lowercased file type and hands it the file id, download URL and upload URL.
 * getInstance builds the agent lazily and registers one lifecycle listener on it, and destroy
 * clears both so the next call rebuilds them. A failed activation posts a DocumentEvent with code
 * 5102 on the app event bus, and retrieveLicense only logs the outcome of a license check.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;

import java.util.Date;

public class DocumentsCompatAgentManager {

    /**
     * Shared by every caller; null until getInstance first runs and null again after destroy.
     */
    public static DocumentsCompatAgent agent;
    public static LifecycleListenerImpl lifecycleListener;

    /**
     * Both serials are re-read from shared preferences on each getInstance call, and ntkoCode also
     * on each openDocument call, defaulting to the empty string when nothing is stored.
     */
    private static String ntkoCode;
    private static String wpsCode;
    public static boolean activated;

    /**
     * Releases the shared agent. The agent and listener fields are cleared in finally, so the next
     * getInstance builds a new agent and registers a listener on it even if the release call throws.
     */
    public static void destroy(Activity context) {
        try {
            if (agent != null) {
                DocumentsLibrary.getInstance().destroyAgent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            agent = null;
            lifecycleListener = null;
        }
    }

    /**
     * Returns the shared agent and creates it with the current oa_ntko_code serial only when none
     * exists, so a serial stored after the agent was built is used only once destroy has cleared
     * it.
     */
    private static DocumentsCompatAgent getInstance(final Activity activity) {
        ntkoCode = (String) SharedPreferencesUtils.getParam(activity, "oa_ntko_code", "");
        wpsCode = (String) SharedPreferencesUtils.getParam(activity, "oa_wps_code", "");
        if (agent == null) {
            agent = DocumentsLibrary.getInstance().createNativeAgent(activity)
                .initWithSerialNumbers(Product.OFFICE_ENT, ntkoCode, "");
            Logger.getLogger().d("DocumentsCompatAgentManager_ntkoCode:" + ntkoCode);
        }

        // destroy clears both agent and this listener. After a rebuild this block runs again and
        // the listener is registered for the new agent.
        if (lifecycleListener == null) { // 生命周期监听
            lifecycleListener = new LifecycleListenerImpl() {

                // Only logs; for MSO documents it logs which file family was opened, accepting
                // both the plain and the X variant of each raw type.
                @Override
                public void onDocumentOpened(int type, Params.RawFileType rawFileType) {
                    Logger.getLogger().e("WPS LifeCycle Listener onDocumentOpened");
                    if (Params.DocType.MSO.getType() == type) {
                        Logger.getLogger().e("WPS LifeCycle Listener !");
                        if (Params.RawFileType.WORD.equals(rawFileType) || Params.RawFileType.WORD_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener WORD");
                        }
                        if (Params.RawFileType.EXCEL.equals(rawFileType) || Params.RawFileType.EXCEL_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener EXCEL");
                        }
                        if (Params.RawFileType.POWER_POINT.equals(rawFileType) || Params.RawFileType.POWER_POINT_X.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener PPT");
                        }
                        if (Params.RawFileType.PDF.equals(rawFileType)) {
                            Logger.getLogger().e("WPS LifeCycle Listener PDF");
                        }
                    }
                }

                // Left empty, so save-as events have no effect.
                @Override
                public void onSaveAsDocument(String localPath) {
                }
            };
            agent.registerLifecycleListener(lifecycleListener);
        }

        return agent;
    }

    /**
     * Dispatches on a substring of the lowercased type: "DOCX" becomes "docx" and contains "doc",
     * so the word service runs; "xlsx" reaches the spreadsheet service; a type such as "pdf"
     * matches neither branch and nothing is opened. The username from the params JSON becomes the
     * document title.
     */
    private static void open(Activity context, String fileId, String downloadurl, String uploadUrl,
                             String filetype, final String params) {
        final String userName = JSONUtils.getString(params, "username", "");
        filetype = filetype.toLowerCase();
        if (filetype.contains("doc") || filetype.contains("docx")) {
            getInstance(context).wordService(new WPSWordParametersCallback() {
                @Override
                public WPSWordParameters prepare() {
                    // readOnly defaults to 1, so with no flags the mode is ReadOnly. With readOnly
                    // 0 the mode becomes Normal only when openInEditMode and enableHandWrite are
                    // both something other than 1; for example readOnly 0, openInEditMode 0,
                    // enableHandWrite 1 stays EditMode.
                    final int readOnly = JSONUtils.getInt(params, "readOnly", 1);
                    String editMode = "EditMode";
                    if (readOnly == 1) {
                        editMode = "ReadOnly";
                    } else if (JSONUtils.getInt(params, "openInEditMode", 1) != 1
                            && JSONUtils.getInt(params, "enableHandWrite", 1) != 1) {
                        editMode = "Normal";
                    }
                    // Full screen is on only when enableRevision is exactly 1; a missing key gives
                    // 0 and leaves it off.
                    boolean showRuler = JSONUtils.getInt(params, "enableRevision", 0) == 1;
                    final WPSWordParameters wpsWordParameters = new WPSWordParameters();
                    wpsWordParameters.setDocumentTitle(userName);
                    wpsWordParameters.setEditable(true);
                    wpsWordParameters.setFullScreen(showRuler);
                    wpsWordParameters.setEditMode(editMode);
                    return wpsWordParameters;
                }
            }).saveDocument(fileId, downloadurl, uploadUrl, null, Params.OfficeVersion.LATEST);
        } else if (filetype.contains("xls") || filetype.contains("xlsx")) {
            getInstance(context).excelService(new WPSExcelParametersCallback() {
                @Override
                public WPSExcelParameters prepare() {
                    // This local params shadows the JSON string parameter, so the spreadsheet
                    // options never read the caller's JSON.
                    WPSExcelParameters params = new WPSExcelParameters();
                    params.setExtraOptions("this-file-is-not-encrypted");
                    return params;
                }
            }).uploadWorkbook(fileId, downloadurl, uploadUrl, null, Params.OfficeVersion.LATEST);
        }
    }

    /**
     * The document is opened only from the activation callback, and only when it reports true. The
     * serial is re-read first so that activation uses the value currently stored.
     */
    public static void openDocument(final Activity activity, final String fileId, final String downloadurl,
                                    final String uploadUrl, final String filetype, final String params) {
        ntkoCode = (String) SharedPreferencesUtils.getParam(activity, "oa_ntko_code", "");
        DocumentsLibrary.getInstance().activateWithSerials(activity, Product.OFFICE_ENT, ntkoCode, "", new DocumentsLibrary.ActivationCallback() {
            @Override
            public void onActivation(boolean b) {
                Logger.getLogger().d("DocumentsCompatAgentManager_onActivation" + b);
                if (b) {
                    open(activity, fileId, downloadurl, uploadUrl, filetype, params);
                } else {
                    Logger.getLogger().e("DocumentsCompatAgentManager_onActivation" + b);
                    // On a false result nothing is opened; subscribers on the app event bus
                    // receive DocumentEvent 5102 instead.
                    AppContextBase.getInstance().getEventBus().post(new DocumentEvent(5102));
                }
            }
        });
    }

    /**
     * Checks licenseCode with the library and only logs which of the three callbacks fired;
     * nothing is stored or returned to the caller.
     */
    public static void retrieveLicense(Context context, final String licenseCode) {
        DocumentsLibrary.getInstance().checkLicense(context, licenseCode, new DocumentsLibrary.LicenseCallback() {
            @Override
            public void onLicenseRetrieved(String license, String customer, int version, int expr, Date ttt) {
                Logger.getLogger().d("Document--onLicenseRetrieved" + license+"--"+customer+"i--"+expr+"--"+ttt);
            }

            @Override
            public void onLicenseNotFound() {
                Logger.getLogger().d("Document--onLicenseNotFound");
            }

            @Override
            public void onLicenseNotValid(String s) {
                Logger.getLogger().d("Document--onLicenseNotValid:" + s);
            }
        });
    }

}
