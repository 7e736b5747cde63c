/*
 * Static helpers for an Android form client: half- and full-width character conversion, file size,
 * type and icon lookup, small JSON reads, distance calculation and formula evaluation. Selected
 * members, departments and positions arrive as Intent extras. processSelectMember and setValueUDPs
 * turn them into a {"user":[{"u","d","p"}]} JSON payload, which they store in a TextView's tag
 * next to a summary label; getMemberIds and getColleagueList read such JSON back. chooseUDPType
 * builds the permission strings that getColleagueList and selectMemberName branch on. For date
 * controls, getSelectDateResultInfo has getReportUploadValue expand start and end Calendars into a
 * "start☉end" upload value and pairs it with a display label in a CreateFormResultInfo.
 */
package cn.oa.android.app.component.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends StringUtil, whose join, getLong and splitIds are called here; every method is static, so
 * callers use the class without an instance.
 */
public class StringUtils extends StringUtil {

    /**
     * Map keys under which getColleagueList stores the loaded member, position and department
     * lists; getColleagueList writes the same literals directly, so changing one of these
     * constants alone does not change the keys it produces.
     */
    public static final String memberInfoListKey = "memberinfo_list";
    public static final String positionInfoListKey = "positioninfo_list";
    public static final String departmentInfoListKey = "departmentinfo_list";
    /**
     * HTML fragment that renders a red asterisk, for marking a field as required in text shown as
     * HTML.
     */
    public static final String requiredMarkHtml = "<font color=\"#ff0000\">*</font>";

    /**
     * Radius in metres that getDistance multiplies the central angle by to get an arc length.
     */
    private static final double earthRadius = 6378137.0;
    // 验证邮箱
    public static final String emailRegex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    // 验证电话
    public static final String telephoneRegex = "^(\\d{3,4}-)?\\d{6,8}$";
    // 验证手机
    public static final String mobilePhoneRegex = "^(13[456789]|15[08917]|188|187|178|152|133)\\d{8}$";
    // 验证数字
    public static final String digitsRegex = "[0-9]*";
    // 验证只有空符（空白符）
    public static final String blankRegex = "^\\s*$";

    /**
     * Full-width enumeration comma for listing items in Chinese text.
     */
    public static final String chineseEnumerationComma = "、";

    /**
     * The printable ASCII range 0x21–0x7E maps one to one onto the full-width block 0xFF01–0xFF5E,
     * so a single constant offset converts between them.
     */
    static final char asciiMinChar = 0x0021;
    static final char asciiMaxChar = 0x007E;
    static final char fullWidthMinChar = 0xFF01;
    static final char fullWidthMaxChar = 0xFF5E;
    /**
     * Equals 0xFF01 - 0x21 = 0xFEE0; adding it turns 'A' (0x41) into full-width 'Ａ' (0xFF21), and
     * subtracting it reverses the mapping.
     */
    static final int fullWidthOffset = fullWidthMinChar - asciiMinChar;
    /**
     * The space lies outside both ranges, so bj2qj and qj2bj swap the ASCII space and the
     * ideographic space 0x3000 explicitly.
     */
    static final char ideographicSpaceChar = 0x3000;
    static final char asciiSpaceChar = 0x0020;

    // 不同意标记
    String disagreeMarkHtml = "[<font color=\"#E8624B\">不同意</font>]";

