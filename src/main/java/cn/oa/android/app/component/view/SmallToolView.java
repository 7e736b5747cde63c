/*
 * A tappable row that shows a tool's icon, a type label and content text, and opens the tool's URL
 * in a web view screen when tapped. Both constructors hand their strings to init, which inflates
 * the layout into this view, binds the three child views, starts loading the icon from iconurl
 * through the shared FinalBitmap loader, sets the two texts and installs the click handler.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;

/**
 * 小工具 自定义view
 */
public class SmallToolView extends RelativeLayout
{

    private ImageView iconView;
    private TextView typeView;
    private TextView contentView;
    private Context context;

    public SmallToolView(Context context, String url, String iconurl, String type, String content) {
        super(context);
        init(context, url, iconurl, type, content);
    }

    public SmallToolView(Context context, AttributeSet attr, String url, String iconurl, String type,
            String content) {
        super(context, attr);
        init(context, url, iconurl, type, content);
    }

    private void init(Context context, final String url, final String iconurl, String type,
            String content) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.small_tool_lay, this);
        this.iconView = (ImageView) findViewById(R.id.ivSmallToolIcon);
        this.typeView = (TextView) findViewById(R.id.ivSmallToolType);
        this.contentView = (TextView) findViewById(R.id.ivSmallToolContent);
        //下载网络图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_photo);
        AppContextBase.getInstance().getFinalBitmap().display(this.iconView, iconurl, null, bitmap);

        this.typeView.setText(type);
        this.contentView.setText(content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored context is cast to Activity, so this view must be created with an
                // Activity context or the tap throws ClassCastException.
                UIHelper.pushWebViewActivity((Activity) SmallToolView.this.context,url);
            }
        });
    }

}
