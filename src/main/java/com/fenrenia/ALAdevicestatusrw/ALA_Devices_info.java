/*
 * Gathers device status (CPU frequency, memory, storage, ping output, signal strength, MAC and
 * interface details), mostly by running system commands or reading sysfs files, and posts each
 * result as text in a Message to the Handler passed in. The two-argument constructor registers a
 * signal listener that posts its own network message, then starts AlaDevicesReadThread, which
 * loops over the collectors and posts one message per category with pauses between them. The flag
 * constructor does the same only for "AM9" flags, with a listener that merely stores signal and
 * subscriber id in two volatile fields the thread reads. Root actions (the eth0 ping, the boot
 * animation swap) pipe shell lines into su.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.fenrenia.ALAServiceServer.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Collects device status and posts it as text to the handler: ala_cpumeminfo_test for CPU and
 * memory, ala_storage_test for storage, ala_g4_test for ping, and ala_rj45_test for signal and
 * network.
 */
public class ALA_Devices_info implements Define {
	String TAG = "ALA_Devices_info";
	Context context = null;
	Handler mHandler;
	/**
	 * Created only by the two-argument constructor, so after the flag constructor it stays null
	 * and getusbinfo cannot use it.
	 */
	Map<Integer,Integer> UsbMap;
	Application Appcfg;
	/**
	 * Written by the S912 listener callback and read by the read thread, hence volatile; they keep
	 * 0 and "" until that listener fires.
	 */
	volatile int Itedbm = 0;
	volatile String imsi = "";
	AlaDevicesReadThread mAlaDevicesReadThread;

	/**
	 * Registers the listener that posts ala_rj45_test from its callback, then starts the polling
	 * thread. In this path the fields Itedbm and imsi are never assigned, so the thread's own
	 * ala_rj45_test message carries 0 and "".
	 */
	public ALA_Devices_info(Context mContext, Handler handler) {
		context = mContext;
		mHandler = handler;
		UsbMap = new HashMap<Integer, Integer>();
		// A HashMap keeps one value per key, so for a vendor id put more than once only the last
		// product id stays: 0x12d1 ends as 0x1404, 0x05c6 as 0x9215 and 0x2c7c as 0x0121.
		UsbMap.put(0x12d1,0x1d50 );
		UsbMap.put(0x12d1,0x1c25 );
		UsbMap.put(0x12d1,0x15c1);
		UsbMap.put(0x12d1,0x1404);
		UsbMap.put(0x1e0e,0x9001);
		UsbMap.put(0x05c6,0x9003);
		UsbMap.put(0x05c6, 0x9215);
		UsbMap.put(0x2c7c,0x0125);
		UsbMap.put(0x2c7c,0x0121);
		Appcfg = Application.getInstance();
		getCurrentNetDBM(Appcfg.getApplicationContext());
		mAlaDevicesReadThread = new AlaDevicesReadThread();
		mAlaDevicesReadThread.start();
	}

	/**
	 * Nothing starts unless flag begins with "AM9"; a null flag throws NullPointerException.
	 */
	public ALA_Devices_info(Context mContext, Handler handler,String flag) {
		context = mContext;
		mHandler = handler;
		Appcfg = Application.getInstance();
		if (flag.startsWith("AM9"))
		{
			S912_getCurrentNetDBM(Appcfg.getApplicationContext());
			mAlaDevicesReadThread = new AlaDevicesReadThread();
			mAlaDevicesReadThread.start();
		}
	}

	public String DeviceMEMinfoStatus() {
		String res = "";
		String devstatus = "";
		String[] args = { "/system/bin/cat", "/proc/meminfo" };
		devstatus = GetDeviceInfo(args);
		// GetDeviceInfo lowercases the output, so the "kB" units appear as "kb". If the output
		// holds no "kb", buff has a single element and reading buff[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] buff = devstatus.split("kb");

		// Keeps only the first two meminfo entries, e.g. "memtotal: 2048000 kb" and "memfree: 1000
		// kb", and drops the rest.
		devstatus = buff[0] + "kb" + " " + buff[1] + "kb";
		res = devstatus;
		Log.i(TAG, "meminfo =" + devstatus);
		return res;
	}