    /**
     * asciiMinChar ~ asciiMaxChar 字符转全角
     * <p/>
     * 其余字符不进行转换
     *
     * @param src 输入字符串
     * @return 转行后的字符串
     */
    private static String bj2qj(String src) {
        // Null is passed straight back; every other character is copied one for one, so the result
        // has the same length as the input.
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());
        char[] ca = src.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if (ca[i] == asciiSpaceChar) {
                buf.append(ideographicSpaceChar);
            } else if ((ca[i] >= asciiMinChar) && (ca[i] <= asciiMaxChar)) {
                buf.append((char) (ca[i] + fullWidthOffset));
            } else {
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    public static boolean containSBCcase(String str) {
        // getBytes uses the platform default charset (UTF-8 on Android), so any character that
        // needs more than one byte makes the byte count exceed the char count. "ab" gives 2 chars
        // and 2 bytes, so false; "中" gives 1 char and 3 bytes, so true. Any non-ASCII character
        // counts, not only full-width forms.
        if (str.length() < str.getBytes().length) {
            return true; // 包含全角字符
        } else {
            return false;
        }
    }

    public static boolean contains(String[] arr, String name) {
        // Arrays.asList wraps the array without copying, and contains compares with equals, so the
        // match is exact and case-sensitive; a null name matches a null element.
        List<String> list = Arrays.asList(arr);
        if (list.contains(name)) {
            return true;
        }
        return false;
    }

    /**
     * 转换文件大小
     */
    public static String formetFileSize(long fileSize) {
        // "#.00" always prints two decimals but drops a leading zero, so 0.5 would print as ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Units are tested in ascending order with binary steps of 1024. 512 gives "512.00B"; 1536
        // gives 1536/1024 = 1.5 and so "1.50K"; 5242880 gives "5.00M"; anything from 1073741824 up
        // is shown in G. Zero is special-cased as "0k" without decimals.
        fileSizeString = fileSize == 0 ? "0k" : fileSize < 1024 ? df
                .format((double) fileSize) + "B"
                : fileSize < 1048576 ? df.format((double) fileSize / 1024)
                + "K"
                : fileSize < 1073741824 ? df
                .format((double) fileSize / 1048576) + "M" : df
                .format((double) fileSize / 1073741824)
                + "G";
        return fileSizeString;
    }

    /**
     * 获取申请人数据
     *
     * @param applyUserId
     * @param applyDepartmentId
     * @param applyPositionId
     */
    public static HashMap<String, String> getApplicantData(long applyUserId, long applyDepartmentId, String applyPositionId) {
        // Builds the applicant fields as a map of strings. The position id is already a String,
        // and String.valueOf turns a null one into the text "null". Keys must match exactly what
        // the receiver reads, including their spelling.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("appllicant_userid", String.valueOf(applyUserId));
        hashMap.put("applicant_deptid", String.valueOf(applyDepartmentId));
        hashMap.put("applicant_posnid", String.valueOf(applyPositionId));
        return hashMap;
    }

    /**
     * 获取申请人数据
     *
     * @param applyUserId
     * @param applyDepartmentId
     * @param applyPositionId
     * @return
     */
    public static String getApplicantDataStr(long applyUserId, long applyDepartmentId, String applyPositionId) {
        // Uses the same three keys and values as getApplicantData, but serialized to a JSON object
        // string for callers that post text instead of a map.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appllicant_userid", String.valueOf(applyUserId));
            jsonObject.put("applicant_deptid", String.valueOf(applyDepartmentId));
            jsonObject.put("applicant_posnid", String.valueOf(applyPositionId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * new文件的attachmentid获取;二进制传输的附件文件，则配置
     * "附件1附件2附件3"("附件1,附件2,附件3") 例：56,45,34 对应"附件1"的attachmentid为56......
     *
     * @param json attachments:json
     * @return
     */
    public static String getAttSubmitValue(String json) {
        // Produces the attachment ids comma-separated in array order: two elements with
        // attachmentid "56" and "45" give "56,45". An element without the key contributes "0".
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                sb.append(cn.oa.android.lib.util.JSONUtils.getString(jsonObject, "attachmentid", "0"));
                sb.append(",");
            }
            // Removes the trailing comma left by the loop. For an empty array the builder is
            // empty, delete(-1, 0) throws, and the catch below returns "", so empty input and
            // unparseable JSON both yield "".
            sb.delete(sb.length() - 1, sb.length());
            return new String(sb);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCalculateNum(String formula, boolean isHalfUp) {
        try {
            // The displayed multiplication sign "×" is rewritten to "*", the operator the
            // expression parser reads.
            String calculateNum = formula.replace("×", "*");
            double number = new ExpressionBuilder(calculateNum).build().evaluate();
            // Math.round rounds half up to a long: "2.5×3" evaluates to 7.5 and returns "8" when
            // isHalfUp, otherwise "7.5". Any parse or evaluation error returns "".
            return isHalfUp ? "" + Math.round(number) : "" + number;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static HashMap<String, Object> getColleagueList(String text) {
        // Defaults the permission to all three kinds, so the result holds only the member list
        // (see the branch in the two-argument version).
        return getColleagueList(text, "p_memberp_positionp_department");
    }

    /**
     * 从非数字字符串中提取数字型字符串
     */
    public static String getDigtal(String timeStr) {
        String realTimeStr = "";
        // Null or blank input returns "" rather than null.
        if (timeStr == null || "".equals(timeStr.trim())) {
            return realTimeStr;
        }
        timeStr = timeStr.trim();
        // Keeps only ASCII digits, in order: "ab12c3" gives "123". Full-width digits and signs are
        // dropped.
        for (int i = 0; i < timeStr.length(); i++) {
            char c = timeStr.charAt(i);
            if (c >= '0' && c <= '9') {
                realTimeStr = realTimeStr + timeStr.charAt(i);
            }
        }
        return realTimeStr;
    }

    /**
     * 计算两点间直线距离
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // Applies the haversine formula on a sphere: a and b are the latitude and longitude
        // differences in radians, and s becomes the central angle between the points. The
        // parameter order is longitude before latitude.
        double Lat1 = rad(latitude1); // 纬度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;// 两点纬度之差
        double b = rad(longitude1) - rad(longitude2); // 经度之差
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式
        // Central angle times radius gives metres. Two points one degree of latitude apart on the
        // same meridian give π/180 ≈ 0.0174533 rad, which is about 111319.49 m.
        s = s * earthRadius;// 弧长乘地球半径（半径为米）
        // Rounds to four decimal places by multiplying by 10000, rounding to a long and dividing
        // back.
        s = Math.round(s * 10000) / 10000.0;// 精确距离的数值
        return s;
    }

    public static double getDouble(Object obj, double defaultValue) {
        try {
            // Works for any object whose toString is a number, so Integer 3 gives 3.0. A null obj
            // throws inside the try and, like unparseable text, yields defaultValue.
            return Double.parseDouble(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static String getFileType(String fileName) {
        // Takes everything after the last dot and appends "文件", so "report.pdf" gives "pdf文件".
        // With no dot, lastIndexOf is -1 and the whole name is used.
        return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()) + "文件";
    }

    /**
     * 获取member
     *
     * @param getGroupListItemInfo
     * @return
     */
    public static String getMemberIds(GetGroupListItemInfo getGroupListItemInfo) {
        // Delegates to getMemberIds(String) with the item's member JSON, so the result is the
        // first entry's user ids or null.
        return getMemberIds(getGroupListItemInfo.getMember());
    }

    /**
     * 获取json的name值
     *
     * @return
     */
    public static String getNameFormJsonArray(String jsonName) {

        String array = "";
        try {
            // An empty value and the all-zero timestamp placeholder are both treated as no value
            // and give "".
            if (jsonName == null || TextUtils.isEmpty(jsonName)
                    || "0000-00-00 00:00:00".equals(jsonName)) {
                return "";
            }
            // Only the first element's "name" is read, and an empty array gives "". When parsing
            // fails the input is returned unchanged, so plain text passes through as its own
            // display name.
            JSONArray jsonArray = new JSONArray(jsonName);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                array = jsonObject.getString("name");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return jsonName;
        }
        return array;
    }

    public static String getNameFormJsonObj(String json) {
        String agentname = "";
        try {
            if (json == null || TextUtils.isEmpty(json)) {
                return "";
            }
            // Same contract as getNameFormJsonArray but for a single JSON object: its "name" is
            // returned, or the raw input when it is not an object with a name.
            JSONObject intance = new JSONObject(json);
            agentname = intance.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
        return agentname;
    }

    public static String getOpinionText(String operFlag, String operDesc, boolean isAgree) {

        // With no flag text the description is returned as is, even if it is null.
        if (TextUtils.isEmpty(operFlag)) {
            return operDesc;
        } else {
            String desc = "";

            // Wraps the flag in a font tag whose colour depends on isAgree, preceded by a space.
            // The description follows directly after the closing tag, so the result is HTML text.
            desc = isAgree ? "<font color=\"#00b88a\"> " + operFlag
                    + "</font>" : "<font color=\"#ff4c4c\"> " + operFlag
                    + "</font>";

            if (!TextUtils.isEmpty(operDesc)) {
                desc += operDesc;
            }
            return desc;
        }

    }

    /**
     * 获取时间类控件上传值
     */
    public static String getReportUploadValue(int chooseMulti, int month, Calendar startCal, Calendar endCal, String format, boolean isDefaultEnd, boolean toEndOfTomorrow) {
        // Any chooseMulti other than 0 or 2 treats the selection as a period and expands startCal
        // and endCal to its bounds according to month; 0 and 2 take the else branch below. Both
        // Calendars are modified in place, and callers see the change.
        if (chooseMulti != 2 && chooseMulti != 0) {
            if (endCal == null) {
                // Without a given end, the current time is used; for month values that no case
                // handles, that time is also what ends up in the result.
                endCal = Calendar.getInstance();
            }
            switch (month) {
                // Case 2 covers one whole day: start at 00:00:00 and end on the same day at
                // 23:59:59.
                case 2:
                    startCal.set(Calendar.HOUR_OF_DAY, 0);
                    startCal.set(Calendar.MINUTE, 0);
                    startCal.set(Calendar.SECOND, 0);
                    endCal.setTimeInMillis(startCal.getTimeInMillis());
                    endCal.set(Calendar.HOUR_OF_DAY, 23);
                    endCal.set(Calendar.MINUTE, 59);
                    endCal.set(Calendar.SECOND, 59);
                    break;
                // Case 4 covers the calendar month. Calendar is lenient, so month + 1 rolls
                // December into January of the next year. Stepping back one day then lands on the
                // last day of the start month; in a leap-year February the end is the 29th at
                // 23:59:59. Start moves to the 1st at midnight.
                case 4:
                    endCal.setTimeInMillis(startCal.getTimeInMillis());
                    endCal.set(startCal.get(Calendar.YEAR),
                            startCal.get(Calendar.MONTH) + 1, 1, 23, 59, 59);
                    endCal.add(Calendar.DAY_OF_MONTH, -1);
                    startCal.set(Calendar.DAY_OF_MONTH, 1);
                    startCal.set(Calendar.HOUR_OF_DAY, 0);
                    startCal.set(Calendar.MINUTE, 0);
                    startCal.set(Calendar.SECOND, 0);
                    break;
                // Case 5 covers a Sunday-to-Saturday week: start moves to that week's Sunday at
                // 00:00:00, and end is six days later at 23:59:59.
                case 5:
                    // 设置一周的第一天为星期天，中国的默认第一天为星期一。
                    startCal.setFirstDayOfWeek(Calendar.SUNDAY);
                    // 首周开始，以周日为第一天
                    startCal.set(Calendar.DAY_OF_WEEK, startCal.getFirstDayOfWeek());
                    startCal.set(Calendar.HOUR_OF_DAY, 0);
                    startCal.set(Calendar.MINUTE, 0);
                    startCal.set(Calendar.SECOND, 0);
                    endCal.setTimeInMillis(startCal.getTimeInMillis());
                    endCal.add(Calendar.DAY_OF_YEAR, 6);
                    endCal.set(Calendar.HOUR_OF_DAY, 23);
                    endCal.set(Calendar.MINUTE, 59);
                    endCal.set(Calendar.SECOND, 59);
                    break;
                // Case 3 covers the calendar year: January 1 at 00:00:00 to the day before next
                // January 1, i.e. December 31 at 23:59:59.
                case 3:
                    startCal.set(startCal.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                    endCal.set(startCal.get(Calendar.YEAR) + 1, 0, 1, 23, 59, 59);
                    endCal.add(Calendar.DAY_OF_YEAR, -1);
                    break;
                case 6:
                    // 季度的取法为： 1月至3月为第1季度，4月至6月为第2，7月至9月为第3季度，10月至12月为第4季度。
                    int quarter = DateUtils.getCurrentQuarter(startCal);
                    // DateUtils.getCurrentQuarter decides the quarter, and any value outside 1–4
                    // falls back to the first quarter. A start in May is quarter 2, so start
                    // becomes April 1 at midnight.
                    switch (quarter) {
                        case 1:
                            startCal.set(startCal.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                            break;
                        case 2:
                            startCal.set(startCal.get(Calendar.YEAR), Calendar.APRIL, 1, 0, 0, 0);
                            break;
                        case 3:
                            startCal.set(startCal.get(Calendar.YEAR), Calendar.JULY, 1, 0, 0, 0);
                            break;
                        case 4:
                            startCal.set(startCal.get(Calendar.YEAR), Calendar.OCTOBER, 1, 0, 0, 0);
                            break;
                        default:
                            startCal.set(startCal.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                            break;
                    }

                    // Three months after the quarter's first month, day 1, minus one day gives the
                    // quarter's last day: for an April start, July 1 minus one day is June 30 at
                    // 23:59:59.
                    endCal.set(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 3, 1, 23, 59, 59);
                    endCal.add(Calendar.DAY_OF_YEAR, -1);

                    break;
            }
            // 月报表上传设置dateinterval
            StringBuilder sb = new StringBuilder(DateUtil.getStringByFormat(startCal.getTimeInMillis(), format))
                    .append("☉")
                    .append(DateUtil.getStringByFormat(endCal.getTimeInMillis(), format));
            // The period value is start and end, each formatted with format and joined by the "☉"
            // separator.
            return sb.toString();
        } else {
            // toEndOfTomorrow widens the selection to whole days: start is cleared to midnight
            // here, and end is set to 23:59:59 below.
            if (toEndOfTomorrow) {
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
            }
            // For a single point in time the value is just the formatted start; the "☉" and the
            // end are appended only when endCal is given.
            StringBuilder sb = new StringBuilder(DateUtil.getStringByFormat(startCal.getTimeInMillis(), format));
            if (endCal != null) {
                // isDefaultEnd copies start into end first, so combined with toEndOfTomorrow the
                // range becomes the start day from 00:00:00 to 23:59:59.
                if (isDefaultEnd) {
                    endCal.setTimeInMillis(startCal.getTimeInMillis());
                }
                if (toEndOfTomorrow) {
                    endCal.set(Calendar.HOUR_OF_DAY, 23);
                    endCal.set(Calendar.MINUTE, 59);
                    endCal.set(Calendar.SECOND, 59);
                }
                sb.append("☉");
                sb.append(DateUtil.getStringByFormat(endCal.getTimeInMillis(),
                        format));

            }
            return sb.toString();
        }
    }

    public static CreateFormResultInfo getSelectDate(int chooseMulti, long currentTimeMillis) {
        CreateFormResultInfo selectTimeStringInfo;
        // Builds two renderings of the same instant: the DateUtil upload pattern for formMessage
        // and a display string for formUrl.
        String dateFormat = DateUtil.uploadDatePattern;
        SimpleDateFormat formaterStr = new SimpleDateFormat(dateFormat);
        // chooseMulti 9 shows the date only; every other value adds the weekday name and
        // hours:minutes. SimpleDateFormat takes the weekday name from the default locale.
        SimpleDateFormat formatterDisplay = new SimpleDateFormat(chooseMulti == 9 ? "yyyy-MM-dd"
                : "yyyy-MM-dd (EEEE) HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        String timeStr = formaterStr.format(calendar.getTime());
        String timeStrDisplay = formatterDisplay
                .format(calendar.getTime());

        selectTimeStringInfo = new CreateFormResultInfo();
        selectTimeStringInfo.formMessage = timeStr;
        selectTimeStringInfo.formUrl = timeStrDisplay;
        return selectTimeStringInfo;

    }

    public static CreateFormResultInfo getSelectDateResultInfo(int chooseMulti, int month, String type, long selectStartTime, long selectEndTime, String formitem) {
        String pattern = DateUtil.displayDatePattern;
        String dateFormat = DateUtil.uploadDatePattern;

        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(selectStartTime);
        String uploadDateTime;
        // An end time of 0 means no end was chosen. getReportUploadValue then gets a null endCal
        // and either returns only the start or, for period types, creates its own end before
        // expanding.
        if (selectEndTime == 0) {
            uploadDateTime = StringUtils.getReportUploadValue(chooseMulti, month, startCal, null, dateFormat, false, false);
        } else {
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(selectEndTime);
            // Neither default-end nor whole-day widening is requested here. startCal is still
            // changed by getReportUploadValue, and the label below reads that expanded startCal.
            uploadDateTime = StringUtils.getReportUploadValue(chooseMulti, month, startCal, endCal, dateFormat, false, false);
        }

        String dateStr;
        // Interval-type items build their label from month and the already expanded startCal;
        // other items format the raw start and end times instead.
        if (formitem.equals("dateinterval") || formitem.equals("timeperiod")) {
            dateStr = cn.oa.android.app.component.editor.utils.Tools.getDateText(month, startCal);
        } else {
            dateStr = DateUtils.getDisplayText(formitem, pattern, selectStartTime, selectEndTime, month);
        }

        // Guards against a null label so formUrl is never null.
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = "";
        }
        CreateFormResultInfo resultInfo = new CreateFormResultInfo();
        // formMessage carries the upload value and formUrl the display text.
        resultInfo.formMessage = uploadDateTime;
        resultInfo.formUrl = dateStr;
        return resultInfo;
    }

    public static List<String> getUnderTakerNames(List<UnderTaker> infos) {
        List<String> result = new ArrayList<String>();
        // Null or empty input gives an empty list, never null; names keep the input order.
        if (infos != null && infos.size() > 0) {
            for (UnderTaker info : infos) {
                result.add(info.getUname());
            }
        }
        return result;
    }

    public static String getUnderTakerText(List<UnderTaker> infos) {
        // Defaults to counting only undertakers whose select flag is 1.
        return getUnderTakerText(infos, true);
    }

    public static HashMap<String, List<HashMap<String, String>>> getUserIds(long selectUserId, long selectDepartmentId, long selectPositionId) {

        // Wraps each single id in a one-element list and reuses the list version; every list is
        // non-empty, so all three keys are always present.
        List<Long> userIds = new ArrayList<Long>();
        userIds.add(selectUserId);
        List<Long> departmentIds = new ArrayList<Long>();
        departmentIds.add(selectDepartmentId);
        List<Long> positionIds = new ArrayList<Long>();
        positionIds.add(selectPositionId);
        return getUserIds(userIds, departmentIds, positionIds);
    }

    public static String idsToJsonArr(String ids) {
        // StringUtil.splitIds parses the comma-separated ids, and its list is copied into mUserIds
        // before joining.
        ArrayList<Long> userIds = splitIds(ids);
        ArrayList<PositionInfo> mPositionInfos = new ArrayList<PositionInfo>();
        ArrayList<DepartmentInfo> mDepartmentInfos = new ArrayList<DepartmentInfo>();
        ArrayList<MemberInfo> mMemberInfos = new ArrayList<MemberInfo>();

        List<HashMap<String, String>> user = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> u = new HashMap<String, String>();

        List<Long> mUserIds = new ArrayList<Long>();
        if (userIds != null && userIds.size() > 0) {
            for (int j = 0; j < userIds.size(); j++) {
                mUserIds.add(userIds.get(j));
            }
        }
        // Builds the same {"user":[{"u","d","p"}]} shape that processSelectMember produces, with
        // the parsed ids under "u".
        u.put("u", StringUtil.join(mUserIds, ','));

        List<Long> mDepIds = new ArrayList<Long>();
        if (mDepartmentInfos.size() > 0) {
            for (int j = 0; j < mDepartmentInfos.size(); j++) {
                mDepIds.add(mDepartmentInfos.get(j).getDeptid());
            }
        }
        u.put("d", StringUtil.join(mDepIds, ','));

        List<Long> mPoIds = new ArrayList<Long>();
        if (mPositionInfos.size() > 0) {
            for (int j = 0; j < mPositionInfos.size(); j++) {
                mPoIds.add(mPositionInfos.get(j).getPosnid());
            }
        }
        u.put("p", StringUtil.join(mPoIds, ','));

        user.add(u);
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("user", user);

        // Serializes with the fully qualified library JSONUtils, not the unqualified JSONUtils
        // that getColleagueList uses for parsing.
        return cn.oa.android.lib.util.JSONUtils.toJson(m);
    }

    public static HashMap<String, Object> initFormParams(AjaxParams params) {
        // Flattens AjaxParams into a map. When a name occurs more than once, the later value
        // overwrites the earlier one, since HashMap keeps one value per key.
        List<BasicNameValuePair> mParams = params.getParamsList();

        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        for (BasicNameValuePair p : mParams) {
            postParameters.put(p.getName(), p.getValue());
        }


        return postParameters;
    }

    public static boolean isJsonArray(String str) {
        // Null or empty input gives false.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Looks only at the very first character, without trimming: "[1,2]" gives true, while
        // "{…}" or " [1]" with a leading space gives false. The rest of the string is not
        // validated.
        String s = str.substring(0, 1);
        char[] charArray = s.toCharArray();
        char c = charArray[0];
        if (c == '{') {
            return false;
        } else if (c == '[') {
            return true;
        }
        return false;
    }

    public static String listToString(List<String> depNameList
    ) {
        // Joins with an ASCII comma.
        return listToString(depNameList, ",");
    }

    /**
     * 地址对象解析
     *
     * @param addressJson
     * @return
     */
    public static AddressInfo parseAddress(String addressJson) {

        // This empty AddressInfo is what callers get back when parsing throws, so that path
        // returns a non-null object.
        AddressInfo mAddressInfo = new AddressInfo();
        try {

            mAddressInfo = cn.oa.android.lib.util.JSONUtils.fromJson(addressJson, AddressInfo.class);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return mAddressInfo;
    }

    public static String processSelectMember(Intent data, TextView tv) {
        // The three selections arrive as serializable Intent extras; any of them may be missing,
        // which the null checks below allow for.
        @SuppressWarnings("unchecked")
        ArrayList<MemberInfo> mMemberInfos = (ArrayList<MemberInfo>) data
                .getSerializableExtra("select_member");
        @SuppressWarnings("unchecked")
        ArrayList<PositionInfo> mPositionInfos = (ArrayList<PositionInfo>) data
                .getSerializableExtra("select_position");
        @SuppressWarnings("unchecked")
        ArrayList<DepartmentInfo> mDepartmentInfos = (ArrayList<DepartmentInfo>) data
                .getSerializableExtra("select_department");
        data.getStringExtra("formitem");
        // A choosePermission equal to the constant below replaces the whole selection: cdata is
        // that number as text, the label is the fixed whole-company text, and no id lists are
        // built.
        int choosePermission = data
                .getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
        String cdata = "";
        String mDisplayName = "";
        if (choosePermission == 20381007) {
            cdata = choosePermission + "";
            mDisplayName = "公司全部人";
        } else {

            // Names are collected in the order members, departments, positions, so the summary
            // lists members first.
            List<String> nameList = new ArrayList<String>();
            List<HashMap<String, String>> user = new ArrayList<HashMap<String, String>>();
            HashMap<String, Object> m = new HashMap<String, Object>();
            HashMap<String, String> u = new HashMap<String, String>();

            // All selected items go into one map, where "u", "d" and "p" each hold a comma-joined
            // id list. Users 3 and 5, department 7 and position 9 give
            // {"user":[{"u":"3,5","d":"7","p":"9"}]}.
            List<Long> mUserIds = new ArrayList<Long>();
            if (mMemberInfos != null && mMemberInfos.size() > 0) {
                for (int j = 0; j < mMemberInfos.size(); j++) {
                    mUserIds.add(mMemberInfos.get(j).getUserid());
                    nameList.add(mMemberInfos.get(j).getProfname());
                }
            }
            u.put("u", StringUtil.join(mUserIds, ','));

            List<Long> mDepIds = new ArrayList<Long>();
            if (mDepartmentInfos != null && mDepartmentInfos.size() > 0) {
                for (int j = 0; j < mDepartmentInfos.size(); j++) {
                    mDepIds.add(mDepartmentInfos.get(j).getDeptid());
                    nameList.add(mDepartmentInfos.get(j).getDeptname());
                }
            }
            u.put("d", StringUtil.join(mDepIds, ','));

            List<Long> mPoIds = new ArrayList<Long>();
            if (mPositionInfos != null && mPositionInfos.size() > 0) {
                for (int j = 0; j < mPositionInfos.size(); j++) {
                    mPoIds.add(mPositionInfos.get(j).getPosnid());
                    nameList.add(mPositionInfos.get(j).getPosnname());
                }
            }
            u.put("p", StringUtil.join(mPoIds, ','));

            user.add(u);
            m.put("user", user);
            cdata = cn.oa.android.lib.util.JSONUtils.toJson(m);

            // The label uses the "p_member" wording, so it counts with 人 even when departments are
            // selected.
            mDisplayName = selectMemberName(nameList);
        }
        // The TextView keeps the payload in its tag as well as showing the label, so callers can
        // read the value back from the view later.
        tv.setText(mDisplayName);
        tv.setTag(cdata);
        return cdata;
    }

    /**
     * 全角字符转半角
     *
     * @param src 输入字符串
     * @return 返回转半角后的字符串
     */
    public static String qj2bj(String src) {
        if (src == null) {
            return src;
        }
        StringBuilder buf = new StringBuilder(src.length());
        char[] ca = src.toCharArray();
        for (int i = 0; i < src.length(); i++) {
            if (ca[i] >= fullWidthMinChar && ca[i] <= fullWidthMaxChar) {
                buf.append((char) (ca[i] - fullWidthOffset));
            } else if (ca[i] == ideographicSpaceChar) {
                buf.append(asciiSpaceChar);
            } else {
                buf.append(ca[i]);
            }
        }
        return buf.toString();
    }

    public static String selectMemberName(List<String> nameList) {

        // Uses the person-count wording 人.
        return selectMemberName(nameList, "p_member");
    }

    public static String selectMemberNames(List<MemberInfo> members) {
        // More than three members are shown as the first three names joined by the full-width
        // comma "，" plus 等 and the total, so five members give "A，B，C等5人". Three or fewer are
        // joined by ASCII commas, and an empty list gives "".
        if (members != null && members.size() > 3) {
            String format = String.format("%s，%s，%s等%d人",
                    members.get(0).getProfname(),
                    members.get(1).getProfname(),
                    members.get(2).getProfname(), members.size());
            return format;
        } else if (members.size() == 3) {
            return members.get(0).getProfname() + ","
                    + members.get(1).getProfname() + ","
                    + members.get(2).getProfname();
        } else if (members.size() == 2) {
            return members.get(0).getProfname() + ","
                    + members.get(1).getProfname();
        } else if (members.size() == 1) {
            return members.get(0).getProfname();
        }

        return "";
    }

    /**
     * 根据文件名设置文件类型图标
     *
     * @param fileName
     * @return
     */
    public static int setTypeImage(String fileName) {
        // Matching is case-insensitive and uses indexOf > 0, so the extension may appear anywhere
        // after the first character, not only at the end. A name that starts with the extension,
        // such as ".png", falls through to the default icon.
        String lowerString = fileName.toLowerCase();
        // Branches are tried top to bottom and the first hit wins, so order decides overlaps.
        // "notes.md.doc" hits ".md" in the audio branch before the Word branch, and ".docx",
        // ".pptx" and ".xlsx" are caught by their shorter forms.
        if (lowerString.indexOf(".jpg") > 0 || lowerString.indexOf(".jpeg") > 0 || lowerString.indexOf(".png") > 0 || lowerString.indexOf(".gif") > 0 || lowerString.indexOf(".bmp") > 0 || lowerString.indexOf(".cad") > 0 || lowerString.indexOf(".cdr") > 0 || lowerString.indexOf(".max") > 0 || lowerString.indexOf(".vsd") > 0) {
            return R.drawable.icon_filetype_image_120;
        } else if (lowerString.indexOf(".pdf") > 0) {
            return R.drawable.icon_filetype_pdf_120;
        } else if (lowerString.indexOf(".txt") > 0 || lowerString.indexOf(".text") > 0) {
            return R.drawable.icon_filetype_txt_120;
        } else if (lowerString.indexOf(".mp3") > 0 || lowerString.indexOf(".wma") > 0 || lowerString.indexOf(".wav") > 0 || lowerString.indexOf(".cd") > 0 || lowerString.indexOf(".md") > 0 || lowerString.indexOf(".amr") > 0) {
            return R.drawable.icon_filetype_music_120;
        } else if (lowerString.indexOf(".ppt") > 0 || lowerString.indexOf(".pptx") > 0) {
            return R.drawable.icon_filetype_ppt_120;
        } else if (lowerString.indexOf(".avi") > 0 || lowerString.indexOf(".mpg") > 0 || lowerString.indexOf(".div") > 0 || lowerString.indexOf(".mp4") > 0 || lowerString.indexOf(".wmv") > 0 || lowerString.indexOf(".mpeg") > 0 || lowerString.indexOf(".rm") > 0 || lowerString.indexOf(".3gp") > 0 || lowerString.indexOf(".rmvb") > 0) {
            return R.drawable.icon_filetype_vedio_120;
        } else if (lowerString.indexOf(".ini") > 0 || lowerString.indexOf("tmp") > 0 || lowerString.indexOf(".cfg") > 0 || lowerString.indexOf(".html") > 0 || lowerString.indexOf(".apk") > 0 || lowerString.indexOf(".3ds") > 0) {
            return R.drawable.icon_filetype_default_120;
        } else if (lowerString.indexOf(".doc") > 0 || lowerString.indexOf(".docx") > 0) {
            return R.drawable.icon_filetype_word_120;
        } else if (lowerString.indexOf(".rar") > 0 || lowerString.indexOf(".zip") > 0) {
            return R.drawable.icon_filetype_rar_120;
        } else if (lowerString.indexOf(".xls") > 0 || lowerString.indexOf(".xlsx") > 0) {
            return R.drawable.icon_filetype_excel_120;
        }
        return R.drawable.icon_filetype_default_120;
    }

    /**
     * 根据文件名设置文件类型图标
     *
     * @param fileName
     * @return
     */
    public static int setTypeImage_Big(String fileName) {
        String lowerString = fileName.toLowerCase();
        // Same rules as setTypeImage with the larger icon set. Here ".tif" also counts as an
        // image, and ".apk" is left out of the default branch and gets its own icon further down.
        if (lowerString.indexOf(".jpg") > 0 || lowerString.indexOf(".jpeg") > 0 || lowerString.indexOf(".png") > 0 || lowerString.indexOf(".gif") > 0 || lowerString.indexOf(".bmp") > 0 || lowerString.indexOf(".cad") > 0 || lowerString.indexOf(".cdr") > 0 || lowerString.indexOf(".max") > 0 || lowerString.indexOf(".vsd") > 0 || lowerString.indexOf(".tif") > 0) {
            return R.drawable.icon_filetype_image_200;
        } else if (lowerString.indexOf(".pdf") > 0) {
            return R.drawable.icon_filetype_pdf_200;
        } else if (lowerString.indexOf(".txt") > 0 || lowerString.indexOf(".text") > 0) {
            return R.drawable.icon_filetype_txt_200;
        } else if (lowerString.indexOf(".mp3") > 0 || lowerString.indexOf(".wma") > 0 || lowerString.indexOf(".wav") > 0 || lowerString.indexOf(".cd") > 0 || lowerString.indexOf(".md") > 0 || lowerString.indexOf(".amr") > 0) {
            return R.drawable.icon_filetype_music_200;
        } else if (lowerString.indexOf(".ppt") > 0 || lowerString.indexOf(".pptx") > 0) {
            return R.drawable.icon_filetype_ppt_200;
        } else if (lowerString.indexOf(".avi") > 0 || lowerString.indexOf(".mpg") > 0 || lowerString.indexOf(".div") > 0 || lowerString.indexOf(".mp4") > 0 || lowerString.indexOf(".wmv") > 0 || lowerString.indexOf(".mpeg") > 0 || lowerString.indexOf(".rm") > 0 || lowerString.indexOf(".3gp") > 0 || lowerString.indexOf(".rmvb") > 0) {
            return R.drawable.icon_filetype_vedio_200;
        } else if (lowerString.indexOf(".ini") > 0 || lowerString.indexOf("tmp") > 0 || lowerString.indexOf(".cfg") > 0 || lowerString.indexOf(".html") > 0 || lowerString.indexOf(".3ds") > 0) {
            return R.drawable.icon_filetype_default_200;
        } else if (lowerString.indexOf(".doc") > 0 || lowerString.indexOf(".docx") > 0) {
            return R.drawable.icon_filetype_word_200;
        } else if (lowerString.indexOf(".rar") > 0 || lowerString.indexOf(".zip") > 0) {
            return R.drawable.icon_filetype_rar_200;
        } else if (lowerString.indexOf(".xls") > 0 || lowerString.indexOf(".xlsx") > 0) {
            return R.drawable.icon_filetype_excel_200;
        } else if (lowerString.indexOf(".apk") > 0) {
            return R.drawable.icon_filetype_apk_200;
        }
        return R.drawable.icon_filetype_default_200;
    }

    public static String setValueUDPs(Intent data, TextView tv) {
        // Reads the same extras as processSelectMember, but builds one entry per selected member
        // from that member's own user, department and position ids.
        @SuppressWarnings("unchecked")
        ArrayList<MemberInfo> mMemberInfos = (ArrayList<MemberInfo>) data
                .getSerializableExtra("select_member");
        @SuppressWarnings("unchecked")
        ArrayList<PositionInfo> mPositionInfos = (ArrayList<PositionInfo>) data
                .getSerializableExtra("select_position");
        @SuppressWarnings("unchecked")
        ArrayList<DepartmentInfo> mDepartmentInfos = (ArrayList<DepartmentInfo>) data
                .getSerializableExtra("select_department");

        String cdata = "";
        String mDisplayName = "";
        // The same whole-company constant short-circuits the selection, as in processSelectMember.
        int choosePermission = data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0);
        if (choosePermission == 20381007) {

            cdata = choosePermission + "";
            mDisplayName = "公司全部人";

        } else {
            List<String> nameList = new ArrayList<String>();

            List<HashMap<String, String>> user = new ArrayList<HashMap<String, String>>();

            if (mMemberInfos != null && mMemberInfos.size() > 0) {

                for (int j = 0; j < mMemberInfos.size(); j++) {
                    nameList.add(mMemberInfos.get(j).getProfname());

                    // Each map holds a single id per key: user 3 in department 7 with position 9
                    // gives {"u":"3","d":"7","p":"9"}. An empty selection yields {"user":[]}.
                    HashMap<String, String> u = new HashMap<String, String>();
                    u.put("u", "" + mMemberInfos.get(j).getUserid());
                    u.put("d", "" + mMemberInfos.get(j).getDeptid());
                    u.put("p", "" + mMemberInfos.get(j).getPosnid());
                    user.add(u);
                }
            }

            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("user", user);
            cdata = cn.oa.android.lib.util.JSONUtils.toJson(m);

            // Only member names feed the label.
            mDisplayName = selectMemberName(nameList);
        }
        tv.setText(mDisplayName);
        tv.setTag(cdata);

        return cdata;

    }

    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<String>();

        // Null or empty input gives an empty list.
        if (TextUtils.isEmpty(str)) {
            return list;
        }

        // Empty pieces between commas are skipped, so "a,,b," gives [a, b].
        String[] strings = str.split(",");
        for (String string : strings) {
            if (!"".equals(string)) {
                list.add(string);
            }
        }
        return list;
    }

    public static List<Long> stringToLongList(String memberIds) {
        ArrayList<Long> list = new ArrayList<>();
        if (memberIds == null) {
            return list;
        }
        // Only null gets the early return. Each piece goes through StringUtil.getLong with default
        // 0, and any piece that comes back as 0 is dropped, so "3,0,5" gives [3, 5].
        String[] ids = memberIds.split(",");
        for (String id : ids) {
            long memberId = StringUtil.getLong(id, 0);
            if (memberId != 0) {
                list.add(memberId);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> getColleagueList(String json, String choosepermission) {

        HashMap<String, Object> mHashMap = new HashMap<String, Object>();
        try {
            // Empty JSON returns an empty map with none of the three keys.
            if (TextUtils.isEmpty(json)) {
                return mHashMap;
            }

            // Ids come from the same-package JSONUtils. Each kind is looked up through
            // ColleagueModel only when ids were found; otherwise its list stays empty.
            List<Long> userids = JSONUtils.parserUsers(json);
            ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
            if (userids != null && userids.size() > 0) {
                members = (ArrayList<MemberInfo>) ColleagueModel.getInstance().loadMemberListByUsers(
                        userids);
            }

            List<Long> posnIds = JSONUtils.parserPosition(json);
            List<PositionInfo> positions = new ArrayList<PositionInfo>();
            if (posnIds != null && posnIds.size() > 0) {
                positions = ColleagueModel.getInstance().loadPositionList(posnIds);
            }

            List<Long> deptids = JSONUtils.parserDepartment(json);
            List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();

            if (deptids != null && deptids.size() > 0) {
                departments = ColleagueModel.getInstance().loadDepartmentList(deptids);
            }

            // Any permission that includes members stores only the member list, even when
            // departments or positions were also parsed. "p_department" and "p_position" store
            // just their own list, and any other value, such as "p_positionp_department", stores
            // all three.
            if (choosepermission.equals("p_member")
                    || choosepermission.equals("p_memberp_position")
                    || choosepermission.equals("p_memberp_department")
                    || choosepermission
                    .equals("p_memberp_positionp_department")
                    || choosepermission.equals("p_member")) {

                mHashMap.put("memberinfo_list", members);
            } else {

                // 加入部门职位
                if (choosepermission.equals("p_department")) {
                    mHashMap.put("departmentinfo_list", departments);
                } else if (choosepermission.equals("p_position")) {
                    mHashMap.put("positioninfo_list", positions);
                } else {
                    mHashMap.put("memberinfo_list", members);
                    mHashMap.put("positioninfo_list", positions);
                    mHashMap.put("departmentinfo_list", departments);
                }

            }

        } catch (Exception e) {
            // Exceptions are printed and the map is returned as it stands; since all puts happen
            // after the loads, a failure while loading leaves it empty.
            e.printStackTrace();
        }
        return mHashMap;


    }

    public static String getMemberIds(String json) {
        String ids = null;
        try {
            // Empty input gives null, not "".
            if (TextUtils.isEmpty(json))
                return ids;

            // Reads "u" from the first element of the "user" array only, so later elements, such
            // as the per-member entries setValueUDPs writes, are ignored.
            JSONArray user = cn.oa.android.lib.util.JSONUtils.getJSONArray(
                    json, "user", null);
            if (user != null && user.length() > 0) {
                ids = cn.oa.android.lib.util.JSONUtils.getString(user
                        .getJSONObject(0), "u", null);
            }
            // Strips one trailing comma, so "3,5," becomes "3,5".
            if (ids != null && ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;

    }

    private static double rad(double d) {
        // Converts degrees to radians, so 180 gives π.
        return d * Math.PI / 180.0;
    }

    public static String getUnderTakerText(List<UnderTaker> infos,
                                           boolean judgeSelect) {
        List<UnderTaker> list = new ArrayList<UnderTaker>();
        // With judgeSelect, only entries whose select value is 1 are counted; otherwise every
        // entry is.
        if (judgeSelect) {
            for (UnderTaker underTaker : infos) {
                if (underTaker.getSelect() == 1) {
                    list.add(underTaker);
                }
            }
        } else {
            list.addAll(infos);
        }

        // More than three names give the first three joined by "，", then 等 and the total count,
        // e.g. "A，B，C等4人". Two or three names are joined with ASCII commas, and none gives "".
        if (list.size() > 3) {
            String format = String.format("%s，%s，%s等%d人",
                    list.get(0).getUname(), list.get(1).getUname(),
                    list.get(2).getUname(), list.size());
            return format;
        } else if (list.size() == 3) {
            return list.get(0).getUname() + "," + list.get(1).getUname() + ","
                    + list.get(2).getUname();
        } else if (list.size() == 2) {
            return list.get(0).getUname() + "," + list.get(1).getUname();
        } else if (list.size() == 1) {
            return list.get(0).getUname();
        }

        return "";
    }

    /**
     * 用分隔符拼接List到字符串
     */
    public static String listToString(List<String> strList, String sep) {
        if (strList == null) {
            return "";
        }
        // hasNext puts sep before every element except the first.
        boolean hasNext = false;
        try {
            StringBuilder sb = new StringBuilder();
            for (String s : strList) {
                if (hasNext) {
                    sb.append(sep);
                } else {
                    hasNext = true;
                }
                sb.append(s);
            }
            // Trims a trailing separator left by an empty last element, so ["a","b",""] gives
            // "a,b".
            if (sb.toString().endsWith(sep)) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String selectMemberName(List<String> nameList, String choosepermission) {

        // The count noun is 人, except for "p_department", which counts 个部门: four departments give
        // "A，B，C等4个部门".
        String xx = "人";
        if (choosepermission.equals("p_department")) {
            xx = "个部门";
        }

        // More than three names show the first three plus the total; three or fewer are joined by
        // ASCII commas; an empty list gives "".
        if (nameList != null && nameList.size() > 3) {
            String format = String.format("%s，%s，%s等%d" + xx,
                    nameList.get(0), nameList.get(1),
                    nameList.get(2), nameList.size());
            return format;
        } else if (nameList.size() == 3) {
            return nameList.get(0) + "," + nameList.get(1) + ","
                    + nameList.get(2);
        } else if (nameList.size() == 2) {
            return nameList.get(0) + "," + nameList.get(1);
        } else if (nameList.size() == 1) {
            return nameList.get(0);
        }

        return "";
    }

    public static HashMap<String, List<HashMap<String, String>>> getUserIds(
            List<Long> userIds, List<Long> departmentIds, List<Long> positionIds) {

        List<HashMap<String, String>> user = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> u = new HashMap<String, String>();

        // A key is added only for a non-empty list, so userIds [3, 5] with the others empty gives
        // {"user":[{"u":"3,5"}]}. The result is a map, not JSON text.
        if (userIds != null && userIds.size() > 0) {
            u.put("u", StringUtil.join(userIds, ','));
        }
        if (departmentIds != null && departmentIds.size() > 0) {
            u.put("d", StringUtil.join(departmentIds, ','));
        }
        if (positionIds != null && positionIds.size() > 0) {
            u.put("p", StringUtil.join(positionIds, ','));
        }
        user.add(u);
        HashMap<String, List<HashMap<String, String>>> m = new HashMap<String, List<HashMap<String, String>>>();
        m.put("user", user);
        return m;
    }

    public static String chooseUDPType(int chooseMember, int chooseDepartment, int choosePosition) {
        // "p_member" is the fallback when no combination below matches, including all flags 0 and
        // values other than 0 or 1.
        String chooseString = "p_member";
        // A flag of 1 includes that kind, and names concatenate in the order member, position,
        // department: (0, 1, 1) gives "p_positionp_department" and (1, 1, 0) gives
        // "p_memberp_department". getColleagueList and selectMemberName compare against these
        // strings.
        if (chooseMember == 1) {
            if (chooseDepartment == 1 && choosePosition == 1) {
                chooseString = "p_memberp_positionp_department";
            } else if (chooseDepartment == 1 && choosePosition == 0) {
                chooseString = "p_memberp_department";
            } else if (chooseDepartment == 0 && choosePosition == 1) {
                chooseString = "p_memberp_position";
            }
        } else {
            if (chooseDepartment == 1 && choosePosition == 1) {
                chooseString = "p_positionp_department";
            } else if (chooseDepartment == 1 && choosePosition == 0) {
                chooseString = "p_department";
            } else if (chooseDepartment == 0 && choosePosition == 1) {
                chooseString = "p_position";
            }
        }
        return chooseString;
    }

}
