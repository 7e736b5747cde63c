/*
 * Renders a location chat message. The static inflater picks the sender-specific layout and
 * records on the view whose message it is and its parent. onFinishInflate binds the text fields
 * and sets a fixed placeholder map image. render then fills in the address and landmark text for
 * each message.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;

public class LocationRenderView extends BaseMsgRenderView {

	private View messageLayout;
	private TextView locationText;
	private TextView  landmarkText;
	
	public LocationRenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Inflates without attaching to parent and then sets mine and parentView. The cast needs each
	 * layout's root element to be this class.
	 */
	public static LocationRenderView inflater(Context ctx, ViewGroup parent,
			boolean isMine) {
		int resId = isMine ? R.layout.im_mine_location_message_item
				: R.layout.im_other_location_message_item;
		LocationRenderView view = (LocationRenderView) LayoutInflater.from(ctx).inflate(resId, parent, false);
		view.setMine(isMine);
		view.setParentView(parent);
		return view;
	}
	public View getMessageLayout() {
		return messageLayout;
	}
	public boolean isMine() {
		return mine;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageLayout = findViewById(R.id.message_layout);
		locationText = (TextView) findViewById(R.id.tv_location);
		landmarkText = (TextView)findViewById(R.id.tvLandmark);

		// The map area gets the bundled default drawable once at inflation; render never changes
		// it.
		ImageView map = (ImageView) findViewById(R.id.iv_location_bg);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.location_default);
		map.setImageBitmap(bitmap);
	}
	
	@Override
	public void render(MessageBase msg, MemberInfo memberInfo, Context ctx) {
		super.render(msg, memberInfo, ctx);
		LocationMessage locationMessage = (LocationMessage) msg;
		String address = locationMessage.getAddress();
		address = address.replace("null", "");
		String name = locationMessage.getName();
		name = name.replace("null", "");
		locationText.setText(address);
		landmarkText.setText(name);
	}
	public void setMine(boolean mine) {
		this.mine = mine;
	}
	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}
}
