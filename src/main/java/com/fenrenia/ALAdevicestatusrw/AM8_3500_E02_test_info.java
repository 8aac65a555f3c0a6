/*
 * Holds the text templates for a device test report and one formatting method for most of them.
 * Each method passes its parameters to String.format with a single template field, in the order
 * the placeholders appear. The fields are public and not final, and each method reads its field at
 * call time. If a caller replaces a template, the arguments that method passes must still match
 * the new placeholders, or String.format throws. The class keeps no other state, so calls may come
 * in any order.
 */
package com.fenrenia.ALAdevicestatusrw;

public class AM8_3500_E02_test_info {
	/**
	 * Twenty placeholders, five per port, for ttyS1, ttyS2, ttyUSB0 and ttyUSB1 in that order.
	 * Each port takes its config %s, sent text %s, sent count %d, received text %s and received
	 * count %d.
	 */
	public String e02_serial_port_rw_test_status_str = "ttyS1: config %s \n"
			 		                                       + " 发送字符:%s \n"
			 		                                       + " 发送数量:%d \n"
			 		                                       + " 接收字符:%s \n"
			 		                                       + " 接收数量:%d \n\n"
			 		                                       + "ttyS2: config %s \n"
			 		                                       + " 发送字符:%s \n"
			 		                                       + " 发送数量:%d \n"
			 		                                       + " 接收字符:%s \n"
			 		                                       + " 接收数量:%d \n\n"
			 		                                       + "ttyUSB0: config %s \n"
			 		                                       + " 发送字符:%s \n"
			 		                                       + " 发送数量:%d \n"
			 		                                       + " 接收字符:%s \n"
			 		                                       + " 接收数量:%d \n\n"
			 		                                       + "ttyUSB1: config %s \n"
			 		                                       + " 发送字符:%s \n"
			 		                                       + " 发送数量:%d \n"
			 		                                       + " 接收字符:%s \n"
			 		                                       +" 接收数量:%d \n\n";	
	
	/**
	 * Four arguments: a name %s, a number %d, the received count %d and the received text %s.
	 */
	public String e02_serial_port_r_test = "%s,%d \n  接收数:%d \n  接收:\n%s";
	
	
	/**
	 * Has the same shape as the receive template above, with the last two slots holding the sent
	 * count and the sent text.
	 */
	public String e02_serial_port_w_test = "%s,%d \n  发送数:%d \n 发送:\n%s";
	
	/**
	 * Twenty placeholders for the loopback report, five per port in the same port order. Each port
	 * takes its config %s, then sent, looped-back, lost and mismatched counts as %d. The ttyUSB1
	 * block has an extra line break before its sent count.
	 */
	public String e02_serial_port_loop_test_status_str = "ttyS1: config %s \n"
			 		                                       + " 发送字符数量:%d \n "
			 		                                       + " 接收回环字符数:%d    \n"
			 		                                       + "丢失字符数: %d \n "
			 		                                       + "不匹配字符数 :%d \n\n"
			 		                                       + "ttyS2: config %s \n"
			 		                                       + " 发送字符数量:%d \n "
			 		                                       + " 接收回环字符数:%d    \n"
			 		                                       + "丢失字符数: %d \n "
			 		                                       + "不匹配字符数 :%d\n\n"
			 		                                       + "ttyUSB0: config %s \n"
			 		                                       + " 发送字符数量:%d \n "
			 		                                       + " 接收回环字符数:%d      \n"
			 		                                       + "丢失字符数: %d \n "
			 		                                       + "不匹配字符数 :%d  \n\n"
			 		                                       + "ttyUSB1: config %s \n"
			 		                                       + " \n 发送字符数量:%d \n "
			 		                                       + " 接收回环字符数:%d   \n"
			 		                                       + "丢失字符数: %d \n "
			 		                                       + "不匹配字符数 :%d  \n\n";	
	
