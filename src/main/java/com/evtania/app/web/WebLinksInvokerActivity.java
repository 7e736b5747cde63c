/*
 * Opens a document requested by another app, either through a deep link with the rhmo scheme and
 * open.oav.app host whose args query parameter holds JSON, or through a "json" string extra.
 * onCreate creates a documents agent, parses the JSON with OfficeArgsExtractor and hands it to
 * OfficeWebLauncherImpl together with the agent. The lifecycle listener then finishes the activity
 * with result 200 when the document closes, or 404 when opening or downloading fails. A request
 * without usable input also ends with 404, and onDestroy releases the agent.
 */
package com.evtania.app.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evtania.app.R;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.web.args.OfficeArgsExtractor;
import com.evtania.app.web.launcher.OfficeWebLauncherImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方的链接调用当前的链接打开指定的文档
 */
public class WebLinksInvokerActivity extends ResourceCompatActivity {
    private static final String appTitle = "星河 文档编辑";

    private DocumentsCompatAgent docAgent;
    /**
     * Registered on the agent in createAgent; each callback ends the activity, so the result code
     * reflects how the document session ended.
     */
    private final LifecycleListener lifecycleListener = new LifecycleListenerImpl() {
        @Override
        public void onDocumentClosed(String closedFilePath, boolean modified) {
            CharSequence message = "文件已经关闭：" + closedFilePath + "，变动: " + String.valueOf(modified);
            finishWithOk();
        }

        @Override
        public void onDocumentOpenFailed(Throwable t) {
            String message = "文件打开失败: " + t.getMessage();
            finishWithNotFound();
        }

        @Override
        public void onDownloadFailed(int errorCode, String message, Throwable t) {
            String msg = "文件下载失败 ===> " + errorCode + ":" + message;
            if (t != null) {
                t.printStackTrace();
            }
            finishWithNotFound();
        }
    };

    /**
     * Destroys the agent only when createAgent has run; the library is asked to destroy the agent
     * tied to this activity rather than being given docAgent.
     */
    private void releaseAgent() {
        if (docAgent != null) {
            DocumentsLibrary.getInstance().destroyAgent(this);
        }
    }

    /**
     * 404 and 200 are used as activity result codes, which the caller receives through
     * onActivityResult.
     */
    private void finishWithNotFound() {
        setResult(404);
        finish();
    }

    private void finishWithOk() {
        setResult(200);
        finish();
    }

    /**
     * Creates the agent for the deep-link origin, initialises it for Product.OFFICE_ENT with the
     * two serial numbers from string resources, and registers the listener. It must run before
     * launchFromJson, which passes docAgent to the launcher.
     */
    private void createAgent() {
        docAgent = DocumentsLibrary
                .getInstance().createAgent( this, DocumentsCompatAgent.Original.DEEP_LINK)
                .initWithSerialNumbers(Product.OFFICE_ENT,
                            this.getString(R.string.SDKPDFSerialNumber),
                            this.getString(R.string.SDKWPSSerialNumber))
                .registerLifecycleListener(lifecycleListener);
    }

    /**
     * 从 Json 数据中提取 Office Deep Link 参数，并启动文档编辑
     *
     * @param jsonString json 字符串内容
     * @return true 成功执行加载任务。 false 因为业务错误不能执行该操作
     */
    @SuppressWarnings("UnusedReturnValue")
    private boolean launchFromJson(String jsonString) {
        // A JSONException from parsing or from extractor.load yields false; otherwise the method
        // returns true once the launcher has been invoked.
        try {
            JSONObject json = new JSONObject(jsonString);

            OfficeArgsExtractor extractor = new OfficeArgsExtractor();
            extractor.load(json);

            OfficeWebLauncherImpl.withArgsExtractor(this, extractor)
                    .launchOnUiThread( docAgent);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_deep_link);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Uri uri = intent.getData();
        String schema = intent.getScheme();
        // A deep link must have scheme rhmo and host open.oav.app; a rhmo link with any other host
        // goes straight to the 404 result without looking at the extras.
        if ("rhmo".equals(schema)) {
            if (uri != null && uri.getHost() != null && "open.oav.app".equals(uri.getHost())) {
                String args = uri.getQueryParameter("args");
                // The agent is created only for a usable args value; otherwise args is cleared so
                // the launch is skipped.
                if (StringUtils.validString(args)) {
                    createAgent();
                } else {
                    args = null;
                }
                // Returning here leaves the activity open until a listener callback finishes it.
                if (args != null && launchFromJson(args)) {
                    return;
                }
            }
        } else if (bundle != null) {
            // Calls that are not deep links must carry the JSON in a "json" extra; without it, the
            // activity ends with 404.
            String json = bundle.getString("json", null);
            if (json != null) {
                createAgent();
                if (launchFromJson(json)) {
                    return;
                }
            }
        }

        // Reached for missing input or unparsable JSON; if an agent was already created, onDestroy
        // still releases it.
        setResult(404);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit path, including the early 404 finish after createAgent, so a created
        // agent is always released.
        releaseAgent();
        super.onDestroy();
    }
}