	public String DeviceCPUinfoStatus() {
		String devstatus = "";
		String filename = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
		String res = "";
		try {
			File file = new File(filename);
			FileInputStream fis = new FileInputStream(file);
			int length = 0;

			length = fis.available();
			Log.i(TAG, "====length = " + length);
			// Only the first 7 bytes of the file are read; the value is in kHz.
			byte[] buffer = new byte[7];
			length = fis.read(buffer);
			// read returns -1 at end of file, and Math.max turns that into an empty string. A file
			// holding "1512000\n" gives "1512000kHz". If the file cannot be opened, the result is
			// "".
			res = EncodingUtils.getString(buffer, 0, Math.max(length, 0), "UTF-8") + "kHz";
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "cpuinfo =" + res + " len =" + res.length());
		return res;
	}

	/**
	 * Only logs what it finds and returns nothing; it is not called from the polling loop.
	 */
	public void getmoblieinfo() {
		TelephonyManager mTelephonyManager = (TelephonyManager) Appcfg
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = mTelephonyManager.getNetworkOperator();
		// Without a SIM or a registered network the operator is empty, and there is nothing to read.
		if (TextUtils.isEmpty(operator)) {
			return;
		}
		// 获取MCC MNC
		int mcc = Integer.parseInt(operator.substring(0, 3));
		int mnc = Integer.parseInt(operator.substring(3));
		// The cell location is either GSM or CDMA, so only the matching branch runs.
		CellLocation cellLocation = mTelephonyManager.getCellLocation();
		int lac;
		if (cellLocation instanceof GsmCellLocation) {
			GsmCellLocation location = (GsmCellLocation) cellLocation;
			/* 获取LAC CID */
			lac = location.getLac();
			int cellId = location.getCid();
			Log.i(TAG, " MCC = " + mcc + "\t MNC = " + mnc + "\t LAC = " + lac
					+ "\t CID = " + cellId);
		} else if (cellLocation instanceof CdmaCellLocation) {
			CdmaCellLocation location1 = (CdmaCellLocation) cellLocation;

			/* 获取NetworkId BaseStationId */
			lac = location1.getNetworkId();
			int cdmacellId = location1.getBaseStationId();
			cdmacellId /= 16;
		}

		/* 获取邻区基站信息 */
		List<NeighboringCellInfo> infos = mTelephonyManager
				.getNeighboringCellInfo();
		// null when the radio gives no neighbour information
		if (infos == null) {
			return;
		}
		StringBuffer sb = new StringBuffer("总数 : " + infos.size() + "\n");
		for (NeighboringCellInfo info1 : infos) { // 遍历所有邻区基站
			sb.append(" LAC : " + info1.getLac()); // 取出当前邻区的LAC
			sb.append(" CID : " + info1.getCid()); // 取出当前邻区的CID
			// Converts the neighbour's RSSI in ASU to dBm: an RSSI of 10 gives -113 + 20 = -93.
			sb.append(" BSSS : " + (-113 + 2 * info1.getRssi()) + "\n"); // 获取邻区基站信号强度
		}
		Log.i(TAG, " 获取邻区基站信息:" + sb.toString());
	}

	/**
	 * Builds a text block of the USEID (when present), the current MAC, the efuse MAC and the full
	 * ifconfig output.
	 */
	public String getnetinfo() {
		String macinfo = Appcfg.getMacAddress1();
		ALA_Device_UseidApi mDevice_UseidApi = new ALA_Device_UseidApi();
		String efus_mac = mDevice_UseidApi.S912_ReadEfuseMac();
		byte[] efuse_useid = mDevice_UseidApi.ReadEfuseUSID();

		String tmp = "", ret = "";
		String useid = "\nefuse :";
		// efuse_useid must hold at least 48 bytes. When bytes 43 to 47 sum to non-zero they are
		// printed as hex pairs, with a negative byte shown as its unsigned value (-1 prints "ff");
		// otherwise the "\nefuse :" label remains.
		if (efuse_useid != null)
			if ((efuse_useid[43] + efuse_useid[44] + efuse_useid[45]
					+ efuse_useid[46] + efuse_useid[47]) != 0)
				useid = "USEID:"
						+ String.format("%02x:%02x:%02x:%02x:%02x",
								efuse_useid[43], efuse_useid[44],
								efuse_useid[45], efuse_useid[46],
								efuse_useid[47]) + "\n";

		String[] args = { "ifconfig" };
		tmp = GetDeviceInfo(args);
		Log.i(TAG, "当前 MAC = " + macinfo + "  硬件MAC=" + efus_mac + " ip ="
				+ tmp);
		ret = useid + "当前 MAC :" + macinfo + "\n硬件MAC :" + efus_mac + "\n\n"
				+ tmp.trim();
		return ret;
	}

