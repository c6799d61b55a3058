/*
 * Empty marker event, posted when an ad flow finishes or is skipped.
 */
package com.smart.power.point.ads;

public class AdCloseEvent {
}
