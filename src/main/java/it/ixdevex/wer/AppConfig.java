/*
 * Holds mutable static settings that other classes read. WeRApplication.applyLocale maps localeId
 * 2 and 3 to locales, and senderId is used for push registration.
 */
package it.ixdevex.wer;

public final class AppConfig {

  public static int localeId = 5;
  public static boolean debugMode = false;
  public static String serverHost = "backend.example";
  public static boolean demoMode = false;
  public static String appName = "YOUR_API_KEY";
  public static int environment = 1;
  public static String senderId = "YOUR_SENDER_ID";
  public static boolean testMode = false;
  public static String testCallNumber = "";
  public static boolean offlineMode = false; 
  public static boolean strictMode = false;
}
