/*
 * Holds the base site address as a shared string constant.
 */
package com.dravavia.utils;

public class Constants {

    public static final String BASE_URL = "https://pixabay.com";
}
