package com.app.core;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Singleton created lazily on first use by the holder class.
 */
public class ShellExecutor {
	public static final ShellExecutor getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
    private static class InstanceHolder {
  		private static final ShellExecutor INSTANCE = new ShellExecutor();
  	}
    
    // 执行shell命令, 返回String 类型结果
    public String execShell(String strCmd){
      Process process=null;
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try{
        // The command is written to a new sh process on stdin. Closing stdin lets the shell exit
        // after the command.
        process =  Runtime.getRuntime().exec("sh");
        //调用sh执行某条命令
  	  out = new BufferedOutputStream(process.getOutputStream());
  	  in = new BufferedInputStream(process.getInputStream());
  	  out.write(strCmd.getBytes());
  	  out.write('\n');
  	  out.flush();
  	  out.close();
  	  process.waitFor();
  	  return readStream(in);
      }catch (Exception e){
          // Any failure, including an interrupt while waiting, returns null.
          return null;
      } finally {
          if (out != null){
              try {
                  out.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          if (in != null){
              try {
                  in.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
          if (process != null){
              process.destroy();
          }
      
          }
    }
    
    private ShellExecutor() {
    	
    }
    
    // 获取命令流中的数据
     private static String readStream(BufferedInputStream is){
     if(is == null){
        // A null stream gives an empty string.
        return "";
      }
      byte[] block = new byte[512];
      int len = 0;
      StringBuilder sb = new StringBuilder();
  try{
      do {
          // Reading stops after the first read shorter than 512 bytes. For example, 1200 bytes
          // that arrive at once are read as 512 + 512 + 176. Each chunk is decoded with the
          // platform charset.
          len = is.read(block);
          if (len > 0) {
              sb.append(new String(block,0,len));
          }
      }while (len >= 512);
  }catch (Exception e){
      e.printStackTrace();
  }
      return sb.toString();
    }
    
    public String getSystemProperty(String key){
  	  String value = null;
  	  try {
  		  @SuppressLint("PrivateApi")
  		Class<?> classType = Class.forName( "android.os.SystemProperties");
  		  Method method = classType.getMethod( "get", String.class );
  		  Object Obj = method.invoke( null, key);
  			if (Obj != null) {
  				value = (String) Obj;
  			}
  	  } catch (Throwable ignored) {
  		  
  	  } 

  	  return value;  
    }
    
}
