/*
 * Opens Word, Excel and presentation documents in an external office app, for an agent that also
 * inherits PDF handling. Each public open or create method builds a Params object and lets the
 * matching apply step copy per-type settings into it and into the session preferences. It then
 * hands the Params to launchDocument, which either opens the document in place or starts a
 * download first. openOfficeDocument checks the serial number and the installed edition, binds
 * RHOfficeService when needed, and tryOpenDocument then builds the launch intent and asks the
 * service to open it, retrying or falling back to a direct activity launch. Save, close and
 * failure events come back through onCustomEvent and the RHOfficeService callbacks, and
 * currentParams, the three parameter objects and the service binding are shared state cleared by
 * resetSessionState and markDead.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.networking.utils.Utils;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.office.wps.RHOfficeServiceBinder;
import com.evtania.app.office.wps.ServiceDisconnectedException;
import com.evtania.app.office.wps.client.MOfficeClientService;
import com.evtania.app.office.wps.event.WPSDocumentOnCloseEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnOpenEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnOpenFailedEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnSaveEvent;
import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSDocumentParameters;
import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.wps.params.WPSPresentationParameters;
import com.evtania.app.office.wps.params.WPSWordInterceptor;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.view.WPSAppDownloadActivity;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.WPSAppHelper;
import com.evtania.app.vm.AppSerialNumbers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WPS 文档处理组件的抽象实现。
 */
