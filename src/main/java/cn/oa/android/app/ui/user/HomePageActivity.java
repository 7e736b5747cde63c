/*
 * Shows a colleague's profile page. onPreLoad takes the MemberInfo from the intent or loads it by
 * id. onPostLoad fills the name, phone, email, signature and avatar from it at once, and also
 * requests full details; the asynchronous callback adds position rows and the list of short
 * numbers. onFindViews hides actions according to settings: chat when IM is off, conference when
 * that module is absent, and email and positions for "500" clients. Clicks are routed by view id
 * to conference, chat, call, SMS or internal mail, and the head image opens a large-image preview.
 */
package cn.oa.android.app.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.app.ui.user.adapter.CornetAdapter;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

/**
 * 同事主页面
 */
public class HomePageActivity extends ActivityBase {

  /**
   * Short numbers from the detail request; it is filled asynchronously, so it stays empty until
   * that request succeeds.
   */
  private ArrayList<String> cornetList;
  /**
   * Rebuilt on each phone click: the main phone first, then every short number, in the order the
   * dialog shows them.
   */
  private ArrayList<String> phoneList;
  private TextView nameText, signText, phoneText, emailText, conferenceText, chatText;
  private ImageView headImage;
  private ImageView backgroundImage;
  private NestListView cornetListView;

  private MemberInfo memberInfo;
  private long userId;
  /**
   * Set by the phone chooser just before the confirmation dialog; callPhoneListener reads it.
   */
  private String selectedPhone;
  /**
   * Lets listeners and dialogs use this activity as their Context.
   */
  private Context context = this;
  private View bottomView;
  private LinearLayout bottomActionLayout;
  private LinearLayout positionLayout;
  private LinearLayout emailActionLayout;

  @Override
  public void onSetContentView() {
    this.setMainContentView(R.layout.activity_homepage_new); // 把主视图加载到主布局控件中
  }

  @Override
  public void onFindViews() {
    headImage = (ImageView) findViewById(R.id.ivHomeHead);
    nameText = (TextView) findViewById(R.id.tvHomeName);
    signText = (TextView) findViewById(R.id.tvHomeSign);
    phoneText = (TextView) findViewById(R.id.tvHomePhone);
    emailText = (TextView) findViewById(R.id.tvHomeEmail);
    conferenceText = (TextView) findViewById(R.id.tvHomeConference);
    chatText = (TextView) findViewById(R.id.tvHomeChat);
    bottomView = findViewById(R.id.viewBottom);
    backgroundImage = (ImageView) findViewById(R.id.ivBackground);
    cornetListView = (NestListView) findViewById(R.id.lvCornet);
    bottomActionLayout = (LinearLayout) findViewById(R.id.layBottomAction);
    positionLayout = (LinearLayout) findViewById(R.id.layPosition);

    // IM flag from shared preferences; false when it was never stored.
    boolean openIm = (boolean) SharedPreferencesUtils.getParam(this, AppData.IMINST, false);
    if (!openIm) {
      chatText.setVisibility(View.GONE);
      bottomView.setVisibility(View.GONE);
    }
    // A null module means telephone conferencing is unavailable for this enterprise, so its action
    // and the divider are hidden.
    ModuleInfo module =
        ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(),
            AppModule.ModuleCode.TELCONFERENCE.value());
    if (module == null) {
      conferenceText.setVisibility(View.GONE);
      bottomView.setVisibility(View.GONE);
    }

    // The whole bar is hidden only when both chat and conference are hidden.
    if (!openIm && module == null) {
      bottomActionLayout.setVisibility(View.GONE);
    }

