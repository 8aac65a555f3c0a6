/*
 * Reads and writes a device's USID and MAC in two ways: through static native efuse methods, or
 * through sysfs nodes under /sys/class/unifykeys and /sys/class/efuse. The efuse-based methods
 * first check the version with readefuseversion. They write a new value only when the stored one
 * reads as blank: the 48 USID bytes sum to zero, or the MAC formats as 00:00:00:00:00:00. The
 * from-file methods take their value from a text file on external storage; ReadTxtFile returns its
 * first line not starting with "$" and marks that line, so a later call gets the next one. Each
 * sysfs helper first passes its file through Check_device_access_permission, which may run su to
 * chmod it.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ALA_Device_UseidApi {

	private static final String TAG = "ALA_Serial_Port_API";

	
	/**
	 * Construction runs the permission check on /dev/efuse, so it throws SecurityException when
	 * that node stays unreadable or unwritable after the su attempt.
	 */
	public ALA_Device_UseidApi() {
		Log.i(TAG, "new  ALA_Device_UseidApi ");
		File device = new File("/dev/efuse");
		/* Check access permission */
		Check_device_access_permission(device);
		
	}
	
	/**
	 * Runs the same /dev/efuse check as the no-argument constructor, without the log line.
	 */
	public ALA_Device_UseidApi(String path) {
		File device = new File("/dev/efuse");
		/* Check access permission */
		Check_device_access_permission(device);
		
	}
	/**
	 * Returns at once when the file is already readable and writable. Otherwise it starts
	 * /system/xbin/su, sends "chmod 666 <path>" and "exit" on its stdin, waits for it and checks
	 * again. A nonzero exit status, a permission still missing, or any exception (for example su
	 * being absent) ends in an unchecked SecurityException, and none of the callers in this class
	 * catch it.
	 */
	public void Check_device_access_permission(File device) {
		if (!device.canRead() || !device.canWrite()) {
			
			try {
				/* Missing read/write permission, trying to chmod the file */
				Process su;
				su = Runtime.getRuntime().exec("/system/xbin/su");
		         String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
		                    + "exit\n";    
		           // The trailing exit line ends the su shell, so waitFor below can return.
		           su.getOutputStream().write(cmd.getBytes()); 
		           su.getOutputStream().flush();
					Log.i(TAG, "run su  command ");

		        if ((su.waitFor() != 0) || !device.canRead()
		                    || !device.canWrite()) {
		                    throw new SecurityException();
		            }
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			}
		}
		
		
	}
	
	
	/**
	 * Formats the six buffered bytes as colon-separated two-digit hex. Formatter treats a negative
	 * byte as unsigned for %x, so -1 prints as "ff" and 0x1a prints as "1a". A missing file gives
	 * "0", and an IOException gives null.
	 */
	public String read_sys_file_byte(String filepath) { 
		String usid = "";
		
     
        	File file = new File(filepath);
            if (!file.exists()) {
                Log.e(TAG,"File not found: " + filepath);
						// The result is the string "0", not null, which lets a caller tell a
						// missing file from a read error.
						usid = usid.concat(Integer.toString(0));
					     return (usid);     
            }
            
            Check_device_access_permission(file);
            
    
        
        InputStream in = null;
        int byteread = 0;
        byte[] tempbytes = new byte[6];

        try {
        	
            in = new FileInputStream(file);

            // Each read refills the same buffer from index 0, so after the loop it holds the bytes
            // of the last read; a six-byte node is read whole in one pass.
            while ((byteread = in.read(tempbytes)) != -1) {
            	Log.i(TAG, "byteread = " + byteread + " " + tempbytes[0] + " " + tempbytes[1] +" "  + tempbytes[2] + " " + tempbytes[3] + " " + tempbytes[4] + " " + tempbytes[5]  );

            }
            	 usid = String.format("%02x:%02x:%02x:%02x:%02x:%02x", tempbytes[0],tempbytes[1],tempbytes[2],tempbytes[3],tempbytes[4],tempbytes[5]);
    		     return usid;
        } catch (IOException e) {
			Log.e(TAG,"IO Exception when write: " + filepath, e);
			return null;

        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        } 
        
	}

	
	/**
	 * Returns only the first line, without its terminator. The result is "0" for a missing file,
	 * null for an empty file (readLine returns null) and null on IOException.
	 */
	public String read_sys_file(String usidfilepath) { 
		String usid = "";
		
     
        	File file = new File(usidfilepath);
            if (!file.exists()) {
                Log.e(TAG,"File not found: " + usidfilepath);
						usid = usid.concat(Integer.toString(0));
					     return (usid);     
            }
            
            Check_device_access_permission(file);
            
    		BufferedReader br;
    		try {
    			br = new BufferedReader(new FileReader(usidfilepath), 32);
    			try {

    				usid = br.readLine();
    			} finally {
    				br.close();
    			}
    		} catch (IOException e) {
    			Log.e(TAG,"IO Exception when write: " + usidfilepath, e);
    			return null;

    		}
    		return usid;
	}
	
	
    /**
     * Replaces the file's contents with buf and returns buf followed by a status digit. For
     * example, writing "usid" gives "usid0" on success and "usid1" after an IOException; a missing
     * file gives "0".
     */
    public String write_sys_file(String usidfilepath,  String buf) { 
		String usid = "";
		int retvalue = 0;

		
     
        	File file = new File(usidfilepath);
            if (!file.exists()) {
				usid = usid.concat(Integer.toString(0));
			     return (usid);     
            }
			
            Check_device_access_permission(file);
        	BufferedWriter bw;
			
    		try {
    			bw = new BufferedWriter(new FileWriter(usidfilepath), 32);
    			try {
    				bw.write(buf);
    			} finally {
    				bw.close();
    			}
    			usid = usid.concat(buf);
                usid = usid.concat(Integer.toString(retvalue));
			    return usid; 
    		} catch (IOException e) {
    			Log.e(TAG, "IO Exception when write: " + usidfilepath, e);
                retvalue = 1;
                usid=buf;
                usid = usid.concat(Integer.toString(retvalue));
				     return (usid); 

    			
    		}
			
    }
    
    /**
     * Returns "0" when the file is missing and "" in every other case, so a failed write shows
     * only in the log.
     */
    public String write_byte_sys_file(String usidfilepath,  char[] buf) { 
		String usid = "";

		
     
        	File file = new File(usidfilepath);
            if (!file.exists()) {
				usid = usid.concat(Integer.toString(0));
			     return (usid);     
            }
			
            Check_device_access_permission(file);
        	BufferedWriter bw;
			
    		try {
    			// ISO-8859-1 writes each char below 256 as the one byte of the same value
    			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(usidfilepath), "ISO-8859-1"), 32);
    			try {
    				bw.write(buf);
    			} finally {
    				bw.close();


    			}
    		} catch (IOException e) {
    			Log.e(TAG, "IO Exception when write: " + usidfilepath, e);
    			
    		}
				     return (usid); 
			
    }
    
    
    /**
     * Writes to the attach, name and write nodes in that order. Their results are ignored, and the
     * method always returns the empty string.
     */
    public String write_s912_usid(String buf) { 
		String ret = "";
		String attach = "/sys/class/unifykeys/attach";
		String name = "/sys/class/unifykeys/name";
		String sys_write = "/sys/class/unifykeys/write";
		write_sys_file(attach, "1");
		write_sys_file(name, "usid");
		write_sys_file(sys_write, buf);
		return ret; 
	}
    
    /**
     * Performs the same attach and name writes as write_s912_usid, then returns the first line of
     * the read node, with the same "0"/null rules as read_sys_file.
     */
    public String read_s912_usid() { 
		String ret = "";
		String attach = "/sys/class/unifykeys/attach";
		String name = "/sys/class/unifykeys/name";
		String sys_read = "/sys/class/unifykeys/read";
		write_sys_file(attach, "1");
		write_sys_file(name, "usid");
		ret = read_sys_file(sys_read);
		Log.i(TAG, "read usid:" + ret);
		return ret; 
	}

	