abstract class AbstractWPSDocumentsAgent extends AbstractPDFDocumentsAgent implements WPSOfficeAgent,
        RHOfficeService.Callback {

    /**
     * Decides which serial-number key buildLaunchIntent writes. Each apply step overwrites it from
     * its parameters' offline flag, so it reflects the last document type applied.
     */
    private WPSAppLicenseType licenseType = WPSAppLicenseType.ONLINE;
    /**
     * Not handed out as null: getManufacturer puts UNIVERSE back if a caller stored null.
     */
    private DeviceManufacturer manufacturer = DeviceManufacturer.UNIVERSE;
    /**
     * Per-type settings read by the apply step of the same type, and cleared by resetSessionState
     * and markDead. buildLaunchIntent also reads the Word ones for its review options, whatever
     * the document type.
     */
    WPSWordParameters wordParameters;
    WPSExcelParameters excelParameters;
    WPSPresentationParameters presentationParameters;
    /**
     * Params of the document now being opened, set by openOfficeDocument. The intent builder, the
     * retry loop, the save upload, onLoadFailed and handleOpenFailure all read it, and it is null
     * outside a session.
     */
    private Params currentParams;
    /**
     * Optional hook that applyWordParameters runs before it reads wordParameters; its return value
     * replaces them.
     */
    private WPSWordInterceptor wordInterceptor;
    /**
     * True between onServiceConnected and onServiceDisconnected or markDead. Together with a
     * non-null rhOfficeService it lets openOfficeDocument skip binding again.
     */
    private boolean serviceBound = false;
    private RHOfficeService rhOfficeService;
    /**
     * Counts the not-ready answers from openDocument across posted retries. It is reset to zero on
     * success, on fallback and when the retries run out.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Bound from openOfficeDocument and unbound in releaseAgent. Its connect callback is what
     * continues an open that had to wait for the binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be an RHOfficeServiceBinder, or the cast throws ClassCastException.
            rhOfficeService = ((RHOfficeServiceBinder) iBinder).getService();
            serviceBound = true;
            // Resumes the pending open with currentParams, which openOfficeDocument set before it
            // called bindService.
            tryOpenDocument();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, the next openOfficeDocument binds again instead of using the
            // dropped service.
            serviceBound = false;
            rhOfficeService = null;
        }
    };

    /**
     * Copies three boolean options and three item lists of a parameter object into a session
     * preferences editor; the caller clears and applies that editor. Keys are a prefix plus the
     * item or action name, and the getters rebuild the lists by reading that prefix plus each enum
     * constant name, so only names matching those constants read back.
     */
    private void writeListPreferences(final WPSDocumentParameters parameters, final SharedPreferences.Editor editor) {
        // The full-screen, ruler and grid flags are stored under these three keys, in this
        // pairing.
        editor.putBoolean("wps_revision_mode", parameters.getFullScreen());
        editor.putBoolean("wps_revision_panel_visible", parameters.getShowRuler());
        editor.putBoolean("wps_use_stylus", parameters.getShowGrid());
        //持久化 MenuBarViewHiddenItem
        final WPSMenuBarViewHiddenList hiddenList = parameters.getMenuBarHiddenList();
        // A null list writes nothing. Because the callers clear the editor first, no item keys
        // from a previous document remain either way.
        if (hiddenList != null) {
            hiddenList.traverse(new WPSMenuBarViewHiddenList.Itr() {
                @Override
                public void visit(WPSMenuBarViewHiddenList viewHiddenList,
                                  String itemName, boolean hidden) {
                    // A false item removes its key instead of storing false. The getters default a
                    // missing key to false, so both cases read back the same.
                    if (hidden) {
                        editor.putBoolean("Hidden_" + itemName, true);
                    } else {
                        editor.remove("Hidden_" + itemName);
                    }
                }
            });
        }
        //持久化 MenuBarViewDisableItem
        final WPSMenuBarViewDisabledList disableList = parameters.getMenuBarDisabledList();
        if (disableList != null) {
            disableList.traverse(new WPSMenuBarViewDisabledList.Itr() {
                @Override
                public void visit(WPSMenuBarViewDisabledList viewDisabledList, String itemName, boolean disabled) {
                    // Same rule as the hidden list: true stores Disabled_ plus the name, and false
                    // removes that key.
                    if (disabled) {
                        editor.putBoolean("Disabled_" + itemName, true);
                    } else {
                        editor.remove("Disabled_" + itemName);
                    }
                }
            });
        }

        // 持久化 控制禁止执行动作
        final WPSDisallowedActionList disallowedActionList = parameters.getDisallowedActions();
        if (disallowedActionList != null) {
            disallowedActionList.forEachAction(new WPSDisallowedActionList.Itr() {
                @Override
                public void visit(WPSDisallowedActionList actionList, String actionId, boolean selected) {
                    // Example: a selected action X stores Disallow_X=true. An unselected X removes
                    // the key, and getDisallowedActionList reads it as false.
                    if (selected) {
                        editor.putBoolean("Disallow_" + actionId, true);
                    } else {
                        editor.remove("Disallow_" + actionId);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no Excel parameters are set, so params keeps what the caller built,
     * including its target path. Otherwise it sets the license type, title, mode, target path,
     * watermark, options and editability, then rewrites the session preferences.
     */
    private void applyExcelParameters(Params params) {
        if (this.excelParameters != null) {
            updateLicenseType(this.excelParameters.isOfflineLicense());
            params.setSdkName(this.excelParameters.getDocumentTitle());
            // A null edit mode falls back to "Normal"; any other value is replaced by its
            // normalized form.
            params.setMode(this.excelParameters.getEditMode() != null ?
                    this.excelParameters.getNormalizedEditMode() : "Normal");

            String wpsWorkingFullFilePath = this.excelParameters.getLocalPath();
            // Without a local path, the working file name is the MD5 of the source path, so the
            // same source always maps to the same name. Either way this replaces any target path
            // the caller set.
            if (wpsWorkingFullFilePath == null) {
                wpsWorkingFullFilePath = MD5Utils.md5(params.getSourcePath());
            }
            params.setTargetPath(wpsWorkingFullFilePath);
            // The background colour becomes the watermark colour and the user id the watermark
            // text. buildLaunchIntent sends both only when that text is non-blank.
            params.setTextColor(this.excelParameters.getBackgroundColor());
            params.setWatermarkText(this.excelParameters.getUserId());
            params.setExtraOptions(this.excelParameters.getExtraOptions());
            params.setEditable(this.excelParameters.isEditable());
            Context context = getContext();
            if (context != null) {
                // As on the Word path, the session preferences are cleared first, so list keys
                // left by an earlier session do not carry over.
                SharedPreferences.Editor editor = context.getSharedPreferences(getSessionPrefsName(),
                        Context.MODE_PRIVATE).edit();
                editor.clear();
                // The download address stored here is what openOfficeDocument reads back when the
                // app must be installed first.
                saveDocumentUrl(editor, this.excelParameters);
                writeListPreferences(this.excelParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Same steps as the Excel path, taken from presentationParameters; nothing is changed when
     * they are null.
     */
    private void applyPresentationParameters(Params params) {
        if (this.presentationParameters != null) {
            // Also switches licenseType, which buildLaunchIntent reads later.
            updateLicenseType(this.presentationParameters.isOfflineLicense());
            params.setSdkName(this.presentationParameters.getDocumentTitle());
            params.setMode(this.presentationParameters.getEditMode() != null ?
                    this.presentationParameters.getNormalizedEditMode() : "Normal");

            String wpsWorkingFullFilePath = this.presentationParameters.getLocalPath();
            if (wpsWorkingFullFilePath == null) {
                // Example: with no local path and source path P, the target path becomes md5(P).
                wpsWorkingFullFilePath = MD5Utils.md5(params.getSourcePath());
            }
            params.setTargetPath(wpsWorkingFullFilePath);
            params.setTextColor(this.presentationParameters.getBackgroundColor());
            params.setWatermarkText(this.presentationParameters.getUserId());
            params.setExtraOptions(this.presentationParameters.getExtraOptions());
            params.setEditable(this.presentationParameters.isEditable());
            Context context = getContext();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(getSessionPrefsName(),
                        Context.MODE_PRIVATE).edit();
                // Clearing first drops the list keys of the previous session before the new ones
                // are written.
                editor.clear();
                saveDocumentUrl(editor, this.presentationParameters);
                writeListPreferences(this.presentationParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Word variant of the apply step. Besides the shared settings, it copies the Word display and
     * edit options.
     */
    private void applyWordParameters(Params params) {
        if (this.wordInterceptor != null) {
            // The interceptor may replace or clear the parameters. If it returns null, the rest of
            // this step is skipped.
            this.wordParameters = this.wordInterceptor.intercept(this.wordParameters);
        }
        if (this.wordParameters != null) {
            updateLicenseType(this.wordParameters.isOfflineLicense());
            params.setMode(this.wordParameters.getEditMode() != null ?
                    this.wordParameters.getNormalizedEditMode() : "Normal");
            params.setSdkName(this.wordParameters.getDocumentTitle());
            String wpsWorkingFullFilePath = this.wordParameters.getLocalPath();
            if (wpsWorkingFullFilePath == null) {
                wpsWorkingFullFilePath = MD5Utils.md5(params.getSourcePath());
            }
            params.setTargetPath(wpsWorkingFullFilePath);
            // Only the Word path sets these two options on params.
            params.setWordDisplayOption(this.wordParameters.getWordDisplayOption());
            params.setWordEditOption(this.wordParameters.getWordEditOption());
            params.setTextColor(this.wordParameters.getBackgroundColor());
            params.setWatermarkText(this.wordParameters.getUserId());
            params.setExtraOptions(this.wordParameters.getExtraOptions());
            params.setEditable(this.wordParameters.isEditable());
            Context context = getContext();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(getSessionPrefsName(),
                        Context.MODE_PRIVATE).edit();
                editor.clear();
                saveDocumentUrl(editor, this.wordParameters);
                writeListPreferences(this.wordParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * The flag comes from the parameters of the document being applied, so the last apply step
     * wins.
     */
    private void updateLicenseType(boolean offline) {
        if (offline) {
            this.licenseType = WPSAppLicenseType.OFFLINE;
        } else {
            this.licenseType = WPSAppLicenseType.ONLINE;
        }
    }

    /**
     * Stores the app download address under wps_app_url. A null address removes the key, so the
     * reader in openOfficeDocument gets its empty default.
     */
    private void saveDocumentUrl(SharedPreferences.Editor editor, WPSDocumentParameters parameters) {
        if (parameters != null) {
            editor.putString("wps_app_url", parameters.getDownloadUrl());
        }
    }

    /**
     * 使用 WPS 直接打开文档，无论，成功还是失败，都返回失败！
     */
    private void startWpsIntent() {
        final Context context = getContext();
        // Builds the non-module intent, which targets PreStartActivity through a FileProvider URI.
        // It is null for the same reasons buildLaunchIntent returns null.
        final Intent intentDirectlyUsingWps = buildLaunchIntent(currentParams, false);

        Throwable cause = null;
        try {
            // Nothing is started when the context is not an Activity or no intent could be built,
            // and that failure is reported below with its own cause.
            if (context instanceof Activity && intentDirectlyUsingWps != null) {
                context.startActivity(intentDirectlyUsingWps);
            } else {
                cause = new IllegalStateException("无法直接启动 WPS 打开文档");
            }
        } catch (ActivityNotFoundException anfe) {
            cause = anfe;
            anfe.printStackTrace();
        }

        // Reached on every path. The cause is null when the launch succeeded, and describes the
        // failure when it was skipped or threw ActivityNotFoundException.
        this.onLoadFailed(this.currentParams.getDescription2(),
                this.currentParams.getRawFileType(), cause);
    }

    /**
     * Counts one more attempt and reports whether it is still within the limit. Values below 1 are
     * raised to 2 and values above 5 lowered to 5. With maxCount 5, attempts one to five return
     * true and the sixth returns false, and the counter keeps rising until resetRetryCount.
     */
    private boolean shouldRetryConnect(int maxCount) {
        if (maxCount < 1) {
            maxCount = 2;
        } else if (maxCount > 5) {
            maxCount = 5;
        }

        return retryCount.incrementAndGet() <= maxCount;
    }

    /**
     * Builds the ACTION_VIEW intent for the office app, with its options in the extras.
     * isForModSDK true targets PreStartActivity2 in whichever supported package is installed and
     * uses a file or parsed URI; false targets PreStartActivity with a FileProvider URI. It logs
     * and returns null when params or context is null, no serial number is stored, no package is
     * found in the module case, or a non-stream file is missing.
     */
    private Intent buildLaunchIntent(Params params, boolean isForModSDK) {
        if (params == null) {
            logError("无效的参数！");
            return null;
        }
        if (getContext() == null) {
            logError("无效的调用，Context为null！");
            return null;
        }

        final Context context = getContext();
        final String myPackageName = context.getPackageName();
        final String openMode = params.getMode();
        final String userName = params.getSdkName();
        final Intent intent = new Intent();
        final Bundle options = new Bundle();
        // Fixed launch options: the calling package, key and close/save broadcast flags, cache and
        // trace clearing and screenshot blocking. All are passed as extras.
        options.putString("ThirdPackage", myPackageName);
        options.putBoolean("BackKeyDown", true);
        options.putBoolean("HomeKeyDown", true);
        options.putBoolean("SendCloseBroad", true);
        options.putString("UserName", userName);
        options.putBoolean("CacheFileInvisible", true);
        // The watermark is added only for non-blank text; whitespace-only text sends neither text
        // nor colour.
        if (params.getWatermarkText() != null && params.getWatermarkText().trim().length() > 0) {
            options.putString("WaterMaskText", params.getWatermarkText());
            options.putInt("WaterMaskColor", params.getTextColor());
        }
        options.putString("OpenMode", openMode);
        options.putBoolean("DisplayView", true);
        options.putBoolean("SendSaveBroad", true);
        options.putBoolean("ClearBuffer", true);
        options.putBoolean("ClearTrace", true);
        options.putBoolean("ClearFile", false);
        options.putBoolean("AutoJump", true);
        options.putBoolean("isScreenshotForbid", true);
        // The review flags come from the Word parameters whenever they exist, even when a
        // spreadsheet or presentation is launched.
        if (wordParameters != null) {
            options.putBoolean("EnterReviseMode", this.wordParameters.getFullScreen());
            options.putBoolean("ShowReviewingPaneRightDefault", this.wordParameters.getShowRuler());
        }
        // Reads every stored serial number and uses only the first; an empty or null result aborts
        // the launch.
        final List<AppSerialNumbers> serialNumbers = new SQLitDbHelper(context).serialNumberHelper().getAll();
        if (serialNumbers == null || serialNumbers.isEmpty()) {
            logError("无效的序列号");
            return null;
        }

        final AppSerialNumbers appSerialNumbers = serialNumbers.get(0);
        // Offline licenses send the number under SerialNumberOtherPc and online ones under
        // SerialNumberOther.
        if (licenseType.equals(WPSAppLicenseType.OFFLINE)) {
            options.putString("SerialNumberOtherPc", appSerialNumbers.getSerialNumber());
        } else {
            options.putString("SerialNumberOther", appSerialNumbers.getSerialNumber());
        }

        // The agent class name comes from this app's OfficeAgentAPIName manifest metadata.
        options.putString("agentClassName",
                AppUtils.getAppMetaData(context, "OfficeAgentAPIName"));
        intent.putExtras(options);
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (isForModSDK) {
            // The packages are checked in this order and the first one found wins. The non-module
            // branch names its package without checking.
            if (AppUtils.checkPackage(context, "com.kingsoft.moffice_pro")) {
                intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "cn.wps.moffice_eng")) {
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else {
                logError("设备上没有安装WPS应用！");
                return null;
            }
        } else {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
        }

        final String filePath = params.getDescription2();

        // A non-stream document must exist on disk at getDescription2; a missing file shows a
        // toast and returns null.
        if (!params.isStream()) {
            if (filePath == null || !(new File(filePath)).exists()) {
                logError("无法打开不存在的文档！");
                showToast("文档不存在");
                return null;
            }

            // The direct launch shares the file through the FileProvider authority packageName +
            // ".OfficeFileProvider" and grants read access. The MIME type comes from the file
            // path.
            if (!isForModSDK) {
                File file = new File(filePath);
                final Uri uriForFile = FileProvider.getUriForFile(context,
                        context.getApplicationInfo().packageName + ".OfficeFileProvider", file);
                intent.setDataAndType(uriForFile, Utils.getMimeType(file.getAbsolutePath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return intent;
            }

            // The module path passes a file URI and asks the ContentResolver for its type.
            File file = new File(filePath);
            final Uri uriModSDK = Uri.fromFile(file);
            String type = context.getContentResolver().getType(uriModSDK);
            intent.setDataAndType(uriModSDK, type);
            return intent;
        }

        // A stream document treats getDescription2 as a URI. In the module case the intent gets
        // that URI; in the direct case only a toast is shown, and the intent is returned without
        // data.
        if (isForModSDK) {
            Uri uriModSDK = Uri.parse(filePath);
            String type = context.getContentResolver().getType(uriModSDK);
            intent.setDataAndType(uriModSDK, type);
        } else {
            showToast("非个人版支持的功能");
        }
        return intent;
    }

    /**
     * Common tail of every entry method. A failing license check starts license input and reports
     * an open failure, changing nothing else. Otherwise it stores the custom fields as the shared
     * ones, gives NEW documents a cache file, then opens LOCAL ones directly and REMOTE ones
     * through a download, unless they are streams.
     */
    private void launchDocument(final Params params, final CustomFields headers, final Params.LaunchType launchType) {
        if (this.shouldCheckLicense()) {
            this.startLicenseInput(new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
            this.dispatchDocumentOpenFailed(new IllegalArgumentException("无效的序列号"));
            return;
        }
        this.setSharedCustomFields(headers);

        final Bundle bundle = new Bundle();
        bundle.putParcelable("Params", params);
        // A NEW document gets a cache file named from its source path and its type's suffix. Its
        // absolute path becomes the description that buildLaunchIntent opens; if creation returns
        // null, the description is left as it was.
        if (Params.SourceType.NEW == params.getSourceType()) {
            File localFile = AppStorages.of(getContext())
                    .createCacheFile(params.getSourcePath(), params.getRawFileType().getSuffix());
            if (localFile != null) {
                params.setDescription(localFile.getAbsolutePath());
            }
        }

        switch (launchType) {
            case LOCAL:
                openOfficeDocument(params);
                break;
            case REMOTE:
                // Streams skip the download: a warning file is created and the document opened at
                // once, with its URI taken from the description.
                if (params.isStream()) {
                    createWarningFile(params);
                    openOfficeDocument(params);
                    return;
                }
                // Other remote documents go to the download activity with the source path, suffix,
                // title, params, type name and download options.
                startDownloadActivity(params.getSourcePath(),
                        params.getRawFileType().getSuffix(),
                        params.getTitle(),
                        params,
                        params.getRawFileType().name(),
                        params.getDownloadOptions(),
                        isCorpInfoVisible());
                break;
            default:
                break;
        }
    }

    /**
     * 当文档存放在本地时，启动对应的文档处理活动。
     *
     * @param params  启动活动的参数。
     * @param headers 表单字段。
     */
    private void launchLocal(final Params params, final CustomFields headers) {
        // The two launchers only fix the launch type; the source type was already set by the entry
        // method.
        this.launchDocument(params, headers, Params.LaunchType.LOCAL);
    }

    private void launchRemote(Params params, CustomFields fields) {
        launchDocument(params, fields, Params.LaunchType.REMOTE);
    }

    private Params.OfficeVersion orLatestVersion(Params.OfficeVersion officeVersion) {
        return officeVersion == null ? Params.OfficeVersion.LATEST : officeVersion;
    }

    /**
     * Maps the default extension to a file type for the version; for example, a null version with
     * ".doc" resolves through LATEST.
     */
    private Params.RawFileType toRawFileType2(Params.OfficeVersion officeVersion, String ext) {
        return orLatestVersion(officeVersion).toRawFileType(ext);
    }

    private void onDocumentClosed(final WPSDocumentOnCloseEvent event,
                                  final SerializableSessionId sessionId) {
        // Always reported as a successful close, with the source described from the event path.
        this.dispatchDocumentClosed(this.describeDocumentSource(event.getPath()), true);
    }

    /**
     * Handles a save reported by an app event or by onAfterSaved. It filters out saves not
     * recorded for this session, reports the result, then uploads the saved file to the session
     * address when the file exists.
     */
    private void onDocumentSaved(final WPSDocumentOnSaveEvent event,
                                 final SerializableSessionId sessionId) {
        if (event.getPath() == null) {
            return;
        }

        final SharedPreferences persistedPreferences = this.getContext()
                .getSharedPreferences(this.getPersistedPrefsName(), Context.MODE_PRIVATE);
        // onLoadFailed paired the session id with the path's MD5. With no session the key is the
        // empty string, and a missing entry reads as path_unknown.
        final String sid = this.session != null ? this.session.getId() : "";
        final String oldPath = persistedPreferences.getString(sid, "path_unknown");
        // A mismatch ends handling only for the OFFICE_ENT product; other products go on to report
        // and upload.
        if (!MD5Utils.md5(event.getPath()).equals(oldPath)) {
            if (Product.OFFICE_ENT == this.getProduct()) return; // 不再处理与本会话无关的数据
        }

        // For OFFICE_STARTUP a ready event only shows a toast saying the changes were not saved,
        // and nothing is reported or uploaded.
        if (event.isReady() && Product.OFFICE_STARTUP == this.getProduct()) {
            this.showToast("您已选择取消保存对文档内容的修改");
            return;
        }

        // Success means the event carries no error.
        this.dispatchSaveDocument(this.describeDocumentSource(event.getPath()), event.getError() == null);

        final String filePath = event.getPath();
        // The null case already returned above, so this stops only blank paths.
        if (filePath == null || filePath.trim().length() == 0) {
            return;
        }

        final File file = new File(filePath);
        if (!file.exists()) return;
        // Also reached after resetSessionState or markDead cleared the params, in which case
        // nothing is uploaded.
        if (this.currentParams == null) {
            this.logError("无会话数据");
            return;
        }

        // A null or blank address, which the FTP entry methods set, stops before uploading.
        final String url = this.currentParams.getAddress();
        if (url == null || url.trim().length() <= 0) {
            this.logError("无效的上传地址!");
            return;
        }
        // The event's session id is passed along with the upload.
        this.uploadFile(url, file, sessionId);
    }

    /**
     * 尝试打开文档（OfficeService）。
     */
    private void tryOpenDocument() {
        // Builds the module intent from currentParams. The service then receives the params, Word
        // parameters, intent, session and this agent as its callback.
        final Intent intent = this.buildLaunchIntent(this.currentParams, true);
        if (intent == null) {
            this.dispatchDocumentOpenFailed(new IllegalArgumentException("无效的参数"));
            return;
        }

        final int result = this.rhOfficeService.openDocument(this.currentParams,
                this.wordParameters, intent, this.session, this);
        // Results handled: 1 opened, -1 service unusable, -3 not ready yet. Any other value
        // reports nothing and leaves the retry count as it is.
        switch (result) {
            case 1:
                this.resetRetryCount();
                break;
            case -1:
                // WPS 服务不可用，改为直接启动 WPS
                this.resetRetryCount();
                // Re-registers this agent as the service callback before the direct launch.
                this.rhOfficeService.setCallback(this);
                this.startWpsIntent();
                break;
            case -3:
                // 服务尚未就绪，稍后重试
                if (this.shouldRetryConnect(5)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryOpenDocument();
                        }
                    }, 500);
                } else {
                    this.resetRetryCount();
                    this.dispatchDocumentOpenFailed(
                            new ServiceDisconnectedException("WPS文档服务无法启动！"));
                }
                break;
        }
    }

    private void resetRetryCount() {
        this.retryCount.set(0);
    }

    @Override
    protected void releaseAgent() {
        try {
            // Unbinding a service that is not bound throws, so the error is swallowed and release
            // goes on. The session preferences are cleared next, then the base class releases.
            this.getContext().unbindService(this.serviceConnection);
        } catch (Throwable ignored) {
        }

        this.closeDocument();
        super.releaseAgent();
    }

    @Override
    protected void openOfficeDocument(Params params) {
        // currentParams must be set before binding, because onServiceConnected opens from it.
        this.currentParams = params;
        this.onSessionReset(params);
        final List<AppSerialNumbers> serialNumbers = new SQLitDbHelper(getContext()).serialNumberHelper().getAll();
        if (serialNumbers == null || serialNumbers.isEmpty()) {
            this.logError("无效的序列号");
            return;
        }

        // The edition depends on the first serial number's product name: OFFICE_ENT checks the
        // professional app, and any other name checks the personal one.
        final WPSAppEdition edition = "OFFICE_ENT".equals(serialNumbers.get(0).getProductName())
                ? WPSAppEdition.PROFESSIONAL : WPSAppEdition.PERSONAL;
        // When that edition is not enabled, the download activity gets the saved app address, the
        // params and both field sets, and nothing is bound here.
        if (!WPSAppHelper.isWPSAppEnabled(getContext().getPackageManager(), edition)) {
            this.showToast("WPS 应用尚未安装，正在下载");
            final String address = getContext().getSharedPreferences(getSessionPrefsName(),
                    Context.MODE_PRIVATE).getString("wps_app_url", "");
            final Intent intent = new Intent(getContext(), WPSAppDownloadActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction(Intent.ACTION_VIEW);
            final Bundle bundle = new Bundle();
            bundle.putString("address", address);
            bundle.putParcelable("params", params);
            bundle.putParcelable("fields", getSharedCustomFields());
            bundle.putParcelable("headers", getCustomFields());
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else {
            // With the app present, the base class is told the open has begun. The service is then
            // used at once if it is already bound, or bound now and used from onServiceConnected.
            this.beginOpenDocument(this.currentParams);
            if (this.serviceBound && this.rhOfficeService != null) {
                this.tryOpenDocument();
            } else {
                final Intent intent = new Intent(getContext(), RHOfficeService.class);
                // BIND_AUTO_CREATE starts the service if needed; releaseAgent unbinds the
                // connection.
                getContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public WPSWordParameters getWordParameters() {
        return this.wordParameters;
    }

    @Override
    public WPSExcelParameters getExcelParameters() {
        return this.excelParameters;
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return this.presentationParameters;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        // Rebuilds the list from the session preferences written by the last apply step, with one
        // entry per enum constant and false for every missing key. It returns null without a
        // context, and all false after closeDocument.
        final Context context = getContext();
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(
                    getSessionPrefsName(), Context.MODE_PRIVATE);
            // 恢复 disallow action List
            final WPSDisallowedActionList list = new WPSDisallowedActionList();
            for (WPSDisallowedActionList.NamedMenuItem namedDisallowedAction :
                    WPSDisallowedActionList.NamedMenuItem.values()) {
                final boolean selected = preferences.getBoolean("Disallow_" + namedDisallowedAction.name(),
                        false);
                list.setAction(namedDisallowedAction, selected);
            }
            return list;
        }
        return null;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        // Same rebuild for hidden items under the Hidden_ prefix.
        final Context context = getContext();
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(
                    getSessionPrefsName(), Context.MODE_PRIVATE);
            // 恢复 MenuBarViewHiddenItem
            final WPSMenuBarViewHiddenList hiddenList = new WPSMenuBarViewHiddenList();
            for (WPSMenuBarViewHiddenList.Names namedHiddenItem : WPSMenuBarViewHiddenList.Names.values()) {
                final boolean selected = preferences.getBoolean("Hidden_" + namedHiddenItem.name(), false);
                hiddenList.setItem(namedHiddenItem, selected);
            }
            return hiddenList;
        }
        return null;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        // Same rebuild for disabled items under the Disabled_ prefix.
        final Context context = getContext();
        if (context != null) {
            final SharedPreferences preferences = context.getSharedPreferences(
                    getSessionPrefsName(), Context.MODE_PRIVATE);

            // 恢复 MenuBarViewDisableItem
            final WPSMenuBarViewDisabledList disableList = new WPSMenuBarViewDisabledList();
            for (WPSMenuBarViewDisabledList.NamedMenuItem namedDisableItem : WPSMenuBarViewDisabledList.NamedMenuItem.values()) {
                final boolean selected = preferences.getBoolean("Disabled_" + namedDisableItem.name(), false);
                disableList.setDisabled(namedDisableItem, selected);
            }
            return disableList;
        }
        return null;
    }

    @Override
    protected void markDead() {
        // Drops the service reference and all session parameters, including the Word interceptor,
        // before the base class marks the agent dead.
        this.serviceBound = false;
        this.currentParams = null;
        this.rhOfficeService = null;
        this.wordInterceptor = null;
        this.wordParameters = null;
        this.excelParameters = null;
        this.presentationParameters = null;
        super.markDead();
    }

    @Override
    protected void markOk() {
        // After the base class, starts MOfficeClientService only if it is not already running.
        super.markOk();
        if (!AppUtils.isServiceRunning(getContext(), MOfficeClientService.class.getName())) {
            final Intent intent = new Intent(this.getContext(), MOfficeClientService.class);
            this.getContext().startService(intent);
        }
    }

    @Override
    protected void onCustomEvent(InternalEventType.TypeName type, Parcelable event,
                                 SerializableSessionId sessionId) {
        // The base class sees every event first, then this switch handles the office app's types.
        // Each event must be of the class that matches its type, or the cast throws
        // ClassCastException.
        super.onCustomEvent(type, event, sessionId);

        switch (type) {
            case WPS_FILE_CLOSED:
                this.onDocumentClosed((WPSDocumentOnCloseEvent) event, sessionId);
                break;
            case WPS_FILE_SAVED:
                this.onDocumentSaved((WPSDocumentOnSaveEvent) event, sessionId);
                break;
            case WPS_SCF_MODE_OPENED:
                final WPSDocumentOnOpenEvent onOpenEvent = (WPSDocumentOnOpenEvent) event;
                // A service open is reported with its path, the MSO document type, the file type
                // and an error that may be null.
                this.dispatchDocumentOpened(onOpenEvent.getPath(), Params.DocType.MSO.getType(),
                        onOpenEvent.getFileType(), onOpenEvent.getError());
                break;
            case WPS_CLIENT_SERVICE_STOPPED:
                this.dispatchWpsServiceStopped();
                break;
            case WPS_SCF_MODE_OPEN_FAILED:
                final WPSDocumentOnOpenFailedEvent onOpenFailedEvent =
                        (WPSDocumentOnOpenFailedEvent) event;
                // The failure is reported first, then handleOpenFailure may reopen the stream path
                // and delete the file.
                this.dispatchDocumentOpenFailed(onOpenFailedEvent.getError());
                this.handleOpenFailure(onOpenFailedEvent.getPath(), "错误的文档数据流格式");
                break;
            case WPS_SCF_MODE_DOWNLOAD_FAILED:
                final DocumentDownloadFailedEvent failedEvent = (DocumentDownloadFailedEvent) event;
                // The download failure is forwarded, and the event description is used as the path
                // to reopen and delete.
                this.dispatchDownloadFailed(failedEvent);
                this.handleOpenFailure(failedEvent.getDescription(), "无法从服务器下载文档数据流");
                break;
            case WPS_APP_DOWNLOAD_FAILED:
                // The three app install states are each reported as an open failure with their own
                // message.
                this.dispatchDocumentOpenFailed(new RuntimeException("下载 WPS 应用失败"));
                break;
            case WPS_APP_INSTALL_FAILED:
                this.dispatchDocumentOpenFailed(new RuntimeException("安装 WPS 应用失败"));
                break;
            case WPS_APP_INSTALL_PENDING:
                this.dispatchDocumentOpenFailed(new RuntimeException("正在安装 WPS 应用，请等待安装完成。"));
                break;
            default:
                break;
        }
    }

    /**
     * Session preferences are cleared by each apply step and by closeDocument.
     */
    private String getSessionPrefsName() {
        return "rh_mosdk_session_preferences";
    }

    /**
     * Holds pairs of session id and path MD5 written by onLoadFailed and read by onDocumentSaved.
     * Neither closeDocument nor the apply steps clear this file.
     */
    private String getPersistedPrefsName() {
        return "rh_mosdk_session_preferences_persisted";
    }

    @Override
    public void openRemoteDocument(String path, String caption, String downloadUrl,
                                   CustomFields headers, @NonNull Params.OfficeVersion version,
                                   String docType) {
        // Opens a remote spreadsheet, with .xls as the default extension, and downloads it unless
        // it is a stream. docType is stored as the target path, but applyExcelParameters
        // overwrites it whenever Excel parameters are set.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setTitle(caption);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(version));
        params.setRawFileType(this.toRawFileType2(version, ".xls"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyExcelParameters(params);

        this.startWithParams(params, headers);
    }

    @Override
    public void startWithParams(Params params, CustomFields headers) {
        // Both remote start methods go through launchRemote, whatever file type params carries.
        launchRemote(params, headers);
    }

    @Override
    public void startPresentationWithParams(Params params, CustomFields headers) {
        launchRemote(params, headers);
    }

    @Override
    public void openFromFtp(String localFile, String title, FTPUploadingConfig config,
                            CustomFields headers, @NonNull Params.OfficeVersion
                                    officeVersion, String docType) {
        // Local spreadsheet with an FTP config. The title is stored as the description, and the
        // null address means no upload after a save.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setDescription(title);
        params.setAddress(null);
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".xls"));
        params.setSourcePath(localFile);
        params.setTargetPath(docType);
        this.applyExcelParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openFtpPresentation(String localFile, String title, FTPUploadingConfig config,
                                    CustomFields headers, @NonNull Params.OfficeVersion officeVersion,
                                    String docType) {
        // Presentation counterpart of openFromFtp, with .ppt as the default extension.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setDescription(title);
        params.setAddress(null);
        params.setRawFileType(this.toRawFileType2(officeVersion, ".ppt"));
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setSourcePath(localFile);
        params.setTargetPath(docType);
        this.applyPresentationParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openDocumentWithMode(String path, String caption, String downloadUrl,
                                     CustomFields headers, @NonNull Params.OfficeVersion mode) {
        // docType defaults to the MD5 of the path.
        this.openDocumentWithOptions(path, caption, downloadUrl,
                headers, mode, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithOptions(String path, String caption, String downloadUrl,
                                        CustomFields headers,
                                        @NonNull Params.OfficeVersion officeVersion,
                                        String docType) {
        // Opens a local presentation (.ppt default) with the caption as description and the
        // download URL as the upload address.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setDescription(caption);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".ppt"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyPresentationParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openDocumentWithVersion(String path, String caption, String downloadUrl,
                                        CustomFields headers, @NonNull Params.OfficeVersion version) {
        // docType defaults to the MD5 of the path.
        this.openDocumentWithTitleAndFields(path, caption, downloadUrl,
                headers, version, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithTitleAndFields(String path, String caption, String downloadUrl,
                                               CustomFields headers,
                                               @NonNull Params.OfficeVersion officeVersion,
                                               String docType) {
        // Remote presentation: the caption becomes the title, and the document goes through
        // startPresentationWithParams.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setTitle(caption);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".ppt"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyPresentationParameters(params);

        this.startPresentationWithParams(params, headers);
    }

    @Override
    public void saveDocumentWithFields(String path, String caption, String downloadUrl,
                                       CustomFields headers) {
        // Opens a remote Word document in the COMPATIBLE version with the path's MD5 as docType.
        this.openDocumentWithName(path, caption,
                downloadUrl, headers, Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithNameAndVersion(String path, String caption, String downloadUrl,
                                               CustomFields headers, Params.OfficeVersion officeVersion) {
        this.openDocumentWithName(path, caption,
                downloadUrl, headers, officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithName(String path, String caption, String downloadUrl,
                                     CustomFields headers,
                                     @NonNull Params.OfficeVersion officeVersion, String docType) {
        // Remote Word document with .doc as the default; applyWordParameters runs the interceptor
        // before it reads the settings.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(this.toRawFileType2(officeVersion, ".doc"));
        params.setTitle(caption);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyWordParameters(params);

        this.openWithParams(params, headers);
    }

    @Override
    public void openWithParams(Params params, CustomFields headers) {
        launchRemote(params, headers);
    }

    @Override
    public void onAgentConnected(String path) {
        // Forwards the attach to every registered lifecycle listener.
        for (LifecycleListener listener : this.lifecycleListeners) {
            listener.onDocServiceAttached(path);
        }
    }

    @Override
    public void onAgentConnectFailed(String path) {
        // Listeners hear a detach, then the document is reported closed without success.
        for (LifecycleListener listener : this.lifecycleListeners) {
            listener.onDocServiceDetached(path);
        }
        this.dispatchDocumentClosed(path, false);
    }

    @Override
    public void onLoadFailed(String path, Params.RawFileType fileType, Throwable throwable) {
        // Runs after every direct launch and as a service callback. While a session is active, it
        // records the MD5 of the path under the session id, which onDocumentSaved checks to tell
        // this session's saves from others. It then reports the open, where a null throwable means
        // no error.
        if (this.currentParams != null) {
            final String pathMD5 = MD5Utils.md5(path);
            final String sessionId = this.session.getId();
            final SharedPreferences.Editor editor =
                    this.getContext().getSharedPreferences(this.getPersistedPrefsName(),
                            Context.MODE_PRIVATE).edit();
            editor.putString(sessionId, pathMD5);
            editor.apply();
        }
        this.dispatchDocumentOpened(path, Params.DocType.MSO.getType(),
                fileType, throwable);
    }

    @Override
    public void onAfterSaved(String path, boolean success, boolean isOpened) {
        // Wraps the callback as a save event with no error and handles it like an app event under
        // the current session.
        this.onDocumentSaved(new WPSDocumentOnSaveEvent(path,
                success, isOpened, null), this.session);
    }

    @Override
    public void onAfterClosed(String path) {
        // Handled like an app close event and reported as a successful close.
        this.onDocumentClosed(new WPSDocumentOnCloseEvent(path), new RuntimeSessionId());
    }

    /**
     * 重置会话状态
     */
    @Override
    protected void resetSessionState() {
        // Clears the base state first, then the per-document parameters; the Word interceptor and
        // the service binding survive a reset.
        super.resetSessionState();
        this.currentParams = null;
        this.wordParameters = null;
        this.excelParameters = null;
        this.presentationParameters = null;
    }

    @Override
    public boolean isEditionSupported(PackageManager packageManager, WPSAppEdition edition) {
        // Same check that openOfficeDocument makes before launching.
        return WPSAppHelper.isWPSAppEnabled(packageManager, edition);
    }

    /**
     * 应用版本。
     *
     * @return 应用版本
     */
    public WPSAppEdition getAppEdition() {
        // Derived from the product, not from the stored serial number that openOfficeDocument
        // uses.
        return this.getProduct().equals(Product.OFFICE_ENT) ?
                WPSAppEdition.PROFESSIONAL : WPSAppEdition.PERSONAL;
    }

    @Override
    public void uploadFtpFile(String filename, FTPUploadingConfig uploadingConfig,
                              CustomFields headers) {
        // Creates a new WORD_X document with an FTP config. launchDocument gives it a cache file
        // before it opens locally.
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setAddress(null);
        params.setFtpConfig(uploadingConfig);
        params.setSourcePath(filename);
        params.setEditable(true);
        this.applyWordParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void uploadViaFtp(String filename, FTPUploadingConfig uploadingConfig,
                             CustomFields headers) {
        // Same as uploadFtpFile, for a new POWER_POINT_X document.
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setAddress(null);
        params.setFtpConfig(uploadingConfig);
        params.setSourcePath(filename);
        params.setEditable(true);
        this.applyPresentationParameters(params);

        this.launchLocal(params, headers);
    }

    public void setWordInterceptor(WPSWordInterceptor interceptor) {
        // Takes effect at the next applyWordParameters; markDead clears it.
        this.wordInterceptor = interceptor;
    }

    @Override
    public boolean isEditionInstalled(PackageManager packageManager,
                                      WPSAppEdition edition) {
        return WPSAppHelper.isWPSAppInstalled(packageManager, edition);
    }

    @Override
    public void closeDocument() {
        // Clears only the session preferences, so the list getters return all false afterwards;
        // the persisted path records stay.
        Context context = this.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(getSessionPrefsName(),
                    Context.MODE_PRIVATE).edit();
            editor.clear().apply();
        }
    }

    @Override
    public void createNewExcelFtp(String path, FTPUploadingConfig uploadingConfig, CustomFields headers) {
        // New EXCEL_X document with an FTP config and no address.
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setAddress(null);
        params.setFtpConfig(uploadingConfig);
        params.setSourcePath(path);
        params.setEditable(true);
        this.applyExcelParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void createNewExcel(String path, String templateUrl, CustomFields headers) {
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        // The template URL is stored as the address, which onDocumentSaved uses as its upload
        // target.
        params.setAddress(templateUrl);
        params.setSourcePath(path);
        params.setEditable(true);
        this.applyExcelParameters(params);
        this.launchLocal(params, headers);
    }

    @Override
    public void openDocumentWithCustomFields(String path, String templateUrl,
                                             CustomFields headers) {
        // New WORD_X document with the template URL as its address.
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setAddress(templateUrl);
        params.setSourcePath(path);
        params.setEditable(true);
        this.applyWordParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openFileWithFields(String path, String templateUrl, CustomFields headers) {
        // New POWER_POINT_X document with the template URL as its address.
        final Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setAddress(templateUrl);
        params.setSourcePath(path);
        params.setEditable(true);
        this.applyPresentationParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void saveDocumentAs(String path, String caption,
                               String downloadUrl, CustomFields headers,
                               @NonNull Params.OfficeVersion officeVersion) {
        // Delegates to openRemoteDocument, so it opens a remote spreadsheet with the path's MD5 as
        // docType.
        this.openRemoteDocument(path, caption, downloadUrl, headers,
                officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openFtpSource(String path, String caption, FTPUploadingConfig config) {
        // Local Word FTP document in the COMPATIBLE version.
        this.openFtpDocumentWithPath(path, caption, config,
                Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(path));
    }

    @Override
    public void openFtpDocument(String path, String caption, FTPUploadingConfig config) {
        // Remote Word FTP document in the COMPATIBLE version.
        this.openFtpDocumentWithTitle(path, caption,
                config, Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(path));
    }

    @Override
    public void openRemoteFtpDocumentWithVersion(String path, String caption, FTPUploadingConfig config,
                                                 Params.OfficeVersion officeVersion) {
        this.openFtpDocumentWithTitle(path, caption,
                config, officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentByUrl(String remoteFilename, String docType) {
        // The docType argument is passed as the title and the path's MD5 as docType, with no
        // address or fields.
        this.openDocumentWithTitle(remoteFilename, docType, null, null,
                Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(remoteFilename));
    }

    @Override
    public void openDocumentByVersion(String remoteFilename, String docType,
                                      Params.OfficeVersion officeVersion) {
        this.openDocumentWithTitle(remoteFilename, docType, null, null,
                officeVersion, MD5Utils.md5(remoteFilename));
    }

    @Override
    public void openFileWithDetails(String path, String caption, String downloadUrl,
                                    CustomFields headers) {
        // Local Word document in the COMPATIBLE version with the path's MD5 as docType.
        this.openDocumentWithTitle(path, caption, downloadUrl, headers,
                Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(path));
    }

    @Override
    public void openFtpDocumentWithVersion(String path, String caption, FTPUploadingConfig config,
                                           Params.OfficeVersion officeVersion) {
        this.openFtpDocumentWithPath(path, caption, config,
                officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentInVersion(String path, String caption, String downloadUrl,
                                      CustomFields headers,
                                      @NonNull Params.OfficeVersion officeVersion) {
        // Delegates to the local spreadsheet opener.
        this.openDocumentWithCaption(path, caption, downloadUrl, headers,
                officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithPath(String path, String title, String downloadUrl,
                                     CustomFields headers,
                                     Params.OfficeVersion officeVersion) {
        this.openDocumentWithTitle(path, title, downloadUrl,
                headers, officeVersion, MD5Utils.md5(path));
    }

    @Override
    public void openDocumentWithTitle(String path, String title, String downloadUrl,
                                      CustomFields headers,
                                      @NonNull Params.OfficeVersion officeVersion,
                                      String docType) {
        // Local Word document with .doc as the default and the title as description.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(this.toRawFileType2(officeVersion, ".doc"));
        params.setDescription(title);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyWordParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openDocumentWithCaption(String path, String title, String downloadUrl,
                                        CustomFields headers,
                                        @NonNull Params.OfficeVersion officeVersion,
                                        String docType) {
        // Local spreadsheet with .xls as the default and the title as description.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setDescription(title);
        params.setAddress(downloadUrl);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".xls"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyExcelParameters(params);

        this.launchLocal(params, headers);
    }

    @Override
    public void openFtpDocumentWithPath(String path, String title, FTPUploadingConfig config,
                                        @NonNull Params.OfficeVersion officeVersion, String docType) {
        // Local Word document with an FTP config; it always launches with null custom fields.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(this.toRawFileType2(officeVersion, ".doc"));
        params.setDescription(title);
        params.setAddress(null);
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyWordParameters(params);

        this.launchLocal(params, null);
    }

    @Override
    public void openFtpDocumentWithTitle(String path, String caption, FTPUploadingConfig config,
                                         @NonNull Params.OfficeVersion officeVersion, String docType) {
        // Remote Word document with an FTP config and no address; it launches with null custom
        // fields.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(this.toRawFileType2(officeVersion, ".doc"));
        params.setTitle(caption);
        params.setAddress(null);
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyWordParameters(params);

        this.launchRemote(params, null);
    }

    @Override
    public void openFtpDocumentWithName(String path, String caption, FTPUploadingConfig config,
                                        CustomFields headers, @NonNull Params.OfficeVersion officeVersion,
                                        String docType) {
        // Remote presentation with an FTP config, .ppt as the default.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setTitle(caption);
        params.setAddress(null);
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".ppt"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyPresentationParameters(params);

        this.launchRemote(params, headers);
    }

    @Override
    public void openFtpDocumentWithOptions(String path, String caption, FTPUploadingConfig config,
                                           CustomFields headers,
                                           @NonNull Params.OfficeVersion officeVersion,
                                           String docType) {
        // Remote spreadsheet with an FTP config, .xls as the default.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setTitle(caption);
        params.setAddress(null);
        params.setFtpConfig(config);
        params.setOfficeVersion(this.orLatestVersion(officeVersion));
        params.setRawFileType(this.toRawFileType2(officeVersion, ".xls"));
        params.setSourcePath(path);
        params.setTargetPath(docType);
        this.applyExcelParameters(params);

        this.launchRemote(params, headers);
    }

    public void handleOpenFailure(String path, String errorMessage) {
        // Acts only while a stream session is active on a bound service; otherwise nothing
        // happens, not even the toast. It reopens the path with the inherited opener for the file
        // type, logs a RemoteException, deletes the file at the path if it exists, then shows the
        // message.
        if (this.currentParams != null && this.serviceBound &&
                this.rhOfficeService != null && this.currentParams.isStream()) {
            try {
                final Params.RawFileType fileType = this.currentParams.getRawFileType();
                if (fileType != null) {
                    switch (fileType) {
                        case WORD:
                        case WORD_X:
                            this.openDocuments(path);
                            break;
                        case EXCEL:
                        case EXCEL_X:
                            this.openWorkbook(path);
                            break;
                        case POWER_POINT:
                        case POWER_POINT_X:
                            this.openPresentation(path);
                            break;
                        default:
                            break;
                    }
                }
            } catch (RemoteException re) {
                re.printStackTrace();
            }

            if (path != null) {
                final File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }

            this.showToast(errorMessage);
        }
    }

    /**
     * 获取设备制造商标识。
     *
     * @return 制造商
     */
    public DeviceManufacturer getManufacturer() {
        // Restores the default lazily, since setManufacturer accepts null.
        if (this.manufacturer == null) {
            this.manufacturer = DeviceManufacturer.UNIVERSE;
        }
        return this.manufacturer;
    }

    /**
     * 设置设备制造商标识。
     *
     * @param manufacturer 制造商
     */
    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    OfficeService getOfficeService() {
        // Null until the service connects, and again after it disconnects or the agent is marked
        // dead.
        return this.rhOfficeService != null ? this.rhOfficeService.getOfficeService() : null;
    }

    /**
     * Selects the serial-number extra key in buildLaunchIntent.
     */
    public enum WPSAppLicenseType {
        OFFLINE, ONLINE
    }
}
