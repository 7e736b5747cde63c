/*
 * Base activity that applies an OEM style chosen by the launch intent before the superclass
 * onCreate runs. When the PDFSettings specification in the extras is marked auto-save, a style
 * name is built from a fixed prefix, the specification's qualified name and the subclass's
 * getActivityType suffix. The style is set only if that name resolves; otherwise the default theme
 * stays and an error is logged.
 */
package com.evtania.app.pdfkit.viewer.theme;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.vm.OEMTheme;

import java.util.List;

public abstract class PDFThemedActivity extends ResourceCompatActivity {

    /**
     * 按启动参数中的界面定制应用自定义主题
     */
    private void applyCustomTheme(){
        PDFUISpecification uiSpecification = getSettingsSpecification();

        if (null != uiSpecification) {
            if (uiSpecification.isAutoSave()){
                PDFActivityType currentActivityType;
                currentActivityType = getActivityType();

                String resName = "RHMOAppTheme.OEM";
                String styleName = uiSpecification.getQualifiedName();
                // Example: a qualified name of Blue on a PDF_VIEWER screen looks up
                // RHMOAppTheme.OEM.Blue.PDFViewer; getIdentifier returns 0 when no such style
                // exists, and getResourceName below then throws, which skips setTheme.
                int iThemeId = AppCompatResourceImpl.of(this).getStyleResId(resName + "." + styleName + currentActivityType.getTypeName());
                try {
                    // 主题不存在时抛出 NotFoundException
                    String resourceName = getResources()
                            .getResourceName(iThemeId);
                    setTheme(iThemeId);
                } catch (Resources.NotFoundException e) {
                    Log.e("DocKit", "获取自定义主题失败");
                }
            }
        }
    }


    protected abstract PDFActivityType getActivityType();

    protected PDFUISpecification getSettingsSpecification() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) return null;

        PDFSettings pdfSettings = bundle.getParcelable("settings");
        if(null != pdfSettings){
            return pdfSettings.getUiSpecification();
        }

        return null;
    }

    /**
     * Builds a specification from the first row of the OEM theme table, marked auto-save and named
     * from that row's theme name and value; returns null when the table is empty.
     */
    protected PDFUISpecification loadThemeSpecification(){
        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(PDFThemedActivity.this);
        OEMThemeDbHelper oemThemeDbHelper = sqLitDbHelper.oemThemeHelper();
        oemThemeDbHelper.open();

        List<OEMTheme> allOEMTheme = oemThemeDbHelper.findAll();
        if (null!= allOEMTheme && allOEMTheme.size()>0){
            OEMTheme oemTheme = allOEMTheme.get(0);
            PDFUISpecification spec = new PDFUISpecification();
            spec.setAutoSave(true);
            spec.setQualifiedName(oemTheme.getThemeName(),oemTheme.getThemeValue());
            return spec;
        }else {
            return null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate so the chosen style is in place before the activity and
        // its views are created.
        applyCustomTheme();//代码自定义
        super.onCreate(savedInstanceState);
    }
}
