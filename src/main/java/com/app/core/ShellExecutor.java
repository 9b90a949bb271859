/*
 * Runs a command string through a fresh sh process and returns its standard output as text, and
 * reads a system property through reflection. Both are reached through one lazily created instance
 * held by a nested class.
 */
package com.app.core;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellExecutor {
	public static final ShellExecutor getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
    /**
     * The holder class loads on the first getInstance call, so the instance is built once without
     * explicit locking.
     */
    private static class InstanceHolder {
  		private static final ShellExecutor INSTANCE = new ShellExecutor();
  	}
    
    // 执行shell命令, 返回String 类型结果
    public String execShell(String strCmd){
      Process process=null;
      BufferedInputStream in = null;
      BufferedOutputStream out = null;
      try{
        process =  Runtime.getRuntime().exec("sh");
        //调用sh执行某条命令
  	  out = new BufferedOutputStream(process.getOutputStream());
  	  in = new BufferedInputStream(process.getInputStream());
  	  // Sends the shell's standard error to /dev/null so only standard output is returned.
  	  out.write("exec 2>/dev/null\n".getBytes());
  	  out.write(strCmd.getBytes());
  	  out.write('\n');
  	  out.flush();
  	  // Closing stdin gives sh end of input, so it exits after the command and readStream can
  	  // reach the end of the stream.
  	  out.close();
  	  String result = readStream(in);
  	  // Output is read in full before waiting, so the pipe cannot fill while waitFor blocks; the
  	  // exit code is not checked.
  	  process.waitFor();
  	  return result;
      }catch (InterruptedException e){
          // An interrupt while waiting keeps the thread's interrupt flag set and returns null.
          Thread.currentThread().interrupt();
          return null;
      }catch (Exception e){
          // Any other failure returns null.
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
              // destroy runs on every path and ends the process if it is still running.
              process.destroy();
          }
      
          }
    }
    
    private ShellExecutor() {
    	
    }
    
    // 获取命令流中的数据
     private static String readStream(BufferedInputStream is){
     // Null input gives an empty string; a read error keeps the bytes collected so far.
     if(is == null){
        return "";
      }
      byte[] block = new byte[512];
      int len = 0;
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
  try{
      do {
          // Reading continues until the end of the stream. The collected bytes are decoded
          // once with the platform charset.
          len = is.read(block);
          if (len > 0) {
              bos.write(block, 0, len);
          }
      }while (len != -1);
  }catch (Exception e){
      e.printStackTrace();
  }
      return bos.toString();
    }
    
    public String getSystemProperty(String key){
  	  String value = null;
  	  try {
  		  @SuppressLint("PrivateApi")
  		Class<?> classType = Class.forName( "android.os.SystemProperties");
  		  Method method = classType.getMethod( "get", String.class );
  		  // Calls the static get(String) of the platform's hidden SystemProperties class; any
  		  // failure yields null.
  		  Object Obj = method.invoke( null, key);
  			if (Obj != null) {
  				value = (String) Obj;
  			}
  	  } catch (Throwable ignored) {
  		  
  	  } 

  	  return value;  
    }
    
}
