/*
 * Feeds a ListView with menu rows, each showing one string from the list beside a checkbox.
 * Checking the box in row 0 sends a motors-on packet to the device through MainActivity, and
 * unchecking it sends motors-off. Checking the box in any other row sends a return-to-center
 * packet. In first-row mode (isMenu1) only rows 0 and 1 show the box. The owner sets the selected
 * row through setSelectPosition and then refreshes the list, and that row is drawn with a red
 * label on a selected background.
 */
package com.selronex.assistant.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selronex.assistant.R;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.ui.activity.MainActivity;

import java.util.List;

/**
 * 描述： 菜单适配器
 */
public class Menu1Adapter extends BaseAdapter {
    private Context context;//Activity的上下文
    private List<String> menuList;//菜单数据
    public boolean isMenu1 = false;//是否为第一行菜单
    public boolean isFirst = true;
    /**
     * -1 means no row is highlighted, because getView compares each row index against this value.
     */
    private int selectPosition = -1;

    public Menu1Adapter(Context context, List<String> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    public Menu1Adapter(Context context, List<String> menuList, boolean isMenu1) {
        this.context = context;
        this.menuList = menuList;
        this.isMenu1 = isMenu1;
    }

    @Override
    public int getCount() {
        // A null list gives an empty menu rather than an exception.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so an index outside the list throws.
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its index.
        return position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A final copy, so the listener created below remembers the row index of this bind.
        final int pos = position;
        String menu = menuList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation happens only when there is no recycled view. The holder kept in the tag
            // lets later binds skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_menu1_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_menu = (TextView) convertView.findViewById(R.id.tv_menu_item1);
            viewHolder.cb_motor = (CheckBox) convertView.findViewById(R.id.cb_motor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_menu.setText(menu);
        // A focusable checkbox inside a ListView row stops taps on the row from reaching the
        // list's item click listener.
        viewHolder.cb_motor.setFocusable(false);
        // The listener is replaced on every bind, so a recycled box reports the row it now shows
        // rather than the row it was first built for.
        viewHolder.cb_motor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The casts below require the adapter's context to be a MainActivity, or they
                // throw ClassCastException.
                if (context != null) {
                    if (pos == 0) {//电机
                        if (isChecked) {
                            ((MainActivity) context).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_MOTORS_ON, ""));
                        } else {
                            ((MainActivity) context).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_MOTORS_OFF, ""));
                        }
                    } else if (isChecked) {
                        ((MainActivity) context).sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_RETURN_CENTER, ""));
                    }
                }
            }
        });
        if (isMenu1) {
            // On the first bind after construction, any selection set earlier is cleared once.
            // Later calls to setSelectPosition stay in effect.
            if (isFirst) {
                setSelectPosition(-1);
                isFirst = false;
            }
            // Only rows 0 and 1 show the box; a view recycled for a later row hides it unchecked.
            if (position == 0 || position == 1) {
                if (viewHolder.cb_motor.getVisibility() != View.VISIBLE) {
                    viewHolder.cb_motor.setVisibility(View.VISIBLE);
                }
            } else {
                // The box is unchecked before it is hidden so it does not carry a tick to a later
                // row. This runs after the listener is set, so the uncheck reaches the listener,
                // which sends nothing for it because pos is not 0 and isChecked is false.
                viewHolder.cb_motor.setChecked(false);
                viewHolder.cb_motor.setVisibility(View.GONE);
            }
        }

        // Only the row equal to selectPosition is highlighted. The value -1 matches no row.
        if (position == selectPosition) {
            convertView.setBackground(context.getResources().getDrawable(R.drawable.menu_selector_sel));
            viewHolder.tv_menu.setTextColor(Color.RED);
        } else {
            convertView.setBackgroundResource(R.drawable.menu_item_bg);
            viewHolder.tv_menu.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tv_menu;
        CheckBox cb_motor;
    }
}
