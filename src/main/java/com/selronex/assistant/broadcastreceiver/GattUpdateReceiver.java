package com.selronex.assistant.broadcastreceiver;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selronex.assistant.R;
import com.selronex.assistant.api.APIHttp;
import com.selronex.assistant.constant.Constant;
import com.selronex.assistant.globalparams.GlobalParams;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.protocal.MozaCom;
import com.selronex.assistant.protocal.MozaFile;
import com.selronex.assistant.protocal.ProtocolData;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.service.BluetoothLeService;
import com.selronex.assistant.ui.activity.MainActivity;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Util;

import java.util.UUID;

public class GattUpdateReceiver extends BroadcastReceiver {

	 
	 int boardCount=0;
	 private StringBuilder boardBuilder;
	private APIHttp apiHttp;
	private boolean notUploadInfo=true;
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		 
		final String action = intent.getAction();
        if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
        	 if (onBTOperateResultListener != null)
             {
                 onBTOperateResultListener.onBluetoothConnect();
             }

        } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
            if (onBTOperateResultListener != null)
            {
                onBTOperateResultListener.onBluetoothDisconnected();
            }
        } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED
                .equals(action)) {
            // -> 第二次握手  在广播中进行第三次握手﻿
        	/**
             * 第三次握手
             */
        	 BluetoothLeService bluetoothLeService = ((MainActivity)context).getbBluetoothLeService();
					BluetoothGattService gattService = bluetoothLeService == null || bluetoothLeService.getBluetoothGatt() == null ? null
							: bluetoothLeService.getBluetoothGatt().getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
        	BluetoothGattCharacteristic gattCHs = gattService == null ? null
        			: gattService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
        	if(gattCHs != null){
				 Logs.v("writeData==========characteristic.getUuid().toString()========================" + gattCHs.getUuid().toString());

				 bluetoothLeService.setCharacteristicNotification(gattCHs, true);
				 bluetoothLeService.readCharacteristic(gattCHs);
				 
				 BluetoothGattCharacteristic gattCharacters = gattService.getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
				 bluetoothLeService.setCharacteristicNotification(gattCharacters, true);
        		
				 Logs.v("三次握手成功===========================");
				 if (onBTOperateResultListener != null)
		         {
		             onBTOperateResultListener.OnShakeHandsSuccess();
		         }
				 
			}else{
				if (onBTOperateResultListener != null)
		         {
		             onBTOperateResultListener.connectFail();
		         }
			}

        } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
            final String resultStr = (String) intent
                    .getCharSequenceExtra(BluetoothLeService.EXTRA_DATA);
            Logs.v("onReceive===========resultStr===========" + resultStr);
            ProtocolData pData= ProtocolManager.dePackage(context, resultStr);
            
            
            if(pData!=null){
            	Logs.v("======pData======"+pData.toString());
            	if(pData.getCommand()==MozaCom.BT_CONFIRM){
                	if(pData.getData().length()==2){
                		//板子返回的是什么操作 如回中 菜单、、等等
                		byte[] returnCmds=Util.hexString2ByteArray(pData.getData());
                		String comName=MozaCom.getComStringByID(context,returnCmds[0]);
//                		初始化（M1：4  M2：5  M3：6）  N轴（M1：1 ） 方向， 回中（M1：7 ） , 运行方式  （M1：8  M2：A  M3：9）   M2： 1  运动保存pint脚为：2   M2 日出日落保存 pint脚为：2
                		if(returnCmds[0]==MozaCom.BT_CALIB_ACC || returnCmds[0]==MozaCom.BT_CALIB_GYRO || returnCmds[0]==MozaCom.BT_USE_DEFAULTS || returnCmds[0]==MozaCom.BT_READ_PARAMS || returnCmds[0]==MozaCom.BT_MOTORS_ON || returnCmds[0]==MozaCom.BT_MOTORS_OFF || returnCmds[0]==MozaCom.BT_SELECT_MODE || returnCmds[0]==MozaCom.BT_SELECT_CAMERA|| returnCmds[0]==MozaCom.BT_WRITE_PARAMS){
                			//读取主板参数设置  
                			readProfile((MainActivity)context);
                			
                		}
                		
                		if(onBTOperateResultListener != null)
                        {
                            onBTOperateResultListener.onOperateSuccess(comName, true, returnCmds[0]);//name  按钮的名称
                        }
                	}
                	
                }else if(pData.getCommand()==MozaCom.BT_RETURN_BOARD_INFO){
                	if(pData.getData().length()==GlobalParams.BOARD_INFO_LENGTH){
                		Logs.v("====解析主板信息==成功===");
                		Logs.v("=====pData=====" + pData);
                		MainActivity.boardInfo=pData.getData();  //存入到系统变量中
                		if(notUploadInfo){
                			if(apiHttp==null){
                				apiHttp=new APIHttp(context);
                			}
                			apiHttp.devAddInfo(MainActivity.boardInfo,AndroidUtils.getStringByKey(context, Constant.CONNECT_CAMARE_TYPE));
                			notUploadInfo=false;
                		}
    					Logs.v("板子信息==========="+MainActivity.boardInfo);
    					 String voltageStr=MainActivity.boardInfo.substring(MainActivity.boardInfo.length()-2) ;
          				 byte[] voltageByte=Util.hexString2ByteArray(voltageStr);
          				 if(voltageByte!=null&&voltageByte.length!=0){
          					int voltageInt=voltageByte[0];
          					 if (onBTOperateResultListener != null)
          			         {
          						 if(voltageInt<0){
         						voltageInt=0;
         					 }
         					 if(voltageInt>100){
         						voltageInt=100;
         					 }
          			             onBTOperateResultListener.onECapacityUpdate(voltageInt);
          			         }
          				 }
                	}
                }
            	
            }else{  //底层传递过来的配置文件，无校验位，特立出，进行配置文件解析
            	parseParamers(resultStr,context);
            }
           
        }
		
	}

	private void parseParamers(String resultStr,Context context) {
		
		  if(resultStr.startsWith("0610") ) {
	        	//在为1 的时候，就置0了  ，说明这次应该读到的是配置
	            boardCount=0;		
	            boardBuilder = new StringBuilder();
	            boardBuilder.append(resultStr);
    			boardCount++;
	    		}else if(boardCount==1 && boardBuilder != null) {
	    			boardBuilder.append(resultStr);
	    			ProtocolData pData= ProtocolManager.dePackage(context, boardBuilder.toString());
	    			if(pData!=null){
	                	if(pData.getCommand()==MozaCom.BT_RETURN_PARAMS){
	                    	if(pData.getData().length()==36){
	                    		Logs.v("====解析配置文件==成功===");
	                    		Logs.v("=====pData=====" + pData);
	                    		String mProFile=pData.getData();
	                    		Logs.v("MainActivity.mProFile==========" + mProFile);
	                    		if(GlobalParams.isOffsetCalibrate){//是否进行回中方向标定 
	                    			GlobalParams.isOffsetCalibrate=false;
	                    			AndroidUtils.Toast(context,context.getString(R.string.BT_CALIB_OFFSET)+"　"+context.getString(R.string.BT_SUCCESS));
	                    		}
	                    		parseProfile(mProFile,context);
	        				}
	                }
	    			}
	    			boardCount=0;
	    			boardBuilder=null;
	    		}
	}

	/*
    OnBTOperateResultListener 监听器接口
     */
    public interface OnBTOperateResultListener
    {
        void onBluetoothConnect();//连接上蓝牙
        void onBluetoothDisconnected();//断开蓝牙
        void OnShakeHandsSuccess();//蓝牙握手成功
        void connectFail();//连接失败
        void onECapacityUpdate(int eC);//电压进行更新显示
        void onOperateSuccess(String buttonName, boolean isUpdateKandF, byte cmd);//设置执行的指令
    }

    private OnBTOperateResultListener onBTOperateResultListener;

    public OnBTOperateResultListener getOnBTOperateResultListener()
    {
        return onBTOperateResultListener;
    }

    public void setOnBTOperateResultListener(OnBTOperateResultListener onBTOperateResultListener)
    {
        this.onBTOperateResultListener = onBTOperateResultListener;
    }
    
    

    /**读取profile的数据
	 * 
	 */
	private void readProfile(MainActivity context) {
		context.readBoradInfo();
	}

	private void parseProfile(String mProFile,Context context){
		if (!TextUtils.isEmpty(mProFile)) {
			byte[] data = Util.hexString2ByteArray(mProFile);
			if (data.length == MozaFile.MOZA_BYTE_FILE_LENGTH) {
				MozaFile mozaFile = new MozaFile().setHexStringData(mProFile);
				if (mozaFile != null) {
					Logs.v("nima", "======mozaFile======" + mozaFile.toString());
					MainActivity.mozaFile = mozaFile;
					((MainActivity)context).refreshMotor();
				}
			}
		}
	}
	
}
