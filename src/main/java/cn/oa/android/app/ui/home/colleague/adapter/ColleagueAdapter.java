/*
 * Binds a list of MemberInfo rows to swipeable list items. Rows whose user id is above zero are
 * colleagues, and the rest form a header with shortcut entries. generateView inflates one of two
 * layouts chosen by getItemViewType, and fillValues then fills it: letter group labels from the
 * pinyin of neighbouring rows, the header's shortcuts, and for colleagues an avatar, a name, a
 * signature or department line, and swipe actions for calling and chatting. A phone tap stores its
 * row in selectedPosition and opens a dialog whose callListener reads it back to place the call.
 * getPositionForSection lets a letter index jump to the first row that starts with a given letter.
 */
package cn.oa.android.app.ui.home.colleague.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.StringUtil;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.SwipeLayout;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class ColleagueAdapter extends BaseSwipeAdapter {

    /**
     * Values for colleagueType; TYPE_ALL also moves the first labelled row from position 0 to
     * position 1 in fillValues and setSpellFirst.
     */
    public static final String TYPE_ALL = "all";

    public static final String TYPE_DEPART = "depart";

    public static final String TYPE_STAFF = "staff";

    private Context context;

    /**
     * Held by reference and read on every call, so the caller's later changes to this list are
     * what getCount, getItem and the click handlers see.
     */
    private ArrayList<MemberInfo> members;

    /**
     * Must cover the two values getItemViewType returns, TYPE_MEMBER 0 and TYPE_HEADER 1, since
     * row types have to fall between 0 and this count minus one.
     */
    private int viewTypeCount = 2;

    private HashMap<String, Integer> sectionIndexes = new HashMap<>();

    private int TYPE_MEMBER = 0;

    private int TYPE_HEADER = 1;

    /**
     * Row chosen by the last phone tap; it is written before the confirm dialog opens and read by
     * callListener when the user confirms.
     */
    private int selectedPosition;

    /**
     * True shows the member's signature under the name; false shows a department-position line
     * instead.
     */
    private boolean showSignature;

    /**
     * Set by setOrderType; when false the rows get letter group labels, and when true only the
     * first row's label shows, naming the list type.
     */
    private boolean orderByPinyin;

    /**
     * One of the TYPE_ constants, or null until setColleagueType is called; null takes the non-all
     * branches.
     */
    private String colleagueType;

    DialogInterface.OnClickListener callListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // The list can change while the dialog is open, so the stored position is checked
                // against the current size before use.
                if (selectedPosition < members.size()) {
                    MemberInfo member = members.get(selectedPosition);
                    // ACTION_CALL places the call without going through the dialer; any exception
                    // from startActivity, such as a SecurityException when call permission is
                    // missing, is caught and printed so the tap cannot crash the list.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"
                            + member.getPhone()));
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Defaults showSignature to true.
     */
    public ColleagueAdapter(ArrayList<MemberInfo> members, Context context) {
        this.members = members;
        this.context = context;
        this.showSignature = true;
    }

    public ColleagueAdapter(ArrayList<MemberInfo> members, Context context, boolean showSignature) {
        this.members = members;
        this.context = context;
        this.showSignature = showSignature;
    }

    public void setColleagueType(String colleagueType) {
        this.colleagueType = colleagueType;
    }

    /**
     * The flag is only stored; fillValues reads it on the next bind, so the rows must be bound
     * again to show a change.
     */
    public void setOrderType(boolean normal) {
        orderByPinyin = normal;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a member when the list changes.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int arg0) {
        // Both row layouts are searched for this same id in fillValues, and the result is used
        // without a null check, so each layout needs a SwipeLayout with it.
        return R.id.laySwipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = null;
        // getItemViewType only returns TYPE_MEMBER or TYPE_HEADER, so one of these branches always
        // inflates.
        if (getItemViewType(position) == TYPE_MEMBER) {
            v = LayoutInflater.from(context).inflate(R.layout.colleague_swipeview_item, parent, false);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            v = LayoutInflater.from(context).inflate(R.layout.colleague_all_header_view, parent, false);
        }
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Null when position is past the end of members.
        MemberInfo member = (MemberInfo) getItem(position);
        RelativeLayout layTable = (RelativeLayout) convertView.findViewById(R.id.layTable);
        // Only layouts with the group label bar have layTable, so the label logic runs just for
        // them; tvOrder is hidden first and setSpellFirst shows it again on the first row.
        if (layTable != null) {
            TextView tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            TextView tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
            tvOrder.setVisibility(View.GONE);

            // In the all list the first labelled row is position 1, so position 0 goes through
            // setSpellOther, which hides its label bar.
            if (ColleagueAdapter.TYPE_ALL.equals(colleagueType)) {
                if (position == 1) {
                    setSpellFirst(layTable, tvTag, tvOrder);
                } else {
                    setSpellOther(position, member, tvTag, layTable);
                }
            } else {
                if (position == 0) {
                    setSpellFirst(layTable, tvTag, tvOrder);
                } else {
                    setSpellOther(position, member, tvTag, layTable);
                }
            }

            // The toggle does not change orderByPinyin here; the posted event only carries the
            // request, and the display changes once setOrderType is called and the rows are bound
            // again.
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // event codes that ask the list to switch its order
                    EventBase event = new EventSupporter();
                    if (TYPE_ALL.equals(colleagueType)) {
                        event.what = 1125;
                    } else {
                        event.what = 1132;
                    }
                    AppContextBase.getInstance().getEventBus().post(event);
                }
            });
        }

        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Header rows get shortcut entries and cannot be swiped.
        if (getItemViewType(position) == TYPE_HEADER) {
            LinearLayout layZone = (LinearLayout) convertView.findViewById(R.id.layZone);
            // The zone entry shows only when module info for the zone module loads for the current
            // enterprise number.
            if (ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(), AppModule.ModuleCode.ZONE.value()) == null) {
                layZone.setVisibility(View.GONE);
            } else {
                layZone.setVisibility(View.VISIBLE);
            }
            layZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.pushZoneActivity((Activity) context, AppModule.ModuleCode.ZONE.value(), 0L);
                }
            });
            // The org, department and staff entries open the same screen and are told apart by the
            // codes 1, 2 and 3.
            convertView.findViewById(R.id.layOrg).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context, 1);
                        }
                    });
            convertView.findViewById(R.id.layDepartment).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context, 2);
                        }
                    });
            convertView.findViewById(R.id.layStaff).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context, 3);
                        }
                    });

            LinearLayout layGroup = (LinearLayout) convertView.findViewById(R.id.layGroup);
            View viewGrouplayLine = convertView.findViewById(R.id.viewGroupLine);
            // The IM setting defaults to false when absent, which hides the group entry and its
            // divider.
            Boolean im = (Boolean) SharedPreferencesUtils.getParam(context, AppData.IMINST, false);
            if (im) {
                layGroup.setVisibility(View.VISIBLE);
                viewGrouplayLine.setVisibility(View.VISIBLE);
            } else {
                layGroup.setVisibility(View.GONE);
                viewGrouplayLine.setVisibility(View.GONE);
            }

            layGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.pushGroupActivity((Activity) context);
                }
            });
            // Disabled so the header cannot be swiped open to reveal member actions.
            swipeLayout.setSwipeEnabled(false);
        } else if (getItemViewType(position) == TYPE_MEMBER) {
            swipeLayout.setSwipeEnabled(true);
            // A null item reaches this branch through getItemViewType and is left unfilled, as is
            // any row whose user id is 0.
            if (member != null && member.getUserid() != 0) {
                CircularImageView civAvatar = (CircularImageView) convertView
                        .findViewById(R.id.ivHead);
                TextView tvName = (TextView) convertView
                        .findViewById(cn.oa.android.app.im.R.id.tvUserName);
                TextView tvSign = (TextView) convertView
                        .findViewById(cn.oa.android.app.im.R.id.tvSign);
                Resources res = context.getResources();
                // The default avatar is decoded on each bind; it is passed to the image loader and
                // is set directly when the member has no logo.
                Bitmap defBmp = BitmapFactory.decodeResource(res,
                        R.drawable.thumb_1_0);
                // 头像
                if (!StringUtil.isEmpty(member.getLogo()) && civAvatar != null) {
                    AppContextBase.getInstance().getFinalBitmap().display(civAvatar, member.getLogo(), null, defBmp);
                } else if (civAvatar != null) {
                    civAvatar.setImageBitmap(defBmp);
                }
                // Views are recycled, so an empty name is written explicitly to clear the text
                // left by a previous row.
                if (!StringUtil.isEmpty(member.getProfname()) && tvName != null) {
                    tvName.setText(member.getProfname());
                } else if (tvName != null) {
                    tvName.setText("");
                }
                if (showSignature) {
                    if (TextUtils.isEmpty(member.getSignature())) {
                        tvSign.setVisibility(View.GONE);
                    } else {
                        tvSign.setVisibility(View.VISIBLE);
                        tvSign.setText(member.getSignature());
                    }
                } else {
                    // Builds department-position text with placeholder strings for blanks; for
                    // example, department Sales with an empty position gives Sales- followed by
                    // the posnname_empty string.
                    String text = "";
                    if (StringUtil.isEmpty(member.getDeptname())) {
                        text += context.getString(R.string.deptname_empty);
                    } else {
                        text += member.getDeptname();
                    }
                    if (StringUtil.isEmpty(member.getPosnname())) {
                        text += "-" + context.getString(R.string.posnname_empty);
                    } else {
                        text += "-" + member.getPosnname();
                    }
                    tvSign.setText(text);
                }

                View viewmessagelayLine = convertView.findViewById(cn.oa.android.app.im.R.id.layMessage);
                TextView tvSwipeviewLine = (TextView) convertView.findViewById(R.id.tvSwipeviewLine);
                final LinearLayout layMenu = (LinearLayout) convertView.findViewById(R.id.layMenu);

                // Without the IM setting, the swipe menu's message action and its separator are
                // hidden.
                Boolean im = (Boolean) SharedPreferencesUtils.getParam(context, AppData.IMINST, false);
                if (im) {
                    viewmessagelayLine.setVisibility(View.VISIBLE);
                    tvSwipeviewLine.setVisibility(View.VISIBLE);
                } else {
                    viewmessagelayLine.setVisibility(View.GONE);
                    tvSwipeviewLine.setVisibility(View.GONE);
                }
                convertView.findViewById(cn.oa.android.app.im.R.id.layPhone).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The member is read again by position at tap time, so the tap
                                // reflects the list as it is then.
                                MemberInfo member = members.get(position);
                                // With no phone number only a toast shows; the swipe stays open
                                // and selectedPosition is left unchanged.
                                if (StringUtil.isEmpty(member.getPhone())) {
                                    Toast.makeText(context, AppContextBase.getInstance().getString(R.string.phone_action), Toast.LENGTH_SHORT)
                                        .show();
                                    return;
                                }
                                swipeLayout.close();
                                // Stored here because the dialog listener is shared by all rows
                                // and receives no position.
                                selectedPosition = position;
                                String calling = context.getApplicationContext().getString(cn.oa.android.app.im.R.string.oa_colleague_calling_tips);
                                // The tip resource is a format pattern that is filled with the
                                // phone number.
                                String tip = String.format(calling, members.get(position).getPhone());
                                Tools.showDialog(context, "重要提示", tip, callListener);
                            }
                        });
                convertView.findViewById(cn.oa.android.app.im.R.id.layMessage).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Both swipe actions close the row before acting on it.
                            swipeLayout.close();
                            MemberInfo member = members.get(position);
                            UIHelper.pushChatActivity((Activity) context, member.getUserid(), false);
                        }
                    });
            }
        }
    }

    /**
     * Shows the label bar and the order toggle on the list's first row. Worked case: with
     * orderByPinyin false in a staff list whose members.get(0) has pinyin zhang, the tag reads Z;
     * an empty pinyin, or a list too short to hold the first index, falls back to A.
     */
    private void setSpellFirst(RelativeLayout layTable, TextView tvTag, TextView tvOrder) {
        tvOrder.setVisibility(View.VISIBLE);
        layTable.setVisibility(View.VISIBLE);
        // When orderByPinyin is true, the first label names the list type. Otherwise the list is
        // grouped by letter and the first group is labelled with the first member's initial.
        if (orderByPinyin) {
            tvOrder.setText(R.string.order_by_pinying);
            // A colleagueType that matches none of the three leaves tvTag with whatever text the
            // recycled view already held.
            if (ColleagueAdapter.TYPE_ALL.equals(colleagueType)) {
                tvTag.setText(R.string.all_colleague);
            } else if (ColleagueAdapter.TYPE_DEPART.equals(colleagueType)) {
                tvTag.setText(R.string.depart_colleague);
            } else if (ColleagueAdapter.TYPE_STAFF.equals(colleagueType)) {
                tvTag.setText(R.string.staff_colleague);
            }
        } else {
            tvOrder.setText(R.string.order_by_def);
            int first = ColleagueAdapter.TYPE_ALL.equals(colleagueType) ? 1 : 0;
            String spell = "A";
            if (first < members.size() && !StringUtil.isEmpty(members.get(first).getPinyin())) {
                spell = members.get(first).getPinyin().substring(0, 1).toUpperCase();
            }
            tvTag.setText(spell);
        }
    }

    /**
     * Hides the label bar unless, in letter-grouped mode, this row's initial differs from the
     * previous row's. For example, pinyin an, bo and bai give a B label at position 1 and none at
     * position 2, since bai and bo both start with B.
     */
    private void setSpellOther(int position, MemberInfo member, TextView tvTag, RelativeLayout layTable) {
        layTable.setVisibility(View.GONE);
        if (!orderByPinyin) {
            String spell = "";
            String spell_pre = "";
            if (!StringUtil.isEmpty(member.getPinyin())) {
                spell = members.get(position).getPinyin().substring(0, 1).toUpperCase();
            }

            int i = position - 1;
            // For any position in range, i is below members.size() - 1, so only position 0 skips
            // the comparison and keeps its bar hidden.
            if (i >= 0 && i < members.size() - 1) {
                if (!StringUtil.isEmpty(members.get(i).getPinyin())) {
                    spell_pre = members.get(i).getPinyin().substring(0, 1).toUpperCase();
                }
                if (!spell.equals(spell_pre)) {
                    layTable.setVisibility(View.VISIBLE);
                    tvTag.setText(spell);
                } else {
                    layTable.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemViewType counts that as
        // TYPE_MEMBER.
        return members.size() > position ? members.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        MemberInfo m = (MemberInfo) getItem(position);
        if (m == null) {
            return 0;
        } else {
            // The user id decides the type: above zero is a colleague, and zero or below is a
            // header.
            if (m.getUserid() > 0) {
                return TYPE_MEMBER;
            } else {
                return TYPE_HEADER;
            }
        }
    }

    /**
     * A linear scan that returns the first index whose initial equals section as a character code,
     * or -1 if there is none. The initial comes from the pinyin field, or else from converting
     * profname to pinyin; rows with neither are skipped. For example, section 'B' (66) over pinyin
     * an, bo returns 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String spell_pre = "";
            if (!StringUtil.isEmpty(members.get(i).getPinyin())) {
                spell_pre = members.get(i).getPinyin().substring(0, 1).toUpperCase();
            } else {
                if (!StringUtil.isEmpty(members.get(i).getProfname())) {
                    String pingying = cn.oa.android.support.app.util.StringUtil.getPinyin(members.get(i)
                            .getProfname());
                    pingying = pingying.substring(0, 1).toUpperCase();
                    spell_pre = pingying;
                }
            }
            spell_pre = spell_pre.toUpperCase();
            if (spell_pre.length() == 0) {
                continue;
            }
            char first = spell_pre.charAt(0);
            if (first == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Fixed at 2 by viewTypeCount, matching the two row layouts generateView inflates.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}