	/**
	 * Same layout as getnetinfo but with an empty USEID prefix; the polling thread uses this one.
	 */
	public String s912_getnetinfo() {
		String macinfo = Appcfg.getMacAddress1();
		ALA_Device_UseidApi mDevice_UseidApi = new ALA_Device_UseidApi();
		String efus_mac = mDevice_UseidApi.S912_ReadEfuseMac();

		String ret = "", tmp = "";
		mDevice_UseidApi.read_s912_usid();
		Log.i(TAG, "s912_getnetinfo() -----------------");

		String useid = "";
		String[] args = { "ifconfig" };
		tmp = GetDeviceInfo(args);
		Log.i(TAG, "当前 MAC = " + macinfo + "  硬件MAC=" + efus_mac + " ip ="
				+ tmp);
		ret = useid + "当前 MAC :" + macinfo + "\n硬件MAC :" + efus_mac + "\n\n"
				+ tmp.trim();
		return ret;
	}

	/**
	 * Sends the ping and an "exit" line to su's stdin, so the shell ends and readLine finally
	 * returns null, ending the read loop. Any failure, including a missing su binary, is rethrown
	 * as a bare SecurityException with the original exception only printed.
	 */
	public String pingfrometh0() {
		String result = "";
		try {

			Process su = Runtime.getRuntime().exec("/system/xbin/su");
			String cmd = "ping -c 1 -I eth0 192.168.1.1 \n" + "exit\n";
			su.getOutputStream().write((cmd).getBytes());
			su.getOutputStream().flush();
			String line;
			InputStream is = su.getInputStream();
			BufferedReader buf = new BufferedReader(new InputStreamReader(
					is));
			do {
				line = buf.readLine();
				if (line != null)
					result += line + " \n";
			} while (line != null);
			Log.i(TAG, "ping result =" + result);
			su.destroy();
			return result;

		} catch (Exception e) {
			e.printStackTrace();
			throw new SecurityException();
		}
	}

	public String pingtest() {
		String ret = "";
		// The output comes back lowercased, with stderr merged in, as GetDeviceInfo and CommandRun
		// produce it.
		String[] args = { "/system/bin/ping", "-c 1", "www.baidu.com" };
		ret = GetDeviceInfo(args);
		return ret;
	}

	/**
	 * Returns "" when /storage/external_storage/ is missing. Otherwise it lists entries "sdcard1"
	 * and "sda1" as "Sdcard sdcard1     N \nUSB sda1     M \n" and adds a final flash line. The
	 * numbers are free bytes from getFreeSpaceInB.
	 */
	public String getstoragelist() {
		String ret = "";
		String tmp = "";
		String client_path_roots = "/storage/external_storage/";
		File dirpath = new File("/storage/external_storage/");
		if (!dirpath.exists()) {
			Log.i(TAG, "path is't  === " + client_path_roots);
			return ret;
		}
		String flash_path = AmlogicExt.getInternalStorageDirectory().getPath();
		String[] dirname = dirpath.list();

		for (int i = 0; i < dirname.length; i++) {

			if (dirname[i].startsWith("sdcard")) {
				tmp = String.format(
						"Sdcard %s     %d \n",
						dirname[i],
						getFreeSpaceInB("/storage/external_storage/"
								+ dirname[i]));
			} else {
				tmp = String.format(
						"USB %s     %d \n",
						dirname[i],
						getFreeSpaceInB("/storage/external_storage/"
								+ dirname[i]));
			}
			ret += tmp;
			Log.i(TAG, "/storage/external_storage/ ==> subing =" + dirname[i]);
		}
		ret += String.format("flash sdacard0     %d \n",
				getFreeSpaceInB(flash_path));
		Log.i(TAG, "ret =" + ret);
		return ret;
	}

	/**
	 * Returns only the lowercased df output; the free-space size and the joined paths are computed
	 * just for logging.
	 */
	public String DeviceStorageinfoStatus() {
		
			String devstatus = "";
			String res = "";
			String[] args = { "/system/bin/df" };
			devstatus = GetDeviceInfo(args);
			String flash_path = AmlogicExt.getInternalStorageDirectory()
					.getPath();

			String path = AmlogicExt.getInternalStorageDirectory().getPath()
					+ " a "
					+ AmlogicExt.getExternalStorage2Directory().getPath();
			long size = getFreeSpaceInB(flash_path);

			Log.i(TAG, "path ===" + path);
			res = (size / 1024) + "MB";
			Log.i(TAG, "storage =" + (size / 1024) + "MB");
			return devstatus;
	}