	/**
	 * Single-port loopback block with six arguments. The name %s and a number %d form the header,
	 * then come the four counts in the order sent, looped back, lost and mismatched.
	 */
	public String e02_serial_loop_fmt="%s,%d \n"
	                                   +" 发送字符数量:%d \n "
			                           +" 接收回环字符数:%d    \n"
			                           +"丢失字符数: %d \n"
			                           +" 不匹配字符数 :%d \n\n" ;
	            
	/**
	 * The four per-port templates carry the device name and 115200 as fixed text, so each takes
	 * only the four loopback counts. For example, counts 100, 98, 2 and 0 show 100 sent, 98 looped
	 * back, 2 lost and 0 mismatched.
	 */
	public String e02_serport_port1_fmt="ttyS1: 115200 \n"
	                                   +" 发送字符数量:%d \n "
			                           +" 接收回环字符数:%d    \n"
			                           +"丢失字符数: %d \n"
			                           +" 不匹配字符数 :%d \n\n" ;			                          
			                           
	
	public String e02_serport_port2_fmt="ttyS2: 115200  \n"
	                                   +" 发送字符数量:%d \n "
			                           +" 接收回环字符数:%d    \n"
			                           +"丢失字符数: %d \n"
			                           +" 不匹配字符数 :%d\n\n" ;  
	                          
	
	public String e02_serport_port3_fmt="ttyUSB0: 115200 \n"
	                                   +" 发送字符数量:%d \n "
			                           +" 接收回环字符数:%d      \n"
			                           +"丢失字符数: %d \n"
			                           +" 不匹配字符数 :%d  \n\n"  ;   	                         
	
	public String e02_serport_port4_fmt="ttyUSB1: 115200  \n"
	                                   +" \n 发送字符数量:%d \n "
			                           +" 接收回环字符数:%d   \n"
			                           +"丢失字符数: %d \n"
			                           +" 不匹配字符数 :%d  \n\n";  	
	                            
	/**
	 * Takes 16 arguments, four per line in the order usb0 to usb3: the name %s, then capacity,
	 * read speed and write speed as %d.
	 */
	public String e02_usb_status_str ="usb0:%s  ,sda1  ,容量: %d ,读速度: %d ,写速度: %d \n"
			+"usb1:%s  ,sda2  ,容量: %d ,读速度: %d ,写速度: %d \n"
			+"usb2:%s  ,sda3 ,容量: %d ,读速度: %d ,写速度: %d  \n"
			+"usb3:%s  ,sda4 ,容量: %d ,读速度: %d ,写速度: %d  \n"; 
	
	/**
	 * Takes three strings: IP, MAC and the ping result. The ping target is fixed text, and the
	 * result is printed after a literal "+".
	 */
	public String e02_rj45_status_str ="ip:%s  ,mac:%s \n"
			+"ping 192.168.1.1 \n  +%s ";
	
	/**
	 * One card line with four arguments: name %s, then capacity, read speed and write speed as %d.
	 */
	public String e02_sdcard_status_str ="名称 : %s  ,容量 :%d  ,读速度   :%d   ,写速度 :%d \n";

	/**
	 * Volume goes in as %d and the played file as %s.
	 */
	public String e02_audio_status_str =" 音量：%d  , 播放文件:%s  "; 	
		
	/**
	 * Five arguments: module version, IMEI, signal strength %d, IP, and the ping result after a
	 * literal "+". The ping host is fixed text.
	 */
	public String e02_g4_status_str ="模块版本号:%s  imei:%s  信号强度:%d  ip地址:%s   \n"
	+"ping www.baidu.com \n +%s ";
	
	/**
	 * The three one-slot templates below each wrap a single %s result in a fixed label.
	 */
	public String e02_gpio_status_str=" gpio 测试结果:%s ";
	
	public String e02_camera_status_str=" 摄像头名称:%s    ";
	
