/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.pelrolio.smart_bed.net.http;

public class ApiUrl {
}