	/**
	 * Runs the command with /system/bin/ as working directory and lowercases the output. Because
	 * CommandRun.run catches every exception itself, the IOException branch here is not reached
	 * through it, and a failed command yields "" rather than null.
	 */
	public static String GetDeviceInfo(String[] args) {
		String result = null;
		CommandRun cmdexe = new CommandRun();
		try {
			/* set work directory */
			String dir = "/system/bin/";
			result = cmdexe.run(args, dir);
			result = result.toLowerCase();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * synchronized locks the CommandRun instance, and GetDeviceInfo builds a new instance per
	 * call, so calls from different threads still run in parallel.
	 */
	static class CommandRun {
		/* 执行命令并返回其输出 */
		public synchronized String run(String[] cmd, String workdirectory)
				throws IOException {
			String result = "";
			try {

				ProcessBuilder builder = new ProcessBuilder(cmd);

				InputStream in = null;
				/* set work directory */
				if (workdirectory != null) {
					builder.directory(new File(workdirectory));
					/* merge error into output */

					builder.redirectErrorStream(true);
					/* start command */
					Process process = builder.start();
					in = process.getInputStream();

					byte[] re = new byte[1024];
					int len;
					/* read output */
					while ((len = in.read(re)) != -1) {
						result = result + new String(re, 0, len);
					}
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}
	}

	/*
	 * 返回指定路径所在存储器的可用空间（字节）
	 */
	public long getFreeSpaceInB(String path) {
		// A null path gives 0. Free space is available blocks times block size: 250000 blocks of
		// 4096 bytes give 1,024,000,000.
		long nSDFreeSize = 0;
		if (path != null) {
			StatFs statfs = new StatFs(path);
			long nBlocSize = statfs.getBlockSize();
			long nAvailaBlock = statfs.getAvailableBlocks();

			nSDFreeSize = nAvailaBlock * nBlocSize;
		}
		Log.d(TAG, "getFreeSpaceInKB:" + Long.toString(nSDFreeSize) + "KB");

		return nSDFreeSize;
	}

	/**
	 * For each attached USB device, logs its name, VID and PID, then logs every product id stored
	 * in UsbMap; the device ids are not compared with the map here.
	 */
	public void getusbinfo() {
		UsbManager manager = (UsbManager) context
				.getSystemService(Context.USB_SERVICE);

		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		String strDeviceNameList = "";

		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			Iterator iterator = UsbMap.keySet().iterator();
			strDeviceNameList = "Name: "
					+ device.getDeviceName()
					+ "\n"
					+ "VID: "
					+ device.getVendorId()
					+ "       PID: "
					+ device.getProductId();
			Log.i(TAG, " devices info " + strDeviceNameList);
			while (iterator.hasNext()) {
				Object key = iterator.next();
				
				Log.i(TAG,"map.get(key) is :"+String.format("0x%x",UsbMap.get(key)));
			}
		}

	}

	// 获取当前信号强度dbm
	public void getCurrentNetDBM(Context context) {
		// The callback takes token 9 of SignalStrength.toString() split on spaces as the LTE dBm
		// value, so it relies on that string layout. A non-numeric token throws
		// NumberFormatException.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取信号强度
		PhoneStateListener mylistener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);

				String signalInfo = signalStrength.toString();
				String[] params = signalInfo.split(" ");
				String msg = "";
				// These locals shadow the fields, so this listener leaves the volatile Itedbm and
				// imsi unchanged.
				int Itedbm = Integer.parseInt(params[9]);
				String imsi = tm.getSubscriberId();
				msg = "4G 信号强度 :  " + Itedbm + "\n IMEI  :   " + imsi + "\n\n"
						+ getnetinfo();

				Message msg3 = mHandler.obtainMessage();
				msg3.what = ala_rj45_test;
				msg3.obj = msg;
				mHandler.sendMessage(msg3);
			}
		};
		// 开始监听
		tm.listen(mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * Unlike getCurrentNetDBM, this listener posts nothing; it only updates the shared fields for
	 * the read thread.
	 */
	public void S912_getCurrentNetDBM(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取信号强度
		PhoneStateListener mylistener = new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				super.onSignalStrengthsChanged(signalStrength);
				String signalInfo = signalStrength.toString();
				String[] params = signalInfo.split(" ");
				String msg = "";
				// These fields are what the read thread puts into its ala_rj45_test message. Until
				// the first callback they keep their initial values.
				Itedbm = Integer.parseInt(params[9]);
				imsi = tm.getSubscriberId();
			}
		};
		// 开始监听
		tm.listen(mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/*
	 * 自己做的一个监听类
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * Posts the GSM signal strength (in ASU, not dBm) together with getnetinfo as an
		 * ala_rj45_test message.
		 */
		@Override
		/* 得到GSM网络信号强度 */
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			String msg = "";
			super.onSignalStrengthsChanged(signalStrength);
			int sign = signalStrength.getGsmSignalStrength();
			msg = "4G 信号强度 ：" + sign + "\n" + getnetinfo();
			Message msg3 = mHandler.obtainMessage();
			msg3.what = ala_rj45_test;
			msg3.obj = msg;
			mHandler.sendMessage(msg3);
		}

	}