public int read_efuse_version() { 
		
		
        return  	readefuseversion();
	} 
	
/**
 * Always requests version 14 and returns the native result unchanged.
 */
public int write_efuse_version() { 
		
		
        return  	writeefuseversion(14);
	} 



/**
 * Returns the native readusid array, or null when version setup fails or readusid gives null. The
 * 48-byte allocation above is replaced by the native result, and logging index 47 requires that
 * array to hold at least 48 bytes.
 */
public byte[] ReadEfuseUSID() { 
	
	String str = "";
	byte[] usid = new byte[48];
	
	// Shared version rule: a result of zero or less triggers writing version 14, and only a
	// negative write result aborts.
	if (readefuseversion() <= 0) {
			if(write_efuse_version() < 0) {
				Log.i(TAG, "read efuse version error .");
				return null;
			}
    	}
	
	  usid= readusid();
	  
	  if( usid == null)
		{
		  return null;
		}
	  else
	  {
		  str=String.format("%02x:%02x:%02x:%02x:%02x ", usid[43],usid[44],usid[45],usid[46],usid[47]);
			Log.i(TAG, "usid =" +str);

		  return usid;
	  }
	  
} 

/**
 * Writes only when the 48 signed bytes read back sum to zero. Returns 0 when version setup fails,
 * when the USID cannot be read or when the sum is nonzero.
 */