	public String e02_gsensor_status_str="重力感应测试结果 :%s ";
	
	
	/**
	 * Passes all 20 values in template order, port by port. The three Strings and two ints per
	 * port match the %s and %d slots, so the template as shipped cannot throw a conversion error;
	 * a null String prints as "null".
	 */
	public String set_e02_serial_port_rw_test_status_str( 	
														  String	s1_config,
														  String	s1_send_str, 
												  		  int		s1_send_num , 
												  		  String	s1_recv_str ,  
												  		  int		s1_recv_num,
												  		  String	s2_config,
												  		  String	s2_send_str, 
												  		  int		s2_send_num , 
												  		  String	s2_recv_str ,  
												  		  int		s2_recv_num,	
												  		  String	usbs0_config,
												  		  String	usbs0_send_str, 
												  		  int		usbs0_send_num , 
												  		  String	usbs0_recv_str ,  
												  		  int		usbs0_recv_num,	
												  		  String	usbs1_config,
												  		  String	usbs1_send_str, 
												  		  int		usbs1_send_num , 
												  		  String	usbs1_recv_str ,  
												  		  int		usbs1_recv_num											  		  											  						  		
			                                             )
	{
		String reset =String.format( e02_serial_port_rw_test_status_str, 
		  	 		               s1_config,  
                                   s1_send_str, 
		  		                   s1_send_num , 
		  		                   s1_recv_str ,  
		  		                   s1_recv_num,
		  		                   
		  		                   s2_config,
		  		                   s2_send_str, 
		  		                   s2_send_num , 
		  		                   s2_recv_str ,  
		  		                   s2_recv_num,
		  		                   
		  		                   usbs0_config,
		  		                   usbs0_send_str, 
		  		                   usbs0_send_num , 
		  		                   usbs0_recv_str ,  
		  		                   usbs0_recv_num,	
		  		                   
		  		                   usbs1_config,
		  		                   usbs1_send_str, 
		  		                   usbs1_send_num , 
		  		                   usbs1_recv_str ,  
		  		                   usbs1_recv_num	                      	  		                   		  		                   		                  		  			
		                                );	
		return reset;
		
	}
	/**
	 * Each port's config String is followed by four ints, matching one %s and four %d slots. Sent
	 * 100, received 98, lost 2 and mismatched 0 print in that order under that port's header.
	 */
	public String set_e02_serial_port_loop_test_status_str( 	
			                                                String	s1_config,
			                                                int   s1_send_num, 
			                                                int   s1_recv_num,
			                                 		        int   s1_lost_num , 
			                                 		        int   s1_Corrupted,
			                                 		                                 		        		             
															String	s2_config,
							                                int   s2_send_num, 
							                                int   s2_recv_num,
							                 		        int   s2_lost_num , 
							                 		        int   s2_Corrupted,	
							                 		        							 		        		  		
														    String	usbs0_config,
						                                    int   usbs0_send_num, 
						                                    int   usbs0_recv_num,
						                     		        int   usbs0_lost_num , 
						                     		        int   usbs0_Corrupted,	
						                     		        						     		        		  
													                                               
													        String	usbs1_config,
						                                    int   usbs1_send_num, 
						                                    int   usbs1_recv_num,
						                     		        int   usbs1_lost_num , 
						                     		        int   usbs1_Corrupted
														
                                              )
{
		String  str=String.format(e02_serial_port_loop_test_status_str,
		    		                                                s1_config,
						                                            s1_send_num, 
						                                            s1_recv_num,
						                  		                    s1_lost_num , 
						                  		                    s1_Corrupted,
						                  		                    
						                  		                    s2_config,
						                  		                    s2_send_num, 
						                  		                    s2_recv_num,
						                  		                    s2_lost_num , 
						                  		                    s2_Corrupted,
						                  		                    						                  		                    
						                  		                    usbs0_config,
						                  		                  usbs0_send_num, 
						                  		                  usbs0_recv_num,
						                  		                  usbs0_lost_num , 
						                  		                  usbs0_Corrupted,
						                  		                    
						                  		                    
						                  		                   usbs1_config,
						                  		                   usbs1_send_num, 
						                  		                   usbs1_recv_num,
						                  		                   usbs1_lost_num , 
						                  		                   usbs1_Corrupted	                  		                  						
		        );
        return str;
}


