/*
 * Runs the app's main screen: a sliding side menu with two lists picks which of seven content
 * fragments is visible, and a dialog lists scanned BLE devices whose names start with "moza" or
 * "MOZA". Picking a device binds BluetoothLeService, and onServiceConnected initializes it and
 * connects to that device. GattUpdateReceiver then reports connection, handshake, battery level
 * and command results back through the listener methods. One Handler on the main thread carries
 * the progress-dialog timeouts, the connection toasts and the repeating board-info query.
 * Fragments reach the device through sendDateToMoza or getbBluetoothLeService. A location fix is
 * taken once at start and posted to the server.
 */
package com.selronex.assistant.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.application.MyApplication;
import com.selronex.assistant.broadcastreceiver.GattUpdateReceiver;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.constant.ErrorType;
import com.selronex.assistant.location.GetLocation;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.MozaFile;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.service.BluetoothLeService;
import com.selronex.assistant.ui.adapter.Menu1Adapter;
import com.selronex.assistant.ui.fragment.AboutFragment;
import com.selronex.assistant.ui.fragment.CameraFragment;
import com.selronex.assistant.ui.fragment.HelpFragment;
import com.selronex.assistant.ui.fragment.MenuFragment;
import com.selronex.assistant.ui.fragment.ModeFragment;
import com.selronex.assistant.ui.fragment.MotorFragment;
import com.selronex.assistant.ui.fragment.RcFragment;
import com.selronex.assistant.ui.fragment.SetupFragment;
import com.selronex.assistant.ui.view.SearchBlueToothDialog;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, SearchBlueToothDialog.OnItemClickToConnectBluetoothListener,
		GattUpdateReceiver.OnBTOperateResultListener, GetLocation.BaiduLocaLinstener {

	/**
	 * Message codes handled by mHandler; they must stay distinct, and DEVICE_NOT_CONNECT takes the
	 * value 0.
	 */
	private static final int DISMISS_DIALOG = 4511;
	private static final int CONNECT_SUCCESS = 4512;
	private static final int CONNECT_FAIL = 4513;
	private static final int QUERY_BOARD_INFO = 4514;
	private static final int DEVICE_NOT_CONNECT = 0x00;
	private SearchBlueToothDialog blueToothDialog;
	private AboutFragment aboutFragment;
	private Fragment motorFragment;
	private CameraFragment cameraFragment;
	private ModeFragment modeFragment;
	private RcFragment rcFragment;
	private SetupFragment setupFragment;
	private HelpFragment helpFragment;
	private MenuFragment menuFragment;
	private FragmentManager manager;
	private View menuView;
	public ImageButton ib_main;
	private ListView lv_menu1_fragment;
	private ProgressBar pb_ecapacity;
	private SlidingMenu sm;
	private Menu1Adapter adapter1;
	private Configuration configuration;
	private Resources resources;
	public RelativeLayout rl_maintop;
	private Context context;
	private boolean isExit = false;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Request code that onActivityResult matches against the system Bluetooth-enable prompt.
	 */
	private final static int REQUEST_ENABLE_BT = 1;
	/**
	 * Milliseconds after startLeScan before the posted Runnable stops the scan.
	 */
	private static final long SCAN_PERIOD = 10000;
	/**
	 * Set when the user picks a device, and kept after a disconnect; onDestroy reads it as the
	 * sign that the service was bound.
	 */
	private BluetoothDevice mBluetoothDevice;
	private Handler mHandler;
	/**
	 * Non-null only between onServiceConnected and a disconnect; every send and the board-info
	 * loop check it first.
	 */
	private BluetoothLeService mBluetoothLeService;
	public static String boardInfo = null;
	public static MozaFile mozaFile = null;
	/**
	 * A single instance, registered in onResume and unregistered in onPause, so each register has
	 * a matching unregister.
	 */
	private final GattUpdateReceiver mGattUpdateReceiver=new GattUpdateReceiver();
	/**
	 * Interval of the self-repeating QUERY_BOARD_INFO message, 10 000 ms.
	 */
	private final long READ_BOARD_INFO_PERIOD = 1000 * 10;
	private PushAgent mPushAgent;
	private APIHttp apiHttp;
	private GetLocation getLocation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用设置中保存的语言：0 中文，1 英文
		int language = Util.getPreferences(this).getInt("language", -1);
		// -1 means no choice was saved, so the system locale stays; any saved value other than 0
		// selects US English.
		if (language != -1) {
			Configuration savedConfiguration = getResources().getConfiguration();
			savedConfiguration.locale = language == 0 ? Locale.SIMPLIFIED_CHINESE : Locale.US;
			getResources().updateConfiguration(savedConfiguration, null);
		}
		// The locale is applied before the layout and menu strings are inflated, so they load in
		// the chosen language.
		setContentView(R.layout.activity_main);
		initView();
		initSlidingMenu(savedInstanceState);
		ActivityManager.getInstance().pushActivity(this);
		initPush();
		startLocation();
		
		// The picker is shown at once; mLeScanCallback fills its adapter as devices are found.
		blueToothDialog = new SearchBlueToothDialog(this, R.style.myDialog);
		blueToothDialog.setOnItemClickToConnectBluetoothListener(this);
		blueToothDialog.show();

		// Built on the main thread, so handleMessage runs there and may touch views and dialogs.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The query reschedules itself every 10 s while the service is set; once a
				// disconnect nulls it, the next tick ends the loop.
				case QUERY_BOARD_INFO:			
					if (mBluetoothLeService != null) {
						readBoradInfo();
						mHandler.sendEmptyMessageDelayed(QUERY_BOARD_INFO,
								READ_BOARD_INFO_PERIOD);
					}
					break;
				// The 28 s timeout from showDialog; the failure toast shows only if the dialog is
				// still up, meaning nothing closed it sooner.
				case DISMISS_DIALOG:
					if (mProgressBar != null && mProgressBar.isShowing()) {
						AndroidUtils.Toast(context,
								(context.getString(R.string.BT_FAIL)));
					}
					dismissDialog();
					break;
				// Posted 8 s after onBluetoothConnect; the success toast shows only if the
				// connecting dialog is still visible.
				case CONNECT_SUCCESS:
					if (mProgressBar != null && mProgressBar.isShowing()) {
						AndroidUtils.Toast(context,
								(context.getString(R.string.connect_success)));
					}
					dismissDialog();
					break;
				// A reported failure always closes the dialog and shows the failure toast.
				case CONNECT_FAIL:
					dismissDialog();
					AndroidUtils.Toast(context,
							(context.getString(R.string.connect_fail)));
					break;
				case DEVICE_NOT_CONNECT:
					AndroidUtils.ToastMsg(context, R.string.device_not_connect);
					break;
				default:
					break;
				}
			};
		};
		// Cached for updateLanguage, which edits this configuration object in place.
		resources = getResources();
		configuration = resources.getConfiguration();
		
		// updateLanguage sets the flag and then reload recreates this activity; the new instance
		// opens settings instead of the motor page and clears the flag.
		if (MyApplication.isLanguageSetting) {
			switchFragment(setupFragment);
			MyApplication.isLanguageSetting=false;
		}
		
		// finish() only schedules the activity to close, so onCreate returns here on a device
		// without BLE.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// getAdapter is called only after the BLE feature check, so this code runs only on BLE
		// devices.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		mGattUpdateReceiver.setOnBTOperateResultListener(this);
		/*蓝牙未开启开启系统蓝牙*/
		if (!mBluetoothAdapter.isEnabled()&&!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		
		
	}
	


	/**
	 * Starts push registration with the application's callback and logs the agent's state.
	 */
	private void initPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(MyApplication.mRegisterCallback);
		Logs.v("========mPushAgent.isEnabled()========="
				+ mPushAgent.isEnabled());
		Logs.v("========mPushAgent.isRegistered()========="
				+ mPushAgent.isRegistered());
		Logs.v("========mPushAgent.getRegistrationId()========="
				+ mPushAgent.getRegistrationId());
	}

	/**
	 * The location request is one-shot: onLocation stops it after the first result.
	 */
	private void startLocation() {
		getLocation=new GetLocation(this);
		getLocation.setLocationLinstener(this);
		getLocation.startLocation();
	}

	/**
	 * context must be set here, before initSlidingMenu, because the menu inflater and adapters use
	 * it.
	 */
	private void initView() {
		context = this;
		ib_main = (ImageButton) findViewById(R.id.ib_main);
		rl_maintop = (RelativeLayout) findViewById(R.id.rl_maintop);
		pb_ecapacity = (ProgressBar) findViewById(R.id.pb_ecapacity);
		ib_main.setOnClickListener(this);
		apiHttp = new APIHttp(context);
	}

	/**
	 * The motor fragment is restored under the key "mMotorFragment" when state was saved, and a
	 * new one is built otherwise. All seven pages are added to content_frame in one transaction.
	 */
	private void initSlidingMenu(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			motorFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mMotorFragment");
		if (motorFragment == null)
			motorFragment = new MotorFragment();
		cameraFragment = new CameraFragment();
		modeFragment = new ModeFragment();
		rcFragment = new RcFragment();
		setupFragment = new SetupFragment();
		helpFragment = new HelpFragment();
		aboutFragment = new AboutFragment();
		menuFragment = new MenuFragment();
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.content_frame, motorFragment, "motorFragment");
		transaction.add(R.id.content_frame, cameraFragment, "cameraFragment");
		transaction.add(R.id.content_frame, modeFragment, "modeFragment");
		transaction.add(R.id.content_frame, rcFragment, "rcFragment");
		transaction.add(R.id.content_frame, setupFragment, "setupFragment");
		transaction.add(R.id.content_frame, helpFragment, "helpFragment");
		transaction.add(R.id.content_frame, aboutFragment, "aboutFragment");
		transaction.commit();
		// A second transaction hides every page except the motor page.
		switchFragment(motorFragment);
		menuView = LayoutInflater.from(context).inflate(
				R.layout.menu_fragment, null);
		lv_menu1_fragment = (ListView) menuView
				.findViewById(R.id.lv_menu1_fragment);
		ListView lv_menu2_fragment = (ListView) menuView
				.findViewById(R.id.lv_menu2_fragment);
		// Row order here fixes the positions that switchContent maps: rows 0–4 in the first list,
		// rows 0–2 in the second.
		List<String> menuList1 = new ArrayList<String>();
		menuList1.add(getResources().getString(R.string.motor));
		menuList1.add(getResources().getString(R.string.rc_button_return));
		menuList1.add(getResources().getString(R.string.camera));
		menuList1.add(getResources().getString(R.string.basic));
		menuList1.add(getResources().getString(R.string.control));
		List<String> menuList2 = new ArrayList<String>();
		menuList2.add(getResources().getString(R.string.setup));
		menuList2.add(getResources().getString(R.string.help));
		menuList2.add(getResources().getString(R.string.about));
		adapter1 = new Menu1Adapter(context, menuList1, true);
		final Menu1Adapter adapter2 = new Menu1Adapter(context, menuList2);
		lv_menu1_fragment.setAdapter(adapter1);
		lv_menu2_fragment.setAdapter(adapter2);
		lv_menu1_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				// Taps on rows 0 and 1 change neither the selection nor the page; only rows 2–4 of
				// this list switch content.
				if (arg2 == 0)
					return;
				if (arg2 == 1) {
					return;
				}
				// The highlight moves to this list, and -1 clears it in the other list so only one
				// row looks selected.
				adapter1.setSelectPosition(arg2);
				adapter2.setSelectPosition(-1);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				// arg0.getId() is the ListView id, which switchContent uses to decide which table
				// of positions applies.
				switchContent(arg0.getId(), arg2);
				toggle();
			}
		});
		lv_menu2_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
				adapter2.setSelectPosition(arg2);
				adapter1.setSelectPosition(-1);
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				switchContent(arg0.getId(), arg2);
				toggle();
			}
		});
		// menuView becomes the panel behind the content; ib_main opens and closes it through
		// onClick.
		setBehindContentView(menuView);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Scans only when Bluetooth is already on; otherwise onActivityResult starts the scan
		// after the user enables it.
		if(mBluetoothAdapter.isEnabled()){
			scanLeDevice(true);
		}
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declining the enable prompt closes the screen; any other result falls through and starts
		// scanning.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			 scanLeDevice(true);
		}
	}
	
	/**
	 * Each enable call posts its own stop after SCAN_PERIOD, so repeated resumes queue several
	 * stops; false stops the scan at once.
	 */
	private void scanLeDevice(final boolean enable) {
        if (enable) {
	        // Stops scanning after a pre-defined scan period.
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                mBluetoothAdapter.stopLeScan(mLeScanCallback);
	            }
	        }, SCAN_PERIOD);
        	mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
        	mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Scanning stops and the device list is cleared, so the next onResume scan rebuilds the
		// list from fresh results.
		scanLeDevice(false);
		blueToothDialog.getAdapter().clear();
		if(mGattUpdateReceiver!=null)
			unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	public void onClick(View v) {
		sm.toggle();
	}

	/**
	 * Hides every visible known page and shows the target in one transaction. It only shows and
	 * never adds, so the target should be one of the fragments that initSlidingMenu added.
	 */
	public void switchFragment(Fragment fragment) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (motorFragment != null && !motorFragment.isHidden()) {
			transaction.hide(motorFragment);
		}
		if (cameraFragment != null && !cameraFragment.isHidden()) {
			transaction.hide(cameraFragment);
		}
		if (modeFragment != null && !modeFragment.isHidden()) {
			transaction.hide(modeFragment);
		}
		if (rcFragment != null && !rcFragment.isHidden()) {
			transaction.hide(rcFragment);
		}
		if (setupFragment != null && !setupFragment.isHidden()) {
			transaction.hide(setupFragment);
		}
		if (helpFragment != null && !helpFragment.isHidden()) {
			transaction.hide(helpFragment);
		}
		if (aboutFragment != null && !aboutFragment.isHidden()) {
			transaction.hide(aboutFragment);
		}
		transaction.show(fragment);
		transaction.commit();
	}

	/**
	 * Maps list id and row to a page; for example, the second list's row 0 shows setupFragment and
	 * row 2 shows aboutFragment. Unknown ids or rows do nothing.
	 */
	public void switchContent(int id, int position) {
		switch (id) {
		case R.id.lv_menu1_fragment:
			switch (position) {
			case 0:
			case 1:
				if (motorFragment == null)
					motorFragment = new MotorFragment();
				switchFragment(motorFragment);
				break;
			case 2:
				if (cameraFragment == null)
					cameraFragment = new CameraFragment();
				switchFragment(cameraFragment);
				break;
			case 3:
				if (modeFragment == null)
					modeFragment = new ModeFragment();
				switchFragment(modeFragment);
				break;
			case 4:
				if (rcFragment == null)
					rcFragment = new RcFragment();
				switchFragment(rcFragment);
				break;
			default:
				break;
			}
			break;
		case R.id.lv_menu2_fragment:
			switch (position) {
			case 0:
				if (setupFragment == null)
					setupFragment = new SetupFragment();
				switchFragment(setupFragment);
				break;
			case 1:
				if (helpFragment == null)
					helpFragment = new HelpFragment();
				switchFragment(helpFragment);
				break;
			case 2:
				if (aboutFragment == null)
					aboutFragment = new AboutFragment();
				switchFragment(aboutFragment);
				break;			
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Edits the cached configuration, sets the flag read in onCreate and recreates the activity;
	 * an exception is only printed.
	 */
	public void updateLanguage(Locale locale) {
		try {
			configuration.locale = locale;
			resources.updateConfiguration(configuration, null);
			MyApplication.isLanguageSetting = true;
			Logs.v("切换语言成功");
			reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to US English when the current locale's language code does not start with "zh" or
	 * "ZH".
	 */
	private void resetLanguage() {
		try {
			Configuration configuration = getResources().getConfiguration();
			if (!configuration.locale.getLanguage().startsWith("zh")
					&& !configuration.locale.getLanguage().startsWith("ZH")) {
				updateLanguage(Locale.US);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A picked device means the service was bound, even if a lost link cleared the reference.
		if (mBluetoothDevice != null) {
			unbindService(mServiceConnection);
			mBluetoothLeService = null;
		}
		// Removes the pending board-info tick so the loop does not run against a destroyed
		// activity.
		mHandler.removeMessages(QUERY_BOARD_INFO);
	}

	/**
	 * A null device keeps the earlier pick. On the first bind the service is still null, so
	 * onServiceConnected makes the connection; when already bound, the connect happens here.
	 */
	@Override
	public void onItemClickToConnectBluetooth(BluetoothDevice device) {
		if (device != null) {
			mBluetoothDevice = device;
		}
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mBluetoothDevice
					.getAddress());
			Logs.v("Connect request result=" + result);
		}
	}

	/**
	 * The four GATT actions that GattUpdateReceiver turns into the listener callbacks below.
	 */
	private IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter
				.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
	
	/**
	 * Scan callbacks do not come on the main thread, so the adapter update is posted with
	 * runOnUiThread. Only names starting with exactly "moza" or "MOZA" are listed, so "Moza1" is
	 * skipped.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {        
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	String name=device.getName();
                	if(!TextUtils.isEmpty(name)){
                		/*只添加以moza开头的蓝牙设备*/
                		if(name.startsWith("moza")||name.startsWith("MOZA")){
                			blueToothDialog.getAdapter().addDevice(device);
                        	blueToothDialog.getAdapter().notifyDataSetChanged(); 
                		}
                	}
                }
            });
         }
    };

	/**
	 * If initialize fails the screen closes; otherwise the service connects to the address of the
	 * picked device.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Logs.v("-------Unable to initialize Bluetooth------------");
				finish();
				return;
			}
			mBluetoothLeService.connect(mBluetoothDevice.getAddress());
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Logs.v("========断开了蓝牙设备==========");
			mBluetoothLeService = null;
		}
	};

	/**
	 * Returns the current service or null; callers must check for null.
	 */
	public BluetoothLeService getbBluetoothLeService() {
		if (mBluetoothLeService == null) {
			return null;
		}
		return mBluetoothLeService;
	}

	/**
	 * Holds one listener; each call to the setter replaces the previous one.
	 */
	private OnSwitchRcFragmentListener onSwitchRcFragmentListener;

	public interface OnSwitchRcFragmentListener {
		public void onSwitchRcFragment();
	}

	public void setOnSwitchRcFragmentListener(OnSwitchRcFragmentListener l) {
		onSwitchRcFragmentListener = l;
	}

	/**
	 * 检查蓝牙是否已连接
	 * 
	 * @return 返回结果
	 */
	public boolean isBluetoothLeServiceConnected() {
		if (mBluetoothLeService == null) {
			Logs.v("--------isBluetoothLeServiceConnected-----蓝牙设备未连接----");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 重启
	 */
	public void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * 双击退出程序
	 */
	private void doubleclickExit() {
		if (isExit == false) {
			AndroidUtils.CustIdToast(this, R.string.exit);
			isExit = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 1500);
		} else {
			ActivityManager.getInstance().popAllActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is taken over; returning true consumes it, so the default finish never
		// runs.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		doubleclickExit();
		return true;
	}

	@Override
	public void onLocation(BDLocation location, String addJson) {
		if(location!=null){
			String longitude=String.valueOf(location.getLongitude());
			String latitude=String.valueOf(location.getLatitude());
			String country=location.getCountry();
			String province=location.getProvince();
			String city=location.getCity();
			String place=location.getAddrStr();
			apiHttp.accAddOpenInfo(longitude, latitude, AndroidUtils.getStringByKey(context, Constant.VERSION_NAME), "1", country, province, city, place, addLocationHandler);
		}
		if(getLocation!=null)
			getLocation.stopLocation();
	}
	/**
	 * A response whose "code" differs from API_SUCCESS shows the mapped error message; a transport
	 * failure shows a network-error toast.
	 */
	private TextHttpResponseHandler addLocationHandler = new TextHttpResponseHandler() {
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, String arg2) {
			JSONObject json = JSON.parseObject(arg2);
			if (!json.getString("code").equals(ErrorType.API_SUCCESS)) {
				AndroidUtils.CustToast(context,ErrorType.getErrorMsg(json.getString("code"), context));
			}
		}
		
		@Override
		public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			AndroidUtils.ToastMsg(context, R.string.net_work_error);
		}
	};

	@Override
	public void OnShakeHandsSuccess() {
		if (mBluetoothLeService != null) {
        	mHandler.sendEmptyMessageDelayed(QUERY_BOARD_INFO, 1000);
		}
	}
	
	/**
	 * Requests board info, then reads the parameters 200 ms later; each send shows the
	 * not-connected toast if the service has gone.
	 */
	public void readBoradInfo(){
		sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_BOARD_INFO, ""));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendDateToMoza(ProtocolManager.enPackage(context, MozaCom.BT_READ_PARAMS, ""));
			}
		}, 200);
	}

	@Override
	public void onOperateSuccess(String dataCaller, boolean statu,byte code) {
		if (code==MozaCom.BT_CALIB_ACC||code==MozaCom.BT_CALIB_GYRO) {
    		dismissDialog();
    		if(statu){
    			AndroidUtils.Toast(context, dataCaller+"　"+context.getString(R.string.BT_SUCCESS));
    		}else{
    			AndroidUtils.Toast(context, dataCaller+"　"+context.getString(R.string.BT_FAIL));
    		}
    	}else {
    		if(statu){
    			AndroidUtils.Toast(context, dataCaller+"　"+context.getString(R.string.BT_SUCCESS));
    		}else{
    			AndroidUtils.Toast(context, dataCaller+"　"+context.getString(R.string.BT_FAIL));
    		}
    	}
		
		if(code==MozaCom.BT_RETURN_CENTER){
			// getChildAt indexes the rows currently on screen, which match list positions only
			// while the list is not scrolled.
			LinearLayout ll_motor= (LinearLayout) lv_menu1_fragment.getChildAt(1);
			CheckBox cb_motor=(CheckBox) ll_motor.findViewById(R.id.cb_motor);
			cb_motor.setChecked(false);
		}
	}
	
	/**
	 * Keeps the checkbox in visible row 0 in step with the motor state in mozaFile; it does
	 * nothing while mozaFile is null.
	 */
	public void refreshMotor(){
		if(mozaFile!=null){
			LinearLayout ll_motor= (LinearLayout) lv_menu1_fragment.getChildAt(0);
			CheckBox cb_motor=(CheckBox) ll_motor.findViewById(R.id.cb_motor);
			if(mozaFile.getMotor().equals(MozaFile.MOTOR_ON)){
				if(!cb_motor.isChecked()){
					cb_motor.setChecked(true);
				}
			}else{
				if(cb_motor.isChecked()){
					cb_motor.setChecked(false);
				}
			}
		}
	}
	
	@Override
	public void onECapacityUpdate(int eCapacity) {
		if(eCapacity<=100)
			pb_ecapacity.setProgress(eCapacity);
	}
	@Override
	public void onBluetoothDisconnected() {	
		pb_ecapacity.setProgress(0);
		mBluetoothLeService=null;
		AndroidUtils.ToastMsg(context, R.string.disconnect_device);
	}
	@Override
	public void onBluetoothConnect() {
		showDialog(getResources()
				.getString(R.string.connecting));
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(CONNECT_SUCCESS), 8000);
	}
	@Override
	public void connectFail() {
		mHandler.obtainMessage(CONNECT_FAIL)
				.sendToTarget();
	}
	/**
	 * str is a packet built by ProtocolManager.enPackage; with no service the not-connected toast
	 * is posted instead.
	 */
	public void sendDateToMoza(String str) {
		if (mBluetoothLeService == null) {
			mHandler.obtainMessage(DEVICE_NOT_CONNECT).sendToTarget();
		} else {
			mBluetoothLeService.writeData(str);
		}
	}

	
	/**
	 * Created on the first showDialog call and reused after that.
	 */
	private ProgressDialog mProgressBar;

	/**
	 * The dialog is created once and reused. Its message changes only while hidden, and every call
	 * replaces the pending 28 s timeout with a new one.
	 */
	public void showDialog(String msg) {
		if (mProgressBar == null) {
			createProgressDialog(msg);
		}
		if (!mProgressBar.isShowing()) {
			mProgressBar.setMessage(msg);
			mProgressBar.show();
		}
		// Removing first keeps only one timeout pending, so the 28 s count restarts on each call.
		mHandler.removeMessages(DISMISS_DIALOG);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(DISMISS_DIALOG), 28000);
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void dismissDialog() {
		if (mProgressBar != null && mProgressBar.isShowing()) {
			mProgressBar.dismiss();
		}
	}

	private void createProgressDialog(String msg) {
		mProgressBar = new ProgressDialog(context);
		mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressBar.setMessage(msg);
		mProgressBar.setIndeterminate(false);
		// Not cancelable, so only dismissDialog or the handler timeouts close it.
		mProgressBar.setCancelable(false);
	}

}