public int WriteEfuseUSID(String data) { 
		int ret = 0;
		
		int useid_count = 0;

		if (readefuseversion() <= 0) {
			if(write_efuse_version() < 0) {
				Log.i(TAG, "read efuse version error .");
				return ret;
			}
    	}
			// ReadEfuseUSID repeats the version check just made; a failure there also ends here
			// with 0.
			byte[] efuse_usid = ReadEfuseUSID();
			if (efuse_usid == null) {
				return ret;
			}
			// Sums signed bytes, so an efuse of all zero bytes gives 0 and allows writeusid. Fewer
			// than 48 bytes would throw ArrayIndexOutOfBoundsException.
			for(int i = 0; i < 48; i++)
			{
				useid_count += efuse_usid[i]; 
			}
		
			if( useid_count == 0)
			{
				// ret takes the native writeusid result; when the sum is nonzero it stays 0.
				ret = writeusid(data);
			}
		return ret; 

		
			
	} 



	/**
	 * Passes the file path itself to native writeusidfromfile. If ReadEfuseUSID returns null, the
	 * sum stays 0, so the write is still tried whenever the file exists.
	 */
	public int WriteEfuseUSIDfromfile1 () {
	
		String filepath = "/storage/external_storage/sdcard1/ALA/efuse_usid.txt";
		int ret = 0;
		int useid_count = 0;
		
		if (readefuseversion() <= 0) {
			if(write_efuse_version() < 0) {
				Log.i(TAG, "read efuse version error .");
				return ret;
			}
    	}

		byte[] efuse_usid = ReadEfuseUSID();
		if(efuse_usid != null)
		{
		for(int i = 0; i < 48; i++)
		{
			useid_count += efuse_usid[i]; 
		}
		}
		
		File file = new File(filepath);
    	if(file.exists() && useid_count == 0)
    	{
    		ret = writeusidfromfile(filepath);
    	}
		
		return ret;
	}

	
	/**
	 * Takes the next unused line from the file and passes it to WriteEfuseUSID, which repeats the
	 * version check and the blank test before writing.
	 */
	public int WriteEfuseUSIDfromfile () {
	
	String writeusid = "";
	String filepath = "/storage/external_storage/sdcard1/ALA/efuse_usid.txt";
	int ret = 0;
	int useid_count = 0;
	
	
	if (readefuseversion() <= 0) {
		if(write_efuse_version() < 0) {
			Log.i(TAG, "read efuse version error .");
			return ret;
		}
	}

	byte[] efuse_usid = ReadEfuseUSID();
	if(efuse_usid != null)
	{
	for(int i = 0; i < 48; i++)
	{
		useid_count += efuse_usid[i]; 
	}
	}
	File file = new File(filepath);
	{
	if(file.exists() && useid_count == 0)
	{
		// ReadTxtFile marks the line as used before any write is tried, so a write that returns 0
		// still consumes that line.
		writeusid = ReadTxtFile(filepath);
		// An empty string means every line already started with "$", the file was empty, or it
		// could not be read.
		if(writeusid.length() > 0 && !writeusid.startsWith("$"))
		{
			ret =WriteEfuseUSID(writeusid);
		}
	}
	}
	
	return ret;
}

	
	/**
	 * Each native method needs its implementation from a loaded native library before first use;
	 * otherwise the call throws UnsatisfiedLinkError.
	 */
	public static native int readefuseversion();

	public static native int writeefuseversion(int version);

	public static native byte[] readusid();

	public static native int writeusid(String usid);

	public static native int writeusidfromfile(String filepath);

	public static native int efuse_write_mac(String mac);

	public static native byte[] efuse_read_mac();

	public static native int efuse_write_mac_fromfile(String filepath);


