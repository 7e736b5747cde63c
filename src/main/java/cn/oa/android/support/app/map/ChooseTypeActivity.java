/*
 * Lets the user pick either the map vendor or the app theme from a single-choice list; the
 * choosetype extra picks which, with 1 for maps, 2 for themes and 1 as the default. onPreLoad
 * reads the saved setting from LoginConfig and fills types with every MapVendor or OaTheme value.
 * onFindViews sets the matching title and onPostLoad attaches TypeAdapter. Tapping a row other
 * than the saved one stores it, refreshes the checks and finishes with RESULT_OK. Tapping the
 * saved row does nothing.
 */
package cn.oa.android.support.app.map;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.oa.android.support.app.AppData.MapVendor;
import cn.oa.android.support.app.AppData.OaTheme;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.user.LoginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地图或主题
 */
public class ChooseTypeActivity extends ActivityBase {
    /**
     * Raw list holding MapVendor values when chooseType is 1 or OaTheme values when it is 2; for
     * any other chooseType it stays null.
     */
    List types;
    ListView typeList;
    HashMap<String, Integer> typeIndexes = new HashMap<>();
    MapVendor mapVendor;
    int themeValue;
    /**
     * Every branch in this class tests for 1 or 2; any other value matches none of them, leaving
     * an empty title and no list data.
     */
    int chooseType = 1;

    class ViewHolder {
        CheckBox checkBox;
    }

    class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ChooseTypeActivity.this).inflate(R.layout.oa_choosemap_item, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mapcheckbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Object item = types.get(position);
            CheckBox checkBox = viewHolder.checkBox;
            checkBox.setText(getTypeName(types.get(position)));

            // A row is checked when its value() equals the saved setting, and its click listener
            // is replaced each time the row is bound.
            if (chooseType == 1) {
                checkBox.setChecked(mapVendor.value() == ((MapVendor) item).value());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapVendor.value() == ((MapVendor) item).value()) {
                            return;
                        }
                        // The vendor is read back from LoginConfig after saving, so the check
                        // marks follow the stored value rather than the tapped item.
                        LoginConfig.setMapType(ChooseTypeActivity.this, (MapVendor) item);
                        mapVendor = LoginConfig.getMapType(ChooseTypeActivity.this);
                        notifyDataSetChanged();
                        typeList.setClickable(false);
                        //平台的定位切换，需要销毁原来的定位
                        getAppContext().destroyMapLocation();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            } else if (chooseType == 2) {
                checkBox.setChecked(themeValue == ((OaTheme) item).value());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (themeValue == ((OaTheme) item).value()) {
                            return;
                        }
                        // As with vendors, the theme is read back after saving before the rows are
                        // refreshed.
                        LoginConfig.setTheme(ChooseTypeActivity.this, ((OaTheme) item).value());
                        themeValue = LoginConfig.getTheme(ChooseTypeActivity.this);
                        notifyDataSetChanged();
                        typeList.setClickable(false);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Gives a display label for vendor values 1 and 2, or for the default and black theme styles;
     * any other value gives an empty string.
     */
    public String getTypeName(Object type) {
        String name = "";
        if (chooseType == 1) {
            MapVendor mapType = (MapVendor) type;
            if (mapType.value() == 1) {
                name = "百度地图";
            } else if (mapType.value() == 2) {
                name = "高德地图";
            }
        } else if (chooseType == 2) {
            OaTheme theme = (OaTheme) type;
            if (theme.value() == R.style.OaTheme_Default) {
                name = "时尚灰";
            } else if (theme.value() == R.style.OaTheme_Black) {
                name = "深邃蓝";
            }
        }
        return name;
    }

    @Override
    public void onFindViews() {
        typeList = (ListView) findViewById(R.id.list);
        //设置标题
        String title = "";
        // The title depends on chooseType, so onPreLoad must have read the extra before this runs.
        if (chooseType == 1) {
            title = getResources().getString(R.string.oa_choosemap_title);
        } else if (chooseType == 2) {
            title = getResources().getString(R.string.oa_choosetheme_title);
        }
        getTitleBar().setTitleText(title);
    }

    @Override
    public void onPostLoad() {
        typeList.setAdapter(new TypeAdapter());
    }

    @Override
    public void onPreLoad() {
        chooseType = getIntent().getIntExtra("choosetype", 1);
        if (chooseType == 1) {
            mapVendor = LoginConfig.getMapType(this);
            types = new ArrayList<>();
            for (MapVendor map : MapVendor.values()) {
                types.add(map);
            }
        } else if (chooseType == 2) {
            themeValue = LoginConfig.getTheme(this);
            types = new ArrayList<>();
            for (OaTheme theme : OaTheme.values()) {
                types.add(theme);
            }
        }
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_choosemap_activity);
    }

    @Override
    public void onSetListensers() {
    }
}
