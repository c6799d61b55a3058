/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.smart.power.point.loginAndVip.model;

public class UserEvent {
}