/**
 * Returns "" when version setup fails or efuse_read_mac gives null; otherwise it returns six hex
 * pairs with a trailing space. The native array must have at least six bytes.
 */
public String ReadEfuseMac()
	{
		
		String str = "";
		
		byte[] mac = new byte[6];

		if (readefuseversion() <= 0) {
			if(write_efuse_version() < 0) {
				Log.i(TAG, "read efuse version error .");
				return str;
			}
    	}
		
		mac = efuse_read_mac();
		 if( mac == null)
		{
		  return str;
		}
		 // Signed bytes are summed; an all-zero MAC gives 0 and is printed unchanged as
		 // "00:00:00:00:00:00 ", which is the prefix WriteEfuseMac looks for.
		 int macsum = mac[0] + mac[1] + mac[2] + mac[3] + mac[4] + mac[5];
		if(macsum != 0)
    	{
    		
    		// Clears bit 0 and sets bit 1 of the first byte. For example, 0x11 & 0xFE = 0x10, and
    		// 0x10 | 2 = 0x12.
    		mac[0] =  (byte)(mac[0]&0xFE);
                mac[0] |= (byte)2;
    		str=String.format("%02x:%02x:%02x:%02x:%02x:%02x ", mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]);
    		
    	}
		else
		{
			str=String.format("%02x:%02x:%02x:%02x:%02x:%02x ", mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]);
		}
		
		Log.i(TAG, "mac = " + str);
		return str;
	}


	/**
	 * Uses read_sys_file_byte, so the result is "0" for a missing node and null on IOException.
	 */
	public String S912_ReadEfuseMac() { 
			String mac_file = "/sys/class/efuse/mac";
			return  	read_sys_file_byte(mac_file);
		} 
	
	
	/**
	 * Writes the six chars as bytes, reads them back, and writes the same data a second time when
	 * the readback still starts with all zeros. The result is always 0.
	 */
	public int S912_WriteEfuseMac(char[] data) { 
		int ret = 0;
		String mac_file = "/sys/class/efuse/mac";
		write_byte_sys_file(mac_file, data);
		String mac = S912_ReadEfuseMac();
		if( mac != null && (mac.startsWith("00:00:00:00:00:00")))
		{
			write_byte_sys_file(mac_file, data);
		}
		return ret;
	}


	/**
	 * Writes only when ReadEfuseMac reports all zeros. On failure ReadEfuseMac returns "", which
	 * lacks that prefix, so nothing is written and 0 is returned.
	 */
	public int WriteEfuseMac(String data)
	{
		int ret =0;
		
		if (readefuseversion() <= 0) {
			if(write_efuse_version() < 0) {
				Log.i(TAG, "read efuse version error .");
				return ret;
			}
    	}
		String mac = ReadEfuseMac();
		if( mac != null && (mac.startsWith("00:00:00:00:00:00")))
		{
			ret =efuse_write_mac(data);
		}
		
		return ret;
	}



	/**
	 * When the file exists, the native efuse_write_mac_fromfile receives its path and its result
	 * is returned; a missing file gives 0.
	 */
	public int WriteEfuseMacfromfile1()
	{
		Log.i(TAG, "call WriteEfuseMacfromfile===.");
		String filepath = "/storage/external_storage/sdcard1/ALA/efuse_mac.txt";
		int ret = 0;
		
		File file = new File(filepath);
    	if(file.exists())
    	{
			String mac = ReadEfuseMac();
			if( mac != null && (!mac.startsWith("00:00:00:00:00:00")) && mac.length()< 0)
			{
				Log.i(TAG, "1 call efuse_write_mac_fromfile ========= " + "mac =" +mac);
				
			}
			else
			{
				Log.i(TAG, "call efuse_write_mac_fromfile ========= ");
				ret = efuse_write_mac_fromfile(filepath);
				
			}

    	}
		else
		{
			Log.i(TAG, "call WriteEfuseMacfromfile error. ========= ");
		}
		
		return ret;
	}


