/*
 * Builds the sliding side menu from two ListViews. The first holds four entries and runs in
 * first-row mode, so its first two rows show checkboxes. The second holds three entries. A click
 * in either list highlights that row and clears the other list's highlight, so only one row is
 * selected across both lists. The list id and position then go to MainActivity.switchContent, and
 * the sliding menu is toggled. The fragment must be attached to a MainActivity.
 */
package com.selronex.assistant.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selronex.assistant.R;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.ui.adapter.Menu1Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 菜单fragment
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView lv_menu1_fragment;// 菜单1，电机，相机，基础模式，控制台
	private ListView lv_menu2_fragment;// 设置，帮助,关于

	private Menu1Adapter adapter1;
	private Menu1Adapter adapter2;

	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	         
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.menu_fragment, null);
		initView();
		return mView;
	}

	private void initView() {
		lv_menu1_fragment = (ListView) mView.findViewById(R.id.lv_menu1_fragment);
		lv_menu2_fragment = (ListView) mView.findViewById(R.id.lv_menu2_fragment);

		// One listener serves both lists. onItemClick tells them apart by the parent's view id.
		lv_menu1_fragment.setOnItemClickListener(this);
		lv_menu2_fragment.setOnItemClickListener(this);
		
		List<String> menuList1 = new ArrayList<String>();
		menuList1.add(getActivity().getResources().getString(R.string.motor));
		menuList1.add(getActivity().getResources().getString(R.string.camera));
		menuList1.add(getActivity().getResources().getString(R.string.basic));
		menuList1.add(getActivity().getResources().getString(R.string.control));
		List<String> menuList2 = new ArrayList<String>();
		menuList2.add(getActivity().getResources().getString(R.string.setup));
		menuList2.add(getActivity().getResources().getString(R.string.help));
		menuList2.add(getActivity().getResources().getString(R.string.about));
		// true turns on first-row mode, which shows the checkboxes on rows 0 and 1.
		adapter1 = new Menu1Adapter(getActivity(), menuList1,true);
		// The second list uses the two-argument constructor, so its checkboxes keep their layout
		// visibility.
		adapter2 = new Menu1Adapter(getActivity(), menuList2);
		lv_menu1_fragment.setAdapter(adapter1);
		lv_menu2_fragment.setAdapter(adapter2);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_menu1_fragment:
			// Setting one adapter's row and resetting the other to -1 keeps a single highlight
			// overall.
			adapter1.setSelectPosition(position);
			adapter2.setSelectPosition(-1);
			// Both adapters are notified because both highlights may have changed.
			adapter1.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			break;
		case R.id.lv_menu2_fragment:
			adapter2.setSelectPosition(position);
			adapter1.setSelectPosition(-1);
			adapter1.notifyDataSetChanged();
			adapter2.notifyDataSetChanged();
			break;

		// Clicks from any other parent change no highlight but still reach switchContent and the
		// menu toggle.
		default:
			break;
		}
		((MainActivity)getActivity()).switchContent(parent.getId(), position);
		((MainActivity)getActivity()).getSlidingMenu().toggle();
	}

}