	/**
	 * Position alone decides the slot: usb2_sda0_size fills the capacity on the usb2 line, whose
	 * fixed text names sda3. The four groups fill usb0 to usb3 in the order passed.
	 */
	public String  set_e02_usb_status_str(
			String	usb0_name,
			int usb0_sda0_size ,
			int usb0_sda0_rspeed ,
			int usb0_sda0_wspeed,
			
			String	usb1_name,
			int usb1_sda1_size ,
			int usb1_sda1_rspeed ,
			int usb1_sda1_wspeed,
			
			String	usb2_name,
			int usb2_sda0_size ,
			int usb2_sda2_rspeed ,
			int usb2_sda2_wspeed,
			
			String	usb3_name,
			int usb3_sda3_size ,
			int usb3_sda0_rspeed ,
			int usb3_sda3_wspeed			
			)
	{
	
		String  strname =String.format(e02_usb_status_str,	 
				usb0_name,
				usb0_sda0_size ,
				usb0_sda0_rspeed,
			    usb0_sda0_wspeed,
			    
			 	usb1_name,
				usb1_sda1_size,
				usb1_sda1_rspeed,
			    usb1_sda1_wspeed,
			    
			    usb2_name,
				usb2_sda0_size,
				usb2_sda2_rspeed,
			    usb2_sda2_wspeed,
			    
			    usb3_name,
				usb3_sda3_size,
				usb3_sda0_rspeed,
			    usb3_sda3_wspeed
				);
	 return	strname; 		
			
	}
	
	
	public  String  set_e02_rj45_status_str(	String   rj45_ip, 
	                                         String   rj45_mac,
	                                         String   rj45_ping_res
	                                 	)
	{
		String  strname =String.format(e02_rj45_status_str,rj45_ip,rj45_mac, rj45_ping_res);
		 return	strname; 			
	}
	
	
	    
	public String  set_e02_sdcard_status_str(	
			String	    sdcard0_name,
			int sdcard0_size ,
			int sdcard0_rspeed,
			int sdcard0_wspeed
			)
	{
		// The name fills %s and the three ints fill capacity, read speed and write speed in order.
		String  strname =String.format(e02_sdcard_status_str,sdcard0_name,sdcard0_size,sdcard0_rspeed,sdcard0_wspeed);
	    return	strname; 			
	}


	/**
	 * audio_play_name is an int, but the template's %s prints it as plain decimal text, so (50, 3)
	 * gives " 音量：50  , 播放文件:3  ".
	 */
	public  String  set_e02_audio_status_str(int  audio_vol,
			int  audio_play_name 
														)
{
	String  str =String.format(e02_audio_status_str,audio_vol,audio_play_name);
	return	str; 			
}	

	
	
	public  String set_e02_g4_status_str( String  g4_module_version,
			String  g4_imei, 
			int  g4_sigal,
			String  g4_ip,
			String     g4_ping_res
	)
{
	// Only g4_sigal is numeric; it fills the %d slot between the IMEI and the IP.
	String  str =String.format(e02_g4_status_str,g4_module_version,g4_imei,g4_sigal,g4_ip,g4_ping_res);
	return	str; 			
}	

	
	
	public  String set_e02_gpio_status_str( String   gpio_test_res)
	{
		
		// For example, "ok" yields " gpio 测试结果:ok ".
		String  str =String.format(e02_gpio_status_str,gpio_test_res);
		return	str; 	
	}
	
	
	public  String set_e02_camera_status_str( String   camera_file_name)
	{
		// The argument fills the camera-name slot as given, with no check on whether the file
		// exists.
		String  str =String.format(e02_camera_status_str,camera_file_name);
		return	str; 
	}
	

	
	public  String set_e02_gsensor_status_str( String   gsensor_name)
	{
		
		// Despite the parameter name, the value fills the result slot of the gravity-sensor
		// template.
		String  str =String.format(e02_gsensor_status_str,gsensor_name);
		return	str; 	
	}
	
	
}
