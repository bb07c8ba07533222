/*
 * Logging entry points with empty bodies, so every debug, d and e call here returns without
 * writing anything.
 */
package com.dalvotor.sys.util;

public class L {
   
   public static void debug(String string)
   {
   }
   
   public static void debug(String msg, Object... format)
   {
   }
   
   public static void d(String tag, Object... objs)
   {
   }
   
   public static void e(String tag, Object msg)
   {
   }
   
   public static void e(String tag, Exception e)
   {
   } 
}