    emailActionLayout = (LinearLayout) findViewById(R.id.layHomeActionEmail);
    // For "500" clients, the email and position sections are hidden and chat is forced visible.
    // The bottom bar, hidden a moment earlier, is shown again, so it ends up visible even when IM
    // is off.
    if (AppSettings.ClientVer.currentClientVer(getAppContext()).startsWith("500")) {
      emailActionLayout.setVisibility(View.GONE);
      bottomActionLayout.setVisibility(View.GONE);
      positionLayout.setVisibility(View.GONE);
      chatText.setVisibility(View.VISIBLE);
      bottomActionLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPreLoad() {
    Bundle bundle = getIntent().getExtras();
    // A passed object wins; otherwise the "id" extra, default 0, is looked up locally.
    memberInfo = (MemberInfo) bundle.getSerializable("memberinfo");
    if (memberInfo == null) {
      userId = bundle.getLong("id", 0);
      memberInfo = ColleagueModel.getInstance().loadInfo(userId);
    } else {
      userId = memberInfo.getUserid();
    }

    getTitleBar().setTitleText(cn.oa.android.app.im.R.string.oa_colleague_profile);
  }

  @Override
  public void onPostLoad() {
    // Reset before the request so the callback and the phone action share one fresh list.
    cornetList = new ArrayList<String>();
    // 加载用户详细信息
    AfinalClient.getInstance().getUserDetail(userId, new HttpCallBack() {
      @Override
      public void onStart() {

      }

      @Override
      public void onFailure(Throwable t) {
        t.printStackTrace();
      }

      @Override
      public void onSuccess(Object obj) {
        UserInfo userInfo = (UserInfo) obj;
        if (userInfo.getResultInfo().isSuccess()) {
          String tmp = userInfo.getRole();
          // Roles arrive joined by "☉". For example, "A☉B" gives a main-position row A and a
          // part-time row B; only the first part is labelled main.
          String[] role = tmp.split("☉");
          // Cleared first so that repeated responses do not stack rows.
          positionLayout.removeAllViews();
          if (role != null && role.length > 0) {
            for (int i = 0; i < role.length; i++) {
              View view = LayoutInflater.from(HomePageActivity.this).inflate(R.layout.lay_position_item, null);
              TextView tvLabel = (TextView) view.findViewById(cn.oa.android.app.im.R.id.tvLabel);
              TextView tvPosition = (TextView) view.findViewById(cn.oa.android.app.im.R.id.tvPosition);
              tvLabel.setText(i == 0 ? R.string.personal_detail_position_main : R.string.personal_detail_position_parttime);
              tvPosition.setText(role[i]);
              positionLayout.addView(view);
            }
          }

          tmp = userInfo.getCornet();
          if (!StringUtil.isEmpty(tmp)) {
            // For example, "601,602" adds two entries, and a value without a comma is added whole.
            // The adapter is set only when the value is non-empty.
            if (tmp.contains(",")) {
              String[] cornets = tmp.split(",");
              if (cornets != null && cornets.length > 0) {
                for (String cornet : cornets) {
                  cornetList.add(cornet);
                }
              }
            } else {
              cornetList.add(tmp);
            }

            CornetAdapter adapter = new CornetAdapter(context, cornetList);
            cornetListView.setAdapter(adapter);
          }

        } else {
          // Shows the server's failure message; network failures only print the stack trace.
          showToast(userInfo.getResultInfo().getMessage());
        }
      }
    });

    // These fields come from the cached MemberInfo and appear at once; empty ones keep the
    // layout's default text.
    if (!StringUtil.isEmpty(memberInfo.getProfname())) {
      nameText.setText(memberInfo.getProfname());
    }
    if (!StringUtil.isEmpty(memberInfo.getPhone())) {
      phoneText.setText(memberInfo.getPhone());
    }
    if (!StringUtil.isEmpty(memberInfo.getEmail())) {
      emailText.setText(memberInfo.getEmail());
    }
    if (!StringUtil.isEmpty(memberInfo.getSignature())) {
      signText.setText(memberInfo.getSignature());
    }

    // Decoded once and passed to both display calls alongside the logo address.
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumb_1_0);
    getAppContext().getFinalBitmap().display(headImage, memberInfo.getLogo(), null, bitmap);
    getAppContext().getFinalBitmap().display(backgroundImage, memberInfo.getLogo(), null, bitmap);
  }