/**
 * Runs mount and keeps the second space-separated field (the mount point) of each line that
 * mentions external_storage/sdcard, or /storage/ but not /storage/emulated. It keeps the field
 * only if the third field is vfat or fuse and the path is an existing directory, so "dev
 * /storage/ext vfat rw" yields "/storage/ext". Any exception, including a matching line with fewer
 * than three fields, ends the scan and keeps the paths found so far.
 */
public static List<String> getExtSDCardPath()
    {
        List<String> lResult = new ArrayList<String>();
        try {
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.contains("external_storage/sdcard") || (line.contains("/storage/") && !line.contains("/storage/emulated"))) {
                    String [] arr = line.split(" ");
                    String path = arr[1];
                    String fsType = arr[2];
                    if (fsType.equalsIgnoreCase("vfat") || fsType.equalsIgnoreCase("fuse")) {
                        File file = new File(path);
                        if (file.isDirectory()) {
                            lResult.add(path);
                        }
                    }
                }
            }
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lResult;
        
    }


/**
 * Builds the file path from the last card path found; with none, sdpath stays "" and the path
 * becomes "/ALA/efuse_mac.txt". The returned value comes from S912_WriteEfuseMac, which always
 * gives 0.
 */
public int S912_WriteEfuseMacfromfile()
	{
		List<String> sdPaths = getExtSDCardPath();
	
		char macbyte[] = new char[6];
		Log.i(TAG, "call WriteEfuseMacfromfile===.");
		String writemac = "";
		String sdpath = "";
		int ret = 0;
		 
		for (String value : sdPaths) {
     		sdpath = value;//取出sd卡的路径
			Log.i(TAG, "value = " + value);
    	 }
		
		final String filepath = sdpath+"/ALA/efuse_mac.txt";
		Log.i(TAG, "=========sdpath=" + sdpath);

		File file = new File(filepath);
    	if(file.exists())
    	{
			writemac = ReadTxtFile(filepath);
			Log.i(TAG, "call efuse_write_mac_fromfile ==== writemac =  " + writemac);
			if(writemac.length() > 0 && !writemac.startsWith("$"))
			{
				// Each colon-separated field is parsed as hex into one char, so "0a:1b:..." gives
				// 10, 27 and so on. A non-hex field throws NumberFormatException, and more than
				// six fields overflow macbyte with ArrayIndexOutOfBoundsException.
				String[] mac_str_ip = writemac.split("[:]");
		        int i = 0;
		        for (String field : mac_str_ip) {
		        	macbyte[i++] = (char) Integer.parseInt(field,16);
		        	
		        }
				ret =S912_WriteEfuseMac(macbyte);
			}
    	}
		else
		{
			Log.i(TAG, filepath+"   call WriteEfuseMacfromfile file not found  error. ========= ");
		}
		
		return ret;
	}


/**
 * When the file exists, its next unused line goes to WriteEfuseMac, which repeats the version
 * check and writes only over an all-zero MAC. Any other case returns 0.
 */
public int WriteEfuseMacfromfile()
	{
		byte macbyte[] = new byte[6];
		Log.i(TAG, "call WriteEfuseMacfromfile===.");
		String writemac = "";
		String filepath = "/storage/external_storage/sdcard1/ALA/efuse_mac.txt";
		int ret = 0;
		
		File file = new File(filepath);
    	if(file.exists())
    	{
			String mac = ReadEfuseMac();
			if( mac != null && (!mac.startsWith("00:00:00:00:00:00")) && mac.length()< 0)
			{
				Log.i(TAG, "1 call efuse_write_mac_fromfile ========= " + "mac =" +mac);
			}
			else
			{
				Log.i(TAG, "call efuse_write_mac_fromfile ========= ");
				
				writemac = ReadTxtFile(filepath);
				Log.i(TAG, "call efuse_write_mac_fromfile ==== writemac =  " + writemac);
				if(writemac.length() > 0 && !writemac.startsWith("$"))
				{
					ret =WriteEfuseMac(writemac);
				}
			}

    	}
		else
		{
			Log.i(TAG, "call WriteEfuseMacfromfile file not found  error. ========= ");
		}
		
		return ret;
	}


