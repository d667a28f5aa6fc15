/*
 * Declares no fields or methods, so it offers no behavior to call.
 */
package com.pelrolio.smart_bed.utils;

public class StringUtils {
}
