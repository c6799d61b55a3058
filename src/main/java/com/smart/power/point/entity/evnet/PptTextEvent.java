/*
 * Empty event class with no fields or methods beyond the default constructor.
 */
package com.smart.power.point.entity.evnet;

public class PptTextEvent {
}