/**
 * Replaces the file with the string's bytes in the platform default charset. Every exception is
 * caught and printed, so the declared IOException never reaches the caller.
 */
public void writeFileSdcardFile(String fileName,String write_str) throws IOException{ 
        try{  
           FileOutputStream fout = new FileOutputStream(fileName);  
           byte [] bytes = write_str.getBytes();  
           fout.write(bytes);  
           fout.close();  
        }  
       
       catch(Exception e){  
           e.printStackTrace();  
       }   
    }  

	/**
	 * Returns the first line of the file, null when the file is empty, or null on IOException.
	 */
	public String readFileSdcardFile(String fileName) throws IOException { 
			
		String res="";  
	        
			BufferedReader br;
			try {
				br = new BufferedReader(new FileReader(fileName), 64);
				try { 
	
	    			res = br.readLine();
				} finally {
					br.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "IO Exception when write: " + fileName, e);
				return null;
			}
			return res;
		}
	
	/**
     * 读取txt文件的内容
     * @param strFilePath 文件路径
     * @return 返回文本内容
     */
    public static String ReadTxtFile(String strFilePath)
    {
        String path = strFilePath;
        boolean coutnet_flag =false;
        // Gathers every line, each re-ended with \r\n, so the whole file can be rewritten with the
        // chosen line marked.
        ArrayList<String> mac = new ArrayList<String>();
        String content = ""; //文件内容字符串        
        int i =0;
        //打开文件
        File file = new File(path);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else
        {
            try
            {
                InputStream instream = new FileInputStream(file);
                if (instream != null)
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    
                    String line;
                    //分行读取
                    while (( line = buffreader.readLine()) != null) {
                    	Log.i(TAG, "line =="+line);
                    	// Once a line has been chosen, the flag makes each later line be copied
                    	// unchanged. For example, "$A", "B", "C" returns "B" and rewrites the file
                    	// as "$A\r\n$B\r\nC\r\n".
                    	if(line.startsWith("$") || coutnet_flag)
                    	{
                    		mac.add(line+"\r\n");
                    	}
                    	else
                    	{
                    		// The first unused line is returned and marked as used with a '$' prefix
                    		content = line;
                    		mac.add("$"+line+"\r\n");
                    		coutnet_flag = true;
                    	}
                            Log.i(TAG, "content :"+content);
                    }
                    Log.i(TAG, "file =" +strFilePath + "  line =" + line);
                    buffreader.close();
                    instream.close();
                }
            }
            catch (java.io.FileNotFoundException e)
            {
                Log.d("ALA_Serial_Port_API", "The File doesn't not exist."+e.getMessage());
            }
            catch (IOException e)
            {
                Log.d("ALA_Serial_Port_API", e.getMessage());
            }
			
			// Runs even after a read error. In that case the file is recreated holding only the
			// lines collected before the error, or emptied if none were collected.
			try
	        {
	            OutputStream outstream = new FileOutputStream(file);
	            if(outstream != null)
	            {
	            	for(i =0; i<mac.size(); i++) 
	 				{
	            		if(mac.get(i).length() <= 0) break;
	 				     outstream.write(mac.get(i).getBytes());
	 				}
					outstream.flush();
					outstream.close();
	            }
				else
				{
					Log.i(TAG, strFilePath +"  outstream is null....\n");
				}
	        }
	        catch (java.io.FileNotFoundException e)
	        {
	            Log.d("ALA_Serial_Port_API",  strFilePath + " outstream error."+e.getMessage());
	        }
	        catch (IOException e)
	        {
	            Log.d("ALA_Serial_Port_API",   strFilePath + "  write error ..." + e.getMessage());
	        }
            
        }
        return content;
    }
	
	
}
