/*
 * Holds the server address that request URLs are built on; tests reassign it at runtime.
 */
package com.mobile.androidapprecharge;

public class ApiConfig {
    // The recharge server; -DbaseUrl=... points the app at another one.
    public static String baseUrl = System.getProperty("baseUrl", "http://localhost:8080/");
}