  @Override
  public void onSetListensers() {
    headImage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // 拼出头像大图地址，传入到预览图片activity
        ArrayList<String> picList = new ArrayList<String>();
        String upPicUrl = StringUtil.isEmpty(memberInfo.getLogo()) ? "" : memberInfo.getLogo();
        // Builds the large-image address: the text after the first "big=" replaces the last path
        // segment. For example, "x/y/s.jpg?big=b.jpg" gives pic "b.jpg" and prefix "x/y", so the
        // result is "x/y/b.jpg".
        String[] picUrls = upPicUrl.split("big=");
        String pic = "";
        // Without "big=", pic stays empty and the address ends in "/".
        if (picUrls != null && picUrls.length > 1) {
          pic = picUrls[1];
          Logger.getLogger().d("homeactivity-head-big#" + pic);
        }
        int index = upPicUrl.lastIndexOf("/");
        // When there is no slash, including an empty logo, no preview is opened.
        if (index < 0) {
          return;
        }
        String url = upPicUrl.substring(0, index);
        Logger.getLogger().d("homeactivity-head-sma#" + url);
        upPicUrl = url + "/" + pic;
        picList.add(upPicUrl);
        Logger.getLogger().d("homeactivity-head#" + upPicUrl);
        // There is a single image, so the preview starts at index 0.
        int position = 0;

        // 点击跳转到预览
        cn.oa.android.support.app.util.UIHelper.pushPhotoPreviewActivity(HomePageActivity.this, picList, false,
            picList, position, "", false, false, 0);
      }
    });

  }

  /**
   * Runs on confirmation and dials whatever selectedPhone holds at that moment.
   */
  DialogInterface.OnClickListener callPhoneListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      UIHelper.CallPhone(HomePageActivity.this, selectedPhone);
    }
  };

  /**
   * Dispatches by view id; ids that match no case are ignored.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tvHomeConference:
        // Starts a conference with this colleague as the sole participant, using the main phone as
        // the participant number.
        ArrayList<PeopleStateInfo> selectedIdList = new ArrayList<PeopleStateInfo>();
        PeopleStateInfo peopleStateInfo = new PeopleStateInfo();
        peopleStateInfo.setUserName(memberInfo.getProfname());
        peopleStateInfo.setUserid(memberInfo.getUserid() + "");
        peopleStateInfo.setParticipant(memberInfo.getPhone());
        selectedIdList.add(peopleStateInfo);
        UIHelper.pushTeleconFerenceActivity(HomePageActivity.this, selectedIdList, "", "");
        break;
      case R.id.tvHomeChat:
        UIHelper.pushChatActivity(HomePageActivity.this, memberInfo.getUserid(), false);
        break;
      case R.id.tvHomeActionPhone:
        if (memberInfo == null) {
          return;
        }
        // Short numbers count only after the detail request has succeeded; before that, a
        // colleague without a main phone gets the toast.
        if (!StringUtil.isEmpty(memberInfo.getPhone()) || cornetList.size() > 0) {
          phoneList = new ArrayList<String>();
          if (!TextUtils.isEmpty(memberInfo.getPhone())) {
            phoneList.add(memberInfo.getPhone());
          }
          for (String cornet : cornetList) {
            phoneList.add(cornet);
          }

          OaAlertDialog.Builder builder =
              new OaAlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));

          builder.setTitle(R.string.select_phone_num);
          // which indexes phoneList in the same order as the array shown.
          builder.setItems(phoneList.toArray(new String[phoneList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              selectedPhone = phoneList.get(which);
              // A second step: the chosen number is formatted into the tip, and the call happens
              // only if the user confirms.
              String content = String.format(getString(cn.oa.android.app.im.R.string.oa_colleague_calling_tips), selectedPhone);

              Tools.showDialog(HomePageActivity.this, getString(R.string.important_notice), content,
                  callPhoneListener);

            }
          });

          AlertDialog alert = builder.create();
          // Tapping outside dismisses the chooser without calling.
          alert.setCanceledOnTouchOutside(true);
          alert.show();
        } else {
          showToast(R.string.phone_action);
        }

        break;
      case R.id.tvHomeActionSms:
        if (memberInfo == null) {
          return;
        }
        String smsTo = memberInfo.getPhone();
        // The smsto URI uses only the main phone; short numbers are not offered here.
        Uri smsToUri = Uri.parse("smsto:" + smsTo);
        cn.oa.android.support.app.util.UIHelper.startActivity(HomePageActivity.this, new Intent(
            Intent.ACTION_SENDTO, smsToUri));
        break;
      case R.id.tvHomeActionEmail:
        // Opens the internal-mail compose screen addressed to the colleague's user id, with the
        // INTERNALMAIL module code.
        String userid = memberInfo.getUserid() + "";
        UIHelper.goPmsCreateActivity((Activity) context, userid, "", "", AppModule.ModuleCode.INTERNALMAIL.value(), 0, 0,
            false, 0);
        break;
    }
  }
}