	/**
	 * Runs on its own thread, so every collector it calls, including the shell commands, runs off
	 * the Handler's thread, and only the finished text crosses over in Message.obj.
	 */
	class AlaDevicesReadThread extends Thread {
		String devicesinfo = "";
		String str;
		boolean isRunning = true;

		public void setRunning(boolean b) {
			isRunning = b;
		}

		public boolean getRunning() {
			return isRunning;
		}

		@Override
		public void run() {
			super.run();
			// The loop ends when setRunning(false) is seen at the top of a cycle, or when the
			// thread is interrupted outside a sleep. An interrupt that lands during sleep is
			// caught, and catching it clears the interrupted status.
			while (!this.isInterrupted() && isRunning) {

				// One cycle posts CPU and memory, waits 2 s, posts storage, waits 1 s, posts ping,
				// waits 1 s, posts signal and network, then waits 2 s. That is about 6 s plus the
				// time the commands take.
				devicesinfo = "CPU :" + DeviceCPUinfoStatus() + "\n" + "MEM :\n"
						+ DeviceMEMinfoStatus() + "\n";
				Message msg = mHandler.obtainMessage();
				msg.what = ala_cpumeminfo_test;
				msg.obj = devicesinfo;
				mHandler.sendMessage(msg);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg2 = mHandler.obtainMessage();
				msg2.what = ala_storage_test;
				msg2.obj = getstoragelist();
				mHandler.sendMessage(msg2);
				
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg3 = mHandler.obtainMessage();
				msg3.what = ala_g4_test;
				msg3.obj = pingtest() + "\n -------------------- \n";
				mHandler.sendMessage(msg3);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg4 = mHandler.obtainMessage();
				msg4.what = ala_rj45_test;
				// Reads the volatile fields written by the S912 listener; before the first
				// callback this text shows 0 and an empty id.
				msg4.obj = "4G 信号强度 :  " + Itedbm
						+ "\n IMEI  :   " + imsi + "\n\n" + s912_getnetinfo();
				mHandler.sendMessage(msg4);
				
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	//使用root将bootanimation替换成默认开机动画
	public String change_to_org_logo(String logopath)
	{
		// A null logopath throws NullPointerException. The method returns "" whether the shell
		// command succeeds or not.
		String ret="",cmd="";
		if (logopath.length()>0){
			// 路径用单引号包裹，防止被 shell 解释
			String quotedPath = "'" + logopath.replace("'", "'\\''") + "'";
			cmd = "cp -f "+quotedPath+" /system/media/bootanimation.zip \n" + "exit\n";  
		}
		else
		{
			// An empty path deletes the boot animation file instead of copying one.
			cmd = "rm -rf /system/media/bootanimation.zip \n" + "exit\n";  
			Log.i(TAG,"getdeviceinfo ........");
		}
		
		try {
		        Process su = Runtime.getRuntime().exec("/system/xbin/su");  
		        su.getOutputStream().write((cmd).getBytes()); 
		        // Closing stdin after the "exit" line marks the end of input for su, so waitFor
		        // can return.
		        su.getOutputStream().close();
		        // This waits for su to finish, but the caller still cannot tell whether the copy or
		        // delete succeeded.
		        su.waitFor();
		        return ret;
		        
		    } catch (Exception e) {  
		        e.printStackTrace();  
		        throw new SecurityException();  
		    }
	}
}
