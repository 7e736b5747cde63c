/*
 * Shows the properties of one PDF stamp annotation and lets the user edit it, delete it or change
 * its password. onCreate reads the session id, stamp data, image id, page index and editable flag
 * from the launching intent. It closes with result 404 if a required value is missing, and
 * otherwise fills a vertical table of label/value rows. Each button disables itself, then either
 * acts at once or opens a password dialog whose answer returns to a PasswordHandle carrying a
 * request code. Edit, delete and update each send a PDFStampContentEditEvent through an internal
 * broadcast tagged with the session id, then close the activity.
 */
package com.evtania.app.pdfkit.viewer.internal.views.stamps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampCorrectionInfo;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampContentEditEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.DocumentsEvents;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class StampPropertiesActivity extends PDFThemedActivity {
    /**
     * The stamp being shown. Its author field serves as the annotation password throughout this
     * class, and updateStamp writes to it.
     */
    private PDFStampData stampData;
    private SerializableSessionId sessionId;
    private int pageIndex;
    private String imageId;
    private LinearLayout propertiesTable;
    private Button passwordButton;
    private Button deleteButton;
    private Button editButton;

    /**
     * editable comes from the intent and decides whether the delete and password buttons can stay
     * visible.
     */
    private boolean editable;
    private boolean restricted;

    /**
     * Custom parameters parsed from the stamp text, keyed by parameter name; propertyNames maps
     * the same keys to display names parsed from the subject.
     */
    HashMap<String, String> properties;
    HashMap<String, String> propertyNames;

    private String getAnnotatorName() {
        return stampData.getName() == null ? "批注用户未知" : stampData.getName();
    }

    private void buildPropertyTable() {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        //用户
        propertiesTable.addView(createPropertyRow("用户", getAnnotatorName()), lp);
        //数据类型
        propertiesTable.addView(createPropertyRow("数据类型", getStampTypeDescription()), lp);
        //时间
        propertiesTable.addView(createPropertyRow("时间", formatTime(stampData.getTimestamp())), lp);
        //更正记录
        propertiesTable.addView(createPropertyRow("更正记录", describeCorrections(stampData.getCorrections())), lp);

        // The row noting missing data is added only when the image bytes are null or empty.
        if(stampData.getImageData() == null || stampData.getImageData().length == 0){
            propertiesTable.addView(createPropertyRow("可编辑的笔迹数据", "未提供"));
        }

        LabelProcessor processor = new LabelProcessor();
        // Text and subject are parsed with the same URL-decoding processor, so both values and
        // names are decoded before display.
        properties = DocumentsEvents.OnAnnotationAction.Utilities.processParams(stampData.getText(), processor);
        propertyNames = DocumentsEvents.OnAnnotationAction.Utilities.processParams(stampData.getSubject(), processor);
        //自定义参数
        if (properties != null && !properties.isEmpty()) {
            // Rows follow HashMap iteration order, not the order the parameters appear in the
            // text. A key with no display name in the subject map is shown under the key itself.
            Set<String> keys = properties.keySet();
            for (String name : keys) {
                String value = properties.get(name);
                String rawName = propertyNames.get(name);
                propertiesTable.addView(createPropertyRow(rawName != null ? rawName : name, value), lp);
            }
        }

        // Without edit rights, the edit and delete buttons are removed from the layout rather than
        // just disabled.
        if(!editable){
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // The password button appears only when the stamp has a non-null author and is editable;
        // an empty author still counts as non-null here.
        if (stampData.getAuthor() != null && editable) {
            passwordButton.setVisibility(View.VISIBLE);
        }else{
            passwordButton.setVisibility(View.GONE);
        }

        editButton.setVisibility(View.GONE);
    }

    private void verifyAnnotationPassword() {
        // When a password exists, the user must enter it first (request code 3). Otherwise the
        // dialog for a new password opens directly.
        if (StringUtils.validString(stampData.getAuthor())) { //有密码
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的原始密码", new PasswordHandle(this, 3));
        } else {
            promptNewPassword();
        }
    }

    private void promptNewPassword() {
        // Request code 4 handles three answers: confirm sets the entered password, the neutral
        // choice removes the password, and cancel re-enables the password button.
        AppCompatAlertDialog.showPasswordAlert(this, "请输入新的密码", "不再使用密码", new PasswordHandle(this, 4));
    }

    private void showWarning(String content) {
        AppCompatAlertDialog.showAlert(this, "警告", content, "确定", null);
    }

    /**
     * Receives password dialog results on the handler's thread. requestCode says which action
     * asked: 1 edit, 2 delete, 3 check the old password, 4 set a new password. The activity is
     * held through a WeakReference, so it can be garbage collected after finishing and late
     * messages are then dropped.
     */
    private static class PasswordHandle extends Handler {
        WeakReference<StampPropertiesActivity> activityRef;
        private final int requestCode;

        PasswordHandle(StampPropertiesActivity activity, int requestCode) {
            activityRef = new WeakReference<>(activity);
            this.requestCode = requestCode;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                StampPropertiesActivity receiver = activityRef.get();
                PDFStampData stampData = receiver.getStampData();
                if (stampData == null) return;

                Bundle data = msg.getData();
                // A missing bundle or key leaves the password as an empty string rather than null,
                // so the equals call below cannot throw.
                String verifyingPassword = "";
                if (data != null) {
                    verifyingPassword = data.getString("Password", "");
                }

                if (requestCode == 4) { //编辑新密码
                    switch (msg.what) {
                        case AppCompatAlertDialog.WHAT_POSITIVE: {
                            receiver.updateStamp(verifyingPassword);
                            break;
                        }
                        case AppCompatAlertDialog.WHAT_NEUTRAL: {
                            receiver.updateStamp(null);
                            break;
                        }
                        case AppCompatAlertDialog.WHAT_NEGATIVE: {
                            receiver.passwordButton.setEnabled(true);
                            receiver.passwordButton.setClickable(true);
                            break;
                        }
                    }
                    // Request code 4 returns here and never reaches the comparison below, because
                    // it sets a password rather than checking one.
                    return;
                }

                // Plain string equality against the author field: entering 1234 for an author of
                // 1234 passes, 1234 against 12345 fails, and a null author never matches.
                boolean passed = verifyingPassword.equals(stampData.getAuthor());
                switch (msg.what) {
                    case AppCompatAlertDialog.WHAT_POSITIVE: {
                        if (requestCode == 1) { //编辑
                            if (passed) {
                                receiver.editStamp();
                            } else {
                                receiver.showWarning("输入的密码和批注密码不一致！");
                                receiver.editButton.setEnabled(true);
                                receiver.editButton.setClickable(true);
                            }
                        } else if (requestCode == 2) { //删除
                            if (passed) {
                                receiver.deleteStamp();
                            } else {
                                receiver.showWarning("输入的密码错误，无法删除当前的批注！");
                                receiver.deleteButton.setEnabled(true);
                                receiver.deleteButton.setClickable(true);
                            }
                        } else if (requestCode == 3) { //校验密码
                            if (passed) {
                                receiver.promptNewPassword();
                            } else {
                                receiver.showWarning("批注密码验证失败！");
                                receiver.passwordButton.setEnabled(true);
                                receiver.passwordButton.setClickable(true);
                            }
                        }
                        break;
                    }
                    // Cancelling any check re-enables all three buttons, whichever one started the
                    // dialog.
                    case AppCompatAlertDialog.WHAT_NEGATIVE: {
                        receiver.editButton.setEnabled(true);
                        receiver.editButton.setClickable(true);
                        receiver.deleteButton.setEnabled(true);
                        receiver.deleteButton.setClickable(true);
                        receiver.passwordButton.setEnabled(true);
                        receiver.passwordButton.setClickable(true);
                        break;
                    }
                }
            }
        }
    }

    private String describeCorrections(PDFStampCorrectionInfo[] corrections) {
        // Only the number of corrections is shown; for example, three entries put the count 3 into
        // the text.
        if (corrections == null || corrections.length == 0) {
            return "无更正记录";
        }
        return "批注共被编辑了" + corrections.length + "次";
    }

    /**
     * Builds one vertical row: a 16sp label over a 12sp value in the accent color, both
     * wrap-content and aligned to the start. Text sizes are in sp, while paddings are raw pixels.
     */
    private LinearLayout createPropertyRow(String labelString, String valueString) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

        LinearLayout container = new LinearLayout(this);
        TextView label = new TextView(this);
        TextView value = new TextView(this);

        label.setTextSize(16);
        label.setText(labelString);
        value.setTextSize(12);
        value.setText(valueString);
        value.setTextColor(ContextCompat.getColor(this, R.color.rhmo_pdf_accent_light));
        value.setPadding(3, 3, 3, 3);

        container.setPadding(5, 10, 5, 5);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(label, layoutParams);
        container.addView(value, layoutParams);
        return container;
    }

    private void confirmDelete() {
        // Delete with a password goes through request code 2; without one, the stamp is deleted
        // immediately with no confirmation.
        if (StringUtils.validString(stampData.getAuthor())) { //有密码
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的密码", new PasswordHandle(this, 2));
        } else {
            deleteStamp();
        }
    }

    private void deleteStamp() {
        // The event carries the stamp data, page index and image id so the receiver can locate the
        // stamp. It is sent before finish closes the activity.
        PDFStampContentEditEvent deleteEvent =
                new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.DELETE);
        deleteEvent.setStampData(stampData);
        deleteEvent.setIndex(pageIndex);
        deleteEvent.setContent(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_DELETE, deleteEvent, sessionId);
        finish();
    }

    private void updateStamp(String password) {
        // A password that validString accepts replaces the author field; null or any rejected
        // value stores an empty string instead.
        if(StringUtils.validString(password)){
            stampData.setAuthor(password);
        }else{
            stampData.setAuthor("");
        }

        PDFStampContentEditEvent updateEvent =
                new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.UPDATE);
        updateEvent.setStampData(stampData);
        updateEvent.setIndex(pageIndex);
        updateEvent.setContent(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_UPDATE,
                updateEvent, sessionId);
        finish();
    }

    private void confirmEdit() {
        if (StringUtils.validString(stampData.getAuthor())) { //有密码
            // Request code 1 checks the password before editStamp; without a password, editing
            // starts at once.
            AppCompatAlertDialog.showPasswordAlert(this, "请输入批注的密码", new PasswordHandle(this, 1));
        } else {
            editStamp();
        }
    }

    private void editStamp() {
        // Sends an EDIT event with the same stamp data, page index and image id, then closes; any
        // editing happens in the receiver.
        PDFStampContentEditEvent updateEvent =
                new PDFStampContentEditEvent(PDFStampContentEditEvent.Type.EDIT);
        updateEvent.setStampData(stampData);
        updateEvent.setIndex(pageIndex);
        updateEvent.setContent(imageId);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.CONTENT_STAMP_EDIT,
                updateEvent, sessionId);
        finish();
    }

    private String formatTime(final long msv) {
        // -1 marks an unknown timestamp and gets placeholder text; any other value is read as
        // milliseconds since the epoch.
        if (msv == -1L) {
            return "批注时间未知";
        }

        return DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(msv)).toString();
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.STAMP_PROPERTIES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up after setContentView. The toolbar becomes the action bar so its
        // home arrow can end the activity with result 3 in onOptionsItemSelected.
        setContentView(R.layout.rhmo_activity_stamp_properties);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("批注参数和属性");

        propertiesTable = (LinearLayout) findViewById(R.id.rhmo_custom_properties_table);
        passwordButton = (Button) findViewById(R.id.rhmo_password_btn);
        deleteButton = (Button) findViewById(R.id.rhmo_delete_btn);
        editButton = (Button) findViewById(R.id.rhmo_edit_btn);

        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button disables itself on click so a second tap cannot open another dialog;
                // the handler re-enables it on a failed check or on cancel.
                passwordButton.setEnabled(false);
                passwordButton.setClickable(false);
                verifyAnnotationPassword();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.setEnabled(false);
                deleteButton.setClickable(false);
                confirmDelete();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setEnabled(false);
                editButton.setClickable(false);
                confirmEdit();
            }
        });

        // These keys must match what the launcher puts into the intent; the StampData, PageIndex
        // and ImageId keys are reused for saved state.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sessionId = extras.getParcelable("SessionId");
            stampData = extras.getParcelable("StampData");
            imageId = extras.getString("ImageId");
            // Defaulting to -1 makes a missing page index fail the check below.
            pageIndex = extras.getInt("PageIndex", -1);
            editable = extras.getBoolean("Editable", false);
            PDFSettings settings = extras.getParcelable("settings");
            if(settings != null){
                // restricted is set to the inverse of the keep-screen-on setting, and stays false
                // when no settings are passed.
                restricted = !settings.getKeepScreenOn();
            }
            // Any missing required value ends the activity with result code 404 before the table
            // is built.
            if (stampData == null || pageIndex <= -1 || imageId == null) {
                setResult(404);
                finish();
            } else {
                buildPropertyTable();
            }
        } else {
            setResult(404);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // The home arrow closes with result code 3.
                setResult(3);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the values saved in onSaveInstanceState under the same keys; the session id and
        // editable flag are read from the intent again in onCreate.
        stampData = savedInstanceState.getParcelable("StampData");
        pageIndex = savedInstanceState.getInt("PageIndex");
        imageId = savedInstanceState.getString("ImageId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("StampData", stampData);
        outState.putInt("PageIndex", pageIndex);
        outState.putString("ImageId", imageId);
    }

    public String getStampTypeDescription() {
        String desc = "图章或其他图像数据";
        // Only flags of exactly 1 or 2 get the handwriting description; any other value, including
        // 0 or 3, keeps the default text.
        int flags = stampData.getFlags();
        if(1 == flags || 2 == flags){
            desc ="用户原笔迹批注数据";
        }

        return desc;
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    private final class LabelProcessor implements DocumentsEvents.AnnotationPropertyValueProcessor {

        @Override
        public String process(String value) {
            // URL-decodes with UTF-8, so %20 and + both become spaces. The encoding exception
            // cannot occur for UTF-8, while a malformed escape such as a lone % raises an
            // IllegalArgumentException that this method does not catch.
            String newValue = value;
            try {
                newValue = URLDecoder.decode(newValue, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                //ignored
            }
            return newValue;
        }
    }
}
